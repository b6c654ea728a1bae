/*
 * Shows one redemption application passed in under "KEY_INFO" and lets the user confirm receipt
 * with photos. On confirmation the attached photos are uploaded through
 * CashViewModel.batchFileUpload. The returned file list is then sent with the requisition number
 * to updateHandleStatus. On success a ResSignEvent is posted so the record list reloads, and this
 * screen closes.
 */
package com.zenvarix.terminal.app.ui.mine.res;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.biz.util.DialogUtil;
import com.biz.util.Lists;
import com.biz.util.LogUtil;
import com.biz.util.ToastUtils;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.BaseConfigFragment;
import com.zenvarix.terminal.app.model.entity.RedemptionAppEntity;
import com.zenvarix.terminal.app.model.event.ResSignEvent;
import com.zenvarix.terminal.app.ui.holder.AddPhotoViewHolder;
import com.zenvarix.terminal.app.ui.holder.ButtonViewHolder;
import com.zenvarix.terminal.app.ui.holder.TextViewHolder;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ResSignFragment extends BaseConfigFragment {

    CashViewModel mViewModel;
    AddPhotoViewHolder mAddPhotoViewHolder;

    RedemptionAppEntity mEntity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(mViewModel = new CashViewModel(getBaseActivity()));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The key matches SignRecordFragment.KEY_INFO, which is where the entity is put when a
        // sign-off row is tapped.
        mEntity = getIntent().getParcelableExtra("KEY_INFO");
        setTitle("确认资源签收");
        initData(mEntity);
    }

    private void initData(RedemptionAppEntity mEntity) {
        // Without an entity, no rows, photo view or submit button are created.
        if (mEntity != null) {
            TextViewHolder.createView(mLinearLayout, "申请单号", mEntity.requisitionNumber);
            TextViewHolder.createView(mLinearLayout, "协议编码", mEntity.protocolId);
            TextViewHolder.createView(mLinearLayout, "协议名称", mEntity.protocolName);
            // A null integral shows as blank; otherwise a value of 500 becomes "500积分".
            TextViewHolder.createView(mLinearLayout, "积分值", mEntity.redemptionIntegral == null ? "" : (mEntity.redemptionIntegral + "积分"));
            TextViewHolder.createView(mLinearLayout, "状态", mEntity.getHandleStatusStr());
            mAddPhotoViewHolder = AddPhotoViewHolder.createPhotoView(getBaseActivity(), mLinearLayout, true, true, Lists.newArrayList(), 9);
            ButtonViewHolder.createView(mLlContent, R.string.text_submit, v -> {
                // The photo list is read when the button is tapped, before the confirm dialog
                // opens.
                List<String> data = mAddPhotoViewHolder.getData();
                DialogUtil.createDialogView(getActivity(), "确认签收兑付资源？", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }, R.string.btn_cancel, (dialog, which) -> {
                    setProgressVisible(true);
                    // The upload runs first because updateHandleStatus needs the paths it returns.
                    // With no photos the list is empty, and the status update still runs.
                    mViewModel.batchFileUpload(data, list -> {
                        LogUtil.print(list);
                        mViewModel.updateHandleStatus(mEntity.requisitionNumber, list, mBoolean -> {
                            ToastUtils.showLong(getContext(), "签收成功");
                            setProgressVisible(false);
                            EventBus.getDefault().post(new ResSignEvent());
                            finish();
                        });
                    });
                }, R.string.btn_confirm);
            }).setMarginsWithDP(20, 0, 20, 15);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the photo holder, which owns the photo list read on submit.
        mAddPhotoViewHolder.onActivityResult(requestCode, resultCode, data);
    }
}
