/*
 * Builds the HTTP calls for the group screens. Every static method fills a Request builder with a
 * base URL from the api_group_head string resource, a path, a JSON body and a Gson TypeToken, and
 * returns the Observable from requestPI. Each method uses POST, and the class keeps no state, so
 * the calls can be made in any order. Bodies come either from a map serialized whole by GsonUtil
 * or from separate addBody key/value pairs. GroupViewModel subscribes to these Observables and
 * routes each result to a LiveData field or a callback.
 */
package com.zenvarix.terminal.app.ui.group.model;

import com.biz.http.Request;
import com.biz.http.ResponseJson;
import com.biz.http.RestMethodEnum;
import com.biz.util.GsonUtil;
import com.biz.util.Lists;
import com.biz.util.Maps;
import com.google.gson.reflect.TypeToken;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.application.TerminalApplication;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.model.entity.BasePaging;
import com.zenvarix.terminal.app.ui.group.entity.AgreementEntity;
import com.zenvarix.terminal.app.ui.group.entity.DealerInfo;
import com.zenvarix.terminal.app.ui.group.entity.FullNameEntity;
import com.zenvarix.terminal.app.ui.group.entity.GroupEntity;
import com.zenvarix.terminal.app.ui.group.entity.GroupKeymanEntity;
import com.zenvarix.terminal.app.ui.group.entity.GroupListEntity;
import com.zenvarix.terminal.app.ui.group.entity.GroupModelsEntity;
import com.zenvarix.terminal.app.ui.group.entity.GroupProductEntity;
import com.zenvarix.terminal.app.ui.group.entity.GroupUnitEntity;
import com.zenvarix.terminal.app.ui.group.entity.GroupUnitInfo;
import com.zenvarix.terminal.app.ui.group.entity.MissScanEntity;
import com.zenvarix.terminal.app.model.entity.ProductEntity;
import com.zenvarix.terminal.app.ui.group.entity.StaffInfo;
import com.zenvarix.terminal.app.ui.group.entity.UnitInfo;

import java.util.List;
import java.util.Map;

import rx.Observable;

/**
 * Holds only static request factories and no fields, so calls share nothing except the application
 * context and UserModel.
 */
public class GroupModel {

    //添加修改申请新
    public static Observable<ResponseJson> agentGroupEdit(int isCover, String isTyc, String unitTycId, String createId, String reason, String purchaseUnit,
                                                          String purchaseUnitType, String isSignProduct, int applyType, String purchaseUnitAddr,
                                                          String latitude, String longitude, String createName, String purchaseUnitCode,
                                                          List<GroupKeymanEntity> keyManVos, List<GroupProductEntity> productVos,
                                                          String terminalCode, String relPositionCode, String fullName, String branchOrgCode,
                                                          String branchOrgName, String username) {
        // The keys are the JSON field names sent to saveOrUpdateDealerAgent, and renaming one
        // changes the field on the wire. Gson turns keyManVos and productVos into nested arrays of
        // their entities' fields.
        Map<String, Object> map = Maps.newHashMap();
        // isCover and applyType are stored as ints, so they go out as JSON numbers, while isTyc
        // and isSignProduct go out as strings.
        map.put("isCover", isCover);
        map.put("isTyc", isTyc);
        map.put("unitTycId", unitTycId);
        map.put("productVos", productVos);
        map.put("createId", createId);
        map.put("reason", reason);
        map.put("purchaseUnit", purchaseUnit);
        map.put("purchaseUnitType", purchaseUnitType);
        map.put("isSignProduct", isSignProduct);
        map.put("keyManVos", keyManVos);
        map.put("applyType", applyType);
        map.put("purchaseUnitAddr", purchaseUnitAddr);
        map.put("latitude", latitude);
        map.put("longitude", longitude);
        map.put("createName", createName);
        map.put("purchaseUnitCode", purchaseUnitCode);
        map.put("terminalCode", terminalCode);
        map.put("relPositionCode", relPositionCode);
        map.put("fullName", fullName);
        map.put("branchOrgCode", branchOrgCode);
        map.put("branchOrgName", branchOrgName);
        map.put("username", username);
        // The dealer code and name for the whole submission come only from the first product.
        // Later products never change these two fields; enable/stop sends no products.
        map.put("dealerCode", Lists.isEmpty(productVos) ? null : productVos.get(0).dealerCode);
        // With productVos holding a first product of dealerCode D1 and dealerName A and a second
        // of D2 and B, the body carries D1 and A. When Lists.isEmpty reports the list empty, both
        // keys map to null.
        map.put("dealerName", Lists.isEmpty(productVos) ? null : productVos.get(0).dealerName);
        // The whole map becomes one JSON string body. The anonymous TypeToken subclass keeps the
        // response type at runtime so Gson knows what to parse into.
        return Request.<ResponseJson>builder()
                .headUrl(Lists.newArrayList(TerminalApplication.getAppContext().getString(R.string.api_group_head)))
                .url("smpscancodeapi/agentGroup/saveOrUpdateDealerAgent")
                .addBody(GsonUtil.toJson(map))
                .restMethod(RestMethodEnum.REST_POST)
                .setToJsonType(new TypeToken<ResponseJson>() {
                }.getType())
                .requestPI();
    }

    //申请新增
    public static Observable<ResponseJson> agentGroupApply(int isCover, String isTyc, String unitTycId, String createId, String createName, int applyType, String purchaseUnit,
                                                           String purchaseUnitType, String isSignProduct, String purchaseUnitAddr,
                                                           String latitude, String longitude, List<GroupKeymanEntity> keyManVos,
                                                           List<GroupProductEntity> productVos, String terminalCode,
                                                           String relPositionCode, String fullName, String branchOrgCode, String branchOrgName,
                                                           String username) {
        // Reuses the edit request but always sends reason and purchaseUnitCode as empty strings.
        // The parameter orders differ: createName is fifth here but thirteenth in agentGroupEdit,
        // and applyType moves from sixth to ninth. Any signature change on either side means
        // re-placing these arguments by hand, and because most of them are Strings the compiler
        // will not catch a swap.
        return agentGroupEdit(isCover, isTyc, unitTycId, createId, "", purchaseUnit, purchaseUnitType, isSignProduct, applyType, purchaseUnitAddr, latitude, longitude, createName, "",
                keyManVos, productVos, terminalCode, relPositionCode, fullName, branchOrgCode, branchOrgName, username);
    }

    //商户集团化列表
    public static Observable<ResponseJson<BasePaging<GroupListEntity>>> findAgentGroupUnitList(Map<String, Object> map) {
        // The caller's map is serialized as is, so any paging or filter keys are whatever the
        // caller put in. The reply is parsed as a BasePaging wrapper, and GroupViewModel takes its
        // records list.
        return Request.<ResponseJson<BasePaging<GroupListEntity>>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .headUrl(Lists.newArrayList(TerminalApplication.getAppContext().getString(R.string.api_group_head)))
                .url("smpscancodeapi/agentGroup/findByTerminalCode")
                .addBody(GsonUtil.toJson(map))
                .setToJsonType(new TypeToken<ResponseJson<BasePaging<GroupListEntity>>>() {
                }.getType())
                .requestPI();
    }

    public static Observable<ResponseJson<GroupEntity>> findAgentGroupDetail(String code, String applyCode) {
        // Sends code as purchaseUnitCode and applyCode as two separate body fields rather than a
        // serialized map.
        return Request.<ResponseJson<GroupEntity>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .headUrl(Lists.newArrayList(TerminalApplication.getAppContext().getString(R.string.api_group_head)))
                .url("smpscancodeapi/agentGroup/findAgentGroupUnitVoInfo")
                .addBody("purchaseUnitCode", code)
                .addBody("applyCode", applyCode)
                .setToJsonType(new TypeToken<ResponseJson<GroupEntity>>() {
                }.getType())
                .requestPI();
    }

    /**
     * Uses the same per-field body style as findAgentGroupDetail, adding terminalCode, and parses
     * a single GroupUnitInfo.
     */
    public static Observable<ResponseJson<GroupUnitInfo>> findAgentGroupUnitInfo(String unitCode, String terminalCode, String applyCode) {
        return Request.<ResponseJson<GroupUnitInfo>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .headUrl(Lists.newArrayList(TerminalApplication.getAppContext().getString(R.string.api_group_head)))
                .url("smpscancodeapi/agentGroup/findUnitInfoByTerminalCode")
                .addBody("purchaseUnitCode", unitCode)
                .addBody("terminalCode", terminalCode)
                .addBody("applyCode", applyCode)
                .setToJsonType(new TypeToken<ResponseJson<GroupUnitInfo>>() {
                }.getType())
                .requestPI();
    }

    /**
     * Only terminalCode is sent, and the reply is parsed as a list of AgreementEntity.
     */
    public static Observable<ResponseJson<List<AgreementEntity>>> findAgreementTemplate(String terminalCode) {
        return Request.<ResponseJson<List<AgreementEntity>>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .headUrl(Lists.newArrayList(TerminalApplication.getAppContext().getString(R.string.api_group_head)))
                .url("smpscancodeapi/agentGroup/findDealerProtocol")
                .addBody("terminalCode", terminalCode)
                .setToJsonType(new TypeToken<ResponseJson<List<AgreementEntity>>>() {
                }.getType())
                .requestPI();
    }

    /**
     * Fetches the products for one protocolId. The element type is the shared ProductEntity from
     * app.model.entity, not a group entity.
     */
    public static Observable<ResponseJson<List<ProductEntity>>> findProductList(String protocolId) {
        return Request.<ResponseJson<List<ProductEntity>>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .headUrl(Lists.newArrayList(TerminalApplication.getAppContext().getString(R.string.api_group_head)))
                .url("smpscancodeapi/agentGroup/findProductList")
                .addBody("protocolId", protocolId)
                .setToJsonType(new TypeToken<ResponseJson<List<ProductEntity>>>() {
                }.getType())
                .requestPI();
    }

    /**
     * The map is serialized whole like findAgentGroupUnitList, but the reply is parsed as one
     * DealerInfo object, not a list or page.
     */
    public static Observable<ResponseJson<DealerInfo>> findDealerInfoList(Map<String, Object> map) {
        return Request.<ResponseJson<DealerInfo>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .headUrl(Lists.newArrayList(TerminalApplication.getAppContext().getString(R.string.api_group_head)))
                .url("smpscancodeapi/agentGroup/findDealerInfo")
                .addBody(GsonUtil.toJson(map))
                .setToJsonType(new TypeToken<ResponseJson<DealerInfo>>() {
                }.getType())
                .requestPI();
    }

    /**
     * Only terminalCode is sent, and the reply is one GroupUnitEntity rather than a list.
     */
    public static Observable<ResponseJson<GroupUnitEntity>> findGroupUnitVoList(String terminalCode) {
        return Request.<ResponseJson<GroupUnitEntity>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .headUrl(Lists.newArrayList(TerminalApplication.getAppContext().getString(R.string.api_group_head)))
                .url("smpscancodeapi/agentGroup/findGroupUnitVoList")
                .addBody("terminalCode", terminalCode)
                .setToJsonType(new TypeToken<ResponseJson<GroupUnitEntity>>() {
                }.getType())
                .requestPI();
    }

    /**
     * Uses a map body like findAgentGroupUnitList, but the reply is a plain list of UnitInfo with
     * no paging wrapper, so no total count comes back.
     */
    public static Observable<ResponseJson<List<UnitInfo>>> findCompanyPage(Map<String, Object> map){
        return Request.<ResponseJson<List<UnitInfo>>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .headUrl(Lists.newArrayList(TerminalApplication.getAppContext().getString(R.string.api_group_head)))
                .url("smpscancodeapi/agentGroup/findCompanyPage")
                .addBody(GsonUtil.toJson(map))
                .setToJsonType(new TypeToken<ResponseJson<List<UnitInfo>>>(){}.getType())
                .requestPI();
    }

    /**
     * The two search terms are added as separate body fields. staffNameOrPhone is one combined
     * term, not two.
     */
    public static Observable<ResponseJson<List<StaffInfo>>> findStaffPage(String unitName,String staffNameOrPhone){
        return Request.<ResponseJson<List<StaffInfo>>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .headUrl(Lists.newArrayList(TerminalApplication.getAppContext().getString(R.string.api_group_head)))
                .url("smpscancodeapi/agentGroup/findStaffPage")
                .addBody("unitName",unitName)
                .addBody("staffNameOrPhone",staffNameOrPhone)
                .setToJsonType(new TypeToken<ResponseJson<List<StaffInfo>>>() {
                }.getType())
                .requestPI();
    }

    /**
     * Sends no body fields, and the path sits under terminalAccount instead of agentGroup. The
     * reply is a single Boolean.
     */
    public static Observable<ResponseJson<Boolean>> hasSfaGroupAuth() {
        return Request.<ResponseJson<Boolean>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .headUrl(Lists.newArrayList(TerminalApplication.getAppContext().getString(R.string.api_group_head)))
                .url("smpscancodeapi/terminalAccount/hasSfaGroupAuth")
                .setToJsonType(new TypeToken<ResponseJson<Boolean>>() {
                }.getType())
                .requestPI();
    }

    /**
     * Also sends no body and uses the terminalAccount path. The reply parses as one
     * GroupModelsEntity.
     */
    public static Observable<ResponseJson<GroupModelsEntity>> getSfaGroupModel() {
        return Request.<ResponseJson<GroupModelsEntity>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .headUrl(Lists.newArrayList(TerminalApplication.getAppContext().getString(R.string.api_group_head)))
                .url("smpscancodeapi/terminalAccount/getSfaGroupModel")
                .setToJsonType(new TypeToken<ResponseJson<GroupModelsEntity>>() {
                }.getType())
                .requestPI();
    }

    public static Observable<ResponseJson<List<FullNameEntity>>> getPositionInfo(){
        // The caller passes nothing. terminalCode is read from the smpCode of UserModel's current
        // user info each time this method is called, so that user info must already be set.
        return Request.<ResponseJson<List<FullNameEntity>>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .headUrl(Lists.newArrayList(TerminalApplication.getAppContext().getString(R.string.api_group_head)))
                .url("smpscancodeapi/agentGroup/findPositionInfo")
                .addBody("terminalCode",UserModel.getInstance().getUserInfo().smpCode)
                .setToJsonType(new TypeToken<ResponseJson<List<FullNameEntity>>>() {
                }.getType())
                .requestPI();
    }

    /**
     * Uses the applyRecord path instead of agentGroup, and applyCode picks the record whose detail
     * comes back.
     */
    public static Observable<ResponseJson<MissScanEntity>> missScanDetail(String applyCode){
        return Request.<ResponseJson<MissScanEntity>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .headUrl(Lists.newArrayList(TerminalApplication.getAppContext().getString(R.string.api_group_head)))
                .url("smpscancodeapi/applyRecord/getScannerCheckApplyInfo")
                .addBody("applyCode",applyCode)
                .setToJsonType(new TypeToken<ResponseJson<MissScanEntity>>(){}.getType())
                .requestPI();
    }
}
