package com.zenvarix.terminal.app.ui.paycenter;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biz.base.BaseFragment;
import com.biz.util.IntentBuilder;
import com.biz.util.Utils;

/**
 * Shown after a sales order was saved for offline collection: the money is taken outside the app,
 * and the order can be looked up among all payment orders.
 */
public class OfflinePayResultFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(Color.WHITE);
        int padding = Utils.dip2px(24);
        root.setPadding(padding, Utils.dip2px(48), padding, padding);

        TextView title = new TextView(inflater.getContext());
        title.setText("订单已提交");
        title.setTextColor(Color.parseColor("#333333"));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        root.addView(title);

        TextView message = new TextView(inflater.getContext());
        message.setText("该订单为线下收款，请线下向客户收取货款");
        message.setTextColor(Color.parseColor("#999999"));
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        message.setPadding(0, Utils.dip2px(12), 0, Utils.dip2px(36));
        root.addView(message);

        Button orders = new Button(inflater.getContext());
        orders.setText("查看订单");
        orders.setOnClickListener(v -> {
            IntentBuilder.Builder()
                    .putExtra("KEY_TYPE", "")
                    .startParentActivity(getActivity(), MyOrdersFragment.class);
            finish();
        });
        root.addView(orders, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        Button done = new Button(inflater.getContext());
        done.setText("完成");
        done.setOnClickListener(v -> finish());
        root.addView(done, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("线下收款");
    }
}
