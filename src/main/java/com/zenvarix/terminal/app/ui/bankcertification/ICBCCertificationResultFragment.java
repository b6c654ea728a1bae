/*
 * Shows the last screen of the bank certification flow: it reads a status code from the host
 * activity's intent and fills a title and a description from it. Both the complete button and any
 * IBCBCertificationEvent posted on the default EventBus close the screen.
 */
package com.zenvarix.terminal.app.ui.bankcertification;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.ui.bankcertification.event.IBCBCertificationEvent;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ICBCCertificationResultFragment extends BaseLiveDataFragment {
    private TextView mTitleTv;
    private TextView mDesTv;
    private Button mCompleteBtn;
    private int status;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(ICBCCertificationResultViewModel.class, getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_icbc_certification_result_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setTitle(getString(R.string.icbc_certification));
        initView(view);
        setListener();
        // The status must be read before setData, which branches on it, and the views are looked
        // up first so that setData has targets to fill.
        getIntentData();
        setData();
        EventBus.getDefault().register(this);
    }

    private void initView(View view) {
        mCompleteBtn = view.findViewById(R.id.btn_complete);
        mTitleTv = view.findViewById(R.id.tv_result_title);
        mDesTv = view.findViewById(R.id.tv_result_des);
    }

    private void setListener() {
        mCompleteBtn.setOnClickListener(v -> {
            finish();
        });
    }

    private void getIntentData() {
        // A missing KEY_ID extra yields 0, the submitted state.
        status = getActivity().getIntent().getIntExtra("KEY_ID", 0);
    }

    private void setData() {
        // 0 shows the submitted message, which asks the user to prepare licence and ID copies and
        // a seal for a visiting manager. 1 shows approval with an empty description. Any other
        // value leaves the layout's own text.
        if (status == 0) {
            mTitleTv.setText("您的资料已填写完成并提交");
            mDesTv.setText("工行将在近期安排客户经理上门收集相关纸质资料，请提前准备好营业执照复印件、身份证复印件及印章");
        } else if (status == 1) {
            mTitleTv.setText("审核通过");
            mDesTv.setText("");
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(IBCBCertificationEvent event) {
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering here balances the register call in onViewCreated, so the bus no longer
        // holds this fragment.
        EventBus.getDefault().unregister(this);
    }
}
