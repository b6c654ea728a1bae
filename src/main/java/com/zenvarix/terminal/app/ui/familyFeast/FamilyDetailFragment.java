/*
 * Shows the scan detail of one feast order: a product header and two lists of scanned codes, one
 * for shipments and one for returns. onAttach reads the order number, product code and name from
 * the launching intent, and onViewCreated binds the views, builds both lists, requests the order
 * detail from the view model and starts a location fix. The observer on the view model's order
 * detail splits the returned sale entries by operate status into the two adapters. The location
 * callback gives its coordinates to the same view model, and the toolbar's right button posts a
 * scan event and closes the screen.
 */
package com.zenvarix.terminal.app.ui.familyFeast;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.biz.base.FragmentBackHelper;
import com.biz.util.Lists;
import com.biz.util.RxUtil;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.CommonAdapter;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;
import com.zenvarix.terminal.app.ui.familyFeast.entity.FeastSaleEntity;
import com.zenvarix.terminal.app.ui.familyFeast.event.FamilyFeastScancodeEvent;
import com.zenvarix.terminal.app.ui.familyFeast.viewmodel.FeastScancodeViewModel;
import com.zenvarix.terminal.app.ui.holder.EmptyViewHolder;
import com.zenvarix.terminal.app.util.GlideUtils;
import com.zenvarix.terminal.app.util.LocationHelper;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

//亲情盛宴扫码详情界面
public class FamilyDetailFragment extends BaseLiveDataFragment<FeastScancodeViewModel> implements FragmentBackHelper {

    private TextView mTvProductName;
    private TextView mTvProductNoContent;
    private RecyclerView mRecyclerView;
    private RecyclerView mRecyclerViewRefund;
    private ImageView mIvSelect;
    private ImageView mIvProductPhoto;
    private TextView mTvExportCount;
    private TextView mTvRefundCount;
    private CommonAdapter<FeastSaleEntity> mFeastSaleAdapter;
    private CommonAdapter<FeastSaleEntity> mFeastRefundAdapter;
    private String mOrderNo;
    private String mProductCode;
    private String mProductName;
    private boolean mSelected = false;
    private LocationHelper mLocationHelper;
    private int mType;
    private final int SCANCODE_EXPORT = 1;//出货扫码
    private final int REFUNDS_IMPORT = 2;//退货扫码


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The view model must exist before onViewCreated reaches initData, which calls it and
        // observes it, so it is created here in onAttach.
        initViewModel(FeastScancodeViewModel.class, getClass().getName());
        mType = getIntent().getIntExtra("KEY", -1);
        // The order number is the only key for the detail request; the product code and name only
        // fill the header until the server detail replaces them.
        mOrderNo = getIntent().getStringExtra("KEY_ORDER_NO");
        mProductCode = getIntent().getStringExtra("KEY1");
        mProductName = getIntent().getStringExtra("KEY2");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_family_feast_detail_layout, container, false);
    }

    @Override
    protected void onToolbarRightClicked() {
        // The event is posted before finish so subscribers hear it while this screen closes.
        EventBus.getDefault().post(new FamilyFeastScancodeEvent());
        finish();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("扫码详情");
        setToolbarRightText("继续扫码");
        mTvProductName = findViewById(R.id.tv_product_name);
        mTvProductNoContent = findViewById(R.id.tv_product_no_content);
        mRecyclerView = findViewById(R.id.recyclerView);
        mRecyclerViewRefund = findViewById(R.id.recyclerView_refund);
        mIvSelect = findViewById(R.id.iv_select);
        // The selection icon is hidden, but the click toggle that setListener attaches to it stays
        // wired.
        mIvSelect.setVisibility(View.GONE);
        mIvProductPhoto = findViewById(R.id.iv_product_photo);
        mTvExportCount = findViewById(R.id.tv_export_count);
        mTvRefundCount = findViewById(R.id.tv_refund_count);
        // Order matters: initView needs the views found above, and initData needs the adapters
        // that initView creates because its observer writes into them.
        initView(view);
        initData();
        initLocation();
        setListener();
    }

    private void initView(View view) {
        mTvProductName.setText(mProductName);
        mTvProductNoContent.setText(mProductCode);
        initExportInfoNew();
        initRefundInfoNew();
    }

    private void initExportInfo() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        mFeastSaleAdapter = new CommonAdapter<FeastSaleEntity>(R.layout.item_family_feast_sg_scancode_detail, (helper, item) -> {
            helper.setText(R.id.tv_box_code, item.getBoxCode())
                    .setGone(R.id.iv_delete, false);
        });
        mRecyclerView.setAdapter(mFeastSaleAdapter);
        mFeastSaleAdapter.setEmptyView(EmptyViewHolder.createEmptyView(getBaseActivity(), mRecyclerView, "暂无出货数据"));
    }

    private void initRefundInfo() {
        mRecyclerViewRefund.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        mFeastRefundAdapter = new CommonAdapter<FeastSaleEntity>(R.layout.item_family_feast_sg_scancode_detail, (helper, item) -> {
            helper.setText(R.id.tv_box_code, item.getBoxCode())
                    .setGone(R.id.iv_delete, false);
        });
        mRecyclerViewRefund.setAdapter(mFeastRefundAdapter);
        mFeastRefundAdapter.setEmptyView(EmptyViewHolder.createEmptyView(getBaseActivity(), mRecyclerViewRefund, "暂无退货数据"));
    }

    private void initExportInfoNew() {
        CommonAdapter<FeastSaleEntity> adapter = createExportOrRefundAdapter();
        mFeastSaleAdapter = adapter;
        createExportOrRefundRecyclerView(mRecyclerView, adapter, "暂无出货数据");
    }

    private void initRefundInfoNew() {
        CommonAdapter<FeastSaleEntity> adapter = createExportOrRefundAdapter();
        mFeastRefundAdapter = adapter;
        createExportOrRefundRecyclerView(mRecyclerViewRefund, adapter, "暂无退货数据");
    }

    /**
     * Sets up one list with a vertical linear layout, a 1 px divider in the divider colour, and an
     * empty view that shows the given hint while the adapter has no rows.
     */
    private void createExportOrRefundRecyclerView(RecyclerView recyclerView, CommonAdapter<FeastSaleEntity> adapter, String noDataTips) {
        recyclerView.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .colorResId(R.color.color_divider)
                .size(1)
                .build());
        adapter.setEmptyView(EmptyViewHolder.createEmptyView(getBaseActivity(), recyclerView, noDataTips));
    }

    /**
     * Each call returns a new adapter, so the export and refund lists never share one. In each row
     * the outbound code is the box code when the code type is "1" and the case code for any other
     * type. The owning box column always shows the box code, and the delete icon is always hidden.
     */
    private CommonAdapter<FeastSaleEntity> createExportOrRefundAdapter() {
        return new CommonAdapter<>(R.layout.item_family_feast_with_box_and_case_scancode_detail, (helper, item) -> {
            helper.setText(R.id.tv_code_type, "扫码类型：")
                    .setText(R.id.tv_code_type_content, item.getCodeTypeDsc())
                    .setText(R.id.tv_out_code, "出库条码：")
                    .setText(R.id.tv_out_code_content, item.getCodeType().equalsIgnoreCase("1") ? item.getBoxCode() : item.getCaseCode())
                    .setText(R.id.tv_belong_code, "所属箱码：")
                    .setText(R.id.tv_belong_code_content, item.getBoxCode())
                    .setText(R.id.tv_check_supply_code, "是否督查补码：")
                    .setText(R.id.tv_check_supply_code_content, item.getSupplyScanDsc())
                    .setGone(R.id.iv_delete, false);
        });
    }

    private void initData() {
        setProgressVisible(true);
        // Only the order number drives the request. The result comes back through
        // feastOrderDetail, and LiveData hands its latest value to a new observer, so registering
        // the observer after this call still delivers the result.
        mViewModel.findFamilyFeastDetail(mOrderNo, -1);
        mViewModel.feastOrderDetail.observe(this, resultItems -> {
            setProgressVisible(false);
            // A null result or an empty sale list falls to the else branch, which sets both counts
            // to zero and gives both adapters null data.
            if (resultItems != null && !Lists.isEmpty(resultItems.getFeastSaleList())) {
                mTvProductName.setText(resultItems.getProductName());
                mTvProductNoContent.setText(resultItems.getProductCode());
                GlideUtils.getInstance().displayImage(getBaseActivity(), resultItems.getPicUrl(), mIvProductPhoto);

                List<FeastSaleEntity> exportDataList = Lists.newArrayList();
                List<FeastSaleEntity> refundDataList = Lists.newArrayList();
                for (FeastSaleEntity feastSaleEntity : resultItems.getFeastSaleList()) {
                    // Status 1 means shipped and status 0 means returned, and an entry with any
                    // other status goes into neither list. For example, statuses [1, 0, 1, 2] give
                    // two export rows and one refund row, and the entry with status 2 is not
                    // shown.
                    if (feastSaleEntity.getOperateStatus() == 1) {
                        exportDataList.add(feastSaleEntity);
                    } else if (feastSaleEntity.getOperateStatus() == 0) {
                        refundDataList.add(feastSaleEntity);
                    }
                }
                mFeastSaleAdapter.setNewData(exportDataList);
                mTvExportCount.setText("出货：" + exportDataList.size() + "箱");
                mTvExportCount.setText(resultItems.getExportDsc());
                mFeastSaleAdapter.notifyDataSetChanged();

                mFeastRefundAdapter.setNewData(refundDataList);
                mTvRefundCount.setText("退货：" + refundDataList.size() + "箱");
                mTvRefundCount.setText(resultItems.getReturnDsc());
                mFeastSaleAdapter.notifyDataSetChanged();
            } else {
                mTvRefundCount.setText("退货：0箱");
                mTvExportCount.setText("出货：0箱");
                mFeastSaleAdapter.setNewData(null);
                mFeastSaleAdapter.notifyDataSetChanged();
                mFeastRefundAdapter.setNewData(null);
                mFeastRefundAdapter.notifyDataSetChanged();
            }
        });
    }

    private void initLocation() {
        // The fix arrives in this callback. Coordinates are stored as strings by concatenation, so
        // 31.2 becomes "31.2". Stopping the helper inside the callback keeps only the first fix.
        mLocationHelper = new LocationHelper(getActivity(), location -> {
            mViewModel.setLatitude(location.getLatitude() + "");
            mViewModel.setLongitude(location.getLongitude() + "");
            mLocationHelper.stop();
        });
        mLocationHelper.start();
    }

    private void setListener() {
        bindUi(RxUtil.click(mIvSelect), o -> {
            // Flips the flag and swaps the icon between its chosen and unchosen drawables to
            // match.
            mSelected = !mSelected;
            mIvSelect.setImageDrawable(mSelected ? getResources().getDrawable(R.drawable.ic_choosed_24dp, null) : getResources().getDrawable(R.drawable.ic_un_choose_24dp, null));
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // The helper is null if the view is torn down before initLocation runs. Stopping it here
        // ends updates when no fix has arrived yet.
        if (mLocationHelper != null) {
            mLocationHelper.stop();
        }
        super.onDestroyView();
    }

    @Override
    public boolean onBackPressed() {
        // Returning true marks the back press as handled, so this fragment closes itself instead
        // of the default back handling running.
        finish();
        return true;
    }
}
