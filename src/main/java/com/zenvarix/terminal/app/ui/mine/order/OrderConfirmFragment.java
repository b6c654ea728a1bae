/*
 * Runs the order-confirmation screen. onAttach creates the view model, which reads the chosen
 * products from the activity intent. onViewCreated then finds the header views, wires the submit
 * and address clicks, and requests the priced order. The response fills the consignee block and a
 * dealer list whose footer holds the invoice, payment-way and total widgets. Because those footer
 * fields are assigned only inside that callback, their listeners and bindings are set up there
 * too. Address and invoice pickers are started for a result and their replies arrive in
 * onActivityResult. Submitting or leaving the screen always goes through a confirmation dialog
 * first.
 */
package com.zenvarix.terminal.app.ui.mine.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.biz.base.BaseFragment;
import com.biz.base.FragmentBackHelper;
import com.biz.util.DialogUtil;
import com.biz.util.IntentBuilder;
import com.biz.util.PriceUtil;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.model.entity.AddressInfo;
import com.zenvarix.terminal.app.model.entity.InvoiceList;
import com.zenvarix.terminal.app.model.entity.OrderCartInfo;
import com.zenvarix.terminal.app.ui.mine.address.AddressManagerFragment;
import com.zenvarix.terminal.app.ui.mine.invoice.InvoiceManagerFragment;

import java.util.ArrayList;

/**
 * 订单确认页面
 *
 * @see FragmentBackHelper
 */
public class OrderConfirmFragment extends BaseFragment implements FragmentBackHelper {
    /*选取地址*/
    private static final int REQUEST_ADDRESS = 0x458;
    /**
     * Request code for the invoice picker; together with REQUEST_ADDRESS it tells the two replies
     * apart in onActivityResult.
     */
    private static final int REQUEST_INVOICE = 0x459;
    private RelativeLayout rlConsigneeInfo; // 收货地址
    public TextView tvPayAmount; // 实际付款
    private TextView tvCommit; // 提交订单
    //地址信息
    private TextView tvConsigneeName; // 收货人姓名
    private TextView tvConsigneeTel; // 收货人电话号码
    private TextView tvAddress; // 收货地址
    //经销商商品列表
    private RecyclerView mDealerRecyclerView;
    //item 中的控件
    private EditText etInvoiceNumber,etInvoiceInfo; // 发票号码,发票抬头
    private TextView tvPayWay; // 支付方式
    private TextView  tvPriceAll; // 全部合计
    private AppCompatCheckBox cbNeedInvoice; // 是否需要发票
    private LinearLayout layoutParent; //整个确认订单的根布局
    private LinearLayout llInvoice; //发票抬头和发票号码的布局

    /**
     * Created in onAttach, so it exists before onViewCreated calls request() and before any picker
     * reply arrives.
     */
    private OrderConfirmViewModel mViewModel;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(mViewModel = new OrderConfirmViewModel(getActivity()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Address picker reply: shows the AddressInfo stored under KEY_VALUE. For province A, city
        // B, district C and detail D, the address reads "A B市C D". The request's initial address
        // is filled instead from the name, tel and address fields.
        if (requestCode == REQUEST_ADDRESS && resultCode == Activity.RESULT_OK) {
            Bundle extras = data.getExtras();
            if (extras != null) {
                AddressInfo addressInfo = (AddressInfo) extras.get("KEY_VALUE");
                if (addressInfo != null) {
                    tvConsigneeName.setText(addressInfo.deliveryName);//姓名
                    tvConsigneeTel.setText(addressInfo.deliveryMobile);//电话
                    tvAddress.setText("" + addressInfo.province + " "  + addressInfo.city + "市"
                + addressInfo.district + " " + addressInfo.deliveryAddress);//地址
                }
            }
        }else if (requestCode == REQUEST_INVOICE && resultCode == Activity.RESULT_OK){
            Bundle extras = data.getExtras();
            if (extras != null){
                // Invoice picker reply: the title and code go only into the view model. Its
                // subjects, bound in setFootListener, update the footer fields, and fillOrderMap
                // later sends the same values.
                InvoiceList.InvoiceInfo invoiceInfo = (InvoiceList.InvoiceInfo) extras.get("KEY_VALUE");
                if (invoiceInfo  != null){
                    mViewModel.setTicket(invoiceInfo.title);
                    mViewModel.setTicketNum(invoiceInfo.ticketCode);
                }
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        showConfirmCancelDialog();
        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order_confirm_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(getString(R.string.text_order_confirm));
        if(mToolbar != null) {
            // The toolbar's back arrow leads to the same confirmation as the hardware back key.
            mToolbar.setNavigationOnClickListener(l -> showConfirmCancelDialog());
        }
        // Must run before request(), because the response callback writes into the views that
        // initView looks up.
        initView();
        request();
    }

    private void request() {
        // Progress is hidden only in the success callback here; failures are reported through the
        // view model's error stream.
        setProgressVisible(true);
        mViewModel.requestOrderInfo(orderCartInfo -> {
            setProgressVisible(false);
            fillAddressInfo(orderCartInfo.addressRespVo);
            fillProductList(orderCartInfo);
        });
    }

    private void fillAddressInfo(AddressInfo addressInfo) {
        // With a null address the consignee views keep whatever the layout shows.
        if (addressInfo != null){
            tvConsigneeName.setText(addressInfo.name);
            tvConsigneeTel.setText(addressInfo.tel);
            tvAddress.setText(addressInfo.address);
        }
    }

    private void fillProductList(OrderCartInfo orderCartInfo) {
        // A new adapter is built for each response. Its data is the same dealerRespVos list the
        // view model keeps, so remarks typed in the rows reach the submitted order.
        mDealerRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        OrderDealerAdapter OrderDealerAdapter = new OrderDealerAdapter();
        OrderDealerAdapter.setNewData(orderCartInfo.dealerRespVos);
        mDealerRecyclerView.setAdapter(OrderDealerAdapter);
        /*底部的全部合计*/
        OrderDealerAdapter.addFooterView(bottomFooterView(orderCartInfo));
    }

    private View bottomFooterView(OrderCartInfo orderCartInfo) {

        // The footer is inflated against the list without being attached. The invoice, pay-way and
        // total fields only exist once this method has run.
        View viewFooter = getLayoutInflater().inflate(R.layout.item_order_confirm_footer,mDealerRecyclerView,false);
        cbNeedInvoice = viewFooter.findViewById(R.id.cb_need_invoice);
        llInvoice = viewFooter.findViewById(R.id.ll_invoice);
        etInvoiceNumber = viewFooter.findViewById(R.id.et_invoice_number);
        etInvoiceInfo = viewFooter.findViewById(R.id.et_invoice_info);
        tvPayWay = viewFooter.findViewById(R.id.tv_pay_way);
        tvPriceAll = viewFooter.findViewById(R.id.tv_price_all);
        layoutParent = viewFooter.findViewById(R.id.layout);

        tvPayWay.setText("线下支付");//初始化支付方式
        // The invoice fields are not focusable, so tapping them opens the invoice picker instead
        // of a keyboard. Their text comes only from the picker.
        etInvoiceInfo.setFocusable(false);
        etInvoiceNumber.setFocusable(false);

        // Must follow the findViewById calls above, because fillOrderInfo and setFootListener use
        // those fields.
        fillOrderInfo(orderCartInfo);
        setFootListener();

        return viewFooter;
    }

    private void fillOrderInfo(OrderCartInfo orderCartInfo) {
        // The footer shows orderAmount and the header shows payAmount; both are formatted by
        // PriceUtil.formatRMB.
        tvPriceAll.setText(PriceUtil.formatRMB(orderCartInfo.orderAmount));//全部合计
        tvPayAmount.setText(PriceUtil.formatRMB(orderCartInfo.payAmount));//实际付款
    }

    private void showConfirmPayDialog() {
        // Cancel only dismisses the dialog. Confirm dismisses it and then starts pay().
        DialogUtil.createDialogView(getActivity(),
                R.string.text_confirm_submit_order,
                (dialog, which) -> dialog.dismiss(),
                R.string.btn_cancel,
                (dialog, which) -> {
                        dialog.dismiss();
                        pay();
            },R.string.btn_confirm);
    }

    private void pay() {
        // On success this shows a toast, then opens GenerateOrderFragment with the returned orders
        // under KEY_LIST, then closes this screen.
        setProgressVisible(true);
        mViewModel.submitOderPay(data -> {
                    setProgressVisible(false);
                    ToastUtils.showLong(getContext(),"订单提交成功！");
                    IntentBuilder.Builder().putExtra("KEY_LIST", (ArrayList) data).startParentActivity(getActivity(), GenerateOrderFragment.class);
                    finish();
                });
    }

    private void showConfirmCancelDialog() {
        // Confirming sets RESULT_OK on the hosting activity before finishing, so the screen that
        // opened it receives a result.
        DialogUtil.createDialogView(getActivity(),
                R.string.text_confirm_order_cancel,
                (dialog, which) -> dialog.dismiss(),
                R.string.btn_cancel,
                (dialog, which) -> {
                    dialog.dismiss();
                    getActivity().setResult(Activity.RESULT_OK);
                    finish();
                },R.string.btn_confirm);
    }

    /**
     * Wires the header views only; the footer views are wired in setFootListener once the footer
     * exists.
     */
    private void setListener() {
        //提交订单
        bindUi(RxUtil.click(tvCommit),o -> showConfirmPayDialog());
        //选取地址
        bindUi(RxUtil.click(rlConsigneeInfo),o -> {
            // The address manager is opened with KEY_BOOLEAN set to true, and its reply comes back
            // under REQUEST_ADDRESS.
            IntentBuilder.Builder().putExtra("KEY_BOOLEAN",true).startParentActivity(getActivity(), AddressManagerFragment.class, REQUEST_ADDRESS);
        });
    }

    /**
     * Called from bottomFooterView after the footer fields are assigned, so it runs once for each
     * footer that is built.
     */
    private void setFootListener() {
        //支付方式，只能线下付款
        bindUi(RxUtil.click(tvPayWay),o -> ToastUtils.showLong(getContext(),"暂时只支持线下支付噢～"));
        //是否需要发票,选中则展示发票布局
        cbNeedInvoice.setOnCheckedChangeListener((buttonView, isChecked) -> {
            // Unchecking clears the title and code in the view model, which also blanks the footer
            // fields through the subjects. The submitted order then carries empty strings.
            if (isChecked){
                llInvoice.setVisibility(View.VISIBLE);
            }else {
                mViewModel.setTicket("");
                mViewModel.setTicketNum("");
                llInvoice.setVisibility(View.GONE);
            }
        });
        //发票抬头
        bindUi(RxUtil.click(llInvoice), o -> {
            // The invoice row and both of its fields open the same invoice picker under
            // REQUEST_INVOICE.
            IntentBuilder.Builder().putExtra("KEY_BOOLEAN", true).startParentActivity(getActivity(), InvoiceManagerFragment.class, REQUEST_INVOICE);
        });
        //发票抬头
        bindUi(RxUtil.click(etInvoiceInfo), o -> {
            IntentBuilder.Builder().putExtra("KEY_BOOLEAN", true).startParentActivity(getActivity(), InvoiceManagerFragment.class, REQUEST_INVOICE);
        });
        //发票号码
        bindUi(RxUtil.click(etInvoiceNumber), o -> {
            IntentBuilder.Builder().putExtra("KEY_BOOLEAN", true).startParentActivity(getActivity(), InvoiceManagerFragment.class, REQUEST_INVOICE);
        });

        // These are BehaviorSubjects, so binding after the response still replays any title or
        // code chosen earlier.
        bindData(mViewModel.getTicketTitle(), ticketTitle -> {etInvoiceInfo.setText(ticketTitle);});

        bindData(mViewModel.getTicketCode(), ticketCode -> {etInvoiceNumber.setText(ticketCode);});
    }

    private void initView() {
        // The field named rlConsigneeInfo is looked up by the id ll_consignee_info.
        rlConsigneeInfo = findViewById(R.id.ll_consignee_info);
        tvPayAmount = findViewById(R.id.tv_total_price);
        tvCommit = findViewById(R.id.tv_commit);
        tvConsigneeName = findViewById(R.id.tv_consignee_name);//姓名
        tvConsigneeTel = findViewById(R.id.tv_consignee_tel);//电话
        tvAddress = findViewById(R.id.tv_address);//地址

        mDealerRecyclerView = findViewById(R.id.list_1);

        // Header listeners are attached as soon as the header views are found, before the order
        // response arrives.
        setListener();
    }
}
