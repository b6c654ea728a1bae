/*
 * Shows a paged list of public activities for the logged-in user's terminal code. Requests go
 * through ActivityViewModel, and its publicActivityList live data feeds the adapter. The inherited
 * pageNme counter decides whether a result replaces the rows or is appended. Resuming, hiding or
 * showing the fragment resets it to page one and refetches.
 */
package com.zenvarix.terminal.app.ui.mine.activityCenter;

import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;

import com.biz.util.IntentBuilder;
import com.biz.util.Lists;
import com.biz.util.RxUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.BaseListLiveFragment;
import com.zenvarix.terminal.app.base.CommonAdapter;
import com.zenvarix.terminal.app.config.Config;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.model.entity.ActivityEntity;
import com.zenvarix.terminal.app.ui.activity.ActivityDetailAutoFragment;
import com.zenvarix.terminal.app.ui.holder.EmptyViewHolder;

public class ActivityListFragment extends BaseListLiveFragment<ActivityViewModel> {

    /**
     * The list reads no arguments, so the bundle stays empty.
     */
    public static ActivityListFragment newInstance() {
        Bundle args = new Bundle();
        ActivityListFragment fragment = new ActivityListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The view model is created on attach because initView observes mViewModel and initData
        // calls it.
        initViewModel(ActivityViewModel.class);
    }

    @Override
    protected void initView() {
        // Each row loads its theme image with corners rounded by 10 and shows name, date range and
        // join status.
        mAdapter = new CommonAdapter<ActivityEntity>(R.layout.item_activity_list_layout, (helper, item) -> {
            Glide.with(getContext()).load(item.themeImg)
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(10)))
                    .into((ImageView) helper.getView(R.id.activity_imv));
            helper.setText(R.id.textView1, item.activityName)
                    .setText(R.id.textView4, item.startDate + "-" + item.endDate)
                    .setText(R.id.tv_activity_join_info, item.isPartakeDesc);
            // An isPartake of 1 picks color_294AB9 for the status text; any other value picks
            // color_DB0000.
            helper.setTextColor(R.id.tv_activity_join_info, getColor(item.isPartake == 1 ? R.color.color_294AB9 : R.color.color_DB0000));
            // Tapping a row opens the detail screen in a parent activity, with the activity code
            // under KEY2.
            RxUtil.click(helper.itemView).subscribe(mO -> {
                IntentBuilder.Builder().putExtra("KEY2", item.code).startParentActivity(getActivity(), ActivityDetailAutoFragment.class);
            });
        });
        mSuperRefreshManager.setAdapter(mAdapter);
        mSuperRefreshManager.removeAllItemDecoration();
        mAdapter.setEmptyView(EmptyViewHolder.createEmptyView(getActivity(), mSuperRefreshManager.getRecyclerView()));
        // Every result, on any page, stops the refresh animation and hides the progress that
        // initData showed.
        mViewModel.publicActivityList.observe(this, r -> {
            mSuperRefreshManager.finishRefresh();
            setProgressVisible(false);
            // Page one replaces the rows, so a refetch on resume does not duplicate them; later
            // pages are appended.
            if (pageNme == 1) {
                mAdapter.setNewData(r);
            } else {
                mAdapter.addData(r);
            }
            // Load-more stays on only after a full page: if PAGE_SIZE were 20, 20 rows keep it on,
            // while 19 or an empty result turn it off.
            mSuperRefreshManager.setEnableLoadMore(Lists.isNotEmpty(r) && r.size() == Config.PAGE_SIZE);
        });
    }

    @Override
    public void initData() {
        setProgressVisible(true);
        // Uses the current pageNme, so callers set the page before calling; smpCode from the
        // stored user info is the terminal code.
        mViewModel.findPublicActivityList(UserModel.getInstance().getUserInfo().smpCode, pageNme);
    }

    @Override
    public void lazyLoad() {
        initData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // This runs on hiding as well as showing, so each toggle sends a new request for the
        // first page.
        pageNme = 1;
        initData();
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to this screen refetches the list from the first page.
        pageNme = 1;
        initData();
    }
}
