/*
 * Runs the public account check step of the bank certification flow. onAttach copies the step list
 * and ids from the intent. initView builds a step bar from ProcessViewManager and a form where the
 * user enters the amount received in the company account. A successful publicAccountAuth stores an
 * H5 URL and unlocks the next button, which forwards the ids, the URL and an updated step list to
 * SignProtocolFragment. A BankCertificationEvent on the EventBus closes the screen.
 */
package com.zenvarix.terminal.app.ui.bankcertification;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biz.util.IntentBuilder;
import com.biz.util.LogUtil;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.biz.util.Utils;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.ui.bankcertification.entity.BankProcessEntity;
import com.zenvarix.terminal.app.ui.bankcertification.entity.PublicAccountEntity;
import com.zenvarix.terminal.app.ui.bankcertification.event.BankCertificationEvent;
import com.zenvarix.terminal.app.ui.bankcertification.viewHolder.TwoBottomBtnViewHolder;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;
import com.zenvarix.terminal.app.ui.terminal.viewholder.ContainerViewHolder;
import com.zenvarix.terminal.app.ui.terminal.viewholder.CornerInputViewHolder;
import com.zenvarix.terminal.app.ui.terminal.viewholder.OneTextTipViewHolder;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PublicAccountInfoFragment extends BaseLiveDataFragment<BankVerifyViewModel> {
    private EditText mEdAccount;
    private LinearLayout mLlProcessLayout;
    private LinearLayout mLlContainer;
    private TwoBottomBtnViewHolder mBottomBtnViewHolder;
    private ProcessViewManager mProcessViewManager;
    private CornerInputViewHolder mSubBankViewHolder;
    private LinearLayout mLinearLayout;
    private Button mBtnNext;
    /**
     * Set true only after a successful amount check and never reset, so next stays unlocked for
     * the life of this fragment.
     */
    private boolean isJump = false;
    private String mH5Url;
    private String umsRegId;
    private String mPhone;
    private int mControlStatus;
    private String companyAccount;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(BankVerifyViewModel.class, getClass().getName());

        // The extras are read here so they are ready before initView builds the step bar from the
        // view model's list. jumpPage forwards KEY through KEY4 under the same keys, except that
        // KEY carries the updated step list and KEY1 carries the H5 URL instead of the company
        // account.
        mViewModel.setProcessEntities(getIntent().getParcelableArrayListExtra("KEY"));
        companyAccount = getIntent().getStringExtra("KEY1");
        umsRegId = getIntent().getStringExtra("KEY2");
        mControlStatus = getIntent().getIntExtra("KEY3", 0);
        mPhone = getIntent().getStringExtra("KEY4");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_public_account_info_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.union_certification);

        mLinearLayout = findViewById(R.id.linear_layout);
        mBtnNext = findViewById(R.id.btn_next);

        initView();

        EventBus.getDefault().register(this);
    }

    private void initView() {
        // Removes any children the layout file placed in the container, so only the views built
        // below remain.
        mLinearLayout.removeAllViews();
        mLinearLayout.setDividerDrawable(null);

        mLlProcessLayout = ContainerViewHolder.createView(mLinearLayout)
                .getLinearLayout();
        // The step bar and the form are two containers added to mLinearLayout in that order, with
        // the bar first on the primary colour.
        mLlProcessLayout.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

        mLlContainer = ContainerViewHolder.createView(mLinearLayout)
                .setMarginsWithDP(10f, 100f, 10f, 150f)
                .getLinearLayout();
        //设置权重
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 1.0f;
        mLlContainer.setLayoutParams(layoutParams);


        // The manager needs a Context to read the screen width when it sizes the steps.
        mProcessViewManager = new ProcessViewManager<>(getContext());
        createProcessView();
        createHolderView();

        setListener();
    }

    private void setListener() {
        bindUi(RxUtil.click(mBtnNext), (r) -> {
            // Until the amount check succeeds, tapping next only shows a toast asking the user to
            // verify the account first.
            if (isJump) {
                jumpPage();
            } else {
                ToastUtils.showLong(getBaseActivity(), "请先进行账户验证！");

            }
        });
    }

    private void createProcessView() {
        mProcessViewManager.createProcessView(mLlProcessLayout, mViewModel.getProcessEntities());
    }

    private void createHolderView() {
        OneTextTipViewHolder.createView(mLlContainer)
                .setText(getString(R.string.text_public_account_verify_tips))
                .setTextSize(18)
                .setMarginsWithDP(10, 60, 15, 10)
                .setGravity(Gravity.CENTER)
                .setTextColor(getColor(R.color.color_333333))
                .setTextViewDrawble(null, null, null, null);


        mLlContainer.addView(createContentView(10f, 10f, 10f, 10f));
    }

    private View createContentView(float left, float top, float right, float bottom) {
        // Inflated with no parent, so the caller adds it to mLlContainer and the margins are
        // applied afterwards.
        View view = LayoutInflater.from(getBaseActivity()).inflate(R.layout.item_public_account_info_layout, null);
        mEdAccount = view.findViewById(R.id.ed_account);
        TextView tvConfirm = view.findViewById(R.id.tv_sure);
        TextView tvRepayment = view.findViewById(R.id.tv_repayment);

        bindUi(RxUtil.click(tvConfirm), r -> {
            String money = mEdAccount.getText().toString();
            // An empty amount stops here with a prompt, and nothing is sent.
            if (TextUtils.isEmpty(money)) {
                ToastUtils.showLong(getBaseActivity(), "请输入您收到的打款金额！");
                return;
            }
            setProgressVisible(true);
            // The progress indicator is hidden in the callback for both outcomes. On success, the
            // H5 URL is kept for jumpPage and the server's message is shown.
            mViewModel.publicAccountAuth(money, umsRegId, companyAccount, response -> {
                setProgressVisible(false);
                if (response.isOk()) {
                    LogUtil.print("99999999999 h5Url is ******" + response.data.getH5Url());
                    isJump = true;
                    PublicAccountEntity mData = response.data;
                    mH5Url = mData.getH5Url();
                    ToastUtils.showLong(getBaseActivity(), response.msg);
                } else {
                    // A not-ok reply goes to error with the server message and leaves isJump
                    // unchanged.
                    error(response.msg);
                }
            });
        });

        bindUi(RxUtil.click(tvRepayment), (r) -> {
            setProgressVisible(true);
            // Calls publicAccountVerify with the same ids but no amount; it only reports the
            // server message and never changes isJump.
            mViewModel.publicAccountVerify(umsRegId, companyAccount, response -> {
                setProgressVisible(false);
                if (response.isOk()) {
                    ToastUtils.showLong(getBaseActivity(), response.msg);
                } else {
                    error(response.msg);
                }
            });
        });
        Utils.setMarginsWithDP(view, left, top, right, bottom);
        return view;
    }

    private void jumpPage() {
        // The step list needs at least four entries; the fourth step's name tells
        // handleProcessData which step to make current.
        String nextStepName = mViewModel.getProcessEntities().get(3).getName();
        ArrayList mArrayList = mProcessViewManager.handleProcessData(nextStepName, mViewModel.getProcessEntities());

        IntentBuilder.Builder()
                .putParcelableArrayListExtra("KEY", mArrayList)
                .putExtra("KEY1", mH5Url)
                .putExtra("KEY2", umsRegId)
                .putExtra("KEY3", mControlStatus)
                .putExtra("KEY4", mPhone)
                .startParentActivity(getBaseActivity(), SignProtocolFragment.class);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BankCertificationEvent event) {
        // Any BankCertificationEvent posted on the bus finishes this screen on the main thread.
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the register call in onViewCreated, so the bus no longer holds this fragment.
        EventBus.getDefault().unregister(this);
    }

}
