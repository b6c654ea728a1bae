/*
 * Lists the user's integral balances per protocol, searchable by dealer name, and lets the user
 * apply to redeem part of a balance. Tapping a row opens an input dialog. The amount entered is
 * checked against the row's minimum unit before CashViewModel.saveCashApplication is called, and
 * the list refreshes after success. The toolbar's right button opens a bottom sheet whose three
 * entries open SignRecordFragment, passing the tapped position as the record type. Loading goes
 * through search(), which replaces the rows on page 1 and appends them after it.
 */
package com.zenvarix.terminal.app.ui.mine.res;

import android.content.Context;
import android.support.design.widget.BottomSheetDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.biz.util.DialogUtil;
import com.biz.util.IntentBuilder;
import com.biz.util.Lists;
import com.biz.util.Maps;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.biz.util.Utils;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.BaseLazySearchListFragment;
import com.zenvarix.terminal.app.base.CommonAdapter;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.model.entity.IntegralEntity;
import com.zenvarix.terminal.app.ui.bottomsheet.BottomSheetBuilder;

import java.util.Map;

public class ResCashFragment extends BaseLazySearchListFragment {

    CashViewModel mViewModel;
    CommonAdapter mBottomAdapter;
    BottomSheetDialog mSheetDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(mViewModel = new CashViewModel(getBaseActivity()));
    }

    @Override
    public void lazyLoad() {

    }

    @Override
    protected void onToolbarRightClicked() {
        // A new sheet and adapter are built on every click. mSheetDialog is assigned before any
        // row can be tapped, so the click lambda dismisses the sheet that is currently shown.
        mSheetDialog = BottomSheetBuilder.createBottomSheet(getActivity(), mBottomAdapter = new CommonAdapter(R.layout.item_single_text_layout, (helper, item) -> {
            helper.setText(R.id.title, (String) item);
            RxUtil.click(helper.itemView).subscribe(mO -> {
                mSheetDialog.dismiss();
                // The layout position doubles as the record type: 0 for sign-off, 1 for redemption
                // records and 2 for rejected applications. This matches the order of the list set
                // below and the mapping in SignRecordFragment.setTitle.
                IntentBuilder.Builder().putExtra(SignRecordFragment.KEY_TYPE, helper.getLayoutPosition()).startParentActivity(getActivity(), SignRecordFragment.class);
            });
        }));
        mBottomAdapter.setNewData(Lists.newArrayList(getString(R.string.text_sign), getString(R.string.text_cash_record), getString(R.string.text_apply_reject)));
    }

    @Override
    public void initView() {
        setTitle("资源兑付");
        mSearchEd.setHint("输入经销商查询");
        setToolbarRightText(R.string.text_more);

        mSuperRefreshManager.setAdapter(mAdapter = new CommonAdapter<IntegralEntity>(R.layout.item_line3, (helper, item) -> {
            helper.setText(R.id.text_line_1_left, "协议编码：")
                    .setText(R.id.text_line_2_left, "协议名称：")
                    .setText(R.id.text_line_3_left, "经销商：")

                    .setText(R.id.text_line_1_right, item.protocolId)
                    .setText(R.id.text_line_2_right, item.protocolName)
                    .setText(R.id.text_line_3_right, item.dealerName)

                    .setText(R.id.text_right2, String.valueOf(item.integralTotal))
                    .setText(R.id.text_right, "积分");
            ((TextView) helper.getView(R.id.text_right)).setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);

            RxUtil.click(helper.itemView).subscribe(obj -> showDialog(item));
        }));
        mSuperRefreshManager.addDefaultItemDecoration();
    }

    private void showDialog(IntegralEntity item) {
        View dialogView = getLayoutInflater().inflate(R.layout.item_edit_layout, null);
        EditText mEditNickname;
        mEditNickname = dialogView.findViewById(R.id.edit);
        mEditNickname.addTextChangedListener(new DecimalInputTextWatcher(mEditNickname, 6, 2));
        mEditNickname.setHint("最小兑付单位：" + item.terminaleMinUnit);
        DialogUtil.createDialogView(getContext(), "请输入兑付积分数量", dialogView, (dialog, which) -> {
            dialog.dismiss();
        }, R.string.btn_cancel, mDialog -> {
            // Empty input returns without dismissing, which leaves the dialog open for another
            // try.
            if (mEditNickname != null && TextUtils.isEmpty(mEditNickname.getText().toString())) {
                return;
            } else if (Utils.getDouble(item.terminaleMinUnit) > Utils.getDouble(mEditNickname.getText().toString())) {
                ToastUtils.showLong(getContext(), "必须大于最小兑付单位");
                return;
            }

            Map<String, Object> map = Maps.newHashMap();
            map.put("protocolId", item.protocolId);
            map.put("terminalId", UserModel.getInstance().getUserInfo().smpCode);
            map.put("redemptionIntegral", mEditNickname.getText().toString());

            // The dialog is dismissed right after the request is sent. The success callback hides
            // the progress indicator and calls autoRefresh so the new balance shows.
            setProgressVisible(true);
            mViewModel.saveCashApplication(map, mBoolean -> {
                setProgressVisible(false);
                ToastUtils.showLong(getContext(), "兑付成功");
                mSuperRefreshManager.getRefreshLayout().autoRefresh();
            });
            mDialog.dismiss();
        }, R.string.text_confirm);
    }

    @Override
    public void initSearchMap() {
        searchMap.put("dealerName", searchKey);
    }

    @Override
    public void search() {
        super.search();

        mViewModel.findIntegralList(getQueryConditionMap(), list -> {
            mSuperRefreshManager.finishRefresh();
            // currentPage 1 means a fresh search or refresh, so the rows are replaced; later pages
            // are appended.
            if (currentPage == 1) {
                mAdapter.setNewData(list);
            } else {
                mAdapter.addData(list);
            }
        });
    }

    @Override
    public void error(String message) {
        // Failed loads must still stop the pull-to-refresh indicator, because findIntegralList
        // skips its callback on error.
        super.error(message);
        mSuperRefreshManager.finishRefresh();
    }
}
