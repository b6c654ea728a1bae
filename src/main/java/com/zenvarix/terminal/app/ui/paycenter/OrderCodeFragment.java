/*
 * Shows one order, looked up by the KEY_ID extra through OrderCodeViewModel. The view model loads
 * the order details, and setData fills the labels, the Base64 QR image and the product list from
 * them. A toolbar item and a text link both start the same payment-method check, which can go on
 * to ReceivePaymentScanCodeFragment with the order id. The fragment also listens on EventBus and
 * closes when a UnionOrICBCCertSaveCloseEvent arrives.
 */
package com.zenvarix.terminal.app.ui.paycenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.biz.util.DialogUtil;
import com.biz.util.IntentBuilder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.ui.bankcertification.event.UnionOrICBCCertSaveCloseEvent;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;
import com.zenvarix.terminal.app.ui.paycenter.adapter.TextAdapter;
import com.zenvarix.terminal.app.ui.paycenter.entity.OrderInfoEntity;
import com.zenvarix.terminal.app.ui.paycenter.event.MsgEvent;
import com.zenvarix.terminal.app.ui.paycenter.view.CustomLinearLayoutManager;
import com.zenvarix.terminal.app.ui.paycenter.viewmodel.OrderCodeViewModel;
import com.zenvarix.terminal.app.util.Base64Utils;
import com.zenvarix.terminal.app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OrderCodeFragment extends BaseLiveDataFragment<OrderCodeViewModel> {
    private RecyclerView mProductRcv;
    private TextView mOrderNoTv;
    private TextView mOrderTimeTv;
    private LinearLayout mOrderProductLl;
    private TextView mOrderProductTv;
    private TextView mOrderTotalAmountTv;
    private TextView mRemarkTv;
    private RelativeLayout mRemarkRl;
    private List<String> mProductNameList = new ArrayList<>();
    private TextAdapter mTextAdapter;
    private String mOrderCode;
    private ImageView mOrderQrCodeIv;
    private TextView mCheckPayTypeTv;
    private TextView mOrderRewardTv;
    private RelativeLayout mOrderRewardRl;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The view model is set up in onAttach, keyed by this class name, so mViewModel exists
        // before onViewCreated uses it.
        initViewModel(OrderCodeViewModel.class, getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order_code, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("订单码");
        initView(view);
        // setListener must run after initView, because it wires listeners onto the views that
        // initView looks up.
        setListener();
        getIntentData();
        EventBus.getDefault().register(this);
        // Posted after registering, as a notice to other subscribers; this class has no handler
        // for MsgEvent.
        EventBus.getDefault().post(new MsgEvent(0));
    }

    private void initView(View view) {
        mProductRcv = view.findViewById(R.id.rcv_product);
        CustomLinearLayoutManager customLinearLayoutManager = new CustomLinearLayoutManager(getContext());
        // Scrolling is turned off for the product list, so its rows show all at once within the
        // page.
        customLinearLayoutManager.setScrollEnabled(false);
        mProductRcv.setLayoutManager(customLinearLayoutManager);
        mTextAdapter = new TextAdapter();
        mTextAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
        mProductRcv.setAdapter(mTextAdapter);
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
        mToolbar.getMenu().clear();
        // The menu is cleared first so the single item with id 0 is not added twice. The id is
        // what the click handler checks.
        mToolbar.getMenu().add(0, 0, 0, "查看支付方式").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        mToolbar.setOnMenuItemClickListener(item -> {
            int itemId = item.getItemId();
            if (itemId == 0) {
                // A code of "0" opens a two-button dialog whose second button opens the
                // scan-to-collect screen with the order id and the tag "orderCode". Any other code
                // shows only the message with a confirm button.
                mViewModel.isScanPay(mOrderCode, payWayEntity -> {
                    if (!TextUtils.isEmpty(payWayEntity.code) && TextUtils.equals(payWayEntity.code, "0")) {
                        DialogUtil.createDialogView(getActivity(), "温馨提示", payWayEntity.message, (dialog, which) -> {
                            dialog.dismiss();
                        }, R.string.text_cancel, (dialog, which) -> {
                            IntentBuilder.Builder().putExtra("KEY_ID", mOrderCode).putExtra("KEY_TAG", "orderCode").startParentActivity(getActivity(), ReceivePaymentScanCodeFragment.class);
                        }, R.string.text_scan_code_get_money);
                    } else {
                        DialogUtil.createDialogView(getActivity(), payWayEntity.message, (dialog, which) -> {
                            dialog.dismiss();
                        }, R.string.text_confirm);
                    }
                });
            }
            // Returning false marks the menu click as not consumed.
            return false;
        });

        mOrderProductLl.setOnClickListener(v -> {
            // Toggles the list of other products. The first name already shows in the label, so it
            // is left out; for example, [A, B, C] lists B and C.
            if (mProductRcv.isShown())
                mProductRcv.setVisibility(View.GONE);
            else {
                List<String> showList = new ArrayList<>();
                showList.addAll(mProductNameList);
                // remove drops only the first equal entry, so [A, A] still lists one A. If nothing
                // remains, the list stays hidden.
                showList.remove(mOrderProductTv.getText().toString().trim());
                if (!showList.isEmpty()) {
                    mTextAdapter.setNewData(showList);
                    mProductRcv.setVisibility(View.VISIBLE);
                }
            }
        });

        mCheckPayTypeTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same payment-method flow as the toolbar item, reading mOrderCode at click time.
                mViewModel.isScanPay(mOrderCode, payWayEntity -> {
                    if (!TextUtils.isEmpty(payWayEntity.code) && TextUtils.equals(payWayEntity.code, "0")) {
                        DialogUtil.createDialogView(getActivity(), "温馨提示", payWayEntity.message, (dialog, which) -> {
                            dialog.dismiss();
                        }, R.string.text_cancel, (dialog, which) -> {
                            IntentBuilder.Builder().putExtra("KEY_ID", mOrderCode).putExtra("KEY_TAG", "orderCode").startParentActivity(getActivity(), ReceivePaymentScanCodeFragment.class);
                        }, R.string.text_scan_code_get_money);
                    } else {
                        DialogUtil.createDialogView(getActivity(), payWayEntity.message, (dialog, which) -> {
                            dialog.dismiss();
                        }, R.string.text_confirm);
                    }
                });
            }
        });
    }


    private void getIntentData() {
        mOrderCode = getActivity().getIntent().getStringExtra("KEY_ID");
        // The progress indicator is hidden whatever the outcome. A null result leaves the views as
        // the layout defines them.
        mViewModel.getOrderMess(mOrderCode, orderInfoEntity -> {
            setProgressVisible(false);
            if (orderInfoEntity != null) {
                setData(orderInfoEntity);
            }
        });
    }

    private void setData(OrderInfoEntity orderInfoEntity) {
        mOrderNoTv.setText(StringUtils.getValue(orderInfoEntity.orderNo));
        mOrderTimeTv.setText(StringUtils.getValue(orderInfoEntity.orderDate));
        // The total gets a currency sign prefix.
        mOrderTotalAmountTv.setText("\u00A5" + StringUtils.getValue(orderInfoEntity.totalAmount));
        mOrderRewardTv.setText(StringUtils.getValue(orderInfoEntity.totalRewardDesc));
        mRemarkTv.setText(StringUtils.getValue(orderInfoEntity.remark));

        if (!TextUtils.isEmpty(orderInfoEntity.orderQrCode)) {
            // If decoding gives no bitmap, the image view keeps its current content.
            Bitmap bitmap = Base64Utils.getImage(orderInfoEntity.orderQrCode);
            if (bitmap != null)
                mOrderQrCodeIv.setImageBitmap(bitmap);
        }

        if (orderInfoEntity.productNames != null && !orderInfoEntity.productNames.isEmpty()) {
            // The field takes the entity's list itself; the toggle in setListener copies it before
            // removing entries, so this list is not changed there.
            mProductNameList = orderInfoEntity.productNames;
            mOrderProductTv.setText(StringUtils.getValue(mProductNameList.get(0)));
        }
        // The remark row and the reward row are shown only when their text is non-empty.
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(UnionOrICBCCertSaveCloseEvent unionpayCertSaveCloseEvent) {
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering happens in onDestroy, while registering happens in onViewCreated.
        EventBus.getDefault().unregister(this);
    }
}
