/*
 * Confirms one scan session, either as an outbound shipment (type 1) or as a return (type 2). The
 * view model is created in onAttach; in return mode the scanned box codes come from the intent and
 * are stored in the view model, and its liveBoxCodes observer turns each code into a list row. In
 * shipment mode the order's box codes are fetched and only those with operate status 0 are listed.
 * The confirm button submits the order number, the remark and the view model's stored coordinates
 * through either saveFeastOrder or refundGoods. On success it posts FamilyFeastDetailBackEvent,
 * which makes the query list reload, and then closes.
 */
package com.zenvarix.terminal.app.ui.familyFeastSG;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.biz.base.FragmentBackHelper;
import com.biz.util.Lists;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.CommonAdapter;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;
import com.zenvarix.terminal.app.ui.familyFeastSG.entity.BoxcodeEntity;
import com.zenvarix.terminal.app.ui.familyFeastSG.event.FamilyFeastDetailBackEvent;
import com.zenvarix.terminal.app.ui.familyFeastSG.event.FamilyFeastScancodeEvent;
import com.zenvarix.terminal.app.ui.familyFeastSG.viewmodel.FeastScancodeViewModel;
import com.zenvarix.terminal.app.util.LocationHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class FamilyFeastScancodeDetailFragment extends BaseLiveDataFragment<FeastScancodeViewModel> implements FragmentBackHelper {

    private int mType;
    private String mOrderNo;
    private String mProductCode;
    private String mProductName;
    private RecyclerView mRecyclerView;
    private CommonAdapter<BoxcodeEntity> mFeastSaleAdapter;
    private TextView mTvConfirmExport, mTvProductName;
    private TextView mTvProductNoContent;
    private TextView mTvTotalCount;
    private RelativeLayout mRlBottom;

    private ImageView mIvSelect, mIvProductPhoto;
    private boolean mSelected = false;
    private EditText mEdRemark;
    private LocationHelper mLocationHelper;
    private int mCount;

    /**
     * These mode values are compared with the "KEY" intent extra read into mType.
     */
    private final int SCANCODE_EXPORT = 1;
    private final int REFUNDS_IMPORT = 2;

    private final int DELETE =0;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        initViewModel(FeastScancodeViewModel.class, getClass().getName());
        // Registered here and unregistered at the end of onDestroyView.
        EventBus.getDefault().register(this);

        mType = getIntent().getIntExtra("KEY", -1);
        mOrderNo = getIntent().getStringExtra("KEY_ORDER_NO");
        mProductCode = getIntent().getStringExtra("KEY1");
        mProductName = getIntent().getStringExtra("KEY2");
        // Only return mode receives its box codes through the intent; shipment mode loads them
        // from the server in initData.
        if (mType == REFUNDS_IMPORT) {
            //新扫的箱码
            mViewModel.setBoxCodes(getIntent().getStringArrayListExtra("KEY_DATA"));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_family_feast_sg_scancode_detail_layout, container, false);
    }

    @Override
    protected void onToolbarRightClicked() {
        EventBus.getDefault().post(new FamilyFeastScancodeEvent());
        finish();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Any type other than 1 gets the return title, including the -1 fallback.
        if (mType == SCANCODE_EXPORT) {
            setTitle("扫码出库详情");
        } else {
            setTitle("扫码退货详情");
        }
        setToolbarRightText("继续扫码");

        mTvConfirmExport = findViewById(R.id.tv_confirm_export);
        // The button keeps the label from the layout in every mode except return.
        if (mType == REFUNDS_IMPORT) mTvConfirmExport.setText("确认退货");
        mTvProductName = findViewById(R.id.tv_product_name);
        mTvProductNoContent = findViewById(R.id.tv_product_no_content);
        mTvTotalCount = findViewById(R.id.tv_total_count);
        mRlBottom = findViewById(R.id.rl_bottom);

        mRecyclerView = findViewById(R.id.recyclerView);
        mIvSelect = findViewById(R.id.iv_select);
        mIvSelect.setVisibility(View.GONE);
        mIvProductPhoto = findViewById(R.id.iv_product_photo);
        mEdRemark = findViewById(R.id.ed_remak);

        initView(view);
        initData();
        initLocation();
        setListener();
    }

    private void initView(View view) {

        mTvProductName.setText(mProductName);
        mTvProductNoContent.setText(mProductCode);

        // On success this shows a deletion toast and calls initData again to refresh the list; on
        // failure it passes the result's code and message to error().
        mViewModel.boxcodeSaveOrDel.observe(this, result -> {
            setProgressVisible(false);
            if (result.isOk()){
                ToastUtils.showShort(getBaseActivity(), "箱码删除成功！");
                initData();
            }else{

                error(result.code, result.msg);

            }
        });

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        // The delete icon is hidden on every row.
        mFeastSaleAdapter = new CommonAdapter<>(R.layout.item_family_feast_sg_scancode_detail,
                (helper, item) -> helper.setText(R.id.tv_box_code,item.getBoxCode())
                        .setGone(R.id.iv_delete,false));
        mRecyclerView.setAdapter(mFeastSaleAdapter);
    }

    private void initData() {

        // Each code string is wrapped in a BoxcodeEntity tagged with the current order number, and
        // the box count is set to the size of the list.
        mViewModel.liveBoxCodes.observe(this, listBoxCode -> {
            List<BoxcodeEntity> refundBoxCodes = Lists.newArrayList();
            for (String boxcode : listBoxCode) {
                BoxcodeEntity boxcodeEntity = new BoxcodeEntity();
                boxcodeEntity.setBoxCode(boxcode);
                boxcodeEntity.setOrderNo(mOrderNo);
                refundBoxCodes.add(boxcodeEntity);
            }
            mTvTotalCount.setText(refundBoxCodes.size() + "箱");
            mFeastSaleAdapter.setNewData(refundBoxCodes);
            mFeastSaleAdapter.notifyDataSetChanged();
        });
        // Only shipment mode queries the server; return mode relies on the codes passed in through
        // the intent.
        if (mType == SCANCODE_EXPORT) {

            setProgressVisible(true);
            //查询获取箱码
            mViewModel.getHavedScanBoxCode(mOrderNo, listData -> {
                setProgressVisible(false);
                // A null or empty result shows "0箱" and clears the list.
                if (Lists.isEmpty(listData)) {
                    mTvTotalCount.setText("0箱");
                    mFeastSaleAdapter.setNewData(null);
                    mFeastSaleAdapter.notifyDataSetChanged();

                    return;
                }

                List<BoxcodeEntity> datas = Lists.newArrayList();
                for (BoxcodeEntity entity : listData) {
                    // Only entries with operate status 0 are kept. For example, statuses 0, 1, 0
                    // produce "2箱" with two rows.
                    if (entity.getOperateStatus() == 0) {
                        datas.add(entity);
                    }
                }

                mTvTotalCount.setText(datas.size() + "箱");
                mFeastSaleAdapter.setNewData(datas);
                mFeastSaleAdapter.notifyDataSetChanged();
            });
        }
    }

    private void initLocation() {
        // The location fix writes its coordinates into the view model and stops the helper after
        // the first fix. The confirm actions read these coordinates back, so they send whatever
        // values the view model holds at the moment of the tap.
        mLocationHelper = new LocationHelper(getActivity(), (BDLocation location) -> {
            mViewModel.setLatitude(location.getLatitude() + "");
            mViewModel.setLongitude(location.getLongitude() + "");
            mLocationHelper.stop();
        });
        mLocationHelper.start();
    }

    private void setListener() {

        bindData(RxUtil.textChanges(mEdRemark), str -> {
            if (TextUtils.isEmpty(str)) return;
        });

        bindUi(RxUtil.click(mIvSelect), o -> {
            mSelected = !mSelected;
            mIvSelect.setImageDrawable(mSelected ? getResources().getDrawable(R.drawable.ic_choosed_24dp, null) :
                    getResources().getDrawable(R.drawable.ic_un_choose_24dp, null));
        });

        bindUi(RxUtil.click(mTvConfirmExport), o -> {
            // Type 1 saves the shipment; every other type takes the return path.
            if (mType == SCANCODE_EXPORT) {

                saveFeastOrder(mOrderNo, mViewModel.getLatitude(), mViewModel.getLongitude(), mEdRemark.getText().toString());

            } else {//退货
                refundGoods();
            }
        });
    }


    /**
     * 保存扫码记录
     */
    private void saveFeastOrder(String orderNo, String latitude, String longitude, String remark) {
        setProgressVisible(true);
        // The callback does not inspect its argument: it always hides progress, notifies the query
        // list and closes the screen.
        mViewModel.saveFeastOrder(orderNo, latitude, longitude, remark, s -> {
            setProgressVisible(false);
            EventBus.getDefault().post(new FamilyFeastDetailBackEvent());
            finish();
        });
    }

    /**
     * 退货记录
     */
    private void refundGoods() {
        setProgressVisible(true);
        // The box codes sent are the ones stored in the view model from the intent in onAttach.
        mViewModel.refundGoods(mOrderNo, mViewModel.getLongitude(),
                mViewModel.getLatitude(), mEdRemark.getText().toString(),
                mViewModel.getBoxCodes(), result -> {
                    setProgressVisible(false);
                    // If the result is not OK, only the progress indicator is hidden, and the
                    // screen stays open so the user can try again.
                    if (result.isOk()) {
                        ToastUtils.showShort(getBaseActivity(), "退货成功！");
                        EventBus.getDefault().post(new FamilyFeastDetailBackEvent());
                        finish();
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check covers a view destroyed before initLocation ran.
        if (mLocationHelper != null) {
            mLocationHelper.stop();
        }
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onBackPressed() {
        // Unlike FamilyDetailFragment, going back here also posts FamilyFeastDetailBackEvent, so
        // the query list reloads its first page even when nothing was submitted.
        EventBus.getDefault().post(new FamilyFeastDetailBackEvent());
        finish();
        return true;
    }
}
