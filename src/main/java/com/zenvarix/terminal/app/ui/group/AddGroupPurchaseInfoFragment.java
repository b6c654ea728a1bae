/*
 * Collects a group-purchase unit and its key contacts for the dealer passed in through the host
 * intent, then submits them as an application. Each contact row is a GroupKeymanEntity in
 * mAdapter. The unit, its address and its tyc id live in fragment-wide fields, so every row shows
 * the same unit. The unit and contact inputs each open a bottom sheet fed by a GroupViewModel
 * search, and the choice is written back into the row stored in layoutPosition. On submit the
 * fragment validates the rows, fetches salesperson positions, picks one directly or through a
 * sheet, and calls apply, which may ask the user to confirm and resubmit.
 */
package com.zenvarix.terminal.app.ui.group;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.search.core.PoiInfo;
import com.biz.base.BaseFragment;
import com.biz.util.DialogUtil;
import com.biz.util.GsonUtil;
import com.biz.util.IntentBuilder;
import com.biz.util.Lists;
import com.biz.util.LogUtil;
import com.biz.util.Maps;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.biz.util.Utils;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.CommonAdapter;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.ui.bottomsheet.BottomSheetBuilder;
import com.zenvarix.terminal.app.ui.group.entity.DealerInfo;
import com.zenvarix.terminal.app.ui.group.entity.FullNameEntity;
import com.zenvarix.terminal.app.ui.group.entity.GroupKeymanEntity;
import com.zenvarix.terminal.app.ui.group.entity.GroupProductEntity;
import com.zenvarix.terminal.app.ui.group.entity.StaffInfo;
import com.zenvarix.terminal.app.ui.group.entity.UnitInfo;
import com.zenvarix.terminal.app.ui.group.event.GroupAddEvent;
import com.zenvarix.terminal.app.ui.group.model.GroupViewModel;
import com.zenvarix.terminal.app.ui.holder.EmptyViewHolder;
import com.zenvarix.terminal.app.ui.mine.apply.ApplyRecordFragment;
import com.zenvarix.terminal.app.ui.terminal.map.SelectAddressMapFragment;
import com.zenvarix.terminal.app.ui.widget.recyclerview.SuperRefreshManager;
import com.zenvarix.terminal.app.util.VerifyChar;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AddGroupPurchaseInfoFragment extends BaseFragment {
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Runs before onViewCreated, which dereferences mDealerInfo, so the host intent must carry
        // a DealerInfo under "KEY_INFO".
        mDealerInfo = getIntent().getParcelableExtra("KEY_INFO");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_group_purchase_info, container, false);
    }

    /**
     * Wraps the row RecyclerView; refresh and load-more are turned off in initView, so it only
     * hosts the list.
     */
    private SuperRefreshManager mSuperRefreshManager;
    /**
     * Contact rows: one GroupKeymanEntity per key contact, and this list is what gets validated
     * and submitted.
     */
    private CommonAdapter<GroupKeymanEntity> mAdapter;
    /**
     * Holds the unit search results shown in unitDialog.
     */
    private CommonAdapter<UnitInfo> adapter;

    /**
     * Copied from mDealerInfo in onViewCreated; an empty value blocks the unit search and fails
     * submit validation.
     */
    private String franchiserCode;
    private String franchiserName;
    /**
     * Written whenever a contact is picked or typed in the staff sheet; the per-row value that is
     * submitted lives in each entity.
     */
    private String keyManFullName;
    /**
     * Shared unit address; the address field of every row writes here, so the last edit in any row
     * wins.
     */
    private String purchaseUnitAddr;

    private DealerInfo mDealerInfo;
    private CommonAdapter<StaffInfo> mStaffAdapter;
    private BottomSheetDialog bottomSheetDialog;
    private BottomSheetDialog staffDialog;
    private String purchaseUnit;
    /**
     * Current text of the staff search box, used as the name filter for findStaffPage.
     */
    private String staff;
    /**
     * Tyc id of the chosen unit; set to an empty string when the unit is entered by hand or a row
     * is removed.
     */
    private String unitTycId;
    /**
     * isTyc flag of the chosen unit, passed as the second argument of agentGroupApply.
     */
    private String outIsTyc;
    private GroupViewModel mViewModel;
    private Button mButton;
    /**
     * While true, text changes in etUnit do not trigger a search, so seeding the box with the
     * current unit does not fire a request; the unit observer sets it false once results arrive.
     */
    boolean isFirst = true;
    private BottomSheetDialog unitDialog;
    private EditText etUnit;
    private EditText etStaff;
    private String address;
    /**
     * Set when the map picker is launched, and consumed by the next bind of row 0 so the picked
     * address is written into that row only once.
     */
    private boolean isLocationAddress = false;
    /**
     * Latitude and longitude come either from the map picker (onActivityResult) or from the chosen
     * UnitInfo, and are sent with the application.
     */
    private String latitude;
    private String longitude;
    /**
     * Adapter position of the row that opened the unit or staff sheet; stays -1 until a row field
     * is tapped, and the sheet callbacks write into mAdapter.getItem(layoutPosition).
     */
    private int layoutPosition = -1;
    /**
     * Plays the same role for etStaff as isFirst does for etUnit.
     */
    private boolean isStaff = true;
    private Button btn1;
    private final String SING_PRODUCT = "1";//签约
    private final String NO_SIGN_PRODUCT = "0";//非签约
    /**
     * Starts as signed, so each row's switch binds as checked until the user toggles it.
     */
    private String isSignProduct = SING_PRODUCT;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The bottom action button; its label is changed by the sign switch and its click runs
        // validation and submission.
        mButton = findViewById(R.id.button);
        btn1 = findViewById(R.id.btn_1);
        mSuperRefreshManager = new SuperRefreshManager();
        mSuperRefreshManager.init(view);
        // The view model must exist before initView, which registers observers on its LiveData
        // fields.
        initViewModel(mViewModel = new GroupViewModel(getActivity()));
        btn1.setVisibility(View.GONE);
        // Dealer fields are copied before initView because the first row entity is built from them
        // there.
        franchiserCode = mDealerInfo.dealerCode;
        franchiserName = mDealerInfo.dealerName;
        // Order matters: initView adds the first row and the observers, and the two init*Dialog
        // calls build the sheets that those observers later show.
        initView();
        initBottomDialog();
        initStaffDialog();
    }

    private void initView() {
        setTitle("添加团购单位信息");
        // Binds one contact row. The unit, address and dealer text come from fragment fields, the
        // contact fields come from the row's own entity, and every edit is written straight back
        // into the entity at the bound position.
        mAdapter = new CommonAdapter<>(R.layout.item_group_purchase_contact_layout, (helper, item) -> {

            // Visibility of the three unit sections depends on whether this is the first row.
            helper.setGone(R.id.constraintLayout, helper.getLayoutPosition() == 0);
            helper.setGone(R.id.constraintLayout0, helper.getLayoutPosition() == 0);
            helper.setGone(R.id.constraintLayout1, helper.getLayoutPosition() == 0);
            // The add-row control's visibility depends on whether this is the last row, so new
            // rows are appended from the bottom.
            helper.setGone(R.id.textView61, helper.getLayoutPosition() == mAdapter.getItemCount() - 1);
            EditText editText0 = helper.getView(R.id.editText0);
            EditText editText01 = helper.getView(R.id.editText01);
            EditText editText11 = helper.getView(R.id.editText11);
            EditText editText21 = helper.getView(R.id.editText21);
            EditText editText31 = helper.getView(R.id.editText31);
            EditText editText41 = helper.getView(R.id.editText41);
            EditText editText51 = helper.getView(R.id.editText51);
            RadioGroup radioGroup = helper.getView(R.id.radioGroup);
            RadioButton radioButton1 = helper.getView(R.id.radioButton1);
            RadioButton radioButton2 = helper.getView(R.id.radioButton2);
            Switch switchBtn = helper.getView(R.id.switch_btn);
            // The switch reflects one fragment-wide flag, so every row shows the same sign state.
            switchBtn.setChecked(TextUtils.equals(SING_PRODUCT, isSignProduct));
            // Toggling only swaps isSignProduct and the bottom button label; the flag is not read
            // again elsewhere in this class.
            bindUi(RxUtil.click(switchBtn), o -> {
                if (switchBtn.isChecked()) {
                    isSignProduct = SING_PRODUCT;
                    mButton.setText("下一步");
                } else {
                    isSignProduct = NO_SIGN_PRODUCT;
                    mButton.setText("提交审核");
                }
            });
            // Dealer name and unit name are display only here; the unit changes through the unit
            // sheet opened by tapping editText01.
            editText0.setText(franchiserName);
            editText01.setText(purchaseUnit);
            // Utils.editSelection is used for the editable address so its text is set from the
            // shared purchaseUnitAddr.
            Utils.editSelection(editText11, purchaseUnitAddr);
            // Contact fields are read from the entity at the bound position, not from the lambda's
            // item argument, though both refer to the same row.
            editText21.setText(mAdapter.getItem(helper.getLayoutPosition()).department);
            editText31.setText(mAdapter.getItem(helper.getLayoutPosition()).station);
            editText41.setText(mAdapter.getItem(helper.getLayoutPosition()).keyManFullName);
            editText51.setText(mAdapter.getItem(helper.getLayoutPosition()).keyManMobile);

            // When the contact came from a search entry flagged isTyc "1", the mobile field is
            // locked so the looked-up number is kept; manual or untagged contacts stay editable
            // and take focus.
            if (TextUtils.equals(item.isTyc, "1")) {
                editText51.setFocusable(false);
            } else {
                editText51.setFocusable(true);
                editText51.setFocusableInTouchMode(true);
                editText51.requestFocus();
            }

            // Consumes the address from the map picker once: onActivityResult stores it and
            // notifies row 0, this bind writes it into the address field, then clears both so
            // later binds show the stored value again.
            if (isLocationAddress) {
                helper.setText(R.id.editText11, TextUtils.isEmpty(address) ? "" : (address));
                address = "";
                isLocationAddress = false;
            }

            // Opens the unit search. A dealer is required because the search is scoped by
            // dealerCode.
            RxUtil.click(editText01).subscribe(o -> {
                if (TextUtils.isEmpty(franchiserCode)) {
                    ToastUtils.showLong(getContext(), "请选择经销商");
                    return;
                }
                // isFirst is raised before the sheet's box is seeded with the current unit, so the
                // text-change listener in initBottomDialog does not start a second search.
                isFirst = true;
                Utils.editSelection(etUnit, purchaseUnit);
                // Remembers which row to fill when a unit is picked in the sheet.
                layoutPosition = helper.getLayoutPosition();
                Map<String, Object> searchMap = Maps.newHashMap();
                Map<String, Object> queryConditionMap = Maps.newHashMap();
                searchMap.put("dealerCode", franchiserCode);
                searchMap.put("unitNameOrCode", purchaseUnit);
                queryConditionMap.put("queryCondition", searchMap);
                // Requests up to 1000 units in one page, so the sheet never pages; the result
                // arrives through getCompanyPage, which fills and shows unitDialog.
                queryConditionMap.put("rows", 1000);
                queryConditionMap.put("page", 1);
                setProgressVisible(true);
                mViewModel.findCompanyPage(queryConditionMap);
            });

            // Opens the contact search, which needs a unit because findStaffPage is filtered by
            // purchaseUnit and the typed name.
            RxUtil.click(editText41).subscribe(o -> {
                if (TextUtils.isEmpty(purchaseUnit)) {
                    ToastUtils.showLong(getContext(), "请选择团购单位");
                    return;
                }
                // Suppresses the search that seeding etStaff would otherwise trigger; the staff
                // observer clears it.
                isStaff = true;
                Utils.editSelection(etStaff, item.keyManFullName);
                layoutPosition = helper.getLayoutPosition();
                setProgressVisible(true);
                mViewModel.findStaffPage(purchaseUnit, item.keyManFullName);
            });

            // Address edits update both this row and the shared field, so the value submitted and
            // shown in other rows follows the last edit.
            RxUtil.textChanges(editText11).subscribe(text -> {
                mAdapter.getItem(helper.getLayoutPosition()).purchaseUnitAddr = text;
                purchaseUnitAddr = text;
            });
            RxUtil.textChanges(editText21).subscribe(text -> {
                mAdapter.getItem(helper.getLayoutPosition()).department = text;
            });
            RxUtil.textChanges(editText31).subscribe(text -> {
                mAdapter.getItem(helper.getLayoutPosition()).station = text;
            });
            // The mobile field is written back on every change; submit validation checks it with
            // phoneNumberValid.
            RxUtil.textChanges(editText51).subscribe(text -> {
                mAdapter.getItem(helper.getLayoutPosition()).keyManMobile = text;
            });
            // Maps the radio selection to isSale: radioButton1 gives 1 and radioButton2 gives 0.
            RxUtil.radioGroupCheckedChanges(radioGroup).subscribe(mInteger -> {
                if (mInteger == R.id.radioButton1) {
                    mAdapter.getItem(helper.getLayoutPosition()).isSale = 1;
                } else if (mInteger == R.id.radioButton2) {
                    mAdapter.getItem(helper.getLayoutPosition()).isSale = 0;
                }
            });

            // Any isSale other than 0 binds as radioButton1, so a new entity whose isSale is left
            // at the int default of 0 shows radioButton2.
            if (item.isSale == 0) {
                radioButton2.setChecked(true);
            } else {
                radioButton1.setChecked(true);
            }

            // The remove control's visibility depends on the row being the only one; for example,
            // with a single row, position 0 and count 1 make the condition false.
            helper.setGone(R.id.textView62, !(helper.getLayoutPosition() == 0 && mAdapter.getItemCount() == 1));

            // Launches the map picker with request code 1988; the result is handled in
            // onActivityResult.
            RxUtil.click(helper.getView(R.id.textView13)).subscribe(mO -> {
                IntentBuilder.Builder().startParentActivity(getActivity(), SelectAddressMapFragment.class, 1988);
                isLocationAddress = true;
            });

            // A new row is pre-filled with the current unit, address, tyc id and dealer, then the
            // list scrolls to it.
            RxUtil.click(helper.getView(R.id.textView61)).subscribe(mO -> {
                mAdapter.addData(new GroupKeymanEntity(purchaseUnitAddr, purchaseUnit, unitTycId, franchiserName, franchiserCode));
                mAdapter.notifyDataSetChanged();
                mSuperRefreshManager.getRecyclerView().smoothScrollToPosition(mAdapter.getItemCount() - 1);
            });

            RxUtil.click(helper.getView(R.id.textView62)).subscribe(mO -> {
                // Removing any row clears the shared unit fields, so the unit must be chosen again
                // before submit validation passes.
                purchaseUnitAddr = "";
                purchaseUnit = "";
                unitTycId = "";
                mAdapter.remove(helper.getLayoutPosition());
                mAdapter.notifyDataSetChanged();
            });

        });
        // The adapter must be attached before the first row is added so the RecyclerView binds it.
        mSuperRefreshManager.setAdapter(mAdapter);



        // Seeds the first contact row; at this point the unit fields are still null, so it starts
        // without a unit.
        mAdapter.addData(new GroupKeymanEntity(purchaseUnitAddr, purchaseUnit, unitTycId, franchiserName, franchiserCode));



        mSuperRefreshManager.setEnableRefresh(false);
        mSuperRefreshManager.setEnableLoadMore(false);

        // Submit: the shared dealer, unit and address must be present, then each row needs a
        // contact name and a valid phone number; only then are salesperson positions requested.
        RxUtil.click(mButton).subscribe(mO -> {
            // The cast assumes the adapter's backing list is an ArrayList; the result is used only
            // for logging.
            ArrayList<GroupKeymanEntity> data = (ArrayList<GroupKeymanEntity>) mAdapter.getData();
            LogUtil.print(GsonUtil.toJson(data));

            // VerifyChar chains checks, and isValid reports whether every chained check passed.
            VerifyChar verifyChar = VerifyChar.getInstance(getActivity())
                    .with(franchiserCode).required("请输入经销商")
                    .with(purchaseUnit).required("请输入团购单位")
                    .with(purchaseUnitAddr).required(R.string.text_group_purchase_address_hint);
            if (verifyChar.isValid()) {
                List<GroupKeymanEntity> data1 = mAdapter.getData();
                for (GroupKeymanEntity mEntity : data1) {
                    VerifyChar verifyChar1 = VerifyChar.getInstance(getActivity())
                            .with(mEntity.keyManFullName).required(R.string.text_key_user_name)
                            .with(mEntity.keyManMobile).phoneNumberValid(R.string.text_phone_num_hint);
                    // Stops at the first row that fails, so later rows are not checked and no
                    // request is sent.
                    if (!verifyChar1.isValid()) {
                        return;
                    }
                }
                // The spinner stays up until the getPositionInfo observer or apply hides it.
                setProgressVisible(true);
                mViewModel.findPositionInfo();
            }
        });

        // Unit search results: refill the sheet, enable live search on further typing, and show
        // the sheet; typing in the sheet re-runs this path.
        mViewModel.getCompanyPage.observe(this, unitInfos -> {
            setProgressVisible(false);
            adapter.setNewData(unitInfos);
            // Cleared only after data arrives, so text changes made while seeding etUnit do not
            // search.
            isFirst = false;
            unitDialog.show();
        });

        // Contact search results, handled the same way as units, with isStaff as the guard.
        mViewModel.getStaffPage.observe(this, staffInfos -> {
            setProgressVisible(false);
            mStaffAdapter.setNewData(staffInfos);
            isStaff = false;
            staffDialog.show();
        });

        // Chooses the salesperson for the application: null ends quietly, an empty list shows a
        // toast, more than one opens a picker sheet, and exactly one submits at once.
        mViewModel.getPositionInfo.observe(this, fullNameEntities -> {
            setProgressVisible(false);
            // Hides the spinner first so every branch, including the early return, leaves the
            // screen usable.
            if (fullNameEntities == null) {
                return;
            }
            if (fullNameEntities.size() == 0) {
                ToastUtils.showLong(getContext(), "暂无业务员可选");
            }else if(fullNameEntities.size()>1){
                // The sheet's rows each call apply with that entry's position data;
                // bottomSheetDialog is reassigned on every result with more than one entry.
                bottomSheetDialog = BottomSheetBuilder.createBottomSheet(getActivity(), "选择业务员", new CommonAdapter<FullNameEntity>(R.layout.item_single_text_layout, fullNameEntities, (helper1, item) -> {
                    helper1.setText(R.id.title, item.fullName);
                    RxUtil.click(helper1.itemView).subscribe(o -> {
                        bottomSheetDialog.dismiss();
                        setProgressVisible(true);


                        // One product entry carries the dealer; in this branch isSignProduct is
                        // not set on it.
                        List<GroupProductEntity> productVos = Lists.newArrayList();
                        GroupProductEntity groupProductEntity = new GroupProductEntity();
                        groupProductEntity.dealerCode = franchiserCode;
                        groupProductEntity.dealerName = franchiserName;
                        productVos.add(groupProductEntity);
                        apply(productVos, item.terminalCode, item.relPositionCode, item.fullName, item.branchOrgCode, item.branchOrgName, item.userName);


                    });
                }));
            }else{
                // With exactly one entry, that entry is used without asking, and its product entry
                // is marked isSignProduct "0".
                FullNameEntity mFullNameEntity0 = fullNameEntities.get(0);
                setProgressVisible(true);
                List<GroupProductEntity> productVos = Lists.newArrayList();
                GroupProductEntity groupProductEntity = new GroupProductEntity();
                groupProductEntity.dealerCode = franchiserCode;
                groupProductEntity.dealerName = franchiserName;
                groupProductEntity.isSignProduct = "0";
                productVos.add(groupProductEntity);
                apply(productVos, mFullNameEntity0.terminalCode, mFullNameEntity0.relPositionCode, mFullNameEntity0.fullName
                        , mFullNameEntity0.branchOrgCode, mFullNameEntity0.branchOrgName, mFullNameEntity0.userName);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and removed in onDestroyView, so GroupAddEvent posts reach this
        // fragment while its view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration in onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onMessage(GroupAddEvent event) {
        // Any GroupAddEvent closes this screen, whether posted by apply here or by another screen.
        if (event != null) {
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the map picker's OK result is handled; other request codes and cancellations are
        // passed to super.
        if (resultCode == Activity.RESULT_OK && requestCode == 1988) {
            address = data.getStringExtra("KEY_ADDRESS");
            PoiInfo resultsBean = data.getParcelableExtra("KEY_INFO");
            // %s renders the double with Java's default string form, for example 31.2304 becomes
            // "31.2304".
            latitude = String.format("%s", resultsBean.getLocation().latitude);
            longitude = String.format("%s", resultsBean.getLocation().longitude);
            // Only row 0 is rebound, and only that bind consumes the picked address through
            // isLocationAddress.
            mAdapter.notifyItemChanged(0);
        }
    }

    private void initBottomDialog() {
        // Builds the unit search sheet once; the layout is shared with the staff sheet.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_bottom_input_list_layout, null, false);
        TextView tvIsTyc = view.findViewById(R.id.tvIsTyc);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        etUnit = view.findViewById(R.id.editText);
        TextView textView1 = view.findViewById(R.id.textView1);
        TextView textView2 = view.findViewById(R.id.textView2);
        // purchaseUnit is still null here; the onClick handler of editText01 seeds the box again
        // each time the sheet opens.
        Utils.editSelection(etUnit, purchaseUnit);
        adapter = new CommonAdapter<UnitInfo>(R.layout.item_bottom_select_layout, (helper1, item) -> {
            // Entries flagged isTyc "1" are drawn in red and others in dark gray; the labels and
            // fields are the same either way.
            if (TextUtils.equals(item.isTyc, "1")) {
                helper1.setText(R.id.title1, "团购单位编码：")
                        .setText(R.id.title2, "团购单位名称：")
                        .setText(R.id.content1, item.unitTycId)
                        .setText(R.id.content2, item.unitName)
                        .setTextColor(R.id.content1, getColor(R.color.red_light))
                        .setTextColor(R.id.content2, getColor(R.color.red_light));
            } else {
                helper1.setText(R.id.title1, "团购单位编码：")
                        .setText(R.id.title2, "团购单位名称：")
                        .setText(R.id.content1, item.unitTycId)
                        .setText(R.id.content2, item.unitName)
                        .setTextColor(R.id.content1, getColor(R.color.color_333333))
                        .setTextColor(R.id.content2, getColor(R.color.color_333333));
            }
            // Picking a unit writes it into the row that opened the sheet and into the shared
            // fields, including the unit's own coordinates.
            RxUtil.click(helper1.itemView).subscribe(o1 -> {
                unitDialog.dismiss();
                // Relies on layoutPosition set by the editText01 click; it is still -1 if the
                // sheet is shown without that click.
                mAdapter.getItem(layoutPosition).purchaseUnit = item.unitName;
                mAdapter.getItem(layoutPosition).unitTycId = item.unitTycId;
                // The shared address takes the unit's registered location, while the loop below
                // clears each row's own address.
                purchaseUnitAddr = item.regLocation;
                latitude = item.latitude;
                longitude = item.longitude;

                outIsTyc = item.isTyc;
                purchaseUnit = item.unitName;
                unitTycId = item.unitTycId;
                // Contacts belong to the previous unit, so every row's name and mobile are cleared
                // and must be chosen again.
                staff = "";
                for (GroupKeymanEntity itemKeyannEntity : mAdapter.getData()) {
                    itemKeyannEntity.keyManFullName = "";
                    itemKeyannEntity.keyManMobile = "";
                    itemKeyannEntity.purchaseUnitAddr = "";
                }
                mAdapter.notifyDataSetChanged();
            });
        });

        // With no results the empty view invites manual entry, which the confirm control supports.
        adapter.setEmptyView(EmptyViewHolder.createEmptyView(getActivity(), recyclerView, "未获取到团购单位信息，可手动输入添加单位"));

        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext()).colorResId(R.color.color_divider).size(1).build());
        recyclerView.setAdapter(adapter);

        unitDialog = new BottomSheetDialog(getContext());
        // Not cancelable by back press or outside touch, so the sheet closes only through its
        // controls or an item pick.
        unitDialog.setCancelable(false);
        unitDialog.setContentView(view);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Sheet height is 60% of the screen, for example 1920 px tall gives 1152 px.
        layoutParams.height = (int) (getResources().getDisplayMetrics().heightPixels * 0.6);
        view.setLayoutParams(layoutParams);

        // The cancel control only closes the sheet and leaves row and shared fields unchanged.
        RxUtil.click(textView2).subscribe(mO -> unitDialog.dismiss());

        // Confirm uses the typed text: an exact name match among the loaded units takes that
        // unit's code and address, otherwise the text becomes a manual unit with no tyc id or
        // address.
        RxUtil.click(textView1).subscribe(mO -> {
            boolean unit = false;
            for (UnitInfo itemUnitInfo : adapter.getData()) {
                // Exact, case-sensitive equality via TextUtils.equals; a partial name falls
                // through to manual entry.
                if (TextUtils.equals(itemUnitInfo.unitName, etUnit.getText().toString())) {
                    mAdapter.getItem(layoutPosition).purchaseUnit = itemUnitInfo.unitName;
                    mAdapter.getItem(layoutPosition).unitTycId = itemUnitInfo.unitTycId;
                    mAdapter.getItem(layoutPosition).purchaseUnitAddr = itemUnitInfo.regLocation;
                    outIsTyc = itemUnitInfo.isTyc;
                    unit = true;
                    break;
                }
            }
            // In the match branch only the row and outIsTyc are updated; purchaseUnit already
            // holds the typed text through the etUnit listener.
            if (!unit) {
                mAdapter.getItem(layoutPosition).purchaseUnit = etUnit.getText().toString();
                mAdapter.getItem(layoutPosition).unitTycId = "";
                mAdapter.getItem(layoutPosition).purchaseUnitAddr = "";
                // A manual unit has an empty isTyc flag, which apply sends as outIsTyc.
                outIsTyc = "";
                purchaseUnit = etUnit.getText().toString();
                purchaseUnitAddr = "";
                unitTycId = "";
                // As with picking a unit from the list, a manual unit clears every row's contact
                // name, mobile and address.
                for (GroupKeymanEntity item : mAdapter.getData()) {
                    item.keyManFullName = "";
                    item.keyManMobile = "";
                    item.purchaseUnitAddr = "";
                    purchaseUnitAddr = "";
                }
            }
            unitDialog.dismiss();
            mAdapter.notifyDataSetChanged();
        });
        // Each change after the first load searches again with the current text, so typing three
        // characters sends three requests, and each response re-shows the sheet.
        RxUtil.textChanges(etUnit).subscribe(s -> {
            if (!isFirst) {
                purchaseUnit = s;
                Map<String, Object> searchMap = Maps.newHashMap();
                Map<String, Object> queryConditionMap = Maps.newHashMap();
                searchMap.put("dealerCode", franchiserCode);
                searchMap.put("unitNameOrCode", purchaseUnit);
                queryConditionMap.put("queryCondition", searchMap);
                queryConditionMap.put("rows", 1000);
                queryConditionMap.put("page", 1);
                setProgressVisible(true);
                mViewModel.findCompanyPage(queryConditionMap);
            }

        });
        // The tvIsTyc control explains what the isTyc highlighting means.
        RxUtil.click(tvIsTyc).subscribe(mO -> {
            Toast.makeText(getContext(), R.string.text_istyc, Toast.LENGTH_LONG).show();
        });
    }

    /**
     * Builds the contact sheet the same way as the unit sheet, with layoutPosition choosing the
     * row that receives the contact.
     */
    private void initStaffDialog() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.item_bottom_input_list_layout, null, false);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        etStaff = view.findViewById(R.id.editText);
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        TextView tvIsTyc = view.findViewById(R.id.tvIsTyc);
        TextView textView1 = view.findViewById(R.id.textView1);
        TextView textView2 = view.findViewById(R.id.textView2);
        // The shared layout's box gets a contact-name hint in this sheet.
        etStaff.setHint("请输入单位联系人姓名");
        Utils.editSelection(etStaff, staff);
        // Contacts flagged isTyc "1" are drawn in red, like units.
        mStaffAdapter = new CommonAdapter<StaffInfo>(R.layout.item_bottom_select_layout, (helper1, item) -> {

            if (TextUtils.equals(item.isTyc, "1")) {
                helper1.setText(R.id.title1, "联系人姓名：")
                        .setText(R.id.title2, "联系人电话：")
                        .setText(R.id.content1, item.name)
                        .setText(R.id.content2, item.phoneNum)
                        .setTextColor(R.id.content1, getColor(R.color.red_light))
                        .setTextColor(R.id.content2, getColor(R.color.red_light));
            } else {
                helper1.setText(R.id.title1, "联系人姓名：")
                        .setText(R.id.title2, "联系人电话：")
                        .setText(R.id.content1, item.name)
                        .setText(R.id.content2, item.phoneNum)
                        .setTextColor(R.id.content1, getColor(R.color.color_333333))
                        .setTextColor(R.id.content2, getColor(R.color.color_333333));
            }

            // Picking a contact fills name, mobile, tycId and isTyc for the row that opened the
            // sheet; isTyc "1" then locks that row's mobile field on rebind.
            RxUtil.click(helper1.itemView).subscribe(o1 -> {
                staffDialog.dismiss();

                mAdapter.getItem(layoutPosition).keyManFullName = item.name;
                mAdapter.getItem(layoutPosition).keyManMobile = item.phoneNum;
                mAdapter.getItem(layoutPosition).tycId = item.tycId;
                mAdapter.getItem(layoutPosition).isTyc = item.isTyc;
                // keyManFullName mirrors the last picked name; submission uses the per-row values.
                keyManFullName = item.name;
                mAdapter.notifyDataSetChanged();
            });
        });

        mStaffAdapter.setEmptyView(EmptyViewHolder.createEmptyView(getActivity(), recyclerView, "未获取到联系人信息，可手动输入添加联系人"));

        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getContext()).colorResId(R.color.color_divider).size(1).build());
        recyclerView.setAdapter(mStaffAdapter);

        staffDialog = new BottomSheetDialog(getContext());
        staffDialog.setCancelable(false);
        staffDialog.setContentView(view);
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = (int) (getResources().getDisplayMetrics().heightPixels * 0.6);
        view.setLayoutParams(layoutParams);

        RxUtil.click(textView2).subscribe(mO -> staffDialog.dismiss());

        // Confirm takes the first loaded contact whose name equals the typed text exactly.
        RxUtil.click(textView1).subscribe(mO -> {
            boolean keyMan = false;
            for (StaffInfo staffInfo : mStaffAdapter.getData()) {
                // Only names are compared, so among several contacts with the same name the first
                // in the list wins.
                if (TextUtils.equals(staffInfo.name, etStaff.getText().toString())) {
                    mAdapter.getItem(layoutPosition).keyManFullName = staffInfo.name;
                    mAdapter.getItem(layoutPosition).keyManMobile = staffInfo.phoneNum;
                    mAdapter.getItem(layoutPosition).tycId = staffInfo.tycId;
                    mAdapter.getItem(layoutPosition).isTyc = staffInfo.isTyc;
                    keyManFullName = staffInfo.name;
                    keyMan = true;
                    break;
                }
            }
            // A manual contact gets an empty mobile and isTyc, leaving the mobile field editable
            // so a number can be typed before submit.
            if (!keyMan) {
                mAdapter.getItem(layoutPosition).keyManFullName = etStaff.getText().toString();
                mAdapter.getItem(layoutPosition).keyManMobile = "";
                mAdapter.getItem(layoutPosition).tycId = "";
                mAdapter.getItem(layoutPosition).isTyc = "";
                keyManFullName = etStaff.getText().toString();
            }
            mAdapter.notifyDataSetChanged();
            staffDialog.dismiss();

        });


        RxUtil.click(tvIsTyc).subscribe(mO -> {
            Toast.makeText(getContext(), R.string.text_istyc, Toast.LENGTH_LONG).show();
        });

        // Live contact search after the first results arrive, always scoped to the current
        // purchaseUnit.
        RxUtil.textChanges(etStaff).subscribe(s -> {
            if (!isStaff) {
                staff = s;
                setProgressVisible(true);
                mViewModel.findStaffPage(purchaseUnit, staff);
            }
        });
    }


    /**
     * Sends the application; the shared unit fields, coordinates, the current user and all contact
     * rows go in alongside the chosen salesperson data.
     */
    private void apply(List<GroupProductEntity> productVos, String terminalCode, String relPositionCode, String fullName,
                       String branchOrgCode, String branchOrgName, String username) {
        // The first argument is 0 for a normal submit; the retry below passes 1 with the same
        // remaining arguments.
        mViewModel.agentGroupApply(0,
                outIsTyc,
                unitTycId,
                UserModel.getInstance().getUserInfo().userId,
                UserModel.getInstance().getUserInfo().fullname,
                0,
                purchaseUnit,
                null,
                "0",
                purchaseUnitAddr,
                latitude,
                longitude,
                mAdapter.getData(),
                productVos,
                terminalCode,
                relPositionCode,
                fullName,
                branchOrgCode,
                branchOrgName,
                username, r -> {
                    // On success the event closes this and any other listening screen, and the
                    // apply record screen is opened.
                    if (r.isOk()) {
                        EventBus.getDefault().post(new GroupAddEvent());
                        ToastUtils.showLong(getContext(), "提交成功");
                        setProgressVisible(false);
                        IntentBuilder.Builder()
                                .startParentActivity(getActivity(), ApplyRecordFragment.class);
                        finish();
                    } else if (r.code == 5555) {
                        // server asks for confirmation; resubmit with the first argument set to 1
                        setProgressVisible(false);
                        DialogUtil.createDialogView(getContext(), r.msg, (dialog, which) -> {
                            dialog.dismiss();
                        }, R.string.text_cancel, (dialog, which) -> {
                            // Resubmits with every value read again from the fields, so edits made
                            // before confirming would be included.
                            setProgressVisible(true);
                            mViewModel.agentGroupApply(1
                                    , outIsTyc
                                    , unitTycId
                                    , UserModel.getInstance().getUserInfo().userId
                                    , UserModel.getInstance().getUserInfo().fullname
                                    , 0
                                    , purchaseUnit
                                    , null
                                    , "0"
                                    , purchaseUnitAddr
                                    , latitude
                                    , longitude
                                    , mAdapter.getData()
                                    , productVos, terminalCode, relPositionCode, fullName, branchOrgCode, branchOrgName, username, responseJson -> {
                                        // Spinner hidden before either outcome; on failure error
                                        // shows the server message and the screen stays open.
                                        setProgressVisible(false);
                                        if (responseJson.isOk()) {
                                            EventBus.getDefault().post(new GroupAddEvent());
                                            ToastUtils.showLong(getContext(), "提交成功");
                                            IntentBuilder.Builder()
                                                    .startParentActivity(getActivity(), ApplyRecordFragment.class);
                                            finish();
                                        } else {
                                            error(responseJson.msg);
                                        }
                                    });
                        }, R.string.text_commit);
                    } else {
                        // Any other failure shows the server message and keeps the form so the
                        // user can retry.
                        setProgressVisible(false);
                        error(r.msg);
                    }
                });

    }
}
