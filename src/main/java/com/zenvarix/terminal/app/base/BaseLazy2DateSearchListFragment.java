/*
 * Abstract list fragment with a search box and two date fields that turns user input into a
 * nested, paged query map. Typing, pull-to-refresh and a date pick reset the page to 1, and
 * load-more advances it. Each of these then calls search(), which clears and refills searchMap,
 * sortMap and queryConditionMap. Subclasses add conditions through initSearchMap and
 * initSortColumn, read the result with getQueryConditionMap, and can override search() to act on
 * the rebuilt map. The layout views are bound in onViewCreated before initView runs, so subclasses
 * may use them there.
 */
package com.zenvarix.terminal.app.base;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;
import com.biz.base.BaseLazyFragment;
import com.biz.util.LogUtil;
import com.biz.util.Maps;
import com.biz.util.RxUtil;
import com.biz.util.TimeUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.ui.widget.recyclerview.SuperRefreshManager;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;

public abstract class BaseLazy2DateSearchListFragment extends BaseLazyFragment {

    protected BaseQuickAdapter mAdapter;

    protected SuperRefreshManager mSuperRefreshManager;

    protected EditText mSearchEd;

    protected AppCompatImageView mIcon;

    protected TextView mTitle;
    protected TextView mEmpty;
    protected AppCompatButton mBtnEmpty;
    /**
     * Start and end dates as yyyy-MM-dd text; both stay null until picked, and until then search()
     * sends null for startDate or endDate.
     */
    String startTime;
    String endTime;
    protected TextView mTvDate1;
    protected TextView mTvDate2;

    /**
     * searchMap is placed by reference inside queryConditionMap under queryCondition, so both are
     * rebuilt together on every search.
     */
    protected Map<String, Object> searchMap = Maps.newHashMap();
    private Map<String, Object> queryConditionMap = Maps.newHashMap();

    private Map<String, String> sortMap = Maps.newHashMap();
    protected String searchKey;
    /**
     * One-based page number sent as page; reset to 1 by typing, refresh and date picks, and
     * incremented by load-more.
     */
    protected int pageNme = 1;
    protected LinearLayout dateLayout;
    protected FrameLayout searchLayout;
    private TimePickerView pvTime;
    /**
     * Shared by both date fields, so the picker opens on whichever date was picked last, in either
     * field.
     */
    Calendar selectedDate = Calendar.getInstance();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_base_2date_search_fragment, container, false);
        return view;
    }

    /**
     * Call only after onViewCreated has run; before that searchLayout is null.
     */
    protected void setShowSearchLayout(boolean mShowSearchLayout) {
        searchLayout.setVisibility(mShowSearchLayout ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mSuperRefreshManager = new SuperRefreshManager(true);
        mSuperRefreshManager.init(view);
        mSearchEd = findViewById(R.id.edit_search);
        mIcon = findViewById(R.id.icon);
        mTitle = findViewById(R.id.title);
        mEmpty = findViewById(android.R.id.empty);
        mTvDate1 = findViewById(R.id.tv_date1);
        mTvDate2 = findViewById(R.id.tv_date2);
        mBtnEmpty = findViewById(R.id.btn_empty);
        searchLayout = findViewById(R.id.search_layout);
        dateLayout = findViewById(R.id.dateLayout);
        // Runs after the views are bound, so a subclass can configure them, and before the
        // listeners below are attached.
        initView();

        RxUtil.textChanges(mSearchEd)
                .subscribe(s -> {
                    searchKey = s;
                    LogUtil.print("mSearchEd");
                    pageNme = 1;
                    search();
                });
        mSuperRefreshManager.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                pageNme = 1;
                search();
            }
        });
        mSuperRefreshManager.setOnLoadMoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // error() leaves this counter unchanged after a failed load.
                pageNme++;
                search();
            }
        });
        RxUtil.click(mTvDate1).subscribe(mO -> {
            showTimeDialog(1);
        });
        RxUtil.click(mTvDate2).subscribe(mO -> {
            showTimeDialog(2);
        });

    }

    private void showTimeDialog(final int type) {
        // The selectable range is 1 Jan 2010 to 31 Dec 2100; Calendar months are zero-based, so 0
        // is January and 11 is December.
        Calendar startDate = Calendar.getInstance();//系统当前时间
        Calendar endDate = Calendar.getInstance();
        startDate.set(2010, 0, 1);
        endDate.set(2100, 11, 31);
        // A new picker is built on each tap and shows only year, month and day columns; type 1
        // fills the start date and any other value fills the end date.
        pvTime = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                selectedDate.setTimeInMillis(date.getTime());
                if (type == 1) {
                    startTime = TimeUtil.format(date.getTime(), "yyyy-MM-dd");
                    mTvDate1.setText(TimeUtil.format(date.getTime(), "yyyy-MM-dd"));
                } else {
                    endTime = TimeUtil.format(date.getTime(), "yyyy-MM-dd");
                    mTvDate2.setText(TimeUtil.format(date.getTime(), "yyyy-MM-dd"));
                }
                // A date pick restarts the search from page 1.
                pageNme = 1;
                search();
            }
        }).setType(new boolean[]{true, true, true, false, false, false})
                .setCancelText("取消")
                .setSubmitText("确定")
                .setContentTextSize(18)
                .setTitleSize(20)
                .setTitleText("")
                .setOutSideCancelable(false)
                .isCyclic(true)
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

    public abstract void initView();

    @Override
    public void error(String error) {
        // Only finishRefresh is called, and pageNme keeps its value; the null check covers an
        // error that arrives before onViewCreated has created the manager.
        super.error(error);
        if (mSuperRefreshManager != null) {
            mSuperRefreshManager.finishRefresh();
        }
    }

    /**
     * Hook called by search() after searchMap is cleared; anything put here under startDate,
     * endDate, searchKey, terminalId or terminalCode is overwritten by search().
     */
    public void initSearchMap() {

    }

    /**
     * The returned value becomes columnName in sortCondition; the default empty string leaves the
     * column blank, and the direction is always asc.
     */
    public String initSortColumn() {
        return "";
    }

    public Map<String, Object> getQueryConditionMap() {
        return queryConditionMap;
    }

    /**
     * Example: after typing "abc" with no dates picked, the map becomes queryCondition = {subclass
     * entries, startDate null, endDate null, searchKey "abc", terminalId and terminalCode both the
     * user's smpCode}, sortCondition = {columnName, dir asc}, page 1, list 10.
     */
    public void search() {
        searchMap.clear();
        sortMap.clear();
        queryConditionMap.clear();
        initSearchMap();
        sortMap.put("columnName", initSortColumn());
        sortMap.put("dir", "asc");
        searchMap.put("startDate", startTime);
        searchMap.put("endDate", endTime);
        searchMap.put("searchKey", searchKey);
        searchMap.put("terminalId", UserModel.getInstance().getUserInfo().smpCode);
        searchMap.put("terminalCode", UserModel.getInstance().getUserInfo().smpCode);
        queryConditionMap.put("queryCondition", searchMap);

        queryConditionMap.put("sortCondition", sortMap);
        queryConditionMap.put("page", pageNme);
        // list is the page size, fixed at 10 rows.
        queryConditionMap.put("list", 10);
    }
}
