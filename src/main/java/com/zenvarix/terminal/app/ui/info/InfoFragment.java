/*
 * Shows the personal message list and works like the announcement screen, but with the personal
 * message type. A view model for that type is made on attach, and the first page fills the adapter
 * once the view exists. Reaching the end of the list appends further pages. Tapping an item passes
 * the whole MessageBean under KEY_DATA to InfoDetailFragment, hosted in a parent activity.
 */
package com.zenvarix.terminal.app.ui.info;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.biz.base.BaseFragment;
import com.biz.util.IntentBuilder;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.ui.holder.EmptyViewHolder;
import com.zenvarix.terminal.app.ui.widget.XRecyclerView;

/**
 * 消息：个人
 */
public class InfoFragment extends BaseFragment {

    private XRecyclerView mXRecyclerView;
    private MessageAdapter mAdapter;
    private AnnouncementInfoViewModel mViewModel;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Built in onAttach so that getMessage in onViewCreated finds it ready.
        mViewModel = new AnnouncementInfoViewModel(getActivity(), AnnouncementInfoViewModel.TYPE_MESSAGE);
        initViewModel(mViewModel);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.xrecyclerview_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.text_message_);
        mXRecyclerView = findViewById(R.id.list);
        mXRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new MessageAdapter(AnnouncementInfoViewModel.TYPE_MESSAGE);
        mXRecyclerView.setAdapter(mAdapter);

        mViewModel.getMessage(msgList -> {
            mAdapter.setNewData(msgList);
            // The empty view is attached only inside this callback, so nothing shows as empty
            // before the first reply arrives.
            mAdapter.setEmptyView(EmptyViewHolder.createEmptyView(getActivity(), mXRecyclerView, "暂无消息"));

            mAdapter.setOnItemClickListener((adapter, view1, position) -> IntentBuilder.Builder().putExtra("KEY_DATA", mAdapter.getItem(position)).startParentActivity(getActivity(), InfoDetailFragment.class));
        });

        mAdapter.setOnLoadMoreListener(this::loadMore, mXRecyclerView.getRecyclerView());
    }

    private void loadMore() {
        // A true isMore keeps load-more open, including after a failed request, while false ends
        // it.
        mViewModel.getMessageMore(isMore -> {
            if (isMore) {
                mAdapter.loadMoreComplete();
            } else {
                mAdapter.loadMoreEnd();
            }
        }, mAdapter::addData);

    }
}
