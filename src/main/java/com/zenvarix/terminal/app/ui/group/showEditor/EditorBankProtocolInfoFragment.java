/*
 * Edits the dealer and product-protocol rows of a bank group-purchase unit, held as
 * GroupProductEntity items in one adapter list. Tapping a row's dealer field asks GroupViewModel
 * for dealer info, and tapping its protocol field asks for agreement templates; the LiveData
 * observers write each answer into the row at layoutPosition. A template is applied directly when
 * only one comes back, and is otherwise picked from a bottom sheet. applyAgreementCount tracks how
 * many templates are not yet used by any row, and together with franchiserCode and the protocol
 * checks it decides whether another row may be added.
 */
package com.zenvarix.terminal.app.ui.group.showEditor;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.BottomSheetDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Switch;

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
import com.zenvarix.terminal.app.ui.group.entity.GroupProductEntity;
import com.zenvarix.terminal.app.ui.group.entity.GroupUnitInfo;
import com.zenvarix.terminal.app.ui.group.model.GroupViewModel;
import com.zenvarix.terminal.app.ui.widget.recyclerview.SuperRefreshManager;

import java.util.List;
import java.util.Map;

/**
 * @describe 银行集采 协议信息
 */
public class EditorBankProtocolInfoFragment extends BaseFragment {

    private GroupViewModel mViewModel;
    private CommonAdapter<GroupProductEntity> mAdapter;
    private SuperRefreshManager mSuperRefreshManager;
    /**
     * Adapter position of the row whose dealer or protocol field was last tapped; it stays -1
     * until a tap happens and is the row the observers write into.
     */
    private int layoutPosition = -1;
    /**
     * Dealer shared by the whole list: new rows copy it, and once it is set the dealer field of
     * every row is disabled.
     */
    private String franchiserCode,franchiserName;
    private final String SING_PRODUCT = "1";//签下单
    private final String NO_SIGN_PRODUCT = "0";//不签单
    /**
     * Holds "1" when protocols are signed and "0" when they are not; the switch in each row flips
     * it.
     */
    private String isSignProduct = NO_SIGN_PRODUCT;
    private GroupUnitInfo mGroupUnitInfo;
    /**
     * Number of fetched templates whose first product is not yet the product of any row; adding a
     * row needs it to be above zero.
     */
    private int applyAgreementCount = 0;

    /**
     * Kept in a field so the click handler of an item in the sheet can dismiss the sheet it
     * belongs to.
     */
    private BottomSheetDialog bottomSheetDialog;


    public EditorBankProtocolInfoFragment() {
    }

    /**
     * Passes the unit through the arguments bundle, which onAttach reads back.
     */
    public static EditorBankProtocolInfoFragment newInstance(GroupUnitInfo groupUnitInfo) {
        Bundle args = new Bundle();
        EditorBankProtocolInfoFragment fragment = new EditorBankProtocolInfoFragment();
        args.putParcelable("KEY_INFO",groupUnitInfo );
        fragment.setArguments(args);
        return fragment;
    }



    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mViewModel = new GroupViewModel(getActivity());
        mGroupUnitInfo = getArguments().getParcelable("KEY_INFO");
        // Only a starting value, because initSignProduct may replace it once the view exists.
        isSignProduct = mGroupUnitInfo.getIsSignProduct();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_editor_bank_group_purchase_info, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSuperRefreshManager = new SuperRefreshManager();
        mSuperRefreshManager.init(view);

        // Runs before initView so that the first bind of the rows already sees the corrected sign
        // flag.
        initSignProduct();

        initView();
        // Must come after initView, since it adds rows to the adapter that initAdapter creates.
        initData();
    }

    private void initView() {
        initAdapter();
        mSuperRefreshManager.setAdapter(mAdapter);
        mSuperRefreshManager.setEnableRefresh(false);
        mSuperRefreshManager.setEnableLoadMore(false);
    }

    private void initAdapter() {
        // The bind is repeated on every notifyDataSetChanged, so visibility, text and enabled
        // state are all derived again from the item and the fragment fields each time.
        mAdapter = new CommonAdapter<>(R.layout.item_editor_bank_group_protocol_contact_layout, (helper, item) -> {
            // Visibility depends on position: the dealer rows and the signing block are treated
            // differently for the first row; the delete control depends on the row being editable
            // and the list holding more than one row; the add control appears on the last row only
            // while signing.
            helper.setGone(R.id.ll_dealer_code,helper.getLayoutPosition() == 0)
                    .setGone(R.id.ll_dealer_name,helper.getLayoutPosition() == 0)
                    .setGone(R.id.constraintLayout7, TextUtils.equals(NO_SIGN_PRODUCT,mGroupUnitInfo.getIsSignProduct()) && helper.getLayoutPosition() == 0)
                    .setGone(R.id.ll_key_man,false)
                    .setGone(R.id.ll_scan_num,false)
                    .setGone(R.id.ll_advice_name,false)
                    .setGone(R.id.ll_advice_phone,false)
                    .setGone(R.id.ll_product_protocol,isSignProduct())
                    .setGone(R.id.ll_product_prcl_name,isSignProduct())
                    .setGone(R.id.textView62,item.isEdit == 1 && mAdapter.getData().size() > 1)
                    .setGone(R.id.textView61,isSignProduct() && helper.getLayoutPosition() == mAdapter.getItemCount() - 1 );

            helper.setText(R.id.editText03, item.dealerCode)
                    .setText(R.id.editText04, item.dealerName)
                    .setText(R.id.editText01,TextUtils.equals("无须校验",item.protocolName) ? "请选择" : item.protocolName)
                    .setText(R.id.editText02,item.productName)
            ;

            EditText edDealerCode = helper.getView(R.id.editText03);
            edDealerCode.setFocusable(item.isEdit == 1);
            // A row's dealer code can only be tapped until a dealer has been chosen for the list.
            edDealerCode.setEnabled(TextUtils.isEmpty(franchiserCode));
            EditText edProductPrcl = helper.getView(R.id.editText01);
            edProductPrcl.setEnabled(item.isEdit == 1 || TextUtils.equals("0", mGroupUnitInfo.getIsSignProduct()));

            Switch switchBtn = helper.getView(R.id.switch_btn);

            switchBtn.setChecked(isSignProduct());

            // Flips the shared flag rather than the item, then rebinds every row so all switches
            // and protocol fields follow it.
            bindUi(RxUtil.click(helper.getView(R.id.iv_switch)), o -> {
                if (isSignProduct()){
                    isSignProduct = NO_SIGN_PRODUCT;
                }else {
                    isSignProduct = SING_PRODUCT;
                }
                switchBtn.setChecked(isSignProduct());
                mAdapter.notifyDataSetChanged();
            });

            RxUtil.click(edDealerCode).subscribe(o->{
                // Saved rows from the unit that are not editable (isEdit 0) refuse a dealer
                // change.
                if (Lists.isNotEmpty(mGroupUnitInfo.getProductVos()) && item.isEdit == 0 ){
                    ToastUtils.showShort(getBaseActivity(),"此项内容不可编辑！");
                    return;
                }
                setProgressVisible(true);
                Map<String,Object> searchMap = Maps.newHashMap();
                searchMap.put("terminalCode", UserModel.getInstance().getUserInfo().smpCode);

                setProgressVisible(true);
                mViewModel.findDealerInfoList(searchMap);
                // Records the tapped row so the dealerInfo observer knows which item to fill.
                layoutPosition = helper.getLayoutPosition();
            });

            // The template result reaches the agreementTemplate observer, which fills the row at
            // the position recorded here.
            RxUtil.click(edProductPrcl).subscribe(o->{
                setProgressVisible(true);
                mViewModel.findAgreementTemplate(UserModel.getInstance().getUserInfo().smpCode);
                layoutPosition = helper.getLayoutPosition();
            });
            RxUtil.click(helper.getView(R.id.textView61)).subscribe(mO->{
                addProductProtocol();
            });
            RxUtil.click(helper.getView(R.id.textView62)).subscribe(mO->{
                // Uses the row's current layout position, so the index stays correct after earlier
                // rows have been removed.
                mAdapter.remove(helper.getLayoutPosition());
                // Removing a row that holds a protocol frees its template, so one more protocol may
                // be added again.
                if (!TextUtils.isEmpty(item.protocolId)) applyAgreementCount ++ ;
                mAdapter.notifyDataSetChanged();
            });
        });
    }

    private void initData(){

        if (Lists.isEmpty(mGroupUnitInfo.getProductVos())){
            // franchiserCode is still unset at this point, so the first blank row starts without a
            // dealer.
            GroupProductEntity groupProductEntity = new GroupProductEntity(1, "请选择",franchiserCode,franchiserName );
            mAdapter.addData(groupProductEntity);
            mAdapter.notifyDataSetChanged();
        }else {
            // When saved rows exist, the list's dealer is taken from the first one.
            franchiserCode = mGroupUnitInfo.getProductVos().get(0).dealerCode;
            franchiserName = mGroupUnitInfo.getProductVos().get(0).dealerName;
            mAdapter.setNewData(mGroupUnitInfo.getProductVos());
        }

        mViewModel.dealerInfo.observe(this, dealerInfo -> {
            setProgressVisible(false);

            if (dealerInfo == null) {
                error("暂无经销商");
                return;
            }
            franchiserCode     = dealerInfo.dealerCode;
            franchiserName     = dealerInfo.dealerName;
            // Writes into the row recorded by the dealer-field click; a null result leaves every
            // row unchanged.
            mAdapter.getItem(layoutPosition).dealerCode = dealerInfo.dealerCode;
            mAdapter.getItem(layoutPosition).dealerName = dealerInfo.dealerName;
            mAdapter.notifyDataSetChanged();
        });


        mViewModel.agreementTemplate.observe(this, agreementEntities -> {
            setProgressVisible(false);
            if (agreementEntities == null || agreementEntities.size() == 0) {
                error("暂无产品协议");
                return;
            }

            // A single template is applied without asking; after either path the free-template
            // count is recomputed against the updated rows.
            if (agreementEntities.size() == 1){
                setSelectedProtocol(agreementEntities.get(0));
                calculateApplyAgreementCount(agreementEntities);
                return;
            }

            bottomSheetDialog = BottomSheetBuilder.createBottomSheet(getActivity(), "选择产品协议", new CommonAdapter<>(R.layout.item_single_text_layout, agreementEntities, (helper, item) -> {
                // Each entry shows the protocol name and id on two lines.
                helper.setText(R.id.title, item.protocolName + "\n" + item.protocolId);
                RxUtil.click(helper.itemView).subscribe(o -> {
                    bottomSheetDialog.dismiss();
                    setSelectedProtocol(item);
                    calculateApplyAgreementCount(agreementEntities);
                });
            }));
        });


        // Fetches templates once at start so applyAgreementCount is already known before any row
        // is added.
        getAgreementTemplate();

    }

    private void getAgreementTemplate(){
        setProgressVisible(true);
        mViewModel.findAgreementTemplate(UserModel.getInstance().getUserInfo().smpCode ,agreementEntities -> {
            setProgressVisible(false);
            calculateApplyAgreementCount(agreementEntities);
        });
    }

    private void calculateApplyAgreementCount(List<AgreementEntity> agreementEntities){
        int haveCount = 0 ;
        // Only the first product of each template is compared with the products held by the rows.
        for (AgreementEntity agreementEntity : agreementEntities) {
            if (isHaveAgreementTemplate(agreementEntity.productVos.get(0).productId))
                haveCount ++;
        }
        // For example, 3 templates with the products of 2 of them already on rows leaves a count
        // of 1.
        applyAgreementCount = agreementEntities.size() - haveCount;
    }



    /**
     * Checks run in order: a dealer must be chosen, every row must hold a protocol, and at least
     * one template must be free; the new row copies the list's dealer.
     */
    private void addProductProtocol(){
        if (TextUtils.isEmpty(franchiserCode)){
            ToastUtils.showShort(getBaseActivity(),"请先选择经销商！");
            return;
        }

        if (!isAddProductProtocol()){
            ToastUtils.showShort(getBaseActivity(),"请填写完整产品协议信息");
            return;
        }

        if (applyAgreementCount <= 0){
            ToastUtils.showShort(getBaseActivity(),"没有可以申请的产品协议！");
            return;
        }

        GroupProductEntity groupProductEntity = new GroupProductEntity(1, "请选择",franchiserCode,franchiserName);
        mAdapter.addData(groupProductEntity);
        mAdapter.notifyDataSetChanged();
        mSuperRefreshManager.getRecyclerView().smoothScrollToPosition(mAdapter.getItemCount()-1);
    }

    private void setSelectedProtocol(AgreementEntity agreementEntity){
        // Copies the protocol and its first product into the row at layoutPosition.
        mAdapter.getItem(layoutPosition).protocolId = agreementEntity.protocolId;
        mAdapter.getItem(layoutPosition).protocolName = agreementEntity.protocolName;
        mAdapter.getItem(layoutPosition).productName = agreementEntity.productVos.get(0).productName;
        mAdapter.getItem(layoutPosition).productId = agreementEntity.productVos.get(0).productId;
        mAdapter.notifyDataSetChanged();
    }


    private void initSignProduct(){
        // A saved unit counts as signed when any row carries a protocolId; if none does, the value
        // set in onAttach stays; with no rows it is reset to "0".
        if (!Lists.isEmpty(mGroupUnitInfo.getProductVos())){
            for (GroupProductEntity groupProductEntity : mGroupUnitInfo.getProductVos()) {
                if (TextUtils.isEmpty(groupProductEntity.protocolId))
                    continue;

                isSignProduct = "1";
                break;
            }
        }else {
            isSignProduct = "0";
        }
    }

    public boolean isSignProduct(){
        // True only for exactly "1"; null or any other value means not signing.
        if (TextUtils.equals("1",isSignProduct))
            return true;
        else
            return false;
    }

    private boolean isAddProductProtocol(){
        boolean isAdd = true;
        for (GroupProductEntity groupProductEntity : mAdapter.getData()) {
            // One row without a protocolId is enough to block adding another row.
            if (TextUtils.isEmpty(groupProductEntity.protocolId)){
                isAdd = false;
                break;
            }
        }
        return isAdd;
    }

    private boolean isHaveAgreementTemplate(String protocolId){
        boolean isHave = false;
        for (GroupProductEntity groupProductEntity : mAdapter.getData()) {
            // Despite the parameter name, the value is matched case-insensitively against each
            // row's productId.
            if (protocolId.equalsIgnoreCase(groupProductEntity.productId)){
                isHave = true;
                break;
            }
        }
        return isHave;
    }


    public List<GroupProductEntity> getProtoList(){
       // Returns the adapter's own list, so later edits in the fragment show up in what the caller
       // received.
       return mAdapter.getData();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
