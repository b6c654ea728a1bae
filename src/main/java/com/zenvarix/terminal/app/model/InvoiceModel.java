/*
 * Wraps four invoice endpoints. Each is a POST whose URL comes from a string resource and whose
 * reply is parsed into ResponseJson<InvoiceList>. Every call reads the current user's smpAccount
 * twice, once as the request's userId and once as a userId body field. UserModel must therefore
 * already hold user info before any of these is called.
 */
package com.zenvarix.terminal.app.model;

import com.biz.http.Request;
import com.biz.http.ResponseJson;
import com.biz.http.RestMethodEnum;
import com.google.gson.reflect.TypeToken;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.model.entity.InvoiceList;

import rx.Observable;

public class InvoiceModel {

    //发票列表
    public static Observable<ResponseJson<InvoiceList>> invoiceList() {
        return Request.<ResponseJson<InvoiceList>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .userId(UserModel.getInstance().getUserInfo().smpAccount)
                .addBody("userId", UserModel.getInstance().getUserInfo().smpAccount)
                .url(R.string.api_invoice_list)
                .setToJsonType(new TypeToken<ResponseJson<InvoiceList>>() {
                }.getType()).requestPI();
    }

    //新增或编辑发票
    public static Observable<ResponseJson<InvoiceList>> addOrEditInvoice(String title, String ticketCode, String id) {
        // defaultDetail is always sent as 1, whatever the caller wants. title, ticketCode and id
        // are passed through as given, with no check here for null or empty values. Both adding
        // and editing use this one call and URL, and they differ only in the id sent.
        return Request.<ResponseJson<InvoiceList>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .userId(UserModel.getInstance().getUserInfo().smpAccount)
                .addBody("title", title)
                .addBody("ticketCode", ticketCode)
                .addBody("defaultDetail", 1)
                .addBody("id", id)
                .addBody("userId", UserModel.getInstance().getUserInfo().smpAccount)
                .url(R.string.api_invoice_add)
                .setToJsonType(new TypeToken<ResponseJson<InvoiceList>>() {
                }.getType()).requestPI();
    }

    //删除发票
    public static Observable<ResponseJson<InvoiceList>> deleteInvoice(String id) {
        // Only the invoice id and the user go in the body. The reply type matches invoiceList, so
        // callers can read the result the same way.
        return Request.<ResponseJson<InvoiceList>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .userId(UserModel.getInstance().getUserInfo().smpAccount)
                .addBody("id", id)
                .addBody("userId", UserModel.getInstance().getUserInfo().smpAccount)
                .url(R.string.api_invoice_delete)
                .setToJsonType(new TypeToken<ResponseJson<InvoiceList>>() {
                }.getType()).requestPI();
    }

    //更改默认发票
    public static Observable<ResponseJson<InvoiceList>> changeDefault(String id) {
        // Sends the same id and userId fields as deleteInvoice, but to the change-default resource
        // URL.
        return Request.<ResponseJson<InvoiceList>>builder()
                .restMethod(RestMethodEnum.REST_POST)
                .userId(UserModel.getInstance().getUserInfo().smpAccount)
                .addBody("id", id)
                .addBody("userId", UserModel.getInstance().getUserInfo().smpAccount)
                .url(R.string.api_invoice_change_default)
                .setToJsonType(new TypeToken<ResponseJson<InvoiceList>>() {
                }.getType()).requestPI();
    }
}
