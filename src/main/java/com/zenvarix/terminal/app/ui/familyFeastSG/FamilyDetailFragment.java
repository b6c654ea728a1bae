/*
 * Shows a read-only scan summary for one order, split into a shipped list and a returned list.
 * onAttach creates the view model and reads the order number, product code and product name from
 * the launching intent. onViewCreated binds the views, sets up both lists, asks the view model for
 * the order's box codes, starts a location request and wires listeners, in that order. The fetched
 * codes are split by operate status into the two adapters, each with its own box count. The
 * toolbar's right button tells listeners to refresh and closes the screen.
 */
package com.zenvarix.terminal.app.ui.familyFeastSG;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.biz.base.FragmentBackHelper;
import com.biz.util.Lists;
import com.biz.util.RxUtil;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.CommonAdapter;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;
import com.zenvarix.terminal.app.ui.familyFeastSG.entity.BoxcodeEntity;
import com.zenvarix.terminal.app.ui.familyFeastSG.event.FamilyFeastScancodeEvent;
import com.zenvarix.terminal.app.ui.familyFeastSG.viewmodel.FeastScancodeViewModel;
import com.zenvarix.terminal.app.ui.holder.EmptyViewHolder;
import com.zenvarix.terminal.app.util.LocationHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FamilyDetailFragment extends BaseLiveDataFragment<FeastScancodeViewModel> implements FragmentBackHelper {

    private int mType;
    private String mOrderNo;
    private String mProductCode;
    private String mProductName;
    private RecyclerView mRecyclerView;
    private RecyclerView mRecyclerViewRefund;
    private CommonAdapter<BoxcodeEntity> mFeastSaleAdapter;
    private CommonAdapter<BoxcodeEntity> mFeastRefundAdapter;
    private TextView mTvProductName;
    private TextView mTvProductNoContent;
    private TextView mTvExportCount;
    private TextView mTvRefundCount;

    private ImageView mIvSelect, mIvProductPhoto;
    private boolean mSelected = false;

    private LocationHelper mLocationHelper;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The view model is keyed by this class's name, so each instance of this fragment resolves
        // the same keyed model.
        initViewModel(FeastScancodeViewModel.class, getClass().getName());

        // Falls back to -1 when the launching intent has no "KEY" extra.
        mType = getIntent().getIntExtra("KEY", -1);
        mOrderNo = getIntent().getStringExtra("KEY_ORDER_NO");
        mProductCode = getIntent().getStringExtra("KEY1");
        mProductName = getIntent().getStringExtra("KEY2");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_family_feast_sg_detail_layout, container, false);
    }

    @Override
    protected void onToolbarRightClicked() {
        // FamilyFeastQueryFragment subscribes to this event and reloads its list from page 1
        // before this screen closes.
        EventBus.getDefault().post(new FamilyFeastScancodeEvent());
        finish();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("扫码详情");
        setToolbarRightText("继续扫码");

        mTvProductName = findViewById(R.id.tv_product_name);
        mTvProductNoContent = findViewById(R.id.tv_product_no_content);
        mRecyclerView = findViewById(R.id.recyclerView);
        mRecyclerViewRefund = findViewById(R.id.recyclerView_refund);
        mIvSelect = findViewById(R.id.iv_select);
        // The select icon starts hidden, although setListener still attaches its click toggle.
        mIvSelect.setVisibility(View.GONE);
        mIvProductPhoto = findViewById(R.id.iv_product_photo);
        mTvExportCount = findViewById(R.id.tv_export_count);
        mTvRefundCount = findViewById(R.id.tv_refund_count);

        initView(view);
        initData();
        initLocation();
        setListener();
    }

    private void initView(View view) {
        mTvProductName.setText(mProductName);
        mTvProductNoContent.setText(mProductCode);

        initExportInfo();
        initRefundInfo();
    }

    private void initExportInfo(){
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        // Each row shows the box code and hides the delete icon, so neither list offers removal
        // here.
        mFeastSaleAdapter = new CommonAdapter<>(R.layout.item_family_feast_sg_scancode_detail,
                (helper, item) -> helper.setText(R.id.tv_box_code, item.getBoxCode())
                        .setGone(R.id.iv_delete, false));
        mRecyclerView.setAdapter(mFeastSaleAdapter);
        // The empty view appears whenever the adapter holds no rows, including after
        // setNewData(null).
        mFeastSaleAdapter.setEmptyView(EmptyViewHolder.createEmptyView(getBaseActivity(), mRecyclerView, "暂无出货数据"));
    }

    private void initRefundInfo(){
        mRecyclerViewRefund.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        mFeastRefundAdapter = new CommonAdapter<>(R.layout.item_family_feast_sg_scancode_detail,
                (helper, item) -> helper.setText(R.id.tv_box_code, item.getBoxCode())
                        .setGone(R.id.iv_delete, false));
        mRecyclerViewRefund.setAdapter(mFeastRefundAdapter);
        mFeastRefundAdapter.setEmptyView(EmptyViewHolder.createEmptyView(getBaseActivity(), mRecyclerViewRefund, "暂无退货数据"));
    }

    private void initData() {
        setProgressVisible(true);
        //查询获取箱码
        mViewModel.getHavedScanBoxCode(mOrderNo, listData -> {
            setProgressVisible(false);
            // On a null or empty result, both lists are cleared and both counters are set to zero,
            // so stale rows from an earlier load do not remain.
            if (Lists.isEmpty(listData)) {
                mTvRefundCount.setText("退货：0箱");
                mTvExportCount.setText("出货：0箱");
                mFeastSaleAdapter.setNewData(null);
                mFeastSaleAdapter.notifyDataSetChanged();
                mFeastRefundAdapter.setNewData(null);
                mFeastRefundAdapter.notifyDataSetChanged();

                return;
            }

            List<BoxcodeEntity> exportDataList = Lists.newArrayList();
            List<BoxcodeEntity> refundDataList = Lists.newArrayList();
            for (BoxcodeEntity entity : listData) {
                // Status 1 goes to the shipped list and status 2 to the returned list; any other
                // status is dropped. For example, statuses 1, 2, 0 give one shipped box, one
                // returned box, and a third box that appears in neither list.
                if (entity.getOperateStatus() == 1) {
                    exportDataList.add(entity);
                } else if (entity.getOperateStatus() == 2) {
                    refundDataList.add(entity);
                }
            }

            //出货
            mFeastSaleAdapter.setNewData(exportDataList);
            // The count shown is the size of the filtered list, not of the full server result.
            mTvExportCount.setText("出货：" + exportDataList.size() + "箱");
            mFeastSaleAdapter.notifyDataSetChanged();
            //退货
            mFeastRefundAdapter.setNewData(refundDataList);
            mTvRefundCount.setText("退货：" + refundDataList.size() + "箱");
            mFeastRefundAdapter.notifyDataSetChanged();
        });
    }

    private void initLocation() {
        // The coordinates are stored in the view model as strings by concatenating them with an
        // empty string. The helper stops after the first fix, so the coordinates are written only
        // once.
        mLocationHelper = new LocationHelper(getActivity(), (BDLocation location) -> {
            mViewModel.setLatitude(location.getLatitude() + "");
            mViewModel.setLongitude(location.getLongitude() + "");
            mLocationHelper.stop();
        });
        mLocationHelper.start();
    }

    private void setListener() {
        bindUi(RxUtil.click(mIvSelect), o -> {
            mSelected = !mSelected;
            mIvSelect.setImageDrawable(mSelected ? getResources().getDrawable(R.drawable.ic_choosed_24dp, null) :
                    getResources().getDrawable(R.drawable.ic_un_choose_24dp, null));
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // The helper is only created in onViewCreated, so this check covers a view that was torn
        // down before that point.
        if (mLocationHelper != null) {
            mLocationHelper.stop();
        }
        super.onDestroyView();
    }

    @Override
    public boolean onBackPressed() {
        finish();
        return true;
    }
}
