/*
 * Shows the orders that were just created in a list that uses OrderAdapter in its order-created
 * mode. The orders come as a parcelable list from the host activity's intent under "KEY_LIST".
 * onAttach prepares that list before onViewCreated builds the adapter from it. The confirm button
 * returns to MainActivity with KEY_TO_MAIN set and finishes this activity, and each row's right
 * button opens the order detail for that row's id.
 */
package com.zenvarix.terminal.app.ui.mine.order;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.base.BaseFragment;
import com.biz.util.IntentBuilder;
import com.biz.util.RxUtil;
import com.zenvarix.terminal.app.MainActivity;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.model.entity.OrderDetailInfo;
import com.zenvarix.terminal.app.ui.widget.XRecyclerView;

import java.util.ArrayList;

/**
 * 订单生成成功界面
 */
public class GenerateOrderFragment extends BaseFragment {

    /**
     * Boolean extra added to the MainActivity intent when the user leaves this screen through the
     * confirm button.
     */
    public static final String KEY_TO_MAIN = "key_to_main";

    private TextView btnBack;
    private XRecyclerView mXRecyclerView;
    private ArrayList<OrderDetailInfo> orderList;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        orderList = getActivity().getIntent().getParcelableArrayListExtra("KEY_LIST");
        // OrderAdapter reads each order's items list, so the orderItems received through the
        // intent are copied into items before any row is bound.
        for (OrderDetailInfo orderDetailInfo : orderList) {
            orderDetailInfo.items = orderDetailInfo.orderItems;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order_generate_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.text_create_order);

        btnBack = findViewById(R.id.btn_ok);
        mXRecyclerView = findViewById(R.id.list);

        mXRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // 110 equals OrderAdapter.TYPE_ORDER_COMPLETE: the left button is hidden, the count block
        // is removed and the right button tags itself with the order id.
        OrderAdapter adapter = new OrderAdapter(orderList, 110);
        mXRecyclerView.setAdapter(adapter);
        bindUi(RxUtil.click(btnBack), o -> IntentBuilder.Builder(getActivity(), MainActivity.class).putExtra(KEY_TO_MAIN, true).startActivity().finish(getActivity()));
        // In that mode the tag holds the order id as a Long, which the cast unboxes.
        adapter.setBtnRightClickListener(v -> IntentBuilder.Builder().putExtra("KEY_ID", (long) v.getTag()).startParentActivity(getActivity(), OrderDetailFragment.class));
    }
}
