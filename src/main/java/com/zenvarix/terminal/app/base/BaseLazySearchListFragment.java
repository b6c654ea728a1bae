/*
 * Abstract list fragment with a single search box that builds a paged query map from the typed
 * key. Typing and pull-to-refresh reset currentPage to 1, and load-more advances it. Each then
 * calls search(), which clears and refills searchMap and queryConditionMap. Subclasses add
 * conditions through initSearchMap, read the result through getQueryConditionMap, and can override
 * search() to act on it.
 */
package com.zenvarix.terminal.app.base;

import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatImageView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.biz.base.BaseLazyFragment;
import com.biz.util.LogUtil;
import com.biz.util.Maps;
import com.biz.util.RxUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.ui.widget.recyclerview.SuperRefreshManager;

import java.util.Map;

public abstract class BaseLazySearchListFragment extends BaseLazyFragment {

    protected BaseQuickAdapter mAdapter;

    protected SuperRefreshManager mSuperRefreshManager;

    protected EditText mSearchEd;

    protected AppCompatImageView mIcon;

    protected TextView mTitle;
    protected TextView mEmpty;
    protected AppCompatButton mBtnEmpty;

    protected Map<String, Object> searchMap = Maps.newHashMap();
    private Map<String, Object> queryConditionMap = Maps.newHashMap();

    private Map<String, String> sortMap = Maps.newHashMap();
    protected Button mButton1;
    protected String searchKey;
    /**
     * One-based page sent as page; error() does not change it.
     */
    protected int currentPage = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_base_search_fragment, container, false);
        return view;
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
        mBtnEmpty = findViewById(R.id.btn_empty);
        mButton1 = findViewById(R.id.btn_1);
        // The views are bound first so initView can use them, including btn_1 through mButton1.
        initView();

        RxUtil.textChanges(mSearchEd)
                .subscribe(s -> {
                    searchKey = s;
                    LogUtil.print("mSearchEd");
                    // A new search key always restarts from page 1 so results are not offset by an
                    // earlier page count.
                    currentPage = 1;
                    search();
                });
        mSuperRefreshManager.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                currentPage = 1;
                search();
            }
        });
        mSuperRefreshManager.setOnLoadMoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                currentPage++;
                search();
            }
        });
    }

    public abstract void initView();

    @Override
    public void error(String error) {
        super.error(error);
        // The manager is null if an error arrives before onViewCreated has run.
        if (mSuperRefreshManager != null) {
            mSuperRefreshManager.finishRefresh();
        }
    }

    /**
     * Hook run by search() after the maps are cleared; terminalId and searchKey set here are
     * overwritten afterwards.
     */
    public void initSearchMap() {

    }

    public String initSortColumn() {
        return "";
    }

    public Map<String, Object> getQueryConditionMap() {
        return queryConditionMap;
    }

    public void search() {
        searchMap.clear();
        sortMap.clear();
        queryConditionMap.clear();
        initSearchMap();
        // The user's smpCode is sent as terminalId; searchKey is null until the search box first
        // emits text.
        searchMap.put("terminalId", UserModel.getInstance().getUserInfo().smpCode);
        searchMap.put("searchKey", searchKey);

        sortMap.put("columnName", initSortColumn());
        sortMap.put("dir", "asc");
        queryConditionMap.put("queryCondition", searchMap);

        queryConditionMap.put("page", currentPage);
        // Fixed page size of 10 rows per request.
        queryConditionMap.put("list", 10);
    }
}
