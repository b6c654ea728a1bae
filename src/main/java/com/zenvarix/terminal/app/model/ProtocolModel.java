/*
 * Builds the protocol-related server calls: listing protocols, fetching those not yet pushed,
 * fetching module configuration, loading one protocol and confirming a signature. Every method
 * sends a POST with the stored user's smpAccount, read from the UserModel singleton, as the user
 * id, and returns the Observable from requestPI, parsed by a Gson TypeToken. Methods that take a
 * Map serialize the whole map into one JSON body, while the others add named fields one at a time.
 */
package com.zenvarix.terminal.app.model;

import com.biz.http.Request;
import com.biz.http.ResponseJson;
import com.biz.http.RestMethodEnum;
import com.biz.util.GsonUtil;
import com.google.gson.reflect.TypeToken;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.model.entity.BasePaging;
import com.zenvarix.terminal.app.model.entity.ModelConfigInfo;
import com.zenvarix.terminal.app.model.entity.ProtocolOldEntity;

import java.util.List;
import java.util.Map;

import rx.Observable;

public class ProtocolModel {


    /**
     * 获取协议信息
     *
     * @param data
     * @return
     */


    public static Observable<ResponseJson<BasePaging<ProtocolOldEntity>>> findProtocolList(Map<String, Object> data) {

        // The caller's map becomes the entire JSON body, so any paging and filter keys must
        // already be in it; the reply is parsed as a paged list of ProtocolOldEntity.
        return Request.<ResponseJson<BasePaging<ProtocolOldEntity>>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url(R.string.api_find_protocol_list)
                .userId(UserModel.getInstance().getUserInfo().smpAccount)
                .addBody(GsonUtil.toJson(data))
                .setToJsonType(new TypeToken<ResponseJson<BasePaging<ProtocolOldEntity>>>() {
                }.getType())
                .requestPI();

    }


    /**
     * 获取未签署的协议信息
     *
     * @return
     */


    public static Observable<ResponseJson<List<ProtocolOldEntity>>> findProtocolNotPush() {

        // Takes no arguments: the terminalId field is filled from the stored user's smpCode, and
        // the endpoint is a fixed path rather than a string resource. The reply is a plain list,
        // not a paged one.
        return Request.<ResponseJson<List<ProtocolOldEntity>>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("protocolController/findProtocolNotPush.do")
                .userId(UserModel.getInstance().getUserInfo().smpAccount)
                .addBody("terminalId",UserModel.getInstance().getUserInfo().smpCode)
                .setToJsonType(new TypeToken<ResponseJson<List<ProtocolOldEntity>>>() {
                }.getType())
                .requestPI();

    }



    /**
     * 获取模块配置信息
     *
     * @return
     */
    public static Observable<ResponseJson<ModelConfigInfo>> getModelConfig(int updateFlag,String roleId,String urid) {

        // The three arguments go as separate fields named urid, roleId and updateFlag; the parsed
        // ModelConfigInfo is the same type that UserModel.setModelInfo persists.
        return Request.<ResponseJson<ModelConfigInfo>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url(R.string.api_model_config)
                .userId(UserModel.getInstance().getUserInfo().smpAccount)
                .addBody("urid",urid)
                .addBody("roleId",roleId)
                .addBody("updateFlag",updateFlag)
                .setToJsonType(new TypeToken<ResponseJson<ModelConfigInfo>>() {
                }.getType())
                .requestPI();

    }


    /**
     * 获取协议信息
     *
     * @param data
     * @return
     */

    public static Observable<ResponseJson<ProtocolOldEntity>> findProtocol(Map<String, Object> data) {

        return Request.<ResponseJson<ProtocolOldEntity>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url(R.string.api_find_protocol)
                .userId(UserModel.getInstance().getUserInfo().smpAccount)
                .addBody(GsonUtil.toJson(data))
                .setToJsonType(new TypeToken<ResponseJson<ProtocolOldEntity>>() {
                }.getType())
                .requestPI();

    }


    /**
     * 协议确认
     *
     * @param data
     * @return
     */

    public static Observable<ResponseJson> protocolSign(Map<String, Object> data) {

        // The raw ResponseJson type means only the wrapper is typed and no data class is given for
        // parsing.
        return Request.<ResponseJson>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url(R.string.api_protocol_sign)
                .userId(UserModel.getInstance().getUserInfo().smpAccount)
                .addBody(GsonUtil.toJson(data))
                .setToJsonType(new TypeToken<ResponseJson>() {
                }.getType())
                .requestPI();

    }
}
