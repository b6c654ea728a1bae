/*
 * Builds and submits a new order from the boxes chosen across product types, and runs the
 * pre-order checks: payment-sign lookup, a sign check for a total amount, and a box price check.
 * The state shared between calls is orderProductBoxListEntity, which saveOrder fills and
 * serializes to JSON. fromTag records which flow opened the screen, using the TAG_ constants.
 * Results reach callbacks, and failures go to sendError, except isSuccessSign, which reports
 * failure through its own result object.
 */
package com.zenvarix.terminal.app.ui.paycenter.viewmodel;

import android.text.TextUtils;

import com.biz.util.GsonUtil;
import com.zenvarix.terminal.app.ui.base.BaseLiveViewModel;
import com.zenvarix.terminal.app.ui.paycenter.PayCenterModel;
import com.zenvarix.terminal.app.ui.paycenter.entity.BoxCodeListEntity;
import com.zenvarix.terminal.app.ui.paycenter.entity.OrderProductBoxListEntity;
import com.zenvarix.terminal.app.ui.paycenter.entity.PaymentSignEntity;
import com.zenvarix.terminal.app.ui.paycenter.entity.ProductBoxListEntity;
import com.zenvarix.terminal.app.ui.paycenter.entity.SuccessSign;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class CreateOrderDetailViewModel extends BaseLiveViewModel {

    /**
     * The TAG_ values are meant for fromTag. The default is TAG_CREAT.
     */
    public static final String TAG_CREAT = "create";
    public static final String TAG_ORDERLIST = "orderList";
    public static final String TAG_RECREAT = "reCreate";

    public static final String FLAG_DEL_BOX_CODE_FLAG = "delBoxCode";
    public static final String FLAG_UPDATE_PRICE = "updatePrice";

    /**
     * Reused across saveOrder calls. Fields that saveOrder does not set keep their earlier values
     * and are serialized with the rest.
     */
    public OrderProductBoxListEntity orderProductBoxListEntity = new OrderProductBoxListEntity();
    public String fromTag = TAG_CREAT;

    /**
     * Flattens every product type's orderBoxList into one list. For example, two types holding 3
     * and 2 boxes give a 5-entry orderBoxList. A null productTypeList, or a null orderBoxList
     * inside it, throws before any request is made.
     */
    public void saveOrder(String payAccountId, String orderPayType, List<ProductBoxListEntity> productTypeList, Action1<String> action) {
        orderProductBoxListEntity.payAccountId = payAccountId;
        orderProductBoxListEntity.orderType = orderPayType;
        // A fresh list on each call keeps boxes from an earlier save from being sent again.
        orderProductBoxListEntity.orderBoxList = new ArrayList<>();
        for (int i = 0; i < productTypeList.size(); i++) {
            orderProductBoxListEntity.orderBoxList.addAll(productTypeList.get(i).orderBoxList);

        }
        // The entity is serialized to JSON only after all fields are set, so the request carries
        // this call's account, order type and boxes.
        submitRequest(PayCenterModel.saveOrder(GsonUtil.toJson(orderProductBoxListEntity)),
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
     * enableStatus is passed straight to the model, and the sign list is delivered on an OK
     * response.
     */
    public void paymentSign(int enableStatus, Action1<List<PaymentSignEntity>> action) {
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
     * Always answers through the action on a response and never through sendError. flag is true
     * only when the response is OK and its data is empty. Any other case, such as an OK response
     * carrying data, gives flag false with msg and weixinMsg copied from the response.
     */
    public void isSuccessSign(BigDecimal totalAmount, Action1<SuccessSign> action) {
        submitRequest(PayCenterModel.isSuccessSign(totalAmount),
                result -> {
                    if (result.isOk() && TextUtils.isEmpty(result.data)) {
                        SuccessSign successSign = new SuccessSign();
                        successSign.flag = true;
                        action.call(successSign);
                    } else {
                        SuccessSign successSign = new SuccessSign();
                        successSign.flag = false;
                        successSign.msg = result.msg;
                        successSign.weixinMsg = result.data;
                        action.call(successSign);
                    }
                }, throwable -> {
                    sendError(throwable.getMessage());
                });
    }


    /**
     * The box list is wrapped in a BoxCodeListEntity and sent as JSON. The action receives the
     * checked BoxCodeListEntity from the response.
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
