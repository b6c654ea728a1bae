/*
 * Static factories for the terminal application requests. Each one builds a Request with a REST
 * method, optional body fields under fixed key names, a URL given either as a string resource id
 * or as a literal path, and a TypeToken that tells the request how to parse the ResponseJson
 * envelope and its data. It returns the Observable from requestPI to callers such as
 * TerminalInfoViewModel, which submit it and read the result. The class holds no state, so the
 * methods can be called in any order.
 */
package com.zenvarix.terminal.app.ui.terminal;

import com.biz.http.Request;
import com.biz.http.ResponseJson;
import com.biz.http.RestMethodEnum;
import com.biz.util.Maps;
import com.google.gson.reflect.TypeToken;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.model.entity.InfoNoticeEntity;
import com.zenvarix.terminal.app.model.entity.MarktingAccessAddressEntity;
import com.zenvarix.terminal.app.model.entity.MarktingAccessApplyEntity;
import com.zenvarix.terminal.app.model.entity.ProtocolTemplateEntity;
import com.zenvarix.terminal.app.model.entity.TerminalApplyDetailEntity;
import com.zenvarix.terminal.app.model.entity.UserDataEntity;
import com.zenvarix.terminal.app.ui.bankcertification.entity.CersStatusEntity;

import java.util.List;
import java.util.Map;

import rx.Observable;

public class TerminalInfoModel {

    /**
     * Sends the addresses, the application entity, the single template id and the template id list
     * as four body fields; the key names are what the server reads, so renaming them changes the
     * request.
     */
    public static Observable<ResponseJson> apply(List<MarktingAccessAddressEntity> addrs,
                                                 MarktingAccessApplyEntity marktingAccessApply,
                                                 String templateId, List<String> templateIds) {
        return Request.<ResponseJson>builder().restMethod(RestMethodEnum.REST_POST)
                .addBody("addrs", addrs)
                .addBody("marktingAccessApply", marktingAccessApply)
                .addBody("templateId", templateId)
                .addBody("templateIds", templateIds)
                .url(R.string.api_user_apply)
                .setToJsonType(new TypeToken<ResponseJson>() {
                }.getType())
                .requestPI();
    }

    /**
     * The code is put in a map under the "code" key and nested under "marktingAccessApply", so the
     * body is {"marktingAccessApply": {"code": ...}} rather than a top-level field.
     */
    public static Observable<ResponseJson<TerminalApplyDetailEntity>> getApplyDetail(String code) {
        Map<String, String> map = Maps.newHashMap();
        map.put("code", code);
        return Request.<ResponseJson<TerminalApplyDetailEntity>>builder().restMethod(RestMethodEnum.REST_POST)
                .addBody("marktingAccessApply", map)
                .url(R.string.api_user_apply_detail)
                .setToJsonType(new TypeToken<ResponseJson<TerminalApplyDetailEntity>>() {
                }.getType())
                .requestPI();
    }

    /**
     * Sends smpCode as the only body field and parses data as UserDataEntity.
     */
    public static Observable<ResponseJson<UserDataEntity>> getUserData(String smpCode) {
        return Request.<ResponseJson<UserDataEntity>>builder().restMethod(RestMethodEnum.REST_POST)
                .addBody("smpCode", smpCode)
                .url(R.string.api_user_data)
                .setToJsonType(new TypeToken<ResponseJson<UserDataEntity>>() {
                }.getType())
                .requestPI();
    }

    /**
     * The data is parsed as a plain string map; TerminalInfoViewModel.hasApplying reads its
     * "hasApplying" entry.
     */
    public static Observable<ResponseJson<Map<String, String>>> hasApplying(String smpCode) {
        return Request.<ResponseJson<Map<String, String>>>builder().restMethod(RestMethodEnum.REST_POST)
                .addBody("smpCode", smpCode)
                .url(R.string.api_user_has_applying)
                .setToJsonType(new TypeToken<ResponseJson<Map<String, String>>>() {
                }.getType())
                .requestPI();
    }

    /**
     * The body's type field is fixed at 7, and the path is a literal string instead of a string
     * resource.
     */
    public static Observable<ResponseJson<InfoNoticeEntity>> getProtocl() {
        return Request.<ResponseJson<InfoNoticeEntity>>builder().restMethod(RestMethodEnum.REST_POST)
                .addBody("type", 7)
                .url("yh-smp-rest/smpscancodeapi/mkuser/getProtocl")
                .setToJsonType(new TypeToken<ResponseJson<InfoNoticeEntity>>() {
                }.getType())
                .requestPI();
    }

    /**
     * Issues a GET with no body fields to a literal path and parses data as a string map.
     */
    public static Observable<ResponseJson<Map<String, String>>> hasApplying2(String smpCode) {
        return Request.<ResponseJson<Map<String, String>>>builder().restMethod(RestMethodEnum.GET)
                .url("yh-smp-rest/smpscancodeapi/protocolApply/getTest")
                .setToJsonType(new TypeToken<ResponseJson<Map<String, String>>>() {
                }.getType())
                .requestPI();
    }

    /**
     * Sends the terminal code and protocol name, and parses data as a list of
     * ProtocolTemplateEntity.
     */
    public static Observable<ResponseJson<List<ProtocolTemplateEntity>>> getProtocolTemplates(String terminalCode, String protocolName) {
        return Request.<ResponseJson<List<ProtocolTemplateEntity>>>builder().restMethod(RestMethodEnum.REST_POST)
                .addBody("terminalCode", terminalCode)
                .addBody("protocolName", protocolName)
                .url(R.string.api_protocol_list)
                .setToJsonType(new TypeToken<ResponseJson<List<ProtocolTemplateEntity>>>() {
                }.getType())
                .requestPI();
    }

    /**
     * A GET with no body to the payment center path, parsed into CersStatusEntity.
     */
    public static Observable<ResponseJson<CersStatusEntity>> getSignSuccess() {
        return Request.<ResponseJson<CersStatusEntity>>builder().restMethod(RestMethodEnum.GET)
                .url("payment-center-api/api/payment/signsuccess/getSignSuccess")
                .setToJsonType(new TypeToken<ResponseJson<CersStatusEntity>>() {
                }.getType())
                .requestPI();
    }
}
