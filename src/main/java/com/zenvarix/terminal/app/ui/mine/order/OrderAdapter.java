/*
 * Binds order rows in two layouts: a single-product card and a multi-product card with a
 * horizontal strip of product logos. Action buttons are shown according to the screen mode fixed
 * at construction. The layout comes from the view type that each OrderDetailInfo reports, while
 * the mode only affects initButton. Clicks are not handled here. Each button or child view puts a
 * tag on the clicked view and passes it to a listener that the owning fragment sets, and does
 * nothing while that listener is null. The tag is the order id in order-created mode and for child
 * taps, and the whole order in the other cases.
 */
package com.zenvarix.terminal.app.ui.mine.order;

import android.graphics.Paint;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.biz.base.BaseViewHolder;
import com.biz.util.Lists;
import com.biz.util.LoadLocalImageUtil;
import com.biz.util.PriceUtil;
import com.biz.widget.CustomDraweeView;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.model.entity.OrderDetailInfo;
import com.zenvarix.terminal.app.model.entity.ProductInfo;
import com.zenvarix.terminal.app.ui.product.ImageAdapter;

import java.util.List;

public class OrderAdapter extends BaseMultiItemQuickAdapter<OrderDetailInfo, BaseViewHolder> {

    public static final int TYPE_ORDER_COMPLETE = 110;//订单生成
    public static final int TYPE_WAIT_RECEIVE = 111;//待收货
    public static final int TYPE_ORDER_FINISH = 112;//已完成

    private View.OnClickListener mBtnRightClickListener;
    private View.OnClickListener mBtnLeftClickListener;
    private View.OnClickListener mChildItemClickListener;
    /**
     * This holds one of the three TYPE_ constants. Any other value leaves the buttons as the
     * layout defines them.
     */
    private int type;

    public OrderAdapter(List<OrderDetailInfo> data, int type) {
        super(data);
        this.type = type;
        // 1001: single product item, 1002: multiple products item
        addItemType(1001, R.layout.item_order_layout);
        addItemType(1002, R.layout.item_order_more_layout);
    }

    void setBtnRightClickListener(View.OnClickListener btnRightClickListener) {
        mBtnRightClickListener = btnRightClickListener;
    }

    void setBtnLeftClickListener(View.OnClickListener btnLeftClickListener) {
        mBtnLeftClickListener = btnLeftClickListener;
    }

    void setOnChildItemClickListener(View.OnClickListener onChildItemClickListener) {
        this.mChildItemClickListener = onChildItemClickListener;
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderDetailInfo item) {
        // Only 1001 and 1002 are handled, so a row that reports any other type is left unbound.
        switch (helper.getItemViewType()) {
            case 1001:
                initSingleProductView(helper, item);
                break;
            case 1002:
                initListProductView(helper, item);
                break;
        }
    }

    private void initListProductView(BaseViewHolder helper, OrderDetailInfo item) {
        helper.setText(R.id.title, helper.itemView.getContext().getString(R.string.text_order_code, item.orderCode));
        helper.setText(R.id.text_price, PriceUtil.formatRMB(item.payAmount));
        helper.setText(R.id.text1, helper.itemView.getContext().getString(R.string.text_has_receive, item.hasRecivedNum + ""));
        helper.setText(R.id.text2, helper.itemView.getContext().getString(R.string.text_could_receive, item.acceptableNum + ""));
        helper.setText(R.id.text3, helper.itemView.getContext().getString(R.string.text_has_scan_code, item.hasSweepNum + ""));
        helper.setText(R.id.text4, helper.itemView.getContext().getString(R.string.text_could_scan_code, item.sweepableNum + ""));
        RecyclerView recyclerView = helper.getView(R.id.item_list);
        // A new horizontal ImageAdapter is built on every bind. It holds one logo per entry in
        // item.items, in the same order.
        recyclerView.setLayoutManager(new LinearLayoutManager(helper.itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        ImageAdapter adapter = new ImageAdapter(false);
        List<String> imageList = Lists.newArrayList();
        for (ProductInfo productInfo : item.items) {
            imageList.add(productInfo.logo);
        }
        adapter.setNewData(imageList);
        recyclerView.setAdapter(adapter);

        // The child area and every image in the strip both forward the order id. The tag is set
        // just before the call, so the listener sees the id of the order this row is bound to now.
        helper.getView(R.id.child_item).setOnClickListener(v -> {
            if (mChildItemClickListener != null) {
                v.setTag(item.id);
                mChildItemClickListener.onClick(v);
            }
        });
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            if (mChildItemClickListener != null) {
                view.setTag(item.id);
                mChildItemClickListener.onClick(view);
            }
        });
        initButton(helper, item);
    }

    private void initSingleProductView(BaseViewHolder helper, OrderDetailInfo item) {
        helper.setText(R.id.title, helper.itemView.getContext().getString(R.string.text_order_code, item.orderCode));
        helper.setText(R.id.text_price, PriceUtil.formatRMB(item.payAmount));
        helper.setText(R.id.text1, helper.itemView.getContext().getString(R.string.text_has_receive, item.hasRecivedNum + ""));
        helper.setText(R.id.text2, helper.itemView.getContext().getString(R.string.text_could_receive, item.acceptableNum + ""));
        helper.setText(R.id.text3, helper.itemView.getContext().getString(R.string.text_has_scan_code, item.hasSweepNum + ""));
        helper.setText(R.id.text4, helper.itemView.getContext().getString(R.string.text_could_scan_code, item.sweepableNum + ""));
        TextView tvDealer = helper.getView(R.id.tv_dealer);
        // setFlags replaces every paint flag, which drops anti-aliasing, so anti-aliasing is set
        // again on the next line.
        tvDealer.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvDealer.getPaint().setAntiAlias(true);
        // The product fields come only from the first item. An empty or null items list throws
        // here; the exception is logged, the remaining fields keep whatever the recycled row
        // showed before, and the buttons are still set up below.
        try {
            CustomDraweeView icon;
            helper.setText(R.id.tv_title, item.items.get(0).productName);
            helper.setText(R.id.tv_unit, helper.itemView.getContext().getString(R.string.text_product_unit_) + item.items.get(0).unit);
            // A null price is shown as PriceUtil.formatRMB(0.0) rather than throwing.
            helper.setText(R.id.tv_price, PriceUtil.formatRMB(item.items.get(0).price == null ? 0.0 : item.items.get(0).price.doubleValue()));
            helper.setText(R.id.tv_number, "x" + item.items.get(0).quantity);
            helper.setText(R.id.tv_dealer, item.dealerName);
            // An empty or null specification shows the literal 未知 after the unit label.
            helper.setText(R.id.tv_standard, helper.itemView.getContext().getString(R.string.text_unit_) + (TextUtils.isEmpty(item.items.get(0).specification) ? "未知" : item.items.get(0).specification));
            icon = helper.getView(R.id.avatar);
            LoadLocalImageUtil.Builder().http()
                    .load("")
                    .defaultBack()
                    .build()
                    .displayImage(icon);
            // The placeholder stays visible until the first product's logo URI has loaded.
            icon.setPlaceholderId(R.drawable.ic_place_holder);
            icon.setImageURI(Uri.parse(item.items.get(0).logo));
        } catch (Exception e) {
            Log.i("OrderAdapter", e.getMessage());
        }
        initButton(helper, item);
    }

    private void initButton(BaseViewHolder helper, OrderDetailInfo item) {
        switch (type) {
            case TYPE_ORDER_COMPLETE:
                // INVISIBLE keeps the left button's space so the right button stays in place,
                // whereas GONE on the count block removes it from the layout.
                helper.getView(R.id.btn_1).setVisibility(View.INVISIBLE);
                helper.setText(R.id.btn_2, helper.itemView.getContext().getString(R.string.text_to_order_detail));
                helper.setText(R.id.text, item.dealerName);
                helper.getView(R.id.layout_count).setVisibility(View.GONE);
                helper.getView(R.id.btn_2).setOnClickListener(v -> {
                    if (mBtnRightClickListener != null) {
                        v.setTag(item.id);
                        mBtnRightClickListener.onClick(v);
                    }
                });
                break;
            case TYPE_WAIT_RECEIVE:
                helper.setText(R.id.btn_1, helper.itemView.getContext().getString(R.string.text_confirm_receive));
                helper.setText(R.id.btn_2, helper.itemView.getContext().getString(R.string.text_scan_code));
                // Both branches are needed because rows are recycled. A row reused from an order
                // with nothing left to scan would otherwise keep the button hidden. For example,
                // sweepableNum 0 hides the scan button and 3 shows it.
                if (item.sweepableNum == 0) {
                    helper.getView(R.id.btn_2).setVisibility(View.GONE);
                } else {
                    helper.getView(R.id.btn_2).setVisibility(View.VISIBLE);
                }
                helper.getView(R.id.btn_1).setOnClickListener(v -> {
                    if (mBtnLeftClickListener != null) {
                        // The whole order goes in the tag because the fragment needs its id, its
                        // order code and its counts.
                        v.setTag(item);
                        mBtnLeftClickListener.onClick(v);
                    }
                });
                helper.getView(R.id.btn_2).setOnClickListener(v -> {
                    if (mBtnRightClickListener != null) {
                        v.setTag(item);
                        mBtnRightClickListener.onClick(v);
                    }
                });
                break;
            case TYPE_ORDER_FINISH:
                // Finished orders offer no confirm action, so only the scan button can show, and
                // only while sweepableNum is not zero.
                helper.getView(R.id.btn_1).setVisibility(View.INVISIBLE);
                helper.setText(R.id.btn_2, helper.itemView.getContext().getString(R.string.text_scan_code));
                if (item.sweepableNum == 0) {
                    helper.getView(R.id.btn_2).setVisibility(View.GONE);
                } else {
                    helper.getView(R.id.btn_2).setVisibility(View.VISIBLE);
                }
                helper.getView(R.id.btn_2).setOnClickListener(v -> {
                    if (mBtnRightClickListener != null) {
                        v.setTag(item);
                        mBtnRightClickListener.onClick(v);
                    }
                });
                break;
        }
    }
}
