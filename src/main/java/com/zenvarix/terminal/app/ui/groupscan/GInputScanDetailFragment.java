/*
 * Shows the codes scanned in the current session, grouped by product, and lets the user add codes
 * by hand, delete them and submit them with the device location. The session list arrives through
 * the intent as scanInfos, and every add or delete changes that list and calls initData, which
 * rebuilds the adapter from generateData. A typed code goes to the view model's validateCode. Its
 * LiveData reply either adds the code at once or opens a dialog where a contact and a dealer must
 * be chosen first. Submitting sends every code map to saveCode and, on success, opens the submit
 * detail screen. Leaving by btn_1 or back posts the list as a GScandCodeEvent.
 */
package com.zenvarix.terminal.app.ui.groupscan;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.model.entity.InfoEntity;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;
import com.zenvarix.terminal.app.ui.bottomsheet.BottomSheetBuilder;
import com.zenvarix.terminal.app.ui.group.entity.GroupUnitEntity;
import com.zenvarix.terminal.app.ui.groupscan.event.GRefreshEvent;
import com.zenvarix.terminal.app.ui.groupscan.event.GScandCodeEvent;
import com.zenvarix.terminal.app.ui.scancode.mzt.CodeInfo;
import com.zenvarix.terminal.app.ui.groupscan.model.GBoxCodeAllEntity;
import com.zenvarix.terminal.app.ui.groupscan.model.GCodeItem;
import com.zenvarix.terminal.app.ui.groupscan.model.GGroupEntity;
import com.zenvarix.terminal.app.ui.groupscan.model.GInputScanCodeViewModel;
import com.zenvarix.terminal.app.ui.groupscan.model.GProductItem;
import com.zenvarix.terminal.app.ui.holder.EmptyViewHolder;
import com.zenvarix.terminal.app.ui.scancode.entity.RightsInfoEntity;
import com.zenvarix.terminal.app.ui.widget.recyclerview.SuperRefreshManager;
import com.zenvarix.terminal.app.util.DialogUtils;
import com.zenvarix.terminal.app.util.LocationHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

/**
 * 录入扫码——本次扫码详情
 */
public class GInputScanDetailFragment extends BaseLiveDataFragment<GInputScanCodeViewModel> implements FragmentBackHelper {

    private TextView mUnitAddressTitle;
    private EditText mEdAddress;

    private GInputScanDetaileAdapter mAdapter;
    private SuperRefreshManager mSuperRefreshManager;

    private LocationHelper mLocationHelper;
    /**
     * Set only by the location callback. It stays empty until a fix arrives, and while it is empty
     * the submit button stops with an error.
     */
    private String address = "";
    /**
     * Groups from the last validation reply that held more than one group; the contact sheet in
     * showDialoge lists them.
     */
    private List<GGroupEntity> mGroups = Lists.newArrayList();

    /**
     * Holds the codeInfo map of the code being validated. Each accepted code is wrapped in a fresh
     * CodeInfo that shares this map. Each validation reply assigns a new map here, so later puts
     * never touch codes already listed.
     */
    private CodeInfo mCodeInfo = new CodeInfo();
    /**
     * The session's accepted codes and the single source for the list, the submit call and the
     * events posted on leaving. onAttach replaces it with the list from the intent.
     */
    private ArrayList<CodeInfo> scanInfos = Lists.newArrayList();

    /**
     * Group for the current code: an empty entity when the reply has no groups, the only group
     * when it has one, or the contact picked in the sheet.
     */
    private GGroupEntity mGGroupEntity;
    private LinearLayout llPreAddress;
    private TextView tvRefresh;

    /**
     * Unit data from the intent. When null, the user's own address is shown and the unit code,
     * name, address and coordinates are passed to the view model as null.
     */
    private GroupUnitEntity.VosBean vosBean;
    /**
     * When null, saveCode receives 0 in place of its key.
     */
    private GroupUnitEntity.OutBean outBean;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(GInputScanCodeViewModel.class, getClass().getName());
        // Read in onAttach so the list and beans exist before onViewCreated uses vosBean for the
        // address field.
        scanInfos = getIntent().getParcelableArrayListExtra("KEY_DATA");
        vosBean = getIntent().getParcelableExtra("KEY1");
        outBean = getIntent().getParcelableExtra("KEY2");

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_inpt_scan_detaile_layout, container, false);
    }

    @Override
    protected void onToolbarRightClicked() {
        // The toolbar's right button opens manual code entry.
        showInputDialog();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("本次扫码详情");
        setToolbarRightText("手动输入");
        llPreAddress = findViewById(R.id.ll_address);
        tvRefresh = findViewById(R.id.tv_refresh);
        etAddress = findViewById(R.id.et_present_address);
        mUnitAddressTitle = findViewById(R.id.tv_unit_address);
        mEdAddress = findViewById(R.id.et_address);
        mUnitAddressTitle.setText("单位地址：");
        // With no unit, the user's own address is shown; otherwise the unit address, or a
        // placeholder when that is empty.
        mEdAddress.setText(vosBean == null ? UserModel.getInstance().getUserInfo().showAddrDetail : TextUtils.isEmpty(vosBean.purchaseUnitAddr) ? "无" : vosBean.purchaseUnitAddr);
        // Location starts before the list is built; submit is refused until the callback fills
        // address.
        initLocation();
        // The refresh manager must be set up before initData, which takes its RecyclerView for the
        // empty view.
        mSuperRefreshManager = new SuperRefreshManager(false);
        mSuperRefreshManager.init(view);
        initData();
        setClick();

        //==================================关键方法 监听数据===============

        mViewModel.getSaveCode.observe(this, id -> {
            // After saving, a refresh event goes out, and the returned id and the unit are passed
            // to the submit detail screen before this screen closes.
            setProgressVisible(false);
            EventBus.getDefault().post(new GRefreshEvent());
            IntentBuilder.Builder().putExtra("KEY", id).putExtra("KEY1", vosBean).startParentActivity(getActivity(), GSubmitScanDetailFragment.class);
            finish();
        });

        // On success, the number of groups in the reply picks the path. With 0 groups the code is
        // added as is. With 1 that group is kept and the code is added. With 2 or more the user
        // must pick a contact and dealer in showDialoge before the code is added.
        mViewModel.getValidateCode.observe(this, response -> {
            setProgressVisible(false);

            if (response.isOk()) {
                if (response.isOk()) {
                    mCodeInfo.codeInfo = response.data.codeInfo;
                    mGGroupEntity = new GGroupEntity();
                    // The dealer choice is cleared for each code, so a dealer picked for an
                    // earlier code cannot satisfy the dealer check in showDialoge.
                    supplyDealerCode = "";
                    supplyDealerName = "";
                    if ((response.data).groups.size() == 0) {
                        addScanCode();
                    } else if ((response.data).groups.size() > 1) {
                        mGroups = response.data.groups;
                        showDialoge();
                    } else {
                        mGGroupEntity = (response.data).groups.get(0);
                        addScanCode();
                    }

                } else {
                    if (isContains((response.data).codeInfo)) {
                        error("请勿重复录入");
                        return;
                    }
                    ToastUtils.showLong(getContext(), "已成功录入一箱" + (response.data).codeInfo.get("productName"));
                    mCodeInfo.codeInfo = response.data.codeInfo;
                    CodeInfo codeInfo = new CodeInfo();
                    codeInfo.codeInfo = mCodeInfo.codeInfo;
                    scanInfos.add(codeInfo);
                    initData();
                }
            } else {
                // A failed reply may carry rights data for the code. When it does, that data is
                // shown in a detail dialog instead of the plain message.
                if (response.data != null && response.data.rightsInfo != null) {
                    showRightsInfoDialog(response.data.rightsInfo);
                } else {
                    error(response.msg);
                }
            }
        });
        // Dealers found for the chosen contact are listed in a bottom sheet. Tapping one stores
        // its code and name and writes the name into the dealer field captured by showDialoge.
        mViewModel.getGroupDealer.observe(this, data -> {
            setProgressVisible(false);
            bottomSheetDialog = BottomSheetBuilder.createBottomSheet(getActivity(), "请选择经销商",
                    new CommonAdapter<InfoEntity>(R.layout.item_single_text_layout, data, (helper, item) -> {
                        helper.setText(R.id.title, item.name);
                        RxUtil.click(helper.itemView)
                                .subscribe(o -> {
                                    // bottomSheetDialog is read when the click fires, which is
                                    // after createBottomSheet has returned and been assigned.
                                    bottomSheetDialog.dismiss();
                                    dialogeTv.setText((item.name));
                                    supplyDealerCode = item.code;
                                    supplyDealerName = item.name;
                                });


                    })
            );
        });
    }

    /**
     * Adds the current code unless its boxCode is already listed. The whole list is then rebuilt,
     * so the product groups and box counts include it.
     */
    private void addScanCode() {

        if (isContains(mCodeInfo.codeInfo)) {
            error(getString(R.string.text_no_repeat));
            return;
        }
        ToastUtils.showLong(getContext(), "已成功扫码一箱" + (mCodeInfo.codeInfo).get("productName"));
        CodeInfo codeInfo = new CodeInfo();
        codeInfo.codeInfo = mCodeInfo.codeInfo;
        scanInfos.add(codeInfo);
        initData();
    }

    /**
     * The typed code goes to validateCode with the user's role and, when a unit was passed, its
     * code and name. The result arrives through getValidateCode, and the left callback does
     * nothing.
     */
    private void showInputDialog() {
        DialogUtils.showInputDialog(getBaseActivity(), "", left -> {

        }, right -> {
            setProgressVisible(true);
            mViewModel.validateCode(1, UserModel.getInstance().getUserInfo().showRole, right, vosBean == null ? null : vosBean.purchaseUnitCode, null, null, null,vosBean == null ? null : vosBean.purchaseUnit);
        });
    }

    /**
     * Compares by boxCode only, with a missing value read as an empty string, so two codes that
     * both lack a boxCode count as the same. Example: with boxes A and B listed, an incoming B
     * gives true and an incoming C gives false.
     */
    private Boolean isContains(Map codeInfo) {
        boolean res = false;
        for (CodeInfo e : scanInfos) {
            if (TextUtils.equals(Objects.toString(e.codeInfo.get("boxCode"), ""), Objects.toString(codeInfo.get("boxCode"), ""))) {
                res = true;
            }
        }
        return res;
    }

    private EditText etPreAddress;
    private EditText etAddress;
    private TDialog rightsDialog;

    private void setClick() {
        bindUi(RxUtil.click(findViewById(R.id.btn_1)), o -> {
            // Hands the current list to GScandCodeEvent listeners before closing, the same event
            // onBackPressed posts.
            EventBus.getDefault().post(new GScandCodeEvent(scanInfos));
            finish();
        });
        bindUi(RxUtil.click(findViewById(R.id.btn_2)), o -> {
            // Submit needs at least one code and a located address. The confirm dialog then lists
            // each product with its box count from dialogList, as built by the latest
            // generateData.
            if (scanInfos.size() <= 0) {
                error("暂无扫码数据，请前去扫码");
                return;
            }
            if (TextUtils.isEmpty(address)) {
                error("请定位当前地址");
                return;
            }
            DialogUtils.showListDialog(getBaseActivity(), "确认入库以下产品？",
                    new CommonAdapter<GProductItem>(R.layout.dialog_two_text_layout, dialogList, (helper, item) -> {
                        helper.setText(R.id.textView1, item.getProductName())
                                .setText(R.id.textView2, item.getCodeNum() + " 箱");
                    }), right -> {
                setProgressVisible(true);

                // Only the raw code maps are sent, in list order. They go with the device
                // coordinates and, when a unit exists, its stored address and coordinates.
                ArrayList<HashMap> scanLists = Lists.newArrayList();
                for (CodeInfo c : scanInfos) {
                    scanLists.add(c.codeInfo);
                }
                mViewModel.saveCode(UserModel.getInstance().getUserInfo().showRole, outBean == null ? 0 : outBean.key, address, vosBean == null ? null : vosBean.purchaseUnitCode, latitude, longitude, scanLists,vosBean == null ? null : vosBean.purchaseUnitAddr,vosBean == null ? null : vosBean.latitude,vosBean == null ? null : vosBean.longitude);

            });
        });
        // Refresh restarts location; the location callback hides the progress indicator again.
        bindUi(RxUtil.click(tvRefresh), o -> {
            setProgressVisible(true);
            mLocationHelper.start();
        });
    }

    /**
     * Product rows from the last generateData call, reused by the submit confirmation.
     */
    private List<GProductItem> dialogList;

    /**
     * Builds and installs a new adapter on every call instead of updating the old one, then
     * expands all groups so every box row shows. View type 0 is a product row and type 1 is a box
     * row.
     */
    private void initData() {
        mAdapter = new GInputScanDetaileAdapter(generateData(), (helper, item) -> {
            switch (helper.getItemViewType()) {
                case 0: {
                    GProductItem entity = ((GProductItem) item);
                    helper.setText(R.id.textView1, entity.getProductName())
                            .setText(R.id.textView2, entity.getCodeNum() + "箱");

                    // Deleting a product removes every listed code whose boxCode matches one of
                    // that product's box rows and whose productName matches the product.
                    helper.getView(R.id.textView3).setOnClickListener(v -> {
                        DialogUtil.createDialogView(getActivity(), "确认删除全部箱码吗？", (dialog, which) -> dialog.dismiss(),
                                R.string.text_cancel, (dialog, which) -> {

                                    // Positions are read when the confirm fires, because rows may
                                    // have moved since binding.
                                    int pos = helper.getAdapterPosition();
                                    int posAll = mAdapter.getParentPositionInAll(pos);
                                    IExpandable data = (IExpandable) mAdapter.getData().get(pos);
                                    List<GCodeItem> data1 = (List<GCodeItem>) data.getSubItems();

                                    LogUtil.print("全删除前，" + scanInfos.size() + ",0=" + data1.size());
                                    // 清除本地数据
                                    List<CodeInfo> tmp = Lists.newArrayList();
                                    // Matches are gathered first and removed afterwards, because
                                    // removing from the ArrayList during its for-each would throw
                                    // ConcurrentModificationException.
                                    for (GCodeItem g : data1) {
                                        for (CodeInfo c : scanInfos) {
                                            if (TextUtils.equals(Objects.toString(c.codeInfo.get("boxCode"), ""), g.getBoxCode())
                                                    && TextUtils.equals(Objects.toString(c.codeInfo.get("productName"), ""), ((GProductItem) item).getProductName())) {
                                                tmp.add(c);
                                            }
                                        }
                                    }
                                    scanInfos.removeAll(tmp);
                                    LogUtil.print("全删除后，" + scanInfos.size());
                                    // 清除UI数据
                                    mAdapter.remove(pos);
                                    // 清除二级数据
                                    if (posAll != -1) {
                                        // If the removed row had a parent and that parent now has
                                        // no children, the parent row is removed as well.
                                        IExpandable multiEntity = (IExpandable) mAdapter.getData().get(posAll);
                                        if (!mAdapter.hasSubItems(multiEntity)) {
                                            mAdapter.remove(posAll);
                                        }
                                    }
                                    // The adapter is then rebuilt from scanInfos, so the final
                                    // rows and counts come from a fresh grouping, not from the
                                    // removals above.
                                    initData();
                                }, R.string.text_confirm);

                    });

                }
                break;
                case 1: {
                    GCodeItem productItem = ((GCodeItem) item);

                    // An empty dealer, contact name or mobile is shown as a dash.
                    helper.setText(R.id.textView1, productItem.getBoxCode())
                            .setText(R.id.textView3, TextUtils.isEmpty(productItem.getProductDealerName()) ? "—" : productItem.getProductDealerName())
                            .setText(R.id.textView4, TextUtils.isEmpty(productItem.getKeyManFullName()) ? "—" : productItem.getKeyManFullName())
                            .setText(R.id.textView5, !TextUtils.isEmpty(productItem.getKeyManMobile()) ? productItem.getKeyManMobile() : "—");

                    helper.getView(R.id.textView2).setOnClickListener(v -> {
                        DialogUtil.createDialogView(getContext(), "确认删除箱码" + ((GCodeItem) item).getBoxCode() + "吗？", (dialog, which) -> dialog.dismiss(),
                                R.string.text_cancel, (dialog, which) -> {
                                    int pos = helper.getAdapterPosition();
                                    int posAll = mAdapter.getParentPositionInAll(pos);
                                    List<CodeInfo> tmp = Lists.newArrayList();
                                    for (CodeInfo c : scanInfos) {
                                        // A single box is matched by boxCode together with
                                        // productCode, so the same box code listed under another
                                        // product stays.
                                        if (TextUtils.equals(Objects.toString(c.codeInfo.get("boxCode"), ""), ((GCodeItem) item).getBoxCode())
                                                && TextUtils.equals(Objects.toString(c.codeInfo.get("productCode"), ""), ((GCodeItem) item).getProductCode())) {
                                            tmp.add(c);
                                        }
                                    }
                                    // 清除本地数据
                                    scanInfos.removeAll(tmp);
                                    LogUtil.print("单个删除，" + scanInfos.size());
                                    // 清除UI数据
                                    mAdapter.remove(pos);
                                    // 是否需要移除二级数据
                                    if (posAll != -1) {
                                        // If this was the last box under its product, the product
                                        // row is removed too.
                                        IExpandable multiEntity = (IExpandable) mAdapter.getData().get(posAll);
                                        if (!mAdapter.hasSubItems(multiEntity)) {
                                            mAdapter.remove(posAll);
                                        }
                                    }

                                    // Rebuilding regroups the remaining codes, so the product's
                                    // box count drops by one, or the product disappears.
                                    initData();

                                }, R.string.text_confirm);

                    });
                }
                break;
                default:
                    break;
            }
        });
        // Shown when scanInfos holds no codes.
        mAdapter.setEmptyView(EmptyViewHolder.createEmptyView(getActivity(), mSuperRefreshManager.getRecyclerView(), "请继续扫码"));
        mSuperRefreshManager.setAdapter(mAdapter);
        mSuperRefreshManager.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter.expandAll();
    }

    /**
     * 生成二级数据
     */
    private ArrayList<MultiItemEntity> generateData() {
        /**
         * 根据 productName 分组
         */
        Map<String, List<CodeInfo>> map = Maps.newHashMap();
        // Codes are grouped by productName. A missing name becomes the text "null" through
        // Objects.toString, so all such codes share one group.
        for (CodeInfo e : scanInfos) {
            List<CodeInfo> tmp = map.get(Objects.toString(e.codeInfo.get("productName")));
            if (tmp == null) {
                List<CodeInfo> tmpList = new ArrayList<>();
                tmpList.add(e);
                map.put(Objects.toString(e.codeInfo.get("productName")), tmpList);
            } else {
                tmp.add(e);
            }
        }

        // Product order follows the map's iteration, not scan order. Box rows within a product
        // keep their order in scanInfos.
        ArrayList<MultiItemEntity> res = new ArrayList();
        dialogList = Lists.newArrayList();
        for (Map.Entry<String, List<CodeInfo>> entry : map.entrySet()) {
            GProductItem entity = new GProductItem();
            entity.setProductName(entry.getKey());
            // Count is the group size; for example, three codes with the same productName give
            // "3".
            entity.setCodeNum("" + entry.getValue().size());

            for (CodeInfo item : entry.getValue()) {
                GCodeItem codeEntity = new GCodeItem();
                codeEntity.setBoxCode(Objects.toString(item.codeInfo.get("boxCode"), ""));
                codeEntity.setProductCode(Objects.toString(item.codeInfo.get("productCode"), ""));
                codeEntity.setProductName(Objects.toString(item.codeInfo.get("productName"), ""));
                // 供货商code 与 配送经销商code 是否相同，相同显示经销商名称，不相同显示空
                if (TextUtils.equals(Objects.toString(item.codeInfo.get("supplyDealerCode"), ""), Objects.toString(item.codeInfo.get("dealerCode"), "")))
                    codeEntity.setProductDealerName(Objects.toString(item.codeInfo.get("dealerName"), ""));
                else codeEntity.setProductDealerName("");
                codeEntity.setKeyManFullName(Objects.toString(item.codeInfo.get("keyManFullName"), ""));
                codeEntity.setKeyManMobile(Objects.toString(item.codeInfo.get("keyManMobile"), ""));
                // Each box row copies its values out of the code map, so later changes to the map
                // show only after the next rebuild.
                entity.addSubItem(codeEntity);
            }
            res.add(entity);
            // The same product objects feed both the list and the submit confirmation.
            dialogList.add(entity);
        }
        return res;
    }


    /**
     * Last fix from the location callback; each is 0 until one arrives.
     */
    private double latitude;
    private double longitude;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Location updates stop when the fragment is destroyed.
        if (mLocationHelper != null)
            mLocationHelper.stop();
    }

    private void initLocation() {
        // Each fix updates the shown present address, the address and coordinates sent with
        // saveCode and the view model's coordinates. It also hides the progress indicator that the
        // refresh button showed.
        mLocationHelper = new LocationHelper(getActivity(), location -> {
            address = location.getAddrStr();
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            etAddress.setText(address);
            mViewModel.setLatitude(latitude);
            mViewModel.setLongitude(longitude);
            setProgressVisible(false);
        });
        mLocationHelper.start();
    }

    @Override
    public boolean onBackPressed() {
        // Posts the current list, the same event btn_1 sends, and returns false.
        EventBus.getDefault().post(new GScandCodeEvent(scanInfos));
        return false;
    }

    /**
     * Used when a code matches several groups. The user picks a contact from mGroups, then a
     * dealer queried for that contact. Confirming writes both into the current code map before
     * addScanCode runs. The dialog cannot be cancelled, by an outside tap or otherwise, so it
     * closes only through its buttons.
     */
    private void showDialoge() {
        new TDialog.Builder(getFragmentManager())
                .setLayoutRes(R.layout.dialog_select_unit_layout)
                .setGravity(Gravity.CENTER)
                .setScreenWidthAspect(getBaseActivity(), 0.85f)
                .setCancelableOutside(false)
                .addOnClickListener(R.id.btn_1, R.id.btn_2, R.id.textView2, R.id.textView3, R.id.textView4)
                .setOnBindViewListener(viewHolder -> {
                    viewHolder
                            .setText(R.id.textView1, Objects.toString(mCodeInfo.codeInfo.get("productName")))
                            .setText(R.id.textView22, "联系人：")
                            .setText(R.id.textView33, "手机号：")
                            .setText(R.id.btn_1, "取消")
                            .setText(R.id.btn_2, "确认")
                            .setText(R.id.tvTitle, "此产品对应多个联系人，请选择单位受益联系人");
                    TextView textView1 = viewHolder.getView(R.id.textView1);
                    TextView textView33 = viewHolder.getView(R.id.textView3);
                    // Kept in a field so the dealer sheet from getGroupDealer can write the chosen
                    // name into this dialog.
                    dialogeTv = viewHolder.getView(R.id.textView4);

                    textView1.setCompoundDrawables(null, null, null, null);
                    textView33.setCompoundDrawables(null, null, null, null);
                })
                .setOnViewClickListener((viewHolder, view, tDialog1) -> {
                    switch (view.getId()) {
                        case R.id.btn_1:
                            tDialog1.dismiss();
                            break;
                        case R.id.btn_2:
                            // Confirm needs both a contact and a dealer. mGGroupEntity is the
                            // empty entity made for the reply until a contact is picked.
                            if (TextUtils.isEmpty(mGGroupEntity.keyManFullName)) {
                                error("请选择联系人");
                                return;
                            }
                            if (TextUtils.isEmpty(supplyDealerCode)) {
                                error("请选择经销商");
                                return;
                            }
                            tDialog1.dismiss();
                            // Stored into the shared code map, so the box row later shows the
                            // contact. The dealer name shows only when supplyDealerCode equals the
                            // code's dealerCode.
                            mCodeInfo.codeInfo.put("keyManFullName", mGGroupEntity.keyManFullName);
                            mCodeInfo.codeInfo.put("keyManMobile", mGGroupEntity.keyManMobile);
                            mCodeInfo.codeInfo.put("supplyDealerCode", supplyDealerCode);
                            addScanCode();
                            break;
                        case R.id.textView2:
                            bottomSheetDialog = BottomSheetBuilder.createBottomSheet(getActivity(), "请选择联系人",
                                    new CommonAdapter<GGroupEntity>(R.layout.item_single_text_layout, mGroups, (helper, item) -> {
                                        helper.setText(R.id.title, item.keyManFullName);
                                        RxUtil.click(helper.itemView)
                                                .subscribe(o -> {
                                                    bottomSheetDialog.dismiss();
                                                    mGGroupEntity = item;
                                                    viewHolder.setText(R.id.textView2, item.keyManFullName);
                                                    viewHolder.setText(R.id.textView3, item.keyManMobile);
                                                    // Picking a new contact clears the dealer, because
                                                    // dealers are queried per contact.
                                                    supplyDealerCode = "";
                                                    supplyDealerName = "";
                                                    dialogeTv.setText("");
                                                });
                                    }));
                            break;

                        case R.id.textView4:
                            // The dealer lookup uses the unit code, the chosen contact's mobile
                            // and the product code. The result arrives through getGroupDealer.
                            setProgressVisible(true);
                            mViewModel.queryGroupDealer(vosBean == null ? null : vosBean.purchaseUnitCode, mGGroupEntity.keyManMobile, Objects.toString(mCodeInfo.codeInfo.get("productCode")));
                            break;
                        default:
                            break;
                    }
                })
                .create()
                .show()
                .setCancelable(false);
    }

    /**
     * Dealer picked in the dealer sheet; it is reset to empty for each validated code and for each
     * new contact.
     */
    private String supplyDealerCode;
    private String supplyDealerName;

    private BottomSheetDialog bottomSheetDialog;
    private TextView dialogeTv;

    /**
     * Shows the rights data carried by a failed validation. An empty open-rights value or open
     * date is shown as a placeholder.
     */
    private void showRightsInfoDialog(RightsInfoEntity rightsInfoEntity) {
        // A new dialog is built for each call, replacing any earlier one.
        if (rightsDialog != null) {
            rightsDialog.dismiss();
        }

        // Built on the activity's fragment manager, unlike showDialoge, which uses this
        // fragment's; a tap outside closes it.
        rightsDialog = new TDialog.Builder(getActivity().getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_rights_info_layout)
                .setGravity(Gravity.CENTER)
                .setScreenWidthAspect(getBaseActivity(), 0.85f)
                .setCancelableOutside(true)
                .setOnBindViewListener(viewHolder -> {
                    viewHolder
                            .setGone(R.id.tv_terminal_name_, !TextUtils.isEmpty(rightsInfoEntity.getTerminalName()))
                            .setGone(R.id.tv_terminal_name, !TextUtils.isEmpty(rightsInfoEntity.getTerminalName()))
                            .setText(R.id.tv_dealer_name, rightsInfoEntity.getDealerName())
                            .setText(R.id.tv_product_name, rightsInfoEntity.getProductName())
                            .setText(R.id.tv_terminal_name, rightsInfoEntity.getTerminalName())
                            .setText(R.id.tv_box_code, rightsInfoEntity.getBoxCode())
                            .setText(R.id.tv_rights_info, rightsInfoEntity.getScanRights())
                            .setText(R.id.tv_rights_time, rightsInfoEntity.getScanDate())
                            .setText(R.id.tv_reverse_rights_info, TextUtils.isEmpty(rightsInfoEntity.getOpenRights()) ? "无" : rightsInfoEntity.getOpenRights())
                            .setText(R.id.tv_reverse_rights_time, !TextUtils.isEmpty(rightsInfoEntity.getOpenDate()) ? rightsInfoEntity.getOpenDate() : "无");
                })
                .create()
                .show();
    }

}
