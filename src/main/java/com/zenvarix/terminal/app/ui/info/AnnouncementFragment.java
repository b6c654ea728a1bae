/*
 * Shows the announcement list. A view model fixed to the announcement type is created on attach,
 * and the first page is fetched once the view exists. That page fills the adapter, gets an empty
 * placeholder and wires item taps to open the detail screen. Reaching the end of the list calls
 * loadMore, which appends the next page through the same view model and tells the adapter whether
 * more may follow.
 */
package com.zenvarix.terminal.app.ui.info;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.biz.base.BaseFragment;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.model.entity.MessageBean;
import com.zenvarix.terminal.app.ui.holder.EmptyViewHolder;
import com.zenvarix.terminal.app.ui.widget.XRecyclerView;

/**
 * 消息：公告
 */
public class AnnouncementFragment extends BaseFragment {

    private XRecyclerView mXRecyclerView;
    private MessageAdapter mAdapter;
    private AnnouncementInfoViewModel mViewModel;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Created in onAttach so it already exists when onViewCreated calls getMessage on it.
        mViewModel = new AnnouncementInfoViewModel(getActivity(), AnnouncementInfoViewModel.TYPE_ANNOUNCEMENT);
        initViewModel(mViewModel);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.xrecyclerview_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.text_announcement_);
        mXRecyclerView = findViewById(R.id.list);
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new MessageAdapter(AnnouncementInfoViewModel.TYPE_ANNOUNCEMENT);
        mXRecyclerView.setAdapter(mAdapter);

        mViewModel.getMessage(msgList -> {
            mAdapter.setNewData(msgList);
            mAdapter.setEmptyView(EmptyViewHolder.createEmptyView(getActivity(), mXRecyclerView, "暂无公告消息", R.drawable.ic_order_empty));

            mAdapter.setOnItemClickListener((adapter, view1, position) -> {
                MessageBean bean = mAdapter.getItem(position);
                AnnouncementDetailFragment.start(getActivity(), bean.title, bean.content, bean.createTime);
            });
        });

        // Registered outside the getMessage callback, so load-more is attached even if the first
        // request fails.
        mAdapter.setOnLoadMoreListener(this::loadMore, mXRecyclerView.getRecyclerView());
    }

    private void loadMore() {
        // A true flag leaves load-more open and false marks the end. Errors also report true, so a
        // failed page can be requested again.
        mViewModel.getMessageMore(isMore -> {
            if (isMore) {
                mAdapter.loadMoreComplete();
            } else {
                mAdapter.loadMoreEnd();
            }
        }, mAdapter::addData);

    }

}
