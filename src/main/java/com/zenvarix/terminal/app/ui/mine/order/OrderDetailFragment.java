/*
 * Shows one order's details. onAttach creates the view model, which reads the order id from the
 * intent. onViewCreated looks up every view and then requests the detail. On success the callback
 * fills the code, status, amounts, consignee, note, invoice lines and payment way. It also sets
 * the order's item list on a RecyclerView with OrderProductAdapter. Nothing in this screen sends
 * changes back.
 */
package com.zenvarix.terminal.app.ui.mine.order;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.base.BaseFragment;
import com.biz.util.PriceUtil;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.model.entity.OrderDetailInfo;
import com.zenvarix.terminal.app.model.entity.ProductInfo;

import java.util.List;

public class OrderDetailFragment extends BaseFragment {

    //订单编号 `order_code`,订单状态 `status`, 订单实付金额 `pay_amount` ,收货人姓名 `buyer_name` , 收货人手机号`buyer_mobile`, 收货人详细地址`buyer_address`
    private TextView tvOrderNum, tvOrderStatus, tvOrderAmount, tvConsigneeName, tvConsigneeTel, tvConsigneeAddress;
    private TextView tvOrderNote, tvInvoiceText, tvInvoiceNum, tvPayWay, tvPriceAll;

    private RecyclerView mDealerRecyclerView;
    private OrderDetailViewModel mViewModel;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Created in onAttach, so the id is read from the intent before onViewCreated issues the
        // request.
        initViewModel(mViewModel = new OrderDetailViewModel(getActivity()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order_detail_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.text_order_detail);
        tvOrderNum = findViewById(R.id.tv_order_num);
        tvOrderStatus = findViewById(R.id.tv_order_status);
        tvOrderAmount = findViewById(R.id.tv_order_amount);

        tvConsigneeName = findViewById(R.id.tv_consignee_name);
        tvConsigneeTel = findViewById(R.id.tv_consignee_tel);
        tvConsigneeAddress = findViewById(R.id.address);
        tvOrderNote = findViewById(R.id.order_note);
        tvInvoiceNum = findViewById(R.id.tv_invoice_num);
        tvInvoiceText = findViewById(R.id.tv_invoice_text);
        tvPayWay = findViewById(R.id.tv_pay_way);
        tvPriceAll = findViewById(R.id.tv_price_all);

        mDealerRecyclerView = findViewById(R.id.list);

        // Every view is looked up before this call because the callback writes into all of them.
        mViewModel.requestOrderDetail(data -> {
                    tvOrderNum.setText(getString(R.string.text_order_code,data.orderCode));
                    tvOrderStatus.setText(data.statusName);
                    tvOrderAmount.setText(PriceUtil.formatRMB(data.payAmount));
                    tvConsigneeName.setText(data.buyerName);
                    tvConsigneeTel.setText(data.buyerMobile);
                    tvConsigneeAddress.setText(data.buyerAddress);
                    tvOrderNote.setText(data.description);
                    // An empty or null invoice title or code shows "无" after its label. Otherwise
                    // the stored value is shown.
                    tvInvoiceText.setText(getString(R.string.text_invoice_title_) + (TextUtils.isEmpty(data.ticket) ? "无" : data.ticket));
                    tvInvoiceNum.setText(getString(R.string.text_invoice_code_) + (!TextUtils.isEmpty(data.ticketcode) ? data.ticketcode : "无"));
                    // The payment way is always shown as offline payment, whatever the order data
                    // holds.
                    tvPayWay.setText("线下支付");//付款方式
                    tvPriceAll.setText(PriceUtil.formatRMB(data.orderAmount));//全部合计
                    fillProductList(data.items);
                });
    }

    /**
     * Lists the order's own items directly, with no grouping by dealer.
     */
    private void fillProductList(List<ProductInfo> list) {
        mDealerRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mDealerRecyclerView.setAdapter(new OrderProductAdapter(list));
    }
}
