/*
 * Shows the success step of the certification flow. The layout holds a process strip built from
 * the entity list in the launching intent, a tip text that ends with the masked phone number, and
 * a completion button. Intent extras are read in onAttach and the layout is built in
 * onViewCreated. The button posts a BankCertificationEvent, which SignProtocolActivity and
 * SignProtocolFragment subscribe to and answer by finishing, and then this screen finishes itself.
 */
package com.zenvarix.terminal.app.ui.bankcertification;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.ui.bankcertification.event.BankCertificationEvent;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;
import com.zenvarix.terminal.app.ui.holder.ButtonViewHolder;
import com.zenvarix.terminal.app.ui.terminal.viewholder.ContainerViewHolder;

import org.greenrobot.eventbus.EventBus;

public class QualificationFragment extends BaseLiveDataFragment<BankVerifyViewModel> {

    private LinearLayout mLinearLayout;// 总体布局
    private LinearLayout mLlProcessLayout;// 流程布局
    private LinearLayout mLlContainer;// 容器
    private ProcessViewManager mProcessViewManager;
    private TextView mTvSuccess, mTvSuccessTip;
    private String mTips;
    private String mPhone;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The view model has to exist before setProcessEntities stores the KEY list;
        // createProcessView reads that list back later.
        initViewModel(BankVerifyViewModel.class, getClass().getName());
        mViewModel.setProcessEntities(getIntent().getParcelableArrayListExtra("KEY"));
        mPhone = getIntent().getStringExtra("KEY1");
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_linear_layout, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.union_certification);
        mLinearLayout = findViewById(R.id.linear_layout);
        initView();
    }

    private void initView() {
        // Clearing first means the container holds only the views that initView adds below.
        mLinearLayout.removeAllViews();
        mLinearLayout.setDividerDrawable(null);
        // 流程布局
        mLlProcessLayout = ContainerViewHolder.createView(mLinearLayout).getLinearLayout();
        mLlProcessLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
        // A second container sits 100 dp below the process strip and takes the content view; the
        // button is added straight to mLinearLayout after it.
        mLlContainer = ContainerViewHolder.createView(mLinearLayout).setMarginsWithDP(0, 100, 0, 0).getLinearLayout();
        // 流程管理类
        mProcessViewManager = new ProcessViewManager(getContext());
        // 创建流程的view
        createProcessView();
        // 创建内容和按钮的View
        createHolderView();
    }

    private void createProcessView() {
        mProcessViewManager.createProcessView(mLlProcessLayout, mViewModel.getProcessEntities());
    }

    private void createHolderView() {
        mLlContainer.addView(createContentView());

        // Posting before finish() lets the sign-protocol screens that subscribe to this event
        // close along with this one.
        ButtonViewHolder.createView(mLinearLayout, R.string.text_complete, v -> {
            EventBus.getDefault().post(new BankCertificationEvent());
            finish();

        }).setMarginsWithDP(20, 40, 20, 10);
    }

    private View createContentView() {
        View successContentView = LayoutInflater.from(getContext()).inflate(R.layout.item_bank_verify_success_content_layout, null);
        mTvSuccess = successContentView.findViewById(R.id.tv_success);
        mTvSuccessTip = successContentView.findViewById(R.id.tv_success_tips);
        // The layout's own tip text is the prefix, so the final text is that prefix, a line break,
        // the coloured masked number, a comma and the closing sentence.
        mTips = mTvSuccessTip.getText().toString();
        // Every digit with three digits before it and four after it is starred: 13812345678 has
        // positions 3 to 6 masked, which gives 138****5678. This needs the KEY1 extra; without it
        // mPhone is null and the call throws.
        String phone = "<br/><font color=\"#3F9FEF\">" + mPhone.replaceAll("(?<=\\d{3})\\d(?=\\d{4})", "*") + "</font>,";
        String tips = "请耐心等候！";
        mTvSuccessTip.setText(Html.fromHtml(mTips + phone + tips));
        return successContentView;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
