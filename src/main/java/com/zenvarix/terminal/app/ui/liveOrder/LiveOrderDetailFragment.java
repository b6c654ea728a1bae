/*
 * Shows one live order and the barcodes scanned for it, and in detail mode submits those scans.
 * onViewCreated reads from the intent the order, a mode flag and, in detail mode only, the scan
 * entries and two coordinates. It then fills the order fields, binds the barcode list and starts
 * observing the save result. In preview mode the barcodes come from the order's first detail line
 * and the confirm button is hidden. In detail mode they come from the passed scan entries, and the
 * button sends those entries and the coordinates to the view model. A true save result posts the
 * order on EventBus and closes the screen.
 */
package com.zenvarix.terminal.app.ui.liveOrder;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.util.ToastUtils;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.CommonAdapter;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/** 直播订单扫码 */
public class LiveOrderDetailFragment extends BaseLiveDataFragment<LiveOrderViewModel> {

    /**
     * Filled in onViewCreated before initList passes it to the adapter.
     */
    private final ArrayList<String> mScanStringList = new ArrayList<>();
    private LiveOrderListEntity mData;
    /**
     * Entries sent on confirm: an empty new list in preview mode, or the list passed in the intent
     * in detail mode.
     */
    private ArrayList<LiveOrderScanEntity.ScanEntity> mScanEntityList;
    private boolean isShow= false;
    /**
     * Passed to saveScanProduct; read from the intent only in detail mode, so they stay 0 in
     * preview mode.
     */
    private double lat,lon;
    /**
     * First detail line of the order, set by initView; it stays null when the order has no detail
     * lines, and the confirm handler checks for that before submitting.
     */
    private LiveOrderListEntity.OrderDetailVOS product;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Runs before onViewCreated, which observes mViewModel and wires the confirm click that
        // calls it.
        initViewModel(LiveOrderViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_live_order_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("订单详情");
        // 取出订单详情数据
        mData = getIntent().getParcelableExtra("KEY_DATA");

        // true 订单预览  false 订单详情
        isShow = getIntent().getBooleanExtra("KEY_BOOLEAN", false);

        if (isShow) {  //订单预览
            mScanEntityList=new ArrayList<>();

            // Only the first detail line's barcodes are listed; an order with no lines leaves the
            // list empty.
            if (mData.getOrderDetailVOS()!=null&&mData.getOrderDetailVOS().size()>0) {
                List<String> barcodes = mData.getOrderDetailVOS().get(0).getBarcodes();
                mScanStringList.addAll(barcodes);
            }
        } else {

            // 取出装有扫码数据的list集合
            mScanEntityList = getIntent().getParcelableArrayListExtra("KEY_LIST");
            // Copies only each entry's barcode text for display, while mScanEntityList keeps the
            // full entries for submission.
            for (LiveOrderScanEntity.ScanEntity item : mScanEntityList) {
                mScanStringList.add(item.getBarcode());
            }

            // A missing extra defaults to 0.
            lat = getIntent().getDoubleExtra("KEY1", 0);
            lon = getIntent().getDoubleExtra("KEY2", 0);
        }


        /** 订单信息 */
        initView(view);

        /** 扫码输出 */
        initList(view);

        /** 订单提交 */
        initData();

    }

    private void initData() {
        // Every emission hides the progress indicator, but only a non-null true posts the order on
        // EventBus, shows the success toast and finishes; false or null leaves the screen open so
        // the user can retry.
        mViewModel.saveScanLiveData.observe(this, aBoolean -> {
            setProgressVisible(false);
            if (aBoolean != null && aBoolean) {
                EventBus.getDefault().post(mData);
                ToastUtils.showLong(getActivity(), "出库成功");
                finish();
            }
        });
    }

    /** 扫码列表 */
    private void initList(View view) {
        RecyclerView rv_code = view.findViewById(R.id.rv_code);
        rv_code.setLayoutManager(new LinearLayoutManager(getContext()));

        CommonAdapter<String> adapter =
                new CommonAdapter<>(R.layout.item_live_scan_code, (helper, item) ->
                helper.setText(R.id.text, item));

        rv_code.setAdapter(adapter);
        adapter.setNewData(mScanStringList);
    }

    /** 初始化数据 */
    private void initView(View view) {
        setViewData(view, R.id.content1, mData.getOrderCode());
        setViewData(view, R.id.tv_status, mData.getOrderStatusText());

        if (mData.getOrderDetailVOS()!=null&&mData.getOrderDetailVOS().size()>0) {
            product = mData.getOrderDetailVOS().get(0);

            setViewData(view, R.id.content2, product.getProductName());
            setViewData(view, R.id.content3, product.getProductCode());
            // An int plus a String concatenates, so a count of 3 with unit "box" shows "3box".
            setViewData(view, R.id.content11, product.getProductNum()+product.getBasicUnitName());
        }
        // Visibility depends on dealerCode while the text shown is dealerName; a null or empty
        // code hides the view.
        if (!TextUtils.isEmpty(mData.getDealerCode())) {
            setViewData(view, R.id.content4, mData.getDealerName());
            setGone(view, R.id.content4, true);
        } else {
            setGone(view, R.id.content4, false);
        }
        setViewData(view, R.id.content5, mData.getRecvName());
        setViewData(view, R.id.content6, mData.getRecvPhone());
        setViewData(view, R.id.content7, mData.getRecvAddress());
        setViewData(view, R.id.content8, mData.getCreateTime());
        // Doubles print in Java's default form, so 5 shows as "5.0元" and an amount of 12.5 as
        // "¥12.5".
        setViewData(view, R.id.content9, mData.getDiscountAmount() + "元");
        setViewData(view, R.id.content10, "¥" + mData.getAmount());

        // true 订单预览  false 订单详情
        TextView tv_confirm = view.findViewById(R.id.tv_confirm);
        if (isShow) {
            tv_confirm.setVisibility(View.GONE);
        } else {
            tv_confirm.setVisibility(View.VISIBLE);
            // Submits the order code with the full scan entries, not the display strings, and
            // shows progress until the observer set up in initData receives the result.
            tv_confirm.setOnClickListener(v -> {
                if (product == null) {
                    ToastUtils.showLong(getActivity(),"订单没有产品信息，无法提交扫码产品");
                    return;
                }

                LiveOrderScanEntity entity = new LiveOrderScanEntity(mData.getOrderCode(), mScanEntityList);
                setProgressVisible(true);
                mViewModel.saveScanProduct(entity,lat,lon);
            });
        }
    }

    /**
     * Expects control to identify a TextView in the inflated layout.
     */
    private void setViewData(View view, int control, String content) {
        TextView textView = view.findViewById(control);
        textView.setText(content);
    }

    /**
     * true makes the view VISIBLE and false makes it GONE, so it also stops taking space.
     */
    private void setGone(View view, int control, boolean isVisible) {
        View view1 = view.findViewById(control);
        view1.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }
}
