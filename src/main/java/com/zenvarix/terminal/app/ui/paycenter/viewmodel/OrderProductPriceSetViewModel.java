/*
 * Checks the prices of the chosen boxes before an order is made, delivering the checked list to a
 * callback and sending failures to sendError. fromTag and reCreateAdditionalData hold context from
 * the screen that opened this one.
 */
package com.zenvarix.terminal.app.ui.paycenter.viewmodel;

import com.biz.util.GsonUtil;
import com.zenvarix.terminal.app.ui.base.BaseLiveViewModel;
import com.zenvarix.terminal.app.ui.paycenter.PayCenterModel;
import com.zenvarix.terminal.app.ui.paycenter.entity.BoxCodeListEntity;
import com.zenvarix.terminal.app.ui.paycenter.entity.ProductBoxListEntity;
import com.zenvarix.terminal.app.ui.paycenter.entity.ReCreateAdditionalData;

import java.util.List;

import rx.functions.Action1;

public class OrderProductPriceSetViewModel extends BaseLiveViewModel {

    public String fromTag;//from 哪个页面进入的
    public ReCreateAdditionalData reCreateAdditionalData = new ReCreateAdditionalData();

    public OrderProductPriceSetViewModel() {
    }

    /**
     * Wraps the list in a new BoxCodeListEntity and serializes it with GsonUtil, so the server
     * receives an object holding productBoxList rather than a bare array. An OK response delivers
     * the checked BoxCodeListEntity, a non-OK result goes whole to sendError, and a thrown error
     * goes by message.
     */
    public void boxPriceCheck(List<ProductBoxListEntity> productBoxList, Action1<BoxCodeListEntity> action) {
        BoxCodeListEntity boxCodeListEntity = new BoxCodeListEntity();
        boxCodeListEntity.productBoxList = productBoxList;
        submitRequest(PayCenterModel.boxPriceCheck(GsonUtil.toJson(boxCodeListEntity)),
                result -> {
                    if (result.isOk()) {
                        action.call(result.data);
                    } else {
                        sendError(result);
                    }
                }, throwable -> {
                    sendError(throwable.getMessage());
                });
    }
}
