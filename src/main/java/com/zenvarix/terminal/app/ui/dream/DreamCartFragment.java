/*
 * Shows the user's cart and lets them change counts, select items, delete them or check out, all
 * through DreamCartViewModel. Every resume calls initData, which reloads the list. The list
 * observer fills the adapter and recomputes the points total from the per-id selection map
 * mapSelect, which survives reloads. Count changes go through updateCart, and its result observer
 * reloads the list, so rows never change their own num. Deletes record their ids in mapDelete so
 * mapSelect can be pruned once the delete result arrives. Checkout sends the selected entities to
 * ConfirmOrderFragment.
 */
package com.zenvarix.terminal.app.ui.dream;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.biz.util.IntentBuilder;
import com.biz.util.Lists;
import com.biz.util.Maps;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.CommonAdapter;
import com.zenvarix.terminal.app.config.Config;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;
import com.zenvarix.terminal.app.ui.dream.entity.ShopCartEntity;
import com.zenvarix.terminal.app.ui.dream.event.CartEvent;
import com.zenvarix.terminal.app.ui.dream.viewmodel.DreamCartViewModel;
import com.zenvarix.terminal.app.ui.holder.DialogViewHolder;
import com.zenvarix.terminal.app.ui.holder.EmptyViewHolder;
import com.zenvarix.terminal.app.ui.widget.recyclerview.SuperRefreshManager;
import com.zenvarix.terminal.app.util.GlideUtils;

import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class DreamCartFragment extends BaseLiveDataFragment<DreamCartViewModel> {
    private TextView tvTotal;

    /**
     * True while the total and checkout button are shown; false while the delete button is shown.
     * It is copied onto every entity because the row binder reads it from the item, not from the
     * fragment.
     */
    private boolean isEditor = true;
    private Button btnClose;
    private Button btnDelete;
    private CheckBox cbAll;
    private SuperRefreshManager mSuperRefreshManager;
    private CommonAdapter<ShopCartEntity> mAdapter;
    /**
     * The list observer replaces the adapter data when this is 1 and appends the page otherwise.
     */
    private int pageNme = 1;
    /**
     * Selection flag per cart item id. New ids start as false in the list observer and existing
     * flags are kept, so checks survive a reload. Entries are removed only after a successful
     * delete.
     */
    private Map<String, Boolean> mapSelect = Maps.newHashMap();
    /**
     * Ids sent in the pending delete request, kept so they can be removed from mapSelect when the
     * delete result comes back.
     */
    private Map<String, Boolean> mapDelete = Maps.newHashMap();
    /**
     * Mirrors the select-all checkbox. A row toggle sets it only when every row is selected; the
     * checkbox flips it.
     */
    private boolean isCheckAll = false;
    private TextView emptyContent;
    /**
     * The count input dialog currently shown, kept so a new one can dismiss it first.
     */
    private AlertDialog dialogCount;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The view model must exist before onViewCreated subscribes to its LiveData.
        initViewModel(DreamCartViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dream_cart, container, false);
    }

    @Override
    protected void onToolbarRightClicked() {
        if (isEditor) {
            setToolbarRightText("完成");
            tvTotal.setVisibility(View.GONE);
            btnClose.setVisibility(View.GONE);
            btnDelete.setVisibility(View.VISIBLE);
            isEditor = false;
        } else {
            setToolbarRightText("编辑");
            tvTotal.setVisibility(View.VISIBLE);
            btnClose.setVisibility(View.VISIBLE);
            btnDelete.setVisibility(View.GONE);
            isEditor = true;
        }
        // The mode lives on each entity, so every entity is updated and the whole list is rebound.
        for (ShopCartEntity cartEntity : mAdapter.getData()) {
            cartEntity.isEditor = isEditor;
        }
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so changes made on other screens show up when returning here.
        initData();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("购物车");
        setToolbarRightText("编辑");
        tvTotal = findViewById(R.id.tv_total);
        btnClose = findViewById(R.id.btn_close);
        btnDelete = findViewById(R.id.btn_delete);
        cbAll = findViewById(R.id.checkbox_all);
        mSuperRefreshManager = new SuperRefreshManager();
        mSuperRefreshManager.init(view);
        mSuperRefreshManager.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new CommonAdapter<>(R.layout.item_dream_cart_layout, (helper, item) -> {
            GlideUtils.getInstance().displayImage(getContext(), item.productLogo, helper.getView(R.id.icon));

            // The points text joins the amount and the unit with no separator, e.g. 50 and a unit
            // string U give "50U".
            helper.setGone(R.id.linearLayout, item.isEditor)
                    .setChecked(R.id.checkbox, mapSelect.get(item.id))
                    .setText(R.id.tv_product_name, item.productName)
                    .setText(R.id.tv_integral, item.integralAmount + item.unit)
                    .setText(R.id.tv_count, item.num + "");

            bindUi(RxUtil.click(helper.itemView), o ->
                    IntentBuilder.Builder().putExtra("KEY_ID", item.id).startParentActivity(getActivity(), DreamProductDetailFragment.class));

            // Flips this row's flag, then recomputes the total over all rows. For example,
            // selected rows of 50×2 and 30×1 give 130. Select-all is checked only when the number
            // of selected rows equals the item count.
            bindUi(RxUtil.click(helper.getView(R.id.checkbox)), o -> {
                mapSelect.put(item.id, !mapSelect.get(item.id));
                int total = 0;
                int count = 0;
                for (ShopCartEntity cartEntity : mAdapter.getData()) {
                    if (mapSelect.get(cartEntity.id)) {
                        total += cartEntity.integralAmount * cartEntity.num;
                        count++;
                    }
                }
                setTotalIntegral(total);
                if (count == mAdapter.getItemCount()) {
                    isCheckAll = true;
                } else {
                    isCheckAll = false;
                }
                cbAll.setChecked(isCheckAll);
            });
            //减
            bindUi(RxUtil.click(helper.getView(R.id.tv_reduce)), o -> {
                // A count of 1 is the floor: the toast is shown and no request is sent. Otherwise
                // count−1 is sent, and the row updates only after the reload.
                int count = item.num;
                if (count <= 1) {
                    ToastUtils.showLong(getContext(), getString(R.string.text_product_min_count, "1"));
                    return;
                }
                count--;
                updateCart(item.id, count);
            });
            //加
            bindUi(RxUtil.click(helper.getView(R.id.tv_add)), o -> {
                // No upper limit is checked here; the new count is sent as is.
                int count = item.num;
                count++;
                updateCart(item.id, count);
            });
            //自定义
            bindUi(RxUtil.click(helper.getView(R.id.tv_count)), o -> {
                int count = item.num;
                createInputDialog(item.id, count);

            });
        });
        // Tapping the empty view's content finishes the screen; that listener is bound in click().
        View emptyView = EmptyViewHolder.createEmptyView(getActivity(), mSuperRefreshManager.getRecyclerView(),
                "购物车还是空的", "去挑几件商品吧", R.drawable.ic_empty_cart);
        emptyContent = emptyView.findViewById(R.id.content);
        mAdapter.setEmptyView(emptyView);
        mSuperRefreshManager.setAdapter(mAdapter);
        mViewModel.getShopCarts.observe(this, list -> {
            setProgressVisible(false);
            // With an empty list, delete and checkout are disabled.
            btnDelete.setEnabled(list.size() > 0);
            btnClose.setEnabled(list.size() > 0);
            for (ShopCartEntity cartEntity : list) {
                cartEntity.isEditor = isEditor;
                if (!mapSelect.containsKey(cartEntity.id)) {
                    mapSelect.put(cartEntity.id, false);
                }
            }
            // Replace on the first page, append on later pages, then total over all adapter data,
            // not just this page.
            if (pageNme == 1) {
                mAdapter.setNewData(list);
            } else {
                mAdapter.addData(list);
            }
            int total = 0;
            for (ShopCartEntity cartEntity : mAdapter.getData()) {
                if (mapSelect.get(cartEntity.id)) {
                    total += cartEntity.integralAmount * cartEntity.num;
                }
            }
            setTotalIntegral(total);
            // More pages are offered only when a full page of Config.PAGE_SIZE came back; a
            // shorter page means the end.
            mSuperRefreshManager.setEnableLoadMore(Lists.isNotEmpty(list) && list.size() == Config.PAGE_SIZE);
        });

        // An update result only triggers a reload; the list observer then refreshes rows and the
        // total.
        mViewModel.getUpdateCart.observe(this, responseJson -> initData());
        mViewModel.getDeleteCart.observe(this, responseJson -> {
            initData();
            // Ids that were deleted are dropped from the selection map so stale entries don't
            // build up.
            mapSelect.keySet().removeAll(mapDelete.keySet());
            mapDelete.clear();
            EventBus.getDefault().post(new CartEvent(false));
        });

        // Must run after the views are found and the adapter is set, since its listeners use
        // cbAll, btnDelete, btnClose and emptyContent.
        click();

    }

    private void initData() {
        // The list observer hides this progress when data arrives.
        setProgressVisible(true);
        mViewModel.shopCart(pageNme);
    }

    private void updateCart(String id, int count) {
        // The progress stays up through the reload that the update observer starts.
        setProgressVisible(true);
        mViewModel.saveOrupdateCart(id, count, 0);
    }

    private void click() {
        bindData(RxUtil.click(emptyContent), o -> finish());
        //全选
        bindUi(RxUtil.click(cbAll), o -> {
            if (isCheckAll) {
                isCheckAll = false;
            } else {
                isCheckAll = true;
            }
            int total = 0;
            for (ShopCartEntity cartEntity : mAdapter.getData()) {
                mapSelect.put(cartEntity.id, isCheckAll);
                if (mapSelect.get(cartEntity.id)) {
                    total += cartEntity.integralAmount * cartEntity.num;
                }
            }
            setTotalIntegral(total);
            mAdapter.notifyDataSetChanged();

        });

        btnDelete.setOnClickListener(v -> {
            // Joins the selected ids with commas; the trailing comma is removed before sending,
            // e.g. ids a and b become "a,b".
            StringBuffer sb = new StringBuffer();
            for (ShopCartEntity cartEntity : mAdapter.getData()) {
                if (mapSelect.get(cartEntity.id)) {
                    mapDelete.put(cartEntity.id, mapSelect.get(cartEntity.id));
                    sb.append(cartEntity.id).append(",");
                }
            }
            // nothing selected, nothing to delete
            if (sb.length() == 0) {
                return;
            }
            setProgressVisible(true);
            sb.deleteCharAt(sb.length() - 1);
            mViewModel.deleteCart(sb.toString());
        });

        bindData(RxUtil.click(btnClose), o -> {
            // Only selected rows go to checkout, passed under "KEY_INFO" with "KEY" set to 0. An
            // empty selection shows a toast instead.
            ArrayList<ShopCartEntity> list = Lists.newArrayList();
            for (ShopCartEntity cartEntity : mAdapter.getData()) {
                if (mapSelect.get(cartEntity.id)) {
                    list.add(cartEntity);
                }
            }
            if (list.size() <= 0) {
                ToastUtils.showLong(getContext(), "请选择购买商品");
                return;
            }
            IntentBuilder.Builder().putParcelableArrayListExtra("KEY_INFO", list).putExtra("KEY", 0).startParentActivity(getActivity(), ConfirmOrderFragment.class);
        });
    }

    private void setTotalIntegral(int total) {
        // Html.fromHtml renders the total inside a coloured font tag.
        tvTotal.setText(Html.fromHtml("合计：<font color=\"#3955A2\">" + total + "</font> 积分"));
    }

    /**
     * The total parameter is the row's current count, used to seed the input and to skip unchanged
     * confirms. The previous dialog is dismissed so only one stays open.
     */
    private void createInputDialog(String id, int total) {
        int min = 1;
        View dialogView = View.inflate(getContext(), R.layout.dialog_cart_input_layout, null);
        if (dialogCount != null) {
            dialogCount.dismiss();
        }
        dialogCount = new AlertDialog.Builder(getContext()).create();
        dialogCount.setView(dialogView);
        DialogViewHolder holder = new DialogViewHolder(dialogView, dialogCount);
        holder.mEditCount.setText(total + "");
        holder.mEditCount.setSelection(holder.mEditCount.getText().length());

        RxUtil.click(holder.mBtnAdd).subscribe(o ->
                holder.add());
        RxUtil.click(holder.mBtnMin).subscribe(o -> {
            // Minus refuses once the count is at or below min, so stepping stops at 1.
            if (min >= holder.getCount()) {
                Snackbar.make(holder.mEditCount, getString(R.string.text_product_min_count, min + ""), Snackbar.LENGTH_LONG).show();
                return;
            }
            holder.min();
        });
        holder.mBtnConfirm.setOnClickListener(v -> {
            // Confirm rejects counts below min. It sends an update only if the count changed; for
            // example, a current 3 confirmed as 3 just closes the dialog.
            if (min > holder.getCount()) {
                Snackbar.make(holder.mEditCount, getString(R.string.text_product_min_count, min + ""), Snackbar.LENGTH_LONG).show();
                return;
            }
            if (holder.getCount() != total) {
                updateCart(id, holder.getCount());
            }
            if (dialogCount != null) {
                dialogCount.dismiss();
            }
        });
        dialogCount.show();
    }
}
