/*
 * Lists one purchase unit's supply agreements as a fixed, non-refreshing list. newInstance packs
 * the GroupUnitInfo into the arguments bundle and onAttach reads it back. initView then binds each
 * GroupProductEntity from getProductVos() into a row, and shows an empty view when there are none.
 */
package com.zenvarix.terminal.app.ui.group;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.BaseListFragment;
import com.zenvarix.terminal.app.base.CommonAdapter;
import com.zenvarix.terminal.app.ui.group.entity.GroupProductEntity;
import com.zenvarix.terminal.app.ui.group.entity.GroupUnitInfo;
import com.zenvarix.terminal.app.ui.holder.EmptyViewHolder;

public class ResultProtocolInfoFragment extends BaseListFragment {

    private GroupUnitInfo mGroupUnitInfo;

    /**
     * Create instances through this factory rather than the constructor: onAttach reads KEY_INFO
     * from getArguments(), which has no bundle unless setArguments was called here.
     */
    public static ResultProtocolInfoFragment newInstance(GroupUnitInfo groupUnitInfo) {
        Bundle bundle = new Bundle();

        ResultProtocolInfoFragment fragment = new ResultProtocolInfoFragment();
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
        // The three numbered layouts always get false. The advice name, phone and contact rows get
        // true only when their field is non-empty, and both product rows get true only when
        // isSignProduct is exactly "1".
        mAdapter = new CommonAdapter<GroupProductEntity>(R.layout.item_show_group_protocol_layout, (helper, item) -> {
            // An empty scanNumber, ideaLeader or phone shows fixed placeholder text instead of a
            // blank. delStatus 1 gives one label, and any other value, such as 0, gives the other.
            helper.setGone(R.id.linearLayout5, false)
                    .setGone(R.id.linearLayout9, false)
                    .setGone(R.id.linearLayout10, false)
                    .setGone(R.id.ll_advice_name, !TextUtils.isEmpty(item.ideaLeader))
                    .setGone(R.id.ll_advice_phone, !TextUtils.isEmpty(item.phone))
                    .setGone(R.id.ll_contact_name, !TextUtils.isEmpty(item.keyManFullName))
                    .setGone(R.id.ll_product_protocol, TextUtils.equals("1", item.isSignProduct))
                    .setGone(R.id.ll_product_name, TextUtils.equals("1", item.isSignProduct))
                    .setText(R.id.textView1, item.protocolName)
                    .setText(R.id.textView2, item.productName)
                    .setText(R.id.textView3, item.dealerCode)
                    .setText(R.id.textView4, item.dealerName)
                    .setText(R.id.textView5, TextUtils.isEmpty(item.scanNumber) ? "无上限" : (item.scanNumber + ""))
                    .setText(R.id.textView6, TextUtils.isEmpty(item.ideaLeader) ? "无" : item.ideaLeader)
                    .setText(R.id.textView7, !TextUtils.isEmpty(item.phone) ? item.phone : "无")
                    .setText(R.id.textView8, item.keyManFullName)
                    .setText(R.id.textView9, item.protocolBeginTime + "至" + item.protocolEndTime)
                    .setText(R.id.textView10, item.delStatus == 1 ? "启用" : "停用");
        });
        // The list is filled once from the argument object and relies on onAttach having already
        // set mGroupUnitInfo.
        mAdapter.setNewData(mGroupUnitInfo.getProductVos());

        // Refresh and load-more are both turned off, since the rows come only from the argument
        // and have no other source to reload from.
        mSuperRefreshManager.setEnableRefresh(false);
        mSuperRefreshManager.setEnableLoadMore(false);
        mSuperRefreshManager.setAdapter(mAdapter);
        mSuperRefreshManager.removeAllItemDecoration();
        // The empty view is created against the manager's RecyclerView and is shown when
        // getProductVos() yields no rows.
        mAdapter.setEmptyView(EmptyViewHolder.createEmptyView(getActivity(), mSuperRefreshManager.getRecyclerView()));

    }

}
