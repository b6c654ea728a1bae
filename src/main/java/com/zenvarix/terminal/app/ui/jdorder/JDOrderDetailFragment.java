/*
 * Builds an order detail screen with an address block, a product list and an order info card whose
 * last row opens the logistics screen. onAttach binds OrderViewModel. onViewCreated first creates
 * the info rows, then finds the address views and hides the edit icon and the default tag. After
 * that it attaches a CommonAdapter of ShopCartEntity to the RecyclerView and finally registers the
 * click on the logistics row. That order is required: setListener reads mLogisticStateView, which
 * only initOrderInfoView assigns.
 */
package com.zenvarix.terminal.app.ui.jdorder;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biz.util.IntentBuilder;
import com.biz.util.RxUtil;
import com.biz.util.Utils;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.CommonAdapter;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;
import com.zenvarix.terminal.app.ui.dream.entity.ShopCartEntity;
import com.zenvarix.terminal.app.ui.group.viewholder.TextTwoViewHolder;
import com.zenvarix.terminal.app.ui.jdorder.viewmodel.OrderViewModel;
import com.zenvarix.terminal.app.ui.terminal.viewholder.OneTextTipViewHolder;

public class JDOrderDetailFragment extends BaseLiveDataFragment<OrderViewModel> {

    private RecyclerView mRecyclerView;
    /**
     * Binds item_jd_order_detail_layout rows. Its binder lambda receives a helper and one
     * ShopCartEntity for each row.
     */
    private CommonAdapter<ShopCartEntity> mAdapter;

    private TextView mTvName;
    private TextView mTvPhone;
    private TextView mTvAddr;
    private TextView mTvDefault;
    private ImageView mIvEdited;
    private LinearLayout mLlOrderInfoLayout;
    /**
     * The clickable title row at the bottom of the info card. It is created in initOrderInfoView
     * and read by setListener.
     */
    private OneTextTipViewHolder mLogisticStateView;

    public JDOrderDetailFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(OrderViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_jd_order_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.text_order_detail);

        mLlOrderInfoLayout = findViewById(R.id.ll_order_info);

        // builds mLogisticStateView, which setListener() needs
        initOrderInfoView();

        mTvName = findViewById(R.id.tv_name);
        mTvPhone = findViewById(R.id.tv_phone);
        mTvAddr = findViewById(R.id.tv_address);
        mTvDefault = findViewById(R.id.tv_default);
        mIvEdited = findViewById(R.id.iv_edited);
        // INVISIBLE, unlike GONE, keeps the space these views take in the layout, so the name and
        // address views do not shift position.
        mIvEdited.setVisibility(View.INVISIBLE);
        mTvDefault.setVisibility(View.INVISIBLE);
        mRecyclerView = findViewById(R.id.recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new CommonAdapter<>(R.layout.item_jd_order_detail_layout, ((helper, item) -> {

        }));

        mRecyclerView.setAdapter(mAdapter);

        setListener();
    }

    /**
     * Appends five label/value rows in a fixed order: platform order number, registration time,
     * external order number, order status and tracking number. Each value is right-aligned in
     * color 333333 with 10dp side and top margins and no bottom margin, so the rows stack 10dp
     * apart. A 1dp grey divider follows, then the title row, whose right compound drawable is an
     * arrow.
     */
    private void initOrderInfoView() {
        TextTwoViewHolder.createView(mLlOrderInfoLayout, "平台单号：", "")
                .setGravity(R.id.textView2, Gravity.RIGHT)
                .setTextColor(R.id.textView2, getColor(R.color.color_333333))
                .setMarginsWithDP(10, 10, 10, 0);
        TextTwoViewHolder.createView(mLlOrderInfoLayout, "登记时间：", "")
                .setGravity(R.id.textView2, Gravity.RIGHT)
                .setTextColor(R.id.textView2, getColor(R.color.color_333333))
                .setMarginsWithDP(10, 10, 10, 0);

        TextTwoViewHolder.createView(mLlOrderInfoLayout, "京东单号：", "")
                .setGravity(R.id.textView2, Gravity.RIGHT)
                .setTextColor(R.id.textView2, getColor(R.color.color_333333))
                .setMarginsWithDP(10, 10, 10, 0);

        TextTwoViewHolder.createView(mLlOrderInfoLayout, "订单状态：", "")
                .setGravity(R.id.textView2, Gravity.RIGHT)
                .setTextColor(R.id.textView2, getColor(R.color.color_333333))
                .setMarginsWithDP(10, 10, 10, 0);

        TextTwoViewHolder.createView(mLlOrderInfoLayout, "物流单号：", "")
                .setGravity(R.id.textView2, Gravity.RIGHT)
                .setTextColor(R.id.textView2, getColor(R.color.color_333333))
                .setMarginsWithDP(10, 10, 10, 0);

        mLlOrderInfoLayout.addView(createLineView(10, 10, 10, 10));

        mLogisticStateView = OneTextTipViewHolder.createTitleView(mLlOrderInfoLayout)
                .setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL)
                .setTextColor(getColor(R.color.color_333333))
                .setMarginsWithDP(10, 10, 10, 10)
                .setTextViewDrawble(null, null, getResources().getDrawable(R.drawable.selector_right_arrow, null), null);
    }

    /**
     * Builds a full-width divider whose 1dp height is converted to pixels by Utils.dip2px. The
     * four arguments are margins in dp, applied through Utils.setMarginsWithDP.
     */
    private View createLineView(float l, float t, float r, float b) {
        View view = new View(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dip2px(1));
        view.setLayoutParams(params);
        view.setBackgroundColor(getColor(R.color.color_999999));

        Utils.setMarginsWithDP(view, l, t, r, b);

        return view;
    }

    private void setListener() {
        // The click subscription is registered through bindUi. It starts JDLogisticFragment in a
        // parent activity, and the string put under KEY_ORDER_NO is exactly what that fragment
        // reads in onAttach and sends as its track request.
        bindUi(RxUtil.click(mLogisticStateView.itemView), o -> {
            IntentBuilder.Builder()
                    .putExtra("KEY_ORDER_NO", "")
                    .startParentActivity(getBaseActivity(), JDLogisticFragment.class);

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
