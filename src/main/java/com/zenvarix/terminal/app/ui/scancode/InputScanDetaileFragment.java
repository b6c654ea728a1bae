/*
 * Shows the boxes scanned in this session grouped by product, and lets the user add codes by hand,
 * delete one code or a whole product group, pick a receiving address and submit. The scanned list
 * arrives as an intent extra in onAttach and is the single source for the display: generateData
 * turns it into a two-level tree each time initData rebuilds the adapter. Each location fix stores
 * the current address and coordinates and asks the view model for receiving addresses with those
 * coordinates, and the first one returned is preselected. LiveData results from the view model
 * drive the rest: a validated code is appended to scanLists, and a saved submission opens the
 * submit-detail screen and closes this one. Leaving by the back key or the return button posts the
 * current list on the event bus.
 */
package com.zenvarix.terminal.app.ui.scancode;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biz.base.FragmentBackHelper;
import com.biz.util.DialogUtil;
import com.biz.util.IntentBuilder;
import com.biz.util.Lists;
import com.biz.util.LogUtil;
import com.biz.util.Maps;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.chad.library.adapter.base.entity.IExpandable;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.timmy.tdialog.TDialog;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.CommonAdapter;
import com.zenvarix.terminal.app.model.event.RefreshEvent;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;
import com.zenvarix.terminal.app.ui.bottomsheet.BottomSheetBuilder;
import com.zenvarix.terminal.app.ui.holder.EmptyViewHolder;
import com.zenvarix.terminal.app.ui.scancode.entity.RightsInfoEntity;
import com.zenvarix.terminal.app.ui.scancode.event.ScandCodeEvent;
import com.zenvarix.terminal.app.ui.scancode.model.AddressEntity;
import com.zenvarix.terminal.app.ui.scancode.model.BoxCodeAllEntity;
import com.zenvarix.terminal.app.ui.scancode.model.BoxCodeEntity;
import com.zenvarix.terminal.app.ui.scancode.model.CodeItem;
import com.zenvarix.terminal.app.ui.scancode.model.InputScanCodeViewModel;
import com.zenvarix.terminal.app.ui.scancode.model.ProductItem;
import com.zenvarix.terminal.app.ui.widget.recyclerview.SuperRefreshManager;
import com.zenvarix.terminal.app.util.DialogUtils;
import com.zenvarix.terminal.app.util.LocationHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class InputScanDetaileFragment extends BaseLiveDataFragment<InputScanCodeViewModel> implements FragmentBackHelper {
    private EditText etAddress, etPreAddress;
    private SuperRefreshManager mSuperRefreshManager;
    /**
     * Flat list of scanned boxes; both the tree and the submission are derived from it, and
     * validation appends to it while the delete handlers remove from it.
     */
    private ArrayList<BoxCodeEntity> scanLists;
    private InputScanDetaileAdapter mAdapter;
    private TextView tvRefresh;
    private LocationHelper mLocationHelper;
    private LinearLayout llAddress;

    private TDialog rightsDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Read in onAttach so it is in place before onViewCreated calls initData; the caller must
        // supply it, because generateData and the submit check use it without a null check.
        scanLists = getIntent().getParcelableArrayListExtra("KEY_DATA");
        initViewModel(InputScanCodeViewModel.class, getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_inpt_scan_detaile_layout, container, false);
    }

    @Override
    protected void onToolbarRightClicked() {
//        手动输入
        showInputDialog();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("本次扫码详情");
        setToolbarRightText("手动输入");
        etAddress = findViewById(R.id.et_address);
        etPreAddress = findViewById(R.id.et_present_address);
        tvRefresh = findViewById(R.id.tv_refresh);
        llAddress = findViewById(R.id.ll_address);
        initLocation();
        mSuperRefreshManager = new SuperRefreshManager(false);
        mSuperRefreshManager.init(view);

        initData();

        setClick();

        // A successful save posts RefreshEvent, passes the returned id to
        // SubmitScanDetaileFragment under "KEY" and then closes this screen.
        mViewModel.getsaveCode.observe(this, submitId -> {
            setProgressVisible(false);
            EventBus.getDefault().post(new RefreshEvent());
            this.submitId = submitId;
            IntentBuilder.Builder().putExtra("KEY", submitId).startParentActivity(getActivity(), SubmitScanDetaileFragment.class);
            finish();
        });

        // Handles both the first validation of a code and the follow-up after a product is chosen,
        // since that follow-up calls validateCode again and its result returns here.
        mViewModel.getValidateCode.observe(this, r -> {
            setProgressVisible(false);
            if (r.isOk()) {
                // More than one product means the code matched several; the user picks one and
                // that item's input type, box code, product code, dealer, name and miss flag are
                // sent for a second validation. Any other count goes to the else branch, which
                // reads index 0.
                if (r.data.products.size() > 1) {
//                        选择产品弹窗
                    bottomSheetDialog = BottomSheetBuilder.createBottomSheet(getActivity(), "选择产品", new CommonAdapter<>(R.layout.item_single_text_layout, r.data.products, (helper, item) -> {
                        helper.setText(R.id.title, item.getProductName());

                        RxUtil.click(helper.itemView).subscribe(o -> {
                            bottomSheetDialog.dismiss();
                            setProgressVisible(true);
                            mViewModel.validateCode(item.getInputType(), item.getBoxCode(), item.getProductCode(), item.getProductDealer(), item.getProductName(), item.getMissFlag());
                        });

                    }));
                } else {
                    // Duplicates are rejected by box code against the boxes already in scanLists,
                    // so the same box cannot be entered twice.
                    if (isContains(r.data.products.get(0))) {
                        InputScanDetaileFragment.this.error(getString(R.string.text_no_repeat));
                        return;
                    }
                    ToastUtils.showLong(getContext(), "已成功录入一箱" + r.data.products.get(0).getProductName());
                    BoxCodeEntity boxCodeRegisterEntity = r.data.products.get(0);
                    // The accepted box is stamped with input type 1 and the boxCodeType from the
                    // response before it joins scanLists; initData then regroups the display.
                    boxCodeRegisterEntity.setInputType(1);
                    boxCodeRegisterEntity.setBoxCodeType(r.data.boxCodeType);
                    scanLists.add(boxCodeRegisterEntity);
                    initData();
                }
            } else {
                // A failed result that carries rightsInfo shows the details dialog instead of a
                // plain error message.
                if (r.data != null && r.data.rightsInfo != null) {
                    showRightsInfoDialog(r.data.rightsInfo);
                } else {
                    error(r.msg);
                }
            }
        });

        // The whole list is kept for the address picker; an empty list returns early and leaves
        // any earlier selection and its coordinates untouched.
        mViewModel.getScanAddr.observe(this, (List<AddressEntity> entities) -> {
            setProgressVisible(false);
            addressEntities = entities;
            if (entities.size() == 0) {
                return;
            }
            receivingAddress = entities.get(0).deliveryaddress;
            addressLat = entities.get(0).latitude;
            addressLong = entities.get(0).longitude;
            etAddress.setText(entities.get(0).deliveryaddress);
        });
    }

    private void setClick() {
        //  返回按钮
        bindUi(RxUtil.click(findViewById(R.id.btn_1)), o -> {
            // Posting the list lets subscribers receive it with any additions or deletions made on
            // this screen before it closes.
            EventBus.getDefault().post(new ScandCodeEvent(scanLists));
            finish();
        });
//        提交按钮
        bindUi(RxUtil.click(findViewById(R.id.btn_2)), o -> {
            // Checks run in order and the first failure shows its message and stops: boxes
            // present, a receiving address chosen, then a current address, which stays "" until
            // the first location fix.
            if (scanLists.size() <= 0) {
                InputScanDetaileFragment.this.error("暂无扫码数据，请前去扫码");
                return;
            }
            if (TextUtils.isEmpty(receivingAddress)) {
                InputScanDetaileFragment.this.error("请选择收货地址");
                return;
            }
            if (TextUtils.isEmpty(address)) {
                InputScanDetaileFragment.this.error("请定位当前地址");
                return;
            }

//            扫码提交
            DialogUtils.showListDialog(getBaseActivity(), "确认入库以下产品？",
                    new CommonAdapter<>(R.layout.dialog_two_text_layout, dialogList, (helper, item) -> {
                        helper.setText(R.id.textView1, item.getProductName())
                                .setText(R.id.textView2, item.getCodeNum() + " 箱");
                    }), right -> {
                        setProgressVisible(true);
                        mViewModel.saveCode(address, receivingAddress, latitude, longitude, addressLat, addressLong, scanLists);
                    });
        });
//        刷新地址
        bindUi(RxUtil.click(tvRefresh), o -> {
            // Restarting the helper triggers the callback built in initLocation, which refreshes
            // the current address, queries receiving addresses again and hides the progress
            // indicator.
            setProgressVisible(true);
            mLocationHelper.start(0);
        });
//        选择收货地址

        bindUi(RxUtil.click(etAddress), o -> {
            // The picker is built from the latest addressEntities, so an empty query result gives
            // an empty sheet; choosing a row replaces the receiving address and its coordinates
            // together.
            bottomSheetDialog = BottomSheetBuilder.createBottomSheet(getActivity(),
                    "选择地址", new CommonAdapter<>(R.layout.item_single_text_layout, addressEntities, (helper, item) -> {
                        helper.setText(R.id.title, item.deliveryaddress);
                        RxUtil.click(helper.itemView).subscribe(v -> {
                            bottomSheetDialog.dismiss();
                            receivingAddress = item.deliveryaddress;
                            addressLat = item.latitude;
                            addressLong = item.longitude;
                            etAddress.setText(item.deliveryaddress);
                        });
                    }));
        });

    }

    /**
     * Shared by the product picker and the address picker; each row click dismisses whichever
     * sheet was assigned last.
     */
    private BottomSheetDialog bottomSheetDialog;

    /**
     * The left button does nothing; the confirmed text is validated with input type 1, null
     * product fields and a miss flag of -1, and the result reaches the getValidateCode observer.
     */
    private void showInputDialog() {
        DialogUtils.showInputDialog(getBaseActivity(), "", left -> {
        }, right -> {
            setProgressVisible(true);
            int inputType = 1;
            mViewModel.validateCode(inputType, right, null, null, null, -1);
        });
    }

    /**
     * Linear scan comparing box codes with TextUtils.equals, so two null codes count as equal; it
     * keeps scanning after a match and returns false for an empty list.
     */
    private Boolean isContains(BoxCodeEntity item) {
        Boolean isContains = false;
        for (BoxCodeEntity boxCodeRegisterEntity : scanLists) {
            if (TextUtils.equals(boxCodeRegisterEntity.getBoxCode(), item.getBoxCode())) {
                isContains = true;
            }
        }
        return isContains;
    }

    //      箱码列表展示
    private void initData() {
        // Builds a new adapter on each call, from a fresh generateData result, and expands every
        // group; it runs after each addition and deletion so the tree and dialogList follow
        // scanLists.
        mAdapter = new InputScanDetaileAdapter(generateData(), (holder, item) -> {
            // View type 0 is a product header (ProductItem) and type 1 a box-code row (CodeItem),
            // matching the casts below.
            switch (holder.getItemViewType()) {
                case 0:
                    ProductItem productItem = (ProductItem) item;
                    holder.setText(R.id.textView1, productItem.getProductName()).setText(R.id.textView2, productItem.getCodeNum() + "箱");
                    // The badge shows when generateData found a box in the group with a product
                    // type other than -1 or a prize flag description.
                    holder.setVisible(R.id.tv_product_type_, productItem.getProductType());
                    holder.getView(R.id.textView3).setOnClickListener(v -> {
                        DialogUtil.createDialogView(getActivity(), "确认删除全部箱码吗？", (dialog, which) -> dialog.dismiss(), R.string.text_cancel, (dialog, which) -> {
                            // The position is read when the user confirms, not at bind time,
                            // because rows may have moved since binding.
                            int pos = holder.getAdapterPosition();
                            int positionAtAll = mAdapter.getParentPositionInAll(pos);
                            IExpandable<CodeItem> multiItemEntity = (IExpandable<CodeItem>) mAdapter.getData().get(pos);
                            List<CodeItem> levels1 = multiItemEntity.getSubItems();
                            LogUtil.print("全删除前，" + scanLists.size() + ",0=" + levels1.size());
                            List<BoxCodeEntity> delList = Lists.newArrayList();
                            for (CodeItem level1 : levels1) {
                                for (BoxCodeEntity scanItem : scanLists) {
                                    // Only entries matching both a child's box code and this
                                    // header's product name are removed. Example: header A with
                                    // children c1, c2 and scanLists [c1/A, c2/A, c3/B] gives
                                    // delList [c1/A, c2/A], leaving [c3/B].
                                    if (TextUtils.equals(scanItem.getBoxCode(), level1.getBoxCode()) && TextUtils.equals(scanItem.getProductName(), productItem.getProductName())) {
                                        delList.add(scanItem);
                                    }
                                }
                            }
                            scanLists.removeAll(delList);
                            LogUtil.print("全删除后，" + scanLists.size());
                            // After the adapter removal the parent is removed too when it has no
                            // children left, but initData then rebuilds everything from scanLists,
                            // so the final display follows the list.
                            mAdapter.remove(pos);
                            if (positionAtAll != -1) {
                                multiItemEntity = (IExpandable<CodeItem>) mAdapter.getData().get(positionAtAll);
                                if (!mAdapter.hasSubItems(multiItemEntity)) {
                                    mAdapter.remove(positionAtAll);
                                }
                            }
                            initData();
                        }, R.string.text_confirm);
                    });
                    break;
                case 1:
                    CodeItem codeItem = (CodeItem) item;
                    holder.setText(R.id.textView1, codeItem.getBoxCode());
                    holder.setText(R.id.tv_product_Type, codeItem.getTypeDesc());
                    holder.setVisible(R.id.tv_product_Type, !TextUtils.isEmpty(codeItem.getTypeDesc()));
                    holder.getView(R.id.textView2).setOnClickListener(v -> {
                        DialogUtil.createDialogView(getContext(), "确认删除箱码" + codeItem.getBoxCode() + "吗？",
                                (dialog, which) -> dialog.dismiss(), R.string.text_cancel,
                                (dialog, which) -> {
                                    // Unlike the group delete, this removes every scanLists entry
                                    // with the box code, whatever its product name.
                                    int pos = holder.getAdapterPosition();
                                    int positionAtAll = mAdapter.getParentPositionInAll(pos);
                                    List<BoxCodeEntity> delList = Lists.newArrayList();
                                    for (BoxCodeEntity scanItem : scanLists) {
                                        if (TextUtils.equals(scanItem.getBoxCode(), codeItem.getBoxCode())) {
                                            delList.add(scanItem);
                                        }
                                    }
                                    scanLists.removeAll(delList);
                                    LogUtil.print("单个删除，" + scanLists.size());
                                    mAdapter.remove(pos);
                                    if (positionAtAll != -1) {
                                        IExpandable<CodeItem> multiItemEntity = (IExpandable<CodeItem>) mAdapter.getData().get(positionAtAll);
                                        if (!mAdapter.hasSubItems(multiItemEntity)) {
                                            mAdapter.remove(positionAtAll);
                                        }
                                    }

                                    initData();
                                }, R.string.text_confirm);

                    });
                    break;
            }
        });
        // Shown with the prompt to keep scanning whenever scanLists yields no groups.
        mAdapter.setEmptyView(EmptyViewHolder.createEmptyView(getActivity(), mSuperRefreshManager.getRecyclerView(), "请继续扫码"));
        mSuperRefreshManager.setAdapter(mAdapter);
        mSuperRefreshManager.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Expanding all groups shows every box row under its header without a tap, which the
        // delete handlers' position lookups rely on.
        mAdapter.expandAll();
    }

    /**
     * Product summaries rebuilt by generateData and listed in the submit confirmation.
     */
    private List<ProductItem> dialogList;

    /**
     * Groups by product name in a HashMap, so group order follows hashing, not scan order, while
     * boxes keep scan order within a group. Example: scans [X:a, Y:b, X:c] give header X with a
     * and c and count "2", plus header Y with b and count "1".
     */
    private ArrayList<MultiItemEntity> generateData() {
//        数据处理平铺变树
        Map<String, List<BoxCodeEntity>> map = Maps.newHashMap();
        for (BoxCodeEntity item : scanLists) {
            List<BoxCodeEntity> tmpList = map.get(item.getProductName());
            if (tmpList == null) {
                tmpList = new ArrayList<>();
                tmpList.add(item);
                map.put(item.getProductName(), tmpList);
            } else {
                tmpList.add(item);
            }
        }
        ArrayList<MultiItemEntity> res = new ArrayList<>();
        dialogList = Lists.newArrayList();
        for (Iterator<Map.Entry<String, List<BoxCodeEntity>>> it = map.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, List<BoxCodeEntity>> entry = it.next();
            ProductItem lv0 = new ProductItem();
            lv0.setProductName(entry.getKey());
            lv0.setCodeNum("" + entry.getValue().size());
            for (BoxCodeEntity items : entry.getValue()) {
                CodeItem lv1 = new CodeItem();
                lv1.setBoxCode(items.getBoxCode());
                lv1.setProductTypeDesc(items.getProductTypeDesc());
                lv1.setPrizeFlagDesc(items.getPrizeFlagDesc());
                // One qualifying box is enough to mark the whole group, and once set the flag
                // stays true.
                if (items.getProductType() != -1 || !TextUtils.isEmpty(items.getPrizeFlagDesc())) {
                    lv0.setProductType(true);
                }
                lv0.addSubItem(lv1);
            }
            res.add(lv0);
            // The same ProductItem object goes into both the adapter data and the confirmation
            // list.
            dialogList.add(lv0);
        }
        return res;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The helper is created only in onViewCreated, so it can be null if the view was never
        // built.
        if (mLocationHelper != null) {
            mLocationHelper.stop();
        }
    }

    private void initLocation() {
        // Progress stays visible until the first fix; each later fix overwrites the current
        // address and coordinates, shows the address and queries receiving addresses again.
        setProgressVisible(true);
        mLocationHelper = new LocationHelper(getActivity(), 0, location -> {
            address = location.getAddrStr();
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            etPreAddress.setText(address);
            mViewModel.queryScanAddr(latitude, longitude);
            setProgressVisible(false);
        });
    }

    //    经纬度
    private double latitude, longitude;
    //    当前地址,提价时传的
    private String address = "", addressLat, addressLong;
    //    收货地址
    private String receivingAddress = "";
    //    收货地址List
    private List<AddressEntity> addressEntities = Lists.newArrayList();
    private String submitId;

    @Override
    public boolean onBackPressed() {
        // Posts the same event as the return button, so both ways out hand back the current list.
        EventBus.getDefault().post(new ScandCodeEvent(scanLists));
        return false;
    }

    /**
     * A new dialog is built for each call, replacing any earlier one.
     */
    private void showRightsInfoDialog(RightsInfoEntity rightsInfoEntity) {
        if (rightsDialog != null) {
            rightsDialog.dismissAllowingStateLoss();
        }
        // Centered dialog sized to 85% of the screen width and 50% of its height, dismissible by
        // touching outside.
        rightsDialog = new TDialog.Builder(getActivity().getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_rights_info_layout)
                .setGravity(Gravity.CENTER)
                .setScreenWidthAspect(getBaseActivity(), 0.85f)
                .setScreenHeightAspect(getBaseActivity(), 0.50f)
                .setCancelableOutside(true)
                .setOnBindViewListener(bindViewHolder -> {
                    bindViewHolder.setGone(R.id.tv_terminal_name_, !TextUtils.isEmpty(rightsInfoEntity.getTerminalName()))
                            .setGone(R.id.tv_terminal_name, !TextUtils.isEmpty(rightsInfoEntity.getTerminalName()))
                            .setText(R.id.tv_dealer_name, rightsInfoEntity.getDealerName())
                            .setText(R.id.tv_product_name, rightsInfoEntity.getProductName())
                            .setText(R.id.tv_terminal_name, rightsInfoEntity.getTerminalName())
                            .setText(R.id.tv_box_code, rightsInfoEntity.getBoxCode())
                            .setText(R.id.tv_rights_info, rightsInfoEntity.getScanRights())
                            .setText(R.id.tv_rights_time, rightsInfoEntity.getScanDate())
                            .setText(R.id.tv_reverse_rights_info, (TextUtils.isEmpty(rightsInfoEntity.getOpenRights()) ? "无" : rightsInfoEntity.getOpenRights()))
                            .setText(R.id.tv_reverse_rights_time, (!TextUtils.isEmpty(rightsInfoEntity.getOpenDate()) ? rightsInfoEntity.getOpenDate() : "无"));
                })
                .create()
                .show();
    }


}
