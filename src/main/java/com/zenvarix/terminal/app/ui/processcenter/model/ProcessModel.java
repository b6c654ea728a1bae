/*
 * Builds the two POST requests behind the process message center and returns each as an Observable
 * of the parsed reply. One fetches a page of messages with Config.PAGE_SIZE as the row count. The
 * other sends a message id, operation type, message type and form number to act on that message.
 */
package com.zenvarix.terminal.app.ui.processcenter.model;

import com.biz.http.Request;
import com.biz.http.ResponseJson;
import com.biz.http.RestMethodEnum;
import com.google.gson.reflect.TypeToken;
import com.zenvarix.terminal.app.config.Config;
import com.zenvarix.terminal.app.ui.processcenter.entity.ProcessEntity;

import java.util.List;

import rx.Observable;

public class ProcessModel {

    /**
     * Posts the page, of Config.PAGE_SIZE rows, and parses the reply as a ResponseJson holding a
     * list of ProcessEntity.
     */
    public static Observable<ResponseJson<List<ProcessEntity>>> findProcessMsgList(int page) {
        // The anonymous TypeToken subclass keeps the full generic type, so Gson can build the
        // nested list of ProcessEntity.
        return Request.<ResponseJson<List<ProcessEntity>>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("yh-smp-rest/smpscancodeapi/smpMessage/getSmpMessage")
                .addBody("page", page)
                .addBody("rows", Config.PAGE_SIZE)
                .setToJsonType(new TypeToken<ResponseJson<List<ProcessEntity>>>(){}.getType())
                .requestPI();
    }

    /**
     * The reply is parsed as a raw ResponseJson, so its data carries no element type.
     */
    public static Observable<ResponseJson> handleProcessMsg(String id, String optType, String messageType, String formNo) {
        return Request.<ResponseJson>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("yh-smp-rest/smpscancodeapi/smpMessage/handelSmpMessage")
                .addBody("id",id)
                .addBody("optType",optType)
                .addBody("messageType",messageType)
                .addBody("formNo",formNo)
                .setToJsonType(new TypeToken<ResponseJson>(){}.getType())
                .requestPI();
    }

}
