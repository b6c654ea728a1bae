/*
 * Shows the outcome of one scan submission: the submission id comes from the host intent, the view
 * model is asked for its detail, and the result fills summary counters and a list of scanned
 * boxes. onViewCreated binds the header views first, then sends the request, then builds the
 * adapter and registers the result observer. That order matters because the observer writes into
 * the views bound by initView. Pull-to-refresh repeats the same request. Each list row that has
 * rights gets a strip of reward labels built by addView.
 */
package com.zenvarix.terminal.app.ui.scancode;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biz.util.IntentBuilder;
import com.biz.util.Utils;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.CommonAdapter;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;
import com.zenvarix.terminal.app.ui.holder.EmptyViewHolder;
import com.zenvarix.terminal.app.ui.scancode.model.InputScanCodeViewModel;
import com.zenvarix.terminal.app.ui.scancode.model.SubmitCodeEntity;
import com.zenvarix.terminal.app.ui.widget.recyclerview.SuperRefreshManager;

public class SubmitScanDetaileFragment extends BaseLiveDataFragment<InputScanCodeViewModel> {

    private TextView tvAutumn;
    private TextView tvAutumnNum;
    private TextView tvStock;
    private TextView tvStockNum;
    private TextView tvTotalNum;
    private TextView tvLegalNum;
    private TextView tvExtNum;
    private TextView tvName;

    /**
     * Read from the host intent's "KEY" extra and passed unchanged to every query; it is null when
     * the extra is absent.
     */
    private String submitId;
    private TextView tvRight;

    private CommonAdapter<SubmitCodeEntity.DetailVosBean> mAdapter;
    private SuperRefreshManager mSuperRefreshManager;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The view model is set up in onAttach so mViewModel exists before onViewCreated calls
        // request().
        initViewModel(InputScanCodeViewModel.class, getClass().getName());
        submitId = getIntent().getStringExtra("KEY");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_submit_detaile, container, false);
    }

    @Override
    protected void onToolbarRightClicked() {
        //帮助中心
        IntentBuilder.Builder().startParentActivity(getActivity(), HelperFragment.class);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("本次扫码结果");
        setToolbarRightImageRes(R.drawable.ic_question_white);
        initView();
        request();
        initAdapter(view);

    }


    private void initAdapter(View view) {
        mSuperRefreshManager = new SuperRefreshManager(true);
        mSuperRefreshManager.init(view);
        mSuperRefreshManager.setLayoutManager(new LinearLayoutManager(getActivity()));
        //item layout 中的 加载字段要控制
        mAdapter = new CommonAdapter<>(R.layout.item_scan_record_list, (helper, item) -> {
            // The visibility of constraintLayout follows isRights, and linearLayout1 receives
            // false for every row regardless of data.
            helper.setGone(R.id.constraintLayout, item.isRights())
                    .setGone(R.id.linearLayout1, false)
                    .setText(R.id.tv_product_name, item.getProductName())
                    .setText(R.id.tv_product_num, item.getProductNum())
                    .setText(R.id.tv_date, item.getScanDateStr())
                    .setText(R.id.tv_code, item.getBoxCode())
                    .setText(R.id.tv_name, item.getFullName());

            if (item.isRights()) {
                LinearLayout ll_storage = helper.getView(R.id.ll_storage);
                // Rows are recycled, so old labels are cleared before rebuilding; without this
                // each rebind would append duplicates.
                ll_storage.removeAllViews();
                // Only non-empty values become labels. For example, a storage amount and a
                // discount with an empty integral give two labels and one divider between them.
                if (!TextUtils.isEmpty(item.getStorageAmount())) {
                    addView(ll_storage, "红包:" + item.getStorageAmount());
                }
                if (!TextUtils.isEmpty(item.getIntegral())) {
                    addView(ll_storage, "积分:" + item.getIntegral());
                }
                if (!TextUtils.isEmpty(item.getDiscount())) {
                    addView(ll_storage, "折扣:" + item.getDiscount());
                }
            }

            // The single-argument Html.fromHtml is deprecated from API 24 (N), so the flagged
            // overload is used there and the old one below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                helper.setText(R.id.tv_storage_type, Html.fromHtml(item.getStorageTypeDesc(), Html.FROM_HTML_MODE_COMPACT));
            } else {
                helper.setText(R.id.tv_storage_type, Html.fromHtml(item.getStorageTypeDesc()));
            }
        });

        mAdapter.setEmptyView(EmptyViewHolder.createEmptyView(getActivity(), mSuperRefreshManager.getRecyclerView()));
        mSuperRefreshManager.setAdapter(mAdapter);

        // The result is delivered here rather than returned by request(). A null result closes the
        // screen instead of showing empty counters.
        mViewModel.getScanDetail.observe(this, result -> {
            setProgressVisible(false);
            if (result == null) {
                finish();
                return;
            }
            // The activity and stock rows are hidden, yet their values are still written below, so
            // showing the views again is enough to display them.
            tvAutumn.setVisibility(View.GONE);
            tvAutumnNum.setVisibility(View.GONE);

            // Appending an empty string turns the value into text; a plain int passed to setText
            // would be taken as a string resource id instead.
            tvAutumnNum.setText(result.getActivityNum() + "");

            tvStock.setVisibility(View.GONE);
            tvStockNum.setVisibility(View.GONE);

            tvStockNum.setText(result.getStockNum() + "");

            tvTotalNum.setText(result.getTotalNum() + "");

            tvRight.setText(result.getRightsNum() + "");

            tvLegalNum.setText(result.getLegalNum() + "");

            tvExtNum.setText(result.getExceptionNum() + "");

            // The header name comes from the first detail entry; with a null or empty list tvName
            // keeps its previous text.
            if (result.getDetailVos() != null && !result.getDetailVos().isEmpty()) {
                tvName.setText(result.getDetailVos().get(0).getFullName());
            }

            mAdapter.setNewData(result.getDetailVos());
        });

        // The refresh animation is ended immediately rather than on response; the progress
        // indicator from request() covers the wait.
        mSuperRefreshManager.setOnRefreshListener(refreshlayout -> {
            request();
            refreshlayout.finishRefresh();
        });
    }

    private void request() {
        // Shown here and hidden by the observer when a result arrives.
        setProgressVisible(true);
        mViewModel.queryScanDetail(submitId);
    }

    private void initView() {
        tvTotalNum = findViewById(R.id.textView1);
        tvLegalNum = findViewById(R.id.textView2);
        tvExtNum = findViewById(R.id.textView3);
        tvName = findViewById(R.id.tv_name);
        tvRight = findViewById(R.id.textView4);

        tvAutumn = findViewById(R.id.tv_activity_title1);
        tvAutumnNum = findViewById(R.id.tv_activity_content1);
        tvStock = findViewById(R.id.tv_activity_title2);
        tvStockNum = findViewById(R.id.tv_activity_content2);

    }

    private void addView(ViewGroup viewGroup, String content) {
        // A divider is added only when the container already has a child, so n labels get n−1
        // separators.
        if (viewGroup.getChildCount() >= 1) {
            View view = new View(getContext());

            // The divider is 1dp wide and 25dp tall, centred vertically with a 6dp top margin to
            // line up with the padded labels.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(Utils.dip2px(1), Utils.dip2px(25));

            params.gravity = Gravity.CENTER_VERTICAL;
            params.topMargin = Utils.dip2px(6);
            view.setBackgroundColor(Color.parseColor("#FFD2D2D2"));

            view.setLayoutParams(params);
            viewGroup.addView(view);
        }
        TextView textView = new TextView(getContext());

        textView.setBackgroundColor(getColor(R.color.white));
        textView.setTextSize(12);
        textView.setTextColor(getColor(R.color.colorPrimary));
        textView.setText(content);
        textView.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Weight 1 makes every label share the container's leftover space equally along its
        // orientation.
        params.weight = 1;
        textView.setLayoutParams(params);
        int padding_item = Utils.dip2px(10);
        // The bottom padding is 0, so only the top and sides get the 10dp spacing.
        textView.setPadding(padding_item, padding_item, padding_item, 0);
        viewGroup.addView(textView);
    }
}
