/*
 * Backs the pay-center home: it loads the total amount, checks the terminal's position, lists
 * payment signs and toggles a sign's enable status. Each method reports OK data to a callback and
 * failures to sendError. Some methods also call back on failure so the screen can react.
 */
package com.zenvarix.terminal.app.ui.paycenter.viewmodel;

import com.zenvarix.terminal.app.ui.base.BaseLiveViewModel;
import com.zenvarix.terminal.app.ui.paycenter.PayCenterModel;
import com.zenvarix.terminal.app.ui.paycenter.entity.PaymentSignEntity;
import com.zenvarix.terminal.app.ui.paycenter.entity.TotalAmountEntity;

import java.util.List;

import rx.functions.Action1;
import rx.functions.Action2;

public class PayCenterViewModel extends BaseLiveViewModel {

    public String latitude;
    public String longitude;

    /**
     * On a non-OK response actionReload gets true after the error is sent, so the screen can offer
     * a reload. A thrown error sends only the message and does not call actionReload.
     */
    public void getTotalAmountEntity(Action1<TotalAmountEntity> action, Action1<Boolean> actionReload) {
        submitRequest(PayCenterModel.getTotalAmount(),
                result -> {
                    if (result.isOk()) {
                        action.call(result.data);
                    } else {
                        sendError(result);
                        actionReload.call(true);
                    }
                }, throwable -> {
                    sendError(throwable.getMessage());
                });

    }

    /**
     * The coordinates come from the parameters. The action is called for both outcomes, with true
     * or false and the response message, and a non-OK result is also sent to sendError first.
     */
    public void checkTerminalPosition(String latitude, String longitude, Action2<Boolean, String> action) {
        submitRequest(PayCenterModel.checkTerminalPosition(latitude, longitude),
                result -> {
                    if (result.isOk()) {
                        action.call(true, result.msg);
                    } else {
                        sendError(result);
                        action.call(false, result.msg);
                    }
                }, throwable -> {
                    sendError(throwable.getMessage());
                });

    }

    /**
     * enableStatus is boxed here and passed unchanged to the model.
     */
    public void paymentSign(Integer enableStatus, Action1<List<PaymentSignEntity>> action) {
        submitRequest(PayCenterModel.paymentSign(enableStatus),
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

    /**
     * The action only ever receives true, after an OK response. Failures reach the caller through
     * sendError alone.
     */
    public void updateSignEnableStatus( int id, Action1<Boolean> action) {
        submitRequest(PayCenterModel.updateSignEnableStatus(id),
                result -> {
                    if (result.isOk()) {
                        action.call(true);
                    } else {
                        sendError(result);
                    }
                }, throwable -> {
                    sendError(throwable.getMessage());
                });
    }
}
