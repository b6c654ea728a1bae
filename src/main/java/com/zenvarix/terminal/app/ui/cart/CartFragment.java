/*
 * Shows the shopping cart as a pull-to-refresh list backed by CartViewModel, with a bottom bar for
 * select-all, total price and checkout, and a toolbar delete action. The view model is created and
 * the fragment registered on EventBus in onAttach. Each onResume and each CartAddEvent reloads the
 * cart through requestCartInfo, whose completion callback rebuilds the toolbar menu and bottom-bar
 * visibility. The inner adapter reads and writes the view model's selection map (product id to
 * chosen flag) and quantity map, and pushes totals into the view model's price subject, which
 * setListener binds to the total label.
 */
package com.zenvarix.terminal.app.ui.cart;

import android.content.Context;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biz.base.BaseFragment;
import com.biz.base.BaseViewHolder;
import com.biz.util.DialogUtil;
import com.biz.util.IntentBuilder;
import com.biz.util.Lists;
import com.biz.util.LoadLocalImageUtil;
import com.biz.util.PriceUtil;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.biz.widget.CustomDraweeView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.model.entity.ProductInfo;
import com.zenvarix.terminal.app.model.event.CartAddEvent;
import com.zenvarix.terminal.app.ui.holder.DialogViewHolder;
import com.zenvarix.terminal.app.ui.holder.EmptyViewHolder;
import com.zenvarix.terminal.app.ui.mine.order.OrderConfirmFragment;
import com.zenvarix.terminal.app.ui.widget.recyclerview.SuperRefreshManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.functions.Action1;

public class CartFragment extends BaseFragment {

    private CartViewModel mViewModel;
    private SuperRefreshManager mSuperRefreshManager;
    private LinearLayout bottomLayout;
    private AppCompatCheckBox mCheckBoxAll;
    private TextView tvToPay, tvTotal;
    private CartAdapter mAdapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The activity is passed as the view model's tag; the EventBus registration made here is
        // undone in onDestroyView.
        mViewModel = new CartViewModel(getActivity());
        initViewModel(mViewModel);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cart_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(getString(R.string.action_cart));
        // This Delete item has no click listener yet; addMenu replaces it and decides whether it
        // does anything once cart data has loaded.
        mToolbar.getMenu().add(Menu.NONE, Menu.NONE, Menu.NONE, getString(R.string.text_delete))
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        mToolbar.setNavigationIcon(null);
        mToolbar.setNavigationOnClickListener(null);
        mSuperRefreshManager = new SuperRefreshManager(true);
        mSuperRefreshManager.init(view);
        initView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume keeps the list in step with changes made on other screens,
        // such as after returning from order confirmation.
        initData();
    }

    private void initView() {
        tvToPay = findViewById(R.id.btn_2);
        bottomLayout = findViewById(R.id.bottom_layout);
        tvTotal = findViewById(R.id.title_total);
        mCheckBoxAll = findViewById(R.id.checkbox_all);
        setListener();
        initCart();
    }

    private void initCart() {
        mSuperRefreshManager.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new CartAdapter();
        mViewModel.setAdapter(mAdapter);
        mSuperRefreshManager.setAdapter(mAdapter);
        // Pull-to-refresh passes finishRefresh as the completion action, so it ends the refresh
        // animation but, unlike initData, does not rebuild the menu or bottom bar.
        mSuperRefreshManager.setOnRefreshListener(refreshlayout -> mViewModel.requestCartInfo(refreshlayout::finishRefresh));
        mAdapter.setEmptyView(EmptyViewHolder.createEmptyView(getActivity(), mSuperRefreshManager.getRecyclerView(), getString(R.string.text_empty_cart), R.drawable.ic_empty_cart));
    }

    private void initData() {
        mViewModel.requestCartInfo(() -> CartFragment.this.addMenu());
    }

    /**
     * Runs after each cart load. With no rows or no selection entries the Delete item stays but is
     * inert and the bottom bar is hidden; otherwise the bar is shown and Delete either asks the
     * user to pick products or confirms and removes the selected ones.
     */
    private void addMenu() {
        if (mAdapter == null || mAdapter.getItemCount() == 0 || mViewModel.getCartBeanMap().size() == 0) {
            mToolbar.getMenu().clear();
            mToolbar.getMenu().add(Menu.NONE, Menu.NONE, Menu.NONE, R.string.text_delete)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            mToolbar.setOnMenuItemClickListener(null);
            bottomLayout.setVisibility(View.GONE);
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
            mToolbar.getMenu().clear();
            mToolbar.getMenu().add(Menu.NONE, Menu.NONE, Menu.NONE, R.string.text_delete)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            mToolbar.setOnMenuItemClickListener(item -> {
                // The delete item was added with Menu.NONE as its id, which is 0, so this matches
                // it.
                if (item.getItemId() == 0) {
                    if (!mViewModel.isProductChoose()) {
                        DialogUtil.createDialogView(getBaseActivity(), getString(R.string.text_choose_delete_product), (dialog, which) -> dialog.dismiss(), R.string.btn_confirm);
                    } else {
                        DialogUtil.createDialogView(getBaseActivity(), R.string.text_confirm_delete, (dialog, which) -> dialog.dismiss(), R.string.btn_cancel, (dialog, which) ->
                                        mAdapter.removeItems(result -> {
                                            if (isAllRemove()) {
                                                initData();
                                            }
                                        })
                                , R.string.btn_confirm);
                    }
                }
                return false;
            });
        }
        if (mToolbar == null) return;
        // Navigation was cleared in onViewCreated; after a load it is set to finish the host
        // activity.
        mToolbar.setNavigationOnClickListener(v -> getActivity().finish());
    }

    private void setListener() {
        // The checkout button starts payment, the select-all box pushes its state to every row,
        // and each price emission is formatted into the total label.
        bindUi(RxUtil.click(tvToPay), o -> startPayAction());
        // The click handler runs after the box has toggled, so isChecked is the new state.
        bindUi(RxUtil.click(mCheckBoxAll), o -> mAdapter.checkAll(mCheckBoxAll.isChecked()));
        bindData(mViewModel.getPrice(), s -> tvTotal.setText(getString(R.string.text_total_amount, s)));
    }

    /**
     * Called from the adapter while rows bind, hence the guard against the view not being found
     * yet.
     */
    private void setCheckAll(boolean isCheck) {
        if (mCheckBoxAll != null) {
            mCheckBoxAll.setChecked(isCheck);
        }
    }

    /**
     * checkData calls back only when at least one selected product is found and none is marked
     * with putWayStatus "0"; the list goes under "KEY_LIST" to OrderConfirmFragment in a parent
     * activity.
     */
    private void startPayAction() {
        dismissKeyboard();
        mViewModel.checkData(list ->
                        IntentBuilder.Builder()
                                .putExtra("KEY_LIST", list)
                                .startParentActivity(getActivity(), OrderConfirmFragment.class)
        );
    }

    /**
     * True when no entry in the selection map is true, including when the map is empty.
     */
    private boolean isAllRemove() {
        for (Long key : mViewModel.getCartBeanMap().keySet()) {
            if (mViewModel.getCartBeanMap().get(key)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Inner adapter bound to item_cart_layout; it works directly on the enclosing fragment's view
     * model maps rather than keeping its own state.
     */
    public class CartAdapter extends BaseQuickAdapter<ProductInfo, BaseViewHolder> {

        private AlertDialog dialogCount;

        public CartAdapter() {
            super(R.layout.item_cart_layout);
        }

        @Override
        protected void convert(BaseViewHolder holder, ProductInfo productInfo) {
            // Expects a selection entry for every row; requestCartInfo fills the map before it
            // hands the list to the adapter.
            holder.setChecked(R.id.checkbox, mViewModel.getCartBeanMap().get(productInfo.id));
            holder.setText(R.id.title, productInfo.productName);
            holder.setText(R.id.tv_unit, "单位：" + productInfo.unit);
            holder.setText(R.id.tv_price, PriceUtil.formatRMB(productInfo.price.doubleValue()));
            holder.setTextView(R.id.tv_dealer, productInfo.dealerName);

            CustomDraweeView imageView = holder.getView(R.id.avatar);
            LoadLocalImageUtil.Builder().http().load("").defaultBack().build().displayImage(imageView);
            TextView mTVDealer = holder.getView(R.id.tv_dealer);
            // setFlags replaces all paint flags, so anti-aliasing has to be switched back on after
            // underlining the dealer name.
            mTVDealer.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
            mTVDealer.getPaint().setAntiAlias(true);

            imageView.setPlaceholderId(R.drawable.ic_place_holder);
            imageView.setImageURI(Uri.parse(productInfo.logo));
            holder.setText(R.id.tv_count, productInfo.purchaseQuantity + "");
            // The flag is flipped locally first; changeChoice then sends it to the server, stores
            // it again on success and recomputes the total when the request completes.
            holder.getView(R.id.checkbox).setOnClickListener(v -> {
                mViewModel.getCartBeanMap().put(productInfo.id, !mViewModel.getCartBeanMap().get(productInfo.id));
                mViewModel.changeChoice(productInfo.id, mViewModel.getCartBeanMap().get(productInfo.id), this::setPrice);
            });
            // Binding the last row triggers a total recalculation and select-all sync; with 3 rows
            // this runs when position 2 is bound, including on rebinds during scrolling.
            if (holder.getLayoutPosition() == getItemCount() - 1) {
                setPrice();
                if (isCheckAll()) {
                    setCheckAll(true);
                } else {
                    setCheckAll(false);
                }
            }

            // Tapping the count opens the numeric input dialog for this product.
            bindUi(RxUtil.click(holder.getView(R.id.tv_count)), o -> createInputDialog(productInfo.id));
            bindUi(RxUtil.click(holder.getView(R.id.tv_reduce)), o -> {
                int count = mViewModel.getCount(productInfo.id);
                // Minimum quantity is 1: a count of 1 shows a toast, while a count of 3 sends "2"
                // to setCount and reloads the cart when that request completes.
                if (count <= 1) {
                    ToastUtils.showLong(getContext(), getString(R.string.text_product_min_count, "1"));
                } else {
                    count--;
                    mViewModel.setCount(productInfo.id, count + "", () -> initData());
                }
            });

            // No upper bound is checked here; setCount stores whatever count the server returns.
            bindUi(RxUtil.click(holder.getView(R.id.tv_add)), o -> {
                int count = mViewModel.getCount(productInfo.id);
                count++;
                mViewModel.setCount(productInfo.id, count + "", () -> initData());
            });
        }

        /**
         * Only one quantity dialog exists at a time, since any previous one is dismissed.
         * Confirming with a count below 1 shows a snackbar, an unchanged count just closes the
         * dialog, and a new count goes to setCount and then reloads the cart.
         */
        private void createInputDialog(long id) {
            ProductInfo productInfo = mViewModel.getCartInfo(id);
            if (productInfo == null) {
                return;
            }
            int minCount = 1;
            int count = mViewModel.getCount(id);
            View dialogView = View.inflate(getContext(), R.layout.dialog_cart_input_layout, null);
            if (dialogCount != null) dialogCount.dismiss();
            dialogCount = new AlertDialog.Builder(getContext()).create();
            dialogCount.setView(dialogView);
            DialogViewHolder viewHolder = new DialogViewHolder(dialogView, dialogCount);
            viewHolder.mEditCount.setText(count + "");
            RxUtil.click(viewHolder.mBtnAdd).subscribe(v -> viewHolder.add());
            RxUtil.click(viewHolder.mBtnMin).subscribe(v -> {
                // The minus button refuses at 1 or below (>=), while confirm refuses only below 1
                // (>), so a typed value of 1 is accepted.
                if (minCount >= viewHolder.getCount()) {
                    Snackbar.make(viewHolder.mEditCount, getString(R.string.text_product_min_count, minCount + ""), Snackbar.LENGTH_LONG).show();
                } else {
                    viewHolder.min();
                }
            });
            viewHolder.mBtnConfirm.setOnClickListener(view -> {
                if (minCount > viewHolder.getCount()) {
                    Snackbar.make(viewHolder.mEditCount, getString(R.string.text_product_min_count, minCount + ""), Snackbar.LENGTH_LONG).show();
                    return;
                }
                if (viewHolder.getCount() != count) {
                    mViewModel.setCount(id, viewHolder.getCount() + "", () -> {
                        initData();
                    });
                }
                if (dialogCount != null) {
                    dialogCount.dismiss();
                }
            });
            dialogCount.show();
        }

        /**
         * Sends one removal per selected row; each removal's completion emits a single empty
         * string to onNext, so the callback may run several times.
         */
        void removeItems(Action1<String> onNext) {
            for (int j = 0; j < getItemCount(); j++) {
                ProductInfo productInfo = getItem(j);
                Object key = productInfo.id;
                if (!(key instanceof Long)) continue;
                boolean isChoose = mViewModel.getCartBeanMap().get(key);
                if (isChoose) {
                    mViewModel.remove((Long) key, () -> Observable.just("").subscribe(onNext));
                }
            }
        }

        /**
         * Writes the flag for every row locally and to the server, where each completion
         * recomputes the total; the total is also recomputed at once and all rows rebind so their
         * checkboxes match.
         */
        void checkAll(boolean b) {
            for (int j = 0; j < getItemCount(); j++) {
                mViewModel.getCartBeanMap().put(getItem(j).id, b);
                try {
                    mViewModel.changeChoice(getItem(j).id, b, this::setPrice);
                } catch (NullPointerException npe) {
                }
            }
            this.setPrice();
            notifyDataSetChanged();
        }

        /**
         * Sums price times quantity for selected products, casting each line to long so fractions
         * are dropped: price 12.5 with quantity 3 gives 37.5, added as 37.
         */
        void setPrice() {
            Long price = 0L;
            for (ProductInfo index : getChoiceList()) {
                // getChoiceList adds null when a selected id has no product details, so such
                // entries are skipped here.
                if (null != index) {
                    price += (long) (index.price.doubleValue() * index.purchaseQuantity);
                }
            }
            mViewModel.price.onNext(PriceUtil.formatRMB(price.longValue()));
        }

        /**
         * Order follows the selection map's key iteration, not the row order shown in the list.
         */
        List<ProductInfo> getChoiceList() {
            List<ProductInfo> productInfos = Lists.newArrayList();
            for (Long key : mViewModel.getCartBeanMap().keySet()) {
                boolean isChoose = mViewModel.getCartBeanMap().get(key);
                if (isChoose) {
                    productInfos.add(mViewModel.getCartInfo(key));
                }
            }
            return productInfos;
        }

        /**
         * True only when every row's id is selected; an empty adapter gives true, and any
         * exception while looking up a row gives false.
         */
        boolean isCheckAll() {
            for (int i = 0; i < getItemCount(); i++) {
                try {
                    Object key = getItem(i).id;
                    if (key instanceof Long) {
                        boolean choose = mViewModel.getCartBeanMap().get(getItem(i).id);
                        if (!choose) {
                            return choose;
                        }
                    }
                } catch (Exception e) {
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * CartAddEvent is posted by the view model after quantity changes or a server-side cart clear;
     * reloading runs on the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoonEvent(CartAddEvent cartAddEvent) {
        initData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
