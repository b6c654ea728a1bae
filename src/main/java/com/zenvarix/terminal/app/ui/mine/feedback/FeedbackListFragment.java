/*
 * Paged list of the user's feedback records, built on BaseLazy2DateSearchListFragment. The
 * toolbar's 新增 button opens AddFeedbackFragment, and a row opens FeedbackDetailFragment with the
 * record id. search() uses the base class's query map and its page counter pageNme: it replaces
 * the data on page 1 and appends on later pages. A FeedbackEvent, posted after a feedback is
 * saved, triggers an auto refresh so the new entry shows.
 */
package com.zenvarix.terminal.app.ui.mine.feedback;

import android.content.Context;

import com.biz.util.IntentBuilder;
import com.biz.util.RxUtil;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.BaseLazy2DateSearchListFragment;
import com.zenvarix.terminal.app.base.CommonAdapter;
import com.zenvarix.terminal.app.model.event.FeedbackEvent;
import com.zenvarix.terminal.app.ui.holder.EmptyViewHolder;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FeedbackListFragment extends BaseLazy2DateSearchListFragment {
    FeedbackViewModel mViewModel;

    @Override
    protected void onToolbarRightClicked() {
        IntentBuilder.Builder().startParentActivity(getBaseActivity(),AddFeedbackFragment.class);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(mViewModel = new FeedbackViewModel(getBaseActivity()));
        // Registering is needed for onMessageEvent to receive FeedbackEvent posts.
        EventBus.getDefault().register(this);
    }

    @Override
    public void lazyLoad() {

    }

    @Override
    public void initView() {
        setTitle("意见反馈");

        setToolbarRightText("新增");
        setShowSearchLayout(false);
        // The progress view stays up until the first reply to search() hides it.
        setProgressVisible(true);

        // Each row has three label/value lines: title, date and status text.
        mSuperRefreshManager.setAdapter(mAdapter = new CommonAdapter<com.zenvarix.terminal.app.model.entity.FeedbackEntity>(R.layout.item_line3,(helper,item)->{
             helper.setText(R.id.text_line_1_left,"反馈标题")
                     .setText(R.id.text_line_2_left,"反馈时间")
                     .setText(R.id.text_line_3_left,"处理状态")
                     .setText(R.id.text_line_1_right,item.feedbackTitle)
                     .setText(R.id.text_line_2_right,item.createDate)
                     .setText(R.id.text_line_3_right,item.getStatusStr());

             RxUtil.click(helper.itemView).subscribe(
                     click -> {
                         // KEY_ID carries the record id that FeedbackDetailFragment reads back.
                         IntentBuilder.Builder().putExtra("KEY_ID",item.id).startParentActivity(getActivity(),FeedbackDetailFragment.class);
                     }
             );
         }));
        mSuperRefreshManager.addDefaultItemDecoration();
        mSuperRefreshManager.setEnableLoadMore(true);

    }

    @Subscribe
    public void onMessageEvent(FeedbackEvent mEvent) {
        // Reloads the list when a feedback has been saved on AddFeedbackFragment.
        mSuperRefreshManager.getRefreshLayout().autoRefresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);

    }

    @Override
    public void search() {
        super.search();
        mViewModel.findFeedBackVoList(getQueryConditionMap(), (list) -> {
            setProgressVisible(false);
            mSuperRefreshManager.finishRefresh();

            // The empty view, with its own text and image, is set again on each reply.
            mAdapter.setEmptyView(EmptyViewHolder.createEmptyView(getActivity(),mSuperRefreshManager.getRecyclerView(),"暂无意见反馈记录",R.drawable.ic_order_empty));
            // pageNme comes from the base class; page 1 replaces the rows, and any later page
            // appends.
            if (pageNme == 1) {
                mAdapter.setNewData(list);
            } else {
                mAdapter.addData(list);
            }

        });
    }
}
