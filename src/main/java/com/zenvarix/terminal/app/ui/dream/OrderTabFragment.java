/*
 * Shows one tab of the points-order list. The fragment binds a view model keyed by its order type
 * and requests pages of orders from it. Each order is rendered with a nested list of its products
 * and with action buttons picked by its status. Button taps either open another screen (detail,
 * logistics, checkout) or call a view-model action (delete, pay, confirm receipt, cancel, send
 * code). The LiveData observers set up in initView then hide the progress indicator, show a toast
 * or refresh the list. The cancel dialog shares strWhy and mDownTimer with the code observer and
 * with view teardown.
 */
package com.zenvarix.terminal.app.ui.dream;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.biz.util.DialogUtil;
import com.biz.util.IntentBuilder;
import com.biz.util.Lists;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.timmy.tdialog.TDialog;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.BaseListLiveFragment;
import com.zenvarix.terminal.app.base.CommonAdapter;
import com.zenvarix.terminal.app.config.Config;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.ui.dream.entity.CheckstandInfo;
import com.zenvarix.terminal.app.ui.dream.entity.ShopCartEntity;
import com.zenvarix.terminal.app.ui.dream.entity.ShopOrderEntity;
import com.zenvarix.terminal.app.ui.dream.event.OrderEvent;
import com.zenvarix.terminal.app.ui.dream.viewmodel.ShopOrderViewModel;
import com.zenvarix.terminal.app.ui.holder.EmptyViewHolder;
import com.zenvarix.terminal.app.ui.widget.CustomCountDownTimer;
import com.zenvarix.terminal.app.util.GlideUtils;
import com.zenvarix.terminal.app.util.PhoneUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 订单列表
 */

public class OrderTabFragment extends BaseListLiveFragment<ShopOrderViewModel> {

    /**
     * Read from the arguments in onAttach. initData treats -1 as the all-orders tab and sends no
     * type filter for it.
     */
    private int orderType = -1;

    private TDialog dialog;
    /**
     * Countdown for the dialog's resend-code button. It is created when the code button is tapped
     * and started only after signCodeStatus reports that the code was sent.
     */
    private CustomCountDownTimer mDownTimer;
    /**
     * Cancel reason picked from the dialog's radio buttons; while it is empty, the confirm button
     * is blocked. It is a field, so a reason picked for one order is still set when another
     * order's cancel dialog opens.
     */
    private String strWhy = "";

    /**
     * Number dialed for service when the order has a jdOrderNo; otherwise the user's own tel is
     * dialed.
     */
    private final String JDTELEPHONE = "4006066866";

    /**
     * The order type goes into the arguments so that onAttach can read it back, including when the
     * fragment is re-created.
     */
    public static OrderTabFragment newInstance(int orderType) {
        OrderTabFragment fragment = new OrderTabFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("KEY_ORDER_TYPE", orderType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        orderType = getArguments().getInt("KEY_ORDER_TYPE");
        // Appending orderType to the key gives each tab its own view-model instance, so tabs never
        // share list state; for example, type 2 uses the class name plus "2".
        initViewModel(ShopOrderViewModel.class, ShopOrderViewModel.class.getName() + orderType, true);
    }

    @Override
    protected void initView() {
        // The check prevents a second registration, which EventBus rejects, if initView runs again
        // on the same instance; onDestroy unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        mSuperRefreshManager.removeAllItemDecoration();
        mSuperRefreshManager.getRefreshLayout().setBackgroundColor(getColor(R.color.white));
        mSuperRefreshManager.getRefreshLayout().setEnableNestedScroll(true);
        mAdapter = new CommonAdapter<ShopOrderEntity>(R.layout.item_jf_order_layout, (helper, item) -> {

            // Each flag ties one button to the order status: service for every status except 5,
            // pay for 0, receipt for 3 and delete for 5. The logistics and cancel buttons defer to
            // the entity's own checks.
            helper.setGone(R.id.tv_kf, item.orderStatus != 5)
                    .setGone(R.id.tv_wl, item.isGoneWl())
                    .setGone(R.id.tv_cancel, item.isGoneCancle())
                    .setGone(R.id.tv_pay, item.orderStatus == 0)
                    .setGone(R.id.tv_sh, item.orderStatus == 3)
                    .setGone(R.id.tv_delete, item.orderStatus == 5);

            // Shows the jdOrderNo when it is present and falls back to the local orderNo.
            helper.setText(R.id.tv_order_num, TextUtils.isEmpty(item.jdOrderNo) ? item.orderNo : item.jdOrderNo)
                    .setText(R.id.tv_order_status, Html.fromHtml(item.orderStr()))
                    .setText(R.id.tv_total, "合计：" + item.totalIntegral + "积分");

            RecyclerView recyclerView = helper.getView(R.id.recycler_view);

            // A fresh inner adapter holding the order's products is built on every bind of the
            // outer row.
            CommonAdapter<ShopCartEntity> adapter = new CommonAdapter<ShopCartEntity>(R.layout.item_jf_order_item, (helper1, item1) -> {
                GlideUtils.getInstance().displayImage(getContext(), item1.productLogo, (ImageView) helper1.getView(R.id.icon));

                // The divider flag compares the row position with the last index of item.items.
                // With 3 products, rows 0 and 1 get true and row 2 gets false.
                helper1.setGone(R.id.line, helper1.getLayoutPosition() != item.items.size() - 1)
                        .setText(R.id.tv_product_name, item1.productName)
                        .setText(R.id.tv_integral, item1.price + "积分")
                        .setText(R.id.tv_number, "x " + item1.productNum);

                // Tapping any product row opens the detail screen for the whole order, passing the
                // order's number, id, status and this tab's type.
                RxUtil.click(helper1.itemView).subscribe(aVoid -> {
                    IntentBuilder.Builder()
                            .putExtra("KEY_ORDER_NO", item.orderNo)
                            .putExtra("KEY_ORDER_ID", item.id)
                            .putExtra("KEY_ORDER_STATUS", item.orderStatus)
                            .putExtra("KEY_ORDER_TYPE", orderType)
                            .startParentActivity(getActivity(), DreamOrderDetailFragment.class);
                });
            });
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            adapter.setNewData(item.items);
            recyclerView.setAdapter(adapter);

            //客服
            bindUi(RxUtil.click(helper.getView(R.id.tv_kf)), (o) -> {
                // Text for the dialog message only; the number actually dialed is chosen again in
                // the call handler below.
                String telePhone = "";
                if (TextUtils.isEmpty(item.jdOrderNo)) {
                    telePhone = UserModel.getInstance().getUserInfo().tel + " 转1进行咨询";
                } else {
                    telePhone = JDTELEPHONE + "进行咨询";
                }
                DialogUtil.createDialogView(getContext(),
                        R.string.text_service_phone_str,
                        "拨打客服电话" + telePhone,
                        (dialog1, which) -> dialog1.dismiss(), R.string.text_cancel,
                        (dialog1, which) -> {
                            if (TextUtils.isEmpty(item.jdOrderNo)) {
                                PhoneUtil.callPhone(UserModel.getInstance().getUserInfo().tel);
                            } else {
                                PhoneUtil.callPhone(JDTELEPHONE);
                            }
                        }, R.string.text_call);

            });

            //物流
            bindUi(RxUtil.click(helper.getView(R.id.tv_wl)), (o) -> {
                IntentBuilder.Builder()
                        .putExtra("KEY_ORDER_ID", item.id)
                        .putExtra("KEY_ORDER_NO", item.orderNo)
                        .putExtra("KEY_ORDER_TYPE", orderType)
                        .putExtra("KEY_ORDER_STATUS", item.orderStatus)
                        .putExtra("KEY_VALUE", item.jdOrderNo)
                        .startParentActivity(getActivity(), LogisticsInfoFragment.class);
            });

            //取消
            bindUi(RxUtil.click(helper.getView(R.id.tv_cancel)), (o) -> {
                // The cancel dialog shows the account's masterPhone, and the verification code is
                // requested for that same number.
                String phone = UserModel.getInstance().getModelInfo().masterPhone;
                showCancelOrderDialog(item.orderNo, phone);
            });

            //删除
            bindUi(RxUtil.click(helper.getView(R.id.tv_delete)), (o) -> {
                DialogUtil.createDialogView(getContext(),
                        R.string.text_confirm_order_delete,
                        (dialog, which) -> {
                            dialog.dismiss();
                        }, R.string.text_cancel,
                        (dialog, which) -> {
                            // The progress indicator stays visible until getOrder emits; that
                            // observer also refreshes the list.
                            setProgressVisible(true);
                            mViewModel.orderDelete(item.orderNo);
                        }, R.string.text_confirm_ok);

            });

            //支付
            bindUi(RxUtil.click(helper.getView(R.id.tv_pay)), (o) -> {
                setProgressVisible(true);
                // The pay data comes back through getGoPay, whose observer opens the checkout
                // screen.
                mViewModel.goPay(item.orderNo);

            });

            //收货
            bindUi(RxUtil.click(helper.getView(R.id.tv_sh)), (o) -> {
                DialogUtil.createDialogView(getContext(),
                        "温馨提示",
                        " <font color=\"#f43b32\">" + getString(R.string.text_order_address) + "</font>",
                        (dialog, which) -> {
                            dialog.dismiss();
                        }, R.string.text_cancel,
                        (dialog, which) -> {
                            setProgressVisible(true);
                            // Receipt confirmation reports back through the same getOrder observer
                            // that delete and cancel use.
                            mViewModel.orderReceiving(item.orderNo);
                        }, R.string.text_confirm_ok);
            });
        });

        mAdapter.setEmptyView(EmptyViewHolder.createEmptyView(getActivity(), mSuperRefreshManager.getRecyclerView()));
        mSuperRefreshManager.setAdapter(mAdapter);

        //订单列表
        mViewModel.getShopOrderList.observe(this, list -> {
            setProgressVisible(false);
            // Page 1 replaces the data, as on first load or refresh; any later page is appended.
            if (pageNme == 1) {
                mAdapter.setNewData(list);
            } else {
                mAdapter.addData(list);
            }
            // Load-more stays on only when a full page arrived. For example, with PAGE_SIZE 10, a
            // page of 10 allows another request, while 7 rows or an empty list end paging.
            mSuperRefreshManager.setEnableLoadMore(Lists.isNotEmpty(list) && list.size() == Config.PAGE_SIZE);
        });

        //订单删、取消、确认收货
        mViewModel.getOrder.observe(this, json -> {
            // Shared result for delete, cancel and receipt: a toast, then a refresh that reloads
            // the list from page 1.
            setProgressVisible(false);
            ToastUtils.showLong(getContext(), "操作成功");
            mSuperRefreshManager.autoRefresh();
        });

        //支付
        mViewModel.getGoPay.observe(this, goPayInfo -> {
            setProgressVisible(false);
            // Wraps the single order in the list form CheckstandFragment expects, turning the
            // amounts and payWay into strings.
            CheckstandInfo checkstandInfo = new CheckstandInfo();
            List<String> orderNos = Lists.newArrayList();
            orderNos.add(goPayInfo.orderNo);
            checkstandInfo.integral = "" + goPayInfo.realAmount;
            checkstandInfo.payIntegral = "" + goPayInfo.payAmount;
            checkstandInfo.limitSeconds = goPayInfo.limitSeconds;
            checkstandInfo.payWay = "" + goPayInfo.payWay;
            checkstandInfo.payWayDesc = goPayInfo.payWayDesc;
            checkstandInfo.orderNos = orderNos;
            ArrayList<CheckstandInfo> checkstandInfos = Lists.newArrayList();
            checkstandInfos.add(checkstandInfo);
            IntentBuilder.Builder()
                    .putExtra("KEY_INFO", checkstandInfos)
                    .putExtra("KEY_ORDER_TYPE", orderType)
                    .startParentActivity(getActivity(), CheckstandFragment.class);
        });

        //验证码
        mViewModel.signCodeStatus.observe(this, aBoolean -> {
            setProgressVisible(false);
            ToastUtils.showLong(getContext(), "验证码发送成功");
            // The timer exists only if the code button in the cancel dialog was tapped, so a code
            // sent without it just shows the toast.
            if (mDownTimer != null) {
                mDownTimer.start();
            }
        });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReflashEvent(OrderEvent event) {
        // Only the tab whose type matches the event refreshes; the other tabs ignore it.
        if (orderType == event.getOrderType()) {
            mSuperRefreshManager.autoRefresh();
        }
    }

    @Override
    public void initData() {
        setProgressVisible(true);
        // -1 sends null, meaning no type filter. Any other type is sent as text, so 3 becomes "3".
        if (orderType == -1) {
            mViewModel.shopOrderList(null, pageNme);
        } else {
            mViewModel.shopOrderList("" + orderType, pageNme);
        }

    }

    @Override
    public void lazyLoad() {
        // The lazy first load runs the same request as initData, for the current page.
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the countdown when the view is destroyed, since the timer drives a dialog view
        // tied to this fragment; onFinish is then called directly.
        if (mDownTimer != null) {
            mDownTimer.cancel();
            mDownTimer.onFinish();
        }
    }

    /**
     * The user must request a code, type it and pick a reason before confirming. Taps outside the
     * dialog do not close it.
     */
    private void showCancelOrderDialog(String orderNo, String phone) {
        dialog = new TDialog.Builder(getFragmentManager())
                .setLayoutRes(R.layout.dialog_order_layout)
                .setGravity(Gravity.CENTER)
                .setScreenWidthAspect(getActivity(), 0.85f)
                .setCancelableOutside(false)
                .setOnBindViewListener(viewHolder -> {
                    viewHolder.setText(R.id.tv_phone, phone)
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
                        case R.id.tv_code:
                            setProgressVisible(true);
                            // The code goes to the phone that was passed in, tagged with the
                            // "ORDER_CANCLE" purpose string.
                            mViewModel.getSignCode(phone, "ORDER_CANCLE");
                            // Each tap builds a new 60-second timer that ticks every 1000 ms. The
                            // signCodeStatus observer starts it, so a failed send leaves it idle.
                            mDownTimer = new CustomCountDownTimer(getActivity(), viewHolder.getView(R.id.tv_code),
                                    R.string.text_send_code, R.string.btn_resend_count, 60 * 1000, 1000);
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
                            // The code is checked before the reason. If either is missing, a toast
                            // is shown and the dialog stays open.
                            String user_code = ((TextView) viewHolder.getView(R.id.editText1)).getText().toString().trim();
                            if (TextUtils.isEmpty(user_code)) {
                                ToastUtils.showLong(getContext(), "请输入验证码");
                                return;
                            }

                            if (TextUtils.isEmpty(strWhy)) {
                                ToastUtils.showLong(getContext(), R.string.text_select_why);
                                return;
                            }
                            setProgressVisible(true);
                            mViewModel.orderCancel(orderNo, user_code, strWhy);
                            // The dialog closes right after the request is sent; the outcome
                            // arrives through getOrder.
                            tDialog.dismiss();
                            break;
                    }
                })
                .create()
                .show();
    }
}
