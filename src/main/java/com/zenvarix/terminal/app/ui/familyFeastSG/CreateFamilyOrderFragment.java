/*
 * Builds an order-entry form from data loaded by the view model, lets the user edit it, checks it
 * and submits it as a map. onAttach reads the apply number and activity from the intent.
 * onViewCreated starts the load and registers observers that build the form rows into one
 * container. A RecyclerView of session rows (tables, date, time, type, region, hotel address,
 * phone, name) is backed by mFeastInfoList, which the adapter, the validation step and the save
 * step all share. The confirm button runs verifySubmit, which copies the inputs into the view
 * model's order entity, and then save, which posts that entity.
 */
package com.zenvarix.terminal.app.ui.familyFeastSG;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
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
import com.biz.widget.picker.AddressPicker;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.contrarywind.view.WheelView;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.CommonAdapter;
import com.zenvarix.terminal.app.model.entity.AreaBean;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;
import com.zenvarix.terminal.app.ui.base.BaseProvinceViewModel;
import com.zenvarix.terminal.app.ui.familyFeastSG.entity.ActivityEntity;
import com.zenvarix.terminal.app.ui.familyFeastSG.entity.CreateOrderEntity;
import com.zenvarix.terminal.app.ui.familyFeastSG.entity.FeastEntity;
import com.zenvarix.terminal.app.ui.familyFeastSG.entity.SaleManEntity;
import com.zenvarix.terminal.app.ui.familyFeastSG.viewholder.TextInputViewHolder;
import com.zenvarix.terminal.app.ui.familyFeastSG.viewholder.TextRecyclerViewHolder;
import com.zenvarix.terminal.app.ui.familyFeastSG.viewmodel.FamilyFeastOrderViewModel;
import com.zenvarix.terminal.app.ui.holder.OneTextViewHolder;
import com.zenvarix.terminal.app.ui.holder.TextViewHolder;
import com.zenvarix.terminal.app.ui.mine.address.AddNewAddressViewModel;
import com.zenvarix.terminal.app.ui.terminal.map.SelectAddressMapFragment;
import com.zenvarix.terminal.app.ui.terminal.viewholder.ContainerViewHolder;
import com.zenvarix.terminal.app.ui.terminal.viewholder.CornerInputViewHolder;
import com.zenvarix.terminal.app.ui.widget.AreaPicker;
import com.zenvarix.terminal.app.ui.widget.TimeRangePickerDialog;
import com.zenvarix.terminal.app.ui.widget.XRecyclerView;
import com.zenvarix.terminal.app.util.RegexUtils;
import com.zenvarix.terminal.app.util.VerifyChar;
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static android.app.Activity.RESULT_OK;

/**
 * The form is built only after the view model delivers data, so every TextInputViewHolder field
 * stays null until createHolderView has run at least once. verifySubmit reads these fields
 * directly.
 */
public class CreateFamilyOrderFragment extends BaseLiveDataFragment<FamilyFeastOrderViewModel> {

    /**
     * The button is bound in setListener; each click re-runs validation and, only if it passes,
     * submits.
     */
    private Button mBtnCreateOrder;
    private LinearLayout mLinearLayout;
    /**
     * Rounded white card inside mLinearLayout that holds every form row; createHolderView only
     * appends to it.
     */
    private LinearLayout mLlContainer;

    TextInputViewHolder mCreateName;
    TextInputViewHolder mCreatePhone;
    TextInputViewHolder mPurchaseCount;
    TextInputViewHolder mLitigantName;
    TextInputViewHolder mLitigantPhone;
    TextInputViewHolder mHandlePerson;
    TextInputViewHolder mHandlePersonTel;
    TextInputViewHolder mRelationShip;
    TextInputViewHolder mSalesMan;
    CornerInputViewHolder mRemark;
    private TextView mTextTotalPrice;
    private TimeRangePickerDialog mTimerDialog;

    TextRecyclerViewHolder<FeastEntity> mFeastInfo;
    private CommonAdapter<FeastEntity> mFeastInfoAdapter;
    /**
     * The single list behind the session adapter. Rows are added by the add action and the initial
     * load, removed by each row's delete icon, validated in verifySubmit and changed in place
     * before and after save.
     */
    private List<FeastEntity> mFeastInfoList = Lists.newArrayList();
    private ActivityEntity activityEntity;
    /**
     * Apply number from the intent extra "KEY"; it is passed to the view model when the sales-rep
     * list is requested.
     */
    private String mApplyNo;
    /**
     * Starts true. It controls whether inputs are editable and whether session rows get the grey
     * read-only styling.
     */
    private boolean isEdit = true;
    /**
     * Supplies the region list and remembers the last picked province, city and district positions
     * for the area picker.
     */
    protected BaseProvinceViewModel baseProvinceViewModel;
    protected AreaPicker picker;


    /**
     * The view model is initialised before the intent is read, because the activity extra is
     * handed straight to mViewModel. A missing activity extra is skipped rather than passed on as
     * null.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(FamilyFeastOrderViewModel.class, getClass().getName());
        //初始化所属区域
        baseProvinceViewModel = new AddNewAddressViewModel(this);
        Intent intent = getIntent();
        mApplyNo = intent.getStringExtra("KEY");
        activityEntity = intent.getParcelableExtra("KEY_DATA");
        if (activityEntity != null) {
            mViewModel.setActivityEntity(activityEntity);
        }

    }

    /**
     * Only inflates the layout; rows are added later in onViewCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_create_family_order_layout, container, false);
    }

    /**
     * initData starts the load before initView registers the observers. LiveData replays its
     * latest value to a newly registered observer, so a result that arrives first is still
     * received.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("创建订单");
        mLinearLayout = findViewById(R.id.linear_layout);
        mBtnCreateOrder = findViewById(R.id.btn_confirm_create);
        initData();
        initView();
        setListener();
    }

    /**
     * The spinner shown here is hidden by whichever of the two observers in initView fires.
     */
    private void initData() {
        setProgressVisible(true);
        mViewModel.getCreateOrderBaseInfo();
    }

    /*
    展示view视图
     */
    private void initView() {
        // Clears any earlier content and creates a fresh card container. The bottom margin of 65
        // dp keeps the last row clear of the confirm button.
        mLinearLayout.removeAllViews();
        mLinearLayout.setDividerDrawable(null);
        mLlContainer = ContainerViewHolder.createView(mLinearLayout)
                .setMarginsWithDP(10, 15, 10, 65)
                .getLinearLayout();
        mLlContainer.setBackgroundResource(R.drawable.shape_corner_8_white_background);
        initFeastInfoAdapter();
        // The base-info response builds the form from the entity already held by the view model,
        // not from the emitted value.
        mViewModel.createFeastInfo.observe(this, o -> {
            setProgressVisible(false);
            createHolderView(mViewModel.getCreateOrderData(), isEdit);
        });
        // Builds the form from the emitted entity, then appends its sessions after any rows
        // already in the list. That includes the blank row that initFeastInfoAdapter adds when the
        // list is empty in edit mode.
        mViewModel.createOrderData.observe(this, o -> {
            setProgressVisible(false);
            createHolderView(o, isEdit);
            mFeastInfoList.addAll(mViewModel.getCreateOrderData().getFeastInfo());
            mFeastInfoAdapter.notifyDataSetChanged();
        });
    }

    /*
    宴会场次列表的adapter
     */
    private void initFeastInfoAdapter() {
        // Each bind tags the row view with its item. The text listeners compare against this tag,
        // so a recycled row that is rebound to another item stops writing into the previous one.
        // In BaseQuickAdapter, setGone(id, visible) hides the view when visible is false. Here
        // that hides the delete icon and shows the location link only while editing.
        mFeastInfoAdapter = new CommonAdapter<>(R.layout.item_text_recylerview_item_layout, (helper, item) -> {
            helper.itemView.setTag(R.id.editText1, item);
            helper
                    .setText(R.id.editText1, item.getTableNum())
                    .setText(R.id.tv_date1, item.getFeastDate())
                    .setText(R.id.editText3, item.getFeastTime())
                    .setText(R.id.editText4, item.getFeastType())
                    .setText(R.id.editText5, item.getFeastHotelAddress())
                    .setText(R.id.editText6, item.getFeastHotelPhone())
                    .setText(R.id.editText7, item.getFeastHotel())
                    .setGone(R.id.image_delete, false)
                    .setGone(R.id.tv_location, isEdit);

            ((EditText) helper.getView(R.id.editText1)).setInputType(InputType.TYPE_CLASS_NUMBER);
            // Both the table count and the hotel phone fields take digits only.
            EditText mEditText6 = helper.getView(R.id.editText6);
            mEditText6.setInputType(InputType.TYPE_CLASS_NUMBER);
            Utils.editTextable(helper.getView(R.id.editText1), isEdit);
            helper.getView(R.id.editText3).setClickable(isEdit);
            helper.getView(R.id.editText4).setClickable(isEdit);
            Utils.editTextable(helper.getView(R.id.editText5), isEdit);
            Utils.editTextable(helper.getView(R.id.editText6), isEdit);
            Utils.editTextable(helper.getView(R.id.editText7), isEdit);
            helper.getView(R.id.tv_date1).setClickable(isEdit);
            // In read-only mode every field gets a flat grey background, and the date, time and
            // type fields lose their drop-down arrows.
            if (!isEdit) {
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
            bindData(RxUtil.textChanges((TextView) helper.getView(R.id.editText1)), s -> {
                // The table number is only written back while editing. The hotel address, phone
                // and name below are written back on every text change, while the row is still
                // bound to the same item.
                if (isEdit && helper.itemView.getTag(R.id.editText1) == item)
                    item.setTableNum(s);
            });
            // The date, time and type fields are pickers, not text inputs. A click opens a chooser
            // only while editing.
            RxUtil.click(helper.getView(R.id.tv_date1)).subscribe(o -> {
                if (isEdit) {
                    showTimePickerView(item, (TextView) helper.getView(R.id.tv_date1));
                }
            });
            RxUtil.click(helper.getView(R.id.editText3)).subscribe(o -> {
                if (isEdit) {
                    // Time and type choices come from the view model's base-info entity, so these
                    // pickers depend on the base-info load having completed.
                    List<String> feastTimeList = mViewModel.getCreateFeastInfo().getFeastTimeList();
                    showPopupWindow(1, helper.getView(R.id.editText3), feastTimeList, item);
                }
            });
            RxUtil.click(helper.getView(R.id.editText4)).subscribe(o -> {
                if (isEdit) {
                    List<String> feastTypeList = mViewModel.getCreateFeastInfo().getFeastTypeList();
                    showPopupWindow(2, helper.getView(R.id.editText4), feastTypeList, item);
                }
            });
            bindData(RxUtil.textChanges((TextView) helper.getView(R.id.editText5)), s -> {
                if (helper.itemView.getTag(R.id.editText1) == item)
                    item.setFeastHotelAddress(s);
            });
            bindData(RxUtil.textChanges((TextView) helper.getView(R.id.editText6)), s -> {
                if (helper.itemView.getTag(R.id.editText1) == item)
                    item.setFeastHotelPhone(s);
            });
            bindData(RxUtil.textChanges((TextView) helper.getView(R.id.editText7)), s -> {
                if (helper.itemView.getTag(R.id.editText1) == item)
                    item.setFeastHotel(s);
            });
            // Region pick flow: the region list is loaded, the area sheet is shown, and a new
            // observer is attached to the view model's address. The value current at click time is
            // saved first because a new LiveData observer immediately receives the latest value.
            // The identity check skips that stale replay, so only a newly picked region fills this
            // row. Earlier observers are removed so an older row no longer receives the result.
            bindUi(RxUtil.click(helper.getView(R.id.editText8)), o -> {
                setProgressVisible(true);
                baseProvinceViewModel.address(list -> {
                    setProgressVisible(false);
                    createSheet(list);
                    Object last = mViewModel.address.getValue();
                    mViewModel.address.removeObservers(this);
                    mViewModel.address.observe(this, o1 -> {
                        if (o1 != last) {
                            ((EditText) helper.getView(R.id.editText8)).setText(o1);
                            item.setFeastAddress(o1);
                        }
                    });
                });
            });
            // Remembers this row's hotel-address field as the target for the map result, then
            // opens the map screen with request code 1999, which onActivityResult matches.
            bindUi(RxUtil.click(helper.getView(R.id.tv_location)), o -> {
                mEditTextAddr = helper.getView(R.id.editText5);
                IntentBuilder.Builder()
                        .startParentActivity(getActivity(), SelectAddressMapFragment.class, 1999);
            });
            // Removes by object identity from the shared list and redraws all rows.
            RxUtil.click(helper.getView(R.id.image_delete)).subscribe(o -> {
                mFeastInfoList.remove(item);
                mFeastInfoAdapter.notifyDataSetChanged();
            });
        });

        // In edit mode an empty form always starts with one blank session row.
        if (Lists.isEmpty(mFeastInfoList) && isEdit) {
            FeastEntity feastEntity = new FeastEntity();
            mFeastInfoList.add(feastEntity);
        }
        mFeastInfoAdapter.setNewData(mFeastInfoList);
    }

    /**
     * Flag values for showPopupWindow: 1 writes the choice to the feast time, 2 to the feast type.
     */
    private final int FEAST_TIME = 1;
    private final int FEAST_TYPE = 2;

    /**
     * Shows the region picker preselected at the last remembered positions. onPicked stores the
     * new positions so the next opening starts there. onAddressPicked joins the three names with
     * spaces, for example "A", "B" and "C" become "A B C", and pushes the result into the view
     * model address that the row observer listens to.
     */
    protected void createSheet(List<AreaBean> data) {

        picker = new AreaPicker(getActivity(), data);
        picker.setSelectedItem(baseProvinceViewModel.getProvince(), baseProvinceViewModel.getCity(), baseProvinceViewModel.getDistrict());
        picker.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {

            @Override
            public void onAddressPicked(String province, String city, String county) {
                mViewModel.setAddress(province + " " + city + " " + county);
            }

            @Override
            public void onPicked(int provincePosition, int cityPosition, int countyPosition) {
                baseProvinceViewModel.setSelectedAddress(provincePosition, cityPosition, countyPosition);
            }
        });
        picker.show();

    }

    /*
    组装订单表单视图
     */
    public void createHolderView(CreateOrderEntity entity, boolean isEdit) {
        // Appends rows in display order: activity title, then order number (read-only only),
        // dealer, creator name and phone (never editable), product, purchase count, session list,
        // person fields, sales rep and remark. Each call adds a new set, so calling it twice
        // leaves two copies of the form in the card.
        OneTextViewHolder.createViewContent(mLlContainer, entity.getActivityName())
                .setMarginsWithDP(6, 10, 0, 0)
                .setTextSize(18)
                .setTextColor(R.id.text, getColor(R.color.color_333333));
        if (!isEdit)
            TextViewHolder.createView(mLlContainer, "订单编号", entity.getOrderNo())
                    .setTextColor(R.id.text1, getColor(R.color.color_333333));
        TextViewHolder.createView(mLlContainer, "经销商名称", entity.getDealerName())
                .setTextColor(R.id.text1, getColor(R.color.color_333333));

        mCreateName = TextInputViewHolder.createView(mLlContainer)
                .setMarginsWithDP(16, 0, 16, 0)
                .setTextTitleMinWidth(Utils.dip2px(30))
                .setEditAble(false)
                .setEditText(entity.getCreatorName())
                .setHint("创建人")
                .setInputType(InputType.TYPE_CLASS_TEXT);
        mCreatePhone = TextInputViewHolder.createView(mLlContainer)
                .setMarginsWithDP(16, 0, 16, 0)
                .setTextTitleMinWidth(Utils.dip2px(30))
                .setEditAble(false)
                .setEditText(entity.getCreatorPhone())
                .setHint("创建人电话")
                .setInputType(InputType.TYPE_CLASS_NUMBER);

        TextViewHolder.createView(mLlContainer, "活动产品", entity.getProductName())
                .setTextColor(R.id.text1, getColor(R.color.color_333333));
        // Each non-empty count recomputes the total as product price times count, then converts it
        // to a string. For example, price 120 and input "3" give "360". An empty input leaves the
        // last total shown.
        mPurchaseCount = TextInputViewHolder.createView(mLlContainer)
                .setMarginsWithDP(16, 0, 16, 0)
                .setTextTitleMinWidth(Utils.dip2px(30))
                .setEditAble(isEdit)
                .setTextChange(s -> {
                    if (!TextUtils.isEmpty(s) && mTextTotalPrice != null) {
                        int count = Integer.parseInt(s);
                        String totalPrice = mViewModel.getCreateOrderData().getProductPrice() * count + "";
                        mTextTotalPrice.setText(totalPrice);
                    }
                })
                .setHint("购买数量")
                .setInputType(InputType.TYPE_CLASS_NUMBER);

        // The holder's own text view is hidden and not clickable. The add-row handler appends a
        // blank FeastEntity to the shared list.
        mFeastInfo = TextRecyclerViewHolder.createView(mLlContainer)
                .setMarginsWithDP(12, 0, 12, 0)
                .setTextViewClickable(false)
                .setTextViewVisible(false)
                .setTextViewClick(textRecyclerViewHolder -> {
                    FeastEntity feastEntity = new FeastEntity();
                    mFeastInfoList.add(feastEntity);
                    mFeastInfoAdapter.notifyDataSetChanged();
                })
                .setAdapter(mFeastInfoAdapter);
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
        mHandlePerson = TextInputViewHolder.createView(mLlContainer)
                .setMarginsWithDP(16, 0, 16, 0)
                .setTextTitleMinWidth(Utils.dip2px(30))
                .setEditAble(isEdit)
                .setEditText(entity.getHandlePerson())
                .setHint("经办人姓名")
                .setInputType(InputType.TYPE_CLASS_TEXT);
        mHandlePersonTel = TextInputViewHolder.createView(mLlContainer)
                .setMarginsWithDP(16, 0, 16, 0)
                .setTextTitleMinWidth(Utils.dip2px(30))
                .setEditAble(isEdit)
                .setEditText(entity.getHandlePersonTel())
                .setHint("经办人电话")
                .setInputType(InputType.TYPE_CLASS_NUMBER);
        mRelationShip = TextInputViewHolder.createView(mLlContainer)
                .setMarginsWithDP(16, 0, 16, 0)
                .setTextTitleMinWidth(Utils.dip2px(30))
                .setEditAble(isEdit)
                .setEditText(entity.getPmRelation())
                .setHint("经办人与当事人关系")
                .setInputType(InputType.TYPE_CLASS_TEXT);
        // The sales-rep field is not focusable, so tapping it fetches candidates for mApplyNo
        // instead of opening a keyboard. A single candidate is filled in directly, together with
        // its position code, on the view model's entity. Any other list size, including zero,
        // shows a drop-down. A null list does nothing.
        mSalesMan = TextInputViewHolder.createView(mLlContainer)
                .setMarginsWithDP(16, 0, 16, 0)
                .setTextTitleMinWidth(Utils.dip2px(30))
                .setEditText(entity.getConfirmName())
                .setEditDrawables(null, null, getResources().getDrawable(R.drawable.ic_down, null), null)
                .setFocusable(false)
                .setEditTextClick(textInputViewHolder ->
                        mViewModel.getSalesManInfo(mApplyNo, data -> {
                            if (data != null) {
                                if (data.size() == 1) {
                                    SaleManEntity saleManEntity = data.get(0);
                                    textInputViewHolder.getEditText().setText(saleManEntity.getFullName());
                                    mViewModel.getCreateOrderData().setConfirmName(saleManEntity.getFullName());
                                    mViewModel.getCreateOrderData().setConfirmPosCode(saleManEntity.getPositionCode());
                                } else {
                                    CommonAdapter<SaleManEntity> adapter = new CommonAdapter<>(R.layout.item_single_text_layout, (helper, item) -> {
                                        helper.setText(R.id.title, item.getFullName());
                                        helper.itemView.setBackgroundColor(getColors(R.color.color_white_transparent_50));
                                    });
                                    textInputViewHolder.showPopupWindow(textInputViewHolder.getEditText(), data, adapter);
                                    adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                                            SaleManEntity saleManEntity = adapter.getItem(position);
                                            textInputViewHolder.getEditText().setText(saleManEntity.getFullName());
                                            mViewModel.getCreateOrderData().setConfirmName(saleManEntity.getFullName());
                                            mViewModel.getCreateOrderData().setConfirmPosCode(saleManEntity.getPositionCode());
                                            textInputViewHolder.dismissPopupWindow();
                                        }
                                    });
                                }
                            }
                        }))
                .setHint("服务业务员")
                .setInputType(InputType.TYPE_CLASS_TEXT);
        mRemark = CornerInputViewHolder.createView(mLlContainer)
                .setMarginsWithDP(16, 5, 10, 10)
                .setEditAble(isEdit)
                .setText(entity.getRemark())
                .setHint("备注")
                .setInputType(InputType.TYPE_CLASS_TEXT);
    }

    /**
     * With verified true, checks run first: every required field in order, including seven fields
     * per session row, then mobile format for creator, party and handler in that order. The first
     * format failure shows its own toast and returns false before anything is copied. On success,
     * or with verified false, the trimmed inputs are written into the view model's entity. Only a
     * fully passed check returns true.
     */
    private boolean verifySubmit(boolean verified) {
        boolean isVerified = false;
        String createName = mCreateName.getInputText().trim();
        String createPhone = mCreatePhone.getInputText().trim();
        String purchaseCount = mPurchaseCount.getInputText().trim();
        String litigantName = mLitigantName.getInputText().trim();
        String litigantPhone = mLitigantPhone.getInputText().trim();
        String handlePerson = mHandlePerson.getInputText().trim();
        String handlePersonTel = mHandlePersonTel.getInputText().trim();
        String relationShip = mRelationShip.getInputText().trim();
        String salesMan = mSalesMan.getInputText().trim();
        String remark = mRemark.getInputText().trim();
        if (verified) {
            VerifyChar verifyChar = VerifyChar.getInstance(getBaseActivity());
            verifyChar.with(createName).required("请输入创建人姓名！")
                    .with(createPhone).required("请输入创建人电话！")
                    .with(purchaseCount).required("请输入购买数量！");
            for (FeastEntity bean : mFeastInfoList) {
                verifyChar
                        .with(bean.getTableNum()).required("请输入活动桌数！")
                        .with(bean.getFeastDate()).required("请输宴会日期！")
                        .with(bean.getFeastTime()).required("请输入宴会时间段！")
                        .with(bean.getFeastType()).required("请输入宴会性质！")
                        .with(bean.getFeastAddress()).required("请输入宴会省市区！")
                        .with(bean.getFeastHotelAddress()).required("请输入宴会地址！")
                        .with(bean.getFeastHotelPhone()).required("请输入宴会地址的电话！");
            }
            verifyChar
                    .with(litigantName).required("请输入当事人姓名！")
                    .with(litigantPhone).required("请输入当事人电话！")
                    .with(handlePerson).required("请输入经办人姓名！")
                    .with(handlePersonTel).required("请输入经办人电话！")
                    .with(relationShip).required("请输入经办人与当事人关系！")
                    .with(salesMan).required("请选择服务业务员！");
            // A failed required check returns false here, before the session addresses are
            // rewritten. The rewrite, and the restore in save, therefore happen only on a submit
            // that passed.
            if (!verifyChar.isValid()) {
                return isVerified;
            } else if (!RegexUtils.checkMobile(createPhone)) {
                ToastUtils.showShort(getActivity(), "输入创建人手机号格式不正确");
                return false;
            } else if (!RegexUtils.checkMobile(litigantPhone)) {
                ToastUtils.showShort(getActivity(), "输入当事人手机号格式不正确");
                return false;
            } else if (!RegexUtils.checkMobile(handlePersonTel)) {
                ToastUtils.showShort(getActivity(), "输入经办人电话格式不正确！");
                return false;
            }
            isVerified = true;
        }
        CreateOrderEntity createOrderEntity = mViewModel.getCreateOrderData();
        createOrderEntity.setCreatorName(createName);
        createOrderEntity.setCreatorPhone(createPhone);
        // When verified is true the required check guarantees a non-empty count here. The field
        // only accepts number input.
        createOrderEntity.setBuyNum(Integer.parseInt(purchaseCount));
        for (FeastEntity bean : mFeastInfoList) {
            // The hotel address is rewritten as the picked region, a dash, then the typed address,
            // e.g. "A B C" and "No. 5 Road" become "A B C-No. 5 Road". The entity in the list is
            // changed in place; save() restores the typed address once the body is built.
            bean.setFeastHotelAddress(bean.getFeastAddress().trim() + "-" + bean.getFeastHotelAddress());
        }
        createOrderEntity.setFeastSessions(mFeastInfoList);
        createOrderEntity.setMainPersonName(litigantName);
        createOrderEntity.setMainPersonPhone(litigantPhone);
        createOrderEntity.setHandlePerson(handlePerson);
        createOrderEntity.setHandlePersonTel(handlePersonTel);
        createOrderEntity.setPmRelation(relationShip);
        createOrderEntity.setRemark(remark);
        createOrderEntity.setConfirmName(salesMan);
        return isVerified;
    }

    /**
     * Validation and submission share the view model's entity, so save receives exactly what
     * verifySubmit wrote.
     */
    public void setListener() {
        bindUi(RxUtil.click(mBtnCreateOrder), c -> {
            if (verifySubmit(true)) {
                save(mViewModel.getCreateOrderData());
            }
        });
    }

    /**
     * Maps the entity to the submit body using the server's field names. Sessions go in as the
     * entity's feast list object and buyNum as an int.
     */
    private Map<String, Object> generateSubmitData(CreateOrderEntity entity) {
        Map<String, Object> map = new HashMap<>();
        map.put("applyNo", entity.getApplyNo());
        map.put("applyPositionCode", entity.getApplyPositionCode());
        map.put("buyNum", entity.getBuyNum());
        map.put("confirmName", entity.getConfirmName());
        map.put("confirmPosCode", entity.getConfirmPosCode());
        map.put("creatorName", entity.getCreatorName());
        map.put("creatorPhone", entity.getCreatorPhone());
        map.put("dealerCode", entity.getDealerCode());
        map.put("dealerName", entity.getDealerName());
        map.put("mainPersonName", entity.getMainPersonName());
        map.put("mainPersonPhone", entity.getMainPersonPhone());
        map.put("handlePerson", entity.getHandlePerson());
        map.put("handlePersonTel", entity.getHandlePersonTel());
        map.put("pmRelation", entity.getPmRelation());
        map.put("feastSessions", entity.getFeastInfo());
        map.put("productCode", entity.getProductCode());
        map.put("productName", entity.getProductName());
        map.put("productPrice", entity.getProductPrice());
        map.put("terminalCode", entity.getTerminalCode());
        map.put("terminalName", entity.getTerminalName());
        map.put("remark", entity.getRemark());
        return map;

    }

    /*
    创建订单
     */
    public void save(CreateOrderEntity entity) {
        // A successful response shows a success toast and closes the screen. Otherwise the server
        // message is shown and the form stays open for another try.
        setProgressVisible(true);
        mViewModel.saveFamilyFeastOrder(generateSubmitData(entity), r -> {
            setProgressVisible(false);
            if (r.isOk()) {
                ToastUtils.showShort(getBaseActivity(), "订单创建成功！");
                finish();
            } else {
                ToastUtils.showShort(getBaseActivity(), r.msg);
            }
        });
        // The body is built by now, so the typed addresses are restored for another try.
        for (FeastEntity bean : mFeastInfoList) {
            // A row is only trimmed when its hotel address still begins with its region plus a
            // dash. For example, "A B C-No. 5 Road" becomes "No. 5 Road", while an address without
            // that prefix is left unchanged.
            String prefix = bean.getFeastAddress().trim() + "-";
            if (bean.getFeastHotelAddress() != null && bean.getFeastHotelAddress().startsWith(prefix)) {
                bean.setFeastHotelAddress(bean.getFeastHotelAddress().substring(prefix.length()));
            }
        }
    }

    /**
     * The current text of the holder is the dialog's starting range. An empty result from the
     * dialog means the start time is later than the end time, and the field keeps its old value.
     * Any other result replaces the field text.
     */
    private void showTimeRangeDialog(TextInputViewHolder viewHolder) {
        mTimerDialog = new TimeRangePickerDialog(getBaseActivity(), viewHolder.getInputText().toString(), new TimeRangePickerDialog.ConfirmAction() {
            @Override
            public void onLeftClick() {
                mTimerDialog.dismiss();
            }

            @Override
            public void onRightClick(String startAndEndTime) {
                if (TextUtils.isEmpty(startAndEndTime)) {
                    ToastUtils.showShort(getBaseActivity(), "您选择的起始时间大于结束时间，请重新选择时段！");
                } else {
                    viewHolder.setEditText(startAndEndTime);
                }
            }

        });
        mTimerDialog.show();

    }

    /**
     * Opens a date wheel set to today with blank unit labels. The picked date is written as
     * year-month-day to both the row's text view and its entity.
     */
    private void showTimePickerView(FeastEntity item, TextView textView) {
        TimePickerBuilder timePickerBuilder = new TimePickerBuilder(getBaseActivity(), (data, v1) -> {
            textView.setText(TimeUtil.format(data.getTime(), "yyyy-MM-dd"));
            item.setFeastDate(textView.getText().toString());
        });

        TimePickerView timePickerView = timePickerBuilder
                .setTitleText(getBaseActivity().getString(R.string.text_date_hint)).setContentTextSize(16).setLineSpacingMultiplier(2)
                .setLabel("", "", "", "", "", "")
                .setDividerColor(0xff009fe8)
                .setTextColorOut(0xff666666)
                .setTextColorCenter(0xff009fe8)
                .setDividerType(WheelView.DividerType.WRAP)
                .build();
        timePickerView.setDate(Calendar.getInstance());
        timePickerView.show();
    }

    /**
     * Builds a one-column list popup below the clicked field. Picking an entry writes it to the
     * row's time or type, depending on flag, copies it into the field and closes the popup. A flag
     * other than 1 or 2 only updates the text.
     */
    protected void showPopupWindow(int flag, View v, List<String> data, FeastEntity
            item) {
        CommonAdapter<String> adapter;
        adapter = new CommonAdapter<String>(R.layout.item_single_text_layout, (helper, item1) -> {
            helper.setText(R.id.title, item1);
            helper.itemView.setBackgroundColor(getColors(R.color.color_white_transparent_50));
        });
        XRecyclerView xRecyclerView = initPopupRecyclerView(adapter);
        PopupWindow popupWindow = initPopupWindow(xRecyclerView, v);
        adapter.setNewData(data);
        adapter.setOnItemClickListener((baseQuickAdapter, view, position) -> {
            String feastTime = adapter.getItem(position);
            if (flag == 1) {
                item.setFeastTime(feastTime);
            } else if (flag == 2) {
                item.setFeastType(feastTime);
            }
            ((EditText) v).setText(feastTime);
            popupWindow.dismiss();
        });
    }

    /**
     * The decor view is passed only so the inflated layout gets layout params. With attachToRoot
     * false the list is not added to the window; the popup hosts it instead.
     */
    private XRecyclerView initPopupRecyclerView(CommonAdapter adapter) {

        XRecyclerView recyclerView = (XRecyclerView) getActivity().getLayoutInflater()
                .inflate(R.layout.xrecyclerview_layout, (ViewGroup) getActivity().getWindow().getDecorView(), false)
                .findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .colorResId(R.color.color_divider)
                .size(1)//分割线thickness
                .build());
        recyclerView.setAdapter(adapter);

        return recyclerView;
    }

    /**
     * The popup matches the anchor's width, is 200 dp tall and focusable. It also closes on a
     * touch outside it.
     */
    private PopupWindow initPopupWindow(XRecyclerView xRecyclerView, View view) {
        PopupWindow popupWindow = new PopupWindow(xRecyclerView, view.getWidth(), Utils.dip2px(200), true);
        popupWindow.setBackgroundDrawable(getActivity().getResources().getDrawable(R.drawable.shape_corner_8_white_background));
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.showAsDropDown(view);
        return popupWindow;
    }

    /**
     * Hotel-address field of the row that last opened the map; it is replaced on each location
     * click.
     */
    private EditText mEditTextAddr;

    /**
     * Only a successful result for request 1999 is handled. The returned address text goes into
     * the remembered row field, and that field's text listener then stores it on the row's entity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (RESULT_OK == resultCode && requestCode == 1999) {
            String mapAddr = data.getStringExtra("KEY_ADDRESS");
            PoiInfo resultsBean = data.getParcelableExtra("KEY_INFO");
            String latitudeStr = String.format("%s", resultsBean.location.latitude);
            String longitudeStr = String.format("%s", resultsBean.location.longitude);
            if (mEditTextAddr != null) {
                mEditTextAddr.setText(mapAddr);
            }
        }
    }

    /**
     * Releases the province view model together with the fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        baseProvinceViewModel.onDestroy();
    }

    private void setEndSelection(EditText editText, int position) {
        editText.setSelection(position);
    }

}
