/*
 * Shows one company's discount detail records as a paged list, with totals, a month picker, a
 * filter drawer of discount-type and product-type tags, and a search box that can also be filled
 * from the scanner page. Every query goes through search(), which sends the current filter fields
 * to the view model. The observers registered in getData() receive the results. lastId is the
 * paging cursor: at 0 the observer replaces the list and refreshes the totals, otherwise it
 * appends. Each response then stores the next cursor. Any filter change resets lastId to 0 before
 * searching, and the drawer's tag groups are built once, from the first responses.
 */
package com.zenvarix.terminal.app.ui.discount;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.biz.util.IntentBuilder;
import com.biz.util.Lists;
import com.biz.util.LogUtil;
import com.biz.util.RxUtil;
import com.biz.util.TimeUtil;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.CommonAdapter;
import com.zenvarix.terminal.app.config.Config;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;
import com.zenvarix.terminal.app.ui.base.TagMultiViewHolder;
import com.zenvarix.terminal.app.ui.base.TagViewHolder;
import com.zenvarix.terminal.app.ui.discount.entity.DiscountDetailEntity;
import com.zenvarix.terminal.app.ui.holder.EmptyViewHolder;
import com.zenvarix.terminal.app.ui.scancode.mzt.InputScanCodeFragment;
import com.zenvarix.terminal.app.ui.widget.recyclerview.SuperRefreshManager;
import com.zenvarix.terminal.app.util.StringUtils;

import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

/**
 * description:折扣详情
 */
public class DiscountDetailFragment extends BaseLiveDataFragment<DiscountViewModel> {
    protected EditText etSearch;
    protected TextView tvScan;
    private TextView tvAmount;
    private TextView tvUsed;
    private SuperRefreshManager mSuperRefreshManager;
    private LinearLayout mFilterTagViewContent;
    private CommonAdapter<DiscountDetailEntity.ItemVosBean> mAdapter;
    private EditText mEdFilter;
    private TextView mTvScreen;
    private DrawerLayout mDrawer;
    private Button mBtnLeft;
    private Button mBtnRight;
    private CheckBox cbTime;
    private TimePickerView pvTime;
    private ImageView ivDeleteAll;
    /**
     * Month currently chosen in the picker; it seeds the picker's initial position and is updated
     * on each confirmed pick.
     */
    Calendar selectedDate = Calendar.getInstance();
    /**
     * Month filter sent with every search, formatted "yyyy-MM"; it starts at the current month so
     * the first load matches the checkbox label.
     */
    private String startTime = TimeUtil.format(selectedDate.getTimeInMillis(), "yyyy-MM");
    /**
     * Paging cursor; 0 asks for the first page, and each response overwrites it with the cursor
     * for the next page.
     */
    private long lastId = 0;
    /**
     * Discount type filter; 100 is the default value, also used as the tag group's initial value
     * and restored by the reset button.
     */
    private int searchType = 100;
    /**
     * Updated on each text change in the drawer's filter box; it only takes effect on the next
     * search.
     */
    private String searchVal = null;
    /**
     * Stays null until the confirm button is pressed, so earlier searches send null rather than an
     * empty list.
     */
    private List<String> productTypes = null;
    private TagViewHolder mTagViewHolder;
    private TagMultiViewHolder mTagViewHolderProducts;
    private String companyCode;
    private final int DISCOUNT_DETAIL_SCAN_CODE = 22222;//扫码输入页面的requestCode值
    private final int SCAN_INPUT_CODE_KEY = 1977;//传给扫码输入页面的KEY值
    private String scanCode;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The view model is keyed by this class name; the company code comes from the host
        // activity's "KEY_COMPANY" extra and is used by both requests.
        initViewModel(DiscountViewModel.class, getClass().getName());
        companyCode = getIntent().getStringExtra("KEY_COMPANY");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_discount_detailes, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.text_discount_detail);
        mTvScreen = findViewById(R.id.textView5);
        mDrawer = findViewById(R.id.drawer);
        mBtnLeft = findViewById(R.id.btn_left);
        mBtnRight = findViewById(R.id.btn_right);
        cbTime = findViewById(R.id.cb_time);
        tvAmount = findViewById(R.id.textView1);
        tvUsed = findViewById(R.id.textView2);
        mFilterTagViewContent = findViewById(R.id.content);
        mEdFilter = findViewById(R.id.edit_activity_search);
        tvScan = findViewById(R.id.tv_scan);
        etSearch = findViewById(R.id.edit_search);
        ivDeleteAll = findViewById(R.id.iv_delete);
        // The label starts at the same month as startTime, so the shown filter and the sent filter
        // agree.
        cbTime.setText(TimeUtil.format(selectedDate.getTimeInMillis(), "yyyy-MM"));
        mSuperRefreshManager = new SuperRefreshManager(true);
        mSuperRefreshManager.init(view);
        // Load more starts enabled; the list observer later turns it on or off from the size of
        // each page.
        mSuperRefreshManager.setEnableLoadMore(true);
        // The request is sent before the adapter and observers exist; LiveData hands its latest
        // value to an observer once it becomes active, so the result still reaches getData's
        // observer.
        search();
        mAdapter = new CommonAdapter<>(R.layout.item_discount_detail_layout, (helper, item) -> {
            // Which rows a record shows depends on its state code (10, 20, 101 or 103) and, for
            // the product row, on discountType 9; amounts are turned into text by string
            // concatenation.
            helper.setGone(R.id.ll_formNo, item.getState() == 10 || item.getState() == 20||item.getState() == 101||item.getState() == 103)
                    .setGone(R.id.ll_product, item.getState() != 20 && item.getState() != 101&& item.getState() != 103 && item.discountType != 9)
                    .setGone(R.id.linearLayout2, item.getState() == 10||item.getState() == 101)
                    .setGone(R.id.ll_market_reimbursed, item.getState() == 103)
                    .setGone(R.id.ll_market_not_reimbursed, item.getState() == 103)
                    .setText(R.id.tv_formNo, item.getSeqNo())
                    .setText(R.id.textView5, item.getDealerName())
                    .setText(R.id.textView1, item.stateName)
                    .setText(R.id.textView2, Html.fromHtml(item.getStateStr()))
                    .setText(R.id.text_product_content, TextUtils.isEmpty(item.getProductName()) ? "无" : item.getProductName())
                    .setText(R.id.textView4, item.createTime)
                    .setText(R.id.text_reimbursed_count, "" + item.getUseAmount())
                    .setText(R.id.text_not_reimbursed_count, "" + item.getFreezeAmount());
            // Reset first on every bind so a recycled row does not keep the previous item's value
            // before the state branch may change it.
            helper.setGone(R.id.linearLayout1, true);
            // State 10 shows a status label with the HTML remark; states 20, 101 and 103 hide this
            // row; any other state shows the code name and barcode.
            if (item.getState() == 10) {
                helper.setText(R.id.textView31, getString(R.string.text_status_))
                        .setText(R.id.textView3, Html.fromHtml(item.getRemark()));
            } else if (item.getState() == 20||item.getState() == 101||item.getState() == 103) {
                helper.setGone(R.id.linearLayout1, false);
            } else {
                helper.setText(R.id.textView31, item.getCodeName())
                        .setText(R.id.textView3, item.barCode);
            }

        });
        mAdapter.setEmptyView(EmptyViewHolder.createEmptyView(getActivity(), mSuperRefreshManager.getRecyclerView()));
        mSuperRefreshManager.setAdapter(mAdapter);
        // Both requests turn the progress indicator on, and either observer turns it off when its
        // data arrives.
        getProductTypes();
        getData();
        setListener();

    }

    private void getProductTypes() {
        setProgressVisible(true);
        mViewModel.findProductInfo(companyCode, "DISCOUNT");
    }

    private void search() {
        setProgressVisible(true);
        mViewModel.findDiscountDetailInfo(companyCode, Config.DISCOUNT, searchType, searchVal, lastId, startTime, productTypes, etSearch.getText().toString().trim());
    }


    private void setListener() {
        mSuperRefreshManager.setOnRefreshListener(refreshlayout -> {
            // Resetting the cursor makes the observer replace the list and reload the totals.
            lastId = 0;
            search();
            refreshlayout.finishRefresh();
        });
        mSuperRefreshManager.setOnLoadMoreListener(refreshlayout -> {
            // lastId is left as the last response set it, so this fetches the page after the last
            // one shown.
            search();
            refreshlayout.finishLoadmore();
        });
        bindUi(RxUtil.checkBox(cbTime), aBoolean -> {
            // Only checking the box opens the picker; both picker buttons uncheck it again, so
            // each tap reopens it.
            if (aBoolean) {
                showTimeDialog();
            }
        });

        bindUi(RxUtil.click(mTvScreen), o -> mDrawer.openDrawer(Gravity.RIGHT));
        bindUi(RxUtil.EditTextChange(mEdFilter), s -> {
            searchVal = s;
            LogUtil.print(s);
        });
        bindUi(RxUtil.click(mBtnRight), o -> {
            // Confirming the drawer copies the selected product tags into productTypes, creating
            // it on first use. An empty selection sends an empty list rather than null. The single
            // selected discount type is then taken before a fresh first-page search.
            HashSet<String> tags = mTagViewHolderProducts == null ? new HashSet<>() : mTagViewHolderProducts.getTags();
            if (productTypes == null) {
                productTypes = Lists.newArrayList();
            }
            productTypes.clear();
            for (String tag : tags) {
                productTypes.add(tag);

            }
            if (mTagViewHolder != null)
                searchType = mTagViewHolder.getTagInt();
            lastId = 0;
            search();
            mDrawer.closeDrawers();
        });
        bindUi(RxUtil.click(mBtnLeft), o -> {
            // Reset restores the default type, clears both tag groups, the product list and the
            // search box, then reloads from the first page.
            searchType = 100;
            if (mTagViewHolder != null)
                mTagViewHolder.reset();
            if (mTagViewHolderProducts != null)
                mTagViewHolderProducts.reset();
            lastId = 0;
            if (productTypes != null) {
                productTypes.clear();
            }
            // Cleared before search() so the query reads an empty search text.
            etSearch.setText("");
            search();
            mDrawer.closeDrawers();
        });
        bindData(RxUtil.textChanges(etSearch), s -> {
            // The clear icon is visible only while there is search text; typing alone does not
            // start a search.
            if (s.isEmpty()) {
                ivDeleteAll.setVisibility(View.INVISIBLE);
            } else {
                ivDeleteAll.setVisibility(View.VISIBLE);
            }
        });
        bindUi(RxUtil.click(ivDeleteAll), o -> {
            if (etSearch.getText().toString().isEmpty()) {
                return;
            }
            etSearch.setText("");

        });

        // The scanner page is started with its own request code, so onActivityResult can tell its
        // result apart.
        bindData(RxUtil.click(tvScan), o -> {
            IntentBuilder.Builder()
                    .putExtra("KEY", SCAN_INPUT_CODE_KEY)
                    .startParentActivity(getActivity(), InputScanCodeFragment.class, DISCOUNT_DETAIL_SCAN_CODE);
        });
    }

    private void getData() {

        mViewModel.discountDetailInfos.observe(this, entitys -> {
            setProgressVisible(false);
            // A zero cursor marks a first page: totals are refreshed and the list replaced.
            if (lastId == 0) {
                tvAmount.setText(StringUtils.format2(Double.valueOf(entitys.amount)) + "元");
                tvUsed.setText(StringUtils.format2(Double.valueOf(entitys.usedAmount)) + "元");
                mAdapter.setNewData(entitys.itemVos);
                // The discount-type tag group is created once, from the first page's query
                // conditions, as a single-choice group defaulting to 100.
                if (mTagViewHolder == null)
                    mTagViewHolder = TagViewHolder.createTagViewHolder(mFilterTagViewContent, getString(R.string.text_discount_type), 100, entitys.getQueryConditionList())
                            .setMultiSelected(false).setMarginsWithDP(0, 10, 0, 0);
            } else {
                mAdapter.addData(entitys.getItemVos());
            }
            // Load more stays enabled only after a full page of 10 records; for example a page of
            // 7 means there is nothing further to load.
            mSuperRefreshManager.setEnableLoadMore(entitys.getItemVos() != null && entitys.getItemVos().size() == 10);
            lastId = entitys.getLastId();
        });
        mViewModel.getProductTypeInfo.observe(this, productEntities -> {
            setProgressVisible(false);
            // The product-type group is created once from the first response and allows several
            // selections.
            if (mTagViewHolderProducts == null)
                mTagViewHolderProducts = TagMultiViewHolder.createTagViewHolder(mFilterTagViewContent, "产品类别", null, productEntities)
                        .setMultiSelected(true).setMarginsWithDP(0, 10, 0, 0);
        });
    }

    private void showTimeDialog() {
        //时间选择器
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        // The picker only offers months from this fixed start date up to the current time.
        startDate.set(2010, 0, 1);
        // On confirm the box is unchecked, the chosen month becomes both the filter and the label,
        // and the list is reloaded from the first page.
        pvTime = new TimePickerBuilder(getActivity(), (date, v) -> {
            cbTime.setChecked(false);
            selectedDate.setTimeInMillis(date.getTime());
            startTime = TimeUtil.format(date.getTime(), "yyyy-MM");
            cbTime.setText(TimeUtil.format(date.getTime(), "yyyy-MM"));
            lastId = 0;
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


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * 扫码输入页面回传的值
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the scanner page is used; the code fills the search box and shows
        // the clear icon, but no search is started here.
        if (resultCode == Activity.RESULT_OK && requestCode == DISCOUNT_DETAIL_SCAN_CODE) {
            scanCode = data.getStringExtra("KEY_DATA");
            etSearch.setText(scanCode);
        }
    }
}
