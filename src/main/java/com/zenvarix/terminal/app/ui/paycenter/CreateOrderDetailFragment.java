/*
 * Shows a scanned order as product groups of box codes, and lets the user select, delete and
 * reprice groups, enter an extra "other product" amount and a remark, and then submit the order as
 * online, offline or delayed payment. The order arrives as the KEY_DATA extra in
 * mBoxCodeListEntity, and setData copies its groups into mOrderProductTypeList, the list the
 * adapter renders. Deleting or repricing goes through refreshData, which drops empty groups and
 * asks the view model's boxPriceCheck for a recalculated order that then replaces the snapshot and
 * is rendered again. Each change also posts an OrderModifyEvent carrying all box codes, remark and
 * other amount. Online payment runs getPayAccount, then paymentSign, then an optional account
 * chooser, then saveOrder; offline and delayed payment confirm and call saveOrderByPayType.
 */
package com.zenvarix.terminal.app.ui.paycenter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.biz.util.DialogUtil;
import com.biz.util.IntentBuilder;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.timmy.tdialog.TDialog;
import com.timmy.tdialog.base.BindViewHolder;
import com.timmy.tdialog.listener.OnBindViewListener;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;
import com.zenvarix.terminal.app.ui.paycenter.adapter.OrderProductBoxAdapter;
import com.zenvarix.terminal.app.ui.paycenter.adapter.PaymentSignAdapter;
import com.zenvarix.terminal.app.ui.paycenter.entity.BoxCodeEntity;
import com.zenvarix.terminal.app.ui.paycenter.entity.BoxCodeListEntity;
import com.zenvarix.terminal.app.ui.paycenter.entity.PaymentSignEntity;
import com.zenvarix.terminal.app.ui.paycenter.entity.ProductBoxListEntity;
import com.zenvarix.terminal.app.ui.paycenter.entity.ReCreateAdditionalData;
import com.zenvarix.terminal.app.ui.paycenter.event.CloseEvent;
import com.zenvarix.terminal.app.ui.paycenter.event.OrderListRefreshEvent;
import com.zenvarix.terminal.app.ui.paycenter.event.OrderModifyEvent;
import com.zenvarix.terminal.app.ui.paycenter.event.ReCreateOrderDetailFinishEvent;
import com.zenvarix.terminal.app.ui.paycenter.util.ArithmeticUtils;
import com.zenvarix.terminal.app.ui.paycenter.view.CustomLinearLayoutManager;
import com.zenvarix.terminal.app.ui.paycenter.viewmodel.CreateOrderDetailViewModel;
import com.zenvarix.terminal.app.util.DialogUtils;
import com.zenvarix.terminal.app.util.LocationHelper;
import com.zenvarix.terminal.app.util.StringUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CreateOrderDetailFragment extends BaseLiveDataFragment<CreateOrderDetailViewModel> {

    private RecyclerView mProductRcv;

    private EditText mRemarkEt;

    private TextView mRewardTerminalTv, mRewardIntegralTv, mRewardCustomerTv;

    private EditText mOtherProductPriceEt;

    private TextView mAmountTv;

    private TextView mOnlineReceivePaymentTv, mOfflineReceivePaymentTv, mDelayReceivePaymentTv;

    /**
     * Current order snapshot: set from the intent, replaced by each accepted boxPriceCheck result,
     * and given its totalAmount by setTotalAmount, which getPayAccount later parses.
     */
    private BoxCodeListEntity mBoxCodeListEntity;

    /**
     * The adapter gets this same list instance at construction, so it is only cleared and
     * refilled, never reassigned; clear and addAll here change what the adapter shows.
     */
    private List<ProductBoxListEntity> mOrderProductTypeList = new ArrayList<>();

    private OrderProductBoxAdapter mOrderProductBoxAdapter;

    /**
     * The group whose price was just edited, with its price from before the edit, so that
     * cancelling the server's price error dialog can put the old amount back; null when no edit is
     * pending.
     */
    private ProductBoxListEntity mEditedGroup;

    private String mEditedOldAmount;

    private LocationHelper mLocationHelper;

    private LinearLayout mRewardLl;

    private RelativeLayout mRewardTerminalRl, mRewardIntegralRl, mRewardCustomerRl;

    private TextView mDelTv;

    private ImageView mSelectAllIv;

    /**
     * Null until setData first runs; the select-all toggle treats null as false, so the first tap
     * selects everything.
     */
    private Boolean mIsAllSelect;

    private TDialog mDialog;

    private PaymentSignAdapter mPaymentSignAdapter;

    /**
     * Passed unchanged to the view model's paymentSign query for payment accounts.
     */
    private final int enableStatus = 1;

    private TextView mContinueScanTv;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The view model must exist before onViewCreated, because getIntentData and the listeners
        // write into mViewModel.
        initViewModel(CreateOrderDetailViewModel.class, getClass().getName());

        // Registered here and unregistered in onDestroy, so ReCreateOrderDetailFinishEvent can
        // close this screen for as long as the fragment is attached.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_create_order_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitle("订单详情");

        // Order matters: the listeners and getIntentData use the views and adapter created in
        // initView, and getIntentData's setText calls fire the text watchers installed there.
        initView(view);

        setListener();

        getIntentData();

        initLocation();

    }

    private void initView(View view) {
        mProductRcv = view.findViewById(R.id.rcv_product);

        CustomLinearLayoutManager linearLayoutManager = new CustomLinearLayoutManager(getContext());
        // Scrolling of the product list itself is turned off through the custom layout manager.
        linearLayoutManager.setScrollEnabled(false);

        mProductRcv.setLayoutManager(linearLayoutManager);

        mOrderProductBoxAdapter = new OrderProductBoxAdapter(getContext(), mOrderProductTypeList);
        // The adapter reports the position of the tapped group, which indexes
        // mOrderProductTypeList directly because both share one list.
        mOrderProductBoxAdapter.addPriceEditAction(this::showEditPriceDialog);
        mOrderProductBoxAdapter.addDelCodeAction(modify -> {
            // Deleting a box code rechecks prices with the "delBoxCode" flag, which applies the
            // server result without showing a price error dialog.
            refreshData("delBoxCode");
        });
        mOrderProductBoxAdapter.addCheckAction(check -> {
            // Checking or unchecking a group changes the rewards and the total, which only count
            // selected groups.
            refreshRewardBySelect();
        });

        mProductRcv.setAdapter(mOrderProductBoxAdapter);

        mOtherProductPriceEt = view.findViewById(R.id.et_other_product);
        mOtherProductPriceEt.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // A leading "." in an empty field becomes "0.", so the text always starts with a
                // digit.
                if (dest.length() == 0 && source.equals(".")) {
                    return "0.";
                }
                // Inspects the text already in the field, not the input. With "12.34" and the
                // cursor at the end, dest.length() - dstart is 0, so the digit is rejected; with
                // the cursor before the dot it is 3, so digits may still be added to the integer
                // part. Deletions pass, since their replacement text is already empty.
                String[] splitArray = dest.toString().split("\\.");
                if (splitArray.length > 1) {
                    String dotValue = splitArray[1];
                    // at most two decimal places
                    if (dotValue.length() == 2 && dest.length() - dstart < 3) {
                        return "";
                    }
                }
                return null;
            }
        }});

        mOtherProductPriceEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Each edit of the other amount changes the displayed total and is also sent out
                // to listeners.
                setTotalAmount();

                syncOrderByPostEvent(mBoxCodeListEntity);
            }
        });

        mRemarkEt = view.findViewById(R.id.et_remark);
        mRemarkEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The remark does not affect the total; it is only sent out with the box list.
                syncOrderByPostEvent(mBoxCodeListEntity);
            }
        });

        mAmountTv = view.findViewById(R.id.tv_amount);

        mRewardLl = view.findViewById(R.id.ll_reward);
        mRewardTerminalTv = view.findViewById(R.id.tv_reward_terminal);
        mRewardIntegralTv = view.findViewById(R.id.tv_reward_integral);
        mRewardCustomerTv = view.findViewById(R.id.tv_reward_customer);
        mRewardTerminalRl = view.findViewById(R.id.rl_reward_terminal);
        mRewardIntegralRl = view.findViewById(R.id.rl_reward_integral);
        mRewardCustomerRl = view.findViewById(R.id.rl_reward_customer);

        mOnlineReceivePaymentTv = view.findViewById(R.id.tv_online_receive_payment);
        mOfflineReceivePaymentTv = view.findViewById(R.id.tv_offline_receive_payment);
        mDelayReceivePaymentTv = view.findViewById(R.id.tv_delay_receive_payment);

        mDelTv = view.findViewById(R.id.tv_del);
        mSelectAllIv = view.findViewById(R.id.iv_select_all);

        mContinueScanTv = view.findViewById(R.id.tv_continue_scan);
    }

    private void setListener() {
        // Clears the menu first so the single item with id 0 is not added twice.
        mToolbar.getMenu().clear();
        mToolbar.getMenu().add(Menu.NONE, 0, 0, "继续扫码").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        mToolbar.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == 0) {
                // When this screen was opened from the create flow, finishing returns to the
                // scanner already underneath. Otherwise a new scan screen is started in "reCreate"
                // mode with every box from every group, selected or not, plus the typed amount,
                // remark and order number.
                if(!TextUtils.isEmpty(mViewModel.fromTag) && TextUtils.equals(mViewModel.fromTag, "create")) {
                    finish();
                } else {
                    ArrayList<BoxCodeEntity> boxCodeList = new ArrayList<>();
                    for (int i = 0; i < mOrderProductTypeList.size(); i++) {
                        boxCodeList.addAll(mOrderProductTypeList.get(i).orderBoxList);
                    }

                    ReCreateAdditionalData reCreateAdditionalData = new ReCreateAdditionalData();
                    reCreateAdditionalData.otherProductAmount = mOtherProductPriceEt.getText().toString().trim();
                    reCreateAdditionalData.remark = mRemarkEt.getText().toString().trim();
                    reCreateAdditionalData.orderNo = mBoxCodeListEntity.orderNo;

                    IntentBuilder.Builder()
                            .putExtra("KEY_TAG", "reCreate")
                            .putExtra("KEY_INFO", reCreateAdditionalData)
                            .putParcelableArrayListExtra("KEY_LIST", boxCodeList)
                            .startParentActivity(getActivity(), CreateOrderScanCodeFragment.class);
                }
            }
            // Returns false, so the click is not marked as consumed.
            return false;
        });

        bindData(RxUtil.click(mOnlineReceivePaymentTv), o -> {
            // Payment needs at least one selected group or a nonzero other amount.
            // isHasOtherProduct also copies the other amount into the view model as a side effect.
            if(mOrderProductBoxAdapter.isHasSelect() || isHasOtherProduct()) {
                getPayAccount();
            } else {
                ToastUtils.showShort(getActivity(), "没有选中项且其它产品价格为空");
            }
        });

        bindData(RxUtil.click(mOfflineReceivePaymentTv), o -> {
            if(mOrderProductBoxAdapter.isHasSelect() || isHasOtherProduct()) {
                DialogUtil.createDialogView(getActivity(), "是否确定线下收款？", (dialog, which) -> {
                    dialog.dismiss();
                }, R.string.text_cancel, (dialog, which) -> {
                    // Pay type "1" is the offline case; saveOrderByPayType then opens the offline
                    // result screen.
                    saveOrderByPayType("1");
                }, R.string.text_confirm);
            } else {
                ToastUtils.showShort(getActivity(), "没有选中项且其它产品价格为空");
            }

        });

        bindData(RxUtil.click(mDelayReceivePaymentTv), o -> {
            if(mOrderProductBoxAdapter.isHasSelect() || isHasOtherProduct()) {
                DialogUtil.createDialogView(getActivity(), "延时收款订单将保留7天，您可在待收款订单列表查看或者操作该订单", (dialog, which) -> {
                    dialog.dismiss();
                }, R.string.text_cancel, (dialog, which) -> {
                    // Pay type "2" is the delayed case. This button is made visible only for
                    // entries that are not from "create" (see getIntentData), and saving then
                    // opens the order list.
                    saveOrderByPayType("2");
                }, R.string.text_confirm);
            } else {
                ToastUtils.showShort(getActivity(), "没有选中项且其它产品价格为空");
            }
        });

        // Runs the toolbar item's handler, so the button and the menu item share one continue-scan
        // path.
        bindData(RxUtil.click(mContinueScanTv), o -> mToolbar.getMenu().performIdentifierAction(0, 0));
        bindData(RxUtil.click(mDelTv), o -> delDialog());
        bindData(RxUtil.click(mSelectAllIv), o -> {
            // Flips the select-all state and applies it to every group, then recomputes rewards
            // and total for the new selection.
            mIsAllSelect = !Boolean.TRUE.equals(mIsAllSelect);
            mSelectAllIv.setImageResource(mIsAllSelect ? R.mipmap.ic_select_blue : R.mipmap.ic_select_no_grey);
            mOrderProductBoxAdapter.selectOrCancelAll(mIsAllSelect);
            refreshRewardBySelect();
        });
    }

    private void getIntentData() {
        // Kept in the view model because the menu handler and this method both branch on it.
        mViewModel.fromTag = getActivity().getIntent().getStringExtra("KEY_TAG");

        // Assigned before setData, because setData and the text watchers it triggers read
        // mBoxCodeListEntity directly.
        mBoxCodeListEntity = getActivity().getIntent().getParcelableExtra("KEY_DATA");
        setData(mBoxCodeListEntity);

        // Publishes the initial box list so listeners hold it before any edit.
        syncOrderByPostEvent(mBoxCodeListEntity);

        // For an entry that is not from "create", the order number goes into the view model, the
        // delayed payment option appears, and prices are checked at once with "updatePrice", so
        // any server price error shows the confirmation dialog.
        if(!TextUtils.isEmpty(mViewModel.fromTag) && !TextUtils.equals(mViewModel.fromTag, "create")) {
            mViewModel.orderProductBoxListEntity.orderNo = StringUtils.getValue(mBoxCodeListEntity.orderNo);
            mDelayReceivePaymentTv.setVisibility(View.VISIBLE);
            refreshData("updatePrice");
        }
    }

    private void setData(BoxCodeListEntity boxCodeListEntity) {
        // Rebuilds the shared group list and resets selection to all groups on every reload, so an
        // earlier partial selection is not kept.
        mOrderProductTypeList.clear();

        if(boxCodeListEntity != null && boxCodeListEntity.productBoxList != null) {
            mOrderProductTypeList.addAll(boxCodeListEntity.productBoxList);

            mIsAllSelect = true;
            mSelectAllIv.setImageResource(R.mipmap.ic_select_blue);
            mOrderProductBoxAdapter.selectOrCancelAll(true);
            mOrderProductBoxAdapter.notifyDataSetChanged();
        }

        setRewardData(boxCodeListEntity);

        // setText fires the watchers, so this posts a sync and the other amount setText also
        // recomputes the total. The other amount is replaced only when the snapshot carries a
        // non-empty specialProduct, otherwise the typed value stays. Callers assign
        // mBoxCodeListEntity before calling, so the field and the parameter agree here.
        mRemarkEt.setText(StringUtils.getValue(boxCodeListEntity.remark));
        if(!TextUtils.isEmpty(mBoxCodeListEntity.specialProduct)) {
            mOtherProductPriceEt.setText(StringUtils.getValue(mBoxCodeListEntity.specialProduct));
        }

        setTotalAmount();
    }

    private void setRewardData(BoxCodeListEntity boxCodeListEntity) {
        // Reward cards go into the view model entity used for saving, as an empty list when the
        // snapshot has none.
        if (boxCodeListEntity.superRewardCards != null) {
            mViewModel.orderProductBoxListEntity.superRewardCards = boxCodeListEntity.superRewardCards;
        } else {
            mViewModel.orderProductBoxListEntity.superRewardCards = new ArrayList<>();
        }

        // An empty product list hides the whole reward block; refreshRewardBySelect relies on this
        // when nothing is selected. Otherwise each row shows only if its text is non-empty, and
        // the block hides when all three are empty.
        if(!boxCodeListEntity.productBoxList.isEmpty()) {
            if(TextUtils.isEmpty(boxCodeListEntity.totalTerminalDiscount) && TextUtils.isEmpty(boxCodeListEntity.totalIntegral) && TextUtils.isEmpty(boxCodeListEntity.totalRewardDesc)) {
                mRewardLl.setVisibility(View.GONE);
            } else {
                mRewardLl.setVisibility(View.VISIBLE);
            }

            if(TextUtils.isEmpty(boxCodeListEntity.totalTerminalDiscount)) {
                mRewardTerminalRl.setVisibility(View.GONE);
            } else {
                mRewardTerminalRl.setVisibility(View.VISIBLE);
            }

            if(TextUtils.isEmpty(boxCodeListEntity.totalIntegral)) {
                mRewardIntegralRl.setVisibility(View.GONE);
            } else {
                mRewardIntegralRl.setVisibility(View.VISIBLE);
            }

            if(TextUtils.isEmpty(boxCodeListEntity.totalRewardDesc)) {
                mRewardCustomerRl.setVisibility(View.GONE);
            } else {
                mRewardCustomerRl.setVisibility(View.VISIBLE);
            }

            mRewardTerminalTv.setText(StringUtils.getValue(boxCodeListEntity.totalTerminalDiscount));
            mRewardIntegralTv.setText(StringUtils.getValue(boxCodeListEntity.totalIntegral));
            mRewardCustomerTv.setText(StringUtils.getValue(boxCodeListEntity.totalRewardDesc));
        } else {
            mRewardLl.setVisibility(View.GONE);
        }
    }

    /**
     * Total equals the sum over selected groups of unit amount times box count, plus the typed
     * other amount. Example: groups at 10 with 3 boxes and 5 with 2 boxes give 30 + 10 = 40, and
     * an other amount of 2.5 makes 42.5. Groups with no boxes are skipped.
     */
    private void setTotalAmount() {
        BigDecimal totalAmount = new BigDecimal("0");
        for(int i = 0; i < mOrderProductBoxAdapter.getSelectList().size(); i++) {
            if(mOrderProductBoxAdapter.getSelectList().get(i).orderBoxList != null && !mOrderProductBoxAdapter.getSelectList().get(i).orderBoxList.isEmpty()) {
                BigDecimal productAmount = ArithmeticUtils.mul(mOrderProductBoxAdapter.getSelectList().get(i).amount, String.valueOf(mOrderProductBoxAdapter.getSelectList().get(i).orderBoxList.size()));
                totalAmount = totalAmount.add(productAmount);
            }
        }

        if(!TextUtils.isEmpty(mOtherProductPriceEt.getText().toString().trim())) {
            BigDecimal otherProductAmount = new BigDecimal(mOtherProductPriceEt.getText().toString().trim());
            totalAmount = totalAmount.add(otherProductAmount);
        }

        // Stored on the snapshot as BigDecimal text with no rounding or formatting, and read back
        // by getPayAccount.
        mBoxCodeListEntity.totalAmount = totalAmount.toString();

        mAmountTv.setText("¥" + mBoxCodeListEntity.totalAmount);
    }

    private boolean isHasOtherProduct() {
        // Writes the other amount into the view model on every check, so payment validation also
        // updates the entity being saved.
        mViewModel.orderProductBoxListEntity.specialProduct = mOtherProductPriceEt.getText().toString().trim();
        // An amount that parses to zero, such as "0" or "0.00", counts as no other product.
        return !TextUtils.isEmpty(mOtherProductPriceEt.getText().toString().trim()) && Double.parseDouble(mOtherProductPriceEt.getText().toString().trim()) != 0;
    }

    private void showEditPriceDialog(int position) {
        // The cancel callback is empty, so dismissing the dialog leaves the price untouched.
        DialogUtils.showPriceEditDialog(getBaseActivity(), left -> {

        }, right -> {
            // The new price is written into the group before the server check, so that
            // boxPriceCheck sees it. The previous price is kept so a cancelled confirmation restores it.
            mEditedGroup = mOrderProductTypeList.get(position);
            mEditedOldAmount = mEditedGroup.amount;
            mOrderProductTypeList.get(position).amount = right;
            // "updatePrice" routes any server price error to showErrDialog instead of applying the
            // result directly.
            refreshData("updatePrice");
        });
    }

    private void paymentSign() {
        setProgressVisible(true);
        // Exactly one account saves the order with it immediately as pay type "0"; several open
        // the chooser; none or a null list shows a toast.
        mViewModel.paymentSign(enableStatus, list -> {
            setProgressVisible(false);
            if(list != null) {
                if(list.size() == 1) {
                    saveOrder("" + list.get(0).id, "0");
                } else if(list.size() > 1) {
                    showAceessDialog(list);
                } else {
                    ToastUtils.showShort(getActivity(), "无支付账户");
                }
            } else {

                ToastUtils.showShort(getActivity(), "无支付账户");
            }
        });
    }

    private void getPayAccount() {
        setProgressVisible(true);

        // Uses the total last computed by setTotalAmount, so the amount checked on the server
        // matches what is displayed.
        BigDecimal totalAmount = new BigDecimal(mBoxCodeListEntity.totalAmount);
        mViewModel.isSuccessSign(totalAmount, successSign -> {
            // A passing check goes straight to account lookup. A failing one with no weixinMsg
            // only shows msg; with weixinMsg the user may confirm and still continue to account
            // lookup.
            if(successSign.flag) {
                setProgressVisible(false);
                paymentSign();
            } else {
                setProgressVisible(false);
                if(TextUtils.isEmpty(successSign.weixinMsg)) {
                    ToastUtils.showLong(getContext(), successSign.msg);
                } else {
                    DialogUtil.createDialogView(getActivity(), successSign.weixinMsg, (dialog, which) -> {
                        dialog.dismiss();
                    }, R.string.btn_cancel, (dialog, which) -> {
                        paymentSign();
                    }, R.string.btn_confirm);
                }
            }
        });
    }

    private void showAceessDialog(List<PaymentSignEntity> list) {
        // Not cancellable by an outside tap, and setCancelable(false) after show blocks the back
        // key too, so only the close or confirm buttons end the dialog.
        mDialog = new TDialog.Builder(getActivity().getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_payment_sign_list_layout)
                .setGravity(Gravity.CENTER)
                .setScreenWidthAspect(getBaseActivity(), 0.85f)
                .setScreenHeightAspect(getBaseActivity(), 0.6f)
                .setCancelableOutside(false)
                .addOnClickListener(R.id.tv_close, R.id.tv_confirm)
                .setOnBindViewListener(new OnBindViewListener() {

                    @Override
                    public void bindView(BindViewHolder viewHolder) {
                        RecyclerView rcvPayAccount = viewHolder.getView(R.id.rcv_payment_sign);
                        rcvPayAccount.setLayoutManager(new LinearLayoutManager(getActivity()));

                        // A new adapter is built on each bind with the first account preselected,
                        // and kept in a field so the confirm handler can read the current
                        // selection.
                        mPaymentSignAdapter = new PaymentSignAdapter();
                        mPaymentSignAdapter.setSelect(0);
                        rcvPayAccount.setAdapter(mPaymentSignAdapter);
                        mPaymentSignAdapter.setNewData(list);
                        mPaymentSignAdapter.notifyDataSetChanged();
                    }

                })
                .setOnViewClickListener((viewHolder, view, tDialog) -> {
                    switch (view.getId()) {
                        case R.id.tv_close:
                            tDialog.dismiss();
                            break;
                        case R.id.tv_confirm:
                            tDialog.dismiss();
                            // Confirm saves with the selected account's id as pay type "0"; if the
                            // adapter has no account at that index, a toast is shown.
                            if(mPaymentSignAdapter.getSelectPay(mPaymentSignAdapter.getSelect()) != null) {
                                saveOrder("" + mPaymentSignAdapter.getSelectPay(mPaymentSignAdapter.getSelect()).id, "0");
                            } else {
                                ToastUtils.showShort(getActivity(), "无支付账户");
                            }

                            break;
                        default:
                            break;
                    }
                })
                .create()
                .show();
        mDialog.setCancelable(false);
    }

    private void saveOrderByPayType(String orderPayType) {
        // Remark and other amount are copied from the inputs just before saving, so the saved
        // order has the latest text even without a prior sync.
        mViewModel.orderProductBoxListEntity.remark = mRemarkEt.getText().toString().trim();
        mViewModel.orderProductBoxListEntity.specialProduct = mOtherProductPriceEt.getText().toString().trim();

        setProgressVisible(true);
        // No payment account is passed, and only the selected groups are sent.
        mViewModel.saveOrder("", orderPayType, mOrderProductBoxAdapter.getSelectList(), orderNo -> {
            // Listeners are told to close and to refresh order lists before this screen finishes
            // and the follow-up screen opens.
            EventBus.getDefault().post(new CloseEvent());

            EventBus.getDefault().post(new OrderListRefreshEvent());

            setProgressVisible(false);
            
            finish();

            // Delayed orders ("2") open the order list with KEY_TYPE "0"; offline orders ("1")
            // open the offline result screen.
            if(!TextUtils.isEmpty(orderPayType) && TextUtils.equals(orderPayType, "2")) {
                IntentBuilder.Builder()
                        .putExtra("KEY_TYPE", "0")
                        .startParentActivity(getBaseActivity(), MyOrdersFragment.class);
            } else if(!TextUtils.isEmpty(orderPayType) && TextUtils.equals(orderPayType, "1")) {
                IntentBuilder.Builder()
                        .startParentActivity(getBaseActivity(), OfflinePayResultFragment.class);
            }
        });
    }

    private void saveOrder(String payAccountId, String orderPayType) {
        mViewModel.orderProductBoxListEntity.remark = mRemarkEt.getText().toString().trim();
        mViewModel.orderProductBoxListEntity.specialProduct = mOtherProductPriceEt.getText().toString().trim();

        setProgressVisible(true);
        // The order number returned by the save is handed to OrderCodeFragment as KEY_ID after
        // this screen closes.
        mViewModel.saveOrder(payAccountId, orderPayType, mOrderProductBoxAdapter.getSelectList(), orderNo -> {
            EventBus.getDefault().post(new CloseEvent());

            EventBus.getDefault().post(new OrderListRefreshEvent());

            setProgressVisible(false);

            finish();

            IntentBuilder.Builder()
                    .putExtra("KEY_ID", orderNo)
                    .startParentActivity(getActivity(), OrderCodeFragment.class);
        });
    }

    private void refreshData(String refreshFlag) {
        // Walks backwards so removing an index does not shift entries not yet visited; groups
        // whose boxes were all deleted are dropped before the server check.
        for (int i = mOrderProductTypeList.size() - 1; i >= 0; i--) {
            if(mOrderProductTypeList.get(i).orderBoxList == null || mOrderProductTypeList.get(i).orderBoxList.isEmpty()) {
                mOrderProductTypeList.remove(i);
            }
        }

        if(!mOrderProductTypeList.isEmpty()) {
            // Every remaining group is checked, not only selected ones. "delBoxCode" adopts the
            // result directly; any other flag shows showErrDialog when priceErrorTips is set and
            // otherwise adopts it.
            mViewModel.boxPriceCheck(mOrderProductTypeList, boxCodeListEntity -> {
                setProgressVisible(false);
                if(!TextUtils.isEmpty(refreshFlag) && TextUtils.equals(refreshFlag, "delBoxCode")) {
                    mBoxCodeListEntity = boxCodeListEntity;
                    setData(boxCodeListEntity);
                    syncOrderByPostEvent(boxCodeListEntity);
                } else {
                    if(!TextUtils.isEmpty(boxCodeListEntity.priceErrorTips)) {
                        showErrDialog(boxCodeListEntity);
                    } else {
                        mBoxCodeListEntity = boxCodeListEntity;
                        setData(boxCodeListEntity);
                        syncOrderByPostEvent(boxCodeListEntity);
                    }
                }
            });
        } else {
            // With no groups left there is nothing to price, so the snapshot is rebuilt locally
            // without a server call.
            refreshLocalData();
        }

    }

    private void refreshLocalData() {
        for (int i = mOrderProductTypeList.size() - 1; i >= 0; i--) {
            if(mOrderProductTypeList.get(i).orderBoxList == null || mOrderProductTypeList.get(i).orderBoxList.isEmpty()) {
                mOrderProductTypeList.remove(i);
            }
        }

        // A fresh list is needed because setData clears mOrderProductTypeList and then copies from
        // productBoxList; if both were one instance, the clear would empty the copy's source as
        // well.
        mBoxCodeListEntity.productBoxList = new ArrayList<>();
        mBoxCodeListEntity.productBoxList.addAll(mOrderProductTypeList);

        // Publishes the now smaller box list, then redraws from the rebuilt snapshot.
        syncOrderByPostEvent(mBoxCodeListEntity);

        setData(mBoxCodeListEntity);
    }

    private void refreshRewardBySelect() {
        // With nothing selected, an empty dummy snapshot hides the reward block and resets the
        // reward cards to an empty list without a server call.
        if(mOrderProductBoxAdapter.getSelectList().isEmpty()) {
            BoxCodeListEntity boxCodeListEntity = new BoxCodeListEntity();
            boxCodeListEntity.productBoxList = new ArrayList<>();

            setRewardData(boxCodeListEntity);
        } else {
            // Only the selected groups are checked, and only the reward section takes the result;
            // the groups and snapshot stay as they are.
            mViewModel.boxPriceCheck(mOrderProductBoxAdapter.getSelectList(), boxCodeListEntity -> {
                setProgressVisible(false);
                setRewardData(boxCodeListEntity);
            });
        }
        // The total is recomputed at once from the current selection, without waiting for the
        // reward check to return.
        setTotalAmount();
    }

    private void showErrDialog(BoxCodeListEntity boxCodeListEntity) {
        if(!TextUtils.isEmpty(boxCodeListEntity.priceErrorTips)) {
            // Cancel puts the price saved before the edit back on the edited group. Confirm adopts
            // the server's recalculated order just as the error-free path does.
            DialogUtil.createDialogView(getActivity(), boxCodeListEntity.priceErrorTips, (d, w) -> {
                d.dismiss();
                if (mEditedGroup != null) {
                    mEditedGroup.amount = mEditedOldAmount;
                    mEditedGroup = null;
                }
            }, R.string.text_cancel, (d, w) -> {
                d.dismiss();
                mEditedGroup = null;
                mBoxCodeListEntity = boxCodeListEntity;
                setData(boxCodeListEntity);
                syncOrderByPostEvent(boxCodeListEntity);
            }, R.string.text_confirm);
        }
    }

    private void initLocation() {
        // Takes one location fix: the first update stores latitude and longitude as strings on the
        // entity to be saved, then stops the helper.
        mLocationHelper = new LocationHelper(getActivity(), location -> {
            mViewModel.orderProductBoxListEntity.latitude = "" + location.getLatitude();
            mViewModel.orderProductBoxListEntity.longitude = "" + location.getLongitude();
            mLocationHelper.stop();
        });
        mLocationHelper.start();
    }

    private void delDialog() {
        // After the adapter's delSelect runs, refreshData drops emptied groups and reprices the
        // rest under "delBoxCode", so no price error dialog appears.
        DialogUtil.createDialogView(getBaseActivity(), "确认删除所选订单？", (d, a) -> d.dismiss(), R.string.btn_cancel, (d, a) -> {
            d.dismiss();
            mOrderProductBoxAdapter.delSelect();
            refreshData("delBoxCode");
        }, R.string.btn_confirm);
    }

    private void syncOrderByPostEvent(BoxCodeListEntity boxCodeListEntity) {
        // Flattens the boxes of every group, selected or not; a null snapshot or group list still
        // posts an event, with an empty box list.
        List<BoxCodeEntity> boxCodeList = new ArrayList<>();
        if(boxCodeListEntity != null && boxCodeListEntity.productBoxList != null) {
            for (int i = 0; i < boxCodeListEntity.productBoxList.size(); i++) {
                ProductBoxListEntity productBoxListEntity = boxCodeListEntity.productBoxList.get(i);
                if(productBoxListEntity != null && productBoxListEntity.orderBoxList != null) {
                    for (int j = 0; j < productBoxListEntity.orderBoxList.size(); j++) {
                        boxCodeList.add(productBoxListEntity.orderBoxList.get(j));
                    }
                }
            }
        }

        // Remark and other amount are read from the inputs at posting time, not from the snapshot.
        ReCreateAdditionalData reCreateAdditionalData = new ReCreateAdditionalData();
        reCreateAdditionalData.remark = mRemarkEt.getText().toString().trim();
        reCreateAdditionalData.otherProductAmount = mOtherProductPriceEt.getText().toString().trim();

        EventBus.getDefault().post(new OrderModifyEvent(boxCodeList, reCreateAdditionalData));
    }

    /**
     * Delivered on the main thread, so finish() runs on the UI thread even when the event is
     * posted elsewhere.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void reCreateOrderDetailFinishEvent(ReCreateOrderDetailFinishEvent event) {
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Also stops location updates when no fix arrived before the screen closed; the callback
        // stops the helper only after a fix.
        if (mLocationHelper != null) {
            mLocationHelper.stop();
        }
        EventBus.getDefault().unregister(this);
    }
}
