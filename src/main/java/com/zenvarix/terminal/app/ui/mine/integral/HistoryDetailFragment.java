/*
 * Shows a terminal's past point records in a paged list that can be pulled to refresh, built on a
 * date-search list base class. initView sets up the row adapter and turns on the progress
 * indicator. search asks the view model for records matching the base class's query conditions.
 * When the result arrives, search either replaces the rows or appends to them, depending on the
 * current page number.
 */
package com.zenvarix.terminal.app.ui.mine.integral;

import android.content.Context;
import android.widget.TextView;

import com.biz.util.RxUtil;
import com.biz.util.Utils;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.BaseLazy2DateSearchListFragment;
import com.zenvarix.terminal.app.base.CommonAdapter;
import com.zenvarix.terminal.app.model.entity.MarktingTerminalIntegraEntity;

public class HistoryDetailFragment extends BaseLazy2DateSearchListFragment {
    MyIntegralViewModel mViewModel;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Created in onAttach so the view model exists before initView and search use it.
        initViewModel(mViewModel = new MyIntegralViewModel(getBaseActivity()));
    }

    @Override
    public void initView() {
        setTitle("历史明细");
        Utils.setMarginsWithDP(mSuperRefreshManager.getRecyclerView(),0,10,0,0);
        // Rows reuse the three-line layout: the right-hand texts carry protocol, product and time,
        // and the three left-hand labels are passed false through setGone.
        mSuperRefreshManager.setAdapter(mAdapter = new CommonAdapter<MarktingTerminalIntegraEntity>(R.layout.item_line3, (helper, item) -> {
            helper.setText(R.id.text_line_1_right, item.protocolName)
                    .setText(R.id.text_line_2_right, item.productName)
                    .setText(R.id.text_line_3_right, item.integralTime)
                    .setGone(R.id.text_line_1_left,false)
                    .setGone(R.id.text_line_2_left,false)
                    .setGone(R.id.text_line_3_left,false)
                    .setText(R.id.text_right2,"+ "+item.integralValue)
            ;
            TextView textView = helper.getView(R.id.text_right);
            // Clears any drawables on text_right, so that text shows without the icons the layout
            // may give it.
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
            RxUtil.click(helper.itemView).subscribe(o -> {
            });
        }));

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
        mViewModel.findHistoryDetailed(getQueryConditionMap(), list -> {
            // This runs only for successful responses, because the view model calls it only when
            // the response is ok.
            mSuperRefreshManager.finishRefresh();
            setProgressVisible(false);
            // On page 1 the returned list replaces the adapter's data; on page 2 or later it is
            // appended after the rows already shown.
            if (pageNme == 1)
                mAdapter.setNewData(list);
            else {
                mAdapter.addData(list);
            }
        });
    }
}
