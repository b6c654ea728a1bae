/*
 * Shows the boxes scanned into one order in one of two modes: scan-out, or return scan for every
 * other type value. onAttach reads the mode and order number from the launching intent and
 * registers on EventBus. onViewCreated binds the views, installs LiveData observers, requests the
 * detail, starts location and then wires the clicks. Deleting boxes reloads the detail through the
 * same observer, which closes the screen once no boxes remain. Payment clicks end in
 * saveFeastOrder and the refund click in submitRefund, and each success closes this screen or
 * opens the next one.
 */
package com.zenvarix.terminal.app.ui.familyFeast;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.biz.base.FragmentBackHelper;
import com.biz.util.DialogUtil;
import com.biz.util.IntentBuilder;
import com.biz.util.Lists;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.timmy.tdialog.TDialog;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.CommonAdapter;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;
import com.zenvarix.terminal.app.ui.familyFeast.adapter.PaymentSignAdapter;
import com.zenvarix.terminal.app.ui.familyFeast.entity.FeastOrderDetailEntity;
import com.zenvarix.terminal.app.ui.familyFeast.entity.FeastPayTypeEntity;
import com.zenvarix.terminal.app.ui.familyFeast.entity.FeastSaleEntity;
import com.zenvarix.terminal.app.ui.familyFeast.entity.PaymentSignEntity;
import com.zenvarix.terminal.app.ui.familyFeast.event.FamilyFeastDetailBackEvent;
import com.zenvarix.terminal.app.ui.familyFeast.event.FamilyFeastScancodeEvent;
import com.zenvarix.terminal.app.ui.familyFeast.event.OffPaySuccessEvent;
import com.zenvarix.terminal.app.ui.familyFeast.event.OnlinePayEvent;
import com.zenvarix.terminal.app.ui.familyFeast.event.RefundSuccessEvent;
import com.zenvarix.terminal.app.ui.familyFeast.viewmodel.FeastScancodeViewModel;
import com.zenvarix.terminal.app.util.DialogUtils;
import com.zenvarix.terminal.app.util.GlideUtils;
import com.zenvarix.terminal.app.util.LocationHelper;
import com.zenvarix.terminal.app.util.StringUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.functions.Action1;

/**
 * @desc 扫码出库详情/退货扫码详情
 */

public class FamilyFeastScancodeDetailFragment extends BaseLiveDataFragment<FeastScancodeViewModel> implements FragmentBackHelper {
    private TextView mTvDeleteAll;
    private TextView mTvProductName;
    private TextView mTvProductNoContent;
    private RelativeLayout mRlBottom;
    private RecyclerView mRecyclerView;
    private TextView mTvOfflinePayment;
    private TextView mTvOnlinePayment;
    private TextView mTvConfirmRefund;
    private ImageView mIvSelect;
    private ImageView mIvProductPhoto;
    private TextView mTvTotalCount;
    private TextView mTvTotalPrice;
    private CommonAdapter<FeastSaleEntity> mFeastSaleAdapter;
    private EditText mEdRemark;
    /**
     * Mode read from the intent extra "KEY": 1 is scan-out, 2 is return, and -1 when the extra is
     * missing. Each `mType != SCANCODE_EXPORT ? 0 : 1` below turns it into the operate status sent
     * to the view model: 1 for scan-out and 0 for any other value, including -1.
     */
    private int mType;
    /**
     * Starts false, so the first tap on the select icon shows the bottom bar and the next one
     * hides it.
     */
    private boolean mSelected = false;
    /**
     * Box count of the most recently loaded detail, copied in setData.
     */
    private int mCount;
    private final int SCANCODE_EXPORT = 1;
    private final int REFUNDS_IMPORT = 2;

    private LocationHelper mLocationHelper;

    /**
     * Order number from the intent extra "KEY_ORDER_NO", passed to every view-model request on
     * this screen.
     */
    private String mOrderNo;
    /**
     * The two pay types are sent as the strings "0" and "1". ENABLESTATUS is used both as the
     * merchant filter in paymentSign and as the tip code that lets back leave without a prompt.
     */
    private final int ONLINE_PAY = 0;
    private final int OFFLINE_PAY = 1;
    private final int ENABLESTATUS = 1;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The view model is created here so that it exists before onViewCreated installs observers
        // on its LiveData.
        initViewModel(FeastScancodeViewModel.class, getClass().getName());
        // Registration is paired with the unregister in onDestroyView.
        EventBus.getDefault().register(this);
        mType = getIntent().getIntExtra("KEY", -1);
        mOrderNo = getIntent().getStringExtra("KEY_ORDER_NO");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_family_feast_scancode_detail_layout, container, false);
    }

    @Override
    protected void onToolbarRightClicked() {
        // The toolbar's "继续扫码" button posts the scancode event and closes this screen.
        EventBus.getDefault().post(new FamilyFeastScancodeEvent());
        finish();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only type 1 gets the scan-out title, so -1 falls into the return title.
        if (mType == SCANCODE_EXPORT) {
            setTitle("扫码出库详情");
        } else {
            setTitle("退货扫码详情");
        }
        setToolbarRightText("继续扫码");
        mTvDeleteAll = findViewById(R.id.tv_delete_all);
        mTvProductName = findViewById(R.id.tv_product_name);
        mTvProductNoContent = findViewById(R.id.tv_product_no_content);
        mRlBottom = findViewById(R.id.rl_bottom);
        mRecyclerView = findViewById(R.id.recyclerView);
        mTvOfflinePayment = findViewById(R.id.tv_offline_payment);
        mTvOnlinePayment = findViewById(R.id.tv_online_payment);
        mTvConfirmRefund = findViewById(R.id.tv_confirm_refund);
        mIvSelect = findViewById(R.id.iv_select);
        mIvProductPhoto = findViewById(R.id.iv_product_photo);
        mTvTotalCount = findViewById(R.id.tv_total_count);
        mTvTotalPrice = findViewById(R.id.tv_total_price);
        mEdRemark = findViewById(R.id.ed_remak);

        // initView runs before initData so the observers and adapter exist before the first detail
        // response arrives. Listeners come last because they read the order detail only when
        // clicked.
        initView(view);
        initData();
        initLocation();
        setListener();
    }

    private void initView(View view) {

        mViewModel.feastOrderDetail.observe(this, data -> {
            setProgressVisible(false);
            // Zero boxes means nothing is left on the order, so the screen posts the scancode
            // event and closes instead of showing an empty list. Deleting the only remaining box,
            // for example, reloads with getBoxNum() 0 and ends here.
            if (data.getBoxNum() == 0) {
                EventBus.getDefault().post(new FamilyFeastScancodeEvent());
                finish();
                return;
            }
            setData(data);
            setViewVisible();
        });

        // On success the detail is reloaded so the list reflects the accepted code. Otherwise the
        // code and message go to error().
        mViewModel.validateCode.observe(this, data -> {
            setProgressVisible(false);
            if (data.isOk()) {
                initData();
            } else {
                error(data.code, data.msg);
            }
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        // Each row shows its box code and product type. Its delete icon sends a single-element
        // list and reloads the detail only if deleteBoxCodes reports success.
        mFeastSaleAdapter = new CommonAdapter<>(R.layout.item_family_feast_scancode_detail, (holder, item) -> {
            holder.setText(R.id.tv_box_code, item.getBoxCode())
                    .setText(R.id.tv_product_type, item.getProductTypeName());
            bindUi(RxUtil.click(holder.getView(R.id.iv_delete)), o -> {
                String boxCode = item.getBoxCode();
                List<String> boxCodes = Lists.newArrayList();
                boxCodes.add(boxCode);
                deleteBoxCodes(mOrderNo, boxCodes, mType != SCANCODE_EXPORT ? 0 : 1, isSuccess -> {
                    if (isSuccess) {
                        // deleteBoxCodes has already hidden the progress before calling back, so
                        // it is shown again for the reload.
                        setProgressVisible(true);
                        mViewModel.findFamilyFeastDetail(mOrderNo, mType != SCANCODE_EXPORT ? 0 : 1);
                    }
                });
            });
        });

        mRecyclerView.setAdapter(mFeastSaleAdapter);
    }

    private void setViewVisible() {
        // In scan-out mode a pay button is shown only for type code "offline" or "online", matched
        // ignoring case and labelled with the server's type name. Other codes are skipped, and
        // unmatched buttons keep their layout visibility.
        if (mType == SCANCODE_EXPORT) {
            List<FeastPayTypeEntity> payTypeEntities = mViewModel.getOrderDetail().getFeastPayTypeList();

            for (FeastPayTypeEntity entity : payTypeEntities) {
                if (entity.getTypeCode().equalsIgnoreCase("offline")) {
                    mTvOfflinePayment.setVisibility(View.VISIBLE);
                    mTvOfflinePayment.setText(entity.getTypeName());
                } else if (entity.getTypeCode().equalsIgnoreCase("online")) {
                    mTvOnlinePayment.setVisibility(View.VISIBLE);
                    mTvOnlinePayment.setText(entity.getTypeName());
                }
            }
            mTvDeleteAll.setVisibility(View.VISIBLE);
            mTvConfirmRefund.setVisibility(View.GONE);
        } else {
            mTvOfflinePayment.setVisibility(View.GONE);
            mTvOnlinePayment.setVisibility(View.GONE);
            mTvConfirmRefund.setVisibility(View.VISIBLE);
        }
    }

    private void initData() {
        // The progress shown here is hidden by the feastOrderDetail observer when the response
        // arrives.
        setProgressVisible(true);
        mViewModel.findFamilyFeastDetail(mOrderNo, mType != SCANCODE_EXPORT ? 0 : 1);
    }

    private void initLocation() {
        // The first fix is stored as strings in the view model and the helper is stopped, so only
        // one position is kept. Payment paths copy these values into the order detail at click
        // time.
        mLocationHelper = new LocationHelper(getActivity(), location -> {
            mViewModel.setLatitude("" + location.getLatitude());
            mViewModel.setLongitude("" + location.getLongitude());
            mLocationHelper.stop();
        });
        mLocationHelper.start();
    }

    private void setData(FeastOrderDetailEntity data) {
        mCount = data.getBoxNum();
        // Rows come from the view model's stored order detail, not from the data argument.
        mFeastSaleAdapter.setNewData(mViewModel.getOrderDetail().getFeastSaleList());
        GlideUtils.getInstance().displayImage(getBaseActivity(), data.getPicUrl(), mIvProductPhoto);
        mTvProductName.setText(data.getProductName());
        mTvProductNoContent.setText(data.getProductCode());
        mTvTotalCount.setText(data.getBoxNum() + "箱");
        // Scan-out shows the sale total and any other type shows the return total. The amount
        // string is parsed with Double.valueOf, formatted by StringUtils.format2 and wrapped as
        // "￥…元".
        if (mType == SCANCODE_EXPORT) {
            mTvTotalPrice.setText("￥" + StringUtils.format2(Double.valueOf(data.getSaleTotalAmount())) + "元");
        } else {
            mTvTotalPrice.setText("￥" + StringUtils.format2(Double.valueOf(data.getReturnTotalAmount())) + "元");
        }
        mEdRemark.setText(data.getRemark());
    }

    private void setListener() {
        bindData(RxUtil.textChanges(mEdRemark), s -> {
            // Empty text is ignored, so clearing the field leaves the previous remark on the order
            // detail, and that value is what save and refund send.
            if (TextUtils.isEmpty(s)) return;
            mViewModel.getOrderDetail().setRemark(s);
        });

        bindUi(RxUtil.click(mIvSelect), o -> {
            this.mSelected = !this.mSelected;
            mIvSelect.setImageDrawable(this.mSelected ? getResources().getDrawable(R.drawable.ic_choosed_24dp, null) : getResources().getDrawable(R.drawable.ic_un_choose_24dp, null));
            // The bottom bar follows mSelected and the icon switches between the chosen and
            // unchosen drawables.
            mRlBottom.setVisibility(this.mSelected ? View.VISIBLE : View.GONE);
        });

        bindUi(RxUtil.click(mTvDeleteAll), o -> {
            List<String> boxCodes = Lists.newArrayList();
            // Every box code in the current sale list is collected and sent in one delete request.
            // If the reload then reports zero boxes, the observer closes the screen.
            for (FeastSaleEntity entity : mViewModel.getOrderDetail().getFeastSaleList()) {
                boxCodes.add(entity.getBoxCode());
            }
            deleteBoxCodes(mOrderNo, boxCodes, mType != SCANCODE_EXPORT ? 0 : 1, isSuccess -> {
                if (isSuccess) {
                    setProgressVisible(true);
                    mViewModel.findFamilyFeastDetail(mOrderNo, mType != SCANCODE_EXPORT ? 0 : 1);
                }
            });
        });

        bindUi(RxUtil.click(mTvOfflinePayment), o -> offlinePayment());

        bindUi(RxUtil.click(mTvOnlinePayment), o -> paymentSign());

        bindUi(RxUtil.click(mTvConfirmRefund), o -> {
            setProgressVisible(true);
            // The refund sends the remark held on the order detail. On success it toasts, posts
            // RefundSuccessEvent, opens RefundSuccessFragment with the displayed total text under
            // "KEY" and closes. On failure only the progress is hidden.
            mViewModel.submitRefund(mOrderNo, mViewModel.getOrderDetail().getRemark(), data -> {
                setProgressVisible(false);
                if (data.isOk()) {
                    ToastUtils.showShort(getBaseActivity(), data.msg);
                    EventBus.getDefault().post(new RefundSuccessEvent());
                    IntentBuilder.Builder().putExtra("KEY", mTvTotalPrice.getText())
                            .startParentActivity(getBaseActivity(), RefundSuccessFragment.class);
                    finish();
                }
            });
        });
    }

    /**
     * 线下交款
     */
    private void offlinePayment() {
        // Coordinates are copied onto the detail first because saveFeastOrder reads them from the
        // entity. The null account id is what sends the result to the back-event branch.
        mViewModel.getOrderDetail().setLatitude(mViewModel.getLatitude());
        mViewModel.getOrderDetail().setLongitude(mViewModel.getLongitude());
        saveFeastOrder(mViewModel.getOrderDetail(), null, "" + OFFLINE_PAY);
    }

    /**
     * 保存订单；无支付账户时返回，否则跳转订单码页面
     */
    private void saveFeastOrder(FeastOrderDetailEntity entity, String payAccountId, String payType) {
        setProgressVisible(true);
        mViewModel.saveFeastOrder(mOrderNo, payType, payAccountId, entity.getLongitude(), entity.getLatitude(), entity.getRemark(), orderNo -> {
            setProgressVisible(false);
            // The branch depends on the account id, not the pay type. Offline passes null, so it
            // posts the back event and closes. Online passes an id, so the returned order number
            // opens OrderCodeFragment.
            if (TextUtils.isEmpty(payAccountId)) {
                EventBus.getDefault().post(new FamilyFeastDetailBackEvent());
                finish();
            } else {
                IntentBuilder.Builder().putExtra("KEY", orderNo)
                        .startParentActivity(getBaseActivity(), OrderCodeFragment.class);
                finish();
            }
        });
    }

    /**
     * 删除
     */
    private void deleteBoxCodes(String orderNo, List<String> boxCodes, int operateStatus, Action1<Boolean> action1) {
        setProgressVisible(true);
        mViewModel.deleteBoxCodes(orderNo, boxCodes, operateStatus, msg -> {
            setProgressVisible(false);
            // An empty or null message reports failure and nothing reloads. A non-empty message,
            // for example "删除成功", is toasted and reported as success.
            if (TextUtils.isEmpty(msg)) {
                action1.call(false);
            } else {
                ToastUtils.showShort(getBaseActivity(), msg);
                action1.call(true);
            }
        });
    }

    /**
     * Both are fields so the dialog's click listener can read the selection from the adapter
     * created in its bind listener.
     */
    private TDialog mDialog;
    private PaymentSignAdapter mPaymentSignAdapter;

    /**
     * 在线支付
     */
    private void paymentSign() {
        setProgressVisible(true);
        mViewModel.findPaySignMerchants(mOrderNo, ENABLESTATUS, list -> {
            setProgressVisible(false);

            // No accounts gives a toast. Exactly one account pays online with its id straight
            // away, without a dialog. Two or more accounts open the chooser.
            if (Lists.isEmpty(list)) {
                ToastUtils.showShort(getActivity(), "无支付账户");
            } else if (list.size() == 1) {
                mViewModel.getOrderDetail().setLatitude(mViewModel.getLatitude());
                mViewModel.getOrderDetail().setLongitude(mViewModel.getLongitude());
                saveFeastOrder(mViewModel.getOrderDetail(), "" + list.get(0).getId(), "" + ONLINE_PAY);
            } else {
                showPayAccountDialog(list);
            }
        });
    }

    /**
     * 验证码输入框弹框
     */
    private void showInputDialog() {
        // The left button does nothing. The right button sends the entered text with the product
        // code and operate status, and the validateCode observer reloads the detail if it is
        // accepted.
        DialogUtils.showInputDialog(getBaseActivity(), "", left -> {

        }, right -> {
            setProgressVisible(true);
            mViewModel.validateCode(right, mOrderNo, mViewModel.getOrderDetail().getProductCode(), mType != SCANCODE_EXPORT ? 0 : 1);
        });
    }

    private void showPayAccountDialog(List<PaymentSignEntity> list) {
        // The dialog takes 85% of the screen width and 60% of the height and ignores outside taps.
        // setCancelable(false) after show also keeps the back key from dismissing it.
        mDialog = new TDialog.Builder(getActivity().getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_payment_sign_list_layout)
                .setGravity(Gravity.CENTER)
                .setScreenWidthAspect(getBaseActivity(), 0.85f)
                .setScreenHeightAspect(getBaseActivity(), 0.60f)
                .setCancelableOutside(false)
                .addOnClickListener(R.id.tv_close, R.id.tv_confirm)
                .setOnBindViewListener(viewHolder -> {
                    RecyclerView recyclerView = viewHolder.getView(R.id.rcv_payment_sign);
                    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                    mPaymentSignAdapter = new PaymentSignAdapter();
                    // Row 0 is preselected, so confirming without a tap pays with the first
                    // account.
                    mPaymentSignAdapter.setSelect(0);
                    recyclerView.setAdapter(mPaymentSignAdapter);
                    mPaymentSignAdapter.setNewData(list);
                    mPaymentSignAdapter.notifyDataSetChanged();
                })
                .setOnViewClickListener((viewHolder, view, tDialog) -> {
                    switch (view.getId()) {
                        case R.id.tv_close:
                            tDialog.dismiss();
                            break;
                        case R.id.tv_confirm:
                            // The dialog is dismissed before the check. A null selection gets the
                            // toast, and otherwise the literal "0" matches ONLINE_PAY.
                            tDialog.dismiss();
                            if (mPaymentSignAdapter.getSelectPay(mPaymentSignAdapter.getSelect()) != null) {
                                mViewModel.getOrderDetail().setLatitude(mViewModel.getLatitude());
                                mViewModel.getOrderDetail().setLongitude(mViewModel.getLongitude());
                                int payAccountId = mPaymentSignAdapter.getSelectPay(mPaymentSignAdapter.getSelect()).getId();
                                saveFeastOrder(mViewModel.getOrderDetail(), "" + payAccountId, "0");
                            } else {
                                ToastUtils.showShort(getActivity(), "无支付账户");
                            }
                            break;
                    }
                }).create().show();
        mDialog.setCancelable(false);
    }

    /**
     * A success event posted by the payment screens closes this one as well.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OffPaySuccessEvent event) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(OnlinePayEvent event) {
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Location updates are stopped here in case no fix has arrived yet.
        EventBus.getDefault().unregister(this);
        if (mLocationHelper != null) {
            mLocationHelper.stop();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Return mode posts the back event and leaves at once. Other modes ask the server first:
        // code 1 leaves, and any other code shows its message. In that dialog the cancel button
        // leaves and the confirm button runs offlinePayment.
        if (mType == REFUNDS_IMPORT) {
            EventBus.getDefault().post(new FamilyFeastDetailBackEvent());
            finish();
        } else {
            mViewModel.getTipMsg(mOrderNo, data -> {
                if (data.data.getCode() == ENABLESTATUS) {
                    EventBus.getDefault().post(new FamilyFeastDetailBackEvent());
                    finish();
                } else {
                    DialogUtil.createDialogView(getBaseActivity(),
                            "温馨提示",
                            data.data.getMsg(),
                            (dialog, which) -> {
                                dialog.dismiss();
                                EventBus.getDefault().post(new FamilyFeastDetailBackEvent());
                                finish();
                            },
                            R.string.btn_cancel,
                            (dialog, which) -> offlinePayment(),
                            R.string.btn_confirm);
                }
            });
        }
        // True is returned on every path, including while the tip request is still pending.
        return true;
    }
}
