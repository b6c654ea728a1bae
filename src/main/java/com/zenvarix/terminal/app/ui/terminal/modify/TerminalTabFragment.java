package com.zenvarix.terminal.app.ui.terminal.modify;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.biz.base.FragmentAdapter;
import com.biz.util.Lists;
import com.biz.util.TabWidthUtils;
import com.zenvarix.terminal.app.base.BaseTabFragment;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;
import com.zenvarix.terminal.app.ui.terminal.TerminalInfoViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Host of the terminal information form: tab 0 the licence / unified social credit code form, tab
 * 1 the three-certificate form. KEY_TYPE is the apply type (1 modify the terminal's information,
 * 2 apply to become a member terminal); KEY2 is isMemberTerminal; KEY3/KEY4 the chosen protocol
 * template name and id, KEY_VALUE_NAME/KEY_IDS several templates. The pages share this activity's
 * TerminalInfoViewModel, which this host fills and loads (user data and the applying state).
 */
public class TerminalTabFragment extends BaseLiveDataFragment<TerminalInfoViewModel> {

    protected TabLayout mTabLayout;
    protected BaseTabFragment.TabViewPager mViewPager;
    protected List<Fragment> fragments = new ArrayList<>();
    protected List<String> titles = new ArrayList<>();

    private int applyType;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Activity-scoped: the pages get the same instance. Its errors are shown here, as the
        // pages do not observe them.
        initViewModel(TerminalInfoViewModel.class, false);

        applyType = getIntent().getIntExtra("KEY_TYPE", 1);
        mViewModel.setIsMemberTerminal(getIntent().getIntExtra("KEY2", 0));
        mViewModel.setTemplateName(getIntent().getStringExtra("KEY3"));
        mViewModel.setTemplateId(getIntent().getStringExtra("KEY4"));
        ArrayList<String> templateIds = getIntent().getStringArrayListExtra("KEY_IDS");
        ArrayList<String> templateNames = getIntent().getStringArrayListExtra("KEY_VALUE_NAME");
        mViewModel.setTemplateIds(templateIds == null ? Lists.newArrayList() : templateIds);
        mViewModel.setTemplateNames(templateNames == null ? Lists.newArrayList() : templateNames);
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
        // Both forms stay alive, so either one can submit and the credit code form, which observes
        // the apply result, closes the screen.
        mViewPager.setOffscreenPageLimit(fragments.size());
        mTabLayout.setupWithViewPager(mViewPager);

        String smpCode = UserModel.getInstance().getUserInfo().smpCode;
        setProgressVisible(true);
        // The pages block a second submission while the terminal has an application in progress.
        mViewModel.hasApplying(smpCode, status -> {
        });
        mViewModel.getUserData(smpCode);
    }

    public void initData() {
        fragments.clear();
        titles.clear();
        setTitle(applyType == 2 ? "申请会员终端" : "终端信息修改");
        TabWidthUtils.setIndicator(mTabLayout, 30, 30);
        titles.add("统一社会信用代码");
        titles.add("三证");
        fragments.add(SocialCreditCardNewFragment.newInstance(applyType));
        fragments.add(ThreeCertificateFragment.newInstance(applyType));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Photo and map results are started from the page on screen.
        fragments.get(mViewPager.getCurrentItem()).onActivityResult(requestCode, resultCode, data);
    }
}
