/*
 * Builds one Rx Observable per feast backend call, each typed so the JSON reply is parsed into a
 * ResponseJson whose data matches the call. Every method uses the same Request builder chain: POST
 * method, a relative URL, named body fields, a Gson TypeToken for the reply type, and then
 * requestPI. The class keeps no state of its own. The only shared input is the current user's
 * smpCode, which getSalesManInfo, findFeastQueryInfo, issSignTerminal and saveSignTerminal read
 * from the UserModel singleton each time they are called. Two endpoints are each reached by two
 * methods with different body fields: saveSaleInfo by saveFeastOrder and scancodeExport, and
 * returnSales by refundGoods and scancodeRefund.
 */
package com.zenvarix.terminal.app.ui.familyFeastSG.model;

import com.biz.http.Request;
import com.biz.http.ResponseJson;
import com.biz.http.RestMethodEnum;
import com.biz.util.GsonUtil;
import com.google.gson.reflect.TypeToken;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.ui.familyFeastSG.entity.ActivityEntity;
import com.zenvarix.terminal.app.ui.familyFeastSG.entity.BoxcodeEntity;
import com.zenvarix.terminal.app.ui.familyFeastSG.entity.CreateFeastInfoEntity;
import com.zenvarix.terminal.app.ui.familyFeastSG.entity.FamilyFeastOrderEntity;
import com.zenvarix.terminal.app.ui.familyFeast.entity.FamilyFeastQueryEntity;
import com.zenvarix.terminal.app.ui.familyFeastSG.entity.SaleManEntity;

import java.util.List;
import java.util.Map;

import rx.Observable;

/**
 * Holds only static request factories, so callers use it without creating an instance.
 */
public class SGFamilyFeastModel {
    /**
     * 家宴活动查询
     */
    public static Observable<ResponseJson<List<ActivityEntity>>> findFamilyFeastActivityList(Map map, int page, int pageSize) {
        // The caller's page and pageSize go out as the body fields page and rows. The untyped map
        // is added whole as one queryCondition value, not merged into the body. Each item of the
        // reply's data becomes an ActivityEntity.
        return Request.<ResponseJson<List<ActivityEntity>>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("yh-smp-rest/smpscancodeapi/feast/getFeastApplyPage")
                .addBody("page", page)
                .addBody("rows", pageSize)
                .addBody("queryCondition", map)
                .setToJsonType(new TypeToken<ResponseJson<List<ActivityEntity>>>() {}.getType())
                .requestPI();
    }

    /**
     * 获取最新开台活动信息
     */
    public static Observable<ResponseJson<CreateFeastInfoEntity>> getCreateOrderBaseInfo(){
        // Sends no body fields. The reply's data is parsed into a single CreateFeastInfoEntity,
        // not a list.
        return Request.<ResponseJson<CreateFeastInfoEntity>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("yh-smp-rest/smpscancodeapi/feast/getFeastInfo")
                .setToJsonType(new TypeToken<ResponseJson<CreateFeastInfoEntity>>() {}.getType())
                .requestPI();
    }

    /**
     * 获取业务代表
     *
     * @param applyNo  家宴活动编号
     */
    public static Observable<ResponseJson<List<SaleManEntity>>> getSalesManInfo(String applyNo) {
        // The terminal code comes from UserModel at call time, so user info must already be
        // loaded. If getUserInfo() returns null, the chained .smpCode access throws
        // NullPointerException before any request is built.
        return Request.<ResponseJson<List<SaleManEntity>>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("yh-smp-rest/smpscancodeapi/feast/getSalesman")
                .addBody("applyNo", applyNo)
                // 用户编号
                .addBody("terminalCode", UserModel.getInstance().getUserInfo().smpCode)
                .setToJsonType(new TypeToken<ResponseJson<List<SaleManEntity>>>() {}.getType())
                .requestPI();
    }

    /**
     * 保存家宴订单
     *
     */
    public static Observable<ResponseJson> saveFamilyOrder(Map<String,Object> paramMap) {
        // This is the one call that serializes the whole map to a JSON string with GsonUtil and
        // passes it as the body, instead of adding named fields. The TypeToken is the raw
        // ResponseJson, so no specific data class is requested for the reply.
        return Request.<ResponseJson>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("yh-smp-rest/smpscancodeapi/feast/saveOrder")
                .addBody(GsonUtil.toJson(paramMap))
                .setToJsonType(new TypeToken<ResponseJson>() {}.getType())
                .requestPI();
    }

    /**
     * 暂存箱码扫描信息
     *
     * @param orderNo  订单号
     * @param boxCode  箱码
     * @param status  箱码状态
     */
    public static Observable<ResponseJson> tempSaveBoxcodeInfo(String orderNo,String boxCode,int status) {
        // status goes out as a number beside the order number and box code. The reply type is the
        // raw ResponseJson.
        return Request.<ResponseJson>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("yh-smp-rest/smpscancodeapi/feast/tempSaveSaleInfo")
                .addBody("orderNo",orderNo)
                .addBody("boxCode",boxCode)
                .addBody("status",status)
                .setToJsonType(new TypeToken<ResponseJson>() {}.getType())
                .requestPI();
    }

    /**
     * 获取已扫描过的箱码记录
     *
     * @param orderNo  订单编号
     */
    public static Observable<ResponseJson<List<BoxcodeEntity>>> getHavedScanBoxCode(String orderNo) {
        // Only orderNo is sent. Each record in the reply's data is parsed into a BoxcodeEntity.
        return Request.<ResponseJson<List<BoxcodeEntity>>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("yh-smp-rest/smpscancodeapi/feast/getSaleInfos")
                .addBody("orderNo",orderNo)
                .setToJsonType(new TypeToken<ResponseJson<List<BoxcodeEntity>>>() {}.getType())
                .requestPI();
    }

    /**
     * 获取家宴订单列表
     *
     * @param page 页码
     * @param map 条件
     * @param feastOrderStatus 状态
     */
    public static Observable<ResponseJson<List<FamilyFeastOrderEntity>>> findOrderList(int page, Map map, int feastOrderStatus){
        // The page size is fixed at 10 in rows, while findFamilyFeastActivityList takes it from
        // its caller. feastOrderStatus goes out under the field name orderStatus.
        return Request.<ResponseJson<List<FamilyFeastOrderEntity>>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("yh-smp-rest/smpscancodeapi/feast/getFeastOrderPage")
                .addBody("queryCondition", map)
                .addBody("orderStatus", feastOrderStatus)
                .addBody("page",page)
                .addBody("rows",10)
                .setToJsonType(new TypeToken<ResponseJson<List<FamilyFeastOrderEntity>>>() {}.getType())
                .requestPI();
    }

    /**
     * 取消订单
     *
     * @param orderNo 订单编号
     */
    public static Observable<ResponseJson<String>> cancelOrder(String orderNo) {
        // The reply's data is parsed as a String.
        return Request.<ResponseJson<String>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("yh-smp-rest/smpscancodeapi/feast/cancelOrder")
                .addBody("orderNo",orderNo)
                .setToJsonType(new TypeToken<ResponseJson<String>>() {}.getType())
                .requestPI();
    }

    /**
     * 校验撤回箱码
     *
     * @param orderNo  订单编号
     * @param boxCode   箱码
     */
    public static Observable<ResponseJson> validateRefundBoxCode(String orderNo,String boxCode) {
        // Sends only the order number and one box code. The outcome arrives as a raw ResponseJson.
        return Request.<ResponseJson>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("yh-smp-rest/smpscancodeapi/feast/checkReturnSale")
                .addBody("orderNo",orderNo)
                .addBody("boxCode",boxCode)
                .setToJsonType(new TypeToken<ResponseJson>() {}.getType())
                .requestPI();
    }

    /**
     * 将订单数据修改为已撤回状态
     *
     * @param orderNo 订单编号
     * @param longitude 经度
     * @param latitude 纬度
     */
    public static Observable<ResponseJson> refundGoods(String orderNo,String longitude,String latitude,String remark,List<String> boxCodes) {
        // Posts to the same returnSales URL as scancodeRefund. This variant sends a list under
        // boxCodes plus a remark, while scancodeRefund sends a single boxCode and no remark.
        return Request.<ResponseJson>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("yh-smp-rest/smpscancodeapi/feast/returnSales")
                .addBody("orderNo",orderNo)
                .addBody("boxCodes",boxCodes)
                .addBody("longitude",longitude)
                .addBody("latitude",latitude)
                .addBody("remark", remark)
                .setToJsonType(new TypeToken<ResponseJson>() {}.getType())
                .requestPI();
    }

    /**
     * 将订单数据修改为已出库状态
     *
     * @param feastOrderNo 订单编号
     * @param longitude 经度
     * @param latitude 纬度
     */
    public static Observable<ResponseJson<String>> saveFeastOrder(String feastOrderNo, String longitude, String latitude, String remark) {
        // Posts to the same saveSaleInfo URL as scancodeExport. This variant sends a remark and no
        // boxCode. Longitude and latitude are passed through as strings, unchanged.
        return Request.<ResponseJson<String>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("yh-smp-rest/smpscancodeapi/feast/saveSaleInfo")
                .addBody("orderNo",feastOrderNo)
                .addBody("longitude",longitude)
                .addBody("latitude",latitude)
                .addBody("remark",remark)
                .setToJsonType(new TypeToken<ResponseJson<String>>() {}.getType())
                .requestPI();
    }

    /**
     * 查询家宴权益信息
     */
    public static Observable<ResponseJson<List<List<FamilyFeastQueryEntity.ItemVo>>>> findFeastQueryInfo(int page) {
        // This is the only method whose URL uses the yh-scaner-api prefix; every other method here
        // uses yh-smp-rest. No page size is sent. The data is a list of lists of
        // FamilyFeastQueryEntity.ItemVo.
        return Request.<ResponseJson<List<List<FamilyFeastQueryEntity.ItemVo>>>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("yh-scaner-api/rightsInfo/terminalScan/findFeastRights")
                .addBody("terminalCode",UserModel.getInstance().getUserInfo().smpCode)
                .addBody("page",page)
                .setToJsonType(new TypeToken<ResponseJson<List<List<FamilyFeastQueryEntity.ItemVo>>>>() {}.getType())
                .requestPI();
    }
    /**
     * 判断终端是否是点签终端
     */
    public static Observable<ResponseJson> issSignTerminal() {
        // Only the current terminal code is sent. Callers read the answer from the raw
        // ResponseJson.
        return Request.<ResponseJson>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("yh-smp-rest/smpscancodeapi/feast/isSignTerminal")
                .addBody("terminalCode",UserModel.getInstance().getUserInfo().smpCode)
                .setToJsonType(new TypeToken<ResponseJson>() {}.getType())
                .requestPI();
    }
    /**
     * 同步点签终端
     */
    public static Observable<ResponseJson> saveSignTerminal() {
        // Sends the same single field as issSignTerminal, but to a different URL.
        return Request.<ResponseJson>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("yh-smp-rest/smpscancodeapi/feast/saveSignTerminal")
                .addBody("terminalCode",UserModel.getInstance().getUserInfo().smpCode)
                .setToJsonType(new TypeToken<ResponseJson>() {}.getType())
                .requestPI();
    }

    /**
     * 结单
     */
    public static Observable<ResponseJson<String>> closeOrder(String orderNo) {
        // Only orderNo is sent, and the reply's data is parsed as a String.
        return Request.<ResponseJson<String>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("yh-smp-rest/smpscancodeapi/feast/closeOrder")
                .addBody("orderNo",orderNo)
                .setToJsonType(new TypeToken<ResponseJson<String>>() {}.getType())
                .requestPI();
    }

    /**
     * 点签单箱扫描接口
     *
     * @param feastOrderNo 订单编号
     */
    public static Observable<ResponseJson> scancodeExport(String feastOrderNo,String boxCode, String longitude, String latitude) {
        // Sends one scanned boxCode together with the location and no remark. Note the parameter
        // order: boxCode comes second here but last in scancodeRefund.
        return Request.<ResponseJson>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("yh-smp-rest/smpscancodeapi/feast/saveSaleInfo")
                .addBody("orderNo",feastOrderNo)
                .addBody("longitude",longitude)
                .addBody("latitude",latitude)
                .addBody("boxCode",boxCode)
                .setToJsonType(new TypeToken<ResponseJson>() {}.getType())
                .requestPI();
    }
    /**
     * 点签单箱撤回接口
     *
     * @param orderNo 订单编号
     */
    public static Observable<ResponseJson> scancodeRefund(String orderNo,String longitude,String latitude,String boxCode) {
        // The parameter order is orderNo, longitude, latitude, boxCode, which differs from
        // scancodeExport. Positional string arguments swapped by mistake would still compile.
        return Request.<ResponseJson>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("yh-smp-rest/smpscancodeapi/feast/returnSales")
                .addBody("orderNo",orderNo)
                .addBody("boxCode",boxCode)
                .addBody("longitude",longitude)
                .addBody("latitude",latitude)
                .setToJsonType(new TypeToken<ResponseJson>() {}.getType())
                .requestPI();
    }

}
