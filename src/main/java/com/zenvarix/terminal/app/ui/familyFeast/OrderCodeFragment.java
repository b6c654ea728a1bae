/*
 * Displays one order's code page. The order code is read from the host activity's intent extra
 * "KEY" and passed to OrderCodeViewModel.getOrderMess. The returned OrderInfoEntity fills the
 * order number, time, amount, reward, remark, first product name and a QR image decoded from
 * Base64. The remark and reward rows are hidden when their text is empty. Views must be bound by
 * initView before the request is sent, because the callback writes straight to them. Pressing back
 * posts an OnlinePayEvent and finishes the host instead of taking the default back action.
 */
package com.zenvarix.terminal.app.ui.familyFeast;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.biz.base.FragmentBackHelper;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;
import com.zenvarix.terminal.app.ui.familyFeast.entity.OrderInfoEntity;
import com.zenvarix.terminal.app.ui.familyFeast.event.OnlinePayEvent;
import com.zenvarix.terminal.app.ui.familyFeast.viewmodel.OrderCodeViewModel;
import com.zenvarix.terminal.app.util.Base64Utils;
import com.zenvarix.terminal.app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * FragmentBackHelper lets the host pass back presses to onBackPressed below.
 */
public class OrderCodeFragment extends BaseLiveDataFragment<OrderCodeViewModel> implements FragmentBackHelper  {

    private TextView mOrderNoTv;
    private TextView mOrderTimeTv;
    private LinearLayout mOrderProductLl;
    private TextView mOrderProductTv;
    private TextView mOrderTotalAmountTv;
    private TextView mOrderRewardTv;
    private RelativeLayout mOrderRewardRl;
    private TextView mRemarkTv;
    private RelativeLayout mRemarkRl;
    private ImageView mOrderQrCodeIv;
    private TextView mCheckPayTypeTv;
    private String mOrderCode;
    /**
     * Starts empty and is replaced by the response's own product name list, not a copy of it.
     */
    private List<String> mProductNameList = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The view model is obtained with this class's name as its key.
        initViewModel(OrderCodeViewModel.class, getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_family_feast_order_code, container, false);
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("订单码");
        // initView runs before getIntentData so that the view fields are set before the request
        // callback can use them.
        initView(view);
        setListener();
        getIntentData();
        EventBus.getDefault().register(this);
    }

    private void initView(View view) {
        mOrderNoTv = view.findViewById(R.id.tv_order_no);
        mOrderTimeTv = view.findViewById(R.id.tv_order_time);
        mOrderProductLl = view.findViewById(R.id.ll_order_product);
        mOrderProductTv = view.findViewById(R.id.tv_order_product);
        mOrderTotalAmountTv = view.findViewById(R.id.tv_order_total_amount);
        mOrderRewardTv = view.findViewById(R.id.tv_order_reward);
        mOrderRewardRl = view.findViewById(R.id.ll_order_reward);
        mRemarkTv = view.findViewById(R.id.tv_remark);
        mRemarkRl = view.findViewById(R.id.rl_remark);
        mOrderQrCodeIv = view.findViewById(R.id.iv_order_code);
        mCheckPayTypeTv = view.findViewById(R.id.tv_check_pay_type);
    }

    private void setListener() {
    }

    private void getIntentData() {
        mOrderCode = getActivity().getIntent().getStringExtra("KEY");
        mViewModel.getOrderMess(mOrderCode, orderInfo -> {
            // The progress indicator is hidden whatever the result. When orderInfo is null, the
            // views keep the contents the layout gave them.
            setProgressVisible(false);
            if (orderInfo != null) {
                setData(orderInfo);
            }
        });

    }

    private void setData(OrderInfoEntity orderInfoEntity) {
        mOrderNoTv.setText(StringUtils.getValue(orderInfoEntity.orderNo));
        mOrderTimeTv.setText(StringUtils.getValue(orderInfoEntity.orderDate));
        // The "¥" prefix is added in front of whatever StringUtils.getValue returns for
        // totalAmount.
        mOrderTotalAmountTv.setText("¥" + StringUtils.getValue(orderInfoEntity.totalAmount));
        mOrderRewardTv.setText(StringUtils.getValue(orderInfoEntity.totalRewardDesc));
        mRemarkTv.setText(StringUtils.getValue(orderInfoEntity.remark));
        // Decoding is tried only for a non-empty string. If Base64Utils returns null, the image
        // view is left unchanged.
        if (!TextUtils.isEmpty(orderInfoEntity.orderQrCode)) {
            Bitmap bitmap = Base64Utils.getImage(orderInfoEntity.orderQrCode);
            if (bitmap != null) {
                mOrderQrCodeIv.setImageBitmap(bitmap);
            }
        }

        // Only the first name is shown. For example, ["A", "B"] displays "A" and keeps the whole
        // list in mProductNameList.
        if (orderInfoEntity.productNames != null && !orderInfoEntity.productNames.isEmpty()) {

            mProductNameList = orderInfoEntity.productNames;
            mOrderProductTv.setText(StringUtils.getValue(mProductNameList.get(0)));

        }
        // Visibility is set in both branches, so each row always matches the current data.
        if (TextUtils.isEmpty(orderInfoEntity.remark)) {
            mRemarkRl.setVisibility(View.GONE);
        } else {
            mRemarkRl.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(orderInfoEntity.totalRewardDesc)) {
            mOrderRewardRl.setVisibility(View.GONE);
        } else {
            mOrderRewardRl.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    @Override
    public boolean onBackPressed() {
        // The event is posted before finish(). Returning true tells the caller the back press has
        // been handled.
        EventBus.getDefault().post(new OnlinePayEvent());
        finish();
        return true;
    }

}
