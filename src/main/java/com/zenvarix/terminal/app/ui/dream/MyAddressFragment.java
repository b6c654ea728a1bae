/*
 * Lists the user's delivery addresses of one type and lets the user pick, add, edit or make one
 * default. onAttach turns the intent flags into mAddressType and the tap mode: with keyFrom a tap
 * returns the address as the activity result, otherwise a tap offers to set it as default unless
 * the list is for scanned addresses. Every fetch goes through initData, which runs on each
 * onResume and after default-setting or scan-address results, so coming back from the editor
 * reloads the list.
 */
package com.zenvarix.terminal.app.ui.dream;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.biz.util.DialogUtil;
import com.biz.util.IntentBuilder;
import com.biz.util.RxUtil;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.BaseListLiveFragment;
import com.zenvarix.terminal.app.base.CommonAdapter;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.ui.dream.entity.ShopAddrEntity;
import com.zenvarix.terminal.app.ui.dream.viewmodel.AddressViewModel;

public class MyAddressFragment extends BaseListLiveFragment<AddressViewModel> {

    /**
     * When true a tap hands the address back to the caller instead of offering the default dialog.
     */
    private boolean keyFrom = false; // 选择地址后返回结果
    private boolean isNeedJDAddress = false;    // 是否需要查询京东地址
    private int mAddressType = 1;   // 地址类型：2.京东地址 3.扫码地址
    private boolean isScanAddress = false;  // 是否扫码填写地址

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        initViewModel(AddressViewModel.class);

        keyFrom = getIntent().getBooleanExtra("KEY", false);

        isNeedJDAddress = getIntent().getBooleanExtra("KEY_ADDRESS", false);
        isScanAddress = getIntent().getBooleanExtra("KEY_VALUE", false);   // 是否需要扫码获取地址
        // The scan flag is checked last, so with both flags set the type is 3; with neither it
        // stays 1.
        if (isNeedJDAddress) {
            mAddressType = 2;
        }
        if (isScanAddress) {
            mAddressType = 3;
        }
    }

    @Override
    protected void onToolbarRightClicked() {
        // An empty ShopAddrEntity marks a new address, and the screen's own flags go to the
        // editor.
        IntentBuilder.Builder()
                .putExtra("KEY_INFO", new ShopAddrEntity())
                .putExtra("KEY_ADDRESS", isNeedJDAddress) // 判断是否添加京东地址
                .putExtra("KEY_VALUE", isScanAddress) // 判断是否扫码填写地址
                .startParentActivity(getActivity(), EditorAddressFragment.class);
    }

    @Override
    protected void initView() {
        // Pull-to-refresh is off; reloading relies on onResume and the observers calling initData.
        mSuperRefreshManager.setEnableRefresh(false);
        mSuperRefreshManager.removeAllItemDecoration();
        mSuperRefreshManager.getRecyclerView().setBackgroundColor(getColor(R.color.white));

        setTitle("我的收货地址");
        setToolbarRightText("新增地址");

        mAdapter = new CommonAdapter<ShopAddrEntity>(R.layout.item_my_address, (helper, item) -> {
            // Joins the parts with dashes, skipping the dash after an empty part; e.g. province
            // "A", city "B", empty district and town, street "X" give "A-B-X".
            StringBuffer stringBuffer = new StringBuffer();
            stringBuffer.append(item.provinceName);
            stringBuffer.append(TextUtils.isEmpty(item.provinceName) ? "" : "-");
            stringBuffer.append(item.cityName);
            stringBuffer.append(TextUtils.isEmpty(item.cityName) ? "" : "-");
            stringBuffer.append(item.districtName);
            stringBuffer.append(TextUtils.isEmpty(item.districtName) ? "" : "-");
            // Town is added only when non-empty, while the other parts are appended as they are.
            stringBuffer.append(TextUtils.isEmpty(item.townName) ? "" : item.townName);
            stringBuffer.append(TextUtils.isEmpty(item.townName) ? "" : "-");
            stringBuffer.append(item.deliveryaddress);
            helper
                    .setText(R.id.tv_name, item.deliveryname)
                    .setText(R.id.tv_phone, item.deliverymobile)
                    .setText(R.id.tv_address, stringBuffer.toString())
                    .setGone(R.id.tv_default, item.defaultdetail == 1)
                    .setVisible(R.id.iv_edited, item.isEditor()) // 可编辑的地址才显示编辑按钮
            ;

            // KEY_ADDRESS here comes from the item's addressType being 2, not from this screen's
            // isNeedJDAddress flag.
            bindUi(RxUtil.click(helper.getView(R.id.iv_edited)), o -> IntentBuilder.Builder()
                    .putExtra("KEY_INFO", item)
                    .putExtra("KEY_ADDRESS", item.addressType == 2) // 判断是京东地址
                    .putExtra("KEY_VALUE", isScanAddress)
                    .startParentActivity(getActivity(), EditorAddressFragment.class));

            bindUi(RxUtil.click(helper.itemView), o -> {

                // The chosen address goes back under KEY_ADDRESS and this screen closes.
                if (keyFrom) {
                    Intent intent = new Intent();

                    intent.putExtra("KEY_ADDRESS", item);

                    getActivity().setResult(Activity.RESULT_OK, intent);

                    finish();
                } else {
                    // For scanned addresses a tap does nothing when not picking.
                    if (!isScanAddress) {    // 如果不是扫码获取的地址
                        DialogUtil.createDialogView(getContext(), "是否设置该地址为默认地址?",
                                (dialog, which) -> dialog.dismiss(), R.string.text_cancel,
                                (dialog, which) -> {
                                    setProgressVisible(true);
                                    mViewModel.handleAddr("default", item);
                                    dialog.dismiss();
                                }, R.string.text_confirm_ok);
                    }
                }
            });
        });

        mSuperRefreshManager.setAdapter(mAdapter);

        mViewModel.getAddrList.observe(this, list -> {
            setProgressVisible(false);

            mAdapter.setNewData(list);
        });
        // After setting a default the list is fetched again so the default marker moves.
        mViewModel.getHandleAddr.observe(this, responseJson -> {
            setProgressVisible(false);
            initData();
        });
        mViewModel.getScanAddr.observe(this, responseJson -> {
            setProgressVisible(false);
            initData();
        });
    }

    @Override
    public void onResume() {
        super.onResume();

        initData();
    }

    /**
     * Left empty because loading happens in onResume through initData.
     */
    @Override
    public void lazyLoad() {

    }

    @Override
    public void initData() {
        setProgressVisible(true);

        // The fetch is keyed by the user's smpCode and the mAddressType chosen in onAttach.
        mViewModel.findAddr(UserModel.getInstance().getUserInfo().smpCode, mAddressType);
    }
}
