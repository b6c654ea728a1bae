/*
 * Shows scan records for one month: summary counts plus a paged list of scanned boxes, filtered by
 * month, scan code, scan status, operator, product type and product code. Each filter is a field
 * of the fragment. Every change writes its field, usually sets page back to 1, and calls search,
 * which passes all of the filters to the view model. Results come back through the observers
 * registered in onViewCreated. A drawer holds tag filters built from the query conditions, and a
 * dropdown picks a product category. When a category holds several products, a bottom dialog with
 * live text filtering picks one of them. The toolbar popup links to feast order lookup and help.
 */
package com.zenvarix.terminal.app.ui.scancode;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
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
import com.zenvarix.terminal.app.ui.scancode.entity.ProductCategoryEntity;
import com.zenvarix.terminal.app.ui.scancode.entity.ProductEntity;
import com.zenvarix.terminal.app.ui.scancode.model.InputScanCodeViewModel;
import com.zenvarix.terminal.app.ui.scancode.model.QueryConditionsEntity;
import com.zenvarix.terminal.app.ui.scancode.model.ScanCodeTotalEntity;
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

/**
 * @Description:扫码记录界面
 */
public class ScanCodeRecordFragment extends BaseLiveDataFragment<InputScanCodeViewModel> {
    private SuperRefreshManager mSuperRefreshManager;
    private TextView tvScan;
    private TextView tvScreen;
    private DrawerLayout mDrawer;
    private LinearLayout content;
    private CheckBox cbTime;
    private Button btnRight;
    private Button btnLift;
    private EditText etSearch;
    private TextView tvRemainNum;
    private TextView tvScanNum;
    private TextView tvHaveNum;
    private TextView mTvBottleNum;
    private TextView tvStockNum;
    private TextView tvAutumnNum;
    private TimePickerView pvTime;
    /**
     * Month shown by the picker. The confirm callback updates it, so reopening the picker starts
     * at the last chosen month. It also seeds startTime and the cbTime label.
     */
    Calendar selectedDate = Calendar.getInstance();
    List<QueryConditionsEntity.ScanInfoBean> listScan = Lists.newArrayList();
    List<QueryConditionsEntity.OperatorBean> listOperater = Lists.newArrayList();
    private TagScanInfoViewHolder scanHolder;
    private TagOperatorViewHolder operaterHolder;

    private CommonAdapter<ScanCodeTotalEntity.DetailVosBean> mAdapter;
    /**
     * Computed once at construction from selectedDate, as year and month only. It uses the same
     * pattern as the cbTime label, so the label and the query month agree until the picker changes
     * both.
     */
    private String startTime = TimeUtil.format(selectedDate.getTimeInMillis(), "yyyy-MM");
    /**
     * Defaults "0" and "all" are the same values passed to the tag holders as their defaults and
     * restored by both reset paths, so these four places must change together.
     */
    private String scanInfo = "0";
    private String operator = "all";
    /**
     * Null until the drawer is confirmed or a scan result arrives; both reset paths set it to an
     * empty string.
     */
    private String scanCode;
    /**
     * One-based page number. The summary observer replaces the list when it is 1 and appends
     * otherwise, so every new filter must set it back to 1 before searching.
     */
    private int page = 1;
    private TextView tvProductType;
    private Dialog bottomDialog;
    /**
     * Both stay null until a category is picked. Neither pull-to-refresh nor the drawer reset
     * clears them, so the product filter survives those resets.
     */
    private String productType = null;
    private String productCode = null;

    /**
     * Built lazily on the first toolbar tap and then reused for the life of the fragment.
     */
    private CustomPopupWindow mPopupWindow;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registers the view model before any view exists, keyed by this class's name, so
        // mViewModel is ready when onViewCreated runs.
        initViewModel(InputScanCodeViewModel.class, getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_scancode_record, container, false);
    }

    @Override
    protected void onToolbarRightClicked() {
        // Returns early so a second tap while the popup is open does not show it again.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            return;
        }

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
    public void onViewCreated(View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState);


        // Users whose showRole is "1012" or "1013" get the activity-record title; every other role
        // gets the plain title.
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
        // The summary observer toggles these two containers, so they must be looked up before the
        // observers below are registered.
        mClRights = findViewById(R.id.constraintLayout);
        mLlSubRights = findViewById(R.id.ll_sub_rights);

        // Load more starts enabled; the summary observer turns it off once a page shorter than a
        // full page arrives.
        mSuperRefreshManager = new SuperRefreshManager(true);
        mSuperRefreshManager.init(rootView);
        mSuperRefreshManager.setEnableLoadMore(true);

        cbTime.setText(TimeUtil.format(selectedDate.getTimeInMillis(), "yyyy-MM"));

        // Three requests start here: initData loads the products for the category dropdown, search
        // loads the first page with the default filters, and queryConditions loads the options for
        // the drawer's tags.
        initData();
        search();
        mViewModel.queryConditions();

        mAdapter = new CommonAdapter<>(R.layout.item_scan_record_list, (helper, item) -> {
            // setGone here shows the rights area only when isRights is true; in that case the
            // ll_storage row is rebuilt from whichever of red packet, integral and discount are
            // non-empty.
            helper.setGone(R.id.constraintLayout, item.isRights())
                    .setText(R.id.tv_product_name, item.getProductName())
                    .setText(R.id.tv_product_num, item.getProductNum())
                    .setText(R.id.tv_date, item.getScanDateStr())
                    .setText(R.id.tv_code, item.getBoxCode())
                    .setText(R.id.tv_name, item.getFullName());
            if (item.isRights()) {
                LinearLayout linearLayout = helper.getView(R.id.ll_storage);
                // Rows are recycled, so old labels must be removed first or each rebind would
                // stack more of them.
                linearLayout.removeAllViews();
                if (!TextUtils.isEmpty(item.getStorageAmount())) {
                    addView(linearLayout, "红包:" + item.getStorageAmount());
                }
                if (!TextUtils.isEmpty(item.getIntegral())) {
                    addView(linearLayout, "积分:" + item.getIntegral());
                }
                if (!TextUtils.isEmpty(item.getDiscount())) {
                    addView(linearLayout, "折扣:" + item.getDiscount());
                }

            }

            // From API 24 the flag-taking fromHtml is used; older devices fall back to the
            // single-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                helper.setText(R.id.tv_storage_type, Html.fromHtml(item.getStorageTypeDesc(), Html.FROM_HTML_MODE_COMPACT));
            } else {
                helper.setText(R.id.tv_storage_type, Html.fromHtml(item.getStorageTypeDesc()));
            }

            // Tapping the factory-net icon shows progress and asks the view model for a URL for
            // this row's box code. A non-null result opens the detail screen with the URL under
            // "KEY"; otherwise a toast is shown.
            bindUi(RxUtil.click(helper.getView(R.id.iv_factory_net)), o -> {
                String boxCode = item.getBoxCode();
                setProgressVisible(true);
                mViewModel.getIndustrialNetUrl(boxCode, reponseJson -> {
                    setProgressVisible(false);
                    if (reponseJson.data != null) {
                        String url = (String) reponseJson.data;
                        IntentBuilder.Builder()
                                .putExtra("KEY", url)
                                .startParentActivity(getActivity(), IndustrialNetDetailFragment.class);
                    } else {
                        // The server message is replaced with a fixed text before the toast, so
                        // any message the response carried is not shown.
                        reponseJson.message = "数据在同步中，请稍候再试！";
                        ToastUtils.showShort(getBaseActivity(), reponseJson.message);
                    }
                });
            });
        });

        mAdapter.setEmptyView(EmptyViewHolder.createEmptyView(getActivity(), mSuperRefreshManager.getRecyclerView(), "暂无扫码记录"));
        mSuperRefreshManager.setLayoutManager(new LinearLayoutManager(getActivity()));
        mSuperRefreshManager.setAdapter(mAdapter);

        // Receives each page of summary and detail data. It hides the progress indicator that
        // search showed, then ignores a null result.
        mViewModel.getScanTotalDetails.observe(this, entity -> {
            setProgressVisible(false);
            if (entity == null) {
                return;
            }
            tvRemainNum.setText(entity.getTotalQuota() + "");//剩余箱数
            tvScanNum.setText(entity.getScanNum() + "");//已扫箱数
            tvHaveNum.setText(entity.getProducedQuota() + "");//已产箱数
            mTvBottleNum.setText(entity.getBottleNum() + "");//瓶数


            // An empty productType, or the value "99", shows the main counts panel; any other type
            // swaps in the sub-rights card built by showSubRights.
            if (TextUtils.isEmpty(productType) || productType.equalsIgnoreCase("99")) {
                mLlSubRights.setVisibility(View.GONE);
                mClRights.setVisibility(View.VISIBLE);
            } else {
                showSubRights(entity);
            }


            if (page == 1) {
                mAdapter.setNewData(entity.getDetailVos());
            } else {
                if (Lists.isNotEmpty(entity.getDetailVos())) {
                    mAdapter.addData(entity.getDetailVos());
                }
            }
            // Load more stays on only for a full page. For example, if Config.PAGE_SIZE were 20, a
            // page of 20 items keeps it on, while 13 items or a null list turns it off.
            mSuperRefreshManager.setEnableLoadMore(entity.getDetailVos() != null && entity.getDetailVos().size() == Config.PAGE_SIZE);
        });

        // Stores the drawer options and builds both tag holders inside the drawer content. Until
        // this fires, scanHolder and operaterHolder are null, which is why the click handlers
        // check them.
        mViewModel.getQueryConditions.observe(this, entity -> {
            listScan = entity.getScanInfo();
            listOperater = entity.getOperator();

            scanHolder = TagScanInfoViewHolder.createTagViewHolder(content, "扫码情况", "0", listScan).setMarginsWithDP(0, 10, 0, 0);
            operaterHolder = TagOperatorViewHolder.createTagViewHolder(content, "操作人", "all", listOperater).setMarginsWithDP(0, 10, 0, 0);
        });

        // Only hides the progress indicator that initData showed; the category data is read later
        // through getProductCategory.
        mViewModel.productCategories.observe(this, aBoolean -> {
            setProgressVisible(false);
        });

        setClick();
    }

    private void initData() {
        setProgressVisible(true);
        mViewModel.findTerminalProducts();
    }

    private void setClick() {
        // Pull-to-refresh clears the scan code, both tag selections and the search box, then
        // reloads page 1. The month and product filters are kept.
        mSuperRefreshManager.setOnRefreshListener(refreshlayout -> {
            page = 1;
            scanCode = "";
            if (scanHolder != null) scanHolder.reset();
            if (operaterHolder != null) operaterHolder.reset();
            scanInfo = "0";
            operator = "all";
            etSearch.setText(scanCode);

            search();
            refreshlayout.finishRefresh();
        });

        mSuperRefreshManager.setOnLoadMoreListener(refreshlayout -> {
            // Moves to the next page before searching. finishLoadmore is called right away rather
            // than when the data arrives.
            page++;
            search();
            refreshlayout.finishLoadmore();
        });

        bindData(RxUtil.click(tvScan), o -> {
            // 1977 is both the extra and the request code; onActivityResult matches the same
            // number to pick up the scanned code.
            IntentBuilder.Builder()
                    .putExtra("KEY", 1977)
                    .startParentActivity(getActivity(), InputScanCodeFragment.class, 1977);
        });

        bindUi(RxUtil.click(tvScreen), o -> {
            mDrawer.openDrawer(5);
        });

        bindUi(RxUtil.click(btnRight), o -> {
            page = 1;
            scanCode = etSearch.getText().toString();
            // Reads the tags only if the holders have been built; otherwise the current filter
            // values are kept.
            scanInfo = scanHolder == null ? scanInfo : scanHolder.getTagString();
            operator = operaterHolder == null ? operator : operaterHolder.getTagString();
            search();
            mDrawer.closeDrawers();
        });

        // Same reset as pull-to-refresh, and it also closes the drawer.
        bindUi(RxUtil.click(btnLift), o -> {
            page = 1;
            scanCode = "";
            if (scanHolder != null) scanHolder.reset();
            if (operaterHolder != null) operaterHolder.reset();
            scanInfo = "0";
            operator = "all";
            etSearch.setText(scanCode);

            search();
            mDrawer.closeDrawers();
        });

        bindUi(RxUtil.checkBox(cbTime), b -> {
            // Only a change to checked opens the picker. The picker unchecks the box on both
            // confirm and cancel, so the next tap checks it again and reopens the picker.
            if (b) {
                showTimeDialog();
            }
        });

        // Toasts when no categories have loaded yet; otherwise opens the category dropdown under
        // the label.
        bindUi(RxUtil.click(tvProductType), o -> {
            if (Lists.isEmpty(mViewModel.getProductCategory())) {
                ToastUtils.showShort(getBaseActivity(), "无数据");
            } else {
                showPopupWindow(tvProductType, mViewModel.getProductCategory());
            }
        });

    }


    /**
     * Builds a fresh month picker on every call. Only the year and month columns are enabled by
     * setType.
     */
    private void showTimeDialog() {
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        // Fixed lower bound of the range. endDate is the current time, so later months cannot be
        // chosen.
        startDate.set(2010, 0, 1);

        pvTime = new TimePickerBuilder(getActivity(), (date, v) -> {
            // On confirm, the chosen month becomes both the query month and the label, and the
            // search restarts at page 1.
            cbTime.setChecked(false);
            selectedDate.setTimeInMillis(date.getTime());
            startTime = TimeUtil.format(date.getTime(), "yyyy-MM");
            cbTime.setText(TimeUtil.format(date.getTime(), "yyyy-MM"));
            page = 1;
            search();
        })
                .setType(new boolean[]{true, true, false, false, false, false})
                .setCancelText("取消")
                .addOnCancelClickListener(v -> cbTime.setChecked(false))
                .setSubmitText("确定")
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

    private void search() {
        setProgressVisible(true);
        // Sends every filter together with the user's smpCode, so any field changed before this
        // call, including page, takes effect here.
        mViewModel.queryTotalScanDetails(UserModel.getInstance().getUserInfo().smpCode, startTime, scanCode, scanInfo, operator, productType, productCode, page);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return for request 1977 is handled. The code is put into the search
        // box but no search runs; the drawer's confirm button reads the box later.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1977) {
                scanCode = data.getStringExtra("KEY_DATA");
                etSearch.setText(scanCode);
            }
        }
    }

    /**
     * Appends one label to the storage row. Every label after the first is preceded by a 1dp-wide,
     * 25dp-tall grey divider. For example, red packet plus integral gives three children: label,
     * divider, label.
     */
    private void addView(ViewGroup viewParent, String s) {
        int childCount = viewParent.getChildCount();
        if (childCount >= 1) {
            View view = new View(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Utils.dip2px(1), Utils.dip2px(25));
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            layoutParams.topMargin = Utils.dip2px(6);
            view.setBackgroundColor(Color.parseColor("#FFD2D2D2"));
            view.setLayoutParams(layoutParams);
            viewParent.addView(view);
        }
        TextView textView = new TextView(getContext());
        textView.setBackgroundColor(getColor(R.color.white));
        textView.setTextSize(12);
        textView.setTextColor(getColor(R.color.colorPrimary));
        textView.setText(s);
        textView.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1;
        textView.setLayoutParams(layoutParams);
        int padding = Utils.dip2px(10);
        textView.setPadding(padding, padding, padding, 0);
        viewParent.addView(textView);
    }

    private void showPopupWindow(View view, List<ProductCategoryEntity> productCategoryEntityList) {

        // The decor view is passed only so layout params can resolve; with attach set to false,
        // only the RecyclerView from this layout goes into the popup.
        View v = getActivity().getLayoutInflater().inflate(R.layout.xrecyclerview_layout, (ViewGroup) getActivity().getWindow().getDecorView(), false);
        XRecyclerView recyclerView = v.findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        //创建PopWindow
        PopupWindow popupWindow = new PopupWindow(recyclerView, view.getWidth(), Utils.dip2px(200), true);
        //点击空白处时，隐藏掉pop窗口
        popupWindow.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable
                .shape_corner_8_white_background));
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        //设置窗口出现的位置
        popupWindow.showAsDropDown(view);

        CommonAdapter<ProductCategoryEntity> adapter = new CommonAdapter<>(R.layout.item_single_text_layout,
                (helper, item) -> {
                    helper.setText(R.id.title, item.getName());
                    helper.itemView.setBackgroundColor(getColors(R.color.color_white_transparent_50));
                });
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .colorResId(R.color.color_divider).size(1).build());
        recyclerView.setAdapter(adapter);
        //设置列表为空的时候
        adapter.setEmptyView(EmptyViewHolder.createEmptyView(getBaseActivity(), recyclerView));
        adapter.setNewData(productCategoryEntityList);

        // Picking a category stores its type and label right away, before any product is chosen.
        adapter.setOnItemClickListener((adapter1, view1, position) -> {
            ProductCategoryEntity productCategoryEntity = adapter.getItem(position);
            productType = productCategoryEntity.getType();
            tvProductType.setText(productCategoryEntity.getName());
            List<ProductEntity> productEntityList = productCategoryEntity.getProducts();

            // A category with no products or exactly one searches at once; two or more open the
            // product dialog. For example, one product with code C gives productCode C, and zero
            // products give an empty string.
            if (Lists.isEmpty(productEntityList) || productEntityList.size() == 1) {
                page = 1;
                productCode = Lists.isEmpty(productEntityList) ? "" : productEntityList.get(0).getCode();
                search();
            } else {
                chooseProtocolDialog(productEntityList);
            }

            // The dropdown closes in both branches, so the product dialog replaces it on screen.
            popupWindow.dismiss();
        });


    }

    private void chooseProtocolDialog(List<ProductEntity> productEntityList) {


        CommonAdapter<ProductEntity> productsAdapter = new CommonAdapter<>(R.layout.item_single_text_layout, (helper, item) -> {
            helper.setText(R.id.title, item.getName());
        });

        // Runs on every text change in the dialog's search box, filtering the category's products
        // by name.
        bottomDialog = showBottomDialog(getContext(), R.layout.item_dialog_bottom_with_search_list_layout, "选择产品", "请输入产品名称", productsAdapter, search -> {
            LogUtil.print("search product name is **********************" + search);
            List<ProductEntity> productList = Lists.newArrayList();
            // An empty query shows the full list here. The pipeline below then runs as well:
            // contains with an empty string matches every name, so the full list is emitted again.
            if (TextUtils.isEmpty(search)) {
                productsAdapter.setNewData(productEntityList);
                productsAdapter.notifyDataSetChanged();
            }

            // The filter keeps products whose name contains the typed text. map adds each match to
            // the shared productList and emits a copy of it, so every onNext gets the growing
            // list and the adapter ends up showing all matches.
            Observable.from(productEntityList)
                    .filter(new Func1<ProductEntity, Boolean>() {
                        @Override
                        public Boolean call(ProductEntity productEntity) {
                            if (productEntity.getName().contains(search)) {
                                return true;
                            }
                            return false;
                        }
                    })
                    .map(new Func1<ProductEntity, List<ProductEntity>>() {
                        @Override
                        public List<ProductEntity> call(ProductEntity productEntity) {
                            productList.add(productEntity);
                            return new ArrayList<>(productList);
                        }
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<List<ProductEntity>>() {
                        @Override
                        public void onCompleted() {
                            // Only acts when nothing matched: it clears the list. When there are
                            // matches, the last onNext has already shown them.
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

        // Fills the dialog with the whole category before any typing.
        productsAdapter.setNewData(productEntityList);
        // With fewer than 5 products, the half-screen height from showBottomDialog is replaced by
        // WRAP_CONTENT so the sheet shrinks to fit.
        if (productEntityList.size() < 5) {
            Window dialogWindow = bottomDialog.getWindow();
            WindowManager.LayoutParams params = dialogWindow.getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(params);
        }

        // Choosing a product restarts the search at page 1 with that product's code, keeping the
        // productType set by the category dropdown.
        productsAdapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {
            ProductEntity productEntity = (ProductEntity) baseQuickAdapter.getItem(position);
            page = 1;
            productCode = productEntity.getCode();
            search();
            bottomDialog.dismiss();
        });

        bottomDialog.show();
    }

    /**
     * Builds, but does not show, a bottom sheet holding a titled, searchable list that uses the
     * given adapter. The context must be an Activity because of the cast when the empty view is
     * created.
     */
    public Dialog showBottomDialog(Context context, int layoutResId, String title, String searchStr, BaseQuickAdapter mAdapter, Action1<String> onSearchAction1) {

        View view = LayoutInflater.from(context).inflate(layoutResId, null);
        EditText edSearch = view.findViewById(R.id.edit_search);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        TextView textView = view.findViewById(R.id.textView1);
        textView.setText(title);

        if (!TextUtils.isEmpty(searchStr)) {
            edSearch.setHint(searchStr);
        }

        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(context)
                .colorResId(R.color.color_divider).size(1).build());
        recyclerView.setAdapter(mAdapter);
        mAdapter.setEmptyView(EmptyViewHolder.createEmptyView((Activity) context, recyclerView));

        Dialog bottomDialog = new Dialog(context, R.style.BottomDialog);
        bottomDialog.setTitle(title);
        Window dialogWindow = bottomDialog.getWindow();
        bottomDialog.setContentView(view);
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.BottomSheetDialog);
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Half the screen height by bit shift; for example, 1920 pixels gives 960.
        params.height = Utils.getDisplayMetrics(context).heightPixels >> 1;
        bottomDialog.getWindow().setAttributes(params);
        // Touching outside does not close the sheet; it closes after a pick or through the
        // dialog's own controls.
        bottomDialog.setCanceledOnTouchOutside(false);


        // Forwards every text change, including clearing the box, to the caller's filter action.
        bindData(RxUtil.EditTextChange(edSearch), s -> {
            onSearchAction1.call(s);
        });

        return bottomDialog;
    }


    private ConstraintLayout mClRights;
    private LinearLayout mLlSubRights;

    /**
     * Inflates a fresh card on each call and clears the old one first, so the container only ever
     * holds one card. Then it hides the main counts panel.
     */
    private void showSubRights(ScanCodeTotalEntity entity) {
        View view = LayoutInflater.from(getBaseActivity()).inflate(R.layout.item_sub_rights_layout, null, false);
        mLlSubRights.removeAllViews();

        TextView tvNum1 = view.findViewById(R.id.tv_textContent1);
        TextView tvNum2 = view.findViewById(R.id.tv_textContent2);
        TextView tvNum3 = view.findViewById(R.id.tv_textContent3);
        tvNum1.setText(entity.getAllQuota() + "");
        tvNum2.setText(entity.getTotalQuota() + "");
        tvNum3.setText(entity.getProducedQuota() + "");

        mLlSubRights.addView(view);
        mLlSubRights.setVisibility(View.VISIBLE);
        mClRights.setVisibility(View.GONE);
    }

    /**
     * Attaches the click handlers for the toolbar popup's two entries. Each handler closes the
     * popup before navigating.
     */
    private void onPopupClick(View view, @LayoutRes int layoutResId) {
        if (layoutResId == R.layout.popup_scancode_record_layout) {
            TextView tvFeastQuery = view.findViewById(R.id.tv_feast_query);
            TextView tv_explain_help = view.findViewById(R.id.tv_explain_help);
            tvFeastQuery.setOnClickListener(v -> {
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
                //宴席记录查询
                if (UserModel.getInstance().getUserInfo().companyCode.equalsIgnoreCase("8000")) {
                    IntentBuilder.Builder()
                            .putExtra("KEY_TYPE", "ZD_JYCX")
                            .startParentActivity(getActivity(), FamilyMyOrderFragment.class);
                } else {
                    IntentBuilder.Builder()
                            .putExtra("KEY_TYPE", "ZD_JYCX")
                            .startParentActivity(getBaseActivity(), com.zenvarix.terminal.app.ui.familyFeastSG.FamilyMyOrderFragment.class);
                }
            });
            tv_explain_help.setOnClickListener(v -> {
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
                IntentBuilder.Builder()
                        .startParentActivity(getActivity(), HelperFragment.class);
            });
        }
    }
}
