/*
 * Shows a paged, filterable list of award card records. onViewCreated binds the views, builds the
 * list adapter, asks the view model for the filter options and the first page, then registers the
 * LiveData observers and the listeners. The filter state lives in fields: cardType, productType,
 * queryMonth, page and the search text. Each handler updates those fields and calls search, which
 * sends them all to findAwardRecords. Results come back through the observers in setData, and a
 * code returned from the scan screen is put into the search box.
 */
package com.zenvarix.terminal.app.ui.awrardcenter.awardcardrecord;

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
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.ui.awrardcenter.awardcardrecord.viewmodel.AwardViewModel;
import com.zenvarix.terminal.app.ui.awrardcenter.entity.AwardCardInfoEntity;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;
import com.zenvarix.terminal.app.ui.base.TagMultiViewHolder;
import com.zenvarix.terminal.app.ui.holder.EmptyViewHolder;
import com.zenvarix.terminal.app.ui.scancode.mzt.InputScanCodeFragment;
import com.zenvarix.terminal.app.ui.widget.recyclerview.SuperRefreshManager;

import java.util.Calendar;

public class BaseAwardCardFragment extends BaseLiveDataFragment<AwardViewModel> {
  protected SuperRefreshManager mSuperRefreshManager;
  protected DrawerLayout mDrawer;
  protected Button mBtnLeft;
  protected Button mBtnRight;
  protected TagMultiViewHolder mTagViewHolderProducts;
  protected TagMultiViewHolder mTagViewHolder;
  /**
   * One-based page number. New queries reset it to 1 and load-more increments it; the records
   * observer uses page == 1 to decide whether to replace or append.
   */
  protected int page = 1;
  protected CheckBox cbTime;//时间筛选
  /**
   * Shared by startTime and the picker's preselected date, and updated each time the picker is
   * confirmed, so reopening the picker shows the last chosen month.
   */
  Calendar selectedDate = Calendar.getInstance();
  protected String startTime = TimeUtil.format(selectedDate.
      getTimeInMillis(), "yyyy-MM");//时间控件记录的开始时间
  protected String cardType = "0";//0是初始默认值
  protected String productType = "ALLPC";
  /**
   * Null means no month filter; otherwise it holds the "yyyy-MM" text shown on cbTime.
   */
  protected String queryMonth = null;
  protected EditText etSearch;
  protected LinearLayout mFilterTagViewContent;
  private ImageView ivDeleteAll;
  /**
   * Request code used when launching the scan screen; onActivityResult checks for it.
   */
  protected final int AWARD_SCAN_CODE = 11111;
  private final int CONSUMER_CARD = 1;
  private final int HOME_PAGE = 1;
  private final String ALL_PRODUCT_TYPE = "ALLPC";
  private final int HAVE_CHECKED = 1;
  /**
   * A page with exactly this many records keeps load-more on. A page of 7 records, or a null
   * result, turns it off.
   */
  private final int PAGING_LIMIT_COUNT = 10;
  private final int SCAN_INPUT_CODE_KEY = 1977;
  private final String ALL_CARD_TYPE = "0";
  protected CommonAdapter<AwardCardInfoEntity> mAdapter;
  protected String scanCode = "";
  protected TextView tvScan;
  protected TextView tvStatisticTitle;
  protected TextView tvStatisticContent;
  protected TimePickerView pvTime;
  protected TextView mTvTerminalAwardCount;
  protected TextView mTvConsumerAwardCount;
  protected TextView mTvConsumerTickerCount;
  protected TextView mTvConsumerOtherCount;

  @Override
  public View onCreateView(LayoutInflater inflater,
      ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.fragment_award_record, container, false);
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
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
    tvStatisticTitle.setText("奖卡数：");
    tvStatisticContent = findViewById(R.id.tv_statistic_content);
    // Binds each record to a row. The time label reads "兑奖时间" when getCardType() equals
    // CONSUMER_CARD (1) and "产生时间" otherwise. The property rows and verify-time rows change
    // visibility based on the card type and the check status.
    mAdapter = new CommonAdapter<>(R.layout.item_award_card_record_layout,
        (helper, item) -> {
          helper.setText(R.id.tv_product_name, item.getProductName())//产品名称
              .setText(R.id.tv_terminal_award_content, item.getAwardContent())//终端奖
              .setText(R.id.tv_award_card_type_content, item.getCardTypeContent())//奖卡类型
              .setText(R.id.tv_barCode_name_content, item.getBarcode())//条码
              .setText(R.id.tv_botCode_name_content, item.getBotcode())//瓶码
              .setText(R.id.tv_award_property_content, item.getAwardProperty())//奖项属性
              .setGone(R.id.tv_award_property, item.getCardType() == CONSUMER_CARD)//是否是消费卡
              .setGone(R.id.tv_award_property_content, item.getCardType() == CONSUMER_CARD)//是否是消费卡
              .setText(R.id.tv_award_time,
                  item.getCardType() == CONSUMER_CARD ? "兑奖时间" : "产生时间")//兑奖/产生时间
              .setText(R.id.tv_award_time_content,
                  item.getRedeemAwardTime())//兑奖/产生时间
              .setText(R.id.tv_verify_state_content, item.getVerifyState())//核销状态
              .setText(R.id.tv_verify_time_content, item.getCheckTime())//核销时间
              .setGone(R.id.tv_verify_time_content, item.getCheckStatus() == HAVE_CHECKED)//是否核销
              .setGone(R.id.tv_verify_time, item.getCheckStatus() == HAVE_CHECKED)//是否核销
              .setText(R.id.tv_verify_dealer_content, item.getDealerName());//核销经销商
        });
    // getQueryData and search send their requests before setData registers the observers. The
    // results still appear only if the LiveData holds its value when the observer becomes active.
    mSuperRefreshManager.removeAllItemDecoration();
    getQueryData();
    search();
    mAdapter.setEmptyView(EmptyViewHolder.createEmptyView(getActivity(),
        mSuperRefreshManager.getRecyclerView()));
    mSuperRefreshManager.setAdapter(mAdapter);
    setData();
    setListener();
  }

  /**
   * Sends the current user's smpCode, the filter fields, the trimmed search text and the page. The
   * progress indicator stays on until the records observer hides it.
   */
  protected void search() {
    setProgressVisible(true);
    mViewModel.findAwardRecords(UserModel.getInstance().
        getUserInfo().smpCode, cardType, queryMonth, productType
        , etSearch.getText().toString().trim(), page);
  }

  /**
   * Loads the options for the filter tag groups; the getAwardQueryParam observer turns the
   * progress indicator off.
   */
  protected void getQueryData() {
    setProgressVisible(true);
    mViewModel.findAwardQueryParam("1");//查询筛选框的内容
  }

  /**
   * The result arrives through statisticCount and is written as text into tvStatisticContent.
   */
  protected void getAwardStatisticData() {
    setProgressVisible(true);
    mViewModel.findAwardStatistic();
  }

  protected void setData() {
    mViewModel.statisticCount.observe(this,
        integer -> tvStatisticContent.setText(String.valueOf(integer)));
    mViewModel.getRedeemPrizeRecords.observe(this, entitys -> {
      setProgressVisible(false);
      if (page == 1) {
        mAdapter.setNewData(entitys);
      } else {
        mAdapter.addData(entitys);
      }
      mSuperRefreshManager.
          setEnableLoadMore(entitys != null && entitys.size() == PAGING_LIMIT_COUNT);
    });
    mViewModel.getAwardQueryParam.observe(this, queryParamEntity -> {
      setProgressVisible(false);
      // The card-type group is built only if cardType is "1" when the options arrive. With the
      // default "0" only the product group is built. The null checks keep a repeated delivery from
      // adding duplicate groups.
      if (mTagViewHolder == null && cardType.equalsIgnoreCase("1")) {
        mTagViewHolder =
            TagMultiViewHolder.createTagViewHolder(mFilterTagViewContent,
                getString(R.string.text_award_card_type), null,
                queryParamEntity.getCardType())
                .setMultiSelected(false)
                .setMarginsWithDP(0.0f, 10.0f, 0.0f, 0.0f);
      }
      if (mTagViewHolderProducts == null) {
        mTagViewHolderProducts =
            TagMultiViewHolder.createTagViewHolder(mFilterTagViewContent, "产品类别",
                null,
                queryParamEntity.getProductType())
                .setMultiSelected(false)
                .setMarginsWithDP(0.0f, 10.0f, 0.0f, 0.0f);
      }
    });
  }

  protected void setListener() {
    mSuperRefreshManager.setOnRefreshListener(refreshlayout -> {
      // The refresh indicator is finished at once, not when data arrives.
      page = 1;
      search();
      refreshlayout.finishRefresh();
    });
    mSuperRefreshManager.setOnLoadMoreListener(refreshlayout -> {
      // Moves from page 1 to page 2 before searching, so the observer appends the new records
      // instead of replacing the list.
      page++;
      search();
      refreshlayout.finishLoadmore();
    });
    bindUi(RxUtil.checkBox(cbTime), checked -> {
      if (checked) {
        showTimeDialog();
      }
    });
    // The confirm button copies the selected tags into the filter fields. A missing card-type tag
    // falls back to "1" (CONSUMER_CARD).
    bindUi(RxUtil.click(mBtnRight), vo -> {
      if (mTagViewHolderProducts != null) {
        productType = mTagViewHolderProducts.getTag();
      }
      if (mTagViewHolder != null) {
        cardType = mTagViewHolder.getTag();
      }
      if (cardType == null) {
        cardType = CONSUMER_CARD + "";
      }
      queryMonth = cbTime.getText().toString();
      // The placeholder text means no month was picked, so the month filter is cleared.
      if (queryMonth.equalsIgnoreCase("选择日期")) {
        queryMonth = null;
      }

      page = HOME_PAGE;
      search();
      mDrawer.closeDrawers();
    });
    bindUi(RxUtil.click(mBtnLeft), vo -> {
      if (mTagViewHolder != null) {
        mTagViewHolder.reset();
        // cardType is set to "1" only when the card-type group exists; otherwise it keeps its
        // current value.
        cardType = CONSUMER_CARD + "";
      }
      if (mTagViewHolderProducts != null) {
        mTagViewHolderProducts.reset();
      }
      page = HOME_PAGE;
      productType = ALL_PRODUCT_TYPE;
      queryMonth = null;
      cbTime.setText("选择日期");
      // Clearing the text also fires the textChanges handler, which hides the delete icon. The
      // following search then runs with empty search text.
      etSearch.setText("");
      search();
      mDrawer.closeDrawers();
    });
    // Opens the code-input screen inside the parent activity; its result comes back through
    // onActivityResult under AWARD_SCAN_CODE.
    bindData(RxUtil.click(tvScan), obj -> {
      IntentBuilder.Builder()
          .putExtra("KEY", SCAN_INPUT_CODE_KEY)
          .startParentActivity(getActivity(), InputScanCodeFragment.class, AWARD_SCAN_CODE);
    });
    bindData(RxUtil.textChanges(etSearch), s -> {
      // The delete icon is shown only while the search box holds text.
      if (s.isEmpty()) {
        ivDeleteAll.setVisibility(View.INVISIBLE);
      } else {
        ivDeleteAll.setVisibility(View.VISIBLE);
      }
    });
    bindUi(RxUtil.click(ivDeleteAll), vo -> {
      String searchStr = etSearch.getText().toString();
      // Clearing the box here does not run a search by itself.
      if (searchStr.isEmpty()) {
        return;
      }
      etSearch.setText("");
    });
  }

  /**
   * Builds a year-and-month picker. Its range runs from the fixed start set below up to the
   * current time, and it opens on selectedDate.
   */
  protected void showTimeDialog() {
    Calendar startDate = Calendar.getInstance();
    Calendar endDate = Calendar.getInstance();
    // Calendar months are zero-based, so 0 is January.
    startDate.set(2010, 0, 1);
    // On confirm, the picked month becomes both cbTime's text and queryMonth, and a search from
    // page 1 runs right away. The confirm button, by contrast, reads cbTime's text only when it is
    // pressed.
    pvTime = new TimePickerBuilder(getActivity(), (date, v) -> {
      // Unchecking the box lets the next check reopen the picker; cancel unchecks it the same way.
      cbTime.setChecked(false);
      selectedDate.setTimeInMillis(date.getTime());
      startTime = TimeUtil.format(date.getTime(), "yyyy-MM");//修改时间
      cbTime.setText(TimeUtil.format(date.getTime(), "yyyy-MM"));
      page = 1;
      queryMonth = cbTime.getText().toString();
      search();
      mDrawer.closeDrawers();
    }).setType(new boolean[] { true, true, false, false, false, false })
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

  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only a successful result for AWARD_SCAN_CODE is used. Writing the code into the search box
    // shows the delete icon but does not start a search.
    if (resultCode == Activity.RESULT_OK && requestCode == AWARD_SCAN_CODE) {
      scanCode = data.getStringExtra("KEY_DATA");//扫码界面返回的码
      etSearch.setText(scanCode);
    }
  }
}
