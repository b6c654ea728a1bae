/*
 * Shows one product agreement fetched by protocol id and lets the user refuse or agree, reporting
 * the server reply in a dialog or toast. onAttach creates the ProtocolViewModel2 and reads the
 * ProtocolActivityMsg and an int tag from the host intent. onViewCreated then uses both, so it
 * depends on onAttach having run first. It binds the views, shows progress, requests the agreement
 * details and wires both buttons to the same option request with different flags. A tag of 7777
 * hides the back icon and the refuse button and shortens the agree success message.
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

public class ProtocolDetailBaseFg extends BaseFragment{

	private TextView textView9, tvRefused, tvAgree;
	/**
	 * Starts at -1, the same fallback getIntExtra uses when "KEY_TAG" is absent; 7777 is the only
	 * value the code tests.
	 */
	private int status = -1;
	private ProtocolViewModel2 mViewModel;
	private ProtocolActivityMsg mProtocol;

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		initViewModel(mViewModel = new ProtocolViewModel2(this));
		// Read once here and dereferenced in onViewCreated and both click handlers, so the intent
		// must carry a "KEY" parcelable.
		mProtocol = getIntent().getParcelableExtra("KEY");
		status = getIntent().getIntExtra("KEY_TAG", -1);
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_protocol_layout2, container, false);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		setTitle("产品协议");
		textView9 = findViewById(R.id.textView9);
		tvRefused = findViewById(R.id.tv_refused);
		tvAgree = findViewById(R.id.tv_agree);

		// Only the detail callback hides this; on a failed fetch the view model calls sendError
		// instead of the callback.
		setProgressVisible(true);

		if (status == 7777){
			mToolbar.setNavigationIcon(null);
			tvRefused.setVisibility(View.GONE);
			tvAgree.setVisibility(View.VISIBLE);
		}


		//获取协议详情
		mViewModel.findApplyRecordInfo(mProtocol.getProtocolId(),protocolEntity -> {
			setProgressVisible(false);
			setTitle(TextUtils.isEmpty(protocolEntity.protocolName)?"产品协议":protocolEntity.protocolName);
			// textArea holds HTML markup, rendered into styled text by Html.fromHtml rather than
			// shown raw.
			textView9.setText(Html.fromHtml(protocolEntity.textArea));
		});

		//拒绝
		bindData(RxUtil.click(tvRefused), o -> {
			setProgressVisible(true);
			// Refusal sends the option flag "REBACK" to the same request the agree button uses
			// with "RESURED".
			mViewModel.getOptApplyInfos(mProtocol.getProtocolId(),"REBACK",r ->{
				setProgressVisible(false);
				// On success the dialog's confirm button finishes the host; on failure the server
				// message is toasted and the screen stays open.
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
			mViewModel.getOptApplyInfos(mProtocol.getProtocolId(),"RESURED",r ->{
				setProgressVisible(false);
				if (r.isOk()){
					String msg ;
					// Tag 7777 gets the short message; any other tag, including the -1 default,
					// gets the long one.
					if (status == 7777){
						msg = "产品协议签署成功!";
					}else{
						msg = "产品协议签署成功，恭喜您成为示例会员终端。温馨提示：按协议规则进行扫码可获得权益哦";
					}
					DialogUtil.createDialogView(getActivity(),msg, (dialog, which) -> finish(), R.string.btn_confirm);
				}else {
					ToastUtils.showLong(getActivity().getApplicationContext(),r.msg);
				}
			});
		});
	}
}
