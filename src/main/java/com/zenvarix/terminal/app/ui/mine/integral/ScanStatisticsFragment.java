/*
 * Shows storage and open point totals per protocol in a list that can be refreshed, under a fixed
 * header row. It reuses the date-search list base class with the search bar and date layout
 * hidden. search fetches statistics for the base class's query conditions and then replaces or
 * appends rows depending on the page number.
 */
package com.zenvarix.terminal.app.ui.mine.integral;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.biz.util.RxUtil;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.BaseLazy2DateSearchListFragment;
import com.zenvarix.terminal.app.base.CommonAdapter;
import com.zenvarix.terminal.app.model.entity.ScanningStatisticsEntity;

public class ScanStatisticsFragment extends BaseLazy2DateSearchListFragment {
    MyIntegralViewModel mViewModel;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(mViewModel = new MyIntegralViewModel(getBaseActivity()));
    }

    @Override
    public void initView() {
        setTitle("扫码统计");
        // Both filters are hidden, so the query conditions come only from whatever the base class
        // fills in by itself.
        setShowSearchLayout(false);
        dateLayout.setVisibility(View.GONE);
        mSuperRefreshManager.setAdapter(mAdapter = new CommonAdapter<ScanningStatisticsEntity>(R.layout.item_line_h_3, (helper, item) -> {
            // Each row puts the protocol name, storage points and open points into three
            // side-by-side text views.
            helper.setText(R.id.textView1, item.protocolName)
                    .setText(R.id.textView2, item.storageIntegral)
                    .setText(R.id.textView3, item.openIntegral);
            RxUtil.click(helper.itemView).subscribe(o -> {

            });
        }));

        // Inflated with no parent and attachToRoot false, then added once as the adapter's header
        // above the rows.
        mAdapter.addHeaderView(LayoutInflater.from(getActivity()).inflate(R.layout.item_line_h_3_b, null, false));

        mSuperRefreshManager.addDefaultItemDecoration();
        mSuperRefreshManager.setEnableRefresh(true);
        setProgressVisible(true);
    }

    @Override
    public void lazyLoad() {

    }

    @Override
    public void search() {
        super.search();

        mViewModel.findScanningStatistics(getQueryConditionMap(), list -> {
            // Reached only for ok responses, because the view model calls this callback only on
            // success.
            mSuperRefreshManager.finishRefresh();
            setProgressVisible(false);
            // Page 1 replaces the rows and any later page appends, the same rule as in the history
            // list.
            if (pageNme == 1)
                mAdapter.setNewData(list);
            else {
                mAdapter.addData(list);
            }
        });
    }
}
