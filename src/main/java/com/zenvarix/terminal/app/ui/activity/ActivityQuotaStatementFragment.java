/*
 * Shows an activity's quota statement for one terminal: a header of totals and a paged list of
 * scan records, filtered from a side drawer by record type, scan date and search text. The
 * terminal and activity codes come from the host intent. getData sends the first request and
 * registers the single LiveData observer, which fills the header and either replaces or appends
 * list rows depending on the page field. Refresh, load-more and the drawer buttons only change the
 * shared page, targetType, scanStartDate and searchVal fields and call search, leaving rendering
 * to that observer. One hard-coded activity code switches to a three-count header, other labels
 * and another type filter list.
 */
package com.zenvarix.terminal.app.ui.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.biz.util.Lists;
import com.biz.util.LogUtil;
import com.biz.util.RxUtil;
import com.biz.util.TimeUtil;
import com.contrarywind.view.WheelView;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.CommonAdapter;
import com.zenvarix.terminal.app.ui.activity.entity.ActivityScanInfoEntity;
import com.zenvarix.terminal.app.ui.activity.model.QuotaStatementViewModel;
import com.zenvarix.terminal.app.ui.activity.viewholder.ActivityQuotaQueryCondition;
import com.zenvarix.terminal.app.ui.activity.viewholder.TagActivityQuotaViewHolder;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;
import com.zenvarix.terminal.app.ui.holder.EmptyViewHolder;
import com.zenvarix.terminal.app.ui.widget.recyclerview.SuperRefreshManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ActivityQuotaStatementFragment extends BaseLiveDataFragment<QuotaStatementViewModel> {
	private DrawerLayout mDrawerLayout;
	private SuperRefreshManager mSuperRefreshManager;
	private CommonAdapter<ActivityScanInfoEntity> mAdapter;
	private LinearLayout mLlHeader;//统计头
	private TextView mTvQuotaName;//第一行
	private TextView mTvConsumerName;//第二行
	private TextView tvActivityScanCount, tvActivityConsumerCount, mTvInOrderCount;
	private EditText  edFilter;
	private TextView tvSelectTime, tvFilter;
	private LinearLayout llContent;
	private Button btnRight;
	private TagActivityQuotaViewHolder tagViewHolder;
	/**
	 * Passed to the tag view holder when it is created in onViewCreated.
	 */
	private int searchType = 100;
	private String searchVal;
	private boolean isCondition = true;
	private int lastId = 0;
	/**
	 * Page 1 makes the observer replace the list; any higher page appends to it.
	 */
	private int page = 1;
	private int row = 10;//每次请求返回多少条数据，默认十条
	private String scanStartDate,mActivityStartDate,mActivityEndDate;
	/**
	 * Value 2 is the key of the "all" tag built in initTagViewData, and the left button restores
	 * it.
	 */
	private int targetType = 2;
	String activityCode,terminalCode;
	private Button btnLeft;
	/**
	 * Filled by initTagViewData inside getData before the tag view holder is built from it.
	 */
	private List<ActivityQuotaQueryCondition> mTagviewDatas = Lists.newArrayList();

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		initViewModel(QuotaStatementViewModel.class, getClass().getName());
		// Both codes are read once here and sent with every request; activityCode must be non-null
		// because it is compared with equalsIgnoreCase throughout.
		terminalCode = getIntent().getStringExtra("KEY");
		activityCode = getIntent().getStringExtra("KEY1");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_activity_quota_statement, container, false);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		setTitle(R.string.activity_quota_statement_titile);
		mDrawerLayout = findViewById(R.id.drawer);
		mLlHeader = findViewById(R.id.ll_header);
        // The header must be inflated here, before setShowQuotaNameData and getData write into its
        // views.
        if (activityCode.equalsIgnoreCase("YHHY20200815")){
            initThreeHeader();
        }else{
            initHeader();

        }
		tvFilter = findViewById(R.id.tv_filter);
		btnLeft = findViewById(R.id.btn_left);
		btnRight = findViewById(R.id.btn_right);
		llContent = findViewById(R.id.content);
		tvSelectTime = findViewById(R.id.tv_time);
		edFilter = findViewById(R.id.edit_activity_search);
		setShowQuotaNameData(activityCode);
		mSuperRefreshManager = new SuperRefreshManager(true);
		mSuperRefreshManager.init(view);
		mSuperRefreshManager.setEnableLoadMore(true);
		mAdapter = new CommonAdapter<>(R.layout.item_activity_quota_statement_layout, (helper, item) -> {

	        // The card code and name rows show only when a lottery code exists, and the state rows
	        // only when a status description exists.
	        helper.setGone(R.id.tv_card_code,!TextUtils.isEmpty(item.lotteryCode))
	                .setGone(R.id.tv_card_name,!TextUtils.isEmpty(item.lotteryCode))
	                .setGone(R.id.tv_state,!TextUtils.isEmpty(item.statusDesc))
	                .setGone(R.id.tv_state_dsc,!TextUtils.isEmpty(item.statusDesc))
	                .setText(R.id.tv_state_dsc,item.statusDesc)
	                .setText(R.id.tv_card_code,item.getLotteryCode())
	                .setText(R.id.tv_product_name,item.productName).setText(R.id.tv_product_count,
	                        item.num)
	                .setText(R.id.tv_barcode_code,item.boxCode)
                    .setText(R.id.tv_scan_code_type_name,item.targetTypeDesc)
                    .setText(R.id.tv_opearator_time_content,item.scanDate);
            ((TextView)helper.getView(R.id.tv_card_code)).setEms(18);
            // A quantity string containing "+" gets one color; every other quantity gets the red
            // color.
            helper.setTextColor(R.id.tv_product_count,getColor(item.num.contains("+")?R.color.color_294AB9:R.color.color_DB0000));
		});
		mAdapter.setEmptyView(EmptyViewHolder.createEmptyView(getActivity(), mSuperRefreshManager.getRecyclerView()));
		mSuperRefreshManager.setAdapter(mAdapter);
		// getData runs before the tag view holder is created, so the condition list it fills is
		// complete when passed in.
		getData();
		setListener();
		tagViewHolder = TagActivityQuotaViewHolder.createTagViewHolder(llContent, getString(R.string.text_scan_code_type), searchType, mTagviewDatas).setMarginsWithDP(0, 10, 0, 0);

	}

	/**
	 * Two-count header; mTvInOrderCount stays unset here, and it is only written for the special
	 * activity code, which uses the other header.
	 */
	private void initHeader(){
		mLlHeader.removeAllViews();
		@SuppressLint("InflateParams")
		ConstraintLayout headerContent = (ConstraintLayout) LayoutInflater.from(getContext()).inflate(R.layout.activity_quto_statement_custom_header, mLlHeader, false);
		mTvQuotaName = headerContent.findViewById(R.id.tv_activity_quota_name);
		mTvConsumerName = headerContent.findViewById(R.id.tv_consumer_award_name);
		tvActivityScanCount = headerContent.findViewById(R.id.tv_activity_count);
		tvActivityConsumerCount = headerContent.findViewById(R.id.tv_consumer_award_count);
		mLlHeader.addView(headerContent);
	}
 /**
  * Same views as initHeader plus the in-order count view used by the special activity code.
  */
 private void initThreeHeader(){
		mLlHeader.removeAllViews();
		@SuppressLint("InflateParams")
		ConstraintLayout headerContent = (ConstraintLayout) LayoutInflater.from(getContext()).inflate(R.layout.activity_quto_statement_midum_header, mLlHeader, false);
		mTvQuotaName = headerContent.findViewById(R.id.tv_activity_quota_name);
		mTvConsumerName = headerContent.findViewById(R.id.tv_consumer_award_name);
		tvActivityScanCount = headerContent.findViewById(R.id.tv_activity_count);
		tvActivityConsumerCount = headerContent.findViewById(R.id.tv_consumer_award_count);
		mTvInOrderCount=headerContent.findViewById(R.id.tv_activity_in_order);
		mLlHeader.addView(headerContent);
	}

	//活动 YHHY20200815 使用 activity_quto_statement_midum_header 的标题
	private void setShowQuotaNameData(String activityCode){
		// Only the special code relabels the two header rows; other activities keep the layout's
		// own texts.
		if (activityCode.equalsIgnoreCase("YHHY20200815")){
			mTvQuotaName.setText("在架产品");
			mTvConsumerName.setText("已出售");
			tvActivityConsumerCount.setTextColor(getColor(R.color.color_DB0000));
		}
	}


    /**
     * Registers the only observer; later requests go through search and are rendered by this same
     * observer.
     */
    private void getData(){
		setProgressVisible(true);
		initTagViewData();
		mViewModel.findActivityQuotaStatementInfo(page,targetType,scanStartDate,searchVal,terminalCode,activityCode);
		mViewModel.getQuotaStatementInfo.observe(this, entity ->{
			setProgressVisible(false);
			// terminalOpenNum goes to the consumer count view and totalLastQuota to the scan count
			// view.
			tvActivityConsumerCount.setText(""+ entity.terminalOpenNum);
            tvActivityScanCount.setText(""+ entity.totalLastQuota);
			if (activityCode.equalsIgnoreCase("YHHY20200815")){
				mTvInOrderCount.setText(""+ entity.inOrderQuota);
			}
            // Kept so the date picker can limit its range to the activity period.
            mActivityStartDate = entity.startDate;
            mActivityEndDate = entity.endDate;
			// Page 1 comes from the first load, refresh or a drawer button, so rows are replaced;
			// load-more raises page and rows are appended.
			if (page == 1){
			mAdapter.setNewData(entity.scanInfoVos);
			}else {
				mAdapter.addData(entity.scanInfoVos);
			}
			// More pages are assumed only when a full page of ten came back, e.g. ten rows keeps
			// load-more on, seven turns it off.
			mSuperRefreshManager.setEnableLoadMore(Lists.isNotEmpty(entity.scanInfoVos)&&entity.scanInfoVos.size()==10);
		});
	}

	public void initTagViewData(){
        // The loop maps i=2 to key 2 (all), i=1 to key 0 and i=0 to key 1, so the list order is
        // all, key 0, key 1.
        for (int i = 2; i >= 0; i--){
			ActivityQuotaQueryCondition quotaQueryCondition = new ActivityQuotaQueryCondition();
			if (i==2) {
				quotaQueryCondition.setKey(i);
				quotaQueryCondition.setValue(getString(R.string.text_all));
			}else if (i==1){
				quotaQueryCondition.setKey(0);
				quotaQueryCondition.setValue(getString(R.string.text_terminal_activity_scan));
			}else{
				quotaQueryCondition.setKey(1);
				quotaQueryCondition.setValue(getString(R.string.text_consumer_shopping_scan));
			}
			mTagviewDatas.add(quotaQueryCondition);
		}
		if (activityCode.equalsIgnoreCase("YHHY20200815")){
			// The two removals drop keys 0 and 1, leaving only "all"; keys 3 to 6 are then
			// appended.
			mTagviewDatas.remove(mTagviewDatas.size()-1);
			mTagviewDatas.remove(mTagviewDatas.size()-1);
		for (int i = 0 ;i < 4 ;i++){
			ActivityQuotaQueryCondition quotaQueryCondition = new ActivityQuotaQueryCondition();
			if (i==0){
				quotaQueryCondition.setKey(i+3);
				quotaQueryCondition.setValue("消费者在线支付");
			}else if(i==1){
				quotaQueryCondition.setKey(i+3);
				quotaQueryCondition.setValue("消费者开箱");
			}else if(i==2){
				quotaQueryCondition.setKey(i+3);
				quotaQueryCondition.setValue("库存产品入库");
			}else{
				quotaQueryCondition.setKey(i+3);
				quotaQueryCondition.setValue("中秋活动入库");
			}
			mTagviewDatas.add(quotaQueryCondition);
		}
		}
	}


	/**
	 * Uses the current filter fields as they stand; the result arrives through the observer
	 * registered in getData.
	 */
	private void search(){
        setProgressVisible(true);
		mViewModel.findActivityQuotaStatementInfo(page,targetType,scanStartDate,searchVal,terminalCode,activityCode);
    }

	private void setListener(){
		mSuperRefreshManager.setOnRefreshListener(refreshlayout -> {
			isCondition = false;
			// Refresh restarts from the first page while keeping the current filters.
			page=1;
			search();
			refreshlayout.finishRefresh();
		});
		mSuperRefreshManager.setOnLoadMoreListener(refreshlayout ->{
			// Asks for the next page; the observer appends it because page is now above 1.
			page++;
			search();
			refreshlayout.finishLoadmore();
		});
		bindUi(RxUtil.click(tvFilter), o -> mDrawerLayout.openDrawer(Gravity.RIGHT));
		bindUi(RxUtil.click(tvSelectTime),text ->showTimePickerView(tvSelectTime));
		// Applies the drawer: reads the selected tag key and restarts from page 1 so old rows are
		// replaced.
		bindUi(RxUtil.click(btnRight), o -> {
			page = 1;
			targetType = tagViewHolder.getTagInt();
			isCondition = false;
			search();
			mDrawerLayout.closeDrawers();
		});
		// searchVal tracks every edit but sends nothing until a refresh, load-more or button
		// press.
		bindUi(RxUtil.EditTextChange(edFilter),  s -> {
            searchVal = s;
            LogUtil.print(s);
        });
		// Resets every filter to the same defaults the fields start with, then reloads page 1.
		bindUi(RxUtil.click(btnLeft), o -> {
			tagViewHolder.reset();
			edFilter.setText("");
			tvSelectTime.setText("");
			searchVal = null;
			scanStartDate = null;
			targetType = 2;
			page = 1;
			search();
			mDrawerLayout.closeDrawers();
		});
	}
	private void showTimePickerView(TextView tvSelectTime) {
		SimpleDateFormat simpleDateFormats = new SimpleDateFormat("yyyy-MM-dd");
		Calendar startDate =Calendar.getInstance();
        Calendar endDate =Calendar.getInstance() ;
        try {
			// Both strings are parsed before either calendar is set, so any parse failure or
			// missing date leaves both at the current time and the picker range shrinks to today.
			if (mActivityStartDate != null && mActivityEndDate != null) {
				Date sdate=simpleDateFormats.parse(mActivityStartDate);
				Date edate=simpleDateFormats.parse(mActivityEndDate);
				startDate.setTime(sdate);
				endDate.setTime(edate);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// The picked date is stored as yyyy-MM-dd in scanStartDate and sent only with the next
		// search.
		TimePickerBuilder pickerBuilder = new TimePickerBuilder(getContext(), (date, v) -> {
			tvSelectTime.setText(TimeUtil.format(date.getTime(),"yyyy-MM-dd"));
			scanStartDate =  tvSelectTime.getText().toString();
		});
		TimePickerView timePickerView = pickerBuilder
				.setTitleText(getString(R.string.text_date_hint))
				.setContentTextSize(16)
				.setLineSpacingMultiplier(2)
				.setLabel("", "", "", "", "", "")
				.setDividerColor(0xFF009FE8)
				.setTextColorOut(0xFF666666)
				.setTextColorCenter(0xFF009FE8)
				.setRangDate(startDate,endDate)
				.setDividerType(WheelView.DividerType.WRAP)
				.build();
		// The wheel opens on the current date.
		timePickerView.setDate(Calendar.getInstance());
		timePickerView.show();

	}

}
