/*
 * Shows the shipment details of one order and lets the user call service or confirm receipt.
 * onAttach reads the order id, number, type, status and an optional mJdOrderNo from the host
 * intent, and onViewCreated binds views, builds the adapters and starts two requests through the
 * shared ShopOrderViewModel. The findLogistics result fills the header, the product list and the
 * per-shipment lists, while the getJDOrderTrack result is drawn as a step list inside the
 * container made by initView. Confirming receipt calls orderReceiving, whose result posts an
 * OrderEvent and closes the screen.
 */
package com.zenvarix.terminal.app.ui.dream;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biz.util.DialogUtil;
import com.biz.util.Lists;
import com.biz.util.RxUtil;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.CommonAdapter;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;
import com.zenvarix.terminal.app.ui.dream.entity.ItemLogisticsBean;
import com.zenvarix.terminal.app.ui.dream.entity.JDOrderTrackInfo;
import com.zenvarix.terminal.app.ui.dream.entity.LogisticsBean;
import com.zenvarix.terminal.app.ui.dream.entity.OrderTrackInfo;
import com.zenvarix.terminal.app.ui.dream.entity.ShopCartEntity;
import com.zenvarix.terminal.app.ui.dream.event.OrderEvent;
import com.zenvarix.terminal.app.ui.dream.viewmodel.ShopOrderViewModel;
import com.zenvarix.terminal.app.ui.terminal.viewholder.ContainerViewHolder;
import com.zenvarix.terminal.app.ui.terminal.viewholder.OneTextTipViewHolder;
import com.zenvarix.terminal.app.ui.terminal.viewholder.TerminalStepViewHolder;
import com.zenvarix.terminal.app.util.GlideUtils;
import com.zenvarix.terminal.app.util.PhoneUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class LogisticsInfoFragment extends BaseLiveDataFragment<ShopOrderViewModel> {

    private String orderId;

    private String orderNo;

    /**
     * Stays -1 when the intent has no KEY_ORDER_TYPE and is passed unchanged into the OrderEvent.
     */
    private int orderType = -1;

    /**
     * Only compared with 2 and 4 to hide tvSh; the -1 default leaves tvSh visible.
     */
    private int orderStatus = -1;

    /**
     * When non-empty it replaces entity.orderNo in the header and makes the service dialog show
     * JDTELEPHONE; it is also the argument of getJDOrderTrack.
     */
    private String mJdOrderNo;

    private TextView tvOrderNo;

    private TextView tvOrderType;

    private TextView tvTotal;

    private TextView tvKf;

    private TextView tvSh;

    private RecyclerView rvProduct;

    private RecyclerView rvLogis;

    private CommonAdapter<ShopCartEntity> pAdapter;

    private CommonAdapter<LogisticsBean> lAdapter;

    private final String JDTELEPHONE = "4006066866";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Done in onAttach so mViewModel exists before onViewCreated issues requests and registers
        // observers.
        initViewModel(ShopOrderViewModel.class);

        orderId = getIntent().getStringExtra("KEY_ORDER_ID");

        orderNo = getIntent().getStringExtra("KEY_ORDER_NO");

        orderType = getIntent().getIntExtra("KEY_ORDER_TYPE", -1);

        orderStatus = getIntent().getIntExtra("KEY_ORDER_STATUS", -1);

        mJdOrderNo = getIntent().getStringExtra("KEY_VALUE");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_logistics_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitle(R.string.text_delive_info);

        tvOrderNo = findViewById(R.id.tv_order_num);
        tvOrderType = findViewById(R.id.tv_order_status);
        tvTotal = findViewById(R.id.tv_total);
        tvKf = findViewById(R.id.tv_kf);
        tvSh = findViewById(R.id.tv_sh);
        rvProduct = findViewById(R.id.recycler_view);
        rvLogis = findViewById(R.id.rv_logistics);
        // Must be bound before initView runs at the end of this method, since initView clears and
        // fills this layout.
        mLlLogistic = findViewById(R.id.ll_jd_logistic);

        rvProduct.setLayoutManager(new LinearLayoutManager(getContext()));
        rvLogis.setLayoutManager(new LinearLayoutManager(getContext()));

        // Hides the receipt button when orderStatus is 2 or 4 and shows it for any other value.
        tvSh.setVisibility(orderStatus == 4 || orderStatus == 2 ? View.GONE : View.VISIBLE);

        // The spinner stays up until the getLogistics observer below hides it.
        setProgressVisible(true);
        mViewModel.findLogistics(orderId);

        pAdapter = new CommonAdapter<>(R.layout.item_jf_order_item, (helper, item) -> {
            GlideUtils.getInstance().displayImage(getContext(), item.productLogo, (ImageView) helper.getView(R.id.icon));

            // The flag passed to setGone is true for every row except the last, so only the final
            // product row differs in its divider line.
            helper
                .setGone(R.id.line, helper.getLayoutPosition() != pAdapter.getItemCount() - 1)
                .setText(R.id.tv_product_name, item.productName)
                .setText(R.id.tv_integral, item.price + "积分")
                .setText(R.id.tv_number, "x " + item.productNum)
            ;
        });
        rvProduct.setAdapter(pAdapter);

        lAdapter = new CommonAdapter<>(R.layout.item_logistics_loyout, (helper, item) -> {
            helper
                    .setText(R.id.tv_date, item.dateTime)
                    .setText(R.id.tv_logistics_no, item.logisticsNo);

            // Each bind makes a fresh layout manager and inner adapter, so a recycled row never
            // shows the previous shipment's items.
            RecyclerView recyclerView = helper.getView(R.id.rv_item);

            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

            CommonAdapter<ItemLogisticsBean> adapter = new CommonAdapter<>(R.layout.item_logistics_item, (helper1, item1) -> {
                helper1.setText(R.id.tv_product_name, item1.productName)
                        .setText(R.id.tv_number, "" + item1.sendNum);
            });

            adapter.setNewData(item.itemVos);

            recyclerView.setAdapter(adapter);
        });

        rvLogis.setAdapter(lAdapter);

        mViewModel.getLogistics.observe(this, entity -> {
            setProgressVisible(false);
            
            // The header prefers the number from the intent; entity.orderNo is used only when
            // mJdOrderNo is empty.
            if (TextUtils.isEmpty(mJdOrderNo)) {
                tvOrderNo.setText(entity.orderNo);
            } else {
                tvOrderNo.setText(mJdOrderNo);
            }
            // orderStr returns markup, rendered through Html.fromHtml rather than shown as raw
            // text.
            tvOrderType.setText(Html.fromHtml(entity.orderStr()));
            tvTotal.setText("合计：" + entity.totalIntegral + "积分");

            pAdapter.setNewData(entity.productVos);
            lAdapter.setNewData(entity.logisticsVos);
        });

        // Result of orderReceiving; the response content is not read, and the screen closes after
        // notifying listeners with orderType.
        mViewModel.getOrder.observe(this, responseJson -> {
            setProgressVisible(false);

            EventBus.getDefault().post(new OrderEvent(orderType));

            finish();
        });

        // With no mJdOrderNo the number comes from the logged-in user's info, otherwise the fixed
        // JDTELEPHONE; the dialog's call button dials that same number.
        bindUi(RxUtil.click(tvKf), o -> {
            String s;

            if (TextUtils.isEmpty(mJdOrderNo)) {
                s = UserModel.getInstance().getUserInfo().tel;
            } else {
                s = JDTELEPHONE;
            }

            DialogUtil.createDialogView(getContext(), R.string.text_service_phone_str, s,
                    (dialog, which) -> dialog.dismiss(), R.string.text_cancel,
                    (dialog, which) -> PhoneUtil.callPhone(s), R.string.text_call
            );
        });
        // The request is sent only from the dialog's confirm button, with orderNo rather than
        // orderId.
        bindUi(RxUtil.click(tvSh), o -> {
            DialogUtil.createDialogView(getContext(), "温馨提示", " <font color=\"#f43b32\">" + getString(R.string.text_order_address) + "</font>",
                    (dialog, which) -> dialog.dismiss(), R.string.text_cancel,
                    (dialog, which) -> {
                        setProgressVisible(true);
                        mViewModel.orderReceiving(orderNo);
                    }, R.string.text_confirm_ok);
        });

        // Order matters: initView creates the container, initData registers the observer that
        // fills it, then request starts the fetch.
        initView();
        initData();
        request();
    }

    private LinearLayout mLlLogisticLayout;  // 京东物流布局
    private JDOrderTrackInfo mJdOrderTrackInfo;   // 京东订单跟踪信息
    private LinearLayout mLlLogistic;    // 京东物流信息

    /**
     * Clears mLlLogistic and adds one white rounded container with margins; track rows go into
     * that container, while the tip is added to mLlLogistic after it.
     */
    private void initView() {
        mLlLogistic.removeAllViews();
        mLlLogistic.setDividerDrawable(null);
        mLlLogisticLayout = ContainerViewHolder.createView(mLlLogistic)
                .setMarginsWithDP(10, 5, 10, 15)
                .getLinearLayout();
        mLlLogisticLayout.setBackgroundResource(R.drawable.shape_corner_8_white_background);
    }

    /**
     * The spinner is hidden by the getJDorderTrackInfo observer, on success or failure.
     */
    private void request() {
        setProgressVisible(true);
        mViewModel.getJDOrderTrack(mJdOrderNo); // 获取京东订单跟踪信息
    }

    /**
     * 创建京东物流布局
     */
    private void createLogisticProcessView(List<OrderTrackInfo> orderTrackInfoList) {
        // An empty track list hides the whole area, container included, and no tip is added.
        if (Lists.isEmpty(orderTrackInfoList)) {
            mLlLogistic.setVisibility(View.GONE);
            return;
        }

        for (OrderTrackInfo orderTrackInfo : orderTrackInfoList) {
            // Every row starts as step 0; the first becomes step 2 with its top connector hidden
            // and the last loses its bottom connector. With three entries, index 1 keeps both
            // connectors; with one entry both are hidden.
            TerminalStepViewHolder viewHolder = TerminalStepViewHolder.createView(mLlLogisticLayout)
                    .setStep(0)
                    .setUser(orderTrackInfo.getOperator())
                    .setTime(orderTrackInfo.getMsgTime())
                    .setContent(orderTrackInfo.getContent());

            if (orderTrackInfoList.indexOf(orderTrackInfo) == 0) {
                viewHolder.setStep(2);
                viewHolder.hiddenTop();
            }
            if (orderTrackInfoList.indexOf(orderTrackInfo) == orderTrackInfoList.size() - 1) {
                viewHolder.hiddenBottom();
            }
        }
        // Added to mLlLogistic below the step container, once per successful non-empty result.
        OneTextTipViewHolder.createView(mLlLogistic)
                .setMarginsWithDP(10, 10, 10, 10)
                .setText("温馨提示：您的订单将由京东指定厂家为您安排发货，请耐心等待！");
    }

    private void initData() {
        // 获取京东物流信息
        mViewModel.getJDorderTrackInfo.observe(this,
                responsJson -> {
                    setProgressVisible(false);
                    // On failure only the message is shown and the container stays empty.
                    if (responsJson.isOk()) {
                        JDOrderTrackInfo orderTrackInfo = responsJson.data;
                        mJdOrderTrackInfo = orderTrackInfo;
                        createLogisticProcessView(orderTrackInfo.getOrderTrack());
                    } else {
                        error(responsJson.msg);
                    }
                });
    }
}
