/*
 * Builds the HTTP calls for the activity center and for protocol signing. Each method makes a POST
 * with the shared Request builder and adds its arguments as body fields. It sets the endpoint,
 * either as a string resource or as a literal path, and registers a Gson TypeToken so the reply
 * parses into the declared ResponseJson type. It then returns the Observable from requestPI. No
 * method keeps state. Only getHistory reads the terminal code from UserModel itself; the other
 * calls get it from the caller.
 */
package com.zenvarix.terminal.app.ui.mine.activityCenter;

import com.biz.http.Request;
import com.biz.http.ResponseJson;
import com.biz.http.RestMethodEnum;
import com.biz.util.Maps;
import com.google.gson.reflect.TypeToken;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.config.Config;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.model.entity.ActEntity;
import com.zenvarix.terminal.app.model.entity.ActivityEntity;
import com.zenvarix.terminal.app.model.entity.BasePage;
import com.zenvarix.terminal.app.model.entity.InfoNoticeEntity;
import com.zenvarix.terminal.app.model.entity.ProtocolEntity;
import com.zenvarix.terminal.app.model.entity.TerminalProcessOptRecodeEntity;
import com.zenvarix.terminal.app.model.entity.TerminalSalesmanRespEntity;

import java.util.List;
import java.util.Map;

import rx.Observable;

/**
 * Has no fields and only static methods, so callers never need an instance.
 */
public class ActivityModel {


    /**
     * 活动中心获取活动列表根据终端编码
     */
    public static Observable<ResponseJson<BasePage<ActEntity>>> findActivityNoticeList(int page, String terminalCode) {
        // The terminal code is nested in a queryCondition map, unlike the flat bodies of the other
        // calls; rows and page sit beside it at the top level, and the reply is wrapped in a
        // BasePage of ActEntity.
        Map<String, String> map = Maps.newHashMap();
        map.put("terminalCode", terminalCode);
        return
                Request.<ResponseJson<BasePage<ActEntity>>>builder().restMethod(RestMethodEnum.REST_POST)
                        .addBody("rows", Config.PAGE_SIZE)
                        .addBody("page", page)
                        .addBody("queryCondition", map)
                        .url(R.string.api_activity_list)
                        .setToJsonType(new TypeToken<ResponseJson<BasePage<ActEntity>>>() {
                        }.getType())
                        .requestPI();
    }

    /**
     * 获取协议列表
     *
     * @param terminalCode 终端编码
     */
    public static Observable<ResponseJson> findProductProtocolMenu(String terminalCode) {
        // Sends only terminalCode to the same path that findProtocolListNew uses; the reply is
        // typed as the raw ResponseJson, so callers read the payload without a generic type.
        return
                Request.<ResponseJson>builder()
                        .restMethod(RestMethodEnum.REST_POST)
                        .addBody("terminalCode", terminalCode)
                        .url("yh-smp-rest/smpscancodeapi/protocolApply/findClassifyProtocolList")
                        .setToJsonType(new TypeToken<ResponseJson>() {
                        }.getType())
                        .requestPI();
    }

    /**
     * 根据产品分类获取协议详情列表
     *
     * @param terminalCode 终端编码
     * @param productType  产品分类
     */
    public static Observable<ResponseJson> findProtocolListNew(String terminalCode, String productType) {
        // Posts to the same path as findProductProtocolMenu, adding productType as a String; the
        // reply is again the raw ResponseJson.
        return
                Request.<ResponseJson>builder()
                        .restMethod(RestMethodEnum.REST_POST)
                        .addBody("terminalCode", terminalCode)
                        .addBody("productType", productType)
                        .url("yh-smp-rest/smpscancodeapi/protocolApply/findClassifyProtocolList")
                        .setToJsonType(new TypeToken<ResponseJson>() {
                        }.getType())
                        .requestPI();

    }

    /**
     * 根据产品分类获取协议详情列表
     *
     * @param terminalCode 终端编码
     * @param productType  产品分类
     */
    public static Observable<ResponseJson> findProtocolList(String terminalCode, Integer productType) {
        // Differs from findProtocolListNew in passing productType as an Integer rather than a
        // String, and in posting to the api_protocol_list resource rather than a literal path.
        return
                Request.<ResponseJson>builder()
                        .restMethod(RestMethodEnum.REST_POST)
                        .addBody("terminalCode", terminalCode)
                        .addBody("productType", productType)
                        .url(R.string.api_protocol_list)
                        .setToJsonType(new TypeToken<ResponseJson>() {
                        }.getType())
                        .requestPI();

    }

    /**
     * 获取协议详情
     *
     * @param protocolId   协议编码
     */
    public static Observable<ResponseJson<ProtocolEntity>> findProtocolInfo(String protocolId, String templateId, String terminalCode) {
        // Sends the protocol id, template id and terminal code as given; the reply parses into a
        // single ProtocolEntity.
        return
                Request.<ResponseJson<ProtocolEntity>>builder()
                        .restMethod(RestMethodEnum.REST_POST)
                        .addBody("protocolId", protocolId)
                        .addBody("templateId", templateId)
                        .addBody("terminalCode", terminalCode)
                        .url(R.string.api_protocol_info)
                        .setToJsonType(new TypeToken<ResponseJson<ProtocolEntity>>() {
                        }.getType())
                        .requestPI();

    }

    /**
     * 获取协议申请记录详情
     */
    public static Observable<ResponseJson<ProtocolEntity>> findApplyRecordInfo(String formNo, String protocolId) {
        // Looks up by form number and protocol id together and, like findProtocolInfo, yields one
        // ProtocolEntity.
        return
                Request.<ResponseJson<ProtocolEntity>>builder()
                        .restMethod(RestMethodEnum.REST_POST)
                        .addBody("formNo", formNo)
                        .addBody("protocolId", protocolId)
                        .url(R.string.api_protocol_apply_record_info)
                        .setToJsonType(new TypeToken<ResponseJson<ProtocolEntity>>() {
                        }.getType())
                        .requestPI();

    }

    /**
     * 申请编辑
     */
    public static Observable<ResponseJson> applyEdit(String protocolId, String terminalCode) {
        // Pairs protocolId with terminalCode; the reply is typed as the raw ResponseJson with no
        // payload type.
        return
                Request.<ResponseJson>builder()
                        .restMethod(RestMethodEnum.REST_POST)
                        .addBody("protocolId", protocolId)
                        .addBody("terminalCode", terminalCode)
                        .url(R.string.api_protocol_apply_edit)
                        .setToJsonType(new TypeToken<ResponseJson>() {
                        }.getType())
                        .requestPI();
    }

    /**
     * 签订协议
     */
    public static Observable<ResponseJson> apply(String protocolId, String terminalCode, String branchOrgCode, String branchOrgName, String userName, String fullName, String relPositionCode) {
        // Each of the seven string arguments goes into the body under a key equal to its parameter
        // name; the addBody order differs from the parameter order.
        return
                Request.<ResponseJson>builder()
                        .restMethod(RestMethodEnum.REST_POST)
                        .addBody("protocolId", protocolId)
                        .addBody("terminalCode", terminalCode)
                        .addBody("relPositionCode", relPositionCode)
                        .addBody("fullName", fullName)
                        .addBody("userName", userName)
                        .addBody("branchOrgName", branchOrgName)
                        .addBody("branchOrgCode", branchOrgCode)
                        .url(R.string.api_protocol_apply)
                        .setToJsonType(new TypeToken<ResponseJson>() {
                        }.getType())
                        .requestPI();
    }

    /**
     * 签订协议(批量)
     */
    public static Observable<ResponseJson> applyManyProtocols(List<String> protocolIds, String terminalCode, String branchOrgCode, String branchOrgName, String userName, String fullName, String relPositionCode) {
        // Uses the same keys and endpoint resource as apply. The only difference is protocolIds,
        // which carries a list where apply sends a single protocolId, so one request covers
        // several protocols.
        return
                Request.<ResponseJson>builder()
                        .restMethod(RestMethodEnum.REST_POST)
                        .addBody("protocolIds", protocolIds)
                        .addBody("terminalCode", terminalCode)
                        .addBody("relPositionCode", relPositionCode)
                        .addBody("fullName", fullName)
                        .addBody("userName", userName)
                        .addBody("branchOrgName", branchOrgName)
                        .addBody("branchOrgCode", branchOrgCode)
                        .url(R.string.api_protocol_apply)
                        .setToJsonType(new TypeToken<ResponseJson>() {
                        }.getType())
                        .requestPI();
    }

    /**
     * 解除协议(批量)
     *
     * @param protocolIds     协议id
     * @param userName        帐号
     * @param fullName        姓名
     * @param relPositionCode 职位编码
     */
    public static Observable<ResponseJson> recissionManyProtocols(List<String> protocolIds, String userName, String fullName, String relPositionCode) {
        // Sends the protocol id list with the operator's account, name and position code; unlike
        // the batch signing call, no terminal code or branch fields are sent.
        return Request.<ResponseJson>builder().restMethod(RestMethodEnum.REST_POST)
                .addBody("protocolIds", protocolIds)
                .addBody("userName", userName)
                .addBody("fullName", fullName)
                .addBody("relPositionCode", relPositionCode)
                .url("yh-smp-rest/smpscancodeapi/protocolApply/releaseProtocol")
                .setToJsonType(new TypeToken<ResponseJson>() {
                }.getType())
                .requestPI();
    }

    /**
     * 放弃编辑（撤销申请）
     */
    public static Observable<ResponseJson> cancel(String protocolId, String userName, String fullName, String relPositionCode) {
        // Sends the same operator fields as recissionManyProtocols, but for a single protocolId
        // and to the api_protocol_cancel resource.
        return
                Request.<ResponseJson>builder()
                        .restMethod(RestMethodEnum.REST_POST)
                        .addBody("protocolId", protocolId)
                        .addBody("userName", userName)
                        .addBody("fullName", fullName)
                        .addBody("relPositionCode", relPositionCode)
                        .url(R.string.api_protocol_cancel)
                        .setToJsonType(new TypeToken<ResponseJson>() {
                        }.getType())
                        .requestPI();
    }



    /**
     * 获取活动协议
     */
    public static Observable<ResponseJson<InfoNoticeEntity>> getActivityProtocl(String protoclId) {
        // The body key is spelled protoclId, as the parameter is; changing the spelling would
        // change the field name that is sent.
        return Request.<ResponseJson<InfoNoticeEntity>>builder().restMethod(RestMethodEnum.REST_POST).addBody("protoclId", protoclId)
                .url("yh-smp-rest/smpscancodeapi/protocolApply/getActivityProtocl")
                .setToJsonType(new TypeToken<ResponseJson<InfoNoticeEntity>>() {
                }.getType())
                .requestPI();
    }

    public static Observable<ResponseJson> optApplyInfos(String protoclId, String optFlag) {
        // Sends the caller's optFlag string alongside the id, under the same protoclId key as
        // getActivityProtocl, and returns the raw ResponseJson.
        return Request.<ResponseJson>builder().restMethod(RestMethodEnum.REST_POST).addBody("protoclId", protoclId)
                .addBody("optFlag", optFlag)
                .url("yh-smp-rest/smpscancodeapi/protocolApply/optApplyInfos")
                .setToJsonType(new TypeToken<ResponseJson>() {
                }.getType())
                .requestPI();
    }


    public static Observable<ResponseJson<List<ProtocolEntity>>> getHistory(String templateId) {
        // Reads the terminal code from UserModel rather than a parameter, so the user info must be
        // loaded before this runs; the reply is a list of ProtocolEntity.
        return Request.<ResponseJson<List<ProtocolEntity>>>builder().restMethod(RestMethodEnum.REST_POST).addBody("templateId", templateId).
                        addBody("terminalCode", UserModel.getInstance().getUserInfo().smpCode).
                        url("yh-smp-rest/smpscancodeapi/protocolApply/getHistory").
                        setToJsonType(new TypeToken<ResponseJson<List<ProtocolEntity>>>() {
                        }.getType()).
                        requestPI();
    }

    /**
     * 获取活动列表
     */
    public static Observable<ResponseJson<List<ActivityEntity>>> findPublicActivityList(String terminalCode, int page) {
        // Pages as findActivityNoticeList does, Config.PAGE_SIZE rows. The reply is a plain list,
        // not a BasePage.
        return Request.<ResponseJson<List<ActivityEntity>>>builder().restMethod(RestMethodEnum.REST_POST).
                url("yh-scaner-api/publicActivity/findPublicActivityList").
                        addBody("terminalCode", terminalCode).
                        addBody("rows", Config.PAGE_SIZE).
                        addBody("page", page).
                        setToJsonType(new TypeToken<ResponseJson<List<ActivityEntity>>>() {
                        }.getType()).
                        requestPI();
    }

    /**
     * 参加活动
     */
    public static Observable<ResponseJson> joinPublicActivity(String terminalCode, int activityId) {
        // The activity id is sent under the key id as an int, next to the terminal code; the path
        // shares the yh-scaner-api prefix with findPublicActivityList.
        return Request.<ResponseJson>builder().restMethod(RestMethodEnum.REST_POST).
                url("yh-scaner-api/publicActivity/joinPublicActivity").
                        addBody("terminalCode", terminalCode).
                        addBody("id", activityId).
                        setToJsonType(new TypeToken<ResponseJson>() {
                        }.getType()).
                        requestPI();
    }

    /**
     * 查询岗位信息
     */
    public static Observable<ResponseJson<List<TerminalSalesmanRespEntity>>> findPositionInfo(String templateId, String terminalCode) {
        // Sends a single template id under templateId; findPositionInfoByProtocols posts a list to
        // the same path.
        return Request.<ResponseJson<List<TerminalSalesmanRespEntity>>>builder().restMethod(RestMethodEnum.REST_POST)
                .addBody("templateId", templateId)
                .addBody("terminalCode", terminalCode)
                .url("yh-smp-rest/smpscancodeapi/protocolApply/findPositionInfo")
                .setToJsonType(new TypeToken<ResponseJson<List<TerminalSalesmanRespEntity>>>() {
                }.getType())
                .requestPI();
    }

    /**
     * 查询岗位信息
     */
    public static Observable<ResponseJson<List<TerminalSalesmanRespEntity>>> findPositionInfoByProtocols(List protocolIds, String terminalCode) {
        // The list is sent under templateIds whatever the parameter name says. Because it is a raw
        // List, any element type compiles.
        return Request.<ResponseJson<List<TerminalSalesmanRespEntity>>>builder().restMethod(RestMethodEnum.REST_POST)
                .addBody("templateIds", protocolIds)
                .addBody("terminalCode", terminalCode)
                .url("yh-smp-rest/smpscancodeapi/protocolApply/findPositionInfo")
                .setToJsonType(new TypeToken<ResponseJson<List<TerminalSalesmanRespEntity>>>() {
                }.getType())
                .requestPI();
    }

    /**
     * 根据单号查询活动记录
     */
    public static Observable<ResponseJson<List<TerminalProcessOptRecodeEntity>>> findActivityInfo(String formNo) {
        // Looks up by form number alone; the reply parses into a list of
        // TerminalProcessOptRecodeEntity.
        return Request.<ResponseJson<List<TerminalProcessOptRecodeEntity>>>builder().restMethod(RestMethodEnum.REST_POST)
                .addBody("formNo", formNo)
                .url("yh-smp-rest/smpscancodeapi/userOperate/getActivityInfo")
                .setToJsonType(new TypeToken<ResponseJson<List<TerminalProcessOptRecodeEntity>>>() {
                }.getType())
                .requestPI();
    }
}
