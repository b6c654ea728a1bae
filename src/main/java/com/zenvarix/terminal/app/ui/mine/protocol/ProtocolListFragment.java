/*
 * Paged, searchable list of protocols filtered by the status passed in as "type". search() queries
 * through ProtocolViewModel. Page 1 replaces the adapter data and later pages append to it.
 * Tapping a row opens ProtocolDetailFragment with only the protocol id. While attached, the
 * fragment listens on EventBus for SignProtocolEvent and then auto-refreshes, so a signing done on
 * the detail screen shows up in the list.
 */
package com.zenvarix.terminal.app.ui.mine.protocol;

import android.content.Context;
import android.os.Bundle;

import com.biz.util.IntentBuilder;
import com.biz.util.RxUtil;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.BaseLazySearchListFragment;
import com.zenvarix.terminal.app.base.CommonAdapter;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.model.entity.ProtocolOldEntity;
import com.zenvarix.terminal.app.model.event.SignProtocolEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ProtocolListFragment extends BaseLazySearchListFragment {

    ProtocolViewModel mViewModel;
    int type;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered here and unregistered in onDetach.
        EventBus.getDefault().register(this);
        initViewModel(mViewModel = new ProtocolViewModel(getBaseActivity()));
        // Arguments are read directly. The fragment must therefore be built through newInstance,
        // or getArguments() returns nothing to read.
        type = getArguments().getInt("type");

    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The type is stored under "type" and later sent as the status filter. MyProtocolFragment uses
     * 1 for pending and 0 for signed.
     */
    public static ProtocolListFragment newInstance(int type) {

        Bundle args = new Bundle();
        args.putInt("type", type);
        ProtocolListFragment fragment = new ProtocolListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initView() {
        mSuperRefreshManager.setAdapter(mAdapter = new CommonAdapter<ProtocolOldEntity>(R.layout.item_line6, (helper, item) -> {
            helper.setText(R.id.text_line_1_left, R.string.text_protocol_code)
                    .setText(R.id.text_line_2_left, R.string.text_protocol_name)
                    .setText(R.id.text_line_3_left, R.string.text_protocol_end_date)
                    .setText(R.id.text_line_4_left, R.string.text_dealer)
                    .setText(R.id.text_line_5_left, R.string.text_protocol_sign_status)
                    .setText(R.id.text_line_6_left, R.string.text_protocol_status)
                    .setText(R.id.text_line_1_right, item.protocolId)
                    .setText(R.id.text_line_2_right, item.protocolName)
                    .setText(R.id.text_line_3_right, item.protocolBegintime + " 至 " + item.protocolEndtime)
                    .setText(R.id.text_line_4_right, item.dealerName)
                    .setText(R.id.text_line_5_right, item.getStatusStr())
                    .setText(R.id.text_line_6_right, item.getContractualStatuseStr());

            // Only the id is passed, so the detail screen takes its fetch-by-id path rather than
            // reusing this row's entity.
            RxUtil.click(helper.itemView).subscribe(mO ->
                IntentBuilder.Builder()
                        .putExtra("KEY_ID", item.protocolId)
                        .startParentActivity(getActivity(), ProtocolDetailFragment.class)
                        );
        }));

        mSuperRefreshManager.addDefaultItemDecoration();
    }

    @Override
    public String initSortColumn() {
        return "price";
    }

    @Override
    public void initSearchMap() {
        // The list is scoped to the logged-in user's terminal code, filtered by this tab's status,
        // and narrowed by the current search text.
        searchMap.put("terminalId", UserModel.getInstance().getUserInfo().smpCode);
        searchMap.put("status", getArguments().getInt("type"));
        searchMap.put("searchKey", searchKey);
    }

    @Override
    public void lazyLoad() {
    }

    @Override
    public void search() {
        super.search();
        // The query uses the base class's getQueryConditionMap(). The refresh indicator is
        // finished only in this success callback.
        mViewModel.findProtocolList(getQueryConditionMap(), (list) -> {
            mSuperRefreshManager.finishRefresh();
            // Page 1 replaces the list and any later page is appended. For example, loading page 2
            // adds its rows after the existing page-1 rows.
            if (currentPage == 1) {
                mAdapter.setNewData(list);
            } else {
                mAdapter.addData(list);
            }
        });
    }

    @Subscribe
    public void onMessageEvent(SignProtocolEvent mEvent) {
        // EventBus delivers this to every registered instance, so both the pending and the signed
        // tab reload after a signing.
        mSuperRefreshManager.getRefreshLayout().autoRefresh();
    }
}
