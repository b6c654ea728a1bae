/*
 * Form screen that both creates a new delivery address and edits an existing one. It picks the
 * mode from an AddressInfo parcelable stored under "KEY_ADDRESS" in the host activity's intent.
 * Each text field streams its text into AddNewAddressViewModel, which owns the form state and
 * sends the request on confirm. Tapping the area field loads the province list through a second
 * view model instance, then opens an AddressPicker whose index choices go back into the main view
 * model. A successful add or edit request closes the screen.
 */
package com.zenvarix.terminal.app.ui.mine.address;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.biz.base.BaseFragment;
import com.biz.util.RxUtil;
import com.biz.widget.picker.AddressPicker;
import com.biz.widget.picker.Province;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.model.entity.AddressInfo;
import com.zenvarix.terminal.app.ui.base.BaseProvinceViewModel;

import java.util.List;

public class AddNewAddressFragment extends BaseFragment {
    private EditText editName;
    private EditText editTel;
    private EditText editArea;
    private EditText editAddressDetail;
    private TextView btnConfirm;

    private AddNewAddressViewModel mViewModel;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mViewModel = new AddNewAddressViewModel(this);
        initViewModel(mViewModel);
        // This second, separate instance only serves the province list. It is not passed to
        // initViewModel, so onDestroy releases it explicitly.
        baseProvinceViewModel = new AddNewAddressViewModel(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_or_edit_address_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.text_address_add);

        // initView must run before the prefill below, because it assigns the EditText fields that
        // the prefill writes to.
        initView();

        AddressInfo addressInfo = getActivity().getIntent().getParcelableExtra("KEY_ADDRESS");
        // A present address means edit mode: the title changes and the fields are filled, with the
        // area shown as "province city district" joined by single spaces.
        if (addressInfo != null) {
            mToolbar.setTitle(getString(R.string.text_edit_address));
            editName.setText(addressInfo.deliveryName);
            editTel.setText(addressInfo.deliveryMobile);
            editArea.setText(addressInfo.province + " " + addressInfo.city + " " + addressInfo.district);
            editAddressDetail.setText(addressInfo.deliveryAddress);
        }

        setListener(addressInfo);
    }

    private void initView() {
        editName = findViewById(R.id.edit_name);
        editTel = findViewById(R.id.edit_tel);
        editArea = findViewById(R.id.edit_area);
        editAddressDetail = findViewById(R.id.edit_address_detail);
        btnConfirm = findViewById(R.id.btn_confirm);
        bindUi(RxUtil.textChanges(editName), mViewModel.setName());
        bindUi(RxUtil.textChanges(editTel), mViewModel.setPhone());
        bindUi(RxUtil.textChanges(editArea), mViewModel.setAddress());
        bindUi(RxUtil.textChanges(editAddressDetail), mViewModel.setDetailAddress());

    }

    private void setListener(AddressInfo addressInfo) {
        bindUi(RxUtil.click(editArea), o -> {
            setProgressVisible(true);
            // Progress stays visible until the province list arrives, and then the picker opens
            // with that list.
            baseProvinceViewModel.province(list -> {
                setProgressVisible(false);
                createSheet(this, list);
            });
        });
        bindUi(RxUtil.click(btnConfirm), o -> {
            setProgressVisible(true);
            // addressInfo is captured once when the view is created, so the branch this screen
            // takes never changes.
            if (addressInfo != null) {//修改
                mViewModel.editAddress(addressInfo, r -> {
                    setProgressVisible(false);
                    finish();
                });
            } else {//新增
                mViewModel.addAddress(r -> {
                    setProgressVisible(false);
                    finish();
                });
            }

        });
    }

    protected AddressPicker picker;

    protected void createSheet(Fragment fragment, List<Province> list) {
        Activity activity = fragment.getActivity();
        picker = new AddressPicker(activity, list);
        // The picker starts on whatever province, city and district mViewModel currently reports.
        picker.setSelectedItem(mViewModel.getProvince(), mViewModel.getCity(), mViewModel.getDistrict());
        picker.setOnAddressPickListener(new AddressPicker.OnAddressPickListener() {
            @Override
            public void onAddressPicked(String province, String city, String county) {
                // Only the display text is set here, as "province city county"; the chosen indices
                // are handed to mViewModel in onPicked.
                editArea.setText(province + " " + city + " " + county);
            }

            @Override
            public void onPicked(int provinceIndex, int cityIndex, int districtIndex) {
                mViewModel.setSelectedProvince(provinceIndex, cityIndex, districtIndex);
            }

        });
        picker.show();
    }

    protected BaseProvinceViewModel baseProvinceViewModel;

    @Override
    public void onDestroy() {
        super.onDestroy();
        baseProvinceViewModel.onDestroy();
    }
}
