/*
 * Shows the integral detail list for one month, with pull-to-refresh, load-more and a side drawer
 * of type filters. Every query goes through search(), which sends the company code, the yyyy-MM
 * month, the paging cursor lastId and the type code to the view model. The single observer in
 * getData replaces the rows when lastId is 0 and appends them otherwise. The first result also
 * builds the filter tags from queryConditionList. Changing the month or the filter, resetting, or
 * refreshing sets lastId back to 0, so the next result starts a fresh list.
 */
package com.zenvarix.terminal.app.ui.integral;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.biz.util.RxUtil;
import com.biz.util.TimeUtil;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.CommonAdapter;
import com.zenvarix.terminal.app.config.Config;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;
import com.zenvarix.terminal.app.ui.holder.EmptyViewHolder;
import com.zenvarix.terminal.app.ui.redpack.IntegralDetaileEntity;
import com.zenvarix.terminal.app.ui.redpack.IntegralViewModel;
import com.zenvarix.terminal.app.ui.widget.recyclerview.SuperRefreshManager;
import com.zenvarix.terminal.app.util.StringUtils;

import java.util.Calendar;

/**
 * 我的积分-详情
 */
public class IntegralDetailesFragment extends BaseLiveDataFragment<IntegralViewModel> {

    private DrawerLayout mDrawer;
    private SuperRefreshManager mSuperRefreshManager;
    private CommonAdapter<IntegralDetaileEntity.ItemVosBean> mAdapter;
    private TextView tvScreen;
    private CheckBox cbTime;
    private TimePickerView pvTime;
    /**
     * Query month in yyyy-MM form. It starts at the current month and is replaced when the user
     * picks a month in the picker.
     */
    private String startTime = TimeUtil.format(Calendar.getInstance().getTimeInMillis(), "yyyy-MM");
    private TextView tvAmount, tvUsed;
    private LinearLayout content;
    private TagIntegralViewHolder tagViewHolder;
    private Button btnRight, btnLift;
    /**
     * Paging cursor. A value of 0 asks for the first page and tells the observer to replace the
     * rows; any other value is the lastId returned with the previous page.
     */
    private int lastId = 0;
    /**
     * Type filter, sent as a string. 100 is used at start and after a reset, and it is also the
     * initial value given to the tag holder.
     */
    private int searchType = 100;
    /**
     * Stays true until the first refresh, filter change or month change, so the tags are built
     * from the first result. After that they are rebuilt only if no holder exists.
     */
    private boolean isCondition = true;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(IntegralViewModel.class, getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_integral_detailes, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("积分明细");
        mDrawer = findViewById(R.id.drawer);
        tvScreen = findViewById(R.id.textView5);
        cbTime = findViewById(R.id.cb_time);
        tvAmount = findViewById(R.id.textView1);
        tvUsed = findViewById(R.id.textView2);
        content = findViewById(R.id.content);
        btnRight = findViewById(R.id.btn_right);
        btnLift = findViewById(R.id.btn_lift);

        // selectedDate is set by its field initializer, so it is ready here even though it is
        // declared further down.
        cbTime.setText(TimeUtil.format(selectedDate.getTimeInMillis(), "yyyy-MM"));//系统当前时间

        //初始化SuperRefreshLayout
        mSuperRefreshManager = new SuperRefreshManager(true);
        mSuperRefreshManager.init(view);
        mSuperRefreshManager.setEnableLoadMore(true);

        // The request starts before the adapter and observer exist. Its result reaches the screen
        // through the LiveData observed in getData.
        search();
        mAdapter = new CommonAdapter<IntegralDetaileEntity.ItemVosBean>(R.layout.item_redpackage_layout, ((helper, item) -> {
            // linearLayout1 is hidden for states 2 and 3, and linearLayout2 is hidden for states
            // 5, 7, 21 and 17.
            helper.setGone(R.id.linearLayout1, item.state == 2 || item.state == 3)
                    .setGone(R.id.linearLayout2, item.state == 5
                            || item.state == 7 || item.state == 21 | item.state == 17)
                    .setText(R.id.textView31, item.getCodeName())//名称
                    .setText(R.id.textView1, item.stateName)//积分状态
                    .setText(R.id.textView2, Html.fromHtml(item.getStateStr()))  //编码状态
                    .setText(R.id.textView3, item.barCode)//核销码
                    .setText(R.id.textView4, item.createTime)//兑换时间
                    .setText(R.id.textView5, item.seqNo)//流水号
            ;
        }));
        initEmptyView();
        mSuperRefreshManager.setAdapter(mAdapter);

        getData();
        setListener();
    }


    private void search() {
        setProgressVisible(true);
        mViewModel.findDetailInfo(UserModel.getInstance().getUserInfo().companyCode, Config.INTEGRAL, startTime, lastId, searchType + "");
    }

    private void initEmptyView() {
        mAdapter.setEmptyView(EmptyViewHolder.createEmptyView(getActivity(), mSuperRefreshManager.getRecyclerView()));
    }

    private void setListener() {
        //刷新
        mSuperRefreshManager.setOnRefreshListener(refreshlayout -> {
            // Refresh keeps the existing tag holder and the selected type, and restarts paging
            // from the first page.
            isCondition = false;

            lastId = 0;
            search();
            // The refresh animation stops at once; the progress indicator turned on in search
            // covers the pending request.
            refreshlayout.finishRefresh();
        });
        //加载更多
        mSuperRefreshManager.setOnLoadMoreListener(refreshlayout -> {
            // Load-more reuses the lastId left by the last result, so it fetches the page that
            // follows.
            search();
            refreshlayout.finishLoadmore();
        });
        bindUi(RxUtil.click(tvScreen), o -> {
            mDrawer.openDrawer(Gravity.RIGHT);
        });

        // The checkbox acts as a trigger: only becoming checked opens the picker. Both confirm and
        // cancel uncheck it, so the next tap opens the picker again.
        bindUi(RxUtil.checkBox(cbTime), flag -> {
            if (flag) {
                showTimeDialog();
            }
        });
        bindUi(RxUtil.click(btnRight), o -> {
            // If the tag holder has not been built yet, the current searchType is kept.
            if (tagViewHolder != null) searchType = tagViewHolder.getTagInt();
            lastId = 0;
            isCondition = false;
            search();
            mDrawer.closeDrawers();
        });
        bindUi(RxUtil.click(btnLift), o -> {
            searchType = 100;//重置
            if (tagViewHolder != null) tagViewHolder.reset();
            lastId = 0;
            isCondition = false;
            search();
            mDrawer.closeDrawers();
        });
    }

    private void getData() {
        mViewModel.getDetailInfo.observe(this, detaileEntity -> {
            setProgressVisible(false);
            // lastId still holds the cursor sent with this request, so 0 marks a first page: the
            // totals and the rows are replaced rather than appended.
            if (lastId == 0) {
                tvAmount.setText(StringUtils.format2(detaileEntity.amount) + " 分");
                tvUsed.setText(StringUtils.format2(detaileEntity.usedAmount) + " 分");
                mAdapter.setNewData(detaileEntity.itemVos);

                //首次加载时动态生成筛选条件
                if (isCondition || tagViewHolder == null) {
                    tagViewHolder = TagIntegralViewHolder.createTagViewHolder(content, "类型", 100, detaileEntity.queryConditionList)
                            .setMarginsWithDP(0, 10, 0, 0);
                }
            } else {
                mAdapter.addData(detaileEntity.itemVos);
            }
            // Ten rows count as a full page. A shorter or null list turns load-more off; for
            // example, 7 rows means no further page is asked for.
            mSuperRefreshManager.setEnableLoadMore(detaileEntity.itemVos != null && detaileEntity.itemVos.size() == 10);
            // Stores the server's cursor so the next load-more continues after this page.
            lastId = detaileEntity.lastId;
        });
    }

    Calendar selectedDate = Calendar.getInstance();

    private void showTimeDialog() {
        Calendar startDate = Calendar.getInstance();
        Calendar endDate = Calendar.getInstance();
        // Calendar months are zero-based, so this is the first day of the first month of that
        // year. endDate stays at the current time and is the upper bound of the picker.
        startDate.set(2010, 0, 1);

        pvTime = new TimePickerBuilder(getActivity(), (date, v) -> {
            // Unchecks first so the checkbox can open the picker again. The chosen date becomes
            // both the picker's next default and the yyyy-MM query month, and the list restarts
            // from its first page.
            cbTime.setChecked(false);
            selectedDate.setTimeInMillis(date.getTime());
            startTime = TimeUtil.format(date.getTime(), "yyyy-MM");
            cbTime.setText(TimeUtil.format(date.getTime(), "yyyy-MM"));
            lastId = 0;
            isCondition = false;
            search();
        })
                .setType(new boolean[]{true, true, false, false, false, false})// 只显示年月
                .setCancelText("取消")//取消按钮文字
                .addOnCancelClickListener(v -> cbTime.setChecked(false))
                .setSubmitText("确定")//确认按钮文字
                .setContentTextSize(18)//滚轮文字大小
                .setTitleSize(20)//标题文字大小
                .setTitleText("")//标题文字
                .setOutSideCancelable(false)//点击屏幕，点在控件外部范围时，是否取消显示
                .isCyclic(false)//是否循环滚动
                .setTitleColor(Color.BLACK)//标题文字颜色
                .setSubmitColor(Color.BLACK)//确定按钮文字颜色
                .setCancelColor(Color.BLACK)//取消按钮文字颜色
                .setTitleBgColor(Color.WHITE)//标题背景颜色
                .setBgColor(Color.WHITE)//滚轮背景颜色
                .setDate(selectedDate)// 如果不设置的话，默认是系统时间
                .setRangDate(startDate, endDate)//起始终止年月日设定
                .setLabel("年", "月", "日", "时", "分", "秒")//默认设置为年月日时分秒
                .isCenterLabel(false)//是否只显示中间选中项的label文字
                .isDialog(false)//是否显示为对话框样式
                .build();

        // A new picker is built each time it opens, seeded with the last chosen selectedDate.
        pvTime.show();
    }
}
