/*
 * Binds order records to list rows, showing order status, a countdown for pending orders, the
 * product list, an extra product and a remark, and keeps a single-row selection. onBindViewHolder
 * turns the adapter position into a data index and passes it to the three-argument convert. That
 * convert reads mSelectMap to draw the select icon and wires the icon's click to setSelect.
 * setSelect toggles the tapped index, unchecks all others, reports the change through the action
 * set by addSelectAction, and redraws every row. Callers read the choice back with getSelect or
 * getSelectOrderRecord, and must call setContext before any row is bound, because colors and
 * strings come from mContext.
 */
package com.zenvarix.terminal.app.ui.paycenter.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.iwgang.countdownview.CountdownView;

import com.biz.base.BaseViewHolder;
import com.biz.util.TimeUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.ui.paycenter.entity.OrderRecordEntity;
import com.zenvarix.terminal.app.ui.paycenter.entity.SelectInfoEntity;
import com.zenvarix.terminal.app.ui.paycenter.view.ProductBoxViewHolder;
import com.zenvarix.terminal.app.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

import rx.functions.Action1;

/**
 * @description: 订单记录列表
 */
public class OrderRecordAdapter extends BaseQuickAdapter<OrderRecordEntity, BaseViewHolder> {

    /**
     * Supplied through setContext rather than the constructor; convert dereferences it for colors
     * and strings, so binding a row before setContext throws a NullPointerException.
     */
    private Context mContext;
    /**
     * Selection state keyed by data index, with header rows excluded; a false value and a missing
     * key both mean unselected, and setSelect leaves at most one true value.
     */
    private Map<Integer, Boolean> mSelectMap = new HashMap<>();
    private String mStatus;
    /**
     * Optional listener told of each selection change; if it is left null, setSelect still updates
     * the map but reports nothing.
     */
    private Action1<SelectInfoEntity> mSelectAction;

    public Context getContext() {
        return mContext;
    }

    public OrderRecordAdapter(String status) {
        super(R.layout.item_order_info);
        mStatus = status;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    /**
     * Left empty: rows are drawn by the overload that also takes the data index, which
     * onBindViewHolder calls.
     */
    @Override
    protected void convert(BaseViewHolder helper, OrderRecordEntity item) {

    }

    protected void convert(BaseViewHolder helper, OrderRecordEntity item, int position) {

        // Rows are recycled, so the countdown block and status label are hidden on every bind and
        // only shown again by the branch matching this item's status.
        LinearLayout countTimeLl = helper.findViewById(R.id.ll_count_time);
        countTimeLl.setVisibility(View.GONE);
        ImageView selectIv = helper.findViewById(R.id.iv_select);
        TextView statusTv = helper.findViewById(R.id.tv_order_status);
        statusTv.setVisibility(View.GONE);
        // The default label is statusDesc; the status 0 case with orderType 2 and the status 2
        // case overwrite it below, and status 1 leaves it hidden.
        statusTv.setText(StringUtils.getValue(item.statusDesc));
        // Status codes are matched as strings: 0 shows the select icon and a red label, 1 shows a
        // running countdown, 2 shows a collection label with no select icon, and 3 shows a label
        // in color_3e5c25f, with the select icon only when closeSource is 3.
        String status = String.valueOf(item.status);
        if (!TextUtils.isEmpty(status)) {
            if (TextUtils.equals(status, "")) {
            } else if (!TextUtils.isEmpty(status) && TextUtils.equals(status, "0")) {
                selectIv.setVisibility(View.VISIBLE);
                statusTv.setTextColor(mContext.getResources().getColor(R.color.color_red));
                if (!TextUtils.isEmpty(item.orderType) && TextUtils.equals(item.orderType, "2")) {
                    statusTv.setVisibility(View.VISIBLE);
                    statusTv.setText("延迟收款");
                } else {
                    statusTv.setVisibility(View.VISIBLE);
                }
            } else if (!TextUtils.isEmpty(status) && TextUtils.equals(status, "1")) {
                // 显示倒计时
                selectIv.setVisibility(View.VISIBLE);
                countTimeLl.setVisibility(View.VISIBLE);
                setCountTime(helper, item.expireTime);
            } else if (!TextUtils.isEmpty(status) && TextUtils.equals(status, "2")) {
                statusTv.setTextColor(mContext.getResources().getColor(R.color.color_333333));
                statusTv.setVisibility(View.VISIBLE);
                // orderType 0 gets the online-collection label; any other value, including an
                // empty one, gets the offline label.
                if (!TextUtils.isEmpty(item.orderType) && TextUtils.equals(item.orderType, "0")) {
                    statusTv.setText("线上收款");
                } else {
                    statusTv.setText("线下收款");
                }
                selectIv.setVisibility(View.GONE);
            } else if (!TextUtils.isEmpty(status) && TextUtils.equals(status, "3")) {
                if (!TextUtils.isEmpty(item.closeSource) && TextUtils.equals(item.closeSource, "3")) {
                    selectIv.setVisibility(View.VISIBLE);
                    statusTv.setTextColor(mContext.getResources().getColor(R.color.color_3e5c25f));
                    statusTv.setVisibility(View.VISIBLE);
                } else {
                    selectIv.setVisibility(View.GONE);
                    statusTv.setTextColor(mContext.getResources().getColor(R.color.color_3e5c25f));
                    statusTv.setVisibility(View.VISIBLE);
                }
            }
        }
        // The icon is redrawn from mSelectMap on every bind, so a recycled row never keeps another
        // row's check mark.
        if (mSelectMap.containsKey(position)) {//选中
            if (mSelectMap.get(position)) {//选中
                ((ImageView) helper.findViewById(R.id.iv_select)).setImageResource(R.mipmap.ic_select_blue);
            } else {//未选中
                ((ImageView) helper.findViewById(R.id.iv_select)).setImageResource(R.mipmap.ic_select_no_grey);
            }
        } else {//未选中
            ((ImageView) helper.findViewById(R.id.iv_select)).setImageResource(R.mipmap.ic_select_no_grey);
        }
        // The listener captures this row's data index, and a new listener replaces the old one on
        // each bind.
        helper.findViewById(R.id.iv_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //单选
                setSelect(position);
            }
        });
        helper.setText(R.id.tv_order_no, StringUtils.getValue(item.orderNo));
        helper.setText(R.id.tv_order_time, StringUtils.getValue(item.orderTime));
        helper.setText(R.id.tv_order_total_amount, StringUtils.getValue("¥" + item.totalAmount));
        // Counts product lines, not boxes; productVos must be non-null here and in the loop below.
        helper.setText(R.id.tv_total_num, StringUtils.getValue("" + item.productVos.size()));
        LinearLayout productLl = helper.findViewById(R.id.ll_item_product_box);
        // Clears the product views left by whatever item this recycled row showed before.
        productLl.removeAllViews();
        if (!item.productVos.isEmpty()) {

            for (int i = 0; i < item.productVos.size(); i++) {
                boolean isShowLine = false;
                // A divider goes under every product but the last: with three products, i = 0 and
                // i = 1 get a line and i = 2 does not.
                if (i != (item.productVos.size() - 1)) {
                    isShowLine = true;
                }
                ProductBoxViewHolder.createView(productLl)
                        .setMarginsWithDP(0f, 10f, 0f, 10f)
                        .setLine(isShowLine) // 下划线
                        .setTitle1(item.productVos.get(i).productName)// 产品名称
                        .setTitle2(item.productVos.get(i).productCode)// 产品编码
                        .setTitle3(mContext.getString(R.string.text_total_num, "" + item.productVos.get(i).activityVos.size()))// 产品箱数
                        .setTitle4("¥" + item.productVos.get(i).totalAmount)// 产品总金额
                        .setImageViewPath(item.productVos.get(i).url); //产品图片地址
            }
        }
        // The separator before the extra-product block is shown only when there are products above
        // it.
        if(item.productVos.isEmpty()){
            helper.findViewById(R.id.tv_other_product_line).setVisibility(View.GONE);
        }else{
            helper.findViewById(R.id.tv_other_product_line).setVisibility(View.VISIBLE);
        }
        LinearLayout otherProdutLl = helper.findViewById(R.id.ll_other_product);
        // The extra-product block appears only when otherProduct exists and has a non-empty name.
        if (item.otherProduct == null || TextUtils.isEmpty(item.otherProduct.productName)) {
            otherProdutLl.setVisibility(View.GONE);
        } else {
            helper.setText(R.id.tv_other_product_name, StringUtils.getValue(item.otherProduct.productName));
            helper.setText(R.id.tv_other_product_amount, StringUtils.getValue("¥" + item.otherProduct.amount));
            otherProdutLl.setVisibility(View.VISIBLE);
        }
        LinearLayout remarkLl = helper.findViewById(R.id.ll_remark);
        if (TextUtils.isEmpty(item.remark)) {
            remarkLl.setVisibility(View.GONE);
        } else {
            helper.setText(R.id.tv_remark, StringUtils.getValue(item.remark));
            remarkLl.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // The base class binds first; data rows then get the positional convert below.
        super.onBindViewHolder(holder, position);
        switch (holder.getItemViewType()) {
            case LOADING_VIEW:
                break;
            case HEADER_VIEW:
                break;
            case EMPTY_VIEW:

                break;
            case FOOTER_VIEW:
                break;
            default:
                // Subtracts header rows so p indexes getData(); with one header, adapter position
                // 3 becomes data index 2, which is also the mSelectMap key.
                int p = position - getHeaderLayoutCount();
                convert(holder, getItem(p), p);
                break;
        }
    }

    /**
     * 设置倒计时
     *
     * @param helper
     * @param expireTime
     */
    private void setCountTime(BaseViewHolder helper, String expireTime) {

        // Without an expiry time, no countdown is started or stopped.
        if (TextUtils.isEmpty(expireTime)) {
            return;
        }
        // expireTime must be in yyyy-MM-dd HH:mm:ss form; the parsed value is treated as epoch
        // milliseconds so it can be compared with the system clock.
        long endTime = TimeUtil.parse(expireTime, "yyyy-MM-dd HH:mm:ss");
        long nowTime = System.currentTimeMillis();
        // For example, an expiry at 10:00:00 checked at 09:58:30 gives 90000 ms. Zero or negative
        // stops the countdown view and shows zero.
        long leftTime = endTime - nowTime;
        if (leftTime > 0) {
            // The countdown is restarted with the remaining milliseconds on each bind, so the time
            // shown follows the current clock even after the row is recycled.
            CountdownView countdownView = helper.findViewById(R.id.count_down);
            countdownView.start(leftTime);// 毫秒
            countdownView.setOnCountdownEndListener(cdView -> {

            });
        } else {
            CountdownView countdownView = helper.findViewById(R.id.count_down);
            countdownView.stop();
            countdownView.allShowZero();
        }
    }


    /**
     * 清除除position外所有被选中的item
     */
    public void clearAllSelect(int position) {
        // Entries are set to false rather than removed, so the map keeps every index ever tapped;
        // the entry for position keeps its value so setSelect can toggle it.
        for (Map.Entry<Integer, Boolean> entry : mSelectMap.entrySet()) {
            if (!(entry.getKey() == position)) {
                entry.setValue(false);
            }
        }
    }

    /**
     * 清除所有被选中的item
     */
    public void clearAllSelect() {
        // Unchecks every entry without calling the listener or redrawing, so the icons change only
        // on the next bind or notify call.
        for (Map.Entry<Integer, Boolean> entry : mSelectMap.entrySet()) {
            entry.setValue(false);
        }
    }

    /**
     * 选中/反选
     *
     * @param position
     */
    private void setSelect(int position) {
        //清空其他选中状态
        clearAllSelect(position);
        // Toggle: a checked row becomes unchecked, and an unchecked or never-tapped row becomes
        // checked. Tapping 5 while 2 is checked unchecks 2, checks 5 and reports (5, true);
        // tapping 5 again reports (5, false).
        if (mSelectMap.containsKey(position)) {//选中
            if (mSelectMap.get(position)) {//选中
                mSelectMap.put(position, false);
                if (mSelectAction != null) {
                    SelectInfoEntity selectInfoEntity = new SelectInfoEntity();
                    selectInfoEntity.position = position;
                    selectInfoEntity.selected = false;
                    mSelectAction.call(selectInfoEntity);
                }
            } else {//未选中
                mSelectMap.put(position, true);
                if (mSelectAction != null) {
                    SelectInfoEntity selectInfoEntity = new SelectInfoEntity();
                    selectInfoEntity.position = position;
                    selectInfoEntity.selected = true;
                    mSelectAction.call(selectInfoEntity);
                }
            }
        } else {//未选中
            mSelectMap.put(position, true);
            if (mSelectAction != null) {
                SelectInfoEntity selectInfoEntity = new SelectInfoEntity();
                selectInfoEntity.position = position;
                selectInfoEntity.selected = true;
                mSelectAction.call(selectInfoEntity);
            }
        }
        // Redraws every row, because clearing may have unchecked a row other than the tapped one.
        notifyDataSetChanged();
    }

    /**
     * 获取所选中的项
     *
     * @return
     */
    public int getSelect() {
        // Returns the first checked key; setSelect leaves at most one.
        for (Map.Entry<Integer, Boolean> entry : mSelectMap.entrySet()) {
            if (entry.getValue()) {
                return entry.getKey();
            }
        }
        // A return of 0 also means nothing is checked, which looks the same as index 0;
        // getSelectOrderRecord tells the two apart with containsValue(true).
        return 0;
    }

    /**
     * 获取所选中的订单记录
     *
     * @return
     */
    public OrderRecordEntity getSelectOrderRecord() {
        // Returns null when nothing is selected or when the index is beyond the data.
        if (mSelectMap.containsValue(true) && getData().size() > getSelect()) {

            return getData().get(getSelect());
        } else {
            return null;
        }
    }

    /**
     * Replaces any earlier action; only one listener is kept.
     */
    public void addSelectAction(Action1<SelectInfoEntity> selectAction) {
        mSelectAction = selectAction;
    }

}
