/*
 * Shows one family-feast order as a detail screen built in code rather than from fixed layout
 * rows. onAttach creates the view model and hands it the order parcelled into the host activity's
 * intent under "KEY_ORDER_DATA". onViewCreated finds the root views, hides the confirm button and
 * calls initView. initView builds a rounded container, prepares the session adapter and observes
 * the order; each order value adds the header, contact and remark rows plus the session list, then
 * gives the order's sessions to the adapter. The isEdit flag controls editability and visibility
 * throughout, and a session's location control opens a map picker whose result fills that
 * session's address field.
 */
package com.zenvarix.terminal.app.ui.familyFeastSG;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.biz.util.IntentBuilder;
import com.biz.util.Lists;
import com.biz.util.RxUtil;
import com.biz.util.Utils;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.CommonAdapter;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;
import com.zenvarix.terminal.app.ui.familyFeastSG.entity.FamilyFeastOrderEntity;
import com.zenvarix.terminal.app.ui.familyFeastSG.entity.FeastEntity;
import com.zenvarix.terminal.app.ui.familyFeastSG.viewholder.TextInputViewHolder;
import com.zenvarix.terminal.app.ui.familyFeastSG.viewholder.TextRecyclerViewHolder;
import com.zenvarix.terminal.app.ui.familyFeastSG.viewmodel.FamilyFeastOrderViewModel;
import com.zenvarix.terminal.app.ui.holder.OneTextViewHolder;
import com.zenvarix.terminal.app.ui.holder.TextViewHolder;
import com.zenvarix.terminal.app.ui.terminal.map.SelectAddressMapWithSearchFragment;
import com.zenvarix.terminal.app.ui.terminal.viewholder.ContainerViewHolder;
import com.zenvarix.terminal.app.ui.terminal.viewholder.CornerInputViewHolder;

import java.util.List;

/**
 * Detail fragment whose view model holds the order; the order is received once on attach and read
 * back through LiveData.
 */
public class FamilyOrderDetailFragment extends BaseLiveDataFragment<FamilyFeastOrderViewModel> {
    private LinearLayout mLinearLayout;
    private Button mBtnCreateOrder;
    private LinearLayout mLlContainer;
    /**
     * Session-list holder, reassigned each time createHolderView runs.
     */
    TextRecyclerViewHolder<FeastEntity> mFeastInfo;
    CornerInputViewHolder mRemark;
    /**
     * Address field of the session row whose location control was tapped last; onActivityResult
     * writes the picked address into it. It is null until the first tap.
     */
    private EditText mEditTextAddr;


    /**
     * List the adapter starts with; the add and delete clicks change this list and then refresh
     * the adapter.
     */
    private List<FeastEntity> mFeastInfoList = Lists.newArrayList();
    private CommonAdapter<FeastEntity> mFeastInfoAdapter;

    /**
     * Single flag read by both the row binder and createHolderView; it starts false, so every
     * field renders read-only with grey backgrounds.
     */
    private boolean isEdit = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Must run before the next line, which hands the order to mViewModel.
        initViewModel(FamilyFeastOrderViewModel.class, getClass().getName());
        // Reads from the host activity's intent, not from fragment arguments, so the launching
        // activity must put the order there.
        mViewModel.setFamilyFeastOrderDetail((FamilyFeastOrderEntity) getIntent().getParcelableExtra("KEY_ORDER_DATA"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the create-order layout; rows are added in code by initView.
        return inflater.inflate(R.layout.fragment_create_family_order_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("活动详情");
        mLinearLayout = findViewById(R.id.linear_layout);
        mBtnCreateOrder = findViewById(R.id.btn_confirm_create);
        // The layout's confirm button is relabelled and then hidden, so this screen offers no
        // submit action.
        mBtnCreateOrder.setText("关闭详情");
        mBtnCreateOrder.setVisibility(View.GONE);
        initView();
    }

    private void initView() {
        // Clears what the layout placed in the root, so the container made next is its only child.
        mLinearLayout.removeAllViews();
        mLinearLayout.setDividerDrawable(null);
        mLlContainer = ContainerViewHolder.createView(mLinearLayout)
                .setMarginsWithDP(10, 15, 10, 65).getLinearLayout();
        mLlContainer.setBackgroundResource(R.drawable.shape_corner_8_white_background);
        // Has to come before the observer, because createHolderView attaches mFeastInfoAdapter to
        // the session holder.
        initFeastInfoAdapter();
        // Observer tied to the fragment's lifecycle; each order value adds its rows first and then
        // replaces the adapter data with that order's sessions.
        mViewModel.familyFeastOrderDetail.observe(this, entity -> {

                createHolderView(entity,isEdit);
                mFeastInfoAdapter.setNewData(entity.getFeastSessions());
        });
    }

    private void initFeastInfoAdapter() {
        // Binder run for each session row: fills seven fields through getShowContent, sets the
        // visibility of the delete, ll_08 and location views from isEdit, and wires text and click
        // streams back into that row's item.
        mFeastInfoAdapter = new CommonAdapter<>(R.layout.item_text_recylerview_item_layout,
                (helper, item) -> {
                    helper
                            .setText(R.id.editText1, getShowContent(item.getTableNum()))
                            .setText(R.id.tv_date1, getShowContent(item.getFeastDate()))
                            .setText(R.id.editText3, getShowContent(item.getFeastTime()))
                            .setText(R.id.editText4, getShowContent(item.getFeastType()))
                            .setText(R.id.editText5, getShowContent(item.getFeastHotelAddress()))
                            .setText(R.id.editText6, getShowContent(item.getFeastHotelPhone()))
                            .setText(R.id.editText7, getShowContent(item.getFeastHotel()))
                            .setGone(R.id.image_delete,isEdit)
                            .setGone(R.id.ll_08,isEdit)
                            .setGone(R.id.tv_location,isEdit);
                    ((EditText) helper.getView(R.id.editText1)).setInputType(InputType.TYPE_CLASS_NUMBER);
                    // Hotel phone, like table number, gets a numeric keyboard.
                    EditText etFeastHotelPhone = helper.getView(R.id.editText6);
                    etFeastHotelPhone.setInputType(InputType.TYPE_CLASS_NUMBER);
                    // Table number, hotel address, phone and name are typed into, so their
                    // editability follows isEdit; date, time and type are only clickable.
                    Utils.editTextable((EditText) helper.getView(R.id.editText1), isEdit);
                    helper.getView(R.id.editText3).setClickable(isEdit);
                    helper.getView(R.id.editText4).setClickable(isEdit);
                    Utils.editTextable((EditText) helper.getView(R.id.editText5), isEdit);
                    Utils.editTextable((EditText) helper.getView(R.id.editText6), isEdit);
                    Utils.editTextable((EditText) helper.getView(R.id.editText7), isEdit);

                    helper.getView(R.id.tv_date1).setClickable(isEdit);
                    // 4 dp padding on every side of the address field, applied in both modes.
                    helper.getView(R.id.editText5).setPadding(Utils.dip2px(4),Utils.dip2px(4),Utils.dip2px(4),Utils.dip2px(4));

                    // Read-only look: grey backgrounds and no compound drawables on the date, time
                    // and type fields.
                    if (!isEdit){
                        // 只读状态：灰色背景并去掉右侧图标
                        helper.getView(R.id.editText1).setBackground(getResources().getDrawable(R.color.color_f6f6f6,null));
                        helper.getView(R.id.tv_date1).setBackground(getResources().getDrawable(R.color.color_f6f6f6,null));
                        ((TextView)helper.getView(R.id.tv_date1)).setCompoundDrawables(null,null,null,null);
                        helper.getView(R.id.editText3).setBackground(getResources().getDrawable(R.color.color_f6f6f6,null));
                        ((TextView)helper.getView(R.id.editText3)).setCompoundDrawables(null,null,null,null);
                        helper.getView(R.id.editText4).setBackground(getResources().getDrawable(R.color.color_f6f6f6,null));
                        ((TextView)helper.getView(R.id.editText4)).setCompoundDrawables(null,null,null,null);
                        helper.getView(R.id.editText7).setBackground(getResources().getDrawable(R.color.color_f6f6f6,null));
                        helper.getView(R.id.editText5).setBackground(getResources().getDrawable(R.color.color_f6f6f6,null));
                        helper.getView(R.id.editText6).setBackground(getResources().getDrawable(R.color.color_f6f6f6,null));
                    }
                    // Table number is written back only while editing; the next three fields write
                    // back to the item on every text change in either mode.
                    bindData(RxUtil.textChanges((TextView)helper.getView(R.id.editText1)),s -> {
                        if (isEdit)
                            item.setTableNum(s);
                    });
                    bindData(RxUtil.textChanges((TextView)helper.getView(R.id.editText5)),s -> item.setFeastHotelAddress(s));
                    bindData(RxUtil.textChanges((TextView)helper.getView(R.id.editText6)),s -> item.setFeastHotelPhone(s));
                    bindData(RxUtil.textChanges((TextView)helper.getView(R.id.editText7)),s -> item.setFeastHotel(s));
                    // Remembers this row's address field before launching, because the result
                    // arrives later in onActivityResult with no row reference; request code 1999
                    // must match the check there.
                    bindUi(RxUtil.click(helper.getView(R.id.tv_location)),o->{
                        mEditTextAddr = helper.getView(R.id.editText5);
                        IntentBuilder.Builder()
                                .startParentActivity(getActivity(), SelectAddressMapWithSearchFragment.class, 1999);

                    });
                    // Removes this item by object from mFeastInfoList and redraws the whole list.
                    RxUtil.click(helper.getView(R.id.image_delete)).subscribe(o->{
                        mFeastInfoList.remove(item);
                        mFeastInfoAdapter.notifyDataSetChanged();
                    });
                });
        // In edit mode an empty list gets one blank session so there is a row to fill in; in
        // read-only mode it stays empty.
        if (Lists.isEmpty(mFeastInfoList) && isEdit) {
            FeastEntity entity = new FeastEntity();
            mFeastInfoList.add(entity);
        }

        mFeastInfoAdapter.setNewData(mFeastInfoList);
    }



    /**
     * Adds rows to mLlContainer in fixed order: title, order number, dealer, creator and phone,
     * product, quantity, benefit amount, sessions, party and handler details, service salesperson,
     * remark. Only the session holder and the remark holder are kept in fields. The isEdit
     * parameter shadows the field of the same name.
     */
    public void createHolderView(FamilyFeastOrderEntity entity, boolean isEdit) {
        // Title row, with larger text and a darker colour than the other rows.
        OneTextViewHolder.createViewContent(mLlContainer, entity.getFeastTitle())
                .setMarginsWithDP(6, 10, 0, 0)
                .setTextSize(18f)
                .setTextColor(R.id.text, getColor(R.color.color_333333));
        // Plain label-value rows are display-only no matter what isEdit is.
        TextViewHolder.createView(mLlContainer, "订单编号", getShowContent(entity.getOrderNo()))
                .setTextColor(R.id.text1, getColor(R.color.color_333333));
        TextViewHolder.createView(mLlContainer, "经销商名称", getShowContent(entity.getDealerName()))
                .setTextColor(R.id.text1, getColor(R.color.color_333333));
        TextInputViewHolder.createView(mLlContainer)
                .setMarginsWithDP(16, 0, 16, 0)
                .setTextTitleMinWidth(Utils.dip2px(30))
                .setEditAble(isEdit)
                .setEditText(getShowContent(entity.getCreatorName()))
                .setHint("创建人")
                .setInputType(InputType.TYPE_CLASS_TEXT);
        TextInputViewHolder.createView(mLlContainer)
                .setMarginsWithDP(16, 0, 16, 0)
                .setTextTitleMinWidth(Utils.dip2px(30))
                .setEditAble(isEdit)
                .setEditText(getShowContent(entity.getCreatorPhone()))
                .setHint("创建人电话")
                .setInputType(InputType.TYPE_CLASS_NUMBER);
        TextViewHolder.createView(mLlContainer, "活动产品", getShowContent(entity.getProductName()))
                .setTextColor(R.id.text1, getColor(R.color.color_333333));

        // Quantity skips getShowContent and gets the unit appended; for example, 12 becomes "12箱".
        TextInputViewHolder.createView(mLlContainer)
                .setMarginsWithDP(16, 0, 16, 0)
                .setTextTitleMinWidth(Utils.dip2px(30))
                .setEditAble(isEdit)
                .setEditText(entity.getBuyNum() + "箱")
                .setHint("购买数量")
                .setInputType(InputType.TYPE_CLASS_NUMBER);
        // Benefit amount is turned into text and gets the currency unit; for example, 300 becomes
        // "300元".
        TextViewHolder.createView(mLlContainer, "权益金额",
                Integer.toString(entity.getCompanyAmount()) + "元")
                .setTextColor(R.id.text1, getColor(R.color.color_333333));

        // 添加活动信息item
        mFeastInfo = TextRecyclerViewHolder.createView(mLlContainer)
                .setMarginsWithDP(12, 0, 12, 0)
                .setTextViewClickable(isEdit)
                .setTextViewVisible(isEdit)
                .setTextViewClick(holder -> {
                        // The add click appends a blank session and refreshes the adapter; the add
                        // control is clickable and visible only when isEdit is true.
                        FeastEntity entity1 = new FeastEntity();
                        mFeastInfoList.add(entity1);
                        mFeastInfoAdapter.notifyDataSetChanged();
                })
                .setAdapter(mFeastInfoAdapter);

        //当事人姓名
        TextInputViewHolder.createView(mLlContainer)
                .setMarginsWithDP(16, 0, 16, 0)
                .setTextTitleMinWidth(Utils.dip2px(30))
                .setEditAble(isEdit)
                .setEditText(getShowContent(entity.getMainPersonName()))
                .setHint("当事人姓名")
                .setInputType(InputType.TYPE_CLASS_TEXT);

        //当事人电话
        TextInputViewHolder.createView(mLlContainer)
                .setMarginsWithDP(16, 0, 16, 0)
                .setTextTitleMinWidth(Utils.dip2px(30))
                .setEditAble(isEdit)
                .setEditText(getShowContent(entity.getMainPersonPhone()))
                .setHint("当事人电话")
                .setInputType(InputType.TYPE_CLASS_NUMBER);

        //经办人姓名
        TextInputViewHolder.createView(mLlContainer)
                .setMarginsWithDP(16, 0, 16, 0)
                .setTextTitleMinWidth(Utils.dip2px(30))
                .setEditAble(isEdit)
                .setEditText(getShowContent(entity.getHandlePerson()))
                .setHint("经办人姓名")
                .setInputType(InputType.TYPE_CLASS_TEXT);

        //经办人电话
        TextInputViewHolder.createView(mLlContainer)
                .setMarginsWithDP(16, 0, 16, 0)
                .setTextTitleMinWidth(Utils.dip2px(30))
                .setEditAble(isEdit)
                .setEditText(getShowContent(entity.getHandlePersonTel()))
                .setHint("经办人电话")
                .setInputType(InputType.TYPE_CLASS_NUMBER);

        //经办人与当事人关系
        TextInputViewHolder.createView(mLlContainer)
                .setMarginsWithDP(16, 0, 16, 0)
                .setTextTitleMinWidth(Utils.dip2px(30))
                .setEditAble(isEdit)
                .setEditText(getShowContent(entity.getPmRelation()))
                .setHint("经办人与当事人关系")
                .setInputType(InputType.TYPE_CLASS_TEXT);

        //服务业务员
        TextInputViewHolder.createView(mLlContainer)
                .setMarginsWithDP(16, 0, 16, 0)
                .setTextTitleMinWidth(Utils.dip2px(30))
                .setEditAble(isEdit)
                .setEditText(getShowContent(entity.getConfirmName()))
                .setHint("服务业务员")
                .setInputType(InputType.TYPE_CLASS_TEXT);

        //备注
        mRemark = CornerInputViewHolder.createView(mLlContainer)
                .setMarginsWithDP(16, 5, 10, 10)
                .setEditAble(isEdit)
                .setText(getShowContent(entity.getRemark()))
                .setHint("备注")
                .setInputType(InputType.TYPE_CLASS_TEXT);

    }

    /**
     * Returns the placeholder "无" for null or zero-length text and returns anything else
     * unchanged; a string of only spaces is not empty and is shown as is.
     */
    private String getShowContent(String content){
        if (TextUtils.isEmpty(content)){
            return "无";
        }
        return content;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks leave the field as it was.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1999) {
                // The picker returns the address text and a PoiInfo; only the address text is
                // shown.
                String address = data.getStringExtra("KEY_ADDRESS");
                PoiInfo resultsBean = data.getParcelableExtra("KEY_INFO");

                String.format("%s", resultsBean.location.latitude);
                String.format("%s", resultsBean.location.longitude);
                // Guards against a result arriving before any location tap has set the target
                // field.
                if (mEditTextAddr != null) {
                     mEditTextAddr.setText(address);
                }
            }
        }
    }
}
