/*
 * Shows the boxes scanned so far for one order as an expandable list grouped by product name, and
 * lets the user add a box code by manual entry or delete one box or a whole product group. The
 * state is shared through scanInfos (the scanned code maps), scanCodeCache (boxes scanned per
 * product code) and productList (order lines reduced to the boxes still owed). All three come from
 * the intent in onAttach, before any view exists. Submitting sends every scanned code with the
 * device location and the receiving address to the view model. Leaving by button or back press
 * posts the current state on the EventBus.
 */
package com.zenvarix.terminal.app.ui.integrateSale;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.base.FragmentBackHelper;
import com.biz.util.DialogUtil;
import com.biz.util.Lists;
import com.biz.util.LogUtil;
import com.biz.util.Maps;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.chad.library.adapter.base.entity.IExpandable;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.CommonAdapter;
import com.zenvarix.terminal.app.model.event.RefreshEvent;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;
import com.zenvarix.terminal.app.ui.holder.EmptyViewHolder;
import com.zenvarix.terminal.app.ui.integrateSale.entity.OrderDetailInfo;
import com.zenvarix.terminal.app.ui.integrateSale.entity.OrderInfoVO;
import com.zenvarix.terminal.app.ui.integrateSale.event.ScancodeEvent;
import com.zenvarix.terminal.app.ui.integrateSale.viewmodel.IntegrateViewModel;
import com.zenvarix.terminal.app.ui.scancode.InputScanDetaileAdapter;
import com.zenvarix.terminal.app.ui.scancode.model.CodeItem;
import com.zenvarix.terminal.app.ui.scancode.model.ProductItem;
import com.zenvarix.terminal.app.ui.scancode.mzt.CodeInfo;
import com.zenvarix.terminal.app.ui.scancode.mzt.model.BoxCodeAllEntity;
import com.zenvarix.terminal.app.ui.widget.recyclerview.SuperRefreshManager;
import com.zenvarix.terminal.app.util.DialogUtils;
import com.zenvarix.terminal.app.util.LocationHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements FragmentBackHelper so that a back press goes through onBackPressed, which publishes
 * the scan state before the page closes.
 */
public class IntegrateScanDetailFragment extends BaseLiveDataFragment<IntegrateViewModel> implements FragmentBackHelper {
    private InputScanDetaileAdapter mAdapter;
    private SuperRefreshManager mSuperRefreshManager;
    private TextView tvSelfPickAddress;
    private TextView tvReceiver, tvReceiverPhone;
    private LocationHelper mLocationHelper;
    /**
     * Each CodeInfo wraps a map read here by the keys boxCode, productCode, productName and
     * activity; this list is the source for the displayed list, the submit call and the posted
     * event.
     */
    private ArrayList<CodeInfo> scanInfos;
    /**
     * Rebuilt by generateData on every initData, so the submit confirmation always lists the same
     * groups as the screen.
     */
    private List<ProductItem> dialogList;
    private double latitude;   //百度地图纬度
    private double longitude;  //百度地图经度
    /**
     * Filled only by the location callback; until the first fix it stays empty and the latitude
     * and longitude stay 0.0, and saveCode sends those values as they are.
     */
    private String address = "";
    private OrderDetailInfo mData;
    private String receivingAddress = "";  //接单收获地址
    private String addressLat;   //接单地址 纬度
    private String addressLong;  //接单地址 经度
    /**
     * Holds copies of the order lines whose quantity is the number of boxes still owed: ordered
     * minus scanned.
     */
    private List<OrderInfoVO> productList = Lists.newArrayList();
    /**
     * Replaced in onAttach by the map from the intent, so this initializer is only a default.
     */
    private HashMap<String, Integer> scanCodeCache = new HashMap<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        //获取数据
        scanInfos = getIntent().getParcelableArrayListExtra("KEY_DATA");
        mData = getIntent().getParcelableExtra("KEY_VALUE");
        // initProductList reads scanCodeCache, so the map must be assigned before the call below,
        // and mData must be present because its lines are dereferenced.
        scanCodeCache = (HashMap<String, Integer>) getIntent().getSerializableExtra("KEY_COUNT");
        initProductList(mData.getInfoVos());

        initViewModel(IntegrateViewModel.class, getClass().getName());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_integrate_scan_detail_layout, container, false);
    }

    /**
     * The toolbar's right text is set to manual input, so a tap there opens the code entry dialog.
     */
    protected void onToolbarRightClicked() {
        showInputDialog();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("扫码出货详情");
        setToolbarRightText("手动输入");

        tvSelfPickAddress = findViewById(R.id.tv_self_pick_content);
        tvReceiver = findViewById(R.id.tv_receiver_content);
        tvReceiverPhone = findViewById(R.id.tv_receiver_phone_content);
        tvSelfPickAddress.setText(mData.getReceiverDetailedAddress());
        tvReceiver.setText(mData.getReceiverName());
        tvReceiverPhone.setText(mData.getReceiverPhone());
        // Kept apart from the text view and sent as the receiving address when saving.
        receivingAddress = mData.getReceiverDetailedAddress();

        // Shows the progress indicator until the first location fix hides it.
        initLocation();

        mSuperRefreshManager = new SuperRefreshManager(false);
        // The manager must be bound to the view before initData, which takes its RecyclerView for
        // the empty view and attaches the adapter.
        mSuperRefreshManager.init(view);
        initData();
        setListener();


        //暂存明细
        mViewModel.getsaveCode.observe(this, submitId -> {
            setProgressVisible(false);
            EventBus.getDefault().post(new RefreshEvent());
            finish();//退出当前页面
        });

        //输入码校验返回值
        mViewModel.getValidateCode.observe(this, r -> {
            setProgressVisible(false);
            if (r.isOk()) {
                if (isContains(r.data.codeInfo)) {
                    error(getString(R.string.text_no_repeat));
                } else if (!isAddProduct(r.data.codeInfo)) {
                    error("此产品已经数量已经够了");
                } else {
                    ToastUtils.showLong(getContext(), "已成功录入一箱" + r.data.codeInfo.get("productName"));
                    addScancode(r.data.codeInfo);
                    // Rebuilds the whole adapter from scanInfos instead of inserting one row.
                    initData();
                }
            } else {
                error(r.msg);
            }

        });

    }


    /**
     * Works on clones so the reductions do not change the lines in mData, which lets every rebuild
     * start from the full ordered quantities. Example: ordered 10 with a cache count of 3 gives 7;
     * a missing or zero count leaves 10. A line that cannot be cloned is logged and left out.
     */
    private void initProductList(List<OrderInfoVO> orderInfoVOS) {
        productList.clear();
        for (OrderInfoVO org : orderInfoVOS) {
            try {
                OrderInfoVO orderInfoVO = org.clone();
                String key = orderInfoVO.getProductCode();
                if (scanCodeCache.containsKey(key) && scanCodeCache.get(key) > 0) {
                    orderInfoVO.setQuantity(orderInfoVO.getQuantity() - scanCodeCache.get(key));
                }
                productList.add(orderInfoVO);
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns false only when a line with the same product code has nothing left to scan; a
     * product code that matches no order line is accepted.
     */
    private boolean isAddProduct(Map codeInfo) {
        boolean isAdd = true;
        for (OrderInfoVO orderInfo : productList) {
            if (orderInfo.getProductCode().equals(codeInfo.get("productCode")) && orderInfo.getQuantity() <= 0) {
                isAdd = false;
                break;
            }
        }
        return isAdd;
    }

    /**
     * Records one box in three places. It appends the code map, lowers the remaining quantity of
     * every matching line by one, and adds one to the cache. Example: a cache count of 2 becomes 3
     * and a remaining 5 becomes 4.
     */
    private void addScancode(HashMap codeInfo) {
        CodeInfo codeInfo1 = new CodeInfo();
        codeInfo1.codeInfo = codeInfo;
        scanInfos.add(codeInfo1);

        String key = (String) codeInfo.get("productCode");
        for (OrderInfoVO orderInfo : productList) {
            if (orderInfo.getProductCode().equals(key)) {
                int i = orderInfo.getQuantity() - 1;
                orderInfo.setQuantity(i);
            }
        }

        if (scanCodeCache.containsKey(key)) {
            int value = scanCodeCache.get(key);
            scanCodeCache.put(key, value + 1);
        } else {
            scanCodeCache.put(key, 1);
        }

    }

    //删除扫码key
    private void deleteScanCode(CodeInfo codeInfo) {
        String key = (String) codeInfo.codeInfo.get("productCode");
        if (scanCodeCache.containsKey(key)) {
            int value = scanCodeCache.get(key);
            scanCodeCache.put(key, value - 1);
        }
        initProductList(mData.getInfoVos());
    }


    private void setListener() {
        // Returns without saving; the posted event carries the current codes, order and counts.
        bindUi(RxUtil.click(findViewById(R.id.btn_1)), o -> {
            EventBus.getDefault().post(new ScancodeEvent(scanInfos, mData, scanCodeCache)); /***通知上层更新数据**/
            finish();//退出当前页面
        });

        bindUi(RxUtil.click(findViewById(R.id.btn_2)), o -> {
            // Submitting needs at least one scanned code and a non-empty pickup address on screen,
            // and it goes ahead only after the confirmation dialog.
            if (Lists.isEmpty(scanInfos)) {
                error("暂无扫码数据，请前去扫码");
            } else if (TextUtils.isEmpty(tvSelfPickAddress.getText().toString())) {
                error("请确保自提点收货地址");
            } else {
                DialogUtils.showListDialog(getBaseActivity(), "确认入库以下产品？", new CommonAdapter<>(R.layout.dialog_two_text_layout, dialogList,
                        (helper, item) -> helper.setText(R.id.textView1, item.getProductName())
                                .setText(R.id.textView2, item.getCodeNum() + " 箱")), right -> {
                    setProgressVisible(true);

                    // Unwraps the CodeInfo objects into their raw maps for saveCode; the result
                    // arrives in the getsaveCode observer.
                    List<Map> scanLists = Lists.newArrayList();
                    for (CodeInfo codeInfo : scanInfos) {
                        scanLists.add(codeInfo.codeInfo);
                    }

                    mViewModel.saveCode(address, receivingAddress, latitude, longitude, addressLat, addressLong, scanLists);
                });

            }
        });
    }

    private void showInputDialog() {
        // The cancel action does nothing. The confirm action passes the entered text together with
        // the user's current location and the order's activity codes, number and dealer to
        // validateCode, and the answer comes back through getValidateCode.
        DialogUtils.showInputDialog(getBaseActivity(), "", left -> {
        }, right -> {
            setProgressVisible(true);
            int inputType = 1; //输入码标识
            mViewModel.validateCode(inputType, right, mLocationHelper.getUserLat(), mLocationHelper.getUserLon(), mData.getActivityCodes(), mData.getOrderNumber(), mData.getDealerCode(), mData.getDealerName());
        });
    }

    /**
     * Compares box codes as strings and treats a missing code as empty, so two entries without a
     * box code count as equal. The loop always walks the whole list.
     */
    private Boolean isContains(Map codeInfo) {
        boolean isContains = false;
        for (CodeInfo entity : scanInfos) {
            if (TextUtils.equals(Objects.toString(entity.codeInfo.get("boxCode"), ""), Objects.toString(codeInfo.get("boxCode"), ""))) {
                isContains = true;
            }
        }
        return isContains;
    }

    private void initData() {
        // Creates a new adapter on each call. View type 1 is a box row under a product, and type 0
        // is the product header.
        mAdapter = new InputScanDetaileAdapter(generateData(), (holder, item) -> {
            switch (holder.getItemViewType()) {
                case 1: //箱码
                    CodeItem codeItem = (CodeItem) item;
                    holder.setText(R.id.textView1, codeItem.getBoxCode());
                    holder.setText(R.id.tv_product_Type, codeItem.getProductTypeDesc());

                    holder.getView(R.id.textView2).setOnClickListener(v ->
                            DialogUtil.createDialogView(getContext(),
                                    (("确认删除箱码" + codeItem.getBoxCode() + "吗？")),
                                    (dialog, which) -> dialog.dismiss(), R.string.text_cancel,
                                    (dialog, which) -> {
                                        // The position is read when the user confirms, and the
                                        // parent position is read before removal so the header can
                                        // be dropped if it loses its last child.
                                        int pos = holder.getAdapterPosition();
                                        int positionAtAll = mAdapter.getParentPositionInAll(pos);
                                        List<CodeInfo> delList = Lists.newArrayList();
                                        // Every entry with the same box code is removed, and the
                                        // cache is decremented once for each match.
                                        for (CodeInfo codeInfo : scanInfos) {
                                            if (TextUtils.equals(Objects.toString(codeInfo.codeInfo.get("boxCode"), ""), codeItem.getBoxCode())) {
                                                delList.add(codeInfo);//删除数据》
                                                deleteScanCode(codeInfo);
                                            }
                                        }
                                        // The removal runs after the loop, because removing from
                                        // scanInfos while the for-each walks it would throw
                                        // ConcurrentModificationException.
                                        scanInfos.removeAll(delList);
                                        LogUtil.print("单个删除，" + scanInfos.size());
                                        mAdapter.remove(pos);
                                        if (positionAtAll != -1) {
                                            IExpandable multiItemEntity = (IExpandable) mAdapter.getData().get(positionAtAll);
                                            if (!mAdapter.hasSubItems(multiItemEntity)) {
                                                mAdapter.remove(positionAtAll);
                                            }
                                        }
                                        initData();
                                    }, R.string.text_confirm));
                    break;
                case 0: //产品
                    ProductItem productItem = (ProductItem) item;
                    holder.setText(R.id.textView1, productItem.getProductName())
                            .setText(R.id.textView2, productItem.getCodeNum() + "箱");
                    holder.setVisible(R.id.tv_product_type_, true);


                    holder.getView(R.id.textView3).setOnClickListener(v -> {
                        DialogUtil.createDialogView(getActivity(),
                                ("确认删除全部箱码吗？"),
                                (dialog, which) -> dialog.dismiss(), R.string.text_cancel,
                                (dialog, which) -> {
                                    // Here pos is the header row; its children give the box codes,
                                    // and scanInfos entries must match both box code and product
                                    // name to be deleted.
                                    int pos = holder.getAdapterPosition();
                                    int positionAtAll = mAdapter.getParentPositionInAll(pos);
                                    IExpandable iExpandable = (IExpandable) mAdapter.getData().get(pos);
                                    List<CodeItem> levels1 = iExpandable.getSubItems();
                                    LogUtil.print("全删除前，" + scanInfos.size() + ",0=" + levels1.size());
                                    List<CodeInfo> delList = Lists.newArrayList();
                                    for (CodeItem level1 : levels1) {
                                        for (CodeInfo codeInfo : scanInfos) {
                                            if (TextUtils.equals(Objects.toString(codeInfo.codeInfo.get("boxCode"), ""), level1.getBoxCode())
                                                    && TextUtils.equals(Objects.toString(codeInfo.codeInfo.get("productName"), ""), productItem.getProductName())) {
                                                delList.add(codeInfo);
                                            }
                                        }
                                    }

                                    scanInfos.removeAll(delList);
                                    // The product's count goes to zero, with the product code
                                    // taken from the first matched entry; the initProductList call
                                    // below then restores that product's full ordered quantity.
                                    scanCodeCache.put((String) (delList.get(0).codeInfo.get("productCode")), 0);
                                    LogUtil.print("全删除后，" + scanInfos.size());
                                    mAdapter.remove(pos);
                                    if (positionAtAll != -1) {
                                        IExpandable multiItemEntity = (IExpandable) mAdapter.getData().get(positionAtAll);
                                        if (!mAdapter.hasSubItems(multiItemEntity)) {
                                            mAdapter.remove(positionAtAll);
                                        }
                                    }
                                    // The list is rebuilt after the direct adapter edits, so the
                                    // screen always ends up reflecting scanInfos.
                                    initData();
                                    initProductList(mData.getInfoVos());
                                }, R.string.text_confirm);
                    });
                    break;
            }
        });

        mAdapter.setEmptyView(EmptyViewHolder.createEmptyView(getActivity(), mSuperRefreshManager.getRecyclerView(), "请继续扫码"));
        mSuperRefreshManager.setAdapter(mAdapter);
        mSuperRefreshManager.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Expands every group so the box rows show without tapping the headers.
        mAdapter.expandAll();
    }

    /**
     * 重新封装数据
     */
    private ArrayList<MultiItemEntity> generateData() {
        // Groups codes by product name, using an empty name when it is missing. Example: boxes for
        // A, A and B give header A with count "2" and header B with "1". The map is a hash map, so
        // header order does not follow scan order.
        Map<String, List<CodeInfo>> map = Maps.newHashMap();
        // 先按产品名称分组
        for (CodeInfo codeEntity : scanInfos) {
            List<CodeInfo> tmpList = map.get(Objects.toString(codeEntity.codeInfo.get("productName"), ""));
            if (tmpList == null) {
                tmpList = new ArrayList<>();
                tmpList.add(codeEntity);
                map.put(Objects.toString(codeEntity.codeInfo.get("productName"), ""), tmpList);
            } else {
                tmpList.add(codeEntity);
            }
        }

        // 重新封装数据
        ArrayList<MultiItemEntity> res = new ArrayList<>();
        // Reassigned in the same pass as the rows, so it holds the same header objects.
        dialogList = Lists.newArrayList();
        Iterator<Map.Entry<String, List<CodeInfo>>> it = map.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<String, List<CodeInfo>> entry = it.next();
            ProductItem lv0 = new ProductItem();
            lv0.setProductName(entry.getKey());
            lv0.setCodeNum(entry.getValue().size() + "");

            for (CodeInfo entity : entry.getValue()) {
                CodeItem lv1 = new CodeItem();
                lv1.setBoxCode(Objects.toString(entity.codeInfo.get("boxCode"), ""));
                // A code whose activity list is empty is labelled as an ordinary product, and any
                // other code as an activity product.
                ArrayList activityList = (ArrayList) entity.codeInfo.get("activity");
                lv1.setProductTypeDesc(Lists.isEmpty(activityList) ? "普通产品" : "活动产品");
                lv0.addSubItem(lv1);
            }
            res.add(lv0);
            dialogList.add(lv0);
        }
        return res;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // The helper exists only after onViewCreated, so the null check covers a fragment
        // destroyed before its view was created.
        if (mLocationHelper != null) {
            mLocationHelper.stop();
        }
    }

    private void initLocation() {
        setProgressVisible(true);
        // Each fix hides the progress indicator and overwrites the address and coordinates later
        // sent by saveCode.
        mLocationHelper = new LocationHelper(getActivity(), 0, (location) -> {
            setProgressVisible(false);
            address = location.getAddrStr();
            latitude = location.getLatitude();
            longitude = location.getLongitude();
        });
        mLocationHelper.start();
    }

    @Override
    public boolean onBackPressed() {
        // Posts the same event as the return button, so the scan state reaches subscribers
        // whichever way the user leaves.
        EventBus.getDefault().post(new ScancodeEvent(scanInfos, mData, scanCodeCache));
        return false;
    }
}
