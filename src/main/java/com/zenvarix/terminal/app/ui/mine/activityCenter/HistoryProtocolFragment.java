/*
 * Lists earlier protocols of one template and opens a record's detail on tap. initView starts the
 * load by calling initData, which passes the "KEY" extra to historyProtocl. The getHistory
 * observer then hides the progress indicator, ends any refresh and replaces the adapter's rows.
 */
package com.zenvarix.terminal.app.ui.mine.activityCenter;

import android.content.Context;
import android.text.Html;

import com.biz.util.IntentBuilder;
import com.biz.util.RxUtil;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.BaseListLiveFragment;
import com.zenvarix.terminal.app.base.CommonAdapter;
import com.zenvarix.terminal.app.model.entity.ProtocolActivityMsg;
import com.zenvarix.terminal.app.model.entity.ProtocolEntity;
import com.zenvarix.terminal.app.ui.holder.EmptyViewHolder;

public class HistoryProtocolFragment extends BaseListLiveFragment<ActivityViewModel>{
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(ActivityViewModel.class, getClass().getCanonicalName());
    }

    @Override
    public void lazyLoad() {

    }

    @Override
    public void initData() {
        setTitle("历史协议");
        setProgressVisible(true);
        mViewModel.historyProtocl(getIntent().getStringExtra("KEY"));
    }

    @Override
    protected void initView() {
        initData();
        // Each row shows the status string rendered as HTML, the protocol id and name, and the
        // period as begin and end time joined by 至.
        mSuperRefreshManager.setAdapter(mAdapter = new CommonAdapter<ProtocolEntity>(R.layout.item_protocol_layout, (helper, item) -> {
            helper.setText(R.id.textView1, Html.fromHtml(item.getStatusStr()))
                    .setText(R.id.textView2, item.protocolId)
                    .setText(R.id.textView3, item.protocolName)
                    .setText(R.id.textView4, item.protocolBeginTime + "至" + item.protocolEndTime);

            helper.setGone(R.id.textView5, false);
            helper.setGone(R.id.ll_bottom, false);
            RxUtil.click(helper.itemView).subscribe(mO -> {

                // Only formNo, protocolId and protocolName are copied; HistoryDetailFragment needs
                // the first two to fetch the record.
                ProtocolActivityMsg mProtocol = new ProtocolActivityMsg();
                mProtocol.setFormNo(item.formNo);
                mProtocol.setProtocolId(item.protocolId);
                mProtocol.setProtocolName(item.protocolName);

                // The row's status goes in as KEY_TAG and this fragment's name as KEY_INFO, next
                // to the message itself.
                IntentBuilder.Builder()
                        .putExtra("KEY", mProtocol)
                        .putExtra("KEY_TAG", item.status)
                        .putExtra("KEY_INFO", "HistoryProtocolFragment")
                        .startParentActivity(getActivity(), HistoryDetailFragment.class);
            });
        }));
        mAdapter.setEmptyView(EmptyViewHolder.createEmptyView(getActivity(), mSuperRefreshManager.getRecyclerView()));
        mSuperRefreshManager.setEnableRefresh(true);
        // Every delivery replaces the whole list, because this screen does not page.
        mViewModel.getHistory.observe(this, r -> {
            setProgressVisible(false);
            mSuperRefreshManager.finishRefresh();
            mAdapter.setNewData(r);
        });
    }
}
