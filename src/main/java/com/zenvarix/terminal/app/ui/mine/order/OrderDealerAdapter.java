/*
 * Binds one row per dealer: the name, the amount formatted into an HTML string resource, and an
 * editable remark. Each row also has a nested product list backed by OrderProductAdapter. The
 * remark field's tag always points at the item currently bound. Its text-change listener is
 * attached only when a view is bound for the first time. Because the listener reads the tag on
 * every change, a recycled view writes into its current item.
 */
package com.zenvarix.terminal.app.ui.mine.order;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.widget.EditText;

import com.biz.base.BaseViewHolder;
import com.biz.util.PriceUtil;
import com.biz.util.RxUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.model.entity.DealerProductInfo;

public class OrderDealerAdapter extends BaseQuickAdapter<DealerProductInfo, BaseViewHolder> {


    public OrderDealerAdapter() {
        super(R.layout.item_order_product_layout);

    }

    @Override
    protected void convert(BaseViewHolder viewHolder, DealerProductInfo item) {
        viewHolder.setText(R.id.tv_dealer_name, item.dealerName);
        viewHolder.setText(R.id.tv_dealer_total, Html.fromHtml(viewHolder.itemView.getContext()
                .getString(R.string.text_dealer_amount, PriceUtil.formatRMB(item.orderAmount))));

        // 标记商品备注
        EditText ed_remak = viewHolder.getView(R.id.ed_remak);
        // A null tag means this EditText has never been bound, which is the signal to attach the
        // listener once.
        Object boundItem = ed_remak.getTag(R.id.ed_remak);
        // The tag is updated before setText. The change that setText emits therefore writes the
        // new item's own description back to that same item.
        ed_remak.setTag(R.id.ed_remak, item);
        ed_remak.setText(item.description);
        if (boundItem == null) {
            RxUtil.textChanges(ed_remak).subscribe(s -> ((DealerProductInfo) ed_remak.getTag(R.id.ed_remak)).description = s);
        }
        RecyclerView orederList = viewHolder.getView(R.id.list);
        // A new layout manager and product adapter are built on every bind.
        orederList.setLayoutManager(new LinearLayoutManager(viewHolder.itemView.getContext()));
        OrderProductAdapter orderProductAdapter = new OrderProductAdapter(item.productRespVos);
        orederList.setAdapter(orderProductAdapter);
    }


}
