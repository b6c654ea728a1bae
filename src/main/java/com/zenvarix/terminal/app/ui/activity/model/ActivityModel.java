/*
 * Wraps the terminal app's activity server endpoints as static methods, and also holds one
 * terminal's activity quota as Gson-mapped instance fields. Each method builds one POST request by
 * the same path: Request.builder, the endpoint URL, body fields taken from the arguments, and a
 * Gson TypeToken naming the response type. It then calls requestPI and returns an RxJava
 * Observable of that ResponseJson. The first three methods also read smpAccount and smpCode from
 * the UserModel singleton, and findRewardedRecord reads smpAccount. No static method touches the
 * instance fields or calls another method.
 */
package com.zenvarix.terminal.app.ui.activity.model;

import com.biz.http.Request;
import com.biz.http.ResponseJson;
import com.biz.http.RestMethodEnum;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.model.entity.FileResEntity;
import com.zenvarix.terminal.app.model.entity.TerminalSalesmanRespEntity;
import com.zenvarix.terminal.app.ui.activity.entity.ActivityDetailEntity;
import com.zenvarix.terminal.app.ui.activity.entity.ActivityEntity;
import com.zenvarix.terminal.app.ui.activity.entity.ActivityQuotaEntity;
import com.zenvarix.terminal.app.ui.activity.entity.AwardCardEntity;
import com.zenvarix.terminal.app.ui.activity.entity.ListExchangePrizeEntity;
import com.zenvarix.terminal.app.ui.activity.entity.LotteryInfoEntity;
import com.zenvarix.terminal.app.ui.activity.entity.PrizeInfoEntity;
import com.zenvarix.terminal.app.ui.activity.entity.RankEntity;

import java.util.List;

import lombok.Data;
import okhttp3.RequestBody;

import rx.Observable;

@Data
public class ActivityModel {


    @SerializedName("id")
    private String id;
    @SerializedName("actCode")
    private String actCode;
    @SerializedName("actName")
    private String actName;
    @SerializedName("terminalCode")
    private String terminalCode;
    @SerializedName("terminalName")
    private String terminalName;
    @SerializedName("checkCode")
    private String checkCode;
    @SerializedName("isGo")
    private String isGo;
    @SerializedName("prizeType")
    private String prizeType;
    /**
     * totalNum, useNum and leftNum are boxed Integers, so a response without one of these keys
     * leaves the field null rather than 0; unboxing such a field throws NullPointerException.
     */
    @SerializedName("totalNum")
    private Integer totalNum;
    @SerializedName("useNum")
    private Integer useNum;
    @SerializedName("leftNum")
    private Integer leftNum;
    @SerializedName("branchCode")
    private String branchCode;
    @SerializedName("branchName")
    private String branchName;
    @SerializedName("areaCode")
    private String areaCode;
    @SerializedName("areaName")
    private String areaName;
    @SerializedName("createTime")
    private String createTime;
    @SerializedName("updateTime")
    private String updateTime;

    /**
     * 推广终端查询
     *
     * @param terminalCode
     */
    public static Observable<ResponseJson<ActivityEntity>> findQuotaStatementInfo(int page, String terminalCode, String activityCode) {
        // Needs a logged-in user: getUserInfo() is dereferenced for smpAccount and smpCode, so a
        // null user info throws before any request exists. The explicit type argument on builder()
        // lets requestPI return Observable<ResponseJson<ActivityEntity>> without a cast.
        return Request.<ResponseJson<ActivityEntity>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("yh-scaner-api/scanInfo/getCustomerBuyInfoList")
                .userId(UserModel.getInstance().getUserInfo().smpAccount)
                .addPublicPara("smpCode", UserModel.getInstance().getUserInfo().smpCode)
                .addBody("terminalCode", terminalCode)
                .addBody("activityCode", activityCode)
                .addBody("page", page)
                .setToJsonType(new TypeToken<ResponseJson<ActivityEntity>>() {
                }.getType())
                .requestPI();
    }

    /**
     * 活动名额明细，targetType 为 2 时不传该参数
     */
    public static Observable<ResponseJson<ActivityQuotaEntity>> findActivityQuotaStatementInfo(int page, int targetType, String scanStartDate, String searchVal, String terminalCode, String activityCode) {
        // Kept in a local variable instead of one chain so that targetType can be added
        // conditionally after the fixed fields. No type argument is given here, so the response
        // type comes only from the TypeToken set at the end.
        Request request = Request.builder();
        request.restMethod(RestMethodEnum.REST_POST)
                .url("yh-scaner-api/scanInfo/getPublicScanInfoList")
                .userId(UserModel.getInstance().getUserInfo().smpAccount)
                .addPublicPara("smpCode", UserModel.getInstance().getUserInfo().smpCode)
                .addBody("terminalCode", terminalCode)
                .addBody("activityCode", activityCode)
                .addBody("page", page)
                .addBody("scanStartDate", scanStartDate)
                .addBody("searchVal", searchVal);
        // A targetType of 2 leaves the key out of the body entirely, while any other value is sent
        // as is. For example, targetType 1 adds targetType=1, and targetType 2 sends only the five
        // body fields above.
        if (targetType != 2) {
            request.addBody("targetType", targetType);
        }
        // The response type is set after the conditional step, on the same request object the
        // chain began with, so it covers both branches.
        return request.setToJsonType(new TypeToken<ResponseJson<ActivityQuotaEntity>>() {
        }.getType()).requestPI();
    }

    /**
     * 获取图片
     */
    public static Observable<ResponseJson> getActivitySharePicture(String terminalCode, String activityCode) {
        // No entity type is named in the TypeToken, so callers get an untyped ResponseJson and
        // must read the picture data from it themselves.
        return Request.<ResponseJson>builder().restMethod(RestMethodEnum.REST_POST)
                .url("yh-scaner-api/publicActivity/getActivitySharePicture")
                .userId(UserModel.getInstance().getUserInfo().smpAccount)
                .addPublicPara("smpCode", UserModel.getInstance().getUserInfo().smpCode)
                .addBody("terminalCode", terminalCode)
                .addBody("activityCode", activityCode)
                .setToJsonType(new TypeToken<ResponseJson>() {
                }.getType())
                .requestPI();
    }

    /**
     * 兑奖记录
     *
     * @param page
     * @param terminalCode
     */
    public static Observable<ResponseJson<List<AwardCardEntity>>> findRewardedRecord(String terminalCode, int page) {
        // Only the user id comes from UserModel here and no smpCode public parameter is added. The
        // argument order is terminalCode then page, the reverse of findQuotaStatementInfo, so
        // swapped call sites would not compile since the types differ.
        return Request.<ResponseJson<List<AwardCardEntity>>>builder().restMethod(RestMethodEnum.REST_POST)
                .url("yh-scaner-api/prizeCard/getRewardedPrizeCards")
                .userId(UserModel.getInstance().getUserInfo().smpAccount)
                .addBody("smpCode", terminalCode)
                .addBody("page", page)
                .setToJsonType(new TypeToken<ResponseJson<List<AwardCardEntity>>>() {
                }.getType())
                .requestPI();
    }

    /**
     * @return 兑换记录
     */
    public static Observable<ResponseJson<ListExchangePrizeEntity>> findGoodsExchangeDetail(String terminalCode, String memberNickname, String prizeName, String exchangeMon, int status, int page) {
        // Page size is fixed at 10 rows, so page 3 sends page=3 and rows=10. No user id or smpCode
        // is attached, and status is an int, so it is always present in the body.
        return Request.<ResponseJson<ListExchangePrizeEntity>>builder().restMethod(RestMethodEnum.REST_POST)
                .url("yh-scaner-api/prizeExchangeInfo/getPrizeExchangeInfo")
                .addBody("terminalCode", terminalCode)
                .addBody("memberNickname", memberNickname)
                .addBody("prizeName", prizeName)
                .addBody("exchangeMon", exchangeMon)
                .addBody("status", status)
                .addBody("page", page)
                .addBody("rows", 10)
                .setToJsonType(new TypeToken<ResponseJson<ListExchangePrizeEntity>>() {
                }.getType())
                .requestPI();
    }

    /**
     * @param terminalCode 终端code
     * @param activityCode 活动码
     * @return 获取活动详情
     */
    public static Observable<ResponseJson<ActivityDetailEntity>> findPublicActivityDetail(String terminalCode, String activityCode) {
        // Sends only the two codes, with no user id or smpCode, so as far as the request shows the
        // detail depends on the codes alone.
        return Request.<ResponseJson<ActivityDetailEntity>>builder().restMethod(RestMethodEnum.REST_POST)
                .url("yh-scaner-api/publicActivity/findPublicActivityDetail")
                .addBody("terminalCode", terminalCode)
                .addBody("activityCode", activityCode)
                .setToJsonType(new TypeToken<ResponseJson<ActivityDetailEntity>>() {
                }.getType())
                .requestPI();
    }

    /**
     * 图片上传
     *
     * @param cardCode
     * @param activityCode
     * @param picType
     * @param mRequestBody
     */
    public static Observable<ResponseJson<FileResEntity>> uploadFile(String cardCode, String activityCode, String picType, RequestBody mRequestBody
    ) {
        // picType is sent as a public parameter, while cardCode and activityCode go in the body.
        // The image itself comes from the okhttp RequestBody the caller builds and passes in.
        return Request.<ResponseJson<FileResEntity>>builder().restMethod(RestMethodEnum.REST_POST)
                .url("yh-scaner-api/publicActivity/shareWithUploadImg")
                .addPublicPara("picType", picType)
                .addBody("cardCode", cardCode)
                .addBody("activityCode", activityCode)
                .setRequestBody(mRequestBody)
                .setToJsonType(new TypeToken<ResponseJson<FileResEntity>>() {
                }.getType())
                .requestPI();
    }


    /**
     * @param terminalCode 终端code
     * @param activityCode 活动码
     * @return 查询当前终端在本次活动期间的参与排名
     */
    public static Observable<ResponseJson<RankEntity>> findActivityRankDetail(String terminalCode, String activityCode) {
        // Has the same two-code request shape as findPublicActivityDetail and differs only in the
        // endpoint and the RankEntity response type.
        return Request.<ResponseJson<RankEntity>>builder().restMethod(RestMethodEnum.REST_POST)
                .url("yh-scaner-api/publicActivity/getShareRank")
                .addBody("terminalCode", terminalCode)
                .addBody("activityCode", activityCode)
                .setToJsonType(new TypeToken<ResponseJson<RankEntity>>() {
                }.getType())
                .requestPI();
    }

    /**
     * @return 获取参与本次活动的终端业务员
     */
    public static Observable<ResponseJson<List<TerminalSalesmanRespEntity>>> findSaleManInfo(String activityCode, String terminalCode) {
        // Here url is set after the body fields, the reverse of the earlier methods. The
        // parameters are ordered activityCode then terminalCode, opposite to findLotteryInfo, so
        // call sites passing two Strings must keep the order right.
        return Request.<ResponseJson<List<TerminalSalesmanRespEntity>>>builder().restMethod(RestMethodEnum.REST_POST)
                .addBody("activityCode", activityCode)
                .addBody("terminalCode", terminalCode)
                .url("yh-scaner-api/publicActivity/getTerminalYwyInfo")
                .setToJsonType(new TypeToken<ResponseJson<List<TerminalSalesmanRespEntity>>>() {
                }.getType())
                .requestPI();
    }

    /**
     * @return 申请参加活动
     */
    public static Observable<ResponseJson> applyJoinActivity(String activityCode, String activityName, TerminalSalesmanRespEntity terminalSalesmanRespEntity) {

        // The passed salesman entity's fields are read while the body is built, so a null entity
        // throws NullPointerException before any request is made. terminalCode and terminalName
        // come from that entity, not from separate arguments.
        return Request.<ResponseJson>builder().restMethod(RestMethodEnum.REST_POST)
                .addBody("activityCode", activityCode)
                .addBody("activityName", activityName)
                .addBody("terminalCode", terminalSalesmanRespEntity.terminalCode)
                .addBody("terminalName", terminalSalesmanRespEntity.terminalName)
                .addBody("relPositionCode", terminalSalesmanRespEntity.relPositionCode)
                .addBody("branchOrgCode", terminalSalesmanRespEntity.branchOrgCode)
                .addBody("branchOrgName", terminalSalesmanRespEntity.branchOrgName)
                .addBody("userName", terminalSalesmanRespEntity.userName)
                .addBody("fullName", terminalSalesmanRespEntity.fullName)
                .url("yh-scaner-api/publicActivity/joinTerminalPublicActivity")
                .setToJsonType(new TypeToken<ResponseJson>() {
                }.getType())
                .requestPI();
    }


    /**
     * @return 获取转盘活动
     */
    public static Observable<ResponseJson<List<LotteryInfoEntity>>> findLotteryInfo(String terminalCode, String activityCode) {
        // Returns a list even though one terminal and one activity are given. terminalCode is the
        // first argument here, while findLotteryInfoByTerminal takes activityCode first.
        return Request.<ResponseJson<List<LotteryInfoEntity>>>builder().restMethod(RestMethodEnum.REST_POST)
                .addBody("activityCode", activityCode)
                .addBody("terminalCode", terminalCode)
                .url("yh-scaner-api/turnAct/getActTerminalInfo")
                .setToJsonType(new TypeToken<ResponseJson<List<LotteryInfoEntity>>>() {
                }.getType())
                .requestPI();
    }

    /**
     * @return 获取活动的奖项（具体到奖项内容）
     */
    public static Observable<ResponseJson<List<PrizeInfoEntity>>> findAllLotteryInfo(String activityCode) {
        // Takes only the activity code, so the prize list is per activity.
        // findLotteryInfoByTerminal returns the same PrizeInfoEntity list type narrowed to one
        // terminal.
        return Request.<ResponseJson<List<PrizeInfoEntity>>>builder().restMethod(RestMethodEnum.REST_POST)
                .addBody("activityCode", activityCode)
                .url("yh-scaner-api/turnAct/getLastActPrizeDetail")
                .setToJsonType(new TypeToken<ResponseJson<List<PrizeInfoEntity>>>() {
                }.getType())
                .requestPI();
    }

    /**
     * @return 获取终端已设置的奖项
     */
    public static Observable<ResponseJson<List<PrizeInfoEntity>>> findLotteryInfoByTerminal(String activityCode, String terminalCode) {
        // Uses the same two-field body as lockLotteryDevice and unLockLotteryDevice but returns a
        // typed PrizeInfoEntity list instead of an untyped ResponseJson.
        return Request.<ResponseJson<List<PrizeInfoEntity>>>builder().restMethod(RestMethodEnum.REST_POST)
                .addBody("activityCode", activityCode)
                .addBody("terminalCode", terminalCode)
                .url("yh-scaner-api/turnAct/getTerminalPrizeDetail")
                .setToJsonType(new TypeToken<ResponseJson<List<PrizeInfoEntity>>>() {
                }.getType())
                .requestPI();
    }

    /**
     * @return 锁定抽奖设备
     */
    public static Observable<ResponseJson> lockLotteryDevice(String activityCode, String terminalCode) {

        // Lock and unlock send identical bodies and differ only in endpoint. This class keeps no
        // record of whether a device is locked, so any pairing of a lock with an unlock is up to
        // the caller.
        return Request.<ResponseJson>builder().restMethod(RestMethodEnum.REST_POST)
                .addBody("activityCode", activityCode)
                .addBody("terminalCode", terminalCode)
                .url("yh-scaner-api/turnAct/lockTurnTerminal")
                .setToJsonType(new TypeToken<ResponseJson>() {
                }.getType())
                .requestPI();
    }

    /**
     * @return 保存奖项
     */
    public static Observable<ResponseJson> saveLotteryInfo(String terminalCode, String activityCode, String prizeType, String prizeLevel, String prizeName) {

        // Each call carries a single prizeType, prizeLevel and prizeName, all as strings passed
        // through unchanged. prizeLevel is not converted to a number here.
        return Request.<ResponseJson>builder().restMethod(RestMethodEnum.REST_POST)
                .addBody("activityCode", activityCode)
                .addBody("terminalCode", terminalCode)
                .addBody("prizeType", prizeType)
                .addBody("prizeLevel", prizeLevel)
                .addBody("prizeName", prizeName)
                .url("yh-scaner-api/turnAct/savePrize")
                .setToJsonType(new TypeToken<ResponseJson>() {
                }.getType())
                .requestPI();
    }


    /**
     * @return 解锁抽奖设备
     */
    public static Observable<ResponseJson> unLockLotteryDevice(String activityCode, String terminalCode) {

        // Mirrors lockLotteryDevice with the same body, and the untyped ResponseJson means callers
        // read only the response wrapper, with no entity.
        return Request.<ResponseJson>builder().restMethod(RestMethodEnum.REST_POST)
                .addBody("activityCode", activityCode)
                .addBody("terminalCode", terminalCode)
                .url("yh-scaner-api/turnAct/unLockTurnTerminal")
                .setToJsonType(new TypeToken<ResponseJson>() {
                }.getType())
                .requestPI();
    }
}
