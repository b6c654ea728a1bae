/*
 * Shows a paged list of public activities for the current user's terminal and opens an activity's
 * detail screen on tap. initData requests page pageNme through findPublicActivityList. The
 * publicActivityList observer replaces or appends the rows depending on that same field, so
 * pageNme must not change between a request and its reply. Pull-to-refresh, returning to the
 * screen and visibility changes all restart at page 1, while load-more moves ahead one page.
 */
package com.zenvarix.terminal.app.ui.mine.activityCenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.biz.util.Lists;
import com.biz.util.RxUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.CommonAdapter;
import com.zenvarix.terminal.app.config.Config;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.model.entity.ActivityEntity;
import com.zenvarix.terminal.app.ui.activity.ActivityDetailActivity;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;
import com.zenvarix.terminal.app.ui.holder.EmptyViewHolder;
import com.zenvarix.terminal.app.ui.widget.recyclerview.SuperRefreshManager;

public class OrdinaryActivityListFragment extends BaseLiveDataFragment<ActivityViewModel> {

    private CommonAdapter<ActivityEntity> mAdapter;
    /**
     * The page the request asks for; 1 also makes a result replace the list rather than be
     * appended to it.
     */
    protected int pageNme = 1;
    protected SuperRefreshManager mSuperRefreshManager;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(ActivityViewModel.class, getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.recyclerview, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.activity_center_title);
        mSuperRefreshManager = new SuperRefreshManager(true);
        mSuperRefreshManager.init(view);
        mSuperRefreshManager.addDefaultItemDecoration();
        initView();
        setListener();

    }

    private void initView() {

        // Each row shows the name, the start and end dates joined by a dash, and the participation
        // text. The theme image is loaded with its corners rounded by 10.
        mSuperRefreshManager.setAdapter(mAdapter = new CommonAdapter<ActivityEntity>(R.layout.item_activity_list_layout, (helper, item) -> {
            helper.setText(R.id.textView1, item.activityName)
                    .setText(R.id.textView4, item.startDate + "-" + item.endDate)
                    .setText(R.id.tv_activity_join_info, item.isPartakeDesc);

            Glide.with(getContext())
                    .load(item.themeImg)
                    .apply(RequestOptions.bitmapTransform(new RoundedCorners(10)))
                    .into((ImageView) helper.getView(R.id.activity_imv));

            // An isPartake of 1 picks color_294AB9; any other value picks color_DB0000.
            helper.setTextColor(R.id.tv_activity_join_info, getColor(item.isPartake == 1 ? R.color.color_294AB9 : R.color.color_DB0000));

            RxUtil.click(helper.itemView).subscribe(mO -> {
                // The detail screen receives the code, name, participation flag and id under KEY2,
                // KEY1, KEY and KEY3.
                Intent intent = new Intent(getBaseActivity(), ActivityDetailActivity.class);
                intent.putExtra("KEY2", item.code);
                intent.putExtra("KEY1", item.activityName);
                intent.putExtra("KEY", item.isPartake);
                intent.putExtra("KEY3", item.id);
                startActivity(intent);
            });

        }));
        mSuperRefreshManager.removeAllItemDecoration();
        mAdapter.setEmptyView(EmptyViewHolder.createEmptyView(getActivity(), mSuperRefreshManager.getRecyclerView()));

        mViewModel.publicActivityList.observe(this, r -> {
            mSuperRefreshManager.finishRefresh();
            setProgressVisible(false);
            if (pageNme == 1) {
                mAdapter.setNewData(r);
            } else {
                mAdapter.addData(r);
            }
            // More pages are offered only while a page comes back full. If Config.PAGE_SIZE were
            // 10, a reply of 10 rows keeps load-more on, and a reply of 7 rows or an empty reply
            // turns it off.
            mSuperRefreshManager.setEnableLoadMore(Lists.isNotEmpty(r) && r.size() == Config.PAGE_SIZE);

        });

    }

    public void setListener() {
        // The layout's refresh animation is ended right after the request is sent; the observer
        // ends it again when the data arrives.
        mSuperRefreshManager.setOnRefreshListener(refreshlayout -> {
            pageNme = 1;
            initData();
            refreshlayout.finishRefresh();
        });
        mSuperRefreshManager.setOnLoadMoreListener(refreshlayout -> {
            // The page is advanced before the request, so the observer sees a page other than 1
            // and appends the result.
            pageNme += 1;
            initData();
            refreshlayout.finishLoadmore();
        });
    }

    public void initData() {
        setProgressVisible(true);
        // The terminal code is the smpCode of the logged-in user.
        mViewModel.findPublicActivityList(UserModel.getInstance().getUserInfo().smpCode, pageNme);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        pageNme = 1;
        initData();
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        // pageNme is reset here, so the resumed result replaces the list.
        pageNme = 1;
        initData();
    }
}
