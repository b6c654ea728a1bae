/*
 * Shows a received delivery's scanned box codes, split into a storable list and a non-storable
 * list, and submits both along with the current address and the chosen delivery address. The
 * BoxcodeAllInfo and order number come from the host intent in onAttach. onViewCreated then starts
 * location, hides empty sections and builds two expandable adapters whose product rows hold their
 * box-code rows as sub-items. A location fix fills the current address and triggers an address
 * query on the view model, whose first result becomes the default delivery address. Saving needs
 * both addresses and may first confirm the storable products in a dialog; it then flattens every
 * product's codes into the view model call, and on success posts a refresh event and closes the
 * screen.
 */
package com.zenvarix.terminal.app.ui.oneKeyStorage;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.biz.base.FragmentBackHelper;
import com.biz.util.Lists;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.CommonAdapter;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;
import com.zenvarix.terminal.app.ui.bottomsheet.BottomSheetBuilder;
import com.zenvarix.terminal.app.ui.holder.EmptyViewHolder;
import com.zenvarix.terminal.app.ui.oneKeyStorage.entity.BoxcodeAllInfo;
import com.zenvarix.terminal.app.ui.oneKeyStorage.entity.ErrorCodeItem;
import com.zenvarix.terminal.app.ui.oneKeyStorage.entity.ErrorProductItem;
import com.zenvarix.terminal.app.ui.oneKeyStorage.entity.ProductInfo;
import com.zenvarix.terminal.app.ui.oneKeyStorage.entity.ValidateCodeEntity;
import com.zenvarix.terminal.app.ui.oneKeyStorage.event.OneStorageRefreshEvent;
import com.zenvarix.terminal.app.ui.oneKeyStorage.viewmodel.OneStorageViewModel;
import com.zenvarix.terminal.app.ui.scancode.model.AddressEntity;
import com.zenvarix.terminal.app.ui.scancode.model.CodeItem;
import com.zenvarix.terminal.app.ui.scancode.model.ProductItem;
import com.zenvarix.terminal.app.util.DialogUtils;
import com.zenvarix.terminal.app.util.LocationHelper;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Screen state lives in fields filled from three sources: the intent (boxcodeAllInfo, deliveryNo),
 * the location callback (address, latitude, longitude), and the address query or bottom-sheet
 * choice (receivingAddress, addressLat, addressLong).
 */
public class OneStorageScanDetailFragment extends BaseLiveDataFragment<OneStorageViewModel> implements FragmentBackHelper {

    private EditText etAddress;
    private EditText etPreAddress;
    private TextView tvRefresh;
    private OneStorageDetailAdapter mAdapter;
    private OneStorageDetailAdapter mErrorAdapter;
    private BottomSheetDialog bottomSheetDialog;
    private BoxcodeAllInfo boxcodeAllInfo;
    private String deliveryNo;
    /**
     * Current located address; it starts empty, so save() refuses to submit until a location fix
     * has arrived.
     */
    private String address = "";
    /**
     * Chosen delivery address; it stays empty until the address query returns at least one entry
     * or the user picks one from the sheet, and save() checks it.
     */
    private String receivingAddress = "";
    /**
     * Candidate delivery addresses shown in the bottom sheet; each query result replaces the whole
     * list.
     */
    private List<AddressEntity> addressEntities = Lists.newArrayList();
    /**
     * Device coordinates from the latest location fix, sent alongside the delivery address's own
     * coordinates.
     */
    private double latitude;
    private double longitude;
    /**
     * Coordinates of the chosen delivery address, kept as strings just as the address entries
     * supply them.
     */
    private String addressLat;
    private String addressLong;
    private LocationHelper mLocationHelper;
    private LinearLayout ll_success;
    private LinearLayout ll_error;
    private RecyclerView successRecyclerView;
    private RecyclerView errorRecyclerView;
    /**
     * Storable products listed in the confirmation dialog; every generateData call rebuilds it.
     */
    private List<ProductItem> dialogList;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Both extras are read once here, before onViewCreated uses boxcodeAllInfo to build the
        // lists.
        boxcodeAllInfo = this.getIntent().getParcelableExtra("KEY_DATA");
        deliveryNo = getIntent().getStringExtra("KEY_ORDER_NO");
        initViewModel(OneStorageViewModel.class, this.getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_one_storage_scan_detaile_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("签收详情");

        etAddress = findViewById(R.id.et_address);
        etPreAddress = findViewById(R.id.et_present_address);
        tvRefresh = findViewById(R.id.tv_refresh);
        ll_success = findViewById(R.id.ll_success);
        ll_error = findViewById(R.id.ll_error);
        successRecyclerView = findViewById(R.id.success_recyclerview);
        errorRecyclerView = findViewById(R.id.error_recyclerview);

        // initLocation must run before setListener, because the refresh button calls start(0) on
        // the helper it creates. The error list is built before the success list because
        // generateData resets dialogList on each call and only the success pass fills it; swapping
        // the two would leave dialogList empty, so save() would submit without confirmation.
        initLocation();
        initLayout();
        initErrorStorageView();
        initSuccessStorageView();
        setListener();
        observeDataChanged();

    }

    private void initLayout() {
        // Each list is checked on its own, so when both are empty both sections are hidden and
        // both toasts are shown.
        if (Lists.isEmpty(boxcodeAllInfo.getSuccessList())) {
            ll_success.setVisibility(View.GONE);
            ToastUtils.showShort(getBaseActivity(), "暂无可入库数据！");
        }

        if (Lists.isEmpty(boxcodeAllInfo.getErrorList())) {
            ll_error.setVisibility(View.GONE);
            ToastUtils.showShort(getBaseActivity(), "暂无不可入库数据！");
        }
    }

    private void observeDataChanged() {

        // The posted OneStorageRefreshEvent lets EventBus subscribers reload before this screen
        // closes; the submitted value itself is not used.
        mViewModel.getSaveCode.observe(this, submitId -> {
            setProgressVisible(false);
            ToastUtils.showShort(getBaseActivity(), "签收成功");
            EventBus.getDefault().post(new OneStorageRefreshEvent());
            finish();
        });

        // The first address returned becomes the default delivery address with its coordinates; a
        // null or empty result keeps the previous choice. Each location fix triggers a new query,
        // so a refresh resets a manual choice to the first entry of the new list.
        mViewModel.getScanAddr.observe(this, addressEntity -> {
            setProgressVisible(false);
            addressEntities = addressEntity;
            if (addressEntity != null && addressEntity.size() != 0) {
                receivingAddress = addressEntity.get(0).deliveryaddress;
                addressLat = addressEntity.get(0).latitude;
                addressLong = addressEntity.get(0).longitude;
                etAddress.setText(addressEntity.get(0).deliveryaddress);
            }
        });


    }

    private void initErrorStorageView() {
        errorRecyclerView.setLayoutManager(new LinearLayoutManager(getBaseActivity()));
        // View type 0 is the product row showing its name and box count; view type 1 is a box code
        // with its tip text, which is hidden when empty.
        mErrorAdapter = new OneStorageDetailAdapter(generateData(true), (viewHolder, baseZoomMultiItemEntity) -> {
            switch (viewHolder.getItemViewType()) {
                case 0:
                    ErrorProductItem item = (ErrorProductItem) baseZoomMultiItemEntity;
                    String productName = item.getProductName();
                    String codeNum = item.getCodeNum();

                    viewHolder.setText(R.id.textView1, productName).setText(R.id.textView2, codeNum + "箱");
                    viewHolder.setVisible(R.id.tv_product_type_, true);
                    break;
                case 1:
                    ErrorCodeItem errorCodeItem = (ErrorCodeItem) baseZoomMultiItemEntity;
                    String boxCode = errorCodeItem.getBoxCode();
                    String tips = errorCodeItem.getTips();
                    viewHolder.setText(R.id.textView1, boxCode);
                    viewHolder.setText(R.id.tv_product_Type, tips);
                    // Only the last code row of a product gets the rounded bottom background,
                    // closing that product's card; the others keep the code row's white.
                    viewHolder.getConvertView().setBackgroundResource(errorCodeItem.isLast() ? R.drawable.shape_bottom_corner_8_white_background : R.color.white);
                    viewHolder.setVisible(R.id.tv_product_Type, !TextUtils.isEmpty(errorCodeItem.getTips()));
                    break;
            }
        });
        // The empty view shows only when there are no product rows; expandAll then opens every
        // product so its code rows appear without a tap.
        mErrorAdapter.setEmptyView(EmptyViewHolder.createEmptyView(getBaseActivity(), errorRecyclerView, "暂无不可入库数据"));
        errorRecyclerView.setAdapter(mErrorAdapter);
        mErrorAdapter.expandAll();
    }

    private void setListener() {
        // btn_1 leaves without saving; btn_2 runs the validation and save path.
        bindUi(RxUtil.click(findViewById(R.id.btn_1)), o -> {
            finish();
        });
        bindUi(RxUtil.click(findViewById(R.id.btn_2)), o -> {
            save();
        });
        // The progress indicator stays up until the location callback from initLocation hides it,
        // and that callback also re-queries delivery addresses.
        bindUi(RxUtil.click(tvRefresh), o -> {
            setProgressVisible(true);
            mLocationHelper.start(0);
        });

        // The sheet is built from addressEntities at the time of the click, so it lists the latest
        // query result.
        bindUi(RxUtil.click(etAddress), o -> {
            bottomSheetDialog = BottomSheetBuilder.createBottomSheet(getActivity(), "选择地址", new CommonAdapter(R.layout.item_single_text_layout, addressEntities, (helper, item) -> {
                AddressEntity addressEntity = (AddressEntity) item;
                helper.setText(R.id.title, addressEntity.deliveryaddress);
                // The row click uses the bottomSheetDialog field, which holds this sheet by the
                // time a row can be tapped, because createBottomSheet has already returned and
                // been assigned.
                RxUtil.click(helper.itemView).subscribe(v -> {
                    bottomSheetDialog.dismiss();
                    // A manual pick overrides the default address and coordinates set by the query
                    // observer.
                    receivingAddress = addressEntity.deliveryaddress;
                    addressLat = addressEntity.latitude;
                    addressLong = addressEntity.longitude;
                    etAddress.setText(addressEntity.deliveryaddress);
                });
            }));
        });
    }

    private void save() {
        // The delivery address is checked before the current address, so only the first missing
        // one is reported.
        if (TextUtils.isEmpty(receivingAddress)) {
            error("请选择收货地址");
            return;
        }

        if (TextUtils.isEmpty(address)) {
            error("请定位当前地址");
            return;
        }

        List<ProductInfo> data = Lists.newArrayList();
        if (Lists.isNotEmpty(boxcodeAllInfo.getSuccessList())) {
            data.addAll(boxcodeAllInfo.getSuccessList());
        }
        if (Lists.isNotEmpty(boxcodeAllInfo.getErrorList())) {
            data.addAll(boxcodeAllInfo.getErrorList());
        }

        // dialogList holds the storable products from generateData(false). With none, the save
        // goes straight through; otherwise the user first confirms a list of product names and box
        // counts.
        if (Lists.isEmpty(dialogList)) {
            oneStorageSave();
        } else {
            DialogUtils.showListDialog(getBaseActivity(), "确认入库以下产品？", new CommonAdapter<>(R.layout.dialog_two_text_layout, dialogList, (helper, item) -> {
                helper.setText(R.id.textView1, item.getProductName()).setText(R.id.textView2, item.getCodeNum() + " 箱");
            }), right -> {
                oneStorageSave();
            });

        }


    }

    private void oneStorageSave() {
        // Progress stays on until the getSaveCode observer hides it.
        setProgressVisible(true);
        List<ValidateCodeEntity> successList = new ArrayList<>();
        List<ValidateCodeEntity> errorList = new ArrayList<>();
        // Each product's validated codes are flattened into one list per side, so the view model
        // receives codes, not products. For example, two storable products with 3 and 2 codes give
        // a successList of 5.
        for (ProductInfo entity:boxcodeAllInfo.getSuccessList()) {
            successList.addAll(entity.getValidList());
        }
        for (ProductInfo error: boxcodeAllInfo.getErrorList()) {
            errorList.addAll(error.getValidList());
        }

        // Arguments go in this order: order number, current address, delivery address, device
        // coordinates, delivery address coordinates, then the storable and non-storable code
        // lists.
        mViewModel.oneStorageSave(deliveryNo,address,receivingAddress,latitude,longitude,addressLat,addressLong,(List) successList,(List) errorList);


    }

    private void initSuccessStorageView() {

        // Uses the same two-level layout as the error list, but code rows show the product-type
        // label set in setLevel1Value instead of an error tip.
        mAdapter = new OneStorageDetailAdapter(generateData(false), (viewHolder, baseZoomMultiItemEntity) -> {
            switch (viewHolder.getItemViewType()) {
                case 0: //产品层
                    ProductItem item = (ProductItem) baseZoomMultiItemEntity;
                    String productName = item.getProductName();
                    String codeNum = item.getCodeNum();

                    viewHolder.setText(R.id.textView1, productName).setText(R.id.textView2, codeNum + "箱");
                    viewHolder.setVisible(R.id.tv_product_type_, true);
                    break;
                case 1:  //箱码层
                    CodeItem codeItem = (CodeItem) baseZoomMultiItemEntity;
                    String boxCode = codeItem.getBoxCode();
                    String tips = codeItem.getTypeDesc();
                    viewHolder.setText(R.id.textView1, boxCode);
                    viewHolder.setText(R.id.tv_product_Type, tips);
                    viewHolder.getConvertView().setBackgroundResource(codeItem.isLast() ? R.drawable.shape_bottom_corner_8_white_background : R.color.white);
                    viewHolder.setVisible(R.id.tv_product_Type, !TextUtils.isEmpty(codeItem.getTypeDesc()));
                    break;
            }
        });
        successRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter.setEmptyView(EmptyViewHolder.createEmptyView(getBaseActivity(), successRecyclerView, "暂无可入库数据"));
        successRecyclerView.setAdapter(mAdapter);
        mAdapter.expandAll();
    }

    /**
     * Builds top-level product rows for one side, each carrying its code rows as sub-items. The
     * returned list has one entry per product, and the adapter's expandAll reveals the codes.
     */
    private ArrayList<MultiItemEntity> generateData(boolean isError) {
        ArrayList<MultiItemEntity> res = new ArrayList<>();
        // dialogList is reset on every call, for both sides; only the success pass adds to it.
        dialogList = Lists.newArrayList();

        List<ProductInfo> productInfoList = isError ? boxcodeAllInfo.getErrorList() : boxcodeAllInfo.getSuccessList();
        // An empty list yields no rows, which leaves the adapter's empty view showing.
        if (Lists.isEmpty(productInfoList)) return res;
        for (ProductInfo productInfo : productInfoList) {

            MultiItemEntity level0Item = isError ? new ErrorProductItem() : new ProductItem();
            setLevel0Value(level0Item, productInfo);

            // isLast marks the final code of each product; with 3 codes, only index 2 is last, and
            // that row gets the rounded bottom background. A product with no codes still gets its
            // row but no children.
            int size = productInfo.getValidList().size();
            List<ValidateCodeEntity> validateCodeEntityList = productInfo.getValidList();

            for (int i = 0; i < size; i++) {
                boolean isLast = i == (size - 1);

                MultiItemEntity level1Item = isError ? new ErrorCodeItem() : new CodeItem();
                setLevel1Value(validateCodeEntityList.get(i), level1Item, level0Item, isLast);

            }

            res.add(level0Item);
            if (!isError){
                dialogList.add((ProductItem) level0Item);
            }
        }

        return res;
    }

    /**
     * Fills in the name and box count for whichever row type was created, with the count taken
     * from getProductNum as a string.
     */
    private void setLevel0Value(MultiItemEntity item, ProductInfo productInfo) {
        if (item instanceof ErrorProductItem) {
            ErrorProductItem productItem = (ErrorProductItem) item;
            productItem.setProductName((productInfo.getProductName()));
            productItem.setCodeNum(String.valueOf(productInfo.getProductNum()));
        }

        if (item instanceof ProductItem) {
            ProductItem productItem = (ProductItem) item;
            productItem.setProductName((productInfo.getProductName()));
            productItem.setCodeNum(String.valueOf(productInfo.getProductNum()));
        }
    }

    /**
     * Copies one validated code into the row type matching the side and attaches it to its product
     * row. The caller always passes matching item and parent types, as the parent cast requires.
     */
    private void setLevel1Value(ValidateCodeEntity entity, MultiItemEntity item, MultiItemEntity level0Item, boolean isLast) {
        if (item instanceof CodeItem) {
            CodeItem codeItem = (CodeItem) item;
            codeItem.setBoxCode(entity.getBoxCode());
            // The type label depends only on whether the entity's activity list is empty.
            codeItem.setProductTypeDesc(Lists.isEmpty(entity.getActivity()) ? "普通产品" : "活动产品");

            if (isLast) {
                codeItem.setLast(true);
            }
            ProductItem productItem = (ProductItem) level0Item;
            productItem.addSubItem(codeItem);
        }

        if (item instanceof ErrorCodeItem) {
            ErrorCodeItem errorCodeItem = (ErrorCodeItem) item;
            errorCodeItem.setBoxCode(entity.getBoxCode());
            // Error rows carry the entity's tip text, shown under the box code when it is not
            // empty.
            errorCodeItem.setTips(entity.getTips());

            if (isLast) {
                errorCodeItem.setLast(true);
            }

            ErrorProductItem productItem = (ErrorProductItem) level0Item;
            productItem.addSubItem(errorCodeItem);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The helper is created only in onViewCreated, so it is null if the view was never built.
        if (mLocationHelper != null) {
            mLocationHelper.stop();
        }
    }

    /**
     * Progress shows until the first fix. Each fix, including refreshes, updates the current
     * address and coordinates and queries delivery addresses for those coordinates.
     */
    private void initLocation() {
        setProgressVisible(true);
        mLocationHelper = new LocationHelper(getBaseActivity(), 0, (BDLocation location) -> {
            setProgressVisible(false);
            address = location.getAddrStr();
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            etPreAddress.setText(address);

            mViewModel.queryScanAddr(latitude,longitude);
        });
        mLocationHelper.start();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }
}
