/*
 * Shows one order's details and lets the user act on it according to its status. onAttach reads
 * the order number, id, status and type from the launching intent. onViewCreated binds the views,
 * picks the visible action buttons from that status, requests the detail and observes the view
 * model's LiveData. Action clicks call view-model methods, and their results come back through
 * those observers, which fill the screen, open checkout or close it. mOrderDetail stays null until
 * the first detail arrives, so the service-phone and logistics clicks do nothing before then.
 */
package com.zenvarix.terminal.app.ui.dream;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.biz.util.DialogUtil;
import com.biz.util.IntentBuilder;
import com.biz.util.Lists;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.timmy.tdialog.TDialog;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.CommonAdapter;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;
import com.zenvarix.terminal.app.ui.dream.entity.CheckstandInfo;
import com.zenvarix.terminal.app.ui.dream.entity.ShopCartEntity;
import com.zenvarix.terminal.app.ui.dream.entity.ShopOrderDetail;
import com.zenvarix.terminal.app.ui.dream.event.OrderEvent;
import com.zenvarix.terminal.app.ui.dream.viewmodel.ShopOrderViewModel;
import com.zenvarix.terminal.app.ui.group.viewholder.TextTwoViewHolder;
import com.zenvarix.terminal.app.ui.widget.CustomCountDownTimer;
import com.zenvarix.terminal.app.util.GlideUtils;
import com.zenvarix.terminal.app.util.PhoneUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * mViewModel, used throughout, is typed as ShopOrderViewModel by the generic argument and is set
 * up by initViewModel in onAttach.
 */
public class DreamOrderDetailFragment extends BaseLiveDataFragment<ShopOrderViewModel> {

    private RecyclerView    recyclerOrder;
    private CommonAdapter<ShopCartEntity> mAdapter;
    private String       orderNo;
    private String       orderId;
    /**
     * Status code from the intent, -1 when absent; it alone decides which buttons show. For
     * example, 0 shows service, pay and cancel; 3 shows service, logistics and confirm-receipt; 5
     * shows only delete.
     */
    private int          orderStatus;
    /**
     * Also -1 when absent; it is forwarded to the logistics screen and carried in the OrderEvent
     * posted when getOrder emits.
     */
    private int          orderType = -1;//订单状态
    private TextView     tvName, tvPhone, tvAddr, tvOrderNo, tvOrderType, tvDefault, tvCancel, tvDelete, tvTotalPice;
    private ImageView    ivEdited;
    private TextView     tvKf, tvPay, tvWl, tvSh;
    /**
     * Cancel reason picked with the dialog's radio buttons; empty until one is tapped, and it
     * keeps its value for the fragment's life, so reopening the dialog keeps the last pick.
     */
    private String       strWhy = "";
    private LinearLayout llPay, orderlayou;
    private CountdownView    mCountdownView;
    /**
     * Created only when the send-code button in the cancel dialog is tapped, and started only when
     * signCodeStatus emits; null before that.
     */
    private CustomCountDownTimer mDownTimer;

    /**
     * Number offered by the service-phone dialog when the order has a non-empty jdOrderNo;
     * otherwise the user's own tel is offered.
     */
    private final String JDTELEPHONE = "4006066866";
    /**
     * Latest detail from getOrderDetail, replaced on each emission; null until the first one
     * arrives.
     */
    private ShopOrderDetail mOrderDetail;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Reading extras here, before any view exists, lets onViewCreated use orderStatus in
        // setOrderType straight away.
        orderNo = getIntent().getStringExtra("KEY_ORDER_NO");
        orderId = getIntent().getStringExtra("KEY_ORDER_ID");
        orderStatus = getIntent().getIntExtra("KEY_ORDER_STATUS", -1);
        orderType = getIntent().getIntExtra("KEY_ORDER_TYPE", -1);
        // Has to run before onViewCreated, which calls mViewModel.orderDetail and observes its
        // LiveData.
        initViewModel(ShopOrderViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dream_order_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.text_order_detail);
        orderlayou = findViewById(R.id.ll_order_info);
        recyclerOrder = findViewById(R.id.recyclerView);
        tvOrderNo = findViewById(R.id.tv_order_num);
        tvOrderType = findViewById(R.id.tv_order_type);
        tvTotalPice = findViewById(R.id.tv_total);
        tvName = findViewById(R.id.tv_name);
        tvPhone = findViewById(R.id.tv_phone);
        tvAddr = findViewById(R.id.tv_address);

        tvDefault = findViewById(R.id.tv_default);
        ivEdited = findViewById(R.id.iv_edited);

        tvKf = findViewById(R.id.tv_kf);
        tvPay = findViewById(R.id.tv_pay);
        tvWl = findViewById(R.id.tv_wl);
        tvSh = findViewById(R.id.tv_sh);
        tvCancel = findViewById(R.id.tv_cancel);
        tvDelete = findViewById(R.id.tv_delete);
        llPay = findViewById(R.id.ll_count_down);
        mCountdownView = findViewById(R.id.count_down);

        recyclerOrder.setLayoutManager(new LinearLayoutManager(getContext()));
        // INVISIBLE hides the default-address tag and edit icon but keeps the space they take in
        // the layout.
        tvDefault.setVisibility(View.INVISIBLE);
        ivEdited.setVisibility(View.INVISIBLE);
        // Buttons follow the intent's status, not the fetched detail, so they show before the
        // request returns.
        setOrderType();

        // The spinner is cleared by the getOrderDetail observer when the detail arrives.
        setProgressVisible(true);
        mViewModel.orderDetail(orderNo);

        mAdapter = new CommonAdapter<>(R.layout.item_order_detail_layout, (helper, item) -> {
            GlideUtils.getInstance().displayImage(getContext(), item.productLogo, (ImageView) helper.getView(R.id.icon));
            // The flag passed for the divider line is true for each row except the last; with 3
            // items, rows 0 and 1 pass true and row 2 passes false. Price is shown with the points
            // suffix.
            helper.setGone(R.id.line, helper.getLayoutPosition() != mAdapter.getItemCount() - 1)
                    .setText(R.id.tv_product_name, item.productName)
                    .setText(R.id.tv_integral, item.price + "积分")
                    .setText(R.id.tv_number, "x " + item.productNum);
        });

        recyclerOrder.setAdapter(mAdapter);

        // Each emission stores the detail, builds the address and info rows from it, and replaces
        // the item list.
        mViewModel.getOrderDetail.observe(this, shopOrderDetail -> {
            setProgressVisible(false);
            mOrderDetail = shopOrderDetail;
            orderInfoHolder();
            mAdapter.setNewData(shopOrderDetail.items);
        });

        mViewModel.getOrder.observe(this, responseJson -> {
            setProgressVisible(false);
            // Posting OrderEvent with this order's type tells any subscriber on the default bus
            // about the change before this screen closes.
            EventBus.getDefault().post(new OrderEvent(orderType));
            finish();
        });

        // Wraps this one order's pay data in a one-element list, the shape CheckstandFragment
        // reads from KEY_INFO; numeric amounts and the pay way become strings by concatenating an
        // empty string.
        mViewModel.getGoPay.observe(this, goPayInfo -> {
            setProgressVisible(false);
            CheckstandInfo checkstandInfo = new CheckstandInfo();
            List<String> orderNos = Lists.newArrayList();
            orderNos.add(goPayInfo.orderNo);
            checkstandInfo.integral = goPayInfo.realAmount + "";
            checkstandInfo.payIntegral = goPayInfo.payAmount + "";
            checkstandInfo.limitSeconds = goPayInfo.limitSeconds;
            checkstandInfo.payWay = goPayInfo.payWay + "";
            checkstandInfo.payWayDesc = goPayInfo.payWayDesc;
            checkstandInfo.orderNos = orderNos;
            ArrayList<CheckstandInfo> checkstandInfos = Lists.newArrayList();
            checkstandInfos.add(checkstandInfo);
            IntentBuilder.Builder().putExtra("KEY_INFO", checkstandInfos)
                    .startParentActivity(getActivity(), CheckstandFragment.class);
        });

        // The resend countdown starts only when this emits, not when send-code is tapped; the null
        // check covers an emission with no timer created.
        mViewModel.signCodeStatus.observe(this, aBoolean -> {
            setProgressVisible(false);
            ToastUtils.showLong(getContext(), "验证码发送成功");
            if (mDownTimer != null) {
                mDownTimer.start();
            }
        });

        initClick();

    }

    /**
     * Maps orderStatus to the six action buttons; service and delete are exact opposites, so
     * exactly one of them is visible for any status.
     */
    private void setOrderType() {
        tvKf.setVisibility(orderStatus != 5 ? View.VISIBLE : View.GONE);
        tvWl.setVisibility(isGoneWl() ? View.VISIBLE : View.GONE);
        tvCancel.setVisibility(isGoneCancle() ? View.VISIBLE : View.GONE);
        tvPay.setVisibility(orderStatus == 0 ? View.VISIBLE : View.GONE);
        tvSh.setVisibility(orderStatus == 3 ? View.VISIBLE : View.GONE);
        tvDelete.setVisibility(orderStatus != 5 ? View.GONE : View.VISIBLE);
    }

    /**
     * Dereferences defaultAddress without a check, so the detail must carry one. The shown number
     * is jdOrderNo when non-empty, else orderNo; orderStr() supplies HTML that Html.fromHtml
     * renders. Each TextTwoViewHolder row is a label with a right-aligned dark value; only the
     * last row gets a 10dp bottom margin, and a null remark shows as empty text.
     */
    private void orderInfoHolder() {
        tvName.setText(mOrderDetail.defaultAddress.deliveryname);
        tvPhone.setText(mOrderDetail.defaultAddress.deliverymobile);
        tvAddr.setText(mOrderDetail.defaultAddress.deliveryaddress);
        tvOrderNo.setText(TextUtils.isEmpty(mOrderDetail.jdOrderNo) ? mOrderDetail.orderNo : mOrderDetail.jdOrderNo);
        tvOrderType.setText(Html.fromHtml(mOrderDetail.orderStr()));
        tvTotalPice.setText("合计：" + mOrderDetail.totalIntegral + "积分");
        TextTwoViewHolder.createView(orderlayou,"终端名称",mOrderDetail.customName).setGravity(R.id
        .textView2, Gravity.RIGHT).setTextColor(R.id.textView2,getColor(R.color.color_333333)).setMarginsWithDP(10,10,10,0);
        TextTwoViewHolder.createView(orderlayou,"订单时间",mOrderDetail.createTimeDesc).setGravity(R.id
                .textView2, Gravity.RIGHT).setTextColor(R.id.textView2,getColor(R.color.color_333333)).setMarginsWithDP(10,10,10,0);
        TextTwoViewHolder.createView(orderlayou,"订单状态",mOrderDetail.orderStatusDesc).setGravity(R.id
                .textView2, Gravity.RIGHT).setTextColor(R.id.textView2,getColor(R.color.color_333333)).setMarginsWithDP(10,10,10,0);
        TextTwoViewHolder.createView(orderlayou,"支付方式",mOrderDetail.payWayDesc).setGravity(R.id
                .textView2, Gravity.RIGHT).setTextColor(R.id.textView2,getColor(R.color.color_333333)).setMarginsWithDP(10,10,10,0);
        TextTwoViewHolder.createView(orderlayou,"订单备注",mOrderDetail.remark == null ? "" : mOrderDetail.remark).setGravity(R.id
                .textView2, Gravity.RIGHT).setTextColor(R.id.textView2,getColor(R.color.color_333333)).setMarginsWithDP(10,10,10,10);
    }

    private void initClick() {
        // Picks the number, then shows a dialog whose cancel-labelled button dismisses and whose
        // call-labelled button dials it.
        bindUi(RxUtil.click(tvKf), o -> {
            if (mOrderDetail == null) {
                return;
            }
            String telephone;
            if (TextUtils.isEmpty(mOrderDetail.jdOrderNo)) {
                telephone = UserModel.getInstance().getUserInfo().tel;
            } else {
                telephone = JDTELEPHONE;
            }
            DialogUtil.createDialogView(getContext(), R.string.text_service_phone_str, telephone,
                    (dialog, which) -> {
                        dialog.dismiss();
                    }, R.string.text_cancel, (dialog, which) -> {
                        PhoneUtil.callPhone(telephone);
                    }, R.string.text_call);
        });
        //物流
        bindUi(RxUtil.click(tvWl), o -> {
            // Needs the detail because it forwards jdOrderNo as KEY_VALUE along with the id,
            // number, type and status from the intent.
            if (mOrderDetail == null) {
                return;
            }
            IntentBuilder.Builder()
                    .putExtra("KEY_ORDER_ID", orderId)
                    .putExtra("KEY_ORDER_NO", orderNo)
                    .putExtra("KEY_ORDER_TYPE", orderType)
                    .putExtra("KEY_ORDER_STATUS", orderStatus)
                    .putExtra("KEY_VALUE", mOrderDetail.jdOrderNo)
                    .startParentActivity(getActivity(), LogisticsInfoFragment.class);
        });
        //取消订单
        bindUi(RxUtil.click(tvCancel), o -> {
            // The verification code goes to the master phone from the user model, and the dialog
            // also displays that number.
            String phone = UserModel.getInstance().getModelInfo().masterPhone;
            showCancelOrderDialog(phone);
        });

        //删除订单
        bindUi(RxUtil.click(tvDelete), o -> {
            // Nothing is sent until the confirm button is tapped; the result arrives through an
            // observer, not here.
            DialogUtil.createDialogView(getContext(), R.string.text_confirm_order_delete,
                    (dialog, which) -> {
                        dialog.dismiss();
                    }, R.string.text_cancel, (dialog, which) -> {
                        setProgressVisible(true);
                        mViewModel.orderDelete(orderNo);
                    }, R.string.text_confirm_ok);
        });

        //去支付
        bindUi(RxUtil.click(tvPay), o -> {
            // No confirmation step; the goPay result opens checkout through the getGoPay observer.
            setProgressVisible(true);
            mViewModel.goPay(orderNo);
        });

        //确认收货
        bindUi(RxUtil.click(tvSh), o -> {
            // The message is wrapped in red font markup; only the confirm button calls
            // orderReceiving.
            DialogUtil.createDialogView(getContext(), "温馨提示", " <font color=\"#f43b32\">" + getString(R.string.text_order_address) + "</font>",
                    (dialog, which) -> {
                        dialog.dismiss();
                    }, R.string.text_cancel, (dialog, which) -> {
                        setProgressVisible(true);
                        mViewModel.orderReceiving(orderNo);
                    }, R.string.text_confirm_ok);
        });
    }

    private void initCountDown() {
        if (mOrderDetail.orderStatus != 0) {
            return;
        }
        mCountdownView.start(mOrderDetail.limitSeconds * 1000);
        mCountdownView.setOnCountdownEndListener(countdownView -> {
            error("结束");
        });
    }

    private void showDialog() {
        new TDialog.Builder(getFragmentManager())
                .setLayoutRes(R.layout.dialog_pay_type_layout)
                .setGravity(Gravity.BOTTOM)
                .setDialogAnimationRes(R.style.BottomSheetDialog)
                .setScreenWidthAspect(getContext(), 1.0f)
                .setScreenHeightAspect(getContext(), 0.5f)
                .setCancelableOutside(false)
                .setOnBindViewListener(viewHolder -> {
                    RadioGroup group = viewHolder.getView(R.id.radioGroup);
                    RxUtil.radioGroupCheckedChanges(group).subscribe(
                            checkId -> {
                            }
                    );
                })
                .addOnClickListener(R.id.iv_delete, R.id.radioButton1, R.id.radioButton2)
                .setOnViewClickListener((viewHolder, view, tDialog) -> {
                    switch (view.getId()) {
                        case R.id.iv_delete:
                            tDialog.dismiss();
                            break;
                        case R.id.radioButton1:
                            tDialog.dismiss();
                            IntentBuilder.Builder().putExtra("KEY_TAG", true).startParentActivity(getActivity(), CheckstandFragment.class);
                            break;
                        case R.id.radioButton2:
                            tDialog.dismiss();
                            IntentBuilder.Builder().putExtra("KEY_TAG", false).startParentActivity(getActivity(), CheckstandFragment.class);
                            break;
                    }
                })
                .create()
                .show()
                .setCancelable(false);
    }

    /**
     * Cancelling needs a reason from the radio buttons, a code sent to phone via tv_code, and that
     * code typed into editText1. The keep-order button just dismisses. The confirm button checks
     * the code first, then the reason, and only when both are present calls orderCancel and closes
     * the dialog.
     */
    private void showCancelOrderDialog(String phone) {
        new TDialog.Builder(getFragmentManager())
                .setLayoutRes(R.layout.dialog_order_layout)
                .setGravity(Gravity.CENTER)
                .setScreenWidthAspect(getActivity(), 0.85f)
                .setCancelableOutside(false)
                .setOnBindViewListener(viewHolder -> {
                    viewHolder
                            .setText(R.id.tv_phone, phone)
                            .setText(R.id.tvTitle, "取消订单")
                            .setText(R.id.textView1, "暂不取消")
                            .setText(R.id.textView2, "确认取消")
                            .setGone(R.id.radioGroup, true);
                })
                .addOnClickListener(R.id.textView1, R.id.textView2, R.id.tv_code, R.id.radioButton1, R.id.radioButton2, R.id.radioButton3)
                .setOnViewClickListener((viewHolder, view, tDialog) -> {

                    switch (view.getId()) {
                        case R.id.radioButton1:
                            strWhy = getString(R.string.text_why1);
                            break;
                        case R.id.radioButton2:
                            strWhy = getString(R.string.text_why2);
                            break;
                        case R.id.radioButton3:
                            strWhy = getString(R.string.text_why3);
                            break;
                        case R.id.textView1:
                            tDialog.dismiss();
                            break;
                        case R.id.textView2:
                            // An empty code stops with a toast before the reason is checked; each
                            // early return leaves the dialog open so the user can fill in what is
                            // missing.
                            String code = ((TextView) viewHolder.getView(R.id.editText1)).getText().toString().trim();
                            if (TextUtils.isEmpty(code)) {
                                ToastUtils.showLong(getContext(), "请输入验证码");
                                return;
                            }
                            if (TextUtils.isEmpty(strWhy)) {
                                ToastUtils.showLong(getContext(), R.string.text_select_why);
                                return;
                            }
                            setProgressVisible(true);
                            mViewModel.orderCancel(orderNo, code, strWhy);
                            tDialog.dismiss();
                            break;
                        case R.id.tv_code:
                            setProgressVisible(true);
                            // ORDER_CANCLE is sent as the purpose of the code request.
                            mViewModel.getSignCode(phone, "ORDER_CANCLE");
                            // A new timer is built on each tap, replacing the earlier reference,
                            // and bound to tv_code with a 60000 ms span ticking every 1000 ms,
                            // giving 60 one-second ticks; it is started later by the
                            // signCodeStatus observer.
                            mDownTimer = new CustomCountDownTimer(getActivity(), viewHolder.getView(R.id.tv_code), R.string.text_send_code, R.string.btn_resend_count, 60 * 1000, 1000);
                            break;
                    }
                })
                .create()
                .show();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Skipped when send-code was never tapped, since mDownTimer is then still null.
        if (mDownTimer != null) {
            mDownTimer.onFinish();
        }
    }

    /**
     * True for statuses 2, 3 and 4; setOrderType shows the logistics button when it is true.
     */
    public boolean isGoneWl() {
        return orderStatus == 2 || orderStatus == 3 || orderStatus == 4;
    }

    /**
     * True for statuses 0 and 1; setOrderType shows the cancel button when it is true.
     */
    public boolean isGoneCancle() {
        return orderStatus == 0 || orderStatus == 1;
    }
}
