/*
 * Shows the outcome of one submitted scan batch. The submit id from the host intent drives a
 * detail request through the view model, and the view model's getScanDetail LiveData then fills
 * the summary counts and the record list. request() shows the progress indicator and asks for the
 * detail; the observer hides the indicator, closes the screen on a null result and hands the
 * detail rows to the adapter. Pull-to-refresh repeats request(), and each row that has rights
 * builds its value chips by hand through addView. The toolbar's right icon opens the help screen.
 */
package com.zenvarix.terminal.app.ui.scancode.mzt;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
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
import com.zenvarix.terminal.app.ui.scancode.HelperFragment;
import com.zenvarix.terminal.app.ui.scancode.mzt.model.InputScanCodeViewModel;
import com.zenvarix.terminal.app.ui.scancode.mzt.model.SubmitCodeEntity;
import com.zenvarix.terminal.app.ui.widget.recyclerview.SuperRefreshManager;

import java.util.List;

public class SubmitScanDetaileFragment extends BaseLiveDataFragment<InputScanCodeViewModel> {

    private TextView tvName;
    private TextView tvTotalNum;
    private TextView tvLegalNum;
    private TextView tvRight;
    private TextView tvStock;
    private TextView tvStockNum;

    private TextView tvAutumn;

    private TextView tvAutumnNum;

    private TextView tvExtNum;

    private CommonAdapter<SubmitCodeEntity.DetailVosBean> mAdapter;
    private SuperRefreshManager mSuperRefreshManager;


    private String submitId;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Must run before onViewCreated, which uses mViewModel straight away.
        initViewModel(InputScanCodeViewModel.class, getClass().getName());
        // The submit id is read from the host activity's intent extra "KEY" here, so it is set
        // before request() runs in onViewCreated; a missing extra is passed on as null to
        // queryScanDetail.
        submitId = getIntent().getStringExtra("KEY");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_submit_detaile, container, false);
    }

    @Override
    protected void onToolbarRightClicked() {
        IntentBuilder.Builder().startParentActivity(getActivity(), HelperFragment.class);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("本次扫码结果");
        setToolbarRightImageRes(R.drawable.ic_question_white);
        tvTotalNum = findViewById(R.id.textView1);
        tvLegalNum = findViewById(R.id.textView2);
        tvRight = findViewById(R.id.textView4);
        tvAutumn = findViewById(R.id.tv_activity_title1);
        tvAutumnNum = findViewById(R.id.tv_activity_content1);
        tvStock = findViewById(R.id.tv_activity_title2);
        tvStockNum = findViewById(R.id.tv_activity_content2);

        // Requesting before the observer below is added still works, because LiveData hands its
        // latest value to a newly added observer once the fragment is started.
        request();


        mSuperRefreshManager = new SuperRefreshManager(true);
        mSuperRefreshManager.init(view);
        mSuperRefreshManager.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new CommonAdapter<>(R.layout.item_scan_record_list, (helper, item) -> {

            // linearLayout1 gets false on every row, while the constraintLayout's visibility
            // follows the item's rights flag.
            helper.setGone(R.id.constraintLayout, item.isRights())
                    .setGone(R.id.linearLayout1, false)
                    .setText(R.id.tv_product_name, item.getProductName())
                    .setText(R.id.tv_product_num, item.getProductNum())
                    .setText(R.id.tv_date, item.getScanDateStr())
                    .setText(R.id.tv_code, item.getBoxCode())
                    .setText(R.id.tv_name, item.getFullName());
            // Recycled row holders keep the chips of the item they showed before, so the container
            // is emptied first; then one chip is added per value, labelled with the code and name
            // joined with no separator.
            if (item.isRights()) {
                LinearLayout tvRights = ((LinearLayout) helper.getView(R.id.ll_storage));
                tvRights.removeAllViews();
                List<SubmitCodeEntity.DetailVosBean.CodeValueBean> valueList = item.getRightsShowValue();
                for (SubmitCodeEntity.DetailVosBean.CodeValueBean value : valueList) {
                    addView(tvRights, value.getCode() + value.getName());
                }
            }

            // Html.fromHtml(String, int) exists only from API 24, so older devices use the
            // single-argument form; both render the markup in the storage type description.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                helper.setText(R.id.tv_storage_type, Html.fromHtml(item.getStorageTypeDesc(), Html.FROM_HTML_MODE_COMPACT));
            } else {
                helper.setText(R.id.tv_storage_type, Html.fromHtml(item.getStorageTypeDesc()));
            }

        });

        mAdapter.setEmptyView(EmptyViewHolder.createEmptyView(getActivity(), mSuperRefreshManager.getRecyclerView()));
        mSuperRefreshManager.setAdapter(mAdapter);

        mViewModel.getScanDetail.observe(this, entity -> {
            setProgressVisible(false);
            // A null detail closes the screen; a failed response never reaches this observer,
            // because the view model calls sendError instead of posting.
            if (entity == null) {
                finish();
                return;
            }


            // The activity and stock labels are hidden on every update, even though their counts
            // are still written.
            tvAutumn.setVisibility(View.GONE);
            tvAutumnNum.setVisibility(View.GONE);
            tvAutumnNum.setText(entity.getActivityNum() + "");
            tvStock.setVisibility(View.GONE);
            tvStockNum.setVisibility(View.GONE);
            tvStockNum.setText(entity.getStockNum() + "");

            tvTotalNum.setText(entity.getTotalNum() + "");
            tvRight.setText(entity.getRightsNum() + "");
            tvLegalNum.setText(entity.getLegalNum() + "");


            // setNewData replaces the rows shown, so a refresh swaps the list rather than
            // appending to it.
            mAdapter.setNewData(entity.getDetailVos());
        });

        // The refresh indicator is stopped as soon as the request is issued, not when the data
        // arrives; the progress indicator shown by request() covers the wait.
        mSuperRefreshManager.setOnRefreshListener(refreshlayout -> {
            request();
            refreshlayout.finishRefresh();
        });

    }


    private void request() {
        setProgressVisible(true);
        mViewModel.queryScanDetail(submitId);
    }

    /**
     * Inserts a 1dp by 25dp grey divider before every chip except the first, so three values give
     * chip, divider, chip, divider, chip: five children. Each chip has weight 1, so the chips
     * share the container's space, and it gets 10dp padding on every side but the bottom.
     */
    private void addView(ViewGroup container, String batchCode) {
        if (container.getChildCount() >= 1) {
            // 添加分割线
            View view = new View(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Utils.dip2px(1), Utils.dip2px(25));
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            layoutParams.topMargin = Utils.dip2px(6);
            view.setBackgroundColor(Color.parseColor("#FFD2D2D2"));
            view.setLayoutParams(layoutParams);
            container.addView(view);
        }
        TextView tv = new TextView(getContext());
        tv.setBackgroundColor(getColor(R.color.white));
        tv.setTextSize(12);
        tv.setTextColor(getColor(R.color.colorPrimary));
        tv.setText(batchCode);
        tv.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT
                , ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1f;
        tv.setLayoutParams(layoutParams);
        int padding = Utils.dip2px(10);
        tv.setPadding(padding, padding, padding, 0);
        container.addView(tv);
    }


}
