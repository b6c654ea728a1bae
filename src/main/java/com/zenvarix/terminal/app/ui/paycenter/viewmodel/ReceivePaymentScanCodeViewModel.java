/*
 * Starts two payments for an order and exposes each raw response through its own LiveData.
 * paymentByPayCode uses a scanned pay code, and icbcPaymentByPayCode uses the order code alone.
 * fromTag records the opening screen using the FROM_TAG_ constants and defaults to the order-code
 * screen.
 */
package com.zenvarix.terminal.app.ui.paycenter.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.biz.http.ResponseJson;
import com.zenvarix.terminal.app.ui.base.BaseLiveViewModel;
import com.zenvarix.terminal.app.ui.paycenter.PayCenterModel;
import com.zenvarix.terminal.app.ui.paycenter.entity.CodePayResultEntity;

public class ReceivePaymentScanCodeViewModel extends BaseLiveViewModel {

    public static final String FROM_TAG_ORDER_LIST = "orderList";
    public static final String FROM_TAG_ORDER_CODE = "orderCode";
    public String fromTag = FROM_TAG_ORDER_CODE;

    /**
     * Both holders receive the whole response whether it is OK or not, so observers must check
     * success themselves.
     */
    public MutableLiveData<ResponseJson<CodePayResultEntity>> payment = new MutableLiveData<>();
    public MutableLiveData<ResponseJson<CodePayResultEntity>> icbcPayment = new MutableLiveData<>();

    /**
     * The fixed "0" is passed as the third argument on every call. Only a result callback is
     * given, so no error handler is set here.
     */
    public void paymentByPayCode(String orderCode, String payCode) {
        submitRequest(PayCenterModel.paymentByPayCode(orderCode, payCode, "0"),
                result -> {
                    payment.postValue(result);
                }
        );
    }

    /**
     * Posts to icbcPayment, keeping this result apart from the pay-code payment.
     */
    public void icbcPaymentByPayCode(String orderCode) {
        submitRequest(PayCenterModel.icbcPaymentByPayCode(orderCode),
                result -> {
                    icbcPayment.postValue(result);
                }
        );
    }

}
