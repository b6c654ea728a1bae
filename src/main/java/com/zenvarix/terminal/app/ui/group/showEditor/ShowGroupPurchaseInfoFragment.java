/*
 * Shows the contact people of a group-purchase unit as a read-only list. newInstance stores the
 * unit in the arguments under KEY_INFO, and onCreate reads it back. onViewCreated hides the
 * layout's two buttons, attaches a SuperRefreshManager to the view and fills the adapter with the
 * unit's keyman list. Refresh and load-more are switched off, so only that list is shown, with an
 * empty view when it has no rows.
 */
package com.zenvarix.terminal.app.ui.group.showEditor;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.biz.base.BaseFragment;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.CommonAdapter;
import com.zenvarix.terminal.app.ui.group.entity.GroupKeymanEntity;
import com.zenvarix.terminal.app.ui.group.entity.GroupUnitInfo;
import com.zenvarix.terminal.app.ui.holder.EmptyViewHolder;
import com.zenvarix.terminal.app.ui.widget.recyclerview.SuperRefreshManager;

/**
 * 描述：团购单位联系人列表
 */
public class ShowGroupPurchaseInfoFragment extends BaseFragment{

    private CommonAdapter<GroupKeymanEntity> mAdapter;
    private TextView btn1;
    private Button mButton;
    private SuperRefreshManager mSuperRefreshManager;

    private GroupUnitInfo mGroupUnitInfo;

    /**
     * Passing the unit through arguments, not a field, lets the fragment recover it when the
     * system recreates it.
     */
    public static ShowGroupPurchaseInfoFragment newInstance(GroupUnitInfo groupUnitInfo) {
        Bundle args = new Bundle();
        ShowGroupPurchaseInfoFragment fragment = new ShowGroupPurchaseInfoFragment();
        args.putParcelable("KEY_INFO",groupUnitInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires creation through newInstance; otherwise getArguments() has no bundle to read.
        mGroupUnitInfo = getArguments().getParcelable("KEY_INFO");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_group_purchase_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mButton = findViewById(R.id.button);
        btn1 = findViewById(R.id.btn_1);
        mSuperRefreshManager = new SuperRefreshManager();
        // init must run before initView, because setAdapter and getRecyclerView work on the views
        // it sets up.
        mSuperRefreshManager.init(view);
        btn1.setVisibility(View.GONE);
        mButton.setVisibility(View.GONE);
        initView();
    }

    private void initView() {
        mSuperRefreshManager.setAdapter(mAdapter = new CommonAdapter<>(R.layout.item_show_group_purchase_layout, (helper, item) -> {
            // The department and position rows are toggled on whether the field is non-empty.
            // Their text falls back to "无" when empty, while name and mobile are shown as given.
            helper.setGone(R.id.ll_department, !TextUtils.isEmpty(item.department))
                    .setGone(R.id.ll_position, !TextUtils.isEmpty(item.station))

                    .setText(R.id.textView1, TextUtils.isEmpty(item.department)?"无":item.department)
                    .setText(R.id.textView2, TextUtils.isEmpty(item.station)?"无":item.station)
                    .setText(R.id.textView3, item.keyManFullName)
                    .setText(R.id.textView4, item.keyManMobile)
            ;
        }));
        // The keyman list of the unit passed in newInstance is the only data source; nothing is
        // fetched.
        mAdapter.setNewData(mGroupUnitInfo.getKeyManVos());
        mSuperRefreshManager.setEnableRefresh(false);
        mSuperRefreshManager.setEnableLoadMore(false);
        // Set after the data so a unit with no contacts shows the empty placeholder in the same
        // RecyclerView.
        mAdapter.setEmptyView(EmptyViewHolder.createEmptyView(getActivity(), mSuperRefreshManager.getRecyclerView()));
    }


}
