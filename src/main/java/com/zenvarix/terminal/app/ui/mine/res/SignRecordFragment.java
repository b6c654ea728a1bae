/*
 * Shows redemption applications filtered by one handle status, chosen from the KEY_TYPE extra that
 * ResCashFragment's bottom sheet passes. setTitle maps the type to a title and a status before the
 * adapter is built. initSearchMap sends that status with each query, and initData reloads the
 * whole list through findRedemptionAppList. Only rows in the sign-off view can be tapped, and they
 * open ResSignFragment; a ResSignEvent posted from that screen triggers a reload here.
 */
package com.zenvarix.terminal.app.ui.mine.res;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.biz.util.IntentBuilder;
import com.biz.util.RxUtil;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.BaseListFragment;
import com.zenvarix.terminal.app.base.CommonAdapter;
import com.zenvarix.terminal.app.model.entity.RedemptionAppEntity;
import com.zenvarix.terminal.app.model.event.ResSignEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SignRecordFragment extends BaseListFragment {

    /**
     * KEY_INFO carries the tapped RedemptionAppEntity to ResSignFragment, which reads it by the
     * same string.
     */
    static final String KEY_TYPE = "KEY_TYPE", KEY_INFO = "KEY_INFO";

    CashViewModel mViewModel;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(mViewModel = new CashViewModel(getBaseActivity()));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration here pairs with unregistration in onDestroyView. A recreated view therefore
        // registers again once, without a duplicate subscription.
        EventBus.getDefault().register(this);
    }

    /**
     * Set only by setTitle and read by the row binder and initSearchMap, so it must be assigned
     * before the first autoRefresh.
     */
    int handleStatus;

    @Override
    protected void initView() {
        setTitle();

        mSuperRefreshManager.setAdapter(mAdapter = new CommonAdapter<RedemptionAppEntity>(R.layout.item_line4, (helper, item) -> {
            // Rows with status 0 open ResSignFragment on tap. Statuses 1 and 3 show the same text
            // without a click handler, and any other value leaves the row's text unset.
            if (handleStatus == 0) {
                helper.setText(R.id.text_line_1_left, "申请单号：")
                        .setText(R.id.text_line_2_left, "协议编码：")
                        .setText(R.id.text_line_3_left, "协议名称：")
                        .setText(R.id.text_line_4_left, "签收状态：")

                        .setText(R.id.text_line_1_right, item.requisitionNumber)
                        .setText(R.id.text_line_2_right, item.protocolId)
                        .setText(R.id.text_line_3_right, item.protocolName)
                        .setText(R.id.text_line_4_right, item.getHandleStatusStr())

                        .setText(R.id.text_right2, String.valueOf(item.redemptionIntegral))
                        .setText(R.id.text_right, "积分")

                        .setTextColor(R.id.text_line_4_right, getResources().getColor(R.color.blue_light));
                RxUtil.click(helper.itemView).subscribe(obj -> IntentBuilder.Builder()
                        .putExtra(KEY_INFO, item)
                        .startParentActivity(getActivity(), ResSignFragment.class));
            } else if (handleStatus == 1) {
                helper.setText(R.id.text_line_1_left, "申请单号：")
                        .setText(R.id.text_line_2_left, "协议编码：")
                        .setText(R.id.text_line_3_left, "协议名称：")
                        .setText(R.id.text_line_4_left, "签收状态：")
                        .setText(R.id.text_line_1_right, item.requisitionNumber)
                        .setText(R.id.text_line_2_right, item.protocolId)
                        .setText(R.id.text_line_3_right, item.protocolName)
                        .setText(R.id.text_line_4_right, item.getHandleStatusStr())
                        .setText(R.id.text_right2, String.valueOf(item.redemptionIntegral))
                        .setText(R.id.text_right, "积分")
                        .setTextColor(R.id.text_line_4_right, getResources().getColor(R.color.blue_light));
            } else if (handleStatus == 3) {
                helper.setText(R.id.text_line_1_left, "申请单号：")
                        .setText(R.id.text_line_2_left, "协议编码：")
                        .setText(R.id.text_line_3_left, "协议名称：")
                        .setText(R.id.text_line_4_left, "签收状态：")
                        .setText(R.id.text_line_1_right, item.requisitionNumber)
                        .setText(R.id.text_line_2_right, item.protocolId)
                        .setText(R.id.text_line_3_right, item.protocolName)
                        .setText(R.id.text_line_4_right, item.getHandleStatusStr())
                        .setText(R.id.text_right2, String.valueOf(item.redemptionIntegral))
                        .setText(R.id.text_right, "积分")
                        .setTextColor(R.id.text_line_4_right, getResources().getColor(R.color.blue_light));
            }

            ((TextView) helper.getView(R.id.text_right)).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
        }));
        // Starts the first load using the handleStatus set by setTitle above.
        mSuperRefreshManager.getRefreshLayout().autoRefresh();
    }

    private void setTitle() {
        // A missing extra reads as 0. The type is the bottom-sheet position: type 0 gives status
        // 0, type 1 gives status 3 and type 2 gives status 1. Any other value sets no title and
        // leaves handleStatus at its default of 0.
        int type = getActivity().getIntent().getIntExtra(KEY_TYPE, 0);
        if (type == 0) {
            setTitle("资源签收");
            handleStatus = 0;
        } else if (type == 1) {
            setTitle("兑付记录");
            handleStatus = 3;
        } else if (type == 2) {
            setTitle("申请驳回");
            handleStatus = 1;
        }
    }

    @Subscribe
    public void onMessageEvent(ResSignEvent mEvent) {
        // ResSignFragment posts this event after a successful sign-off, so the changed status
        // shows when the user returns to this list.
        initData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void initSearchMap() {
        // Sent as a string, for example "3" for redemption records.
        searchMap.put("handleStatus", String.valueOf(handleStatus));
    }

    @Override
    public void initData() {
        super.initData();

        // The whole list is replaced on every load; no page number is checked here, unlike
        // ResCashFragment.search.
        mViewModel.findRedemptionAppList(getQueryConditionMap(), list -> {
            mSuperRefreshManager.finishRefresh();
            mAdapter.setNewData(list);
        });
    }
}
