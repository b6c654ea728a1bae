/*
 * Shows the outcome of a payment, chosen by the boolean KEY_TAG from the launching intent, which
 * switches the title, status text, color and icon between paid and closed. One link opens the
 * order list. The button posts a CartEvent and returns to MainActivity. The toolbar navigation
 * icon is removed and back presses are reported as handled, so these two actions are the intended
 * exits.
 */
package com.zenvarix.terminal.app.ui.dream;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.biz.base.FragmentBackHelper;
import com.biz.util.IntentBuilder;
import com.biz.util.RxUtil;
import com.zenvarix.terminal.app.MainActivity;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;
import com.zenvarix.terminal.app.ui.dream.event.CartEvent;

import org.greenrobot.eventbus.EventBus;

public class PayResultFragment extends BaseLiveDataFragment implements FragmentBackHelper {

    private Button btnSubmit;
    private TextView tvOrder;
    private TextView tvOrderType;
    private ImageView mIcon;

    private boolean payResult;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A missing extra defaults to false, which shows the failed, closed-order state.
        payResult = getIntent().getBooleanExtra("KEY_TAG", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pay_result, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(payResult ? "支付成功" : "支付失败");
        mToolbar.setNavigationIcon(null);

        tvOrderType = findViewById(R.id.tv_order_type);
        mIcon = findViewById(R.id.icon);
        tvOrder = findViewById(R.id.tv_order);
        btnSubmit = findViewById(R.id.btnSubmit);

        tvOrderType.setTextColor(getColor(payResult ? R.color.base_color : R.color.red_light));
        tvOrderType.setText(payResult ? "订单支付成功" : "订单已关闭");
        mIcon.setImageDrawable(payResult ? getResources().getDrawable(R.drawable.ic_order_finsh) : getResources().getDrawable(R.drawable.ic_order_failure));
        //订单列表
        bindUi(RxUtil.click(tvOrder), view1 ->
                IntentBuilder.Builder(
                ).startParentActivity(getActivity(), DreamOrderFeagment.class));

        // Posts CartEvent(true) before starting MainActivity with key_to_dream set and finishing
        // the current activity.
        bindUi(RxUtil.click(btnSubmit), aVoid -> {
            EventBus.getDefault().post(new CartEvent(true));
            IntentBuilder.Builder(getActivity(), MainActivity.class)
                    .putExtra("key_to_dream", true)
                    .startActivity().finish(getActivity());
        });
    }

    @Override
    public boolean onBackPressed() {
        // Reports every back press as handled, matching the removed navigation icon.
        return true;
    }
}
