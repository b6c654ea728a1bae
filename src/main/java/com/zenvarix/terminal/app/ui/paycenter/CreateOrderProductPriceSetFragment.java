/*
 * Lets the user set a unit price for each product among the scanned boxes, plus an amount for
 * other goods, before going on to the order detail screen. The scanned box list and any extra
 * order data arrive as activity intent extras. setData groups the boxes by product code into one
 * row per product, backed by mProductTypeList. On submit, every row must have a price. The view
 * model then checks the prices, and its result object is filled with remark, order number and
 * other-goods amount before CreateOrderDetailFragment is started.
 */
package com.zenvarix.terminal.app.ui.paycenter;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.biz.util.DialogUtil;
import com.biz.util.IntentBuilder;
import com.biz.util.ToastUtils;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;
import com.zenvarix.terminal.app.ui.paycenter.adapter.ProductPriceSetAdapter;
import com.zenvarix.terminal.app.ui.paycenter.entity.BoxCodeEntity;
import com.zenvarix.terminal.app.ui.paycenter.entity.BoxCodeListEntity;
import com.zenvarix.terminal.app.ui.paycenter.entity.ProductBoxListEntity;
import com.zenvarix.terminal.app.ui.paycenter.entity.ReCreateAdditionalData;
import com.zenvarix.terminal.app.ui.paycenter.event.CreateOrderScanFinishEvent;
import com.zenvarix.terminal.app.ui.paycenter.event.ReCreateOrderDetailFinishEvent;
import com.zenvarix.terminal.app.ui.paycenter.viewmodel.OrderProductPriceSetViewModel;
import com.zenvarix.terminal.app.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class CreateOrderProductPriceSetFragment extends BaseLiveDataFragment<OrderProductPriceSetViewModel> {
    private Button mBtnSubmit;
    /**
     * Free-entry amount for goods outside the scanned boxes. It is saved into
     * reCreateAdditionalData.otherProductAmount and also copied to the result's specialProduct on
     * submit.
     */
    private EditText mOtherProductPriceEt;
    //智能下单列表
    private ProductPriceSetAdapter mProductPriceSetAdapter;
    /**
     * One row per distinct product code, fed by ProductPriceSetAdapter.
     */
    private RecyclerView mProductRcv;
    //仅仅传递数据用
    private ArrayList<BoxCodeEntity> mBoxCodeList = new ArrayList<>();
    //适配器使用
    private List<ProductBoxListEntity> mProductTypeList = new ArrayList<ProductBoxListEntity>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The view model has to exist before onViewCreated, because getIntentData and the submit
        // listener write to mViewModel fields.
        initViewModel(OrderProductPriceSetViewModel.class, getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_create_order_product_price_set, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitle("价格设定");
        // Order matters: initView must create the EditText before getIntentData may prefill it,
        // and getIntentData must fill mBoxCodeList before setData groups it.
        initView(view);
        setListener();

        getIntentData();

        setData();
    }

    private void initView(View view) {
        mBtnSubmit = view.findViewById(R.id.btn_submit);
        mProductRcv = view.findViewById(R.id.rcv_product);
        mProductRcv.setLayoutManager(new LinearLayoutManager(getActivity()));
        mProductPriceSetAdapter = new ProductPriceSetAdapter(getContext(), mProductTypeList);
        mProductRcv.setAdapter(mProductPriceSetAdapter);
        mOtherProductPriceEt = view.findViewById(R.id.et_other_product);
        // Limits the other-goods amount to a decimal with at most two fraction digits. Returning
        // null accepts the typed text, and returning an empty string rejects it.
        mOtherProductPriceEt.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                //不允许以.开头
                if(dest.length() == 0 && source.equals(".")) {
                    // A leading dot is turned into "0.", so typing "." into an empty field shows
                    // "0.".
                    return "0.";
                }

                String[] splitArray = dest.toString().split("\\.");
                if(splitArray.length > 1) {
                    String dotValue = splitArray[1];
                    // 保留两位小数
                    if(dotValue.length() == 2 && dest.length() - dstart < 3) {
                        // With "12.34" already entered, typing at the end (dstart 5, 5 - 5 = 0 <
                        // 3) or just after the dot (5 - 3 = 2) is rejected. Typing before the "1"
                        // (5 - 0 = 5) is still allowed, so the integer part can grow.
                        return "";
                    }
                }

                return null;
            }
        }});
    }


    private void setListener() {
        // The other-goods amount is stored before validation, so it is kept even when the price
        // check below stops the submit.
        mBtnSubmit.setOnClickListener(v -> {
            if (mViewModel.reCreateAdditionalData == null) {
                mViewModel.reCreateAdditionalData = new ReCreateAdditionalData();
            }
            //保存其他商品数据
            mViewModel.reCreateAdditionalData.otherProductAmount = StringUtils.getValue(mOtherProductPriceEt.getText().toString().trim());
            // Stops here with a toast if any product row has an empty price. No request is made.
            if (isPriceNotNull()) {
                setProgressVisible(true);
                // The callback receives a BoxCodeListEntity. A non-empty priceErrorTips sends the
                // flow to a confirmation dialog; otherwise it goes straight on to the detail
                // screen.
                mViewModel.boxPriceCheck(mProductTypeList, o -> {
                    setProgressVisible(false);
                    if (!TextUtils.isEmpty(o.priceErrorTips)) {
                        showErrDialog(o);
                    } else {
                        //如果重构订单
                        if (!TextUtils.isEmpty(mViewModel.fromTag) && TextUtils.equals(mViewModel.fromTag, "reCreate")) {
                            //发送消息关闭之前的界面
                            EventBus.getDefault().post(new CreateOrderScanFinishEvent());
                            EventBus.getDefault().post(new ReCreateOrderDetailFinishEvent());
                            // The order number is carried over only in the "reCreate" flow. There
                            // the scan and previous detail screens are closed through EventBus, so
                            // only the new detail screen remains.
                            o.orderNo = mViewModel.reCreateAdditionalData.orderNo;
                        }
                        // reCreateAdditionalData was made non-null before the check started, so
                        // reading remark here cannot hit a null holder.
                        o.remark = mViewModel.reCreateAdditionalData.remark;
                        o.specialProduct = mOtherProductPriceEt.getText().toString().trim();
                        // Passes the same tag along, so the detail screen knows whether this is a
                        // fresh or a rebuilt order. This screen is then closed.
                        IntentBuilder.Builder()
                                .putExtra("KEY_TAG", mViewModel.fromTag)
                                .putExtra("KEY_DATA", o)
                                .startParentActivity(getActivity(), CreateOrderDetailFragment.class);
                        finish();
                    }
                });
            }
        });

    }

    /**
     * Shows the price warning. Cancel only dismisses, leaving the user on this screen to edit
     * prices. Confirm accepts the warning and runs the same hand-off as the valid-price path in
     * setListener.
     */
    private void showErrDialog(BoxCodeListEntity o) {
        if (!TextUtils.isEmpty(o.priceErrorTips)) {
            DialogUtil.createDialogView(getActivity(), o.priceErrorTips, (dialog, which) -> dialog.dismiss(), R.string.text_cancel, (dialog, which) -> {
                //如果重构订单
                if (!TextUtils.isEmpty(mViewModel.fromTag) && TextUtils.equals(mViewModel.fromTag, "reCreate")) {
                    //发送消息关闭之前的界面
                    EventBus.getDefault().post(new CreateOrderScanFinishEvent());
                    EventBus.getDefault().post(new ReCreateOrderDetailFinishEvent());
                    o.orderNo = mViewModel.reCreateAdditionalData.orderNo;
                }
                o.remark = mViewModel.reCreateAdditionalData.remark;
                o.specialProduct = mOtherProductPriceEt.getText().toString().trim();
                IntentBuilder.Builder()
                        .putExtra("KEY_TAG", mViewModel.fromTag)
                        .putExtra("KEY_DATA", o)
                        .startParentActivity(getActivity(), CreateOrderDetailFragment.class);
                finish();
            }, R.string.text_confirm);
        }
    }

    private void getIntentData() {
        // "KEY_TAG" chooses the flow: "reCreate" in the submit branch here, and "create" in the
        // scan screen.
        mViewModel.fromTag = getActivity().getIntent().getStringExtra("KEY_TAG");
        List<BoxCodeEntity> boxCodeEntityList = getActivity().getIntent().getParcelableArrayListExtra("KEY_LIST");
        //添加数据存在
        if (boxCodeEntityList != null && !boxCodeEntityList.isEmpty()) {
            // Only the flat list is copied here. Grouping into product rows happens in setData.
            mBoxCodeList.addAll(boxCodeEntityList);
        }

        // May be null for a fresh order. The submit listener creates the holder on demand.
        mViewModel.reCreateAdditionalData = getActivity().getIntent().getParcelableExtra("KEY_INFO");

        // Restores an earlier other-goods amount, for example when the user comes back from the
        // detail screen to edit.
        if (mViewModel.reCreateAdditionalData != null && !TextUtils.isEmpty(StringUtils.getValue(mViewModel.reCreateAdditionalData.otherProductAmount))) {
            mOtherProductPriceEt.setText(StringUtils.getValue(mViewModel.reCreateAdditionalData.otherProductAmount));
        }
    }

    /**
     * Groups boxes by productCode and skips boxes with an empty code. For boxes with codes A, B,
     * A, the result is two rows: A holding two boxes and B holding one. Row order follows HashMap
     * iteration, not scan order.
     */
    private void setData() {
        Map<String, List<BoxCodeEntity>> boxCodeMap = new HashMap<>();
        if (mBoxCodeList != null && !mBoxCodeList.isEmpty()) {
            for (int i = 0; i < mBoxCodeList.size(); i++) {
                if (!TextUtils.isEmpty(mBoxCodeList.get(i).productCode)) {
                    if (boxCodeMap.containsKey(mBoxCodeList.get(i).productCode)) {
                        if (boxCodeMap.get(mBoxCodeList.get(i).productCode) == null) {
                            boxCodeMap.put(mBoxCodeList.get(i).productCode, new ArrayList<>());
                            boxCodeMap.get(mBoxCodeList.get(i).productCode).add(mBoxCodeList.get(i));
                        } else {
                            boxCodeMap.get(mBoxCodeList.get(i).productCode).add(mBoxCodeList.get(i));
                        }
                    } else {
                        boxCodeMap.put(mBoxCodeList.get(i).productCode, new ArrayList<>());
                        boxCodeMap.get(mBoxCodeList.get(i).productCode).add(mBoxCodeList.get(i));
                    }
                }

            }
        }

        //循环转换集合
        for (Map.Entry<String, List<BoxCodeEntity>> entry : boxCodeMap.entrySet()) {
            // Each row takes its name, code and starting price from the first box in its group.
            // Boxes of one product are assumed to share these values.
            ProductBoxListEntity boxListEntity = new ProductBoxListEntity();
            if (entry.getValue().get(0) != null) {
                boxListEntity.productName = entry.getValue().get(0).productName;
                boxListEntity.productCode = entry.getValue().get(0).productCode;
                boxListEntity.amount = entry.getValue().get(0).amount;
            }
            // The row keeps the full box list so the price check can see every box of that
            // product.
            boxListEntity.orderBoxList = entry.getValue();
            mProductTypeList.add(boxListEntity);
        }

        // The rows were added to the same list object that was given to the adapter in initView,
        // so a refresh is enough to show them.
        mProductPriceSetAdapter.notifyDataSetChanged();
    }

    /**
     * Returns false if any row has a blank price, and lists those products in one toast. For empty
     * prices on products X and Y, the text grows to "请输入,X,Y", then becomes "请输入X,Y的价格;".
     */
    private boolean isPriceNotNull() {
        boolean isPriceNotNull = true;
        String tipMsg = "请输入";
        for (int i = 0; i < mProductTypeList.size(); i++) {
            if (TextUtils.isEmpty(mProductTypeList.get(i).amount.trim())) {
                isPriceNotNull = false;
                tipMsg += "," + mProductTypeList.get(i).productName;
            }
        }
        if (!isPriceNotNull) {
            // Removes only the comma right after the prefix, so the commas between product names
            // stay.
            tipMsg = tipMsg.replaceFirst(",", "");
            tipMsg += "的价格;";
            ToastUtils.showShort(getActivity(), tipMsg);
        }
        return isPriceNotNull;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
