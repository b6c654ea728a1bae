/*
 * Shows a group-purchase unit's product and protocol records as read-only cards. It uses the same
 * argument pattern as the contacts tab: newInstance stores the unit under KEY_INFO, and onCreate
 * reads it back. onViewCreated hides the two buttons of the shared layout, sets up the
 * SuperRefreshManager and binds the unit's product list. It also binds clicks on mButton to open
 * the editor fragment with no extras. Refresh and load-more are off, and an empty view covers a
 * unit without products.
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
import com.biz.util.IntentBuilder;
import com.biz.util.RxUtil;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.CommonAdapter;
import com.zenvarix.terminal.app.ui.group.entity.GroupProductEntity;
import com.zenvarix.terminal.app.ui.group.entity.GroupUnitInfo;
import com.zenvarix.terminal.app.ui.holder.EmptyViewHolder;
import com.zenvarix.terminal.app.ui.widget.recyclerview.SuperRefreshManager;

public class ShowProtocolInfoFragment extends BaseFragment {

    private CommonAdapter<GroupProductEntity> mAdapter;
    private TextView btn1;
    private Button mButton;
    private SuperRefreshManager mSuperRefreshManager;
    private GroupUnitInfo mGroupUnitInfo;

    public static ShowProtocolInfoFragment newInstance(GroupUnitInfo groupUnitInfo) {
        Bundle args = new Bundle();
        ShowProtocolInfoFragment fragment = new ShowProtocolInfoFragment();
        args.putParcelable("KEY_INFO",groupUnitInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the fragment was built by newInstance; a missing arguments bundle would fail
        // here.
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
        mButton.setVisibility(View.GONE);
        btn1.setVisibility(View.GONE);
        mSuperRefreshManager = new SuperRefreshManager();
        // init must precede initView, which hands the adapter to the manager and asks it for the
        // RecyclerView.
        mSuperRefreshManager.init(view);
        initView();

        // Subscribes to mButton clicks through bindData. The button is set GONE above, so this
        // only fires if it is made visible. The launch passes no KEY_INFO or KEY_TAG.
        bindData(RxUtil.click(mButton), o -> {
            IntentBuilder.Builder().startParentActivity(getActivity(), EditorGroupDetaileFragment.class);
        });

    }

    private void initView() {
        // linearLayout5 and linearLayout9 always get false. Every other row is toggled on whether
        // its own field is non-empty, and the protocol row tests protocolId although textView1
        // shows protocolName.
        mSuperRefreshManager.setAdapter(mAdapter = new CommonAdapter<>(R.layout.item_show_group_protocol_layout, (helper, item) -> {
            helper.setGone(R.id.linearLayout5, false)
                    .setGone(R.id.ll_advice_name, !TextUtils.isEmpty(item.ideaLeader))
                    .setGone(R.id.ll_advice_phone, !TextUtils.isEmpty(item.phone))
                    .setGone(R.id.ll_contact_name, !TextUtils.isEmpty(item.keyManFullName))
                    .setGone(R.id.ll_product_protocol, !TextUtils.isEmpty(item.protocolId))
                    .setGone(R.id.ll_product_name, !TextUtils.isEmpty(item.productName))
                    .setGone(R.id.linearLayout9, false)
                    .setText(R.id.textView1, item.protocolName)
                    .setText(R.id.textView2, item.productName)
                    .setText(R.id.textView3, item.dealerCode)
                    .setText(R.id.textView4, item.dealerName)
                    .setText(R.id.textView5, TextUtils.isEmpty(item.scanNumber)?"无上限":(item.scanNumber + ""))
                    .setText(R.id.textView6, TextUtils.isEmpty(item.ideaLeader)?"无":item.ideaLeader)
                    .setText(R.id.textView7, TextUtils.isEmpty(item.phone)?"无":item.phone)
                    .setText(R.id.textView8, item.keyManFullName)
                    .setText(R.id.textView9, item.protocolBeginTime + "至" + item.protocolEndTime)
                    .setText(R.id.textView10, item.delStatus == 1?"启用":"停用")
            ;
        }));
        // Cards come only from the unit's product list given in newInstance; nothing is loaded
        // from the network.
        mAdapter.setNewData(mGroupUnitInfo.getProductVos());
        mSuperRefreshManager.setEnableRefresh(false);
        mSuperRefreshManager.setEnableLoadMore(false);
        mAdapter.setEmptyView(EmptyViewHolder.createEmptyView(getActivity(), mSuperRefreshManager.getRecyclerView()));
    }
}
