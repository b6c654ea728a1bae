/*
 * Lists award cards in a paged, pull-to-refresh list filtered by card type, product type, month,
 * check status and search text. onViewCreated binds the views, builds the row adapter, then asks
 * the view model for filter options, statistics and the first page. setData observes the
 * filter-option and statistics LiveData to build two single-select tag groups and fill the count
 * labels. setListener wires refresh, load-more, the drawer's confirm and reset buttons, the month
 * picker, the scan launcher and search clearing; most of these update the shared filter fields and
 * call search. Each query reads those fields and the search box at call time, and a scan result
 * comes back through onActivityResult into the search box.
 */
package com.zenvarix.terminal.app.ui.awrardcenter.awardverify;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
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
import com.biz.util.RxUtil;
import com.biz.util.TimeUtil;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.CommonAdapter;
import com.zenvarix.terminal.app.ui.awrardcenter.awardverify.viewmodel.AwardVerifyViewModel;
import com.zenvarix.terminal.app.ui.awrardcenter.entity.AwardCardInfoEntity;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;
import com.zenvarix.terminal.app.ui.base.TagMultiViewHolder;
import com.zenvarix.terminal.app.ui.holder.EmptyViewHolder;
import com.zenvarix.terminal.app.ui.scancode.mzt.InputScanCodeFragment;
import com.zenvarix.terminal.app.ui.widget.recyclerview.SuperRefreshManager;

import java.util.Calendar;
import java.util.HashSet;

public class BaseVerifyCardFragment extends BaseLiveDataFragment<AwardVerifyViewModel> {
    private final String ALL_PRODUCT_TYPE = "ALLPC";
    /**
     * Compared with each item's check status; a match shows the verify time and order number rows.
     */
    private final int HAVE_CHECKED = 1;
    protected final int HOME_PAGE = 1;
    protected final int PAGING_LIMIT_COUNT = 10;
    private final String ALL_CARD_TYPE = "0";
    /**
     * Compared with each item's card type; a match hides the award-property rows and labels the
     * time as the redemption time.
     */
    private final int CONSUMER_CARD = 1;

    /**
     * Request code for the scan screen, matched again in onActivityResult.
     */
    protected final int AWARD_SCAN_CODE = 11111;
    /**
     * Sent to the scan screen as the "KEY" extra.
     */
    private final int SCAN_INPUT_CODE_KEY = 1977;
    protected SuperRefreshManager mSuperRefreshManager;
    protected DrawerLayout mDrawer;
    protected Button mBtnLeft;
    protected Button mBtnRight;
    protected LinearLayout llBottom;
    protected TextView mTvTerminalAwardCount;
    protected TextView mTvConsumerAwardCount;
    protected TextView mTvConsumerTickerCount;
    protected TextView mTvConsumerOtherCount;
    protected CheckBox cbTime;
    protected TextView tvCreateOrder;
    protected TagMultiViewHolder mTagViewHolder;
    protected TagMultiViewHolder mTagViewHolderProducts;
    protected LinearLayout mFilterTagViewContent;
    /**
     * Reset to HOME_PAGE by refresh, filter confirm, filter reset and month pick; raised by one on
     * each load-more.
     */
    protected int page = HOME_PAGE;
    protected String startTime;
    /**
     * Holds the last month picked so the picker reopens on it.
     */
    Calendar selectedDate = Calendar.getInstance();
    protected TimePickerView pvTime;
    protected TextView tvChooseAll;
    protected TextView tvDeleteAll;
    protected EditText etSearch;
    private ImageView ivDeleteAll;
    protected String cardType = ALL_CARD_TYPE;
    protected String productType = ALL_PRODUCT_TYPE;
    /**
     * Null means no month filter; otherwise it holds the "yyyy-MM" label text.
     */
    protected String queryMonth = null;
    /**
     * Sent with every query and also read by the adapter to decide the select icon's visibility.
     */
    protected String checkStatus = "0";
    protected TextView tvScan;
    /**
     * Keeps the last code returned by the scan screen.
     */
    protected String scanCode = "";
    protected HashSet<AwardCardInfoEntity> cardInfoEntityList;
    protected TextView tvStatisticTitle;
    protected TextView tvStatisticContent;
    protected CommonAdapter<AwardCardInfoEntity> mAdapter;

    public BaseVerifyCardFragment() {
        // Defaults startTime to the current month in "yyyy-MM" form.
        startTime = TimeUtil.format(selectedDate.getTimeInMillis(), "yyyy-MM");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_award_verify, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSuperRefreshManager = new SuperRefreshManager(true);
        mSuperRefreshManager.init(view);
        mSuperRefreshManager.setEnableLoadMore(true);
        mDrawer = findViewById(R.id.drawer);
        mBtnLeft = findViewById(R.id.btn_left);
        mBtnRight = findViewById(R.id.btn_right);
        mTvTerminalAwardCount = findViewById(R.id.tv_terminal_award_count);
        mTvConsumerAwardCount = findViewById(R.id.tv_consumer_award_count);
        mTvConsumerTickerCount = findViewById(R.id.tv_consumer_ticket_count);
        mTvConsumerOtherCount = findViewById(R.id.tv_consumer_other_count);
        mFilterTagViewContent = findViewById(R.id.content);
        cbTime = findViewById(R.id.cb_time);
        cbTime.setText("选择日期");
        tvScan = findViewById(R.id.tv_scan);
        etSearch = findViewById(R.id.edit_search);
        ivDeleteAll = findViewById(R.id.iv_delete);
        tvStatisticTitle = findViewById(R.id.tv_statistic_title);
        tvStatisticContent = findViewById(R.id.tv_statistic_content);

        // Row binding: the award-property rows and the time label depend on whether the card type
        // equals CONSUMER_CARD, and the verify time and order number rows depend on whether the
        // check status equals HAVE_CHECKED.
        mAdapter = new CommonAdapter<AwardCardInfoEntity>(R.layout.item_award_card_record_layout, (helper, item) -> {
            helper.setText(R.id.tv_product_name, item.getProductName())
                    .setText(R.id.tv_terminal_award_content, item.getAwardContent())
                    .setText(R.id.tv_award_card_type_content, item.getCardTypeContent())
                    .setText(R.id.tv_barCode_name_content, item.getBarcode())
                    .setText(R.id.tv_botCode_name_content, item.getBotcode())
                    .setText(R.id.tv_award_property_content, item.getAwardProperty())
                    .setGone(R.id.tv_award_property, item.getCardType() == CONSUMER_CARD)
                    .setGone(R.id.tv_award_property_content, item.getCardType() == CONSUMER_CARD)
                    .setText(R.id.tv_award_time, item.getCardType() == CONSUMER_CARD ? "兑奖时间" : "产生时间")
                    .setText(R.id.tv_award_time_content, item.getRedeemAwardTime())
                    .setText(R.id.tv_verify_state_content, item.getVerifyState())
                    .setText(R.id.tv_verify_time_content, item.getCheckTime())
                    .setGone(R.id.tv_verify_time_content, item.getCheckStatus() == HAVE_CHECKED)
                    .setGone(R.id.tv_verify_time, item.getCheckStatus() == HAVE_CHECKED)
                    .setGone(R.id.iv_select, checkStatus == "0")
                    .setGone(R.id.tv_verify_state, false)
                    .setGone(R.id.tv_verify_state_content, false)
                    .setGone(R.id.tv_verify_order_no, item.getCheckStatus() == HAVE_CHECKED)
                    .setGone(R.id.tv_verify_order_no_content, item.getCheckStatus() == HAVE_CHECKED)
                    .setText(R.id.tv_verify_order_no_content, item.getWriteOffCode())
                    .setText(R.id.tv_verify_dealer_content, item.getDealerName());
            // Runs after the visibility calls, so it sees whether the select icon is currently
            // shown.
            updateChooseImage(helper.getView(R.id.iv_select), item);
        });
        mSuperRefreshManager.removeAllItemDecoration();
        // The empty view is built against the manager's RecyclerView so it shows when a page comes
        // back with no rows.
        mAdapter.setEmptyView(EmptyViewHolder.createEmptyView(getActivity(), mSuperRefreshManager.getRecyclerView()));
        mSuperRefreshManager.setAdapter(mAdapter);
        // Each of the three requests turns the progress indicator on; the observers in setData
        // turn it off again.
        getQueryData();
        getAwardStatisticData();
        search();
    }

    protected void search() {
        setProgressVisible(true);
        // Sends the trimmed search box text and the current page; with page 2 this asks for the
        // second page under the same filters.
        mViewModel.findCustomerOrTerminalAwards(cardType, queryMonth, checkStatus, productType,
                etSearch.getText().toString().trim(), page);
    }

    protected void getQueryData() {
        setProgressVisible(true);
        mViewModel.findAwardQueryParam(null);
    }

    protected void getAwardStatisticData() {
        setProgressVisible(true);
        mViewModel.findAwardStatistic();
    }

    protected void setData() {
        mViewModel.getAwardQueryParam.observe(this, queryParamEntity -> {
            setProgressVisible(false);
            // The null checks build each tag group only once, so a repeated filter-option emission
            // does not add duplicate groups to mFilterTagViewContent.
            if (mTagViewHolder == null) {
                mTagViewHolder = TagMultiViewHolder.createTagViewHolder(mFilterTagViewContent, getString(R.string.text_award_card_type), null, queryParamEntity.getCardType())
                        .setMultiSelected(false).setMarginsWithDP(0, 10, 0, 0);
            }
            if (mTagViewHolderProducts == null) {
                mTagViewHolderProducts = TagMultiViewHolder.createTagViewHolder(mFilterTagViewContent, "产品类别", null, queryParamEntity.getProductType())
                        .setMultiSelected(false).setMarginsWithDP(0, 10, 0, 0);
            }
        });
        mViewModel.getAwardStatistic.observe(this, awardStatisticEntity -> {
            setProgressVisible(false);
            mTvTerminalAwardCount.setText(awardStatisticEntity.getTerminalTotalDsc());
            mTvConsumerAwardCount.setText(awardStatisticEntity.getConsumerWineTotalDsc());
            // Joining with an empty string turns the total into text before it is shown.
            mTvConsumerTickerCount.setText("" + awardStatisticEntity.getConsumerTickerTotal());
            mTvConsumerOtherCount.setText("" + awardStatisticEntity.getConsumerOtherTotal());
        });
    }

    protected void updateChooseImage(ImageView imageView, AwardCardInfoEntity awardCardInfoEntity) {
        // A null or hidden icon is left untouched.
        if (imageView == null || imageView.getVisibility() != View.VISIBLE) {
            return;
        }
        // A selected value of 1 shows the checked icon; any other value shows the unchecked one.
        imageView.setImageDrawable(awardCardInfoEntity.getSelected() == 1
                ? getResources().getDrawable(R.drawable.ic_choosed_24dp, null)
                : getResources().getDrawable(R.drawable.ic_un_choose_24dp, null));
    }

    protected void setListener() {
        // Refresh goes back to the first page; load-more moves from, say, page 1 to page 2. Both
        // finish the refresh animation as soon as the query is sent, not when its result arrives.
        mSuperRefreshManager.setOnRefreshListener(refreshlayout -> {
            page = HOME_PAGE;
            search();
            refreshlayout.finishRefresh();
        });
        mSuperRefreshManager.setOnLoadMoreListener(refreshlayout -> {
            page++;
            search();
            refreshlayout.finishLoadmore();
        });
        // Only a change to checked opens the picker; the picker's confirm and cancel uncheck the
        // box, so the next tap checks it again and reopens the picker.
        bindUi(RxUtil.checkBox(cbTime), b -> {
            if (!b) {
                return;
            }
            showTimeDialog();
        });
        bindUi(RxUtil.click(mBtnRight), o -> {
            // Reads both tag groups; a null card type falls back to ALL_CARD_TYPE, while the
            // product type is taken as returned.
            productType = mTagViewHolderProducts.getTag();
            cardType = mTagViewHolder.getTag();
            if (cardType == null) {
                cardType = ALL_CARD_TYPE;
            }
            queryMonth = cbTime.getText().toString();
            // The label still shows the placeholder when no month was picked, which means no month
            // filter.
            if (queryMonth.equalsIgnoreCase("选择日期")) {
                queryMonth = null;
            }
            page = HOME_PAGE;
            search();
            mDrawer.closeDrawers();
        });
        bindUi(RxUtil.click(mBtnLeft), o -> {
            // Restores every filter default, clears the tags, label and search box, then queries
            // from the first page.
            cardType = ALL_CARD_TYPE;
            mTagViewHolder.reset();
            mTagViewHolderProducts.reset();
            page = HOME_PAGE;
            productType = ALL_PRODUCT_TYPE;
            queryMonth = null;
            cbTime.setText("选择日期");
            etSearch.setText("");
            search();
            mDrawer.closeDrawers();
        });

        // Opens the code-input screen for a result; the code comes back in onActivityResult under
        // AWARD_SCAN_CODE.
        bindData(RxUtil.click(tvScan), o -> IntentBuilder.Builder().
                putExtra("KEY", SCAN_INPUT_CODE_KEY).
                startParentActivity(getActivity(), InputScanCodeFragment.class, AWARD_SCAN_CODE));


        bindData(RxUtil.textChanges(etSearch), s -> {
            // The clear icon is shown only while the search box holds text.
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

        // Locking the drawer closed stops it from being swiped open; the listener returns false so
        // touches are not consumed here.
        mDrawer.setOnTouchListener((v, event) -> false);
        mDrawer.setClickable(false);
        mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    protected void showTimeDialog() {
        // The picker's range runs from the start date set below up to now; Calendar months start
        // at zero, so 0 is the first month.
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        startDate.set(2010, 0, 1);
        // On confirm the chosen month becomes the label and queryMonth, and a search runs at once
        // from the first page, without waiting for the drawer's confirm button.
        TimePickerBuilder builder = new TimePickerBuilder(getActivity(), (date, v) -> {
            cbTime.setChecked(false);
            selectedDate.setTimeInMillis(date.getTime());
            startTime = TimeUtil.format(date.getTime(), "yyyy-MM");
            cbTime.setText(TimeUtil.format(date.getTime(), "yyyy-MM"));

            page = HOME_PAGE;
            queryMonth = cbTime.getText().toString();
            search();
        });
        // Only the first two wheels, year and month, are shown.
        pvTime = builder.setType(new boolean[]{true, true, false, false, false, false})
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
                .isDialog(false)//是否显示为对话框样式
                .build();
        pvTime.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for the scan request is used; its "KEY_DATA" string fills scanCode and
        // the search box, but no search is started here.
        if (Activity.RESULT_OK == resultCode && AWARD_SCAN_CODE == requestCode) {
            String key_data = data.getStringExtra("KEY_DATA");
            scanCode = key_data;
            etSearch.setText(key_data);
        }
    }
}
