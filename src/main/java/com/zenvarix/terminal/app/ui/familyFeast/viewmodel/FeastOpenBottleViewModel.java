/*
 * Fetches the records of bottles opened for a banquet order and hands the raw response to the
 * caller.
 */
package com.zenvarix.terminal.app.ui.familyFeast.viewmodel;

import com.biz.base.BaseViewModel;
import com.biz.http.ResponseJson;
import com.zenvarix.terminal.app.ui.familyFeast.model.FamilyFeastModel;

import rx.functions.Action1;

public class FeastOpenBottleViewModel extends BaseViewModel {

    public FeastOpenBottleViewModel(Object activity) {
        super(activity);
    }

    /**
     * 已开酒列表
     */
    public void findOpenBottleList(String orderNo, Action1<ResponseJson> callback) {
        // Failed responses reach the callback too; only thrown errors go to sendError.
        submitRequest(FamilyFeastModel.findOpenBottleRecords(orderNo),r -> callback.call(r),t -> sendError(t.getMessage()));
    }
}
