/*
 * Creates, edits or deletes one delivery address, the ShopAddrEntity passed in the intent as
 * "KEY_INFO". Two intent flags choose how the address is built. "KEY_ADDRESS" picks the area
 * through JDAddressPicker, down to town level and with codes. "KEY_VALUE" fills the detail line
 * and coordinates from a map screen and sends saves and deletes through handleNewAddr. With
 * neither flag, AreaPicker and the province view model supply the area. initHolder builds the four
 * input rows. request copies the typed text back into the entity, validates it and sends "add" or
 * "update". Both result observers post an OrderEvent, show a toast and close the screen.
 */
package com.zenvarix.terminal.app.ui.dream;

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
import android.widget.LinearLayout;

import com.baidu.mapapi.search.core.PoiInfo;
import com.biz.util.GsonUtil;
import com.biz.util.IntentBuilder;
import com.biz.util.LogUtil;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.biz.util.Utils;
import com.biz.widget.picker.AddressPicker;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.model.entity.AreaBean;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;
import com.zenvarix.terminal.app.ui.base.BaseProvinceViewModel;
import com.zenvarix.terminal.app.ui.dream.entity.ShopAddrEntity;
import com.zenvarix.terminal.app.ui.dream.event.OrderEvent;
import com.zenvarix.terminal.app.ui.dream.jdaddress.AreaEntity;
import com.zenvarix.terminal.app.ui.dream.jdaddress.JDAddressPicker;
import com.zenvarix.terminal.app.ui.dream.viewmodel.AddressViewModel;
import com.zenvarix.terminal.app.ui.group.viewholder.ContainerViewHolder;
import com.zenvarix.terminal.app.ui.mine.address.AddNewAddressViewModel;
import com.zenvarix.terminal.app.ui.terminal.map.SelectAddressMapFragment;
import com.zenvarix.terminal.app.ui.terminal.viewholder.CornerInputViewHolder;
import com.zenvarix.terminal.app.ui.widget.AreaPicker;
import com.zenvarix.terminal.app.util.VerifyChar;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * mShopAddr is the single record that the form edits. The pickers write the area names and ids
 * into it directly, and request writes the typed fields into it just before saving.
 */
public class EditorAddressFragment extends BaseLiveDataFragment<AddressViewModel> {
    private AreaPicker picker;
    private BaseProvinceViewModel baseProvinceViewModel;
    private LinearLayout mLayout, mContent;
    private CornerInputViewHolder nameHolder;
    private CornerInputViewHolder phoneHolder;
    private JDAddressPicker mJDAddressPicker;
    private CornerInputViewHolder addressHolder;
    private CornerInputViewHolder detailHolder;
    private ShopAddrEntity mShopAddr;
    private Button btnBottom;
    private boolean isNeedJDAddress = false;//是否使用京东地址
    private boolean isScanAddress = false;//是否使用百度扫描地址

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The province view model is created by hand with this fragment and is released in
        // onDestroy.
        baseProvinceViewModel = new AddNewAddressViewModel(this);
        initViewModel(AddressViewModel.class);
        mShopAddr = getIntent().getParcelableExtra("KEY_INFO");
        isNeedJDAddress = getIntent().getBooleanExtra("KEY_ADDRESS", false);
        isScanAddress = getIntent().getBooleanExtra("KEY_VALUE", false);
        // Both flags are checked in turn, so when both are set, addressType ends as 3 because the
        // second check runs last.
        if (isNeedJDAddress) {
            mShopAddr.addressType = 2;
        }
        if (isScanAddress) {
            mShopAddr.addressType = 3;
        }
        mJDAddressPicker = new JDAddressPicker(getContext());
    }

    /**
     * Only shown in edit mode. The scan flag decides which view-model call receives "del".
     */
    @Override
    protected void onToolbarRightClicked() {
        setProgressVisible(true);
        if (isScanAddress) {
            mViewModel.handleNewAddr("del", mShopAddr);
        } else {
            mViewModel.handleAddr("del", mShopAddr);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_editor_address, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // An empty deliveryaddress is taken to mean a new address, so only an existing address
        // gets the edit title and the delete action in the toolbar.
        if (TextUtils.isEmpty(mShopAddr.deliveryaddress)) {
            setTitle("新增收货地址");
        } else {
            setTitle("编辑收货地址");
            setToolbarRightText("删除");
        }
        mLayout = findViewById(R.id.linearLayout);
        btnBottom = findViewById(R.id.btn_bottom);
        initHolder();

        // This observer and the one on getScanAddr react the same way, so save and delete finish
        // alike on either path. The OrderEvent is posted before the screen closes so that
        // listeners can reload.
        mViewModel.getHandleAddr.observe(this, responseJson -> {
            EventBus.getDefault().post(new OrderEvent());
            setProgressVisible(false);
            ToastUtils.showLong(getContext(), "操作成功");
            finish();
        });
        mViewModel.getScanAddr.observe(this, responseJson -> {
            EventBus.getDefault().post(new OrderEvent());
            setProgressVisible(false);
            ToastUtils.showLong(getContext(), "操作成功");
            finish();
        });
        bindUi(RxUtil.click(btnBottom), o -> request());
    }

    private void request() {
        // Only name, mobile and detail are read from the inputs here. The area names and ids were
        // already written into mShopAddr by the pickers, and the coordinates by onActivityResult.
        mShopAddr.deliveryname = nameHolder.getInputText();
        mShopAddr.deliverymobile = phoneHolder.getInputText();
        mShopAddr.deliveryaddress = detailHolder.getInputText();
        mShopAddr.addrType = "3";
        VerifyChar verifyChar = VerifyChar.getInstance(getActivity());
        // The checks run in order: name required, valid phone number, province required (which is
        // only set through a picker), and detail address required.
        verifyChar
                .with(mShopAddr.deliveryname)
                .required(R.string.text_hint_address_username)
                .with(mShopAddr.deliverymobile)
                .phoneNumberValid(R.string.text_hint_address_phone)
                .with(mShopAddr.provinceName)
                .required(R.string.text_hint_address_delivery)
                .with(mShopAddr.deliveryaddress)
                .required("请输入详细地址");
        if (!verifyChar.isValid()) return;
        LogUtil.print(GsonUtil.toJson(mShopAddr));
        setProgressVisible(true);
        if (isScanAddress) {
            // An empty id means a new record. It gets the user's smpCode and is sent as "add". An
            // existing record keeps its smpCode and is sent as "update".
            if (TextUtils.isEmpty(mShopAddr.id)) {
                mShopAddr.smpCode = UserModel.getInstance().getUserInfo().smpCode;
                mViewModel.handleNewAddr("add", mShopAddr);
            } else {
                mViewModel.handleNewAddr("update", mShopAddr);
            }
        } else {
            if (TextUtils.isEmpty(mShopAddr.id)) {
                mShopAddr.smpCode = UserModel.getInstance().getUserInfo().smpCode;
                mViewModel.handleAddr("add", mShopAddr);
            } else {
                mViewModel.handleAddr("update", mShopAddr);
            }
        }
    }

    private void initHolder() {
        // In the JD path, the picker is seeded with the saved codes. Otherwise, the province view
        // model gets the saved names, with null turned into "".
        StringBuffer sb = new StringBuffer();
        if (isNeedJDAddress) {
            editJDAddress();
        } else {
            baseProvinceViewModel.setProvince(mShopAddr.provinceName == null ? "" : mShopAddr.provinceName);
            baseProvinceViewModel.setCity(mShopAddr.cityName == null ? "" : mShopAddr.cityName);
            baseProvinceViewModel.setDistrict(mShopAddr.districtName == null ? "" : mShopAddr.districtName);
        }
        // The area text joins the names with no separator, and null parts become empty. For
        // example, province "A", city "B", district "C" and a null town give "ABC".
        sb.append(mShopAddr.provinceName == null ? "" : mShopAddr.provinceName);
        sb.append(mShopAddr.cityName == null ? "" : mShopAddr.cityName);
        sb.append(mShopAddr.districtName == null ? "" : mShopAddr.districtName);
        sb.append(mShopAddr.townName == null ? "" : mShopAddr.townName);

        mContent = ContainerViewHolder
                .createView(mLayout)
                .setMarginsWithDP(12, 12, 12, 0)
                .getLinearLayout();
        mContent.setPadding(Utils.dip2px(10), 0, Utils.dip2px(10), Utils.dip2px(15));
        mContent.setBackgroundResource(R.drawable.shape_corner_8_white_background);
        nameHolder = CornerInputViewHolder
                .createView(mContent)
                .setHint(R.string.text_hint_address_username)
                .setTitle(R.string.text_receiver)
                .setText(mShopAddr.deliveryname)
                .setMarginsWithDP(0, 15, 0, 0);
        // The phone row uses the phone keypad and accepts at most 11 characters.
        phoneHolder = CornerInputViewHolder
                .createView(mContent)
                .setHint(R.string.text_hint_address_phone)
                .setTitle(R.string.text_address_phone)
                .setText(mShopAddr.deliverymobile)
                .setInputType(InputType.TYPE_CLASS_PHONE)
                .setMaxLength(11)
                .setMarginsWithDP(0, 15, 0, 0);
        // The area row cannot be typed into. Tapping it opens JDAddressPicker in the JD path.
        // Otherwise it shows the progress view, loads the area list through the province view
        // model and then opens the sheet.
        addressHolder = CornerInputViewHolder
                .createView(mContent)
                .setHint(R.string.text_hint_address_delivery)
                .setTitle(R.string.text_address_delivery)
                .setText(sb.toString())
                .setEditAble(false)
                .setEditDrawables(null, null, getResources().getDrawable(R.drawable.ic_down), null)
                .setEditClick(cornerInputViewHolder -> {
                    if (isNeedJDAddress) {
                        jdAddressPicker();
                        return;
                    }
                    setProgressVisible(true);
                    baseProvinceViewModel.address(list -> {
                        setProgressVisible(false);
                        createSheet(list);
                    });
                })
                .setMarginsWithDP(0, 15, 0, 0);
        // In scan mode the detail row cannot be typed into. Tapping it opens
        // SelectAddressMapFragment with request code 1999, and the result is handled in
        // onActivityResult.
        detailHolder = CornerInputViewHolder
                .createView(mContent)
                .setHint(R.string.text_hint_address_detail)
                .setTitle(R.string.text_address_detail)
                .setText(mShopAddr.deliveryaddress)
                .setEditAble(!isScanAddress)
                .setEditClick(cornerInputViewHolder -> {
                    if (isScanAddress) {
                        IntentBuilder
                                .Builder()
                                .startParentActivity(getActivity(), SelectAddressMapFragment.class, 1999);
                    }
                })
                .setMarginsWithDP(0, 15, 0, 0);
    }

    /**
     * The sheet opens on the province, city and district currently held by the province view
     * model. Its two callbacks fill in the names and the codes separately.
     */
    protected void createSheet(List<AreaBean> list) {
        picker = new AreaPicker(getActivity(), list);
        picker.setSelectedItem(
                baseProvinceViewModel.getProvince(),
                baseProvinceViewModel.getCity(),
                baseProvinceViewModel.getDistrict());
        picker.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
            @Override
            public void onAddressPicked(String province, String city, String county) {
                // Updates the visible area text and the three names. The town is left as it was.
                addressHolder.setText(province + city + county);
                mShopAddr.provinceName = province;
                mShopAddr.cityName = city;
                mShopAddr.districtName = county;
            }

            @Override
            public void onPicked(int p, int c, int d) {
                // Hands the picked indexes to the province view model, then copies its resulting
                // province, city and district codes into the entity's ids.
                baseProvinceViewModel.setSelectedAddress(p, c, d);
                mShopAddr.provinceId = baseProvinceViewModel.getProvinceCode();
                mShopAddr.cityId = baseProvinceViewModel.getCityCode();
                mShopAddr.districtId = baseProvinceViewModel.getDistrictCode();
            }
        });
        picker.show();
    }

    /**
     * Each level is seeded only when its name is non-empty. The matching id must then hold a
     * decimal integer, because Integer.parseInt throws on anything else.
     */
    private void editJDAddress() {
        if (!TextUtils.isEmpty(mShopAddr.provinceName)) {
            AreaEntity areaEntity = new AreaEntity();
            areaEntity.setAreaCode(Integer.parseInt(mShopAddr.provinceId));
            areaEntity.setAreaName(mShopAddr.provinceName);
            mJDAddressPicker.setProvinceData(areaEntity);
        }
        if (!TextUtils.isEmpty(mShopAddr.cityName)) {
            AreaEntity areaEntity = new AreaEntity();
            areaEntity.setAreaCode(Integer.parseInt(mShopAddr.cityId));
            areaEntity.setAreaName(mShopAddr.cityName);
            mJDAddressPicker.setCityData(areaEntity);
        }
        if (!TextUtils.isEmpty(mShopAddr.districtName)) {
            AreaEntity areaEntity = new AreaEntity();
            areaEntity.setAreaCode(Integer.parseInt(mShopAddr.districtId));
            areaEntity.setAreaName(mShopAddr.districtName);
            mJDAddressPicker.setDistrictData(areaEntity);
        }
        if (!TextUtils.isEmpty(mShopAddr.townName)) {
            AreaEntity areaEntity = new AreaEntity();
            areaEntity.setAreaCode(Integer.parseInt(mShopAddr.townId));
            areaEntity.setAreaName(mShopAddr.townName);
            mJDAddressPicker.setAreaData(areaEntity);
        }
    }

    private void jdAddressPicker() {
        // The fragment and view model are handed to the picker again each time it opens, and the
        // listener is replaced on each open.
        mJDAddressPicker.setFragment(this)
                .setViewModel(mViewModel);
        mJDAddressPicker.setPickListener(new JDAddressPicker.OnJDAddressPickerListener() {
            @Override
            public void onAddressPick(AreaEntity province, AreaEntity city, AreaEntity county, AreaEntity area) {
                // The town level may be null. In that case the display text omits it, and townName
                // and townId are stored as empty strings.
                addressHolder.setText(
                        province.getAreaName() +
                                city.getAreaName() +
                                county.getAreaName() +
                                (area == null ? "" : area.getAreaName()));

                mShopAddr.provinceName = province.getAreaName();
                // Integer codes are stored as strings by appending "", so 110000 becomes "110000",
                // and editJDAddress parses these back on the next edit.
                mShopAddr.provinceId = province.getAreaCode() + "";
                mShopAddr.cityName = city.getAreaName();
                mShopAddr.cityId = city.getAreaCode() + "";
                mShopAddr.districtName = county.getAreaName();
                mShopAddr.districtId = county.getAreaCode() + "";
                mShopAddr.townName = (area == null ? "" : area.getAreaName());
                mShopAddr.townId = area == null ? "" : area.getAreaCode() + "";
            }
        });
        mJDAddressPicker.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 1999, started from the detail row in scan mode, is
        // handled.
        if (resultCode == Activity.RESULT_OK && requestCode == 1999) {
            String address = data.getStringExtra("KEY_ADDRESS");
            PoiInfo resultsBean = data.getParcelableExtra("KEY_INFO");
            // Formatting with %s gives the double's default string form, so 31.25 becomes "31.25".
            // The coordinates are kept on the entity and sent with the next save.
            String oLatitude = String.format("%s", resultsBean.location.latitude);
            String oLongitude = String.format("%s", resultsBean.location.longitude);
            detailHolder.setText(address);
            mShopAddr.latitude = oLatitude;
            mShopAddr.longitude = oLongitude;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the province view model created by hand in onAttach.
        baseProvinceViewModel.onDestroy();
    }
}
