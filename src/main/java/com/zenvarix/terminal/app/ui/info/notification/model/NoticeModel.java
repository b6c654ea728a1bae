/*
 * Builds the notice requests as POST calls through Request's builder. Each returns an Observable
 * whose response is parsed by Gson into ResponseJson of the declared type. The list call pages by
 * page number. The detail and update calls identify a notice by the itemId and formNo pair.
 * handleProcessMsg posts to a separate service path and carries an operation type and a message
 * type.
 */
package com.zenvarix.terminal.app.ui.info.notification.model;

import com.biz.http.Request;
import com.biz.http.ResponseJson;
import com.biz.http.RestMethodEnum;
import com.google.gson.reflect.TypeToken;
import com.zenvarix.terminal.app.config.Config;
import com.zenvarix.terminal.app.ui.info.notification.entity.NoticeEntity;

import java.util.List;

import rx.Observable;

public class NoticeModel {
    //获取通知公告列表
    public static Observable<ResponseJson<List<NoticeEntity>>> findNotificationMsgList(int page){
        // Sends only the page, of Config.PAGE_SIZE rows; nothing passed from the client filters
        // this list.
        return Request
                .<ResponseJson<List<NoticeEntity>>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("yh-scaner-api/rightsInfo/terminalScan/findDisplayDiscountNotices")
                .addBody("page", page)
                .addBody("rows", Config.PAGE_SIZE)
                .setToJsonType(new TypeToken<ResponseJson<List<NoticeEntity>>>() {}.getType())
                .requestPI();
    }
    //获取通知公告详情
    public static Observable<ResponseJson<NoticeEntity>> findNotificationMsgDetail(String formNo,String itemId){
        // The body carries itemId and formNo, the same pair that identifies the notice when
        // handleNoticeMsg updates it.
        return Request
                .<ResponseJson<NoticeEntity>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("yh-scaner-api/rightsInfo/terminalScan/findDisplayDiscountNoticeInfo")
                .addBody("itemId", itemId)
                .addBody("formNo", formNo)
                .setToJsonType(new TypeToken<ResponseJson<NoticeEntity>>() {}.getType())
                .requestPI();
    }

    //处理通知消息
    public static Observable<ResponseJson<String>> handleNoticeMsg(String itemId, String formNo){
        // The parameter order here is (itemId, formNo), the reverse of findNotificationMsgDetail's
        // (formNo, itemId), so callers must pass them in this order.
        return Request
                .<ResponseJson<String>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("yh-scaner-api/rightsInfo/terminalScan/updateDisplayDiscountNoticeInfo")
                .addBody("itemId", itemId)
                .addBody("formNo", formNo)
                .setToJsonType(new TypeToken<ResponseJson<String>>() {}.getType())
                .requestPI();
    }


    //处理消息
    public static Observable<ResponseJson> handleProcessMsg(String id, String optType,String messageType, String formNo){
        // Uses the raw ResponseJson type, so the data payload is not given a typed shape. All four
        // values are sent under the body names this endpoint reads.
        return Request
                .<ResponseJson>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .url("yh-smp-rest/smpscancodeapi/smpMessage/handelSmpMessage")
                .addBody("id", id)
                .addBody("optType", optType)
                .addBody("messageType", messageType)
                .addBody("formNo", formNo)
                .setToJsonType(new TypeToken<ResponseJson>() {}.getType())
                .requestPI();
    }
}
