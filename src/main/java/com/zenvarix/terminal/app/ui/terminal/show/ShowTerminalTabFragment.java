package com.zenvarix.terminal.app.ui.terminal.show;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.biz.base.FragmentAdapter;
import com.biz.util.TabWidthUtils;
import com.zenvarix.terminal.app.base.BaseTabFragment;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;
import com.zenvarix.terminal.app.ui.terminal.TerminalInfoViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Read-only view of a terminal application, KEY_KEY being its form number: tab 0 shows it as a
 * licence / unified social credit code application, tab 1 as a three-certificate one. Both pages
 * share this activity's TerminalInfoViewModel, whose application detail this host loads; the tab
 * matching the application is selected when it arrives.
 */
public class ShowTerminalTabFragment extends BaseLiveDataFragment<TerminalInfoViewModel> {

    protected TabLayout mTabLayout;
    protected BaseTabFragment.TabViewPager mViewPager;
    protected List<Fragment> fragments = new ArrayList<>();
    protected List<String> titles = new ArrayList<>();

    private String mFormNo;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Activity-scoped: the pages get the same instance. Its errors are shown here, as the
        // pages do not observe them.
        initViewModel(TerminalInfoViewModel.class, false);
        mFormNo = getIntent().getStringExtra("KEY_KEY");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = BaseTabFragment.tabPage(getActivity(), inflater.getContext());
        mTabLayout = (TabLayout) root.getChildAt(0);
        mViewPager = (BaseTabFragment.TabViewPager) root.getChildAt(1);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
        mViewPager.setAdapter(new FragmentAdapter(getChildFragmentManager(), fragments, titles));
        mViewPager.setOffscreenPageLimit(fragments.size());
        mTabLayout.setupWithViewPager(mViewPager);

        mViewModel.terminalApplyDetail.observe(this, entity -> {
            setProgressVisible(false);
            // An application with certificate numbers and no credit code is a three-certificate
            // one.
            if (entity != null && entity.marktingAccessApply != null
                    && TextUtils.isEmpty(entity.marktingAccessApply.creditNum)
                    && !TextUtils.isEmpty(entity.marktingAccessApply.certificateNum)) {
                mViewPager.setCurrentItem(1);
            }
        });
        setProgressVisible(true);
        mViewModel.getApplyDetail(mFormNo);
    }

    public void initData() {
        fragments.clear();
        titles.clear();
        setTitle("终端申请详情");
        TabWidthUtils.setIndicator(mTabLayout, 30, 30);
        titles.add("统一社会信用代码");
        titles.add("三证");
        fragments.add(ShowSocialCreditCardFragment.newInstance());
        fragments.add(ShowThreeCertificateFragment.newInstance());
    }
}
