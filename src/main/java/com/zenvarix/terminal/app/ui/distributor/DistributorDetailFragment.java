/*
 * Shows a paged, filterable list of rights detail records for one month, with the total and used
 * amounts above it. Every query goes through search(), which sends the current filter state to the
 * view model along with the lastId cursor. The refundDetailInfos observer replaces the list and
 * totals when lastId is 0, appends otherwise, and stores the next cursor. Refresh, applying the
 * filter, resetting the filter and picking a month all zero lastId before searching, while
 * load-more keeps it. Both filter tag groups are built lazily from the first responses.
 */
package com.zenvarix.terminal.app.ui.distributor;

import android.content.Context;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.biz.util.Lists;
import com.biz.util.LogUtil;
import com.biz.util.RxUtil;
import com.biz.util.TimeUtil;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.CommonAdapter;
import com.zenvarix.terminal.app.config.Config;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;
import com.zenvarix.terminal.app.ui.base.TagMultiViewHolder;
import com.zenvarix.terminal.app.ui.base.TagViewHolder;
import com.zenvarix.terminal.app.ui.discount.entity.DiscountDetailEntity;
import com.zenvarix.terminal.app.ui.holder.EmptyViewHolder;
import com.zenvarix.terminal.app.ui.widget.recyclerview.SuperRefreshManager;
import com.zenvarix.terminal.app.util.StringUtils;

import java.util.Calendar;
import java.util.HashSet;
import java.util.List;

public class DistributorDetailFragment extends BaseLiveDataFragment<DistributorViewModel> {
    private SuperRefreshManager mSuperRefreshManager;
    private TextView mTvScreen;
    private TextView tvAmount, tvUsed;
    private CheckBox cbTime;
    /**
     * Month currently chosen; it starts at construction time, seeds the picker and is updated when
     * a date is confirmed.
     */
    Calendar selectedDate = Calendar.getInstance();
    /**
     * Month filter sent with each search, formatted as yyyy-MM from the same instant as
     * selectedDate.
     */
    private String startTime = TimeUtil.format(selectedDate.getTimeInMillis(), "yyyy-MM");
    /**
     * Paging cursor: 0 requests the first page, and any other value is the last id returned by the
     * previous response.
     */
    private long lastId = 0;

    private TimePickerView pvTime;
    private CommonAdapter<DiscountDetailEntity.ItemVosBean> mAdapter;

    private DrawerLayout mDrawer;
    private EditText mEdFilter;
    private TagViewHolder mTagViewHolder;
    private TagMultiViewHolder mTagViewHolderProducts;
    private Button mBtnLeft, mBtnRight;
    private LinearLayout mFilterTagViewContent;
    /**
     * Discount-type filter; 100 is both the initial value and the value restored by reset,
     * matching the default passed when the type tag group is created.
     */
    private int searchType = 100;
    /**
     * Latest text from the search box, null until the user types; a change is only stored and is
     * sent with the next search.
     */
    private String searchVal = null;
    /**
     * Selected product type keys; null until the filter is first applied, after which the same
     * list is cleared and refilled.
     */
    private List<String> productTypes = null;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(DistributorViewModel.class, getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_distributor_detailes, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.text_rights_detail);
        mTvScreen = findViewById(R.id.textView5);
        mDrawer = findViewById(R.id.drawer);
        mBtnLeft = findViewById(R.id.btn_left);
        mBtnRight = findViewById(R.id.btn_right);
        cbTime = findViewById(R.id.cb_time);
        tvAmount = findViewById(R.id.textView1);
        tvUsed = findViewById(R.id.textView2);
        mFilterTagViewContent = findViewById(R.id.content);
        mEdFilter = findViewById(R.id.edit_activity_search);


        String dateStr = TimeUtil.format(selectedDate.getTimeInMillis(), "yyyy-MM");

        cbTime.setText(dateStr);

        mSuperRefreshManager = new SuperRefreshManager(true);
        mSuperRefreshManager.init(view);
        mSuperRefreshManager.setEnableLoadMore(true);
        mAdapter = new CommonAdapter<DiscountDetailEntity.ItemVosBean>(R.layout.item_discount_detail_layout, (helper, item) -> {
            // Which rows a recycled item view shows depends on the item's state code, with 10 and
            // 20 handled specially both here and in the branch below.
            helper.setGone(R.id.ll_formNo, item.getState() == 10 || item.getState() == 20)
                    .setGone(R.id.ll_product, item.getState() != 20)
                    .setGone(R.id.linearLayout2, item.getState() == 10)
                    .setGone(R.id.ll_product, !TextUtils.isEmpty(item.getProductName()))
                    .setText(R.id.tv_formNo, item.getSeqNo())

                    .setText(R.id.textView5, item.getDealerName())
                    .setText(R.id.textView1, item.stateName)
                    .setText(R.id.textView2, Html.fromHtml(item.getStateStr()))


                    .setText(R.id.text_product_content, item.getProductName())
                    .setText(R.id.textView4, item.createTime);
            // linearLayout1 is set on every bind before the state check, so a recycled row last
            // bound to a state-20 item does not keep the setting that branch applies.
            helper.setGone(R.id.linearLayout1, true);
            // State 10 shows a fixed status label with the remark rendered as HTML. Any state
            // other than 10 or 20 shows the code name and barcode instead.
            if (item.getState() == 10) {
                helper
                        .setText(R.id.textView31, getString(R.string.text_status_))
                        .setText(R.id.textView3, Html.fromHtml(item.getRemark()));
            } else if (item.state == 20) {
                helper.setGone(R.id.linearLayout1, false);
            } else {
                helper
                        .setText(R.id.textView31, item.getCodeName())
                        .setText(R.id.textView3, item.barCode);
            }
        });
        mAdapter.setEmptyView(EmptyViewHolder.createEmptyView(getActivity(), mSuperRefreshManager.getRecyclerView()));
        mSuperRefreshManager.setAdapter(mAdapter);
        // The requests are issued before initData registers the observers that consume their
        // results; setListener then wires the user controls.
        getProductTypes();
        search();
        initData();
        setListener();
    }

    /**
     * Asks for the product types of the signed-in user's company. The getProductTypeInfo observer
     * hides progress and builds the multi-select product tag group once from the result.
     */
    private void getProductTypes() {
        setProgressVisible(true);
        mViewModel.findProductInfo(UserModel.getInstance().getUserInfo().companyCode, Config.SCAN_FUND);
    }

    /**
     * Shows progress and sends every current filter together with the lastId cursor. The observer
     * uses that cursor to decide whether the result replaces or extends the list.
     */
    private void search() {
        setProgressVisible(true);

        mViewModel.findRefundDetailInfo(Config.SCAN_FUND, searchType, searchVal, lastId, startTime, productTypes);
    }

    private void initData() {
        mViewModel.refundDetailInfos.observe(this, entitys -> {
            setProgressVisible(false);
            // First page: totals are formatted with a yuan suffix, the list is replaced, and the
            // single-select type tag group is created once from the response's query conditions.
            if (lastId == 0) {
                tvAmount.setText(StringUtils.format2(Double.valueOf(entitys.amount)) + "元");
                tvUsed.setText(StringUtils.format2(Double.valueOf(entitys.usedAmount)) + "元");
                mAdapter.setNewData(entitys.itemVos);
                if (mTagViewHolder == null) {
                    mTagViewHolder = TagViewHolder.createTagViewHolder(mFilterTagViewContent,
                            getString(R.string.text_discount_type), 100, entitys.getQueryConditionList()).
                            setMultiSelected(false).setMarginsWithDP(0f, 10f, 0f, 0f);
                }
            } else {
                mAdapter.addData(entitys.getItemVos());
            }
            // Load-more stays enabled only after a full page of exactly 10 items: 10 items allow
            // another request, while 7 items or a null list end paging.
            mSuperRefreshManager.setEnableLoadMore(entitys.getItemVos() != null && entitys.getItemVos().size() == 10);
            lastId = entitys.getLastId();
        });
        mViewModel.getProductTypeInfo.observe(this, productEntities -> {
            setProgressVisible(false);
            if (mTagViewHolderProducts == null) {
                mTagViewHolderProducts = TagMultiViewHolder.createTagViewHolder(mFilterTagViewContent,
                        "产品类别", null, productEntities).
                        setMultiSelected(true).setMarginsWithDP(0f, 10f, 0f, 0f);
            }

        });
    }

    private void setListener() {
        // Pull-to-refresh restarts from the first page; load-more below reuses the stored cursor.
        mSuperRefreshManager.setOnRefreshListener(refreshlayout -> {
            lastId = 0;
            search();
            refreshlayout.finishRefresh();
        });
        mSuperRefreshManager.setOnLoadMoreListener(refreshlayout -> {
            search();
            refreshlayout.finishLoadmore();
        });
        // Checking the box opens the month picker. The picker unchecks it on both confirm and
        // cancel, so each tap can open it again.
        bindUi(RxUtil.checkBox(cbTime), isChecked -> {
            if (isChecked) {
                showTimeDialog();
            }

        });

        bindUi(RxUtil.click(mTvScreen), o -> {
            mDrawer.openDrawer(Gravity.RIGHT);
        });

        bindUi(RxUtil.EditTextChange(mEdFilter), s -> {
            searchVal = s;
            LogUtil.print(s);
        });

        // Applying the drawer filter copies the selected product tags into productTypes and takes
        // the type from the tag group when one exists. It then restarts from the first page.
        bindUi(RxUtil.click(mBtnRight), o -> {
            // A tag holder exists only after its response has arrived. Until then its filter is
            // left as it was.
            HashSet<String> tags = mTagViewHolderProducts == null ? new HashSet<>() : mTagViewHolderProducts.getTags();
            if (productTypes == null) {
                productTypes = Lists.newArrayList();
            }
            productTypes.clear();
            for (String key : tags) {
                productTypes.add(key);
            }
            if (mTagViewHolder != null)
                searchType = mTagViewHolder.getTagInt();
            lastId = 0;
            search();
            mDrawer.closeDrawers();
        });

        // Reset restores the default type and clears both tag groups and the product list. It then
        // searches from the first page and closes the drawer.
        bindUi(RxUtil.click(mBtnLeft), o -> {
            searchType = 100;
            if (mTagViewHolder != null)
                mTagViewHolder.reset();
            if (mTagViewHolderProducts != null)
                mTagViewHolderProducts.reset();
            lastId = 0;
            if (productTypes != null) {
                productTypes.clear();
            }
            search();
            mDrawer.closeDrawers();
        });
    }



    /**
     * Builds a new year-and-month picker on each call, bounded by the fixed earliest date in
     * startDate and the current moment, and opened at selectedDate. Confirming stores the month in
     * selectedDate, startTime and the checkbox label, then zeroes the cursor and searches.
     */
    private void showTimeDialog() {
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        startDate.set(2010, 0, 1);
        // 时间选择器
        pvTime = new TimePickerBuilder(getActivity(), (date, v) -> {
            cbTime.setChecked(false);
            selectedDate.setTimeInMillis(date.getTime());
            startTime = TimeUtil.format(date.getTime(), "yyyy-MM");
            cbTime.setText(TimeUtil.format(date.getTime(), "yyyy-MM"));
            lastId = 0;
            search();
        })
                .setType(new boolean[]{true, true, false, false, false, false}).setCancelText("取消")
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
                .isCenterLabel(false) //是否只显示中间选中项的label文字
                .isDialog(false)//是否显示为对话框样式
                .build();
        pvTime.show();

    }
}
