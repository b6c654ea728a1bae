/*
 * Lists notices page by page with pull-to-refresh and load-more, and lets the user view a notice's
 * detail or agree to it. Every fetch goes through initData, which shows progress and asks the view
 * model for the current page. Results arrive through the noticeMsgList LiveData observed in
 * updateData, which replaces the list on page 1 and appends on later pages. Resuming, a visibility
 * change, a refresh and a successful agree all reset page to 1 before fetching, and EventBus
 * registration spans onAttach to onDestroy.
 */
package com.zenvarix.terminal.app.ui.info.notification;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.biz.util.Lists;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.CommonAdapter;
import com.zenvarix.terminal.app.config.Config;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;
import com.zenvarix.terminal.app.ui.holder.EmptyViewHolder;
import com.zenvarix.terminal.app.ui.info.AnnouncementDetailFragment;
import com.zenvarix.terminal.app.ui.info.notification.entity.NoticeEntity;
import com.zenvarix.terminal.app.ui.info.notification.model.NoticeViewModel;
import com.zenvarix.terminal.app.ui.processcenter.event.ProcessEvent;
import com.zenvarix.terminal.app.ui.widget.recyclerview.SuperRefreshManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 告知书
 */
public class NotificationFragment extends BaseLiveDataFragment<NoticeViewModel> {

    /**
     * The page number for the next fetch, starting at 1. updateData reads it to choose between
     * replacing and appending.
     */
    protected int page = 1;
    protected CommonAdapter mAdapter;

    protected SuperRefreshManager mSuperRefreshManager;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(NoticeViewModel.class, getClass().getName());
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.recyclerview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("告知书");

        mSuperRefreshManager = new SuperRefreshManager(true);
        mSuperRefreshManager.init(view);
        mSuperRefreshManager.addDefaultItemDecoration();
        initView();
        setListener();
    }

    private void initView() {
        mAdapter = new CommonAdapter<NoticeEntity>(R.layout.item_notice_list_layout, (helper, item) -> {
            helper.setText(R.id.tv_process_title, item.getTitle())
                    .setText(R.id.tv_msg_content, item.getContent())
                    .setText(R.id.tv_agree, item.getDesExpired());
            // The agree button is enabled only when isExpired equals 1, and its click handler
            // checks the same value again.
            helper.getView(R.id.tv_agree).setEnabled(item.getIsExpired() == 1 ? true : false);

            // A null detail shows a toast instead of opening the screen, and a found detail is
            // shown with a time of 0.
            bindUi(RxUtil.click(helper.getView(R.id.tv_check)), p -> mViewModel.findNoticeMsgDetail(item.getFormNo(), item.getId(), d -> {
                if (d == null) {
                    ToastUtils.showShort(getBaseActivity(), "公告数据未获取！");
                } else {
                    AnnouncementDetailFragment.start(getActivity(), d.getTitle(), d.getNoticeContent(), 0L);
                }
            }));
            bindUi(RxUtil.click(helper.getView(R.id.tv_agree)), p -> {
                if (item.getIsExpired() != 1) {
                    return;
                }
                // On success the list reloads from page 1, and otherwise the returned msg is shown
                // in a toast.
                mViewModel.handleNoticeMsg(item.getId(), item.getFormNo(), r -> {
                    if (r.isOk()) {
                        ToastUtils.showShort(getBaseActivity(), "处理成功！");
                        page = 1;
                        initData();
                    } else {
                        ToastUtils.showShort(getBaseActivity(), r.msg);
                    }
                });
            });

        });
        mSuperRefreshManager.setAdapter(mAdapter);


        mSuperRefreshManager.removeAllItemDecoration();
        mAdapter.setEmptyView(EmptyViewHolder.createEmptyView(getActivity(), mSuperRefreshManager.getRecyclerView()));
        // This only subscribes to results, while fetching is started by onResume and the
        // listeners.
        updateData();
    }

    private void setListener() {
        mSuperRefreshManager.setOnRefreshListener(refreshlayout -> {
            page = 1;
            initData();
            // finishRefresh runs right after the fetch starts, not when data returns, and
            // updateData finishes it again when data arrives.
            refreshlayout.finishRefresh();
        });

        mSuperRefreshManager.setOnLoadMoreListener(refreshlayout -> {
            // page is incremented before fetching, so updateData appends this batch instead of
            // replacing the list.
            page++;
            initData();
            refreshlayout.finishLoadmore();
        });
    }

    public void initData() {
        setProgressVisible(true);
        mViewModel.findNoticeMsgList(page);
    }

    private void updateData() {
        mViewModel.noticeMsgList.observe(this, r -> {
            mSuperRefreshManager.finishRefresh();
            setProgressVisible(false);

            postEvent(r);

            if (page == 1) {
                mAdapter.setNewData(r);
            } else {
                mAdapter.addData(r);
            }
            // Load-more stays on only when a full page of Config.PAGE_SIZE items came back, and a
            // short, empty or null page ends paging. With a page size of 20, for example, 20 items
            // keep it on and 13 switch it off.
            mSuperRefreshManager.setEnableLoadMore(Lists.isNotEmpty(r) && r.size() == Config.PAGE_SIZE);
        });
    }

    private void postEvent(List<NoticeEntity> datas) {
        // Only a non-null empty first page posts the ProcessEvent. A null result posts nothing.
        if (datas != null && datas.size() == 0 && page == 1) {
            ProcessEvent processEvent = new ProcessEvent();
            processEvent.setFromProcess(true);
            EventBus.getDefault().post(processEvent);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Both showing and hiding the fragment trigger a reload from page 1.
        page = 1;
        initData();
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume refetches page 1, which replaces any further pages already loaded.
        page = 1;
        initData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the EventBus registration made in onAttach.
        EventBus.getDefault().unregister(this);
    }
}
