/*
 * Calls three feedback endpoints: a paged list, a save and a single-record lookup. Each is a POST
 * tagged with the current account from UserModel and parsed into an Observable of ResponseJson.
 * The list and save calls serialize a map built by the caller with GsonUtil, while the lookup
 * sends only an id.
 */
package com.zenvarix.terminal.app.model;

import com.biz.http.Request;
import com.biz.http.ResponseJson;
import com.biz.http.RestMethodEnum;
import com.biz.util.GsonUtil;
import com.google.gson.reflect.TypeToken;
import com.zenvarix.terminal.app.model.entity.BasePaging;
import com.zenvarix.terminal.app.model.entity.FeedbackEntity;

import java.util.Map;

import rx.Observable;

public class FeedbackModel {

    public static Observable<ResponseJson<BasePaging<FeedbackEntity>>> findFeedBackVoList(Map<String, Object> params){
        // Paging and filters come from params as given; results arrive wrapped in BasePaging of
        // FeedbackEntity.
        return Request.<ResponseJson<BasePaging<FeedbackEntity>>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("feedBackController/findFeedBackVoList.do")
                .userId(UserModel.getInstance().getUserInfo().smpAccount)
                .addBody(GsonUtil.toJson(params))
                .setToJsonType(new TypeToken<ResponseJson<BasePaging<FeedbackEntity>>>(){}.getType())
                .requestPI();
    }

    public static Observable<ResponseJson> saveFeedBackVoInfo(Map<String, Object> params){
        // The reply is parsed as a raw ResponseJson, so only the wrapper reaches the caller.
        return Request.<ResponseJson>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("feedBackController/saveFeedBackVoInfo.do")
                .userId(UserModel.getInstance().getUserInfo().smpAccount)
                .addBody(GsonUtil.toJson(params))
                .setToJsonType(new TypeToken<ResponseJson>(){}.getType())
                .requestPI();
    }

    public static Observable<ResponseJson<FeedbackEntity>> findFeedBackVoInfo(String id){
        // The id is a String here and goes into the body under the key id; the reply is a single
        // FeedbackEntity.
        return Request.<ResponseJson<FeedbackEntity>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("feedBackController/findFeedBackVoInfo.do")
                .userId(UserModel.getInstance().getUserInfo().smpAccount)
                .addBody("id",id)
                .setToJsonType(new TypeToken<ResponseJson<FeedbackEntity>>(){}.getType())
                .requestPI();
    }

}
