/*
 * Shows a paged list of scan records for the current user's smpCode, with totals above the list,
 * filtered by month, scan code, scan status, operator, product type and product code. Every filter
 * change ends in search(), which hands the fragment's filter fields and page to the view model.
 * Results come back through the getScanTotalDetails observer, which replaces the list on page 1
 * and appends to it on later pages. Filter options arrive through getQueryConditions and become
 * tag holders in the drawer, while a category popup and a searchable bottom dialog set productType
 * and productCode. A toolbar popup opens other screens, and the scan button starts an input screen
 * whose result fills the search box.
 */
package com.zenvarix.terminal.app.ui.scancode.mzt;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.biz.util.IntentBuilder;
import com.biz.util.Lists;
import com.biz.util.LogUtil;
import com.biz.util.RxUtil;
import com.biz.util.TimeUtil;
import com.biz.util.ToastUtils;
import com.biz.util.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.CommonAdapter;
import com.zenvarix.terminal.app.config.Config;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;
import com.zenvarix.terminal.app.ui.familyFeast.FamilyMyOrderFragment;
import com.zenvarix.terminal.app.ui.holder.EmptyViewHolder;
import com.zenvarix.terminal.app.ui.industrial.IndustrialNetDetailFragment;
import com.zenvarix.terminal.app.ui.scancode.HelperFragment;
import com.zenvarix.terminal.app.ui.scancode.entity.ProductCategoryEntity;
import com.zenvarix.terminal.app.ui.scancode.entity.ProductEntity;
import com.zenvarix.terminal.app.ui.scancode.model.QueryConditionsEntity;
import com.zenvarix.terminal.app.ui.scancode.mzt.model.InputScanCodeViewModel;
import com.zenvarix.terminal.app.ui.scancode.mzt.model.ScanCodeTotalEntity;
import com.zenvarix.terminal.app.ui.scancode.viewholder.TagOperatorViewHolder;
import com.zenvarix.terminal.app.ui.scancode.viewholder.TagScanInfoViewHolder;
import com.zenvarix.terminal.app.ui.widget.XRecyclerView;
import com.zenvarix.terminal.app.ui.widget.popupwindow.CustomPopupWindow;
import com.zenvarix.terminal.app.ui.widget.recyclerview.SuperRefreshManager;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ScanCodeRecordFragment extends BaseLiveDataFragment<InputScanCodeViewModel> {
    private DrawerLayout mDrawer;
    private LinearLayout content;
    private LinearLayout mLlSubRights;
    private ConstraintLayout mClRights;
    private CustomPopupWindow mPopupWindow;
    private TextView tvScan;
    private TimePickerView pvTime;
    private TextView tvRemainNum;
    private TextView tvStockNum;
    private TextView tvAutumnNum;
    private TextView tvHaveNum, mTvBottleNum;
    private Button btnRight, btnLift;
    private TextView tvProductType;
    private SuperRefreshManager mSuperRefreshManager;
    private CommonAdapter<ScanCodeTotalEntity.DetailVosBean> mAdapter;
    private TagScanInfoViewHolder scanHolder;
    private TagOperatorViewHolder operaterHolder;
    private TextView tvScanNum;
    /**
     * Month currently chosen; it seeds startTime, the cbTime label and the picker's initial date,
     * and is updated only when the picker is confirmed.
     */
    Calendar selectedDate = Calendar.getInstance();
    private EditText etSearch;
    /**
     * Both lists start empty and are replaced by the query-conditions observer each time
     * conditions arrive.
     */
    List<QueryConditionsEntity.ScanInfoBean> listScan = Lists.newArrayList();
    List<QueryConditionsEntity.OperatorBean> listOperater = Lists.newArrayList();
    private TextView tvScreen;
    private CheckBox cbTime;
    /**
     * Formatted from selectedDate when the fragment is built, so the first search always asks for
     * the current month.
     */
    private String startTime = TimeUtil.format(selectedDate.getTimeInMillis(), "yyyy-MM");
    /**
     * "0" and "all" are the defaults that refresh and btnLift restore, and the same values the tag
     * holders are created with.
     */
    private String scanInfo = "0";
    private String operator = "all";
    /**
     * Stays null until refresh, btnRight, btnLift or an activity result sets it.
     */
    private String scanCode;
    /**
     * One-based page number; every filter change resets it to 1 so the observer replaces the list
     * instead of appending.
     */
    private int page = 1;
    private Dialog bottomDialog;
    /**
     * Null means no product filter; the totals observer treats an empty type or "99" as the case
     * that shows the default rights block.
     */
    private String productType = null;
    private String productCode = null;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Binds mViewModel under this class name before onViewCreated, which uses it straight
        // away.
        initViewModel(InputScanCodeViewModel.class, getClass().getName());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_scancode_record, container, false);
    }

    @Override
    protected void onToolbarRightClicked() {
        // Returns while the popup is already up, so repeated taps don't show it twice.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            return;
        }
        // The popup is built lazily on the first tap and reused afterwards; its view is wired
        // through onPopupClick with the layout id.
        if (mPopupWindow == null) {
            mPopupWindow = new CustomPopupWindow.Builder<>(getContext())
                    .setOutsideTouchable(true)
                    .setWidthAndHeight(Utils.dip2px(100), ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setBackGroundLevel(0.7f)
                    .setView(R.layout.popup_scancode_record_layout)
                    .setViewOnclickListener((view, layoutResId) -> onPopupClick(view, layoutResId)).create();
        }
        mPopupWindow.showAsDropDown(mToolbar, 0, 0, 5);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both role codes get the first title; every other role gets the second.
        if (TextUtils.equals("1012", UserModel.getInstance().getUserInfo().showRole)
                || TextUtils.equals("1013", UserModel.getInstance().getUserInfo().showRole)) {
            setTitle("活动扫码记录");
        } else {
            setTitle("扫码记录");
        }
        setToolbarRightText("操作");
        mDrawer = findViewById(R.id.drawer);
        content = findViewById(R.id.content);
        tvScreen = findViewById(R.id.textView5);
        tvScan = findViewById(R.id.tv_scan);
        cbTime = findViewById(R.id.cb_time);
        btnRight = findViewById(R.id.btn_right);
        btnLift = findViewById(R.id.btn_lift);
        etSearch = findViewById(R.id.edit_search);
        tvRemainNum = findViewById(R.id.textView2);
        tvScanNum = findViewById(R.id.textView4);
        tvHaveNum = findViewById(R.id.textView6);
        mTvBottleNum = findViewById(R.id.textView8);
        tvProductType = findViewById(R.id.tv_product_type);
        mClRights = findViewById(R.id.constraintLayout);
        mLlSubRights = findViewById(R.id.ll_sub_rights);
        // The refresh manager owns the pull-to-refresh and load-more gestures handled in setClick
        // and provides the RecyclerView used below.
        mSuperRefreshManager = new SuperRefreshManager(true);
        mSuperRefreshManager.init(view);
        mSuperRefreshManager.setEnableLoadMore(true);
        cbTime.setText(TimeUtil.format(selectedDate.getTimeInMillis(), "yyyy-MM"));
        // Three requests go out here: categories for the product popup, the first page of records,
        // and the drawer filter options. Their observers are registered further down, which still
        // works because LiveData hands its latest value to an observer registered later.
        initData();
        search();
        mViewModel.queryConditions();
        mAdapter = new CommonAdapter<>(R.layout.item_scan_record_list, (helper, item) -> {
            // setGone takes a visible flag, so the rights block shows only for items whose
            // isRights() is true, the same case that fills ll_storage below.
            helper.setGone(R.id.constraintLayout, item.isRights())
                    .setText(R.id.tv_product_name, item.getProductName())
                    .setText(R.id.tv_product_num, item.getProductNum())
                    .setText(R.id.tv_date, item.getScanDateStr())
                    .setText(R.id.tv_code, item.getBoxCode())
                    .setText(R.id.tv_name, item.getFullName());
            if (item.isRights()) {
                LinearLayout linearLayout = helper.getView(R.id.ll_storage);
                // Cleared first because recycled rows still hold the cells added for an earlier
                // item.
                linearLayout.removeAllViews();
                for (ScanCodeTotalEntity.DetailVosBean.CodeValueBean rightBean :
                        item.getRightsShowValue()) {
                    // Each cell's text is the code followed directly by the name, so code "12" and
                    // name "x" give "12x".
                    addView(linearLayout, rightBean.getCode() + rightBean.getName());
                }
            }

            // The two-argument fromHtml needs API 24; older devices use the single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                helper.setText(R.id.tv_storage_type, Html.fromHtml(item.getStorageTypeDesc(), Html.FROM_HTML_MODE_COMPACT));
            } else {
                helper.setText(R.id.tv_storage_type, Html.fromHtml(item.getStorageTypeDesc()));
            }
            // Tapping the factory-net icon asks for a URL by box code; non-null data opens the
            // detail screen with the URL under "KEY", and null data shows a fixed notice instead.
            bindUi(RxUtil.click(helper.getView(R.id.iv_factory_net)), o -> {
                String boxCode = item.getBoxCode();
                setProgressVisible(true);
                mViewModel.getIndustrialNetUrl(boxCode, responseJson -> {
                    setProgressVisible(false);
                    if (responseJson.data != null) {
                        String url = (String) responseJson.data;
                        IntentBuilder.Builder().putExtra("KEY", url)
                                .startParentActivity(getActivity(), IndustrialNetDetailFragment.class);
                    } else {
                        responseJson.message = "数据在同步中，请稍候再试！";
                        ToastUtils.showShort(getBaseActivity(),responseJson.message);
                    }
                });
            });
        });
        mAdapter.setEmptyView(EmptyViewHolder.createEmptyView(getActivity(), mSuperRefreshManager.getRecyclerView(), "暂无扫码记录"));
        mSuperRefreshManager.setLayoutManager(new LinearLayoutManager(getActivity()));
        mSuperRefreshManager.setAdapter(mAdapter);
        // The progress indicator is hidden before the null check, so a failed or empty response
        // still clears it.
        mViewModel.getScanTotalDetails.observe(this, entity -> {
            setProgressVisible(false);
            if (entity == null) {
                return;
            }
            // The empty-string concatenation turns each value into text, so setText receives a
            // string and not a resource id if the getter returns an int.
            tvRemainNum.setText("" + entity.getTotalQuota());
            tvScanNum.setText("" + entity.getScanNum());
            tvHaveNum.setText("" + entity.getProducedQuota());
            mTvBottleNum.setText("" + entity.getBottleNum());
            // 选定具体产品类型（非99）时展示分项权益
            if (!(TextUtils.isEmpty(productType) || productType.equalsIgnoreCase("99"))) {
                showSubRights(entity);
            } else {
                mLlSubRights.setVisibility(View.GONE);
                mClRights.setVisibility(View.VISIBLE);
            }

            // Page 1 replaces the list, even with null or empty data; a later page appends only
            // when it holds items.
            if (page == 1) {
                mAdapter.setNewData(entity.getDetailVos());
            } else if (Lists.isNotEmpty(entity.getDetailVos())) {
                mAdapter.addData(entity.getDetailVos());
            }
            // Load-more stays enabled only when a full page came back; with a page size of 20, a
            // reply of 13 items disables it until a new search resets the page.
            mSuperRefreshManager.setEnableLoadMore(entity.getDetailVos() != null && entity.getDetailVos().size() == Config.PAGE_SIZE);
        });
        // The holders are rebuilt on every delivery and start with "0" and "all", matching the
        // scanInfo and operator defaults.
        mViewModel.getQueryConditions.observe(this, entity -> {
            listScan = entity.getScanInfo();
            listOperater = entity.getOperator();
            scanHolder = TagScanInfoViewHolder.createTagViewHolder(content, "扫码情况", "0", listScan).setMarginsWithDP(0, 10, 0, 0);
            operaterHolder = TagOperatorViewHolder.createTagViewHolder(content, "操作人", "all", listOperater).setMarginsWithDP(0, 10, 0, 0);
        });
        // The only effect of category data here is hiding the progress shown by initData; the
        // categories are read back from the view model when the product popup opens.
        mViewModel.productCategories.observe(this, r -> {
            setProgressVisible(false);
        });
        setClick();
    }

    /**
     * Shows progress and requests the terminal's product categories used by the product type
     * popup.
     */
    private void initData() {
        setProgressVisible(true);
        mViewModel.findTerminalProducts();
    }

    private void setClick() {
        // Pull-to-refresh clears the scan code, scan status and operator filters and goes back to
        // page 1, but keeps the month and product selection.
        mSuperRefreshManager.setOnRefreshListener(refreshlayout -> {
            page = 1;
            scanCode = "";
            if (scanHolder != null) {
                scanHolder.reset();
            }
            if (operaterHolder != null) {
                operaterHolder.reset();
            }
            scanInfo = "0";
            operator = "all";
            etSearch.setText(scanCode);
            search();
            refreshlayout.finishRefresh();
        });
        // Load-more moves to the next page and repeats the search with unchanged filters, so the
        // observer appends the results.
        mSuperRefreshManager.setOnLoadMoreListener(refreshlayout -> {
            page += 1;
            search();
            refreshlayout.finishLoadmore();
        });
        // The same value is the request code that onActivityResult matches when the input screen
        // returns.
        bindData(RxUtil.click(tvScan), o -> {
            IntentBuilder.Builder().putExtra("KEY", 1977)
                    .startParentActivity(getActivity(), InputScanCodeFragment.class, 1977);
        });
        bindUi(RxUtil.click(tvScreen), o -> {
            mDrawer.openDrawer(Gravity.RIGHT);
        });
        // Applying the drawer reads the search box and the tag selections; before conditions
        // arrive the holders are null and the previous scanInfo and operator stay in use.
        bindUi(RxUtil.click(btnRight), o -> {
            page = 1;
            scanCode = etSearch.getText().toString();
            if (scanHolder != null) {
                scanInfo = scanHolder.getTagString();
            }
            if (operaterHolder != null) {
                operator = operaterHolder.getTagString();
            }
            search();
            mDrawer.closeDrawers();
        });
        // Clears every drawer filter back to its default, searches from page 1 and closes the
        // drawer.
        bindUi(RxUtil.click(btnLift), o -> {
            page = 1;
            scanCode = "";
            if (scanHolder != null) {
                scanHolder.reset();
            }
            if (operaterHolder != null) {
                operaterHolder.reset();
            }
            scanInfo = "0";
            operator = "all";
            etSearch.setText("");
            search();
            mDrawer.closeDrawers();
        });
        // Checking the box opens the month picker; both confirm and cancel uncheck it, so the next
        // tap checks it again and reopens the picker.
        bindUi(RxUtil.checkBox(cbTime), b -> {
            if (b) {
                showTimeDialog();
            }
        });
        bindUi(RxUtil.click(tvProductType), o -> {
            // With no categories loaded, a toast is shown and no popup opens.
            if (Lists.isEmpty(mViewModel.getProductCategory())) {
                ToastUtils.showShort(getBaseActivity(), "无数据");
                return;
            }
            showPopupWindow(tvProductType, mViewModel.getProductCategory());
        });
    }

    /**
     * Builds a new month picker on each call; the type flags show only year and month, limited to
     * the range from the start of 2010 to now.
     */
    private void showTimeDialog() {

        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        // Calendar months are zero-based, so 0 is January.
        startDate.set(2010, 0, 1);
        // On confirm the chosen date becomes the month filter, the box label and the picker's next
        // initial date, then page 1 is searched.
        pvTime = new TimePickerBuilder(getActivity(), (date, v) -> {
            cbTime.setChecked(false);
            selectedDate.setTimeInMillis(date.getTime());
            startTime = TimeUtil.format(date.getTime(), "yyyy-MM");
            cbTime.setText(TimeUtil.format(date.getTime(), "yyyy-MM"));
            page = 1;
            search();
        }).setType(new boolean[]{true, true, false, false, false, false})
                .setCancelText("取消")
                .addOnCancelClickListener(v -> {
                    cbTime.setChecked(false);
                }).setSubmitText("确定")
                .setContentTextSize(18)
                .setTitleSize(20)
                .setTitleText("")
                .setOutSideCancelable(false)
                .isCyclic(false)
                .setTitleColor(Color.BLACK)
                .setSubmitColor(Color.BLACK)
                .setCancelColor(Color.BLACK)
                .setTitleBgColor(Color.WHITE)
                .setBgColor(Color.WHITE)
                .setDate(selectedDate)
                .setRangDate(startDate, endDate)
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(false)
                .isDialog(false)
                .build();
        pvTime.show();
    }

    /**
     * Sends every current filter and the page number; progress stays visible until the totals
     * observer runs.
     */
    private void search() {
        setProgressVisible(true);
        mViewModel.queryTotalScanDetails(UserModel.getInstance().getUserInfo().smpCode,
                startTime,
                scanCode,
                scanInfo,
                operator, productType, productCode, page);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with the scan request code is handled; it fills scanCode and
        // the search box but runs no search, and btnRight reads the box again when the drawer is
        // applied.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1977:
                    scanCode = data.getStringExtra("KEY_DATA");
                    etSearch.setText(scanCode);
                    break;
            }
        }
    }

    /**
     * Adds one value cell to the row, with a 1dp by 25dp grey divider before every cell except the
     * first; three values give cell, divider, cell, divider, cell, with the cells sharing the
     * width by equal weight.
     */
    private void addView(ViewGroup viewGroup, String desc) {
        if (viewGroup.getChildCount() >= 1) {
            View view = new View(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Utils.dip2px(1), Utils.dip2px(25));
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            layoutParams.topMargin = Utils.dip2px(6);
            view.setBackgroundColor(Color.parseColor("#FFD2D2D2"));
            view.setLayoutParams(layoutParams);
            viewGroup.addView(view);
        }
        TextView tv_left = new TextView(getContext());
        tv_left.setBackgroundColor(getColor(R.color.white));
        tv_left.setTextSize(12);
        tv_left.setTextColor(getColor(R.color.colorPrimary));
        tv_left.setText(desc);
        tv_left.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1;
        tv_left.setLayoutParams(layoutParams);
        int padding = Utils.dip2px(10);
        tv_left.setPadding(padding, padding, padding, 0);
        viewGroup.addView(tv_left);
    }

    /**
     * Shows the categories in a focusable popup under the anchor, as wide as the anchor and 200dp
     * tall; a new popup and adapter are built on each call.
     */
    private void showPopupWindow(View anchorView, List<ProductCategoryEntity> data) {
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View contentView = inflater.inflate(R.layout.xrecyclerview_layout, (ViewGroup) getActivity().getWindow().getDecorView(), false);
        XRecyclerView rvXView = contentView.findViewById(R.id.list);
        rvXView.setLayoutManager(new LinearLayoutManager(getActivity()));
        final PopupWindow popupWindow = new PopupWindow(rvXView, anchorView.getWidth(), Utils.dip2px(200), true);
        popupWindow.setBackgroundDrawable(
                getActivity().getResources().getDrawable(R.drawable.shape_corner_8_white_background));
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(anchorView);
        CommonAdapter<ProductCategoryEntity> adapter = new CommonAdapter<>(R.layout.item_single_text_layout, (helper, item) -> {
            helper.setText(R.id.title, item.getName());
            helper.itemView.setBackgroundColor(getColors(R.color.color_white_transparent_50));
        });
        rvXView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .colorResId(R.color.color_divider)
                .size(1)
                .build());
        rvXView.setAdapter(adapter);
        adapter.setEmptyView(EmptyViewHolder.createEmptyView(getBaseActivity(), rvXView));
        adapter.setNewData(data);
        // Picking a category sets productType and the label at once. With no products or a single
        // product it searches immediately, using "" or that product's code; with more, the bottom
        // dialog chooses productCode and runs the search.
        adapter.setOnItemClickListener((adapter1, view, position) -> {
            ProductCategoryEntity entity = (ProductCategoryEntity) adapter.getItem(position);
            productType = entity.getType();
            tvProductType.setText(entity.getName());
            List<ProductEntity> productEntityList = entity.getProducts();
            if (Lists.isEmpty(productEntityList) || productEntityList.size() == 1) {
                page = 1;
                productCode = Lists.isEmpty(productEntityList) ? "" : productEntityList.get(0).getCode();
                search();
            } else {
                chooseProtocolDialog(productEntityList);
            }
            popupWindow.dismiss();
        });
    }

    /**
     * Lets the user choose one product from a category, narrowing the list by name as they type;
     * choosing one sets productCode and searches from page 1.
     */
    private void chooseProtocolDialog(List<ProductEntity> products) {
        CommonAdapter<ProductEntity> productsAdapter = new CommonAdapter<>(R.layout.item_single_text_layout, (helper, item) -> {
            helper.setText(R.id.title, item.getName());
        });
        bottomDialog = showBottomDialog(getContext(), R.layout.item_dialog_bottom_with_search_list_layout,
                "选择产品", "请输入产品名称", productsAdapter,
                search -> {
                    LogUtil.print("search product name is **********************" + search);
                    List<ProductEntity> productList = Lists.newArrayList();
                    // Empty text restores the full list; the filter below still runs and keeps
                    // every product, since any name contains the empty string.
                    if (TextUtils.isEmpty(search)) {
                        productsAdapter.setNewData(products);
                        productsAdapter.notifyDataSetChanged();
                    }
                    // Matching is a case-sensitive substring test on the name. The map adds each
                    // match to productList and emits a copy of the growing list, so the last
                    // onNext shows every match. Filtering runs on the io scheduler and results
                    // arrive on the main thread.
                    Observable.from(products).filter(new Func1<ProductEntity, Boolean>() {
                        @Override
                        public Boolean call(ProductEntity productEntity) {
                            return productEntity.getName().contains(search);
                        }
                    }).map(new Func1<ProductEntity, List<ProductEntity>>() {
                        @Override
                        public List<ProductEntity> call(ProductEntity productEntity) {
                            productList.add(productEntity);
                            return new ArrayList<>(productList);
                        }
                    }).subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<List<ProductEntity>>() {
                                @Override
                                public void onCompleted() {
                                    // When nothing matched, no onNext arrives, so onCompleted is
                                    // what clears the list.
                                    if (Lists.isEmpty(productList)) {
                                        productsAdapter.setNewData(productList);
                                        productsAdapter.notifyDataSetChanged();
                                    }
                                }

                                @Override
                                public void onError(Throwable throwable) {

                                }

                                @Override
                                public void onNext(List<ProductEntity> productEntities) {
                                    LogUtil.print("the products has filtered and the data is ******** " + productEntities.toString());
                                    productsAdapter.setNewData(productEntities);
                                    productsAdapter.notifyDataSetChanged();
                                }
                            });
                });
        productsAdapter.setNewData(products);
        // With fewer than five products the dialog wraps its content instead of taking the
        // half-screen height set in showBottomDialog.
        if (products.size() < 5) {
            Window window = bottomDialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(params);
        }
        // Choosing a product keeps the productType set by the popup, searches from page 1 and
        // closes the dialog.
        productsAdapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {
            ProductEntity entity = (ProductEntity) baseQuickAdapter.getItem(position);
            page = 1;
            productCode = entity.getCode();
            search();
            bottomDialog.dismiss();
        });
        bottomDialog.show();
    }

    /**
     * Builds a full-width dialog anchored at the bottom, titled, with the given adapter and search
     * hint, but does not show it; the caller does. The context must be an Activity because of the
     * cast for the empty view, and every text change in the search box is forwarded to action1.
     */
    public Dialog showBottomDialog(Context context, @LayoutRes int layoutId, String title, String searchHint,
                                   BaseQuickAdapter adapter, Action1<String> action1) {
        View view = LayoutInflater.from(context).inflate(layoutId, null);
        EditText edSearch = view.findViewById(R.id.edit_search);
        RecyclerView rvListBottom = view.findViewById(R.id.recyclerView);
        TextView tvTitle = view.findViewById(R.id.textView1);
        tvTitle.setText(title);
        if (!TextUtils.isEmpty(searchHint)) {
            edSearch.setHint(searchHint);
        }
        rvListBottom.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context)
                .colorResId(R.color.color_divider)
                .size(1)
                .build());
        rvListBottom.setAdapter(adapter);
        adapter.setEmptyView(EmptyViewHolder.createEmptyView((Activity) context, rvListBottom));
        Dialog dialog = new Dialog(context, R.style.BottomDialog);
        dialog.setTitle(title);
        Window dialogWindow = dialog.getWindow();
        dialog.setContentView(view);
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.BottomSheetDialog);
        WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Half the screen height by a right shift, so a 1920-pixel display gives 960.
        layoutParams.height = Utils.getDisplayMetrics(context).heightPixels >> 1;
        dialog.getWindow().setAttributes(layoutParams);
        // Touching outside does not cancel, so the dialog closes only through a choice or the back
        // key.
        dialog.setCanceledOnTouchOutside(false);
        bindData(RxUtil.EditTextChange(edSearch), s -> {
            action1.call(s);
        });
        return dialog;
    }

    /**
     * Replaces the sub-rights area with a freshly inflated layout holding three totals and swaps
     * it in place of the default rights block; the totals observer swaps them back when no
     * specific product type is chosen.
     */
    private void showSubRights(ScanCodeTotalEntity entity) {
        View rightsView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.item_sub_rights_layout, null, false);
        mLlSubRights.removeAllViews();
        TextView tvNum1 = rightsView.findViewById(R.id.tv_textContent1);
        TextView tvNum2 = rightsView.findViewById(R.id.tv_textContent2);
        TextView tvNum3 = rightsView.findViewById(R.id.tv_textContent3);
        tvNum1.setText("" + entity.getAllQuota());
        tvNum2.setText("" + entity.getTotalQuota());
        tvNum3.setText("" + entity.getProducedQuota());
        mLlSubRights.addView(rightsView);
        mLlSubRights.setVisibility(View.VISIBLE);
        mClRights.setVisibility(View.GONE);
    }

    /**
     * Called by the toolbar popup with its layout id; only the record popup's layout is wired, and
     * each entry dismisses the popup before navigating.
     */
    private void onPopupClick(View view, int viewId) {
        if (viewId == R.layout.popup_scancode_record_layout) {
            TextView tvFeastQuery = view.findViewById(R.id.tv_feast_query);
            TextView tvExplainHelp = view.findViewById(R.id.tv_explain_help);
            tvFeastQuery.setOnClickListener(v -> {
                if (mPopupWindow != null)
                    mPopupWindow.dismiss();
                // The company code picks between the two order screens of the same name; both
                // receive the same "KEY_TYPE" value.
                if (UserModel.getInstance().getUserInfo().companyCode.equalsIgnoreCase("8000")) {
                    IntentBuilder.Builder()
                            .putExtra("KEY_TYPE", "ZD_JYCX")
                            .startParentActivity(getActivity(), FamilyMyOrderFragment.class);
                } else {
                    IntentBuilder.Builder()
                            .putExtra("KEY_TYPE", "ZD_JYCX")
                            .startParentActivity(getBaseActivity(),
                                    com.zenvarix.terminal.app.ui.familyFeastSG.FamilyMyOrderFragment.class);
                }
            });
            tvExplainHelp.setOnClickListener(v -> {
                if (mPopupWindow != null)
                    mPopupWindow.dismiss();
                IntentBuilder.Builder().startParentActivity(getActivity(), HelperFragment.class);
            });
        }
    }
}
