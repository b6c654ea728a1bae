/*
 * Shows one product agreement fetched by protocol id and lets the user refuse or agree, mirroring
 * ProtocolDetailBaseFg but inflating fragment_protocol_layout7. onAttach builds the view model and
 * reads the ProtocolActivityMsg and int tag that onViewCreated later depends on. Refusal posts the
 * "REBACK" option for the protocol id. Agreement instead calls comfirmProtoclAgin, which takes no
 * protocol id, and always shows one fixed success message whatever the tag. Both buttons finish
 * the host from a dialog on success and toast the server message on failure.
 */
package com.biz.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.http.R;
import com.biz.util.DialogUtil;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;

public class ProtocolDetailBaseFg2 extends BaseFragment{

	private TextView textView9, tvRefused, tvAgree;
	private int status = -1;
	private ProtocolViewModel2 mViewModel;
	private ProtocolActivityMsg mProtocol;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		initViewModel(mViewModel = new ProtocolViewModel2(this));
		mProtocol = getIntent().getParcelableExtra("KEY");
		status = getIntent().getIntExtra("KEY_TAG", -1);
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_protocol_layout7, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		setTitle("产品协议");
		textView9 = findViewById(R.id.textView9);
		tvRefused = findViewById(R.id.tv_refused);
		tvAgree = findViewById(R.id.tv_agree);

		setProgressVisible(true);

		// Tag 7777 removes the back icon and the refuse button and shows agree.
		if (status == 7777){
			mToolbar.setNavigationIcon(null);
			tvRefused.setVisibility(View.GONE);
			tvAgree.setVisibility(View.VISIBLE);
		}


		//获取协议详情
		mViewModel.findApplyRecordInfo(mProtocol.getProtocolId(),protocolEntity -> {
			setProgressVisible(false);
			setTitle(TextUtils.isEmpty(protocolEntity.protocolName)?"产品协议":protocolEntity.protocolName);
			textView9.setText(Html.fromHtml(protocolEntity.textArea));
		});

		//拒绝
		bindData(RxUtil.click(tvRefused), o -> {
			setProgressVisible(true);
			mViewModel.getOptApplyInfos(mProtocol.getProtocolId(),"REBACK",r ->{
				setProgressVisible(false);
				if (r.isOk()){
					DialogUtil.createDialogView(getActivity(),"您已拒绝签署产品协议", (dialog, which) -> finish(), R.string.btn_confirm);
				}else {
					ToastUtils.showLong(getActivity().getApplicationContext(),r.msg);
				}
			});
		});

		//同意
		bindData(RxUtil.click(tvAgree), o -> {
			setProgressVisible(true);
			// Unlike the refuse path, this request carries no id, so which agreement it confirms
			// is decided by the request itself.
			mViewModel.comfirmProtoclAgin(r ->{
				setProgressVisible(false);
				if (r.isOk()){
					DialogUtil.createDialogView(getActivity(),"您已同意签署产品协议", (dialog, which) -> finish(), R.string.btn_confirm);
				}else {
					ToastUtils.showLong(getActivity().getApplicationContext(),r.msg);
				}
			});
		});
	}
}
