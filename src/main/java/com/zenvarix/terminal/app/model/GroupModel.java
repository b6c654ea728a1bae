/*
 * Builds POST requests for group purchasing units. It submits or edits an application, lists
 * units, reads unit details, and loads agreement templates, agreement products and dealers. Every
 * call tags the request with the user's smpAccount, and every call except agentGroupEdit also adds
 * smpCode as a public parameter. Some endpoints come from string resources and others from literal
 * paths starting with yh-smp-rest/. agentGroupApply reuses agentGroupEdit, filling the edit-only
 * fields with blanks.
 */
package com.zenvarix.terminal.app.model;

import com.biz.http.Request;
import com.biz.http.ResponseJson;
import com.biz.http.RestMethodEnum;
import com.biz.util.GsonUtil;
import com.biz.util.Lists;
import com.google.gson.reflect.TypeToken;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.model.entity.BasePaging;
import com.zenvarix.terminal.app.model.entity.GroupEntity;
import com.zenvarix.terminal.app.model.entity.GroupKeymanEntity;
import com.zenvarix.terminal.app.model.entity.GroupListEntity;
import com.zenvarix.terminal.app.model.entity.GroupProductEntity;
import com.zenvarix.terminal.app.ui.group.entity.GroupUnitInfo;
import com.zenvarix.terminal.app.model.entity.ProductEntity;
import com.zenvarix.terminal.app.ui.group.entity.AgreementEntity;
import com.zenvarix.terminal.app.ui.group.entity.DealerInfo;

import java.util.List;
import java.util.Map;

import rx.Observable;

/*
 * 集采
 * */
public class GroupModel {

    public static Observable<ResponseJson<Object>> agentGroupEdit(String createId, String reason, String purchaseUnitName, int applyType, String purchaseUnitAddr, String createName, String purchaseUnitCode, List<GroupKeymanEntity> keymanVos, List<GroupProductEntity> productVos) {
        // All nine arguments go into the body. purchaseUnitName is sent under the key
        // purchaseUnit, and the keyman and product lists are passed as list values.
        return Request.<ResponseJson<Object>>builder()
                .url(R.string.api_agent_group_apply)
                .userId(UserModel.getInstance().getUserInfo().smpAccount)
                .addBody("productVos", productVos)
                .addBody("createId", createId)
                .addBody("reason", reason)
                .addBody("purchaseUnit", purchaseUnitName)
                .addBody("keymanVos", keymanVos)
                .addBody("applyType", applyType)
                .addBody("purchaseUnitAddr", purchaseUnitAddr)
                .addBody("createName", createName)
                .addBody("purchaseUnitCode", purchaseUnitCode) //集采编码非空表示编辑，空为新增
                .restMethod(RestMethodEnum.REST_POST)
                .setToJsonType(new TypeToken<ResponseJson<Object>>() {
                }.getType()).requestPI();
    }

    public static Observable<ResponseJson<Object>> agentGroupApply(String createId, String createName, int applyType, String purchaseUnitName, String purchaseUnitAddr, List<GroupKeymanEntity> keymanVos) {
        // Passes an empty reason, an empty purchaseUnitCode and an empty product list. Given the
        // note on purchaseUnitCode in agentGroupEdit, this call always takes the add path, never
        // the edit path.
        return agentGroupEdit(createId, "", purchaseUnitName, applyType, purchaseUnitAddr, createName, "", keymanVos, Lists.newArrayList());
    }

    /**
     * 集采列表
     */
    public static Observable<ResponseJson<BasePaging<GroupListEntity>>> findAgentGroupUnitList(Map<String, Object> params) {
        // The map is serialized as the whole body, so paging keys and filters must already be in
        // it; results come back wrapped in BasePaging.
        return Request.<ResponseJson<BasePaging<GroupListEntity>>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("yh-smp-rest/smpscancodeapi/agentGroup/findAgentGroupUnitVoList")
                .userId(UserModel.getInstance().getUserInfo().smpAccount)
                .addPublicPara("smpCode", UserModel.getInstance().getUserInfo().smpCode)
                .addBody(GsonUtil.toJson(params))
                .setToJsonType(new TypeToken<ResponseJson<BasePaging<GroupListEntity>>>() {
                }.getType())
                .requestPI();
    }

    /**
     * 集采详情
     */
    public static Observable<ResponseJson<GroupEntity>> findAgentGroupDetail(String code, String applyCode) {
        // Uses the same endpoint resource as findAgentGroupUnitInfo, but also sends applyCode and
        // parses the reply as GroupEntity.
        return Request.<ResponseJson<GroupEntity>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url(R.string.api_agent_group_detail)
                .userId(UserModel.getInstance().getUserInfo().smpAccount)
                .addPublicPara("smpCode", UserModel.getInstance().getUserInfo().smpCode)
                .addBody("purchaseUnitCode", code)
                .addBody("applyCode", applyCode)
                .setToJsonType(new TypeToken<ResponseJson<GroupEntity>>() {
                }.getType())
                .requestPI();
    }

    /**
     * 集采单位信息
     *
     * @param code 集采单位编码
     */
    public static Observable<ResponseJson<GroupUnitInfo>> findAgentGroupUnitInfo(String code) {
        // Sends only purchaseUnitCode to the detail endpoint and reads the reply as GroupUnitInfo,
        // so the same endpoint is mapped onto a second entity type.
        return Request.<ResponseJson<GroupUnitInfo>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url(R.string.api_agent_group_detail)
                .userId(UserModel.getInstance().getUserInfo().smpAccount)
                .addPublicPara("smpCode", UserModel.getInstance().getUserInfo().smpCode)
                .addBody("purchaseUnitCode", code)
                .setToJsonType(new TypeToken<ResponseJson<GroupUnitInfo>>() {
                }.getType())
                .requestPI();
    }

    /**
     * 协议列表
     *
     * @param username 用户名称
     */
    public static Observable<ResponseJson<List<AgreementEntity>>> findAgreementTemplate(String username) {
        // The username argument goes into the body under username; the reply is a plain list of
        // AgreementEntity with no paging wrapper.
        return Request.<ResponseJson<List<AgreementEntity>>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("yh-smp-rest/smpscancodeapi/agentGroup/findAgreementTemplate")
                .userId(UserModel.getInstance().getUserInfo().smpAccount)
                .addPublicPara("smpCode", UserModel.getInstance().getUserInfo().smpCode)
                .addBody("username", username)
                .setToJsonType(new TypeToken<ResponseJson<List<AgreementEntity>>>() {
                }.getType())
                .requestPI();
    }

    /**
     * 获取协议商品
     *
     * @param id 协议ID
     */
    public static Observable<ResponseJson<List<ProductEntity>>> findProductList(String id) {
        // The id argument is sent under the key protocolId; the result is a plain list of
        // ProductEntity.
        return Request.<ResponseJson<List<ProductEntity>>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("yh-smp-rest/smpscancodeapi/agentGroup/findProductList")
                .userId(UserModel.getInstance().getUserInfo().smpAccount)
                .addPublicPara("smpCode", UserModel.getInstance().getUserInfo().smpCode)
                .addBody("protocolId", id)
                .setToJsonType(new TypeToken<ResponseJson<List<ProductEntity>>>() {
                }.getType())
                .requestPI();
    }

    /**
     * 获取经销商
     */
    public static Observable<ResponseJson<List<DealerInfo>>> findDealerInfoList(Map<String, Object> param) {
        // Filters come only from the param map, serialized with GsonUtil; the reply is an unpaged
        // list of DealerInfo.
        return Request.<ResponseJson<List<DealerInfo>>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("yh-smp-rest/smpscancodeapi/agentGroup/findDealerInfoList")
                .userId(UserModel.getInstance().getUserInfo().smpAccount)
                .addPublicPara("smpCode", UserModel.getInstance().getUserInfo().smpCode)
                .addBody(GsonUtil.toJson(param))
                .setToJsonType(new TypeToken<ResponseJson<List<DealerInfo>>>() {
                }.getType())
                .requestPI();
    }

}
