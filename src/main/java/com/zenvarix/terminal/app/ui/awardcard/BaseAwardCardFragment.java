/*
 * Shows a paged, filterable list of award-card records with filter options and summary counts, all
 * requested through AwardViewModel. onViewCreated binds the views, builds the row adapter and
 * starts three requests: filter options, statistics and the first page. It then calls setData to
 * register the result observers and setListener to wire up the UI. The filter fields (cardType,
 * productType, queryMonth, checkStatus), the search text and page are shared state that every
 * search() call sends. The drawer's confirm and reset buttons, the month picker, pull-to-refresh
 * and load-more each change some of these fields and then call search(). A scan started with
 * AWARD_SCAN_CODE writes its result into the search box.
 */
package com.zenvarix.terminal.app.ui.awardcard;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.biz.util.IntentBuilder;
import com.biz.util.RxUtil;
import com.biz.util.TimeUtil;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.CommonAdapter;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.ui.awardcard.entity.AwardCardInfoEntity;
import com.zenvarix.terminal.app.ui.awardcard.viewmodel.AwardViewModel;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;
import com.zenvarix.terminal.app.ui.base.TagMultiViewHolder;
import com.zenvarix.terminal.app.ui.holder.EmptyViewHolder;
import com.zenvarix.terminal.app.ui.scancode.mzt.InputScanCodeFragment;
import com.zenvarix.terminal.app.ui.widget.recyclerview.SuperRefreshManager;

import java.util.Calendar;

public class BaseAwardCardFragment extends BaseLiveDataFragment<AwardViewModel> {
    protected DrawerLayout mDrawer;
    protected Button mBtnRight;
    protected Button mBtnLeft;
    protected SuperRefreshManager mSuperRefreshManager;
    protected TextView mTvTerminalAwardCount;
    protected TextView mTvConsumerAwardCount;
    protected TextView mTvConsumerTickerCount;
    protected TextView mTvConsumerOtherCount;
    protected LinearLayout mFilterTagViewContent;
    protected CommonAdapter<AwardCardInfoEntity> mAdapter;
    protected TagMultiViewHolder mTagViewHolder;
    protected TagMultiViewHolder mTagViewHolderProducts;
    protected CheckBox cbTime;
    protected TextView tvScan;
    protected EditText etSearch;
    private ImageView ivDeleteAll;
    private LinearLayout llLine1, llLine2;
    /**
     * One-based page number sent with every search. Page 1 replaces the list contents and any
     * higher page appends to them, as handled in setData.
     */
    protected int page = 1;
    private RelativeLayout rlStatistic;
      
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_award_record, container, false);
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
        llLine1 = findViewById(R.id.ll_01);
        llLine2 = findViewById(R.id.ll_02);
        rlStatistic = findViewById(R.id.rl_01);
        // The statistics block is hidden here even though the statistics request still runs and
        // its observer still fills the count views.
        rlStatistic.setVisibility(View.GONE);
        llLine1.setVisibility(View.VISIBLE);
        llLine2.setVisibility(View.VISIBLE);
        // Row binding depends on two per-item flags. A card type of 1 toggles the award-property
        // rows and picks the first of the two time labels. A check status of 1 toggles the
        // verify-time rows.
        mAdapter = new CommonAdapter<AwardCardInfoEntity>(R.layout.item_award_card_record_layout, (helper, item) -> {
            helper.setText(R.id.tv_product_name, item.getProductName())
                    .setText(R.id.tv_terminal_award_content, item.getAwardContent())
                    .setText(R.id.tv_award_card_type_content, item.getCardTypeContent())
                    .setText(R.id.tv_barCode_name_content,item.getBarcode())
                    .setText(R.id.tv_botCode_name_content,item.getBotcode())
                    .setText(R.id.tv_award_property_content,item.getAwardProperty())
                    .setGone(R.id.tv_award_property,item.getCardType()==1)
                    .setGone(R.id.tv_award_property_content,item.getCardType()==1)
                    .setText(R.id.tv_award_time,item.getCardType()==1?"兑奖时间":"产生时间")
                    .setText(R.id.tv_award_time_content,item.getRedeemAwardTime())
                    .setText(R.id.tv_verify_state_content,item.getVerifyState())
                    .setText(R.id.tv_verify_time_content,item.getCheckTime())
                    .setGone(R.id.tv_verify_time_content,item.getCheckStatus() ==1)
                    .setGone(R.id.tv_verify_time,item.getCheckStatus() ==1)
                    .setText(R.id.tv_verify_dealer_content,item.getDealerName());
        });

        mSuperRefreshManager.removeAllItemDecoration();
        // These calls only start the requests. The observers that handle the results are
        // registered afterwards in setData, and the listeners in setListener.
        getQueryData();
        getAwardStatisticData();
        search();
        mAdapter.setEmptyView(EmptyViewHolder.createEmptyView(getActivity(), mSuperRefreshManager.getRecyclerView()));
        mSuperRefreshManager.setAdapter(mAdapter);
        setData();
        setListener();
    }

    protected final int AWARD_SCAN_CODE = 11111;
    /**
     * Card type "0" and product type "ALLPC" are the values the reset button restores. A null
     * queryMonth sends no month filter.
     */
    protected String cardType = "0", productType = "ALLPC", queryMonth = null, checkStatus = "0", scanCode = "";
    private final String ALL_CARD_TYPE = "0";
    private final int CONSUMER_CARD = 1;
    private final int HOME_PAGE = 1;
    private final String ALL_PRODUCT_TYPE = "ALLPC";
    private final int HAVE_CHECKED = 1;
    private final int PAGING_LIMIT_COUNT = 10;
    private final int SCAN_INPUT_CODE_KEY = 1977;

    protected void search() {
        setProgressVisible(true);
        // The request carries the current user's smpCode, every current filter field, the trimmed
        // search text and the page number.
        mViewModel.findAwardRecords(UserModel.getInstance().getUserInfo().smpCode, cardType, queryMonth, checkStatus, productType, etSearch.getText().toString().trim(), page);
    }

    protected void getQueryData() {
        setProgressVisible(true);
        mViewModel.findAwardQueryParam();
    }

    protected void getAwardStatisticData() {
        setProgressVisible(true);
        mViewModel.findAwardStatistic(checkStatus);
    }


    protected void setData() {
        mViewModel.getRedeemPrizeRecords.observe(this, entitys -> {
            setProgressVisible(false);
            // For example, a refresh sets page to 1, so the rows replace the list; a load-more
            // with page 3 appends them.
            if (page == 1) {
                mAdapter.setNewData(entitys);
            } else {
                mAdapter.addData(entitys);
            }
            // Load-more stays enabled only when exactly a full page of 10 rows came back. Seven
            // rows, an empty list or null all mean the last page was reached, and load-more is
            // turned off.
            mSuperRefreshManager.setEnableLoadMore(entitys != null && entitys.size() == PAGING_LIMIT_COUNT);
        });

        mViewModel.getAwardQueryParam.observe(this, queryParamEntity -> {
            setProgressVisible(false);
            // Both tag groups are built only on the first delivery and added to the drawer
            // content, card type first and product type second. Later deliveries do not rebuild
            // them, so the options shown are those from the first response.
            if (mTagViewHolder == null)
                mTagViewHolder = TagMultiViewHolder.createTagViewHolder(mFilterTagViewContent,
                        getString(R.string.text_award_card_type), null, queryParamEntity.getCardType())
                        .setMultiSelected(false).setMarginsWithDP(0, 10, 0, 0);
            if (mTagViewHolderProducts == null) {
                mTagViewHolderProducts = TagMultiViewHolder.createTagViewHolder(mFilterTagViewContent,
                        "产品类别", null, queryParamEntity.getProductType())
                        .setMultiSelected(false).setMarginsWithDP(0, 10, 0, 0);
            }
        });


        mViewModel.getAwardStatistic.observe(this,awardStatisticEntity -> {
            setProgressVisible(false);
            mTvTerminalAwardCount.setText(awardStatisticEntity.getTerminalTotalDsc());
            mTvConsumerAwardCount.setText(awardStatisticEntity.getConsumerWineTotalDsc());
            // Prefixing an empty string turns the two totals into strings before they are set as
            // text.
            mTvConsumerTickerCount.setText(""+awardStatisticEntity.getConsumerTickerTotal());
            mTvConsumerOtherCount.setText(""+awardStatisticEntity.getConsumerOtherTotal());
        });
    }

    protected void setListener() {
        mSuperRefreshManager.setOnRefreshListener(refreshlayout -> {
            // Refresh goes back to page 1 so that the result replaces the list rather than being
            // appended.
            page = 1;
            search();
            refreshlayout.finishRefresh();
        });

        mSuperRefreshManager.setOnLoadMoreListener(refreshlayout -> {
            // Load-more asks for the next page, and setData appends the result.
            page += 1;
            search();
            refreshlayout.finishLoadmore();
        });

        // Only checking the box opens the picker. Both the confirm and the cancel handlers uncheck
        // it again, so the next tap checks it and reopens the picker.
        bindUi(RxUtil.checkBox(cbTime), isCheck -> {
            if (isCheck) {
                showTimeDialog();
            }
        });

        bindUi(RxUtil.click(mBtnRight), o -> {
            // A tag holder is null until the filter options have arrived, and in that case the
            // previous value is kept. A null card-type tag falls back to "0".
            productType = mTagViewHolderProducts != null ? mTagViewHolderProducts.getTag() : productType;
            cardType = mTagViewHolder != null ? mTagViewHolder.getTag() : cardType;
            if (cardType == null) cardType = "0";
            // The date button's text doubles as the month filter. While it still shows the
            // placeholder text set in onViewCreated, no month has been picked, so the filter
            // becomes null.
            queryMonth = cbTime.getText().toString();
            if (queryMonth.equalsIgnoreCase("选择日期")) queryMonth = null;
            page = 1;
            search();
            mDrawer.closeDrawers();
        });

        bindUi(RxUtil.click(mBtnLeft), o -> {
            // Reset restores the default card type, product type and month, clears the tags and
            // the search text, and searches page 1. checkStatus and scanCode are left unchanged.
            cardType = "0";
            if (mTagViewHolder != null) mTagViewHolder.reset();
            if (mTagViewHolderProducts != null) mTagViewHolderProducts.reset();
            page = 1;
            productType = "ALLPC";
            queryMonth = null;
            cbTime.setText("选择日期");
            etSearch.setText("");
            search();
            mDrawer.closeDrawers();
        });
        bindData(RxUtil.click(tvScan), o -> {
            // Opens the scan-input screen with AWARD_SCAN_CODE as the request code, so its result
            // comes back to onActivityResult in this fragment. SCAN_INPUT_CODE_KEY is passed under
            // the "KEY" extra.
            IntentBuilder.Builder().putExtra("KEY", SCAN_INPUT_CODE_KEY).startParentActivity(getActivity(), InputScanCodeFragment.class,AWARD_SCAN_CODE);
        });
        bindData(RxUtil.textChanges(etSearch), s -> {
            // The delete icon shows only while the search box has text. INVISIBLE keeps its space
            // in the layout, so the box does not shift.
            if (s.isEmpty()) {
                ivDeleteAll.setVisibility(View.INVISIBLE);
            } else {
                ivDeleteAll.setVisibility(View.VISIBLE);
            }

        });
        bindUi(RxUtil.click(ivDeleteAll), o -> {
            // Clearing the box only changes its text; no search runs. The textChanges observer
            // then hides the icon.
            if (etSearch.getText().toString().isEmpty())
                return;
            etSearch.setText("");
        });
    }

    /**
     * Kept across picker openings so that the picker starts on the last confirmed month.
     */
    Calendar selectedDate = Calendar.getInstance();

    /**
     * Starts as the current month in "yyyy-MM" form and is updated each time a month is confirmed.
     */
    protected String startTime = TimeUtil.format(selectedDate.getTimeInMillis(), "yyyy-MM");

    protected TimePickerView pvTime;

    protected void showTimeDialog() {
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        // Calendar months count from 0, so month 0 is January. endDate is left at the current
        // moment, so the picker offers months only up to now.
        startDate.set(2010, 0, 1);
        // On confirm, the chosen month is stored, shown on the button as "yyyy-MM" and used as
        // queryMonth for a new page-1 search. The type array limits the wheels to year and month,
        // and the box is unchecked so the next tap reopens the picker.
        pvTime = new TimePickerBuilder(getActivity(), (date, v) -> {
            cbTime.setChecked(false);
            selectedDate.setTimeInMillis(date.getTime());
            startTime = TimeUtil.format(date.getTime(), "yyyy-MM");
            cbTime.setText(TimeUtil.format(date.getTime(), "yyyy-MM"));
            page = 1;
            queryMonth = cbTime.getText().toString();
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
        // The picker is rebuilt on each call, and pvTime always holds the most recent one.
        pvTime.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for AWARD_SCAN_CODE is handled. The scanned text is put into the
        // search box, which updates the delete icon through the text observer. It does not start a
        // search by itself.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case AWARD_SCAN_CODE:
                    scanCode = data.getStringExtra("KEY_DATA");
                    etSearch.setText(scanCode);
                    break;
            }
        }

    }
}
