/*
 * Shows the settings screen with three rows: clearing the cache, opening the service agreement,
 * and version info. A SettingViewModel created when the fragment attaches supplies the cache size
 * and does the clearing, and reports back through callbacks that update the cache label. Click
 * handlers are wired through bindUi after the views are looked up, so initView must run after the
 * layout is inflated.
 */
package com.zenvarix.terminal.app.ui.mine.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biz.base.BaseFragment;
import com.biz.util.DialogUtil;
import com.biz.util.IntentBuilder;
import com.biz.util.RxUtil;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.ui.help.H5ExplainFragment;

public class SettingFragment extends BaseFragment {

    private SettingViewModel mViewModel;

    private LinearLayout mLlClearCache, mLlServiceAgreement, mLlVersionInfo;

    private TextView tvCache;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Created in onAttach so it already exists when onViewCreated calls initView, which asks
        // it for the cache size.
        mViewModel = new SettingViewModel(getActivity());
        initViewModel(mViewModel);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_setting_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.text_setting);

        initView();
    }

    private void initView() {
        mLlClearCache = findViewById(R.id.ll_clear_cache);
        mLlServiceAgreement = findViewById(R.id.ll_service_agreement);
        mLlVersionInfo = findViewById(R.id.ll_version_info);

        tvCache = findViewById(R.id.tv_cache);

        setListener();
        // The size string arrives through a callback and is shown as it comes; no formatting
        // happens here.
        mViewModel.getCacheSize(cacheSize -> {
            tvCache.setText(cacheSize);
        });
    }

    private void setListener() {
        bindUi(RxUtil.click(mLlClearCache), view -> {
            DialogUtil.createDialogView(getContext(), R.string.text_is_clear_cache, (dialog, which) -> {

            }, R.string.btn_cancel, (dialog, which) -> {
                // The second listener, passed alongside btn_confirm, shows progress, clears, then
                // hides progress and sets the label to a fixed zero instead of asking for the size
                // again.
                setProgressVisible(true);
                mViewModel.clear(() -> {
                    setProgressVisible(false);
                    tvCache.setText("0K");
                });
            }, R.string.btn_confirm);
        });

        bindUi(RxUtil.click(mLlServiceAgreement), view -> {
            IntentBuilder.Builder()
                    .putExtra("KEY_ID", 1)
                    .startParentActivity(getActivity(), H5ExplainFragment.class);
        });

        bindUi(RxUtil.click(mLlVersionInfo), view -> {

        });
    }
}
