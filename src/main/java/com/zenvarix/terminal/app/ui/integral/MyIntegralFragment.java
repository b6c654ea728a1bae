/*
 * Shows the user's real, total and used integral amounts, fetched once through IntegralViewModel
 * when the view is created. The toolbar text opens the detail list, and the submit button opens
 * DreamCategoryFragment. After the amounts are set, the total and used fields go through
 * measureTextContentWidth and changeTextSize. Both calls get the layout's left padding and the
 * guideline's left edge.
 */
package com.zenvarix.terminal.app.ui.integral;

import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.os.Bundle;
import android.support.constraint.Guideline;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.util.IntentBuilder;
import com.biz.util.RxUtil;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.config.Config;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;
import com.zenvarix.terminal.app.ui.dream.DreamCategoryFragment;
import com.zenvarix.terminal.app.ui.redpack.IntegralViewModel;
import com.zenvarix.terminal.app.util.StringUtils;

/**
 * 我的积分
 */
public class MyIntegralFragment extends BaseLiveDataFragment<IntegralViewModel> {
    private TextView tvReal, tvTotal, tvUsed;
    private Guideline vCenter;
    /**
     * Passed to both measureTextContentWidth and changeTextSize below, linking the measurement of
     * tvTotal to the size change of tvTotal and tvUsed.
     */
    private MutableLiveData<Boolean> textSizeOk = new MutableLiveData<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(IntegralViewModel.class, getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_integral, container, false);
    }

    @Override
    protected void onToolbarRightClicked() {
        // The toolbar's right text, set to 积分明细 below, opens IntegralDetailesFragment in a parent
        // activity.
        IntentBuilder.Builder()
                .startParentActivity(getActivity(), IntegralDetailesFragment.class);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("我的积分");
        setToolbarRightText("积分明细");

        tvReal = findViewById(R.id.textView1);
        tvTotal = findViewById(R.id.textView3);
        tvUsed = findViewById(R.id.textView5);
        vCenter = findViewById(R.id.guideline);
        setProgressVisible(true);
        // The request is sent before the observer is attached; its value arrives through
        // getIntegralInfo.
        mViewModel.findIntegralInfo(Config.INTEGRAL, UserModel.getInstance().getUserInfo().companyCode);
        mViewModel.getIntegralInfo.observe(this, integralEntity -> {
            setProgressVisible(false);
            tvReal.setText(StringUtils.format2(integralEntity.realAount));
            tvTotal.setText(StringUtils.format2(integralEntity.totalAmount));
            tvUsed.setText(StringUtils.format2(integralEntity.usedAmount));
            // Runs after the texts are set, so the measurement sees the new total. The guideline's
            // left edge is read here, when data arrives, rather than when the view was created.
            measureTextContentWidth(tvTotal, findViewById(R.id.constraintLayout).getPaddingLeft(), vCenter.getLeft(), textSizeOk);
            changeTextSize(textSizeOk, findViewById(R.id.constraintLayout).getPaddingLeft(), vCenter.getLeft(), tvTotal, tvUsed);
        });

        bindData(RxUtil.click(findViewById(R.id.btnSubmit)), o -> {
            // Opens DreamCategoryFragment with an empty KEY_VALUE_NAME extra.
            IntentBuilder.Builder()
                    .putExtra("KEY_VALUE_NAME", "")
                    .startParentActivity(getActivity(), DreamCategoryFragment.class);
        });
    }
}
