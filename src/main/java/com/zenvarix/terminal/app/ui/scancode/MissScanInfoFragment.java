/*
 * Shows one missed-scan application: the application code comes from the "KEY_KEY" extra,
 * GroupViewModel is asked for its details, and the LiveData result fills the header fields and a
 * list of boxes. Box rows show each box's status markup only when the application's actStatus is
 * 15 and show "待审核" otherwise; actStatus is stored before the rows are replaced, so the new rows
 * bind with the current value.
 */
package com.zenvarix.terminal.app.ui.scancode;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.base.BaseFragment;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.CommonAdapter;
import com.zenvarix.terminal.app.ui.group.entity.MissScanEntity;
import com.zenvarix.terminal.app.ui.group.model.GroupViewModel;
import com.zenvarix.terminal.app.ui.holder.EmptyViewHolder;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

public class MissScanInfoFragment extends BaseFragment {
    private GroupViewModel mViewModel;

    private String applyCode = "";

    private TextView tvCode, tvType, tvCustomerCode, tvCustomerName, tvFullName;
    private RecyclerView mRecyclerView;
    private CommonAdapter<MissScanEntity.VosBean> mAdapter;

    private int actStatus;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        applyCode = getIntent().getStringExtra("KEY_KEY");
        // The view model is created and registered in onAttach so it exists when onViewCreated
        // sends the request.
        initViewModel(mViewModel = new GroupViewModel(getActivity()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_miss_scan_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("漏扫产品审核流程");
        tvCode = findViewById(R.id.tv_apply_code);
        tvType = findViewById(R.id.tv_apply_type);
        tvCustomerCode = findViewById(R.id.tv_terminal_code);
        tvCustomerName = findViewById(R.id.tv_terminal_name);
        tvFullName = findViewById(R.id.tv_full_name);
        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext()).size(1).color(getColor(R.color.color_d2d2d2)).showLastDivider().build());

        setProgressVisible(true);
        // The request goes out before the observer below is registered; LiveData keeps its latest
        // value, so an early result is still delivered when observing starts.
        mViewModel.missScanDetail(applyCode);

        mAdapter = new CommonAdapter<>(R.layout.item_miss_scan_layout, (helper, item) -> {
            helper.setText(R.id.tv_box_code, item.boxCode)
                    .setText(R.id.tv_product_name, item.productName)
                    .setText(R.id.tv_type, actStatus == 15 ? Html.fromHtml(item.statusStr()) : "待审核");
        });
        mAdapter.setEmptyView(EmptyViewHolder.createEmptyView(getActivity(), mRecyclerView));
        mRecyclerView.setAdapter(mAdapter);

        mViewModel.getMissScanDetail.observe(this, entity -> {
            setProgressVisible(false);

            // Assigned before setNewData so the rows bound for this result see the application's
            // status.
            actStatus = entity.actStatus;

            tvCode.setText(entity.applyCode);
            tvType.setText(Html.fromHtml(entity.getStatusStr()));
            tvCustomerCode.setText(entity.customerCode);
            tvCustomerName.setText(entity.customerName);
            tvFullName.setText(entity.createName);

            mAdapter.setNewData(entity.vos);

        });


    }
}
