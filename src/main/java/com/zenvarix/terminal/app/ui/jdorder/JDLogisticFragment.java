/*
 * Shows the logistics track of one order as a vertical list of steps. onAttach binds
 * ShopOrderViewModel and reads the order number from the host activity's intent extra
 * KEY_ORDER_NO. onViewCreated builds a white card and a tip line, registers the track observer,
 * and then requests the track with the progress spinner shown. When the reply arrives, the
 * observer hides the spinner. On success it empties the card and adds one step row for each track
 * entry; on failure it shows the response message. initView must run before the observer can fire,
 * because the observer writes into the card that initView creates.
 */
package com.zenvarix.terminal.app.ui.jdorder;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.biz.util.Lists;
import com.biz.util.LogUtil;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;
import com.zenvarix.terminal.app.ui.dream.entity.JDOrderTrackInfo;
import com.zenvarix.terminal.app.ui.dream.entity.OrderTrackInfo;
import com.zenvarix.terminal.app.ui.dream.viewmodel.ShopOrderViewModel;
import com.zenvarix.terminal.app.ui.terminal.viewholder.ContainerViewHolder;
import com.zenvarix.terminal.app.ui.terminal.viewholder.OneTextTipViewHolder;
import com.zenvarix.terminal.app.ui.terminal.viewholder.TerminalStepViewHolder;

import java.util.List;

public class JDLogisticFragment extends BaseLiveDataFragment<ShopOrderViewModel> {

    /**
     * getStringExtra returns null when the extra is absent, and this value is passed unchanged to
     * getJDOrderTrack.
     */
    private String mJdOrderNo;

    private LinearLayout mLlLogisticLayout;

    private LinearLayout mLinearLayout;

    /**
     * Holds the last successful reply; only the observer assigns it.
     */
    private JDOrderTrackInfo mJdOrderTrackInfo;

    public JDLogisticFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(ShopOrderViewModel.class);
        mJdOrderNo = getIntent().getStringExtra("KEY_ORDER_NO");
        LogUtil.print("**********the jdorderno is ***************" + mJdOrderNo);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_linear_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("物流状态");
        mLinearLayout = findViewById(R.id.linear_layout);

        initView();
        initData();
        request();
    }

    private void initView() {
        // Clears whatever the inflated layout contains and drops its dividers, so the card and the
        // tip are the only children and rebuilding after view recreation starts empty.
        mLinearLayout.removeAllViews();
        mLinearLayout.setDividerDrawable(null);
        // The card is added before the tip, so the tip appears below the card's step list.
        mLlLogisticLayout = ContainerViewHolder.createView(mLinearLayout)
                .setMarginsWithDP(10, 15, 10, 15)
                .getLinearLayout();
        mLlLogisticLayout.setBackgroundResource(R.drawable.shape_corner_8_white_background);
        OneTextTipViewHolder.createView(mLinearLayout)
                .setMarginsWithDP(10, 10, 10, 10)
                .setText("温馨提示：您的订单将由京东指定厂家为您安排发货，请耐心等待！");
    }

    private void request() {
        setProgressVisible(true);
        mViewModel.getJDOrderTrack(mJdOrderNo);
    }


    /**
     * Every row starts with step style 0. The entry at index 0 is switched to style 2 and has its
     * top connector hidden, and the entry at the last index has its bottom connector hidden. For
     * example, three entries produce a first row with style 2 and no top line, a middle row left
     * plain, and a last row with no bottom line. A single entry gets both changes. An empty or
     * null list leaves the card empty.
     */
    private void createLogisticProcessView(List<OrderTrackInfo> orderTrackInfoList) {
        if (Lists.isEmpty(orderTrackInfoList)) {
            return;
        }

        for (OrderTrackInfo orderTrackInfo : orderTrackInfoList) {
            TerminalStepViewHolder processViewHolder = TerminalStepViewHolder.createView(mLlLogisticLayout)
                    .setStep(0)
                    .setUser(orderTrackInfo.getOperator())
                    .setTime(orderTrackInfo.getMsgTime())
                    .setContent(orderTrackInfo.getContent());
            if (orderTrackInfoList.indexOf(orderTrackInfo) == 0) {
                processViewHolder.setStep(2);
                processViewHolder.hiddenTop();
            }

            if (orderTrackInfoList.indexOf(orderTrackInfo) == orderTrackInfoList.size() - 1) {
                processViewHolder.hiddenBottom();
            }
        }
    }

    private void initData(){
        // Removing this owner's observers first keeps a second registration from stacking up when
        // the view is created again. Without it, one reply would be handled twice.
        mViewModel.getJDorderTrackInfo.removeObservers(this);
        mViewModel.getJDorderTrackInfo.observe(this, (responsJson )  -> {
            setProgressVisible(false);
            if(responsJson.isOk()){
                mJdOrderTrackInfo = responsJson.data;
                // Clears the earlier rows before rebuilding, so a repeated reply replaces the list
                // instead of appending duplicate steps.
                mLlLogisticLayout.removeAllViews();
                createLogisticProcessView(mJdOrderTrackInfo.getOrderTrack());
            } else {
                error(responsJson.msg);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
