/*
 * Holds the confirmation state. The product list comes from the intent's KEY_LIST, and the priced
 * cart from requestOrderInfo. The invoice title and code are each stored in a field and mirrored
 * into a subject that the fragment observes. requestOrderInfo must succeed before submitOderPay,
 * because fillOrderMap reads mOrderCartInfo and mDealerProductInfoList. A response that is not OK
 * becomes an HttpErrorException; failures go to the error stream, and the caller's action is not
 * run.
 */
package com.zenvarix.terminal.app.ui.mine.order;

import com.biz.base.BaseViewModel;
import com.biz.http.HttpErrorException;
import com.biz.util.Lists;
import com.biz.util.Maps;
import com.zenvarix.terminal.app.model.OrderCartModel;
import com.zenvarix.terminal.app.model.OrderModel;
import com.zenvarix.terminal.app.model.entity.DealerProductInfo;
import com.zenvarix.terminal.app.model.entity.OrderCartInfo;
import com.zenvarix.terminal.app.model.entity.OrderCompleteInfo;
import com.zenvarix.terminal.app.model.entity.OrderDetailInfo;
import com.zenvarix.terminal.app.model.entity.ProductInfo;

import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;
import rx.subjects.BehaviorSubject;

class OrderConfirmViewModel extends BaseViewModel {

    private List<ProductInfo> mProductInfoList;
    private List<DealerProductInfo> mDealerProductInfoList;
    private OrderCartInfo mOrderCartInfo;
    private String ticket,ticketNum;
    /**
     * A BehaviorSubject replays its latest value to each new subscriber, so a footer bound later
     * still shows the current value.
     */
    private final BehaviorSubject<String> ticketTitle = BehaviorSubject.create();
    private final BehaviorSubject<String>  ticketCode = BehaviorSubject.create();

    OrderConfirmViewModel(Object object) {
        super(object);
        // The list is read once here; requestOrderInfo and deleteCart both iterate it.
        mProductInfoList = getActivity().getIntent().getParcelableArrayListExtra("KEY_LIST");
    }

    /**
     * This map is reused; fillOrderMap clears it on every submit.
     */
    private Map<String, Object> orderMap = Maps.newHashMap();

    void setTicket(String ticket){
        this.ticket = ticket;
        ticketTitle.onNext(ticket);
    }
    void setTicketNum(String ticketNum){
        this.ticketNum = ticketNum;
        ticketCode.onNext(ticketNum);
    }

    BehaviorSubject<String> getTicketTitle() {
        return ticketTitle;
    }

    BehaviorSubject<String> getTicketCode() {
        return ticketCode;
    }

    /*请求订单信息*/
    void requestOrderInfo(Action1<OrderCartInfo> action1) {
        // Builds one entry per product, each holding productId and quantity. For example, two
        // products give two maps in the request list.
        List<Map<String, Object>> map = Lists.newArrayList();
        for (ProductInfo info:mProductInfoList) {
            Map<String,Object> user = Maps.newHashMap();
            user.put("productId",info.id);
            user.put("quantity",info.purchaseQuantity);
            map.add(user);
        }
        submitRequest(OrderCartModel.orderCartPromotionProducts(map)
                ,data -> {
                    if (!data.isOk()) throw new HttpErrorException(data);
                            // Stored so that fillOrderMap and fillProductItems can build the
                            // payment payload later.
                            mDealerProductInfoList = data.data.dealerRespVos;
                            mOrderCartInfo = data.data;
                            Observable.just(data.data)
                            .subscribe(action1);
                }
                ,throwable -> {
                    error.onNext(getError(throwable));
                    });
    }

    /**
     * 线下付款
     * @param action1 返回订单列表回调
     */
    void submitOderPay(Action1<List<OrderDetailInfo>> action1) {
        fillOrderMap();
        // fillOrderMap has already run, so the request sends the current invoice values and the
        // dealer list with any remarks.
        submitRequest(OrderModel.arrivedPay(orderMap)
                ,data -> {
                    if (!data.isOk()) throw new HttpErrorException(data);
                    // After an OK response, each ordered product is removed from the cart before
                    // the orders are handed back.
                    deleteCart();
                    Observable.just(data.data.orderVo)
                    .subscribe(action1); }
                ,throwable -> error.onNext(getError(throwable)));
    }

    private void fillOrderMap() {
        // The discount and voucher fields are sent as fixed zeros, the remark as an empty string,
        // and paymentType as "1".
        orderMap.clear();
        fillProductItems();
        orderMap.put("orderAmount",mOrderCartInfo.orderAmount);// 订单总计金额
        orderMap.put("freeAmount",0);
        orderMap.put("voucherOffsetAmount",0); // 抵用劵抵消的金额
        orderMap.put("description","");//订单备注
        orderMap.put("voucherTypeId",0);// 抵消的抵用劵Id
        orderMap.put("voucherCount",0); // 抵用劵抵消的数量
        orderMap.put("payAmount",mOrderCartInfo.payAmount); // 实际支付总金额
        orderMap.put("ticket",ticket); //发票抬头
        orderMap.put("ticketCode",ticketNum); //发票号码
        orderMap.put("paymentType", "1"); // 1货到付款
        orderMap.put("yhOrderSubVos", mDealerProductInfoList);
    }

    private void fillProductItems(){
        // Writes id into commodityId and purchaseQuantity into quantity on each product. They are
        // changed in place, inside the same list that is sent as yhOrderSubVos.
        for (DealerProductInfo dealerProductInfo:mDealerProductInfoList) {
            for (ProductInfo info:dealerProductInfo.productRespVos) {
                info.commodityId = info.id;
                info.quantity = info.purchaseQuantity;
            }
        }
    }

    public void deleteCart() {
        for (ProductInfo info:mProductInfoList) {
            // Calls setCart with -1 for each product from the intent. Each call's result and error
            // are ignored.
            submitRequest(OrderCartModel.setCart(info.id , -1),e->{},t->{});
        }
    }
}
