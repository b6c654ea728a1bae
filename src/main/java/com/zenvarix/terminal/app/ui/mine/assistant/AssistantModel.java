/*
 * Builds the three clerk requests: list, save and delete. Each is a REST POST that carries the
 * current user's smpAccount as the user id, and each sets a Gson TypeToken so the response is
 * parsed into the matching ResponseJson shape. Each method returns the Observable produced by
 * requestPI and keeps no state of its own.
 */
package com.zenvarix.terminal.app.ui.mine.assistant;

import com.biz.http.Request;
import com.biz.http.ResponseJson;
import com.biz.http.RestMethodEnum;
import com.biz.util.GsonUtil;
import com.google.gson.reflect.TypeToken;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.model.entity.BasePaging;
import com.zenvarix.terminal.app.model.entity.MineAssistantEntity;

import java.util.Map;

import rx.Observable;

public class AssistantModel {

    /**
     * 获取店员信息
     */
    public static Observable<ResponseJson<BasePaging<MineAssistantEntity>>> getClerks(int clerkType) {
        // The current user's info is read at call time. smpCode goes out twice, once as a public
        // parameter and once in the body next to clerkType.
        return Request.<ResponseJson<BasePaging<MineAssistantEntity>>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("yh-smp-rest/smpscancodeapi/userOperate/getClerks")
                .userId(UserModel.getInstance().getUserInfo().smpAccount)
                .addPublicPara("smpCode", UserModel.getInstance().getUserInfo().smpCode)
                .addBody("clerkType", clerkType)
                .addBody("smpCode", UserModel.getInstance().getUserInfo().smpCode)
                .setToJsonType(new TypeToken<ResponseJson<BasePaging<MineAssistantEntity>>>() {
                }.getType())
                .requestPI();
    }

    /**
     * 新增或修改店员
     */
    public static Observable<ResponseJson<BasePaging>> saveClerk(Map<String, Object> paramsMap) {
        // The whole caller-built map is serialized to JSON as the body, so the caller decides
        // which fields are sent. The raw BasePaging type is enough, because only its status field
        // is read afterwards.
        return Request.<ResponseJson<BasePaging>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("yh-smp-rest/smpscancodeapi/userOperate/saveClerk")
                .userId(UserModel.getInstance().getUserInfo().smpAccount)
                .addBody(GsonUtil.toJson(paramsMap))
                .setToJsonType(new TypeToken<ResponseJson<BasePaging>>() {
                }.getType())
                .requestPI();
    }

    /**
     * 删除店员
     */
    public static Observable<ResponseJson<BasePaging>> deleteClerk(Map<String, Object> paramsMap) {
        // Same request shape as saveClerk; only the endpoint differs.
        return Request.<ResponseJson<BasePaging>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("yh-smp-rest/smpscancodeapi/userOperate/deleteClerk")
                .userId(UserModel.getInstance().getUserInfo().smpAccount)
                .addBody(GsonUtil.toJson(paramsMap))
                .setToJsonType(new TypeToken<ResponseJson<BasePaging>>() {
                }.getType())
                .requestPI();
    }
}
