/*
 * Shows a checkout screen for cart entries passed in the launching intent, recalculates point
 * totals through the view model whenever quantities change, and submits the order with the chosen
 * address, pay way and remark. The first request converts the intent entries; every later request
 * sends the adapter's own rows, which quantity edits change in place. Each calculation result
 * refreshes prices, pay way and rows, and touches the address card only after the first request. A
 * successful save opens the checkstand with the returned data and finishes this screen, while
 * EventBus events and the address picker's result update or close it from outside.
 */
package com.zenvarix.terminal.app.ui.dream;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.biz.util.IntentBuilder;
import com.biz.util.Lists;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.timmy.tdialog.TDialog;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.CommonAdapter;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;
import com.zenvarix.terminal.app.ui.dream.entity.CheckstandInfo;
import com.zenvarix.terminal.app.ui.dream.entity.ShopAddrEntity;
import com.zenvarix.terminal.app.ui.dream.entity.ShopCartEntity;
import com.zenvarix.terminal.app.ui.dream.event.CartEvent;
import com.zenvarix.terminal.app.ui.dream.event.DreamFinshEvent;
import com.zenvarix.terminal.app.ui.dream.event.OrderEvent;
import com.zenvarix.terminal.app.ui.dream.viewmodel.ShopOrderViewModel;
import com.zenvarix.terminal.app.ui.holder.DialogViewHolder;
import com.zenvarix.terminal.app.util.GlideUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConfirmOrderFragment extends BaseLiveDataFragment<ShopOrderViewModel> {

    private TextView tvAddress;
    private TextView tvName;
    private TextView tvPhone;
    private TextView tvPayWay;
    private TextView tvPriceAll;
    private TextView tvPayMoney;
    private TextView tvNew;
    private TextView tvDefault;

    private ImageView ivEdited;
    private ImageView ivRight;

    private EditText etRemark;

    private CardView mCardView;
    private RecyclerView recyclerView;

    private Button btnPay;
    private AlertDialog dialogCount;

    private CommonAdapter<ShopCartEntity> mAdapter;

    /**
     * Starts as the intent's entries and is reassigned to the adapter's data after each quantity
     * change.
     */
    private List<ShopCartEntity> selectList = Lists.newArrayList();
    /**
     * Address shown on the card and sent with the order; stays null until the first calculation,
     * an OrderEvent or the picker result sets it.
     */
    private ShopAddrEntity addressBean;

    /**
     * Adapter position of the row whose count was tapped, read when the input dialog is confirmed.
     */
    private int itemPosition = 0;
    /**
     * Mode of the latest request: 0 for the first one built from the intent, 1 for recalculations.
     * The calculate observer sets the address only while it is 0.
     */
    private int numFlag = -1;
    /**
     * Code of the selected pay way; the dialog and the first entry of each calculation's payWays
     * overwrite it.
     */
    private String payWay = "0";
    /**
     * Read from the "KEY" extra, -1 when absent; a value of 0 makes a successful save post a
     * CartEvent.
     */
    private int productSource = -1;
    /**
     * Turns true once any calculated item has transmissionAttributes 2 and is never reset; it is
     * handed to the address picker.
     */
    private boolean isNeedJDAddress = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Extras are read here so that onViewCreated can send the first request with them.
        selectList = getIntent().getParcelableArrayListExtra("KEY_INFO");
        productSource = getIntent().getIntExtra("KEY", -1);
        initViewModel(ShopOrderViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        return inflater.inflate(R.layout.fragment_confirm_order_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("确认订单");
        tvPayMoney = findViewById(R.id.tv_pay_money);
        tvPriceAll = findViewById(R.id.tv_price_all);
        tvName = findViewById(R.id.tv_name);
        tvPhone = findViewById(R.id.tv_phone);
        tvAddress = findViewById(R.id.tv_address);
        tvPayWay = findViewById(R.id.tv_pay_way);
        btnPay = findViewById(R.id.btn_pay);
        etRemark = findViewById(R.id.et_remark);
        tvNew = findViewById(R.id.tv_add_new);
        ivRight = findViewById(R.id.iv_right);
        ivEdited = findViewById(R.id.iv_edited);
        tvDefault = findViewById(R.id.tv_default);

        mCardView = findViewById(R.id.cardView);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Mode 0 maps the intent entries into order items before anything is shown.
        request(0, selectList);

        mAdapter = new CommonAdapter<>(R.layout.item_confirm_order_layout, (helper, item) -> {
            GlideUtils.getInstance().displayImage(getContext(), item.productLogo, (ImageView) helper.getView(R.id.icon));
            helper.setGone(R.id.line, helper.getLayoutPosition() != mAdapter.getItemCount() - 1)
                    .setText(R.id.tv_product_name, item.productName)
                    .setText(R.id.tv_integral, item.price + "积分")
                    .setText(R.id.tv_count, item.productNum + "");

            // Decrement keeps a floor of 1: a count of 1 only shows a toast, while 3 becomes 2,
            // the row list is redrawn and all rows are recalculated in mode 1.
            bindUi(RxUtil.click(helper.getView(R.id.tv_reduce)), o -> {
                int count = item.productNum;
                if (count <= 1) {
                    ToastUtils.showLong(getContext(), getString(R.string.text_product_min_count, "1"));
                } else {
                    item.productNum = --count;
                    mAdapter.notifyDataSetChanged();

                    request(1, selectList = mAdapter.getData());
                }
            });

            // No upper bound here; the count rises by one and the whole list is recalculated.
            bindUi(RxUtil.click(helper.getView(R.id.tv_add)), o -> {
                item.productNum = item.productNum + 1;
                mAdapter.notifyDataSetChanged();
                request(1, selectList = mAdapter.getData());
            });

            bindUi(RxUtil.click(helper.getView(R.id.tv_count)), o -> {
                // Position is saved before the dialog opens, since the dialog's confirm writes to
                // this row.
                itemPosition = helper.getLayoutPosition();
                int count = item.productNum;
                createInputDialog(count);
            });
        });
        recyclerView.setAdapter(mAdapter);

        mViewModel.getCalculate.observe(this, entity -> {
            // Every calculation result ends the loading state and re-enables the pay button.
            setProgressVisible(false);
            btnPay.setEnabled(true);
            setPirce(entity.totalMoney, entity.payMoney);

            // Only the first result sets the address: no default yields an empty placeholder with
            // the add-new prompt, otherwise the default is shown. Later recalculations keep the
            // address the user picked.
            if (entity.defaultAddress == null && numFlag == 0) {
                ShopAddrEntity addrEntity = new ShopAddrEntity();
                setAddStr(addressBean = addrEntity);
                setAddVisib(false);
            } else if (entity.defaultAddress != null && numFlag == 0) {
                setAddStr(entity.defaultAddress);
                setAddVisib(true);
            }

            // The first pay way returned replaces payWay on every calculation, including one
            // picked in the dialog.
            if (entity.payWays != null) {
                tvPayWay.setText(entity.payWays.get(0).name);
                payWay = entity.payWays.get(0).code;
            }

            // Without items the method returns before the flag scan and the data swap, so the old
            // rows stay.
            if (entity.items == null) {
                return;
            }
            for (ShopCartEntity bean : entity.items) {
                if (bean.transmissionAttributes != null && bean.transmissionAttributes == 2) {
                    isNeedJDAddress = true;
                    break;
                }
            }
            // Server rows replace the adapter data, so later edits change these objects.
            mAdapter.setNewData(entity.items);
        });

        mViewModel.getSaveOrder.observe(this, response -> {
            if (response.isOk()) {
                setProgressVisible(false);

                if (productSource == 0) {
                    EventBus.getDefault().post(new CartEvent(false));
                }
                // The response list is copied into an ArrayList because the intent extra needs
                // one.
                ArrayList<CheckstandInfo> data = Lists.newArrayList();
                for (CheckstandInfo bean : response.data) {
                    data.add(bean);
                }
                IntentBuilder.Builder()
                        .putParcelableArrayListExtra("KEY_INFO", data)
                        .startParentActivity(getActivity(), CheckstandFragment.class);
                finish();
            } else {
                // On failure the button is re-enabled so the user can retry.
                btnPay.setEnabled(true);
                error(response.msg);
            }
        });

        bindUi(RxUtil.click(tvPayWay), o -> showDialog());

        btnPay.setOnClickListener(v -> {
            // An empty placeholder address stops here, so an address must be picked or defaulted
            // first.
            if (TextUtils.isEmpty(addressBean.deliveryaddress)) {
                ToastUtils.showLong(getContext(), "请手动添加收货地址");
                return;
            }
            setProgressVisible(true);
            // Disabled until the save observer answers, which blocks duplicate submits.
            btnPay.setEnabled(false);
            mViewModel.saveOrder(productSource, payWay, etRemark.getText().toString(), addressBean, mAdapter.getData());
        });

        // The picker is opened with request code 1111, which onActivityResult matches.
        bindUi(RxUtil.click(mCardView), o -> IntentBuilder.Builder()
                .putExtra("KEY", true)
                .putExtra("KEY_ADDRESS", isNeedJDAddress)
                .startParentActivity(getActivity(), MyAddressFragment.class, 1111));
    }

    /**
     * Mode 0 copies id, num and integralAmount into productId, productNum and price on new
     * entities; mode 1 sends the given list unchanged. numFlag is set before the call so the
     * observer sees the right mode.
     */
    private void request(int num, List<ShopCartEntity> bean) {
        setProgressVisible(true);
        numFlag = num;
        List<ShopCartEntity> result = Lists.newArrayList();
        if (num == 0) {
            for (ShopCartEntity entity : bean) {
                ShopCartEntity entity1 = new ShopCartEntity();
                entity1.productId = entity.id;
                entity1.productName = entity.productName;
                entity1.productNum = entity.num;
                entity1.price = entity.integralAmount;
                entity1.productLogo = entity.productLogo;
                entity1.transmissionAttributes = entity.transmissionAttributes;
                result.add(entity1);
            }
        } else {
            result = bean;
        }
        mViewModel.calculateMoney(num, result);
    }

    private void setPirce(int price1, int price2) {
        tvPriceAll.setText(Html.fromHtml(price1 + " 积分"));
        // Example: price2 150 gives the pay-due label followed by 150 inside a colored font tag,
        // rendered through Html.fromHtml.
        tvPayMoney.setText(Html.fromHtml("应支付：" + "<font color=\"#3955A2\">" + price2 + "</font> 积分"));
    }

    /**
     * True shows name, phone and address, plus the default tag only when defaultdetail is 1; false
     * hides them and shows the add-new prompt. It reads addressBean, so setAddStr must run first.
     * The edit icon is always hidden and the arrow always shown.
     */
    private void setAddVisib(boolean isVisi) {
        tvName.setVisibility(isVisi ? View.VISIBLE : View.INVISIBLE);
        tvPhone.setVisibility(isVisi ? View.VISIBLE : View.INVISIBLE);
        tvAddress.setVisibility(isVisi ? View.VISIBLE : View.INVISIBLE);
        ivEdited.setVisibility(View.INVISIBLE);
        tvDefault.setVisibility(isVisi ? addressBean.defaultdetail == 1 ? View.VISIBLE : View.INVISIBLE :
                View.INVISIBLE);
        tvNew.setVisibility(isVisi ? View.INVISIBLE : View.VISIBLE);
        ivRight.setVisibility(View.VISIBLE);
    }

    private void setAddStr(ShopAddrEntity addrEntity) {
        addressBean = addrEntity;
        StringBuffer buffer = new StringBuffer();
        // Each region part is followed by a dash only when non-empty. Example: province A, city B,
        // empty district and town, and address X give "A-B-X".
        buffer.append(addressBean.provinceName)
                .append(TextUtils.isEmpty(addressBean.provinceName) ? "" : "-")
                .append(addressBean.cityName)
                .append(TextUtils.isEmpty(addressBean.cityName) ? "" : "-")
                .append(addressBean.districtName)
                .append(TextUtils.isEmpty(addressBean.districtName) ? "" : "-");
        if (TextUtils.isEmpty(addressBean.townName)) {
            buffer.append(addressBean.deliveryaddress);
        } else {
            // In this branch the town is non-empty, so a dash always follows it.
            buffer.append(addressBean.townName)
                    .append(TextUtils.isEmpty(addressBean.townName) ? "" : "-")
                    .append(addressBean.deliveryaddress);
        }

        tvName.setText(addressBean.deliveryname);
        tvPhone.setText(addressBean.deliverymobile);
        tvAddress.setText(buffer.toString());
    }

    /*
     * 更改数量
     * */
    private void createInputDialog(int count) {
        int minCount = 1;
        View dialog = View.inflate(getContext(), R.layout.dialog_cart_input_layout, null);
        // A dialog still open from an earlier tap is dismissed before the field is replaced.
        if (dialogCount != null) dialogCount.dismiss();
        dialogCount = new AlertDialog.Builder(getContext()).create();
        dialogCount.setView(dialog);
        DialogViewHolder holder = new DialogViewHolder(dialog, dialogCount);
        holder.mEditCount.setText(count + "");
        holder.mEditCount.setSelection(holder.mEditCount.getText().length());
        RxUtil.click(holder.mBtnAdd).subscribe(unused -> holder.add());
        // The minus button refuses at a count of 1 or less, while confirm refuses only below 1, so
        // a typed 0 is rejected on confirm.
        RxUtil.click(holder.mBtnMin).subscribe(unused -> {
            int newNum = holder.getCount();
            if (minCount >= newNum) {
                Snackbar.make(holder.mEditCount, getString(R.string.text_product_min_count, minCount + ""),
                        Snackbar.LENGTH_LONG).show();
                return;
            }
            holder.min();
        });
        holder.mBtnConfirm.setOnClickListener(v -> {
            int newNum = holder.getCount();
            if (minCount > newNum) {
                Snackbar.make(holder.mEditCount, getString(R.string.text_product_min_count, minCount + ""),
                        Snackbar.LENGTH_LONG).show();
                return;
            }

            // The row is changed and recalculated only when the count differs from the one the
            // dialog opened with.
            if (holder.getCount() != count) {
                mAdapter.getItem(itemPosition).productNum = holder.getCount();
                mAdapter.notifyDataSetChanged();
                request(1, selectList = mAdapter.getData());
            }
            if (dialogCount != null) dialogCount.dismiss();
        });
        dialogCount.show();
    }

    /*
     * 选择支付方式
     * */
    private void showDialog() {
        // Full-width, half-height bottom sheet that cannot be closed by tapping outside it.
        new TDialog.Builder(getFragmentManager())
                .setLayoutRes(R.layout.dialog_pay_type_layout)
                .setGravity(Gravity.BOTTOM)
                .setDialogAnimationRes(R.style.BottomSheetDialog)
                .setScreenWidthAspect(getContext(), 1.0f)
                .setScreenHeightAspect(getContext(), 0.5f)
                .setCancelableOutside(false)
                .setOnBindViewListener(bindViewHolder -> {
                    // Pre-checks the first option when the current pay way is "0".
                    if ("0".equals(payWay)) {
                        bindViewHolder.setChecked(R.id.radioButton1, true);
                    }
                    RadioGroup radioGroup = bindViewHolder.getView(R.id.radioGroup);
                    RxUtil.radioGroupCheckedChanges(radioGroup).subscribe(aBoolean -> {
                    });
                })
                .addOnClickListener(R.id.iv_delete, R.id.radioButton1, R.id.radioButton2)
                .setOnViewClickListener((bindViewHolder, view, tDialog) -> {
                    switch (view.getId()) {
                        case R.id.radioButton1:
                            // Picking the first option sets the label and code "0", then closes
                            // the sheet.
                            tvPayWay.setText("积分支付");
                            payWay = "0";
                            tDialog.dismiss();
                            break;
                        case R.id.iv_delete:
                            tDialog.dismiss();
                            break;
                    }
                })
                .create()
                .show()
                .setCancelable(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinshEvent(DreamFinshEvent event) {
        // Closes this screen when another part of the flow posts DreamFinshEvent, delivered on the
        // main thread.
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReflashEvent(OrderEvent event) {
        // Resets to an empty placeholder, so paying is blocked until a new address is chosen.
        ShopAddrEntity addrEntity = new ShopAddrEntity();
        setAddStr(addressBean = addrEntity);
        setAddVisib(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 1111 is used; its "KEY_ADDRESS" extra becomes the
        // shown address.
        if (resultCode == Activity.RESULT_OK && requestCode == 1111) {
            setAddStr(addressBean = data.getParcelableExtra("KEY_ADDRESS"));
            setAddVisib(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in onCreateView.
        EventBus.getDefault().unregister(this);
    }
}
