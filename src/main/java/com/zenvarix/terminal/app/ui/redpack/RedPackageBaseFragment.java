/*
 * Shows one company's red-package balances. The company code comes from the fragment arguments,
 * and the view model is fetched under a key that includes that code. The observer fills three
 * amount fields and then adjusts the text size to fit between the layout's left padding and the
 * center guideline.
 */
package com.zenvarix.terminal.app.ui.redpack;

import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.os.Bundle;
import android.support.constraint.Guideline;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.util.RxUtil;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.config.Config;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;
import com.zenvarix.terminal.app.util.StringUtils;

public class RedPackageBaseFragment extends BaseLiveDataFragment<IntegralViewModel> {
    private TextView tvReal, tvTotal, tvUsed;
    private Guideline vCenter;
    private MutableLiveData<Boolean> textSizeOk = new MutableLiveData<>();

    /**
     * Falls back to the same value that onAttach uses as its default when the argument is absent.
     */
    private String COMPANY_CODE = "8000";

    public static RedPackageBaseFragment newInstance(String companyCode) {
        Bundle args = new Bundle();
        args.putString("KEY_COMPANY", companyCode);
        RedPackageBaseFragment fragment = new RedPackageBaseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        COMPANY_CODE = getArguments().getString("KEY_COMPANY", "8000");
        // Keying the view model by class name plus company code gives each tab its own instance,
        // so the two tabs do not share one getIntegralInfo result.
        initViewModel(IntegralViewModel.class, getClass().getName() + COMPANY_CODE, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_red_package2, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvReal = findViewById(R.id.textView1);
        tvTotal = findViewById(R.id.textView3);
        tvUsed = findViewById(R.id.textView5);
        vCenter = findViewById(R.id.guideline);
        setProgressVisible(true);
        // The request goes out before the observer is registered; LiveData hands its latest stored
        // value to the observer once it attaches.
        mViewModel.findIntegralInfo(Config.READ_PACAGE, COMPANY_CODE);
        mViewModel.getIntegralInfo.observe(this, integralEntity -> {
            setProgressVisible(false);
            tvReal.setText(StringUtils.format2(Double.valueOf(integralEntity.realAount)));
            tvTotal.setText(StringUtils.format2(Double.valueOf(integralEntity.totalAmount)));
            tvUsed.setText(StringUtils.format2(Double.valueOf(integralEntity.usedAmount)));
            // Both calls take the layout's left padding and the guideline's left edge as
            // horizontal bounds and share the textSizeOk holder, with tvTotal measured first.
            measureTextContentWidth(tvTotal, findViewById(R.id.constraintLayout).getPaddingLeft(), vCenter.getLeft(), textSizeOk);
            changeTextSize(textSizeOk, findViewById(R.id.constraintLayout).getPaddingLeft(), vCenter.getLeft(), tvTotal, tvUsed);
        });

        // The submit button only shows the text_withdrawal string through error(); no request is
        // made here.
        bindData(RxUtil.click(findViewById(R.id.btnSubmit)), o -> {
            error(getString(R.string.text_withdrawal));
        });
    }
}
