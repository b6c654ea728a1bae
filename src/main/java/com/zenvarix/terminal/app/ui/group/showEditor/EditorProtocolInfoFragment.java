/*
 * Edits the product-protocol rows of a group unit passed in through the fragment arguments. Rows
 * start as the unit's product list, or as one placeholder row when that list is empty. For each
 * row the user picks a dealer, a protocol template and a contact. A click on a row stores the
 * row's position in layoutPosition, and the GroupViewModel result (through the agreementTemplate
 * or dealerInfo observers registered in initData) is written back into the row at that position.
 * applyAgreementCount, recomputed from each template list, must be positive before another row can
 * be added, and templates whose first product already sits in a row are refused.
 */
package com.zenvarix.terminal.app.ui.group.showEditor;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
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

import com.biz.base.BaseFragment;
import com.biz.util.Lists;
import com.biz.util.Maps;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.CommonAdapter;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.ui.bottomsheet.BottomSheetBuilder;
import com.zenvarix.terminal.app.ui.group.entity.AgreementEntity;
import com.zenvarix.terminal.app.ui.group.entity.GroupKeymanEntity;
import com.zenvarix.terminal.app.ui.group.entity.GroupProductEntity;
import com.zenvarix.terminal.app.ui.group.entity.GroupUnitInfo;
import com.zenvarix.terminal.app.ui.group.event.RemoveProtocolEvent;
import com.zenvarix.terminal.app.ui.group.model.GroupViewModel;
import com.zenvarix.terminal.app.ui.widget.recyclerview.SuperRefreshManager;
import com.zenvarix.terminal.app.util.VerifyChar;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

public class EditorProtocolInfoFragment extends BaseFragment {
    private BottomSheetDialog bottomSheetDialog;
    private SuperRefreshManager mSuperRefreshManager;
    private CommonAdapter<GroupProductEntity> mAdapter;
    private GroupViewModel mViewModel;
    /**
     * Position of the row whose dealer, protocol or contact pick is in progress. It stays -1 until
     * a row is clicked, and the observers and setSelected methods read it when a result arrives.
     */
    private int layoutPosition = -1;
    private Button mButton;
    private TextView btn1;
    /**
     * Dealer shared by all rows. It is taken from the first existing product or from the last
     * dealer result. While it is non-empty the dealer code field of every row is disabled, and
     * addProductProtocol copies it into each new row.
     */
    private String franchiserCode;
    private String franchiserName;

    /**
     * The unit is stored under "KEY_INFO", which onCreate reads back, so the fragment must be
     * created here or getArguments() has nothing to read.
     */
    public static EditorProtocolInfoFragment newInstance(GroupUnitInfo unit) {
        Bundle args = new Bundle();
        EditorProtocolInfoFragment fragment = new EditorProtocolInfoFragment();
        args.putParcelable("KEY_INFO", unit);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Created in onAttach so the view model exists before initData, run from onViewCreated,
        // observes its LiveData.
        mViewModel = new GroupViewModel(getActivity());
    }

    private GroupUnitInfo mGroupUnitInfo;

    /**
     * 1:签约 0：非签约
     */
    private final String SING_PRODUCT = "1";
    private final String NO_SIGN_PRODUCT = "0";
    /**
     * Holds "1" or "0"; it is seeded from the unit in onCreate and flipped by the iv_switch click
     * in each row.
     */
    private String isSignProduct = "0";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mGroupUnitInfo = getArguments().getParcelable("KEY_INFO");
        isSignProduct = mGroupUnitInfo.getIsSignProduct();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_group_purchase_info, container, false);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mButton = findViewById(R.id.button);
        btn1 = findViewById(R.id.btn_1);
        mButton.setVisibility(View.GONE);
        btn1.setVisibility(View.GONE);

        mSuperRefreshManager = new SuperRefreshManager();
        mSuperRefreshManager.init(view);

        mButton.setText("提交审核");

        // Order matters: initView creates mAdapter, and initData immediately adds rows to it and
        // registers observers that write into it.
        initView();
        initData();
        setListener();
    }

    private void initView() {
        initAdapter();
        // Refresh and load-more are off because every row is added locally, by initData,
        // addProductProtocol or the delete button.
        mSuperRefreshManager.setAdapter(mAdapter);
        mSuperRefreshManager.setEnableRefresh(false);
        mSuperRefreshManager.setEnableLoadMore(false);
    }

    private void initAdapter() {
        // Runs on every bind, and each notifyDataSetChanged below rebinds all rows, so the values
        // shown always come from the row entities rather than from view state.
        mAdapter = new CommonAdapter<>(R.layout.item_editor_group_protocol_contact_layout, (helper, item) -> {
            // The first row (position 0) is handled differently from the rest for the key man and
            // dealer fields. The delete link depends on the row having isEdit == 1 and the list
            // holding more than one row, so the last remaining row is handled differently for
            // deletion.
            helper.setGone(R.id.linearLayout1, false)
                    .setGone(R.id.ll_key_man, helper.getLayoutPosition() == 0)
                    .setGone(R.id.ll_dealer_code, helper.getLayoutPosition() == 0)
                    .setGone(R.id.ll_dealer_name, helper.getLayoutPosition() == 0)
                    .setGone(R.id.textView61, (helper.getLayoutPosition() == mAdapter.getItemCount() - 1) && isSignProduct())
                    .setGone(R.id.textView62, (item.isEdit == 1) && (mAdapter.getData().size() > 1))
                    .setGone(R.id.ll_product_protocol, isSignProduct())
                    .setGone(R.id.ll_product_prcl_name, isSignProduct());
            // A protocol name of "已有不校验" is shown as the "请选择" prompt, so the user sees that row
            // as still unchosen.
            helper.setText(R.id.editText01, TextUtils.equals("已有不校验", item.protocolName) ? "请选择" : item.protocolName)
                    .setText(R.id.editText02, item.productName)
                    .setText(R.id.editText03, item.dealerCode)
                    .setText(R.id.editText04, item.dealerName)
                    .setText(R.id.editText05, item.keyManFullName);
            EditText edDealerCode = helper.getView(R.id.editText03);
            // Because franchiserCode is shared, once one dealer is known the code field is
            // disabled on every row, and all rows keep that one dealer.
            edDealerCode.setEnabled(TextUtils.isEmpty(franchiserCode));

            EditText edProductPrcl = helper.getView(R.id.editText01);
            // The protocol field is editable for rows marked isEdit == 1, or for any row when the
            // unit's own sign flag is "0".
            edProductPrcl.setEnabled(
                    (item.isEdit == 1) || (TextUtils.equals("0", mGroupUnitInfo.getIsSignProduct()))
            );
            RadioGroup radioGroup = helper.getView(R.id.radioGroup);
            RadioButton radioButton1 = helper.getView(R.id.radioButton1);
            RadioButton radioButton2 = helper.getView(R.id.radioButton2);
            EditText editText1 = helper.getView(R.id.editText03);
            editText1.setEnabled(TextUtils.isEmpty(franchiserCode));

            Switch switchBtn = helper.getView(R.id.switch_btn);
            switchBtn.setChecked(isSignProduct());
            // Flips the field between "1" and "0" and rebinds all rows, since the visibility rules
            // above are recomputed on bind.
            bindUi(RxUtil.click(helper.getView(R.id.iv_switch)), v -> {
                if (isSignProduct()) {
                    isSignProduct = NO_SIGN_PRODUCT;
                } else {
                    isSignProduct = SING_PRODUCT;
                }
                switchBtn.setChecked(isSignProduct());
                mAdapter.notifyDataSetChanged();
            });

            RxUtil.click(helper.getView(R.id.editText03)).subscribe(v -> {
                // Rows loaded from an existing product list with isEdit == 0 keep their dealer.
                // Otherwise dealers are requested by the current user's smpCode, and the
                // dealerInfo observer fills the row saved in layoutPosition.
                if (Lists.isNotEmpty(mGroupUnitInfo.getProductVos()) && item.isEdit == 0) {
                    ToastUtils.showShort(getBaseActivity(), "此项内容不可编辑！");
                    return;
                }
                setProgressVisible(true);
                Map<String, Object> searchMap = Maps.newHashMap();
                searchMap.put("terminalCode", UserModel.getInstance().getUserInfo().smpCode);
                mViewModel.findDealerInfoList(searchMap);
                this.layoutPosition = helper.getLayoutPosition();
            });
            RxUtil.click(helper.getView(R.id.editText01)).subscribe(mO -> {
                setProgressVisible(true);
                // The one-argument call answers through the agreementTemplate observer in
                // initData, which fills the row at layoutPosition.
                mViewModel.findAgreementTemplate(UserModel.getInstance().getUserInfo().smpCode);
                this.layoutPosition = helper.getLayoutPosition();
            });
            RxUtil.click(helper.getView(R.id.editText05)).subscribe(mO -> {
                layoutPosition = helper.getLayoutPosition();
                selectKeyMan();
            });
            RxUtil.click(helper.getView(R.id.textView61)).subscribe(mO -> addProductProtocol());
            RxUtil.click(helper.getView(R.id.textView62)).subscribe(mO -> {
                // The row is removed before the event is posted, and the lambda's own item is sent
                // so that listeners receive the removed entity.
                mAdapter.remove(helper.getLayoutPosition());
                // Removing a row that holds a protocol frees one template, so the count of
                // protocols still open for request goes up by one.
                if (!TextUtils.isEmpty(item.protocolId)) applyAgreementCount++;
                mAdapter.notifyDataSetChanged();

                EventBus.getDefault().post(new RemoveProtocolEvent(item));
            });
            // Records the chosen radio button on the entity as delStatus 1 or 2, so the choice
            // survives rebinding.
            RxUtil.radioGroupCheckedChanges(radioGroup).subscribe(id -> {
                if (id == R.id.radioButton1) {
                    mAdapter.getItem(helper.getLayoutPosition()).delStatus = 1;
                } else if (id == R.id.radioButton2) {
                    mAdapter.getItem(helper.getLayoutPosition()).delStatus = 2;
                }
            });

            // Restores the radio state from delStatus on each bind; any other value checks neither
            // button here.
            if (item.delStatus == 1) {
                radioButton1.setChecked(true);
            } else if (item.delStatus == 2) {
                radioButton2.setChecked(true);
            }
        });

    }

    private void setListener() {
        // Each row's productId goes through the VerifyChar required and phoneNumberValid checks.
        // The first row whose isValid() is false ends the handler before the progress indicator is
        // shown.
        bindUi(RxUtil.click(mButton), v -> {
            List<GroupProductEntity> data = mAdapter.getData();
            for (GroupProductEntity entity : data) {
                VerifyChar verifyChar = VerifyChar.getInstance(getActivity())
                        .with(entity.productId)
                        .required(R.string.text_key_user_name)
                        .with(entity.productId)
                        .phoneNumberValid(R.string.text_phone_num_hint);
                if (!verifyChar.isValid()) {
                    return;
                }
            }
            setProgressVisible(true);
        });
    }

    String ideaLeader;
    String phone;
    String scanNumber;
    private void initData() {

        // With no products a single placeholder row is added with no dealer. Otherwise the dealer
        // comes from the first product, which disables dealer code entry on all rows.
        if (Lists.isEmpty(mGroupUnitInfo.getProductVos())) {
            GroupProductEntity groupProductEntity = new GroupProductEntity(1, "请选择", null, null);
            mAdapter.addData(groupProductEntity);
        } else {
            franchiserCode = mGroupUnitInfo.getProductVos().get(0).dealerCode;
            franchiserName = mGroupUnitInfo.getProductVos().get(0).dealerName;
            mAdapter.addData(mGroupUnitInfo.getProductVos());
        }

        mViewModel.agreementTemplate.observe(this, agreementEntities -> {
            setProgressVisible(false);
            // Zero templates reports an error. One template is applied directly unless its first
            // product is already in a row. Several templates open a bottom sheet where tapping a
            // duplicate shows a toast and leaves the sheet open.
            if (agreementEntities.size() == 0) {
                error("暂无产品协议");
                return;
            } if (agreementEntities.size() == 1) {
                // Only productVos.get(0) is compared, so each template is expected to carry at
                // least one product.
                if (isHaveAgreementTemplate(agreementEntities.get(0).productVos.get(0).productId)) {
                    ToastUtils.showShort(getBaseActivity(), "本协议已申请，请换签其他产品协议！");
                    return;
                }
                setSelectedProtocol(agreementEntities.get(0));
                // Recomputed after the selection, so the template just placed now counts as held.
                calculateApplyAgreementCount(agreementEntities);
                return;
            }
            bottomSheetDialog = BottomSheetBuilder.createBottomSheet(getActivity(), "选择产品协议", new CommonAdapter<AgreementEntity>(R.layout.item_single_text_layout, agreementEntities, (helper1, item) -> {
                helper1.setText(R.id.title, item.protocolName + "\n" + item.protocolId);
                RxUtil.click(helper1.itemView).subscribe(v -> {
                    if(isHaveAgreementTemplate(item.productVos.get(0).productId)) {
                        ToastUtils.showShort(getBaseActivity(), "本协议已申请，请换签其他产品协议！");
                        return;
                    }
                    bottomSheetDialog.dismiss();
                    setSelectedProtocol(item);
                    calculateApplyAgreementCount(agreementEntities);
                });
            }));
        });

        mViewModel.dealerInfo.observe(this, dealerInfo -> {
            setProgressVisible(false);
            if (dealerInfo == null) {
                error("暂无经销商");
                return;
            }
            // Updates the shared dealer first, so the rebind below disables dealer code entry on
            // every row, then writes the dealer into the clicked row.
            franchiserCode = dealerInfo.dealerCode;
            franchiserName = dealerInfo.dealerName;
            Objects.requireNonNull(mAdapter.getItem(layoutPosition)).dealerCode = dealerInfo.dealerCode;
            Objects.requireNonNull(mAdapter.getItem(layoutPosition)).dealerName = dealerInfo.dealerName;
            mAdapter.notifyDataSetChanged();

        });
        // Seeds applyAgreementCount at start so addProductProtocol can check it before the user
        // opens any protocol picker.
        getAgreementTemplate();
    }

    private void getAgreementTemplate() {
        setProgressVisible(true);
        mViewModel.findAgreementTemplate(UserModel.getInstance().getUserInfo().smpCode, agreementEntities -> {
            setProgressVisible(false);
            // Only the count is updated here; no row changes.
            calculateApplyAgreementCount(agreementEntities);
        });
    }

    private int applyAgreementCount = 0;
    /**
     * Counts templates whose first product is not yet in any row. For example, 4 templates with
     * the products of 1 already in rows gives 4 - 1 = 3. Placeholder rows have a null productId,
     * and equalsIgnoreCase(null) is false, so they never match.
     */
    private void calculateApplyAgreementCount(List<AgreementEntity> agreementEntities) {
        int haveCount = 0;
        for (AgreementEntity agreementEntity : agreementEntities) {
            if (isHaveAgreementTemplate(agreementEntity.productVos.get(0).productId)) {
                haveCount++;
            }
        }
        applyAgreementCount = agreementEntities.size() - haveCount;
    }

    private void addProductProtocol() {
        // Checks run in order: dealer chosen, every row has a protocolId, first row has a real
        // contact name and mobile, and at least one template is left. The first check that fails
        // shows its toast and stops.
        if (TextUtils.isEmpty(franchiserCode)) {
            ToastUtils.showShort(getBaseActivity(), "请先选择经销商！");
            return;
        }
        if (!isAddProductProtocol()) {
            ToastUtils.showShort(getBaseActivity(), "请填写完整产品协议信息");
            return;
        }

        if (TextUtils.isEmpty(mAdapter.getItem(0).keyManFullName)
                || TextUtils.isEmpty(mAdapter.getItem(0).keyManMobile)
                || TextUtils.equals("请选择", mAdapter.getItem(0).keyManFullName)) {
            ToastUtils.showShort(getBaseActivity(), "请选择联系人！");
            return;
        }
        if (applyAgreementCount <= 0) {
            ToastUtils.showShort(getBaseActivity(), "没有可申请的产品协议！");
            return;
        }
        // The new row copies the dealer and the first row's contact, so rows after the first start
        // with the same contact.
        GroupProductEntity groupProductEntity = new GroupProductEntity(1, "请选择", franchiserCode, franchiserName);
        groupProductEntity.keyManMobile = mAdapter.getItem(0).keyManMobile;
        groupProductEntity.keyManFullName = mAdapter.getItem(0).keyManFullName;
        mAdapter.addData(groupProductEntity);
        mAdapter.notifyDataSetChanged();

        mSuperRefreshManager.getRecyclerView().smoothScrollToPosition(mAdapter.getItemCount() -1);
    }

    private void selectKeyMan() {
        // The picker needs at least one contact with a non-empty name. With exactly one contact it
        // is applied without showing the sheet.
        if (Lists.isEmpty(mGroupUnitInfo.getKeyManVos()) || !isHaveKeyManSelected()) {
            ToastUtils.showShort(getBaseActivity(), "无联系人可选,请在'单位联系人'选项卡添加联系人！");
            return;
        }
        if (mGroupUnitInfo.getKeyManVos().size() == 1) {
            setSelectedKeyMan(mGroupUnitInfo.getKeyManVos().get(0));
            return;
        }
        bottomSheetDialog = BottomSheetBuilder.createBottomSheet(getActivity(), "选择联系人",
                new CommonAdapter<GroupKeymanEntity>(R.layout.item_single_text_layout, mGroupUnitInfo.getKeyManVos(), (helper1, item) -> {
                    helper1.setText(R.id.title, item.keyManFullName);
                    RxUtil.click(helper1.itemView).subscribe(v -> {
                        bottomSheetDialog.dismiss();
                        setSelectedKeyMan(item);
                    });
                }));
    }

    private void setSelectedProtocol(AgreementEntity agreementEntity) {
        Objects.requireNonNull(mAdapter.getItem(layoutPosition)).protocolId = agreementEntity.protocolId;
        Objects.requireNonNull(mAdapter.getItem(layoutPosition)).protocolName = agreementEntity.protocolName;
        Objects.requireNonNull(mAdapter.getItem(layoutPosition)).productName = agreementEntity.productVos.get(0).productName;
        Objects.requireNonNull(mAdapter.getItem(layoutPosition)).productId = agreementEntity.productVos.get(0).productId;
        mAdapter.notifyDataSetChanged();
    }

    private void setSelectedKeyMan(GroupKeymanEntity groupKeymanEntity) {
        // The contact goes into the clicked row and into every row from index 1 on. For example,
        // with 3 rows, a click on row 2 sets rows 1 and 2, and row 0 changes only when it is the
        // clicked row.
        Objects.requireNonNull(mAdapter.getItem(layoutPosition)).keyManFullName = groupKeymanEntity.keyManFullName;
        Objects.requireNonNull(mAdapter.getItem(layoutPosition)).keyManMobile = groupKeymanEntity.keyManMobile;
        if (mAdapter.getData().size() > 1) {
            for (int index = 1; index < mAdapter.getData().size(); index++) {
                mAdapter.getItem(index).keyManFullName = groupKeymanEntity.keyManFullName;
                mAdapter.getItem(index).keyManMobile = groupKeymanEntity.keyManMobile;
            }
        }

        mAdapter.notifyDataSetChanged();
    }

    /**
     * True as soon as any contact has a non-empty full name.
     */
    private boolean isHaveKeyManSelected() {
        boolean isSelected = false;
        for (GroupKeymanEntity groupKeymanEntity : mGroupUnitInfo.getKeyManVos()) {
            if (!TextUtils.isEmpty(groupKeymanEntity.keyManFullName)) {
                isSelected = true;
                break;
            }
        }

        return isSelected;
    }

    public boolean isSignProduct() {
        return false;
    }

    /**
     * True only when every row has a protocolId, which also holds for an empty list.
     */
    private boolean isAddProductProtocol() {
        boolean isAdd = true;
        for (GroupProductEntity groupProductEntity : mAdapter.getData()) {
            if (TextUtils.isEmpty(groupProductEntity.protocolId)) {
                isAdd = false;
                break;
            }
        }
        return isAdd;
    }

    /**
     * Matches case-insensitively against each row's productId. The argument must be non-null
     * because equalsIgnoreCase is called on it.
     */
    private boolean isHaveAgreementTemplate(String productId) {
        boolean isHave = false;
        for (GroupProductEntity groupProductEntity : mAdapter.getData()) {
            if (productId.equalsIgnoreCase(groupProductEntity.productId)) {
                isHave = true;
                break;
            }
        }
        return isHave;
    }

    /**
     * Gives callers the list that mAdapter.getData() returns, holding the rows as edited in this
     * fragment.
     */
    public List<GroupProductEntity> getProtoList() {
        return mAdapter.getData();
    }
}
