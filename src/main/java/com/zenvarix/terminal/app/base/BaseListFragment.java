/*
 * Abstract, non-lazy list fragment over a plain recycler view layout that builds a paged query map
 * for subclasses. Refresh resets currentPage to 1 and load-more advances it, and each then calls
 * initData(), which clears and refills the search, sort and query maps. Subclasses override
 * initData to use getQueryConditionMap, and error() undoes a failed page advance.
 */
package com.zenvarix.terminal.app.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.biz.base.BaseFragment;
import com.biz.util.Maps;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.ui.widget.recyclerview.SuperRefreshManager;

import java.util.Map;

public abstract class BaseListFragment extends BaseFragment {

    protected BaseQuickAdapter mAdapter;

    protected SuperRefreshManager mSuperRefreshManager;

    protected Map<String, Object> searchMap = Maps.newHashMap();
    private Map<String, Object> queryConditionMap = Maps.newHashMap();

    private Map<String, String> sortMap = Maps.newHashMap();
    protected int currentPage = 1;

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
                currentPage = 1;
                initData();
            }
        });
        mSuperRefreshManager.setOnLoadMoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                currentPage++;
                initData();
            }
        });
    }

    protected abstract void initView();

    @Override
    public void error(String error) {
        super.error(error);
        mSuperRefreshManager.finishRefresh();
        // A failed load-more is rolled back so the next attempt asks for the same page: load-more
        // from page 2 sets 3, the error brings it back to 2, and the retry requests 3 again. A
        // failed page-1 refresh leaves the counter at 1.
        if (currentPage > 1) {
            currentPage--;
            mSuperRefreshManager.getRefreshLayout().finishLoadmore();
        }
    }

    /**
     * Called inside initData after the maps are cleared; a terminalId set here is overwritten.
     */
    public void initSearchMap() {

    }

    public String initSortColumn() {
        return "";
    }

    public Map<String, Object> getQueryConditionMap() {
        return queryConditionMap;
    }

    /**
     * Rebuilds the whole request each time: queryCondition with subclass entries and terminalId,
     * sortCondition with columnName and dir asc, page, and list 10 as the page size.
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
        queryConditionMap.put("page", currentPage);
        queryConditionMap.put("list", 10);


    }
}
