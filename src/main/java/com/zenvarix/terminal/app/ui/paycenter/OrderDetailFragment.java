/*
 * Shows the details of one pay-center order. onAttach sets up the view model; onViewCreated then
 * binds every view, reads the order id from the host activity's intent under "KEY_ID" and asks the
 * view model for that order. The view model's callback hands the entity to setData. setData fills
 * the text fields and shows or hides each optional row based on which values are present. A null
 * entity leaves the layout exactly as inflated, and order type "1" hides the online payment, payer
 * account and QR code sections.
 */
package com.zenvarix.terminal.app.ui.paycenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;
import com.zenvarix.terminal.app.ui.paycenter.adapter.OrderDetailProductAdapter;
import com.zenvarix.terminal.app.ui.paycenter.entity.OrderRecordEntity;
import com.zenvarix.terminal.app.ui.paycenter.view.CustomLinearLayoutManager;
import com.zenvarix.terminal.app.ui.paycenter.viewmodel.OrderDetailViewModel;
import com.zenvarix.terminal.app.util.Base64Utils;
import com.zenvarix.terminal.app.util.StringUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * @desc 订单详情
 */
public class OrderDetailFragment extends BaseLiveDataFragment<OrderDetailViewModel> {
    /**
     * Order id taken from the activity intent by getIntentData; getData passes it to the view
     * model, so it must be read first.
     */
    private String mOrderId;
    //产品列表
    private RecyclerView mOrderRcv;
    private OrderDetailProductAdapter mOrderDetailProductAdapter;
    //订单编号
    private TextView mOrderNoTv;
    //支付账号类型
    private TextView mPayAccountTypeTv;
    //支付账号
    private TextView mPayAccountTv;
    //支付金额
    private TextView mPayAmountTv;
    //支付账号布局
    private RelativeLayout mPayAccountRl;
    //商品总金额
    private TextView mProductAmount;
    //支付时间
    private TextView mPayTime;
    //支付方式
    private TextView mPayWayTv;
    //红包
    private TextView mDiscountTv;
    private RelativeLayout mDiscountRl;
    //积分
    private TextView mIntegralTv;
    private RelativeLayout mIntegralRl;
    //备注
    private TextView mRemarkTv;
    private LinearLayout mRemarkLl;
    //他人代付商品
    private RelativeLayout mOtherProductRl;
    //他人代付商品费用
    private TextView mOtherProductPrcieTv;
    //支付时间布局
    private RelativeLayout mLayoutPayTime;
    //商品总金额布局
    private RelativeLayout mLayoutProductAmount;
    //线上支付信息
    private LinearLayout mOnLineLl;
    //二维码
    private LinearLayout mQrCodeLl;
    private ImageView mOrderQrCodeIv;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Runs before onViewCreated, so mViewModel already exists when getData calls it.
        initViewModel(OrderDetailViewModel.class, getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order_detail_pay_center, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("订单详情");
        initView(view);
        setListener();
        // Order matters: getIntentData must fill mOrderId before getData sends it, or the request
        // goes out with a null id.
        getIntentData();
        getData();
    }

    private void initView(View view) {
        mOrderRcv = view.findViewById(R.id.rcv_product);
        // Scrolling is switched off on the product list's own layout manager, so the list does not
        // scroll by itself.
        CustomLinearLayoutManager mLayoutManager = new CustomLinearLayoutManager(getContext());
        mLayoutManager.setScrollEnabled(false);
        mOrderRcv.setLayoutManager(mLayoutManager);
        // The adapter starts empty; setData later supplies its items through setNewData.
        mOrderDetailProductAdapter = new OrderDetailProductAdapter("");
        mOrderRcv.setAdapter(mOrderDetailProductAdapter);

        mOrderNoTv = view.findViewById(R.id.tv_order_no);
        mPayAccountTypeTv = view.findViewById(R.id.tv_pay_user_type);
        mPayAccountTv = view.findViewById(R.id.tv_pay_user_code);
        mPayAmountTv = view.findViewById(R.id.tv_pay_amount);
        mPayAccountRl = view.findViewById(R.id.rl_pay_account);
        mProductAmount = view.findViewById(R.id.tv_product_amount);
        mPayTime = view.findViewById(R.id.tv_pay_time);
        mOnLineLl = view.findViewById(R.id.ll_online_info);
        mPayWayTv = view.findViewById(R.id.tv_pay_way);
        mDiscountTv = view.findViewById(R.id.tv_red_packet);
        mDiscountRl = view.findViewById(R.id.rl_red_packet);
        mIntegralTv = view.findViewById(R.id.tv_integral);
        mIntegralRl = view.findViewById(R.id.rl_integral);
        mRemarkTv = view.findViewById(R.id.tv_remark);
        mRemarkLl = view.findViewById(R.id.ll_remark);
        mOtherProductRl = view.findViewById(R.id.rl_other_product);
        mOtherProductPrcieTv = view.findViewById(R.id.tv_other_product_price);
        mLayoutPayTime = view.findViewById(R.id.layout_pay_time);
        mLayoutProductAmount = view.findViewById(R.id.layout_product_amount);
        mQrCodeLl = view.findViewById(R.id.ll_qr_code);
        mOrderQrCodeIv = view.findViewById(R.id.iv_order_code);

    }

    private void setListener() {
    }

    private void getIntentData() {
        mOrderId = getActivity().getIntent().getStringExtra("KEY_ID");
    }

    private void getData() {
        // The callback may deliver null, and setData then changes nothing.
        mViewModel.getOrderDetail(mOrderId, orderRecordEntity -> setData(orderRecordEntity));
    }

    private void setData(OrderRecordEntity dto) {
        if (dto != null) {
            mOrderDetailProductAdapter.setNewData(dto.productVos);
            mOrderNoTv.setText(StringUtils.getValue(dto.orderNo));
            mPayAccountTypeTv.setText(StringUtils.getValue(dto.payUserType));
            mPayAccountTv.setText(StringUtils.getValue(dto.payUserCode));
            // The amount is turned into text by concatenating it with an empty string, and "元" is
            // appended, so 12.5 becomes "12.5元".
            mPayAmountTv.setText(StringUtils.getValue(dto.payAmount + "") + "元");
            mDiscountTv.setText(StringUtils.getValue(dto.discount));
            mIntegralTv.setText(StringUtils.getValue(dto.integral));
            mRemarkTv.setText(StringUtils.getValue(dto.remark));
            // The product total row appears only for a positive amount; 0 hides it.
            if (dto.productAmount > 0) {
                mProductAmount.setText(StringUtils.getValue(dto.productAmount + "") + "元");
                mLayoutProductAmount.setVisibility(View.VISIBLE);
            } else {
                mLayoutProductAmount.setVisibility(View.GONE);
            }
            // The pay time row appears only when the time text is non-empty, and it is shown
            // exactly as received.
            if (!TextUtils.isEmpty(dto.payTime)) {
                mPayTime.setText(dto.payTime);
                mLayoutPayTime.setVisibility(View.VISIBLE);
            } else {
                mLayoutPayTime.setVisibility(View.GONE);
            }
            // The other-payer row is shown only when an amount is present, with that amount as its
            // price text.
            if (dto.otherProduct != null && !TextUtils.isEmpty(dto.otherProduct.amount)) {
                mOtherProductPrcieTv.setText(StringUtils.getValue(dto.otherProduct.amount) + "元");
                mOtherProductRl.setVisibility(View.VISIBLE);
            } else {
                mOtherProductRl.setVisibility(View.GONE);
            }
            mPayWayTv.setText(StringUtils.getValue(dto.payWayDesc));
            // The discount row is hidden when the value is empty or parses to zero, so "0.00"
            // gives 0.0 and hides the row. Otherwise its visibility is left as inflated.
            if (TextUtils.isEmpty(StringUtils.getValue(dto.discount))
                    || Double.parseDouble(dto.discount) == 0) {
                mDiscountRl.setVisibility(View.GONE);
            }
            // Same rule as the discount row: an empty value or one that parses to zero, such as
            // "0", hides the points row.
            if (TextUtils.isEmpty(StringUtils.getValue(dto.integral))
                    || Double.parseDouble(dto.integral) == 0) {
                mIntegralRl.setVisibility(View.GONE);
            }
            // The remark block is hidden only when the remark text is empty.
            if (TextUtils.isEmpty(StringUtils.getValue(dto.remark))) {
                mRemarkLl.setVisibility(View.GONE);
            }

            // Order type "1" hides the online info, payer account and QR sections. Any other type,
            // including an empty one, shows all three.
            if (!TextUtils.isEmpty(dto.orderType) && TextUtils.equals(dto.orderType, "1")) {
                mOnLineLl.setVisibility(View.GONE);
                mPayAccountRl.setVisibility(View.GONE);
                mQrCodeLl.setVisibility(View.GONE);
            } else {
                mOnLineLl.setVisibility(View.VISIBLE);
                mPayAccountRl.setVisibility(View.VISIBLE);
                mQrCodeLl.setVisibility(View.VISIBLE);
            }
            // This check runs after the order type check, so a missing QR string hides the QR
            // section even when it was just made visible. If decoding returns null, the section
            // stays visible and the image view keeps whatever it already held.
            if (!TextUtils.isEmpty(dto.orderQrCode)) {
                Bitmap bitmap = Base64Utils.getImage(dto.orderQrCode);
                if (bitmap != null) {
                    mOrderQrCodeIv.setImageBitmap(bitmap);
                }
            } else {
                mQrCodeLl.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
