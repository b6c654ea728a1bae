/*
 * Lists one purchase unit's contact people and follows the same path as the agreement tab.
 * newInstance stores the GroupUnitInfo under KEY_INFO, onAttach reads it from the arguments, and
 * initView binds each GroupKeymanEntity from getKeyManVos() into a fixed list with an empty view.
 */
package com.zenvarix.terminal.app.ui.group;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.BaseListFragment;
import com.zenvarix.terminal.app.base.CommonAdapter;
import com.zenvarix.terminal.app.ui.group.entity.GroupKeymanEntity;
import com.zenvarix.terminal.app.ui.group.entity.GroupUnitInfo;
import com.zenvarix.terminal.app.ui.holder.EmptyViewHolder;

public class ResultPurchaseInfoFragment extends BaseListFragment {

    private GroupUnitInfo mGroupUnitInfo;

    public static ResultPurchaseInfoFragment newInstance(GroupUnitInfo groupUnitInfo) {
        Bundle bundle = new Bundle();

        ResultPurchaseInfoFragment fragment = new ResultPurchaseInfoFragment();
        bundle.putParcelable("KEY_INFO", groupUnitInfo);

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mGroupUnitInfo = getArguments().getParcelable("KEY_INFO");
    }

    @Override
    protected void initView() {
        // The department and position rows get true only for non-empty values, and their text
        // falls back to a placeholder when empty. Name and mobile are shown exactly as stored,
        // with no fallback.
        mAdapter = new CommonAdapter<GroupKeymanEntity>(R.layout.item_show_group_purchase_layout, (helper, item) -> {
            helper.setGone(R.id.ll_department, !TextUtils.isEmpty(item.department))
                    .setGone(R.id.ll_position, !TextUtils.isEmpty(item.station))
                    .setText(R.id.textView1, TextUtils.isEmpty(item.department) ? "无" : item.department)
                    .setText(R.id.textView2, !TextUtils.isEmpty(item.station) ? item.station : "无")
                    .setText(R.id.textView3, item.keyManFullName)
                    .setText(R.id.textView4, item.keyManMobile);
        });
        mAdapter.setNewData(mGroupUnitInfo.getKeyManVos());

        // The adapter is attached before refresh and load-more are turned off here, the reverse of
        // the agreement tab, but both tabs end with neither enabled.
        mSuperRefreshManager.setAdapter(mAdapter);
        mSuperRefreshManager.setEnableRefresh(false);
        mSuperRefreshManager.setEnableLoadMore(false);
        mSuperRefreshManager.removeAllItemDecoration();
        mAdapter.setEmptyView(EmptyViewHolder.createEmptyView(getActivity(), mSuperRefreshManager.getRecyclerView()));
    }

}
