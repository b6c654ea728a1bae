/*
 * Shows one integrated-sale order in detail: receiver, order number, status, total and a product
 * list, which come either from an order passed in the launching intent or from a ViewModel lookup
 * by order number. When an order object is passed, a bottom bar offers exactly one path: scan-out
 * if any product has productAttribute set, or a direct save otherwise. A finished save posts a
 * RefreshEvent so subscribed list screens reload, then closes this screen. The fragment also
 * closes itself whenever a RefreshEvent reaches it.
 */
package com.zenvarix.terminal.app.ui.integrateSale;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biz.util.IntentBuilder;
import com.biz.util.RxUtil;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.CommonAdapter;
import com.zenvarix.terminal.app.model.event.RefreshEvent;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;
import com.zenvarix.terminal.app.ui.integrateSale.entity.OrderDetailInfo;
import com.zenvarix.terminal.app.ui.integrateSale.entity.OrderInfoVO;
import com.zenvarix.terminal.app.ui.integrateSale.viewmodel.IntegrateViewModel;
import com.zenvarix.terminal.app.util.GlideUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class IntegrateOrderDetailFragment extends BaseLiveDataFragment<IntegrateViewModel> {

    private String orderNo;
    private String orderStatus;
    private int orderType = -1;

    private TextView tvAddr;
    private TextView tvName;
    private TextView tvPhone;
    private TextView tvOrderNo;
    private TextView tvTotalPice;
    private RecyclerView recyclerOrder;
    private CommonAdapter mAdapter;

    private TextView tvNoScanExp;
    private TextView tvScanExp;
    private TextView tvOrderType;
    private LinearLayout llBottom;

    /**
     * Holds the order passed in under KEY_ORDER_DATA or, after a lookup, the fetched order, and is
     * what the scan button forwards to the scan screen.
     */
    private OrderDetailInfo mOrderDetailInfo;
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Extras are read in onAttach because initView and onViewCreated later branch on whether
        // mOrderDetailInfo was supplied.
        orderNo = getIntent().getStringExtra("KEY_ORDER_NO");
        orderStatus = getIntent().getStringExtra("KEY_ORDER_STATUS");
        mOrderDetailInfo = getIntent().getParcelableExtra("KEY_ORDER_DATA");
        initViewModel(IntegrateViewModel.class);
        // Registration is undone in onDestroyView, so subscription lasts from attach until the
        // view is destroyed.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_integrate_order_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.text_order_detail);

        initView(view);
        // Only a missing passed-in order triggers a lookup by orderNo; with one present the screen
        // fills at once and no request is made.
        if(mOrderDetailInfo ==null){
            initData();
        }else{
            initViewValue(mOrderDetailInfo);
        }
        setListener();


        // Lookup result: hides the progress shown by initData, keeps the order for the scan button
        // and fills the views.
        mViewModel.getOrderInfoDetail.observe(this,orderDetailInfo -> {
            setProgressVisible(false);
            mOrderDetailInfo = orderDetailInfo;
            initViewValue(orderDetailInfo);
        });

        // Save result: the posted RefreshEvent reaches every registered subscriber, including the
        // order list pages, which go back to page 1.
        mViewModel.getsaveCode.observe(this,message -> {
            setProgressVisible(false);
            EventBus.getDefault().post(new RefreshEvent());
            finish();
        });
    }

    /**
     * Depends on initView having run, since the text views and mAdapter are assigned there.
     */
    private void initViewValue(OrderDetailInfo orderDetailInfo){
        tvAddr.setText(orderDetailInfo.getReceiverDetailedAddress());
        tvName.setText(orderDetailInfo.getReceiverName());
        tvPhone.setText(orderDetailInfo.getReceiverPhone());
        tvOrderNo.setText(orderDetailInfo.getOrderNumber());
        tvOrderType.setText(orderDetailInfo.getOrderStatusDesc());
        tvTotalPice.setText(orderDetailInfo.getOrderTotalPrice());
        mAdapter.setNewData(orderDetailInfo.getInfoVos());
    }

    private void initData() {
        setProgressVisible(true);
        mViewModel.getOrderDetail(orderNo);
    }

    private void initView(View view) {
        tvAddr = view.findViewById(R.id.tv_self_pick_content);
        tvName = view.findViewById(R.id.tv_receiver_content);
        tvPhone = view.findViewById(R.id.tv_receiver_phone_content);
        tvOrderNo = view.findViewById(R.id.tv_order_no);
        tvOrderType = view.findViewById(R.id.tv_order_type);
        tvTotalPice = view.findViewById(R.id.tv_total);
        recyclerOrder = view.findViewById(R.id.recyclerView);

        tvScanExp = view.findViewById(R.id.tv_scan_exp);
        tvNoScanExp = view.findViewById(R.id.tv_no_scan_exp);
        llBottom = view.findViewById(R.id.ll_bottom);
        // The bottom bar is made visible only for a passed-in order, so after a lookup it keeps
        // its layout default; exactly one of the two buttons is hidden.
        if(mOrderDetailInfo !=null){
            llBottom.setVisibility(View.VISIBLE);
            if(isDigitizeOrder(mOrderDetailInfo.getInfoVos()))
            {
                tvNoScanExp.setVisibility(View.GONE);
            }else{
                tvScanExp.setVisibility(View.GONE);
            }
        }

        mAdapter = new CommonAdapter<OrderInfoVO>(R.layout.item_integrate_order_item, (helper, item) -> {
            GlideUtils.getInstance().displayImage(getContext(),item.getProductMainImage(),((ImageView) helper.getView(R.id.icon)));
            helper.setText(R.id.tv_product_name, item.getProductName())
                    .setText(R.id.tv_price_content, item.getPrice())
                    .setText(R.id.tv_specification, item.getSpecification())
                    .setText(R.id.tv_number,item.getShopNum());
        });

        recyclerOrder.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerOrder.setAdapter(mAdapter);
    }

    /**
     * Stops at the first product whose productAttribute is true; an empty list yields false, e.g.
     * attributes [false, true, false] give true after two checks.
     */
    private boolean isDigitizeOrder(List<OrderInfoVO> productList){
        boolean isDigitize = false;
        for(OrderInfoVO orderInfoVO :productList){
            if(orderInfoVO.productAttribute){
                return true;
            }
        }

        return isDigitize;
    }

    private void setListener() {

        // Saves without scanning, using the order number from the intent; the result arrives
        // through the getsaveCode observer.
        bindUi(RxUtil.click(tvNoScanExp), v -> {
            mViewModel.notDigitizeSave(orderNo);
        });

        // Opens the scan screen with the whole order object rather than only its number.
        bindUi(RxUtil.click(tvScanExp), v -> {
            IntentBuilder.Builder()
                    .putExtra("KEY_TITLE", "扫码出库")
                    .putExtra("KEY_DATA", mOrderDetailInfo)
                    .startParentActivity(getBaseActivity(), IntegrateScanFragment.class);
        });
    }

    /**
     * Any RefreshEvent closes this screen, including one it posted itself after a save.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishEvent(RefreshEvent event) {
        finish();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
