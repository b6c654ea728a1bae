/*
 * Binds each AddressInfo to a list row and wires that row's actions. A row shows the name, the
 * phone and a joined address line, plus delete, edit and default controls. Delete and default
 * changes go through AddressManagerViewModel and then replace the adapter's whole data with the
 * list the server returns. Edit opens AddNewAddressFragment with the item.
 */
package com.zenvarix.terminal.app.ui.mine.address;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.CheckBox;
import android.widget.TextView;

import com.biz.base.BaseViewHolder;
import com.biz.util.DialogUtil;
import com.biz.util.IntentBuilder;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.model.entity.AddressInfo;

class AddressAdapter extends BaseQuickAdapter<AddressInfo, BaseViewHolder> {
    private AddressManagerViewModel viewModel;
    private Activity activity;
    public AddressAdapter(AddressManagerViewModel viewModel, Activity activity) {
        super(R.layout.item_address_layout);
        this.viewModel = viewModel;
        this.activity = activity;
    }

    @Override
    protected void convert(BaseViewHolder helper, AddressInfo item) {
        helper.setText(R.id.tv_name, item.deliveryName);
        helper.setText(R.id.tv_phone, item.deliveryMobile);
        // Null or empty parts become "" so that no "null" text appears. The four parts always join
        // with single spaces; for example "P", null, "D", "X" gives "P  D X".
        String prov = TextUtils.isEmpty(item.province) ? "" : item.province;
        String city = TextUtils.isEmpty(item.city) ? "" : item.city;
        String dist = TextUtils.isEmpty(item.district) ? "" : item.district;
        String address = TextUtils.isEmpty(item.deliveryAddress) ? "" : item.deliveryAddress;
        helper.setText(R.id.tv_address, prov + " " + city+ " "+dist + " " + address);
        TextView btnDelete = helper.findViewById(R.id.tv_delete);
        // Listeners are set on every bind, which replaces any listener left on a recycled row.
        btnDelete.setOnClickListener(v -> {
            showDeleteDialog(helper, item);
        });
        TextView btnEdit = helper.findViewById(R.id.tv_edit);
        btnEdit.setOnClickListener(v -> {
            // The item travels under "KEY_ADDRESS", the key AddNewAddressFragment reads to enter
            // edit mode.
            IntentBuilder.Builder()
                    .putExtra("KEY_ADDRESS",item)
                    .startParentActivity(activity,AddNewAddressFragment.class);
        });
        CheckBox checkBox = helper.getView(R.id.cb_default);
        // Only a defaultDetail equal to 1 marks the default address; any other value shows the
        // other label, unchecked.
        if (item.defaultDetail == 1){
            checkBox.setText("默认地址")  ;
            checkBox.setChecked(true);
        }else {
            checkBox.setText("设为默认")  ;
            checkBox.setChecked(false);
        }

        checkBox.setOnClickListener(v -> {
            // After the default changes, the full list is reloaded so that the previous default
            // row also updates.
            viewModel.changeDefaultAddress(item.id,()->{
                viewModel.initAddress(list ->{
                    setNewData(list.detailedAddressVos);
                });
            });

        });
    }

    private void showDeleteDialog(BaseViewHolder helper, AddressInfo item) {
        DialogUtil.createDialogView(helper.itemView.getContext(),
                R.string.title_confirm_delete_address,
                (dialog, which) -> dialog.dismiss(),
                R.string.btn_cancel,
                (dialog, which) -> {
                    dialog.dismiss();
                    deleteAddress(item);
                },
                R.string.btn_confirm);
    }
    private void deleteAddress(AddressInfo addressInfo) {
        // The address list in the delete response replaces the adapter data directly, with no
        // separate reload.
        viewModel.deleteAddress(addressInfo.id,this::setNewData);
    }
}
