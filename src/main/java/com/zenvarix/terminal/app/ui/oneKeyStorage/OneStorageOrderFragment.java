/*
 * Shows one page of dealer delivery orders, either awaiting receipt or already received, and lets
 * the user start one-key warehousing on a pending order. The type given to newInstance is read
 * back in onAttach. It decides which view-model request initData makes, how each order row and its
 * nested product list are laid out, and which detail dialog a product row opens. Both LiveData
 * lists feed changeAdapterDate, which replaces or appends rows according to the shared page
 * counter that the refresh and load-more listeners reset or increment. A location fix kept from
 * LocationHelper is needed before validation, and an OneStorageRefreshEvent on the event bus
 * triggers a reload.
 */
package com.zenvarix.terminal.app.ui.oneKeyStorage;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.location.BDLocation;
import com.biz.util.IntentBuilder;
import com.biz.util.Lists;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.CommonAdapter;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;
import com.zenvarix.terminal.app.ui.holder.EmptyViewHolder;
import com.zenvarix.terminal.app.ui.oneKeyStorage.entity.BoxcodeAllInfo;
import com.zenvarix.terminal.app.ui.oneKeyStorage.entity.BoxcodeEntity;
import com.zenvarix.terminal.app.ui.oneKeyStorage.entity.DealerOrderEntity;
import com.zenvarix.terminal.app.ui.oneKeyStorage.entity.ProductEntity;
import com.zenvarix.terminal.app.ui.oneKeyStorage.entity.SignedProductEntity;
import com.zenvarix.terminal.app.ui.oneKeyStorage.event.OneStorageRefreshEvent;
import com.zenvarix.terminal.app.ui.oneKeyStorage.viewmodel.OneStorageViewModel;
import com.zenvarix.terminal.app.ui.widget.recyclerview.SuperRefreshManager;
import com.zenvarix.terminal.app.util.DialogUtils;
import com.zenvarix.terminal.app.util.LocationHelper;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class OneStorageOrderFragment extends BaseLiveDataFragment<OneStorageViewModel> {
    private SuperRefreshManager mSuperRefreshManager;
    private CommonAdapter<DealerOrderEntity> commonAdapter;
    /**
     * Set from the arguments in onAttach before any view code runs; initData treats any value
     * other than 0 like 1.
     */
    private int TYPE = 0; //类型 0：待签收，1：已签收
    /**
     * One-based page index sent with each list request; changeAdapterDate reads it to choose
     * between replacing and appending, so it must be changed before initData is called.
     */
    private int page = 1;
    /**
     * Stays null until the first location callback arrives, and storageValidate refuses to proceed
     * while it is null.
     */
    private BDLocation mLocation;
    private LocationHelper mLocationHelper;


    /**
     * The type travels in the arguments bundle under KEY_TYPE, so a fragment the system recreates
     * reads the same type back in onAttach.
     */
    public static OneStorageOrderFragment newInstance(int type) {
        Bundle args = new Bundle();
        args.putInt("KEY_TYPE", type);
        OneStorageOrderFragment fragment = new OneStorageOrderFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Expects the fragment to have been built through newInstance; the default 0 applies only
        // when the bundle lacks the key.
        TYPE = getArguments().getInt("KEY_TYPE", 0);
        // The name passed joins the class name and TYPE, for example ending in 0 or 1, so each
        // type requests its view model under a distinct name.
        initViewModel(OneStorageViewModel.class, this.getClass().getName() + TYPE, true);
        // Paired with the unregister call in onDetach.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_one_storage_order_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSuperRefreshManager = new SuperRefreshManager(true);
        mSuperRefreshManager.init(view);
        mSuperRefreshManager.setEnableLoadMore(true);
        initLocation();
        initView();
        initData();
        setListener();
        // Both lists are observed, but initData requests only the one matching TYPE.
        notSignedOrderData();
        haveSignedOrderData();
    }

    /**
     * 待签收
     */
    private void notSignedOrderData() {
        mViewModel.notSignedDeliveryOrderData.observe(this, this::changeAdapterDate);
    }

    /**
     * 已签收
     */
    private void haveSignedOrderData() {
        mViewModel.haveSignedDeliveryOrderData.observe(this, this::changeAdapterDate);
    }

    /**
     * Page 1 replaces the rows and later pages append them. Load more stays enabled only when
     * exactly 10 rows arrived: a page of 10 leaves it on, while 7 rows or an empty list marks the
     * last page and turns it off.
     */
    private void changeAdapterDate(List<DealerOrderEntity> dealerOrderEntityList) {
        setProgressVisible(false);
        if (page == 1) {
            commonAdapter.setNewData(dealerOrderEntityList);
        } else {
            commonAdapter.addData(dealerOrderEntityList);
        }
        mSuperRefreshManager.setEnableLoadMore(Lists.isNotEmpty(dealerOrderEntityList) && dealerOrderEntityList.size() == 10);
    }

    private void initView() {
        commonAdapter = new CommonAdapter<>(R.layout.item_one_storage_order_layout, ((helper, item) -> {
            // Pending rows show the one-key button, and received rows show the warehousing and
            // rights block instead.
            helper.setGone(R.id.rl_storage_, TYPE == 1)
                    .setVisible(R.id.tv_one_storage, TYPE == 0)
                    .setText(R.id.tv_order_name_content, item.getDeliveryNo())
                    .setText(R.id.tv_dealer_content, item.getDealerName())
                    .setText(R.id.tv_delivery_time_content, item.getCreateTime());

            // The rights line is hidden when its description is empty, so no blank row appears.
            if (TYPE == 1) {
                helper.setText(R.id.tv_storage_desc, item.getActivityStorageDsc())
                        .setText(R.id.tv_storage_rights_desc, item.getActivityRightsDsc())
                        .setGone(R.id.tv_storage_rights_desc, !TextUtils.isEmpty(item.getActivityRightsDsc()));
            }

            //单证一码
            bindUi(RxUtil.click(helper.getView(R.id.tv_one_storage)), o -> {
                // If any product in the order carries the check flag, the user must first scan box
                // codes; otherwise validation runs directly.
                if (isNeedScan(item.getProductVos())) {
                    showOneStorageDialog(item.getDeliveryNo());
                } else {
                    storageValidate(item);
                }
            });

            bindUi(RxUtil.click(helper.getView(R.id.tv_storage_refresh)), o -> refreshRights(helper, item));

            RecyclerView recyclerView = helper.getView(R.id.recycler_view);
            // Each order row binds its own nested product list from the item's product entries.
            initStorageOrderView(item, recyclerView);

        }));
        mSuperRefreshManager.setAdapter(commonAdapter);
        mSuperRefreshManager.removeAllItemDecoration();
        commonAdapter.setEmptyView(EmptyViewHolder.createEmptyView(getBaseActivity(), mSuperRefreshManager.getRecyclerView(), "暂无订单数据"));
    }

    /**
     * Fetches fresh activity and rights text for one order and writes it straight into the bound
     * row.
     */
    private void refreshRights(BaseViewHolder helper, DealerOrderEntity item) {
        setProgressVisible(true);
        mViewModel.getRefreshRights(item.getDeliveryNo(), data -> {
            setProgressVisible(false);
            // The reply arrives later, and by then the holder may have been recycled for another
            // order. If the item now sits at index 3 but the holder reports position 8, the result
            // is dropped rather than written onto the wrong row.
            if (commonAdapter.getData().indexOf(item) != helper.getAdapterPosition()) {
                return;
            }
            helper.setText(R.id.tv_storage_desc, data.getActivityDsc())
                    .setText(R.id.tv_storage_rights_desc, "产生" + data.getRightsDesc())
                    .setGone(R.id.tv_storage_rights_desc, !TextUtils.isEmpty(data.getRightsDesc()));
        });
    }

    private void storageValidate(DealerOrderEntity item) {
        // Validation sends latitude and longitude, so it waits until initLocation has stored a
        // fix.
        if (mLocation == null) {
            ToastUtils.showShort(getBaseActivity(), "正在定位，请稍后重试");
            return;
        }
        setProgressVisible(true);
        mViewModel.oneStorageValidate(item.getDeliveryNo(), 0,
                mLocation.getLatitude(),
                mLocation.getLongitude(), r -> {
                    setProgressVisible(false);

                    // On success, the scan detail page opens with the order number and the
                    // returned box code info; any other result goes to error with the code and
                    // message.
                    if (r.isOk()) {
                        BoxcodeAllInfo data = r.data;
                        IntentBuilder.Builder()
                                .putExtra("KEY_ORDER_NO", item.getDeliveryNo())
                                .putExtra("KEY_DATA", data)
                                .startParentActivity(getActivity(), OneStorageScanDetailFragment.class);
                    } else {
                        error(r.code, r.msg);
                    }
                });
    }

    private void initStorageOrderView(DealerOrderEntity item, RecyclerView recyclerView) {
        // A new adapter is built on every bind; this local name hides the fragment's order adapter
        // field.
        CommonAdapter commonAdapter = new CommonAdapter<ProductEntity>(R.layout.item_storage_order_item, (helper, item1) -> {
            helper.setText(R.id.tv_check_detail, TYPE == 1 ? "入库详情" : "箱码查看")
                    .setText(R.id.tv_product_name_content, item1.getProductName())
                    .setText(R.id.tv_product_code_content, item1.getProductCode())
                    .setText(R.id.tv_specification_content, item1.getNorms())
                    .setText(R.id.tv_number, item1.getAmount());

            // Tapping a product's detail button opens box codes for pending orders and warehousing
            // details for received ones.
            bindUi(RxUtil.click(helper.getView(R.id.tv_check_detail)), o -> checkBoxCodeAndDetail(TYPE, item.getDeliveryNo(), item1.getProductCode()));
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The nested RecyclerView is reused across binds and keeps its decorations. Without this
        // check, a divider would be added again on each rebind.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                    .colorResId(R.color.color_divider)
                    .size(1).build());
        }
        recyclerView.setAdapter(commonAdapter);
        commonAdapter.setNewData(item.getProductVos());
    }

    /**
     * 查看箱码， 查看入库详情
     *
     * @param type
     * @param deliveryNo
     * @param productCode
     */
    private void checkBoxCodeAndDetail(int type, String deliveryNo, String productCode) {
        // Progress is shown here and hidden in whichever callback runs; an empty result just hides
        // it without a dialog.
        setProgressVisible(true);
        if (type == 0) {
            getCheckBoxCode(type, deliveryNo, productCode);
        } else {
            checkProductStorageDetail(type, deliveryNo, productCode);
        }
    }

    /**
     * 查看箱码
     *
     * @param type
     * @param deliveryNo
     * @param productCode
     */
    private void getCheckBoxCode(int type, String deliveryNo, String productCode) {
        mViewModel.getCheckBoxCode(deliveryNo, productCode, o -> {
            setProgressVisible(false);
            if (Lists.isEmpty(o)) {
                return;
            }
            showBoxCodeDialog(type, R.layout.item_check_boxcode_layout, o);
        });
    }

    /**
     * 查看入库详情
     *
     * @param type
     * @param deliveryNo
     * @param productCode
     */
    private void checkProductStorageDetail(int type, String deliveryNo, String productCode) {
        mViewModel.checkProductStorageDetail(deliveryNo, productCode, data -> {
            setProgressVisible(false);
            if (Lists.isEmpty(data)) {
                return;
            }
            showBoxCodeDialog(type, R.layout.item_one_storage_detail_layout, data);
        });
    }

    /**
     * Results do not come back here; they arrive through the LiveData observers and
     * changeAdapterDate.
     */
    private void initData() {
        setProgressVisible(true);
        if (TYPE == 0) {
            mViewModel.getDeliveryOrderNotSigned(page);
        } else {
            mViewModel.getDeliveryOrderHaveSigned(page);
        }
    }

    private void setListener() {
        mSuperRefreshManager.setOnRefreshListener(refreshlayout -> {
            // A pull-to-refresh restarts at page 1, so changeAdapterDate replaces the list.
            page = 1;
            initData();
            // The refresh animation is finished at once rather than when data arrives; the
            // progress indicator covers the load.
            refreshlayout.finishRefresh();
        });

        mSuperRefreshManager.setOnLoadMoreListener(refreshlayout -> {
            // The page is advanced before the request, so the reply for page 2 and later is
            // appended.
            page++;
            initData();
            refreshlayout.finishLoadmore();
        });
    }

    /**
     * 判断该订单是否需要扫描
     *
     * @param productEntityList
     * @return
     */
    private boolean isNeedScan(List<ProductEntity> productEntityList) {
        // Returns true as soon as one product has the check flag set, and false for an empty list.
        boolean isNeedScan = false;
        for (ProductEntity productEntity : productEntityList) {
            if (productEntity.getCheckFlag()) {
                isNeedScan = true;
                break;
            }
        }
        return isNeedScan;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finishEvent(OneStorageRefreshEvent event) {
        // Runs on the main thread whenever another screen posts the refresh event, reloading the
        // list through the refresh manager.
        mSuperRefreshManager.autoRefresh();
    }

    /**
     * 扫码入库提示
     */
    private void showOneStorageDialog(String deliveryNo) {
        Spanned dialogMsg;
        // From Android N, fromHtml needs an explicit mode flag; older releases only offer the
        // single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // Any CRLF in the message is turned into a line break tag, since HTML ignores raw line
            // breaks.
            dialogMsg = Html.fromHtml("<font color=\"#3955A2\">" + "请扫描该交货单中的箱码进行验证".replace("\r\n", "<br/>") + "</font>", Html.FROM_HTML_MODE_LEGACY);
        } else {
            dialogMsg = Html.fromHtml("<font color=\"#3955A2\">" + "请扫描该交货单中的箱码进行验证".replace("\r\n", "<br/>") + "</font>");
        }
        DialogUtils.showCustomDialog(getBaseActivity(), "温馨提示", dialogMsg, "取消",
                "前往扫码", left -> {
                }, right -> {

                    // The cancel callback does nothing; the confirm button opens the scan page for
                    // this delivery number.
                    IntentBuilder.Builder()
                            .putExtra("KEY_ORDER_NO", deliveryNo)
                            .startParentActivity(getBaseActivity(), OneStorageScanFragment.class);
                });
    }


    /**
     * The data list is untyped: for type 0 it holds box code entries, and otherwise signed product
     * entries. The headContent layout is inflated as the dialog's header.
     */
    private void showBoxCodeDialog(int type, int headContent, List datas) {
        String msgTitle = type == 0 ? "箱码查看" : "入库详情";
        CommonAdapter contentAdapter;
        View head = LayoutInflater.from(getContext()).inflate(headContent, null, false);
        float heightAspect = 0.0f;
        // Box code lists get a height factor of 0.5 only above 9 rows, for example 10 codes;
        // shorter lists keep 0.
        if (type == 0) {
            if (datas.size() > 9) {
                heightAspect = 0.5f;
            }
            contentAdapter = new CommonAdapter<BoxcodeEntity>(R.layout.item_check_boxcode_layout, (helper, item) -> {
                // Serial numbers are one-based, so the first row shows 1.
                helper.setText(R.id.tv_serial_num, "" + (helper.getAdapterPosition() + 1))
                        .setText(R.id.tv_box_code, item.getBoxCode());

                // The last row gets the white background with rounded bottom corners.
                if (helper.getAdapterPosition() == datas.size() - 1) {
                    helper.getConvertView().setBackground(getResources().getDrawable(R.drawable.shape_bottom_corner_8_white_background));
                }

            });


        } else {
            // Warehousing detail rows are taller, so the 0.5 height factor starts at 5 rows.
            if (datas.size() >= 5) {
                heightAspect = 0.5f;
            }

            contentAdapter = new CommonAdapter<SignedProductEntity>(R.layout.item_one_storage_detail_layout, (helper, item) -> {
                helper.setText(R.id.tv_serial_num, "" + (helper.getAdapterPosition() + 1))
                        .setText(R.id.tv_box_code, item.getBoxCode())
                        .setText(R.id.tv_scan_code_type, TextUtils.isEmpty(item.getActDesc()) ? "无" : item.getActDesc())
                        .setText(R.id.tv_rights, !TextUtils.isEmpty(item.getRightDesc()) ? item.getRightDesc() : "无");

                if (helper.getAdapterPosition() == datas.size() - 1) {
                    helper.getConvertView().setBackground(getResources().getDrawable(R.drawable.shape_bottom_corner_8_white_background));
                }
            });

        }
        contentAdapter.setNewData(datas);
        // The width factor comes from the TYPE field, 0.65 for pending and 0.9 for received.
        DialogUtils.showListCustomDialog(getBaseActivity(),
                msgTitle,
                head,
                contentAdapter,
                TYPE == 0 ? 0.65f : 0.9f,
                heightAspect,
                null);
    }


    /**
     * 初始化定位传出经纬度
     */
    private void initLocation() {
        // Only the first fix is kept, because the callback stops the helper, so mLocation is not
        // refreshed afterward; requireNonNull means this must run while the fragment is attached
        // to an activity.
        mLocationHelper = new LocationHelper(Objects.requireNonNull(getActivity()), location -> {
            mLocation = location;
            mLocationHelper.stop();
        });
        mLocationHelper.start();
    }


    @Override
    public void onDetach() {
        // Unregistering here matches the register call in onAttach, so no event reaches a detached
        // fragment.
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check keeps repeated view teardowns from stopping the helper twice, and
        // clearing the reference releases it until initLocation creates a new one.
        if (mLocationHelper != null) {
            mLocationHelper.stop();
            mLocationHelper = null;
        }
    }
}
