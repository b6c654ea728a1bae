/*
 * Shows the outcome of a completed code payment: the amount, plus a highlighted line for any
 * points or discount gained, with links that lead to the points page or the discount page. The
 * payment data arrives as a parcelable in the host activity's intent, and setData picks which
 * subtitle and links to show from its integral and discount strings. An event bus subscription
 * lets an IBCBCertificationEvent close the screen; it is registered once the view is filled in and
 * dropped in onDestroy.
 */
package com.zenvarix.terminal.app.ui.paycenter;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.util.IntentBuilder;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.ui.bankcertification.event.IBCBCertificationEvent;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;
import com.zenvarix.terminal.app.ui.discount.DiscountFragment;
import com.zenvarix.terminal.app.ui.integral.MyIntegralFragment;
import com.zenvarix.terminal.app.ui.paycenter.entity.CodePayResultEntity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReceivePaymentResultFragment extends BaseLiveDataFragment {

    private TextView mSeeIntegralTv;
    private TextView mSeeRedPacketTv;
    private TextView mAmountTv;
    private TextView mSubTitleTv;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_receive_payment_result_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The view fields must be found before setListener and getIntentData run, since both
        // dereference them.
        super.onViewCreated(view,savedInstanceState);
        setTitle("收款成功");
        initView(view);
        setListener();
        getIntentData();
        EventBus.getDefault().register(this);
    }

    private void initView(View view){
        mAmountTv = view.findViewById(R.id.tv_amount);
        mSubTitleTv = view.findViewById(R.id.tv_sub_title);
        mSeeIntegralTv = view.findViewById(R.id.tv_see_integral);
        mSeeRedPacketTv = view.findViewById(R.id.tv_see_red_packet);
    }

    private void setListener(){

        // Each link closes this screen first, then opens its target fragment in a parent activity
        // started from the same host activity.
        mSeeIntegralTv.setOnClickListener( v -> {
            finish();
            IntentBuilder.Builder().startParentActivity(getActivity(), MyIntegralFragment.class);
        });

        mSeeRedPacketTv.setOnClickListener( v -> {
            finish();
            IntentBuilder.Builder().startParentActivity(getActivity(), DiscountFragment.class);
        });
    }

    private void getIntentData(){
        // The host intent must carry a CodePayResultEntity under "KEY_DATA"; the entity's fields
        // are read directly, with no null check.
        CodePayResultEntity codePayResultEntity = getActivity().getIntent().getParcelableExtra("KEY_DATA");
        setData(codePayResultEntity.totalAmount,codePayResultEntity.integral,codePayResultEntity.discount);
    }

    private void setData(String amount,String integral,String discount){
        mAmountTv.setText(amount);
        // Non-empty integral and discount must be numeric, because Double.parseDouble throws on
        // anything else. Example: integral "5", discount "0" shows the points subtitle and hides
        // the discount link; integral "", discount "2.5" shows the discount subtitle and hides the
        // points link.
        if ((!TextUtils.isEmpty(integral) && Double.parseDouble(integral) != 0)
                || (!TextUtils.isEmpty(discount) && Double.parseDouble(discount) != 0)){
            if (!TextUtils.isEmpty(integral) && Double.parseDouble(integral) != 0){
                // When integral and discount are both nonzero, this inner test fails, so the
                // subtitle keeps its layout text and both links stay visible.
                if (TextUtils.isEmpty(discount) || Double.parseDouble(discount) == 0){
                    mSubTitleTv.setText(Html.fromHtml("恭喜您，新增 <font color=\"#3455C0\">"+integral +"</font>积分"));
                    mSeeRedPacketTv.setVisibility(View.GONE);
                }
            }else {
                mSubTitleTv.setText(Html.fromHtml("恭喜您，新增<font color=\"#3455C0\">"+discount +"</font>折扣"));
                mSeeIntegralTv.setVisibility(View.GONE);
            }
        }else {
            // Neither value is nonzero, for example both "0" or both empty, so the subtitle and
            // both links are hidden.
            mSubTitleTv.setVisibility(View.GONE);
            mSeeIntegralTv.setVisibility(View.GONE);
            mSeeRedPacketTv.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(IBCBCertificationEvent finishEvent) {
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
