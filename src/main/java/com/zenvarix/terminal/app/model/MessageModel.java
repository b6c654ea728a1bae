/*
 * Fetches a page of messages for the current user as a POST, with the reply parsed into
 * ResponseJson<List<MessageBean>>.
 */
package com.zenvarix.terminal.app.model;

import com.biz.http.Request;
import com.biz.http.ResponseJson;
import com.biz.http.RestMethodEnum;
import com.google.gson.reflect.TypeToken;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.model.entity.MessageBean;

import java.util.List;

import rx.Observable;

public class MessageModel {

    //获取消息列表
    public static Observable<ResponseJson<List<MessageBean>>> messageList(long lastNoticeId, String msgtype) {
        // lastNoticeId and msgtype go into the body as given. Because lastNoticeId is a primitive
        // long, the body always carries a number, even when the caller has no earlier notice.
        return Request.<ResponseJson<List<MessageBean>>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .userId(UserModel.getInstance().getUserInfo().smpAccount)
                .addBody("lastNoticeId", lastNoticeId)
                .addBody("msgtype", msgtype)
                .url(R.string.api_message_list)
                .setToJsonType(new TypeToken<ResponseJson<List<MessageBean>>>(){}.getType()).requestPI();
    }
}
