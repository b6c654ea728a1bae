/*
 * Abstract lazy list fragment bound to a view model of type T that builds a paged query map in
 * initData(). Refresh sets pageNme to 1 and load-more increments it before calling initData(). The
 * refresh or load-more indicator closes as soon as initData() returns. Subclasses supply views in
 * initView and extra conditions in initSearchMap.
 */
package com.zenvarix.terminal.app.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.biz.util.Maps;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.ui.base.BaseLiveLazyFragment;
import com.zenvarix.terminal.app.ui.base.BaseLiveViewModel;
import com.zenvarix.terminal.app.ui.widget.recyclerview.SuperRefreshManager;

import java.util.Map;

public abstract class BaseListLiveFragment<T extends BaseLiveViewModel> extends BaseLiveLazyFragment<T> {

    protected BaseQuickAdapter mAdapter;

    protected SuperRefreshManager mSuperRefreshManager;

    protected Map<String, Object> searchMap = Maps.newHashMap();
    private Map<String, Object> queryConditionMap = Maps.newHashMap();

    private Map<String, String> sortMap = Maps.newHashMap();
    protected int pageNme = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.recyclerview, container, false);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mSuperRefreshManager = new SuperRefreshManager(true);
        mSuperRefreshManager.init(view);
        mSuperRefreshManager.addDefaultItemDecoration();
        initView();
        mSuperRefreshManager.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                pageNme = 1;
                initData();
                // Finished right after initData() returns, so the indicator closes without waiting
                // for any later result that initData may start.
                refreshlayout.finishRefresh();
            }
        });
        mSuperRefreshManager.setOnLoadMoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                // error() does not undo this increment.
                pageNme++;
                initData();
                refreshlayout.finishLoadmore();
            }
        });
    }

    protected abstract void initView();

    @Override
    public void error(String error) {
        // Only finishRefresh is called here; pageNme keeps its value after a failed load.
        super.error(error);
        mSuperRefreshManager.finishRefresh();
    }

    public void initSearchMap() {

    }

    /**
     * The returned value becomes columnName in sortCondition; the default is an empty string.
     */
    public String initSortColumn() {
        return "";
    }

    public Map<String, Object> getQueryConditionMap() {
        return queryConditionMap;
    }

    /**
     * All three maps are cleared first so entries from an earlier page or filter cannot carry into
     * this request; searchMap travels inside queryConditionMap by reference.
     */
    public void initData() {
        searchMap.clear();
        sortMap.clear();
        queryConditionMap.clear();
        initSearchMap();
        searchMap.put("terminalId", UserModel.getInstance().getUserInfo().smpCode);
        sortMap.put("columnName", initSortColumn());
        sortMap.put("dir", "asc");
        queryConditionMap.put("queryCondition", searchMap);

        queryConditionMap.put("sortCondition", sortMap);
        queryConditionMap.put("page", pageNme);
        // Page size is fixed at 10.
        queryConditionMap.put("list", 10);
    }
}
