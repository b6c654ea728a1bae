/*
 * Shows a form for creating a family-feast order from an application number, or an existing order
 * as a read-only detail screen. onAttach reads the intent extras, onViewCreated picks the mode,
 * and initData asks the view model for either creation data or order detail. The observers
 * registered in initView build the form rows through createHolderView once that data arrives.
 * Feast-session rows sit in a RecyclerView adapter that writes edits straight back into the
 * FeastEntity objects in mFeastInfoList. On submit, verifySubmit copies every input into the view
 * model's CreateOrderEntity, and save turns that entity into the request map; isEdit must be
 * settled before initView runs, because the adapter and every row read it.
 */
package com.zenvarix.terminal.app.ui.familyFeast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.biz.util.IntentBuilder;
import com.biz.util.Lists;
import com.biz.util.RxUtil;
import com.biz.util.TimeUtil;
import com.biz.util.ToastUtils;
import com.biz.util.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.contrarywind.view.WheelView;
import com.timmy.tdialog.TDialog;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.CommonAdapter;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;
import com.zenvarix.terminal.app.ui.familyFeast.entity.CreateOrderEntity;
import com.zenvarix.terminal.app.ui.familyFeast.entity.FeastEntity;
import com.zenvarix.terminal.app.ui.familyFeast.entity.FeastGiftEntity;
import com.zenvarix.terminal.app.ui.familyFeast.entity.RightInfoEntity;
import com.zenvarix.terminal.app.ui.familyFeast.entity.RoleEntity;
import com.zenvarix.terminal.app.ui.familyFeast.viewholder.TextInputViewHolder;
import com.zenvarix.terminal.app.ui.familyFeast.viewholder.TextRecyclerViewHolder;
import com.zenvarix.terminal.app.ui.familyFeast.viewmodel.FamilyFeastOrderViewModel;
import com.zenvarix.terminal.app.ui.holder.OneTextViewHolder;
import com.zenvarix.terminal.app.ui.holder.TextViewHolder;
import com.zenvarix.terminal.app.ui.terminal.map.SelectAddressMapWithSearchFragment;
import com.zenvarix.terminal.app.ui.terminal.viewholder.ContainerViewHolder;
import com.zenvarix.terminal.app.ui.terminal.viewholder.CornerInputViewHolder;
import com.zenvarix.terminal.app.ui.widget.RecyclerViewDivider;
import com.zenvarix.terminal.app.ui.widget.TimeRangePickerDialog;
import com.zenvarix.terminal.app.ui.widget.XRecyclerView;
import com.zenvarix.terminal.app.ui.widget.popupwindow.CustomPopupWindow;
import com.zenvarix.terminal.app.util.RegexUtils;
import com.zenvarix.terminal.app.util.StringUtils;
import com.zenvarix.terminal.app.util.VerifyChar;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

public class CreateFamilyOrderFragment extends BaseLiveDataFragment<FamilyFeastOrderViewModel> {
    private LinearLayout mLinearLayout;
    private LinearLayout mLlContainer;
    private Button mBtnCreateOrder;
    private CustomPopupWindow mPopupWindow;
    /**
     * Application number from the "KEY" extra; in create mode it is the argument initData passes
     * to getCreateOrderData.
     */
    private String mApplyNo;
    private TextView mTextTotalPrice;
    private LinearLayout mLlSendLayout;
    private CommonAdapter<FeastEntity> mFeastInfoAdapter;
    /**
     * Backing list shared by the feast-session adapter, the add-row button, the per-row delete
     * icon and verifySubmit. Rows are edited in place through the FeastEntity references the
     * adapter binds.
     */
    private List<FeastEntity> mFeastInfoList = Lists.newArrayList();
    private TDialog mDialog;
    private CommonAdapter<RoleEntity> mRoleAdapter;
    private TimeRangePickerDialog mTimerDialog;
    /**
     * When this equals "1", ignoring case, the toolbar action opens the operations popup; any
     * other value, including null, opens the rights dialog directly.
     */
    private String mType;
    /**
     * Starts true and is cleared in onViewCreated when an order number is present, so one flag
     * switches every field, click handler and the submit button between create and detail
     * behaviour.
     */
    private boolean isEdit = true;
    /**
     * Order number from "KEY_ORDER_NO"; when it is empty the screen creates an order, otherwise it
     * shows that order's detail.
     */
    private String mOrderNo;
    TextInputViewHolder mCreateName;
    TextInputViewHolder mCreatePhone;
    TextInputViewHolder mPurchaseCount;
    TextRecyclerViewHolder<FeastEntity> mFeastInfo;
    TextViewHolder mOpenBottleRecord;
    TextInputViewHolder mSendWine1;
    TextInputViewHolder mSendWine2;
    TextInputViewHolder mSendWineCount1;
    TextInputViewHolder mSendWineCount2;
    TextInputViewHolder mLitigantName;
    TextInputViewHolder mLitigantPhone;
    TextInputViewHolder mOperatorName;
    TextInputViewHolder mOperatorPhone;
    TextInputViewHolder mRelationShip;
    CornerInputViewHolder mRemark;

    /**
     * Flags passed to showPopupWindow to choose which FeastEntity field the picked string is
     * written to.
     */
    private final int FEAST_TIME = 1;
    private final int FEAST_TYPE = 2;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The view model has to be ready before onViewCreated, because initData and initView call
        // it straight away.
        initViewModel(FamilyFeastOrderViewModel.class, getClass().getName());
        mApplyNo = getIntent().getStringExtra("KEY");
        mOrderNo = getIntent().getStringExtra("KEY_ORDER_NO");
        mType = getIntent().getStringExtra("KEY_TYPE");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_create_family_order_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Comparing against the literal with mType null-checked first keeps a missing extra from
        // throwing; the label matches the action onToolbarRightClicked runs for the same mType.
        setToolbarRightText(mType != null && mType.equalsIgnoreCase("1") ? "操作" : "活动权益");
        // An empty or missing order number means create mode; any value switches to detail mode
        // and clears isEdit before the adapter and rows are built.
        if (TextUtils.isEmpty(mOrderNo)) {
            setTitle("创建订单");
        } else {
            setTitle("活动详情");
            isEdit = false;
        }
        mLinearLayout = findViewById(R.id.linear_layout);
        mBtnCreateOrder = findViewById(R.id.btn_confirm_create);
        // In detail mode the same button closes the screen; setListener branches on mOrderNo the
        // same way.
        if (!TextUtils.isEmpty(mOrderNo)) {
            mBtnCreateOrder.setText("关闭详情");
        }
        // Order matters: initData sends the request, initView registers the observers and builds
        // the adapter, then setListener wires the button, so no result can reach a row that is not
        // yet set up.
        initData();
        initView();
        setListener();
    }

    @Override
    protected void onToolbarRightClicked() {
        // Type "1" gets a dropdown menu anchored to the toolbar; every other type goes straight to
        // the rights dialog.
        if ("1".equalsIgnoreCase(mType)) {
            // A tap while the popup is already visible is ignored, so it is never shown twice.
            if (mPopupWindow != null && mPopupWindow.isShowing()) {
                return;
            }
            // The popup is built lazily on the first tap and reused afterwards; both branches show
            // it below the toolbar with the same offsets.
            if (mPopupWindow == null) {
                mPopupWindow = new CustomPopupWindow.Builder<>(getContext())
                        .setOutsideTouchable(true)
                        .setWidthAndHeight(Utils.dip2px(100), WRAP_CONTENT)
                        .setBackGroundLevel(0.7f)
                        .setView(R.layout.popup_feast_order_layout)
                        .setViewOnclickListener((view, layoutResId) -> onPopupClick(view, layoutResId))
                        .create();
                mPopupWindow.showAsDropDown(mToolbar, 0, 0, 5);
            } else {
                mPopupWindow.showAsDropDown(mToolbar, 0, 0, 5);
            }
        } else {
            showRightsDialog();
        }
    }

    private void initData() {
        // The progress indicator is hidden again by the observers in initView, or by nothing if no
        // data comes back.
        setProgressVisible(true);
        // Create mode loads the template for the application; detail mode loads the saved order,
        // whose result later fills mFeastInfoList.
        if (TextUtils.isEmpty(mOrderNo)) {
            mViewModel.getCreateOrderData(mApplyNo);
        } else {
            mViewModel.findFamilyCreateOrderDetail(mOrderNo);
        }
    }

    private void initView() {
        // Clears the layout's views and divider so the form is rebuilt from scratch inside a
        // single white rounded container.
        mLinearLayout.removeAllViews();
        mLinearLayout.setDividerDrawable(null);
        // The 65dp bottom margin leaves room below the form, which the submit button sits beneath.
        mLlContainer = ContainerViewHolder.createView(mLinearLayout)
                .setMarginsWithDP(10, 15, 10, 65)
                .getLinearLayout();
        mLlContainer.setBackgroundResource(R.drawable.shape_corner_8_white_background);

        // The adapter is created before the observers, so it already exists when createHolderView
        // attaches it to the feast-session row.
        initFeastInfoAdapter();

        // This observer builds the form from the view model's current CreateOrderEntity, not from
        // the emitted value.
        mViewModel.createFeastInfo.observe(this, data -> {
            setProgressVisible(false);
            createHolderView(mViewModel.getCreateOrderData(), isEdit);
        });

        // This observer builds the form from the emitted entity and then appends its feast
        // sessions to the shared list. Each emission adds to the list, so repeated emissions would
        // also repeat rows.
        mViewModel.createOrderData.observe(this, data -> {
            setProgressVisible(false);
            createHolderView(data, isEdit);
            mFeastInfoList.addAll(mViewModel.getCreateOrderData().getFeastInfo());
            mFeastInfoAdapter.notifyDataSetChanged();
        });
    }

    private void onPopupClick(View view, int layoutResID) {
        if (layoutResID == R.layout.popup_feast_order_layout) {
            TextView tvDistribute = view.findViewById(R.id.tv_distribute);
            TextView tvHaveDistribute = view.findViewById(R.id.tv_distributed);
            TextView tvCheckRights = view.findViewById(R.id.tv_check_rights);
            // Asks for assignable roles for the order's type. The popup is dismissed as soon as
            // the request is sent, without waiting for the reply.
            tvDistribute.setOnClickListener(v -> {
                int orderType = mViewModel.getCreateOrderData().getOrderType();
                setProgressVisible(true);
                mViewModel.findRoleInfo(orderType, data -> {
                    setProgressVisible(false);
                    if (data.isOk()) {
                        // A new role adapter is built on every reply. Its row binder compares each
                        // row with mDistributePosition so that only the selected row shows the
                        // chosen icon.
                        mRoleAdapter = new CommonAdapter<>(R.layout.item_distribute_layout, (helper, item) -> {
                            if (mDistributePosition == helper.getAdapterPosition()) {
                                helper.setImageDrawable(R.id.image_select, getResources().getDrawable(R.drawable.ic_choosed_24dp, null));
                            } else {
                                helper.setImageDrawable(R.id.image_select, getResources().getDrawable(R.drawable.ic_un_choose_24dp, null));
                            }
                            helper.setText(R.id.tv_role_name_content, item.getValue());
                        });
                        // An empty role list stops here with a toast, so the distribute dialog is
                        // only opened with at least one role.
                        List<RoleEntity> roleEntities = (List<RoleEntity>) data.data;
                        if (roleEntities.isEmpty()) {
                            ToastUtils.showShort(getBaseActivity(), "无可分配人员！");
                            return;
                        }
                        showDistributeInfoDialog(roleEntities, mRoleAdapter);
                    }
                });
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
            });
            // Opens the list of already-distributed records for this order; it passes mOrderNo, so
            // in create mode the extra holds no order number.
            tvHaveDistribute.setOnClickListener(v -> {
                IntentBuilder.Builder()
                        .putExtra("KEY", mOrderNo)
                        .startParentActivity(getBaseActivity(), DistributedListFragment.class);
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
            });
            tvCheckRights.setOnClickListener(v -> {
                showRightsDialog();
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
            });
        }
    }


    private void initFeastInfoAdapter() {
        mFeastInfoAdapter = new CommonAdapter<>(R.layout.item_text_recylerview_item_layout, (helper, item) -> {
            // The bound item is stored on the row view. The text watchers below compare against
            // this tag, so a recycled row that is now showing a different item never writes into
            // the old one.
            helper.itemView.setTag(R.id.editText1, item);
            // BaseQuickAdapter's setGone shows the view when the flag is true, so the delete icon,
            // the extra row and the location button appear only in edit mode.
            helper.setText(R.id.editText1, item.getTableNum())
                    .setText(R.id.tv_date1, item.getFeastDate())
                    .setText(R.id.editText3, item.getFeastTime())
                    .setText(R.id.editText4, item.getFeastType())
                    .setText(R.id.editText5, item.getFeastHotelAddress())
                    .setText(R.id.editText6, item.getFeastHotelPhone())
                    .setText(R.id.editText7, item.getFeastHotel())
                    .setGone(R.id.image_delete, isEdit)
                    .setGone(R.id.ll_08, isEdit)
                    .setGone(R.id.tv_location, isEdit);
            // Table number and hotel phone take digits only; editability is then switched by
            // isEdit for each field.
            EditText editText1 = helper.getView(R.id.editText1);
            editText1.setInputType(InputType.TYPE_CLASS_NUMBER);
            EditText editText6 = helper.getView(R.id.editText6);
            editText6.setInputType(InputType.TYPE_CLASS_NUMBER);
            Utils.editTextable(helper.getView(R.id.editText1), isEdit);
            helper.getView(R.id.editText3).setClickable(isEdit);
            helper.getView(R.id.editText4).setClickable(isEdit);
            Utils.editTextable(helper.getView(R.id.editText5), isEdit);
            Utils.editTextable(helper.getView(R.id.editText6), isEdit);
            helper.getView(R.id.tv_date1).setClickable(isEdit);
            // Detail mode swaps every field to a flat grey background and removes the dropdown
            // arrows from the date, time and type fields, so they no longer look tappable.
            if (!isEdit) {
                helper.getView(R.id.editText5).setPadding(Utils.dip2px(4), Utils.dip2px(4), Utils.dip2px(4), Utils.dip2px(4));
                helper.getView(R.id.editText1).setBackground(getResources().getDrawable(R.color.color_f6f6f6, null));
                helper.getView(R.id.tv_date1).setBackground(getResources().getDrawable(R.color.color_f6f6f6, null));
                ((TextView) helper.getView(R.id.tv_date1)).setCompoundDrawables(null, null, null, null);
                helper.getView(R.id.editText3).setBackground(getResources().getDrawable(R.color.color_f6f6f6, null));
                ((TextView) helper.getView(R.id.editText3)).setCompoundDrawables(null, null, null, null);
                helper.getView(R.id.editText4).setBackground(getResources().getDrawable(R.color.color_f6f6f6, null));
                ((TextView) helper.getView(R.id.editText4)).setCompoundDrawables(null, null, null, null);
                helper.getView(R.id.editText7).setBackground(getResources().getDrawable(R.color.color_f6f6f6, null));
                helper.getView(R.id.editText5).setBackground(getResources().getDrawable(R.color.color_f6f6f6, null));
                helper.getView(R.id.editText6).setBackground(getResources().getDrawable(R.color.color_f6f6f6, null));
            }
            // Table number is written back only in edit mode. Address and phone are written back
            // in both modes, but their fields are made non-editable in detail mode. Each watcher
            // writes only while its row is still bound to the same item.
            bindData(RxUtil.textChanges(helper.getView(R.id.editText1)), s -> {
                if (isEdit && helper.itemView.getTag(R.id.editText1) == item) {
                    item.setTableNum(s);
                }
            });
            // The date, time-slot and type clicks still subscribe in detail mode but do nothing
            // there. Time slot and type come from the lists in the view model's feast info.
            RxUtil.click(helper.getView(R.id.tv_date1)).subscribe(o -> {
                if (isEdit) {
                    showTimePickerView(item, helper.getView(R.id.tv_date1));
                }
            });
            RxUtil.click(helper.getView(R.id.editText3)).subscribe(o -> {
                if (isEdit) {
                    showPopupWindow(FEAST_TIME, helper.getView(R.id.editText3), mViewModel.getCreateFeastInfo().getFeastTimeList(), item);
                }
            });
            RxUtil.click(helper.getView(R.id.editText4)).subscribe(o -> {
                if (isEdit) {
                    showPopupWindow(FEAST_TYPE, helper.getView(R.id.editText4), mViewModel.getCreateFeastInfo().getFeastTypeList(), item);
                }
            });
            bindData(RxUtil.textChanges(helper.getView(R.id.editText5)), s -> {
                if (helper.itemView.getTag(R.id.editText1) == item)
                    item.setFeastHotelAddress(s);
            });
            bindData(RxUtil.textChanges(helper.getView(R.id.editText6)), s -> {
                if (helper.itemView.getTag(R.id.editText1) == item)
                    item.setFeastHotelPhone(s);
            });

            // Remembers this row's address field before opening the map picker with request code
            // 1999. onActivityResult writes the picked address into it, and the address watcher
            // then copies it into the item.
            bindUi(RxUtil.click(helper.getView(R.id.tv_location)), o -> {
                mEditTextAddr = helper.getView(R.id.editText5);
                IntentBuilder.Builder()
                        .startParentActivity(getActivity(), SelectAddressMapWithSearchFragment.class, 1999);
            });
            // Removes the row's item from the shared list by identity and redraws, so the removed
            // row is dropped from the next submit.
            RxUtil.click(helper.getView(R.id.image_delete)).subscribe(o -> {
                mFeastInfoList.remove(item);
                mFeastInfoAdapter.notifyDataSetChanged();
            });
        });
        // A new order starts with one blank session row. In detail mode the list is left empty
        // until the order data appends its sessions.
        if (Lists.isEmpty(mFeastInfoList) && isEdit) {
            FeastEntity entity = new FeastEntity();
            mFeastInfoList.add(entity);
        }
        mFeastInfoAdapter.setNewData(mFeastInfoList);
    }


    /**
     * Appends every form row to mLlContainer in display order and keeps references to the input
     * rows that verifySubmit reads. Calling it again appends a second set of rows, because nothing
     * here clears the container first.
     */
    public void createHolderView(CreateOrderEntity entity, boolean isEdit) {
        OneTextViewHolder.createViewContent(mLlContainer, entity.getActivityName())
                .setMarginsWithDP(6, 10, 0, 0)
                .setTextSize(18)
                .setTextColor(R.id.text, getColor(R.color.color_333333));

        TextViewHolder.createView(mLlContainer, "订单编号", entity.getOrderNo())
                .setTextColor(R.id.text1, getColor(R.color.color_333333));

        TextViewHolder.createView(mLlContainer, "经销商名称", entity.getDealerName())
                .setTextColor(R.id.text1, getColor(R.color.color_333333));

        mCreateName = TextInputViewHolder.createView(mLlContainer)
                .setMarginsWithDP(16, 0, 16, 0)
                .setTextTitleMinWidth(Utils.dip2px(30))
                .setEditAble(isEdit)
                .setEditText(entity.getCreatorName())
                .setHint("创建人")
                .setInputType(InputType.TYPE_CLASS_TEXT);

        mCreatePhone = TextInputViewHolder.createView(mLlContainer)
                .setMarginsWithDP(16, 0, 16, 0)
                .setTextTitleMinWidth(Utils.dip2px(30))
                .setEditAble(isEdit)
                .setEditText(entity.getCreatorPhone())
                .setHint("创建人电话")
                .setInputType(InputType.TYPE_CLASS_NUMBER);

        TextViewHolder.createView(mLlContainer, "活动产品", entity.getProductName())
                .setTextColor(R.id.text1, getColor(R.color.color_333333));

        // In detail mode the field joins two counts with unit characters instead of showing the
        // editable number; for example, 5 and 2 gives "5箱2盒".
        mPurchaseCount = TextInputViewHolder.createView(mLlContainer)
                .setMarginsWithDP(16, 0, 16, 0)
                .setTextTitleMinWidth(Utils.dip2px(30))
                .setEditAble(isEdit)
                .setEditText(isEdit ? entity.getBuyNum() + "" : entity.getBuyNum() + "箱" + entity.getBuyNumBottle() + "盒")
                .setTextChange(s -> {
                    // The check runs only once addTotalPrice has created the total view, which
                    // happens only in edit mode after this row exists.
                    if (!TextUtils.isEmpty(s) && mTextTotalPrice != null) {
                        int count = Integer.parseInt(s);
                        int surplus = mViewModel.getCreateFeastInfo().getFeastInfo().getSurplus();
                        // A count above the feast info's surplus only shows a toast and leaves the
                        // previous total. For example, with surplus 10, typing 12 warns, while
                        // typing 3 at a price of 88 sets the total to 264 without two-decimal
                        // formatting.
                        if (count > surplus) {
                            ToastUtils.showShort(getBaseActivity(), "购买上限为" + surplus + "请重新输入购买数量！");
                        } else {
                            String totalPrice = mViewModel.getCreateOrderData().getProductPrice() * count + "";
                            mTextTotalPrice.setText(totalPrice);
                        }
                    }
                })
                .setHint("购买数量")
                .setInputType(InputType.TYPE_CLASS_NUMBER);

        TextViewHolder.createView(mLlContainer, "活动售价", StringUtils.format2(entity.getProductPrice()) + "元")
                .setTextColor(R.id.text1, getColor(R.color.color_333333));

        TextViewHolder.createView(mLlContainer, "总价", StringUtils.format2(entity.getTotalAmount()) + "元")
                .setTextColor(R.id.text1, getColor(R.color.color_333333));

        TextViewHolder.createView(mLlContainer, "搭赠产品", TextUtils.isEmpty(entity.getOtherInterests()) ? "无" : entity.getOtherInterests())
                .setTextColor(R.id.text1, getColor(R.color.color_333333));

        // Opens the record screen only when the loaded entity has at least one record; otherwise
        // it shows a toast. The order number passed is mOrderNo, not the entity's.
        mOpenBottleRecord = TextViewHolder.createView(mLlContainer, R.string.open_bottle_records, "", R.string.check_open_bottle_record, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (entity != null && !Lists.isEmpty(entity.getRecordList())) {
                    IntentBuilder.Builder()
                            .putExtra("KEY_ORDER_NO", mOrderNo)
                            .startParentActivity(getBaseActivity(), OpenBottleRecordFragmentNew.class);
                } else {
                    ToastUtils.showShort(getBaseActivity(), "暂无开瓶记录数据！");
                }
            }
        }).setTextColor(R.id.text1, getColor(R.color.color_333333));

        // The flag string "1", ignoring case, shows yes; any other value shows no.
        TextViewHolder.createView(mLlContainer, "是否补单", entity.getBudanFlag().equalsIgnoreCase("1") ? "是" : "否")
                .setTextColor(R.id.text1, getColor(R.color.color_333333));

        // The gift rows sit in their own nested container so they can be hidden together. Detail
        // mode hides them when no first gift product was saved.
        mLlSendLayout = ContainerViewHolder.createView(mLlContainer)
                .setMarginsWithDP(0, 0, 0, 0)
                .getLinearLayout();
        if (!isEdit && TextUtils.isEmpty(entity.getGiftProductName1())) {
            mLlSendLayout.setVisibility(View.GONE);
        }

        // Gift product names are never typed. The field is non-editable and, in edit mode, a tap
        // opens the gift list, which also records the product code on the order entity.
        mSendWine1 = TextInputViewHolder.createView(mLlSendLayout)
                .setMarginsWithDP(16, 0, 16, 0)
                .setTextTitleMinWidth(Utils.dip2px(30))
                .setEditClickable(isEdit)
                .setEditText(entity.getGiftProductName1())
                .setEditTextClick(v -> {
                    if (isEdit) {
                        showGiftProductView(1, v.getEditText(), mViewModel.getCreateFeastInfo().getFeastGiftProductList());
                    }
                })
                .setHint("赠酒产品1")
                .setEditDrawables(null, null, getResources().getDrawable(R.drawable.ic_down, null), null)
                .setEditAble(false);

        mSendWineCount1 = TextInputViewHolder.createView(mLlSendLayout)
                .setMarginsWithDP(16, 0, 16, 0)
                .setTextTitleMinWidth(Utils.dip2px(30))
                .setEditAble(isEdit)
                .setEditText(entity.getGiftProductNum1())
                .setTitle("赠品数量1/瓶")
                .setHintOnly("赠品1数量")
                .setInputType(InputType.TYPE_CLASS_NUMBER);
        mSendWine2 = TextInputViewHolder.createView(mLlSendLayout)
                .setMarginsWithDP(16, 0, 16, 0)
                .setTextTitleMinWidth(Utils.dip2px(30))
                .setEditClickable(isEdit)
                .setEditText(entity.getGiftProductName2())
                .setEditTextClick(v -> {
                    if (isEdit) {
                        showGiftProductView(2, v.getEditText(), mViewModel.getCreateFeastInfo().getFeastGiftProductList());
                    }
                })
                .setHint("赠酒产品2")
                .setEditDrawables(null, null, getResources().getDrawable(R.drawable.ic_down, null), null)
                .setEditAble(false);

        mSendWineCount2 = TextInputViewHolder.createView(mLlSendLayout)
                .setMarginsWithDP(16, 0, 16, 0)
                .setTextTitleMinWidth(Utils.dip2px(30))
                .setEditAble(isEdit)
                .setEditText(entity.getGiftProductNum2())
                .setTitle("赠品数量2/瓶")
                .setHintOnly("赠品2数量")
                .setInputType(InputType.TYPE_CLASS_NUMBER);

        // The add button on the session header is visible and clickable only in edit mode. Each
        // tap appends a blank FeastEntity, which verifySubmit then requires to be filled in.
        mFeastInfo = TextRecyclerViewHolder.createView(mLlContainer)
                .setMarginsWithDP(16, 0, 16, 0)
                .setTextViewClickable(isEdit)
                .setTextViewVisible(isEdit)
                .setTextViewClick(v -> {
                    FeastEntity entity1 = new FeastEntity();
                    mFeastInfoList.add(entity1);
                    mFeastInfoAdapter.notifyDataSetChanged();
                }).setAdapter(mFeastInfoAdapter);


        mLitigantName = TextInputViewHolder.createView(mLlContainer)
                .setMarginsWithDP(16, 0, 16, 0)
                .setTextTitleMinWidth(Utils.dip2px(30))
                .setEditAble(isEdit)
                .setEditText(entity.getMainPersonName())
                .setHint("当事人姓名")
                .setInputType(InputType.TYPE_CLASS_TEXT);

        mLitigantPhone = TextInputViewHolder.createView(mLlContainer)
                .setMarginsWithDP(16, 0, 16, 0)
                .setTextTitleMinWidth(Utils.dip2px(30))
                .setEditAble(isEdit)
                .setEditText(entity.getMainPersonPhone())
                .setHint("当事人电话")
                .setInputType(InputType.TYPE_CLASS_NUMBER);

        mOperatorName = TextInputViewHolder.createView(mLlContainer)
                .setMarginsWithDP(16, 0, 16, 0)
                .setTextTitleMinWidth(Utils.dip2px(30))
                .setEditAble(isEdit)
                .setEditText(entity.getOperatorName())
                .setHint("经办人")
                .setInputType(InputType.TYPE_CLASS_TEXT);
        mOperatorPhone = TextInputViewHolder.createView(mLlContainer)
                .setMarginsWithDP(16, 0, 16, 0)
                .setTextTitleMinWidth(Utils.dip2px(30))
                .setEditAble(isEdit)
                .setEditText(entity.getOperatorPhone())
                .setHint("经办人电话")
                .setInputType(InputType.TYPE_CLASS_NUMBER);


        mRelationShip = TextInputViewHolder.createView(mLlContainer)
                .setMarginsWithDP(16, 0, 16, 0)
                .setTextTitleMinWidth(Utils.dip2px(30))
                .setEditAble(isEdit)
                .setEditText(entity.getRelationship())
                .setHint("当事人与经办人关系")
                .setInputType(InputType.TYPE_CLASS_TEXT);

        // The remark is optional; verifySubmit copies it without any check.
        mRemark = CornerInputViewHolder.createView(mLlContainer)
                .setMarginsWithDP(16, 5, 10, 10)
                .setEditAble(isEdit)
                .setText(entity.getRemark())
                .setHint("备注")
                .setInputType(InputType.TYPE_CLASS_TEXT);
        // The total row, and with it mTextTotalPrice, exists only in create mode. The
        // purchase-count watcher and verifySubmit both depend on it.
        if (isEdit) {
            addTotalPrice(entity.getTotalAmount() + "");
        }
    }

    /**
     * Builds a right-aligned total line: a price TextView pinned to the right edge, with a label
     * placed to its left, added as the last row of the form.
     */
    private void addTotalPrice(String perPrice) {
        RelativeLayout relativeLayout = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(MATCH_PARENT, Utils.dip2px(46));
        rlParams.leftMargin = Utils.dip2px(16);
        rlParams.rightMargin = Utils.dip2px(16);
        relativeLayout.setLayoutParams(rlParams);

        mTextTotalPrice = new TextView(getContext());
        RelativeLayout.LayoutParams textTotalParams = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        textTotalParams.rightMargin = Utils.dip2px(10);
        textTotalParams.leftMargin = Utils.dip2px(10);
        textTotalParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mTextTotalPrice.setLayoutParams(textTotalParams);
        mTextTotalPrice.setTextColor(getColor(R.color.colorPrimary));
        // The "0.00" hint shows while no text is set, which is the case when perPrice is empty.
        mTextTotalPrice.setHint("0.00");
        mTextTotalPrice.setHintTextColor(getColor(R.color.color_999999));
        mTextTotalPrice.setTextSize(16);
        if (!TextUtils.isEmpty(perPrice)) {
            mTextTotalPrice.setText(perPrice);
        }
        // A fixed id is assigned so the label's LEFT_OF rule below has something to anchor to;
        // without an id the rule cannot place the label.
        mTextTotalPrice.setId(2147473647);
        relativeLayout.addView(mTextTotalPrice, textTotalParams);

        TextView textView = new TextView(getContext());
        RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT);
        textView.setText("总价：");
        textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        textView.setTextColor(getColor(R.color.color_333333));
        textView.setTextSize(16);
        textParams.addRule(RelativeLayout.LEFT_OF, mTextTotalPrice.getId());
        textView.setLayoutParams(textParams);
        relativeLayout.addView(textView, textParams);
        mLlContainer.addView(relativeLayout);
    }


    /**
     * When the flag is true, required checks and mobile-format checks run first and any failure
     * returns false. Otherwise, or after passing, every input is copied into the view model's
     * CreateOrderEntity. The return value is true only when checks ran and all passed, so a call
     * with false writes the fields back but still returns false.
     */
    private boolean verifySubmit(boolean veridy) {
        String createName = mCreateName.getInputText().trim();
        String createPhone = mCreatePhone.getInputText().trim();
        String purchaseCount = mPurchaseCount.getInputText().trim();
        String sendWineProduct1 = mSendWine1.getInputText().trim();
        String sendWineProduct2 = mSendWine2.getInputText().trim();
        String sendWineCount1 = mSendWineCount1.getInputText().trim();
        String sendWineCount2 = mSendWineCount2.getInputText().trim();
        String litigantName = mLitigantName.getInputText().trim();
        String litigantPhone = mLitigantPhone.getInputText().trim();
        //经办人以及关系不做必填
        String remark = mRemark.getInputText().trim();
        boolean isVerified = false;
        // VerifyChar collects required checks over all fields before isValid is asked once. Every
        // session row adds six checks, so a form with two rows checks twelve session fields.
        if (veridy) {
            VerifyChar verifyChar = VerifyChar.getInstance(getBaseActivity());

            verifyChar.with(createName).required("请输入创建人姓名！");
            verifyChar.with(createPhone).required("请输入创建人电话！");
            verifyChar.with(purchaseCount).required("请输入购买数量！");
            for (FeastEntity entity : mFeastInfoList) {
                verifyChar.with(entity.getTableNum()).required("请输入活动桌数！");
                verifyChar.with(entity.getFeastDate()).required("请输宴会日期！");
                verifyChar.with(entity.getFeastTime()).required("请输入宴会时间段！");
                verifyChar.with(entity.getFeastType()).required("请输入宴会性质！");
                verifyChar.with(entity.getFeastHotelAddress()).required("请输入宴会地址！");
                verifyChar.with(entity.getFeastHotelPhone()).required("请输入宴会地址的电话！");
            }
            verifyChar.with(litigantName).required("请输入当事人姓名！");
            verifyChar.with(litigantPhone).required("请输入当事人电话！");
            // Mobile formats are checked only after every required field is present, creator phone
            // first, so at most one format toast is shown.
            if (!verifyChar.isValid()) {
                return isVerified;
            }
            if (!RegexUtils.checkMobile(createPhone)) {
                ToastUtils.showShort(getActivity(), "输入创建人手机号格式不正确");
                return false;
            }
            if (!RegexUtils.checkMobile(litigantPhone)) {
                ToastUtils.showShort(getActivity(), "输入当事人手机号格式不正确");
                return false;
            }
            isVerified = true;
        }
        // Writes into the same entity object that save later receives, so the values submitted are
        // the ones copied here.
        CreateOrderEntity createOrderEntity = mViewModel.getCreateOrderData();
        createOrderEntity.setCreatorName(createName);
        createOrderEntity.setCreatorPhone(createPhone);
        createOrderEntity.setBuyNum(Integer.parseInt(purchaseCount));
        createOrderEntity.setGiftProductName1(sendWineProduct1);
        createOrderEntity.setGiftProductName2(sendWineProduct2);
        createOrderEntity.setGiftProductNum1(sendWineCount1);
        createOrderEntity.setGiftProductNum2(sendWineCount2);
        // The session list is handed over by reference, so rows edited after this call would also
        // change the entity's list.
        createOrderEntity.setFeastSessions(mFeastInfoList);
        createOrderEntity.setMainPersonName(litigantName);
        createOrderEntity.setMainPersonPhone(litigantPhone);
        //经办人以及关系 不做必填
        createOrderEntity.setRemark(remark);
        // The total is read back from the on-screen text, the value last set by the purchase-count
        // watcher or by addTotalPrice.
        createOrderEntity.setTotalAmount(Double.parseDouble(mTextTotalPrice.getText().toString()));
        return isVerified;
    }


    public void setListener() {
        // In create mode, saving happens only when verifySubmit passes; in detail mode the button
        // just closes the screen.
        bindUi(RxUtil.click(mBtnCreateOrder), v -> {
            if (TextUtils.isEmpty(mOrderNo)) {
                if (verifySubmit(true)) {
                    save(mViewModel.getCreateOrderData());
                }
            } else {
                finish();
            }
        });


    }

    /**
     * Flattens the entity into the request body. Gift product codes come from the gift picker, and
     * orderSource and orderType are fixed values that do not depend on the entity.
     */
    private Map<String, Object> generateSubmitData(CreateOrderEntity entity) {
        Map<String, Object> map = new HashMap<>();
        map.put("activityName", entity.getActivityName());
        map.put("applyNo", entity.getApplyNo());
        map.put("orderNo", entity.getOrderNo());
        map.put("buyNum", entity.getBuyNum());
        map.put("creatorName", entity.getCreatorName());
        map.put("creatorPhone", entity.getCreatorPhone());
        map.put("dealerCode", entity.getDealerCode());
        map.put("dealerName", entity.getDealerName());
        map.put("giftProductCode1", entity.getGiftProductCode1());
        map.put("giftProductCode2", entity.getGiftProductCode2());
        map.put("giftProductName1", entity.getGiftProductName1());
        map.put("giftProductName2", entity.getGiftProductName2());
        map.put("giftProductNum1", entity.getGiftProductNum1());
        map.put("giftProductNum2", entity.getGiftProductNum2());
        map.put("mainPersonName", entity.getMainPersonName());
        map.put("mainPersonPhone", entity.getMainPersonPhone());
        // The "feastSessions" value is taken from getFeastInfo on the entity.
        map.put("feastSessions", entity.getFeastInfo());
        map.put("orderSource", "CRM");
        map.put("orderType", "2");
        map.put("terminalCode", entity.getTerminalCode());
        map.put("terminalName", entity.getTerminalName());
        map.put("totalAmount", entity.getTotalAmount());
        map.put("remark", entity.getRemark());
        return map;
    }


    /**
     * Shows progress while the view model submits. A successful reply shows the returned data as a
     * toast and closes the screen; a failed one shows its message and keeps the form open for
     * correction.
     */
    public void save(CreateOrderEntity entity) {
        setProgressVisible(true);
        mViewModel.saveFamilyFeastOrder(generateSubmitData(entity), data -> {
            setProgressVisible(false);
            if (data.isOk()) {
                ToastUtils.showShort(getBaseActivity(), data.data.toString());
                finish();
            } else {
                ToastUtils.showShort(getBaseActivity(), data.msg);
            }
        });
    }

    /**
     * Index of the selected role in the distribute dialog. Integer.MAX_VALUE is past any real
     * index and means nothing is selected; tapping the selected row again puts it back to this
     * value.
     */
    int mDistributePosition = Integer.MAX_VALUE;
    private TDialog mDistributeDialog;

    private void showTimeRangeDialog(TextInputViewHolder viewHolder) {
        mTimerDialog = new TimeRangePickerDialog(getBaseActivity(), viewHolder.getInputText().toString(), new TimeRangePickerDialog.ConfirmAction() {
            @Override
            public void onLeftClick() {
                mTimerDialog.dismiss();
            }

            @Override
            public void onRightClick(String times) {
                if (TextUtils.isEmpty(times)) {
                    ToastUtils.showShort(getBaseActivity(), "您选择的起始时间大于结束时间，请重新选择时段！");
                } else {
                    viewHolder.setEditText(times);
                }
            }
        });
        mTimerDialog.show();
    }

    /**
     * The chosen date is formatted as yyyy-MM-dd, shown in the tapped field and then stored on the
     * row's item from that same text, so the field and the entity always hold the same string.
     */
    private void showTimePickerView(FeastEntity item, TextView textView) {
        TimePickerBuilder timePickerBuilder = new TimePickerBuilder(getBaseActivity(), (date, v) -> {
            textView.setText(TimeUtil.format(date.getTime(), "yyyy-MM-dd"));
            item.setFeastDate(textView.getText().toString());
        });

        TimePickerView timePickerView = timePickerBuilder.setTitleText(getBaseActivity().getString(R.string.text_date_hint))
                .setContentTextSize(16)
                .setLineSpacingMultiplier(2F)
                .setLabel("", "", "", "", "", "")
                .setDividerColor(0xFF009FE8)
                .setTextColorOut(0xFF666666)
                .setTextColorCenter(0xFF009FE8)
                .setDividerType(WheelView.DividerType.WRAP).build();
        // A fresh picker is built on every tap, so each one opens on today's date rather than on
        // the row's stored date.
        timePickerView.setDate(Calendar.getInstance());//注：根据需求来决定是否使用该方法（一般是精确到秒的情况），此项可以在弹出选择器的时候重新设置当前时间，避免在初始化之后由于时间已经设定，导致选中时间与当前时间不匹配的问题。
        timePickerView.show();
    }

    /**
     * Shows a dropdown of plain strings under the tapped field. The picked value goes to the item
     * field chosen by flag and into the field itself, which is cast to EditText.
     */
    protected void showPopupWindow(int flag, View v, List<String> data, FeastEntity item1) {
        CommonAdapter<String> adapter = new CommonAdapter<>(R.layout.item_single_text_layout, (helper, item) -> {
            helper.setText(R.id.title, item);
            helper.itemView.setBackgroundColor(getColors(R.color.color_white_transparent_50));
        });

        XRecyclerView xRecyclerView = initPopupRecyclerView(adapter);
        PopupWindow popupWindow = initPopupWindow(xRecyclerView, v);
        // The popup is already showing when data is set; the adapter fills it in place.
        adapter.setNewData(data);
        adapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {
            String content = adapter.getItem(position);
            // A flag other than FEAST_TIME or FEAST_TYPE only updates the text and leaves the item
            // unchanged.
            if (flag == FEAST_TIME) {
                item1.setFeastTime(content);
            } else if (flag == FEAST_TYPE) {
                item1.setFeastType(content);
            }
            ((EditText) v).setText(content);
            popupWindow.dismiss();
        });
    }

    /**
     * Flag 1 writes the picked name and code to the first gift slot; any other flag writes to the
     * second.
     */
    private void showGiftProductView(int flag, View v, List<FeastGiftEntity> feastGiftEntityList) {
        CommonAdapter<FeastGiftEntity> adapter = new CommonAdapter<>(R.layout.item_single_text_layout, (helper, item) -> {
            helper.setText(R.id.title, item.getGiveWineProduct());
            helper.itemView.setBackgroundColor(getColors(R.color.color_white_transparent_50));
        });

        XRecyclerView xRecyclerView = initPopupRecyclerView(adapter);
        PopupWindow popupWindow = initPopupWindow(xRecyclerView, v);
        adapter.setNewData(feastGiftEntityList);
        adapter.setOnItemClickListener((adapter11, view, position) -> {
            String content = adapter.getItem(position).getGiveWineProduct();
            String code = adapter.getItem(position).getGiveWineProductCode();
            ((EditText) v).setText(content);
            // The name and code go onto the view model's order entity right away. verifySubmit
            // later overwrites the names from the text fields but leaves the codes as set here.
            if (flag == 1) {
                mViewModel.getCreateOrderData().setGiftProductName1(content);
                mViewModel.getCreateOrderData().setGiftProductCode1(code);
            } else {
                mViewModel.getCreateOrderData().setGiftProductName2(content);
                mViewModel.getCreateOrderData().setGiftProductCode2(code);
            }
            popupWindow.dismiss();
        });
    }

    /**
     * The decor view is given only as the parent for layout parameters; with attachToRoot false
     * the inflated list is not added to the window.
     */
    private XRecyclerView initPopupRecyclerView(CommonAdapter adapter) {
        View layoutView = getActivity().getLayoutInflater().inflate(R.layout.xrecyclerview_layout,
                (ViewGroup) getActivity().getWindow().getDecorView(), false);
        XRecyclerView xRecyclerView = layoutView.findViewById(R.id.list);
        xRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        xRecyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity()).colorResId(R.color.color_divider).size(1).build());
        xRecyclerView.setAdapter(adapter);
        return xRecyclerView;
    }

    private PopupWindow initPopupWindow(XRecyclerView xRecyclerView, View v) {
        // The popup takes the anchor's current width and a fixed 200dp height. Passing true makes
        // it focusable, so outside taps and back close it.
        PopupWindow popupWindow = new PopupWindow(xRecyclerView, v.getWidth(), Utils.dip2px(200), true);
        popupWindow.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.shape_corner_8_white_background));
        popupWindow.setTouchable(true); // 设置popupwindow可点击
        popupWindow.setOutsideTouchable(true); // 设置popupwindow外部可点击
        // Shown right away under the anchor; callers set the adapter data after this returns.
        popupWindow.showAsDropDown(v);
        return popupWindow;
    }

    /**
     * The dialog is built once and reshown afterwards, so its list is filled when it is first
     * bound.
     */
    private void showRightsDialog() {
        if (mDialog != null) {
            mDialog.show();
            return;
        }
        mDialog = new TDialog.Builder(getActivity().getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_rights_list_layout)
                .setGravity(Gravity.CENTER)
                .setScreenWidthAspect(getBaseActivity(), 0.85f)
                .setScreenHeightAspect(getBaseActivity(), 0.5f)
                .setCancelableOutside(true)
                .setOnBindViewListener(bindViewHolder -> {
                    RecyclerView recyclerView = bindViewHolder.getView(R.id.right_recyclerView);
                    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                    recyclerView.addItemDecoration(new RecyclerViewDivider(getContext(), 0, RecyclerViewDivider.Style.DASHLINE));
                    CommonAdapter<RightInfoEntity> adapter = new CommonAdapter<RightInfoEntity>(R.layout.item_rights_layout, (helper, item) -> {
                        helper.setText(R.id.tv_right_type, item.getRightsNode());
                        LinearLayout llRightsDsc = helper.getView(R.id.ll_rights_dsc);
                        // Rows are recycled, so old description views are removed before adding
                        // one TextView per description. Every line after the first gets a 4dp top
                        // gap.
                        llRightsDsc.removeAllViews();
                        for (String rightDsc : item.getDescList()) {
                            TextView textView = new TextView(getBaseActivity());
                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
                            if (llRightsDsc.getChildCount() > 0) {
                                params.topMargin = Utils.dip2px(4);
                            }
                            params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                            textView.setText(rightDsc);
                            textView.setTextSize(14);
                            textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                            textView.setTextColor(getColor(R.color.color_333333));
                            textView.setLayoutParams(params);
                            llRightsDsc.addView(textView);
                        }
                    });
                    recyclerView.setAdapter(adapter);
                    if (isEdit) {
                        adapter.setNewData(mViewModel.getCreateFeastInfo().getFeastRightsList());
                    } else {
                        adapter.setNewData(mViewModel.getCreateOrderData().getRightsList());
                    }
                    adapter.notifyDataSetChanged();
                })
                .create()
                .show();
    }

    /**
     * An existing dialog is reshown instead of rebuilt. Outside taps do not close it, only the
     * cancel and confirm buttons do.
     */
    private void showDistributeInfoDialog(List<RoleEntity> data, CommonAdapter<RoleEntity> adapter) {
        if (mDistributeDialog != null) {
            mDistributeDialog.show();
            return;
        }
        mDistributeDialog = new TDialog.Builder(getActivity().getSupportFragmentManager())
                .setLayoutRes(R.layout.dialog_distribute_list_layout)
                .setGravity(Gravity.CENTER)
                .setScreenWidthAspect(getBaseActivity(), 0.85f)
                .setScreenHeightAspect(getBaseActivity(), 0.5f)
                .setCancelableOutside(false)
                .setOnBindViewListener(bindViewHolder -> {
                    RecyclerView recyclerView = bindViewHolder.getView(R.id.recyclerView);
                    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                    bindViewHolder.getView(R.id.tv_cancel).setOnClickListener(v -> {
                        mDistributeDialog.dismiss();
                    });
                    bindViewHolder.getView(R.id.tv_confirm).setOnClickListener(v -> {
                        // nothing selected yet
                        RoleEntity selectedRole = adapter.getItem(mDistributePosition);
                        // The sentinel index yields no item here, so confirming without a
                        // selection does nothing and the dialog stays open.
                        if (selectedRole == null) {
                            return;
                        }
                        // Every branch sends the role code and the order number. Code 2 also sends
                        // the dealer code, and any code other than 1 or 2 sends the current user's
                        // smpCode.
                        int roleTypeCode = selectedRole.getCode();
                        if (roleTypeCode == 1) {
                            IntentBuilder.Builder()
                                    .putExtra("KEY", roleTypeCode)
                                    .putExtra("KEY1", mViewModel.getCreateOrderData().getOrderNo())
                                    .startParentActivity(getBaseActivity(), DistributeListFragment.class);
                        } else if (roleTypeCode == 2) {
                            IntentBuilder.Builder()
                                    .putExtra("KEY", roleTypeCode)
                                    .putExtra("KEY1", mViewModel.getCreateOrderData().getOrderNo())
                                    .putExtra("KEY2", mViewModel.getCreateOrderData().getDealerCode())
                                    .startParentActivity(getBaseActivity(), DistributeListFragment.class);
                        } else {
                            IntentBuilder.Builder()
                                    .putExtra("KEY", roleTypeCode)
                                    .putExtra("KEY1", mViewModel.getCreateOrderData().getOrderNo())
                                    .putExtra("KEY3", UserModel.getInstance().getUserInfo().smpCode)
                                    .startParentActivity(getBaseActivity(), DistributeListFragment.class);
                        }
                        mDistributeDialog.dismiss();
                    });
                    recyclerView.setAdapter(adapter);
                    adapter.setNewData(data);
                    adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                            // Tapping the selected row clears the choice and tapping another moves
                            // it; redrawing every row updates the selected icon drawn by the role
                            // binder.
                            if (mDistributePosition == position) {
                                mDistributePosition = Integer.MAX_VALUE;
                            } else {
                                mDistributePosition = position;
                            }
                            adapter.notifyDataSetChanged();
                        }
                    });
                }).create().show();
    }

    /**
     * Address field of the session row whose location button was tapped last; stays null until one
     * has been tapped.
     */
    private EditText mEditTextAddr;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so the address field keeps its text.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Matches the request code used by the location button. The address text is written
            // into the remembered row field, whose watcher stores it on that row's item.
            case 1999:
                String address = data.getStringExtra("KEY_ADDRESS");
                PoiInfo resultsBean = data.getParcelableExtra("KEY_INFO");
                String latitude = String.format("%s", resultsBean.location.latitude);
                String longitude = String.format("%s", resultsBean.location.longitude);
                if (mEditTextAddr != null) {
                    mEditTextAddr.setText(address);
                }
                break;
        }
    }
}
