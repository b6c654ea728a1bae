/*
 * Collects one or more product-agreement rows for a group purchase unit and submits them as a
 * single application. The unit name, address, coordinates, contact list and dealer values arrive
 * as intent extras in onAttach. Each adapter row is edited in place by its agreement picker,
 * contact picker and three text fields. Submitting validates every row and then requests
 * salesperson positions. The getPositionInfo observer either calls apply directly or shows a
 * picker first. apply sends the request, and for one response code it lets the user confirm a
 * second request that differs only in its leading argument.
 */
package com.zenvarix.terminal.app.ui.group;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.biz.base.BaseFragment;
import com.biz.base.FragmentBackHelper;
import com.biz.util.DialogUtil;
import com.biz.util.GsonUtil;
import com.biz.util.IntentBuilder;
import com.biz.util.LogUtil;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.CommonAdapter;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.ui.bottomsheet.BottomSheetBuilder;
import com.zenvarix.terminal.app.ui.group.entity.AgreementEntity;
import com.zenvarix.terminal.app.ui.group.entity.FullNameEntity;
import com.zenvarix.terminal.app.ui.group.entity.GroupKeymanEntity;
import com.zenvarix.terminal.app.ui.group.entity.GroupProductEntity;
import com.zenvarix.terminal.app.ui.group.event.GroupAddEvent;
import com.zenvarix.terminal.app.ui.group.model.GroupViewModel;
import com.zenvarix.terminal.app.ui.mine.apply.ApplyRecordFragment;
import com.zenvarix.terminal.app.ui.widget.recyclerview.SuperRefreshManager;
import com.zenvarix.terminal.app.util.VerifyChar;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Implements FragmentBackHelper so that onBackPressed can show the same leave-confirmation dialog
 * as btn1.
 */
public class AddProtocolInfoFragment extends BaseFragment implements FragmentBackHelper {
    private TextView btn1;
    private String address;
    private String longitude;
    private String latitude;
    private boolean isLocationAddress = false;
    private SuperRefreshManager mSuperRefreshManager;
    private CommonAdapter<GroupProductEntity> mAdapter;
    private GroupViewModel mViewModel;
    /**
     * Adapter position of the row whose agreement picker was opened last. It is set in the
     * textView1 click and read by the agreementTemplate observer, which uses it to decide which
     * row receives the chosen agreement. It holds -1 until the first click.
     */
    private int layoutPosition = -1;
    /**
     * Holds the bottom sheet currently shown, so item clicks inside it can dismiss it. The
     * agreement, contact and salesperson pickers each overwrite this field.
     */
    private BottomSheetDialog bottomSheetDialog;
    /**
     * Contact list taken from the KEY_INFO extra. It is the data source of the contact picker and
     * is passed into both agentGroupApply calls.
     */
    private ArrayList<GroupKeymanEntity> mGroupKeymans;
    String purchaseUnit;
    String purchaseUnitAddr;
    private String outIsTyc;

    private String franchiserCode;
    private String franchiserName;
    private Button mButton;
    String unitTycId;
    String scanNumber;
    String ideaLeader;
    String phone;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // All extras are read here, before the view exists, because initView, the row binder and
        // apply all depend on them.
        purchaseUnit = getIntent().getStringExtra("KEY_UNIT");
        purchaseUnitAddr = getIntent().getStringExtra("KEY_UNIT_ADDR");

        latitude = getIntent().getStringExtra("KEY_LATITUDE");
        longitude = getIntent().getStringExtra("KEY_LONGITUDE");


        mGroupKeymans = getIntent().getParcelableArrayListExtra("KEY_INFO");

        // The dealer code and name are copied into every row created on this screen, both the
        // initial row and rows added with textView61.
        franchiserCode = getIntent().getStringExtra("KEY1");
        franchiserName = getIntent().getStringExtra("KEY2");
        unitTycId = getIntent().getStringExtra("KEY4");
        outIsTyc = getIntent().getStringExtra("KEY3");


    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_group_purchase_info, container, false);
    }

    @Override
    public void onViewCreated(View v, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        mButton = findViewById(R.id.button);
        btn1 = findViewById(R.id.btn_1);

        mSuperRefreshManager = new SuperRefreshManager();
        mSuperRefreshManager.init(v);
        mViewModel = new GroupViewModel(getActivity());
        initViewModel(mViewModel);

        // Relabels the button from the shared layout as this screen's submit-for-review action;
        // its click handler is set at the end of initView.
        mButton.setText("提交审核");

        initView();
    }

    private void initView() {
        setTitle("选择产品协议");
        mAdapter = new CommonAdapter<>(R.layout.item_group_protocol_contact_layout, (helper, item) -> {
            // Sets row chrome by position. linearLayout1 always gets false. textView61, the add
            // control, gets true only on the last row. textView62, the remove control, gets false
            // only when the list holds a single row at position 0. Example with three rows: row 2
            // alone gets true for textView61, and every row gets true for textView62. With one
            // row, both flags become true for textView61 and false for textView62.
            helper.setGone(R.id.linearLayout1, false)
                    .setGone(R.id.textView61, helper.getLayoutPosition() == mAdapter.getItemCount() - 1)
                    .setGone(R.id.textView62, helper.getLayoutPosition() != 0 || mAdapter.getItemCount() != 1);

            helper.setText(R.id.textView1, item.protocolName)
                    .setText(R.id.textView2, item.productName)
                    .setText(R.id.textView3, item.dealerCode)
                    .setText(R.id.textView4, item.dealerName)
                    .setText(R.id.textView5, item.keyManFullName);

            EditText editText1 = helper.getView(R.id.editText1);
            EditText editText2 = helper.getView(R.id.editText2);
            EditText editText3 = helper.getView(R.id.editText3);

            // Only requests the agreement templates for the user's smpCode. The sheet itself is
            // built later in the agreementTemplate observer, which relies on the layoutPosition
            // stored here.
            RxUtil.click(helper.getView(R.id.textView1)).subscribe(o -> {
                setProgressVisible(true);
                mViewModel.findAgreementTemplate(UserModel.getInstance().getUserInfo().smpCode);
                layoutPosition = helper.getLayoutPosition();
            });
            // Builds the contact sheet straight from mGroupKeymans. Choosing an entry copies its
            // name and mobile into the row at this holder's current position and rebinds every
            // row.
            RxUtil.click(helper.getView(R.id.textView5)).subscribe(o -> bottomSheetDialog = BottomSheetBuilder.createBottomSheet(getActivity(),
                    "选择联系人",
                    new CommonAdapter<GroupKeymanEntity>(R.layout.item_single_text_layout, mGroupKeymans, (helper1, item1) -> {
                        helper1.setText(R.id.title, item1.keyManFullName);
                        RxUtil.click(helper1.itemView)
                                .subscribe(o1 -> {
                                    bottomSheetDialog.dismiss();
                                    mAdapter.getItem(helper.getLayoutPosition()).keyManFullName = item1.keyManFullName;
                                    mAdapter.getItem(helper.getLayoutPosition()).keyManMobile = item1.keyManMobile;
                                    mAdapter.notifyDataSetChanged();
                                });
                    })));

            // Fills the fields from the entity before subscribing, so a rebound row shows the
            // values typed earlier.
            editText1.setText(item.scanNumber);
            editText2.setText(item.ideaLeader);
            editText3.setText(item.phone);
            // Each edit writes into the entity found by the holder's current layout position, not
            // the bound item, and also mirrors the text into the fragment-level field. The submit
            // path reads the entities through mAdapter.getData().
            RxUtil.textChanges(editText1).subscribe(text -> {
                mAdapter.getItem(helper.getLayoutPosition()).scanNumber = text;
                scanNumber = text;
            });
            RxUtil.textChanges(editText2).subscribe(text -> {
                mAdapter.getItem(helper.getLayoutPosition()).ideaLeader = text;
                ideaLeader = text;
            });
            RxUtil.textChanges(editText3).subscribe(text -> {
                mAdapter.getItem(helper.getLayoutPosition()).phone = text;
                phone = text;
            });

            RxUtil.click(helper.getView(R.id.textView61)).subscribe(click -> {
                // Appends a new row preset with the dealer code and name, rebinds so that the add
                // and remove flags move, and scrolls to the new last index.
                mAdapter.addData(new GroupProductEntity("请选择", franchiserCode, franchiserName));
                mAdapter.notifyDataSetChanged();
                mSuperRefreshManager.getRecyclerView().smoothScrollToPosition(mAdapter.getItemCount() - 1);
            });
            RxUtil.click(helper.getView(R.id.textView62)).subscribe(click -> {
                // Removes this row by its current position, then rebinds all rows so the remaining
                // rows recompute their add and remove flags.
                mAdapter.remove(helper.getLayoutPosition());
                mAdapter.notifyDataSetChanged();


            });

        });
        mSuperRefreshManager.setAdapter(mAdapter);
        // The list starts with one row to fill in. Refresh and load-more are turned off because
        // these rows are built locally rather than fetched in pages.
        mAdapter.addData(new GroupProductEntity("请选择", franchiserCode, franchiserName));
        mSuperRefreshManager.setEnableRefresh(false);
        mSuperRefreshManager.setEnableLoadMore(false);
        // An empty template list shows an error and opens no sheet. Picking a template writes its
        // id and name into the row at layoutPosition and takes the product name and id from
        // productVos entry 0 only.
        mViewModel.agreementTemplate.observe(this, agreementEntities -> {
            setProgressVisible(false);
            if (agreementEntities.size() == 0) {
                error("暂无产品协议");
                return;
            }
            bottomSheetDialog = BottomSheetBuilder.createBottomSheet(getActivity(),
                    "选择产品协议",
                    new CommonAdapter<AgreementEntity>(R.layout.item_single_text_layout, agreementEntities, (helper1, item) -> {
                        helper1.setText(R.id.title, item.protocolName + "\n" + item.protocolId);
                        RxUtil.click(helper1.itemView)
                                .subscribe(o -> {
                                    bottomSheetDialog.dismiss();
                                    mAdapter.getItem(layoutPosition).protocolId = item.protocolId;
                                    mAdapter.getItem(layoutPosition).protocolName = item.protocolName;
                                    mAdapter.getItem(layoutPosition).productName = item.productVos.get(0).productName;
                                    mAdapter.getItem(layoutPosition).productId = item.productVos.get(0).productId;
                                    mAdapter.notifyDataSetChanged();
                                });
                    }));
        });
        // Runs after the submit button's position lookup. Null stops here with the spinner already
        // hidden. An empty list shows a toast. More than one entry opens a picker whose choice
        // calls apply. Exactly one entry is submitted at once; for example, a size-1 list skips
        // the sheet and passes entry 0's codes to apply.
        mViewModel.getPositionInfo.observe(this, lists -> {
            setProgressVisible(false);
            if (lists == null) {
                return;
            }
            if (lists.size() == 0) {
                ToastUtils.showLong(getContext(), "暂无业务员可选");
            } else if (lists.size() > 1) {
                bottomSheetDialog = BottomSheetBuilder.createBottomSheet(getActivity(),
                        "选择业务员",
                        new CommonAdapter<FullNameEntity>(R.layout.item_single_text_layout, lists, (helper1, item) -> {
                            helper1.setText(R.id.title, item.fullName);
                            RxUtil.click(helper1.itemView)
                                    .subscribe(o -> {
                                        bottomSheetDialog.dismiss();
                                        setProgressVisible(true);

                                        // Passes the adapter's whole data list, holding the
                                        // entities that the row editors changed in place, together
                                        // with the chosen salesperson's fields.
                                        apply(mAdapter.getData(), item.terminalCode, item.relPositionCode, item.fullName, item.branchOrgCode, item.branchOrgName, item.userName);
                                    });
                        }));
            } else {//取到一个直接提交
                FullNameEntity fullNameEntity = lists.get(0);

                setProgressVisible(true);
                apply(mAdapter.getData(), fullNameEntity.terminalCode, fullNameEntity.relPositionCode, fullNameEntity.fullName,
                        fullNameEntity.branchOrgCode, fullNameEntity.branchOrgName, fullNameEntity.userName);

            }
        });

        // Cancel only dismisses the dialog; confirm finishes the screen, so the rows typed here
        // are not kept.
        RxUtil.click(btn1).subscribe(click -> {
            DialogUtil.createDialogView(getContext(), "返回上一步之后将清除本页面信息",
                    (dialog, which) -> dialog.dismiss(), R.string.btn_cancel,
                    (dialog, which) -> {
                        finish();
                        dialog.dismiss();
                    }, R.string.text_confirm);
        });

        RxUtil.click(mButton)
                .subscribe(click -> {
                    // Checks the rows in order and returns at the first failure, which VerifyChar
                    // reports with its message. Rows checked before that failure already have
                    // isSignProduct set to "1". A row fails when productName fails the required
                    // check or when keyManFullName still equals the placeholder string used for
                    // new rows.
                    List<GroupProductEntity> productVos = mAdapter.getData();
                    LogUtil.print(GsonUtil.toJson(mGroupKeymans));
                    LogUtil.print(GsonUtil.toJson(productVos));
                    for (GroupProductEntity e : productVos) {

                        VerifyChar verifyChar = VerifyChar.getInstance(getActivity())
                                .with(e.productName).required("请选择产品协议")
                                .with(e.keyManFullName).condition(!TextUtils.equals(e.keyManFullName, "请选择"), "请选择单位联系人");

                        if (!verifyChar.isValid()) {
                            return;
                        }
                        e.isSignProduct = "1";
                    }

                    // Reached only when every row passes. The positions requested here arrive in
                    // the getPositionInfo observer, which calls apply.
                    setProgressVisible(true);
                    mViewModel.findPositionInfo();

                });

    }


    /**
     * 提交
     *
     * @param relPositionCode 业务员编码
     * @param fullName        业务员名称
     */
    private void apply(List<GroupProductEntity> productVos, String terminalCode, String relPositionCode, String fullName, String branchOrgCode, String branchOrgName, String username) {
        // Sends the application with leading argument 0, the current user's id and full name, the
        // unit name and address, the coordinates, the contacts, the rows and the chosen
        // salesperson fields. On success it posts GroupAddEvent, shows a toast, opens
        // ApplyRecordFragment and finishes this screen.
        mViewModel.agentGroupApply(0, outIsTyc, unitTycId,
                UserModel.getInstance().getUserInfo().userId,
                UserModel.getInstance().getUserInfo().fullname,
                0,
                purchaseUnit,
                null,
                "1",
                purchaseUnitAddr,
                latitude,
                longitude,
                mGroupKeymans,
                productVos,
                terminalCode,
                relPositionCode,
                fullName, branchOrgCode, branchOrgName, username
                , response -> {
                    if (response.isOk()) {
                        EventBus.getDefault().post(new GroupAddEvent());
                        ToastUtils.showLong(getContext(), "提交成功");
                        setProgressVisible(false);
                        IntentBuilder.Builder().startParentActivity(getActivity(), ApplyRecordFragment.class);
                        finish();
                    } else if (response.code == 5555) {
                        setProgressVisible(false);
                        DialogUtil.createDialogView(getContext(), response.msg, (dialog, which) -> {
                            dialog.dismiss();
                        }, R.string.text_cancel, (dialog, which) -> {
                            setProgressVisible(true);
                            mViewModel.agentGroupApply(1, outIsTyc, unitTycId,
                                    UserModel.getInstance().getUserInfo().userId,
                                    UserModel.getInstance().getUserInfo().fullname,
                                    0,
                                    purchaseUnit,
                                    null,
                                    "1",
                                    purchaseUnitAddr,
                                    latitude,
                                    longitude,
                                    mGroupKeymans,
                                    productVos,
                                    terminalCode,
                                    relPositionCode,
                                    fullName, branchOrgCode, branchOrgName, username
                                    , responseJson -> {
                                        setProgressVisible(false);
                                        if (responseJson.isOk()) {
                                            EventBus.getDefault().post(new GroupAddEvent());
                                            ToastUtils.showLong(getContext(), "提交成功");
                                            IntentBuilder.Builder().startParentActivity(getActivity(), ApplyRecordFragment.class);
                                            finish();
                                        } else {
                                            error(responseJson.msg);
                                        }
                                    });

                        }, R.string.text_commit);
                    } else {
                        setProgressVisible(false);
                        error(response.msg);
                    }
                });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK result for request code 1988 is handled. It stores the returned
        // KEY_ADDRESS value and rebinds row 0.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1988) {//获取到最新的地址信息 刷新界面
                address = data.getStringExtra("KEY_ADDRESS");
                mAdapter.notifyItemChanged(0);
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        DialogUtil.createDialogView(getContext(), "返回上一步之后将清除本页面信息",
                (dialog, which) -> dialog.dismiss(), R.string.btn_cancel,
                (dialog, which) -> {
                    finish();
                    dialog.dismiss();
                }, R.string.text_confirm);
        // Returns true once the dialog is shown. The screen finishes only from the dialog's
        // confirm button.
        return true;
    }
}
