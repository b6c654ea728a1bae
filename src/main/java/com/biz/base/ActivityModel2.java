package com.biz.base;

import com.biz.http.Request;
import com.biz.http.ResponseJson;
import com.biz.http.RestMethodEnum;
import com.google.gson.reflect.TypeToken;

import rx.Observable;

/**
 * The protocol calls of {@link ProtocolViewModel2}: the base library's own protocol entity, the
 * record looked up by its form number alone. Every call is a POST.
 */
public class ActivityModel2 {

    /**
     * Agrees (or refuses, with optFlag REBACK) to the protocol.
     */
    public static Observable<ResponseJson> optApplyInfos(String protoclId, String optFlag) {
        return Request.<ResponseJson>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .addBody("protoclId", protoclId)
                .addBody("optFlag", optFlag)
                .url("yh-smp-rest/smpscancodeapi/protocolApply/optApplyInfos")
                .setToJsonType(new TypeToken<ResponseJson>() {
                }.getType())
                .requestPI();
    }

    /**
     * 获取协议申请记录详情
     */
    public static Observable<ResponseJson<ProtocolEntity>> findApplyRecordInfo(String formNo) {
        return Request.<ResponseJson<ProtocolEntity>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .addBody("formNo", formNo)
                .url("yh-smp-rest/smpscancodeapi/protocolApply/getApplyRecordInfo")
                .setToJsonType(new TypeToken<ResponseJson<ProtocolEntity>>() {
                }.getType())
                .requestPI();
    }

    /**
     * Confirms the protocol again; the request carries no protocol id.
     */
    public static Observable<ResponseJson> comfirmProtoclAgin() {
        return Request.<ResponseJson>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("yh-smp-rest/smpscancodeapi/protocolApply/comfirmProtoclAgin")
                .setToJsonType(new TypeToken<ResponseJson>() {
                }.getType())
                .requestPI();
    }
}
