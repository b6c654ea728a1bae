/*
 * Shows a read-only summary of one group-purchase unit, with a header of label/value rows above
 * two tabs. onAttach reads the unit and a status code from the intent. onViewCreated then builds
 * the four header rows and a ViewPager with two child fragments, each given the same unit. When
 * the status is 2, a toolbar action appears that reopens the unit in the editor with the same
 * extras. Both unit reads happen after onAttach, so KEY_INFO must be present in the intent.
 */
package com.zenvarix.terminal.app.ui.group.showEditor;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.biz.application.BaseApplication;
import com.biz.base.BaseFragment;
import com.biz.base.FragmentAdapter;
import com.biz.util.IntentBuilder;
import com.biz.util.Lists;
import com.biz.util.SharedPreferencesUtil;
import com.biz.util.Utils;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.ui.group.entity.GroupUnitInfo;
import com.zenvarix.terminal.app.ui.group.viewholder.EditTextTwoViewHolder;
import com.zenvarix.terminal.app.ui.group.viewholder.TextTwoViewHolder;

import java.util.List;

public class ShowGroupDetaileFragment extends BaseFragment {


    private List<String> titles;
    private List<Fragment> mFragments;
    private LinearLayout mLinearLayout;
    private EditTextTwoViewHolder addressHolder;
    private TabLayout mTabLayout;
    private ViewPager mViewPager;
    private FragmentAdapter mFragmentAdapter;
    private ShowProtocolInfoFragment mProtocolFragment;

    private GroupUnitInfo mGroupUnitInfo;

    /**
     * getStatusStr also maps 10, 15 and 45; the default -1 (extra missing) and any other value
     * give an empty status.
     */
    private int applyStatus = -1; //申请状态 0 停用 1 审批中  2 审批完成 3 审批通过
    private String roleCode;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Read in onAttach so the unit and status exist before onViewCreated, where initView and
        // initTabLayout use mGroupUnitInfo without a null check.
        mGroupUnitInfo = getIntent().getParcelableExtra("KEY_INFO");
        applyStatus = getIntent().getIntExtra("KEY_TAG", -1);
        roleCode = SharedPreferencesUtil.get(BaseApplication.getAppContext(), "Config_file", "ROLE_CODE");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_tab_layout, container, false);
    }

    @Override
    protected void onToolbarRightClicked() {
        // Forwards the status and unit under the same two keys this screen reads in onAttach. The
        // editor is started before finish(), while getActivity() is still attached.
        IntentBuilder.Builder()
                .putExtra("KEY_TAG",applyStatus)
                .putExtra("KEY_INFO",mGroupUnitInfo)
                .startParentActivity(getActivity(), EditorGroupDetaileFragment.class);
        finish();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mToolbar.setTitle("团购单位信息");
        // Only status 2 sets the right toolbar text; for every other status it is left unset.
        if (applyStatus == 2) {
            setToolbarRightText("编辑");
        }
        // initView must run first because it assigns mTabLayout and mViewPager, which
        // initTabLayout and setTabListener use.
        initView();
        initTabLayout();
        setTabListener();
    }

    private void setTabListener() {
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }


    /**
     * Titles and fragments are added in the same order, so page 0 is the contacts tab and page 1
     * the supply-relationship tab, and both get the same unit.
     */
    private void initTabLayout() {
        titles = Lists.newArrayList();//设置tab的标题
        titles.add("单位联系人");
        titles.add("供货关系");

        mFragments = Lists.newArrayList();//设置fragmentList的值
        mFragments.add(ShowGroupPurchaseInfoFragment.newInstance(mGroupUnitInfo));
        mFragments.add(ShowProtocolInfoFragment.newInstance(mGroupUnitInfo));

        // The pages live inside this fragment, so they are managed by the child fragment manager
        // rather than the activity's.
        mFragmentAdapter = new FragmentAdapter(getChildFragmentManager(), mFragments, titles);//初始化viewpager适配器
        mViewPager.setAdapter(mFragmentAdapter);//设置viewpager适配器
        mViewPager.setOffscreenPageLimit(mFragments.size());//避免重复创建fragment
        mTabLayout.setTabMode(TabLayout.MODE_FIXED); //设置tab模式，fixed模式标签栏会填满整个宽度
        mViewPager.setCurrentItem(0);//设置当前显示标签页为第一页
        // Called after setAdapter so the tabs are built from the adapter's pages.
        mTabLayout.setupWithViewPager(mViewPager);//将TabLayout和Viewpager关联起来。
    }

    private void initView() {
        mTabLayout = findViewById(R.id.tabs);
        mViewPager = findViewById(R.id.viewpager);

        mLinearLayout = findViewById(R.id.linearLayout);
        mLinearLayout.setPadding(Utils.dip2px(10), Utils.dip2px(10), Utils.dip2px(10), Utils.dip2px(10));
        mLinearLayout.setBackgroundColor(getResources().getColor(R.color.windowBackground));
        // Each call appends a row to mLinearLayout in order. The first three rows pass 10 as the
        // last margin argument, and the address row passes 0.
        TextTwoViewHolder.createView(mLinearLayout, "单位名称：", mGroupUnitInfo.getPurchaseUnit())
                .setMarginsWithDP(0,0,0,10);
        TextTwoViewHolder.createView(mLinearLayout, "审批状态：", getStatusStr())
                .setMarginsWithDP(0,0,0,10);
        TextTwoViewHolder.createView(mLinearLayout, "单位编码：", mGroupUnitInfo.getPurchaseUnitCode())
                .setMarginsWithDP(0,0,0,10);
        TextTwoViewHolder.createView(mLinearLayout, "单位地址：", mGroupUnitInfo.getPurchaseUnitAddr())
                .setMarginsWithDP(0,0,0,0);
    }

    /**
     * Maps the status code to a label wrapped in a font-colour tag, for example 1 gives blue
     * "审批中". Codes outside 0–3, 10, 15 and 45 fall through to "".
     */
    private String getStatusStr() {
        if (applyStatus == 0) {
            return "<font color=\"#FF6600\">已停用</font>";
        } else if (applyStatus == 1) {
            return "<font color=\"#349FEF\">审批中</font>";
        } else if (applyStatus == 2) {
            return "<font color=\"#009933\">审批完成</font>";
        } else if (applyStatus == 3) {
            return "<font color=\"#03CEA1\">审批通过</font>";
        } else if (applyStatus == 10) {
            return "<font color=\"#349FEF\">审核中</font>";
        } else if(applyStatus == 15){
            return "<font color=\"#009933\">已通过</font>";
        } else if(applyStatus == 45){
            return "<font color=\"#FF6600\">已驳回</font>";
        }
        return "";
    }

}
