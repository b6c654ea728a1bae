/*
 * Shows category tabs for the dream section, one CategoryTabFragment per category label, with a
 * search field and a cart badge. The model config is fetched when the view is created, and its
 * observer builds the tabs; the cart count is refetched on every resume. A keyword from the intent
 * or from the search history result is sent to the tab whose code is empty and broadcast as a
 * DreamCategoryEvent. isPageChange makes the next page switch clear that keyword once.
 */
package com.zenvarix.terminal.app.ui.dream;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.biz.base.FragmentAdapter;
import com.biz.util.IntentBuilder;
import com.biz.util.Lists;
import com.biz.util.RxUtil;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.model.entity.InfoEntity;
import com.zenvarix.terminal.app.model.entity.ModelConfigInfo;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;
import com.zenvarix.terminal.app.ui.dream.event.DreamCategoryEvent;
import com.zenvarix.terminal.app.ui.dream.viewmodel.DreamClubViewModel;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class DreamCategoryFragment extends BaseLiveDataFragment<DreamClubViewModel> {
    /**
     * Request code that identifies the search-history result in onActivityResult.
     */
    private static final int REQUEST_CATEGORY = 1112;
    private EditText etSearch;
    private ModelConfigInfo mConfigInfo;
    private ViewPager mViewPager;
    private TabLayout mTabLayout;
    private List<String> titles = Lists.newArrayList();
    private List<Fragment> fragments = Lists.newArrayList();
    private TextView tvCartNum;
    private ImageView ivCart;
    private String keyword;
    /**
     * When true, the next page selection clears the keyword, broadcasts an empty
     * DreamCategoryEvent and resets this flag, so the clearing happens once.
     */
    private boolean isPageChange = false;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(DreamClubViewModel.class);
        // Intent extras are read here; mConfigInfo is replaced by the config the view model loads.
        mConfigInfo = getIntent().getParcelableExtra("KEY_INFO");
        keyword = getIntent().getStringExtra("KEY_VALUE_NAME");
        isPageChange = getIntent().getBooleanExtra("KEY_BOOLEAN", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dream_category, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        initCartNum();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("分类");

        mTabLayout = findViewById(R.id.tabLayout);
        mViewPager = findViewById(R.id.viewPager);
        tvCartNum = findViewById(R.id.tv_cart);
        ivCart = findViewById(R.id.iv_cart);
        etSearch = findViewById(R.id.edit_search);
        setProgressVisible(true);
        // The progress shown above is hidden by the refreshModelConfig observer.
        mViewModel.getModelConfig(0, UserModel.getInstance().getUserInfo().showRole, null);
        mViewModel.refreshModelConfig.observe(this, dataInfo -> {
            setProgressVisible(false);
            mConfigInfo = dataInfo;
            initTab();
        });
        click();
    }

    private void initCartNum() {
        setProgressVisible(true);
        mViewModel.getCartNum(entity -> {
            setProgressVisible(false);
            tvCartNum.setText(String.format("%d", entity.num));
            // The badge is hidden when the cart count is 0.
            tvCartNum.setVisibility(entity.num == 0 ? View.GONE : View.VISIBLE);
        });
    }

    private void initTab() {
        // The keyword is shown even if the config has no labels and no tabs get built.
        etSearch.setText(keyword);
        if (mConfigInfo == null || mConfigInfo.dreamConfig == null ||
                mConfigInfo.dreamConfig.categroyLables == null) {
            return;
        }
        for (InfoEntity labelsBean : mConfigInfo.dreamConfig.categroyLables) {
            titles.add(labelsBean.name);
            // Only a label with an empty code receives the keyword; every other tab starts with an
            // empty search.
            fragments.add(CategoryTabFragment.newInstance(labelsBean.code, TextUtils.isEmpty(labelsBean.code) ? keyword : ""));
        }
        mViewPager.setAdapter(new FragmentAdapter(getChildFragmentManager(), fragments, titles));
        // Keeping as many offscreen pages as there are tabs holds every tab fragment alive while
        // switching.
        mViewPager.setOffscreenPageLimit(fragments.size());
        mViewPager.setAnimationCacheEnabled(false);
        mTabLayout.setupWithViewPager(mViewPager);
        mViewPager.setOffscreenPageLimit(titles.size());
    }

    private void click() {
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {
            }

            @Override
            public void onPageSelected(int i) {
                if (!isPageChange) {
                    return;
                }
                keyword = "";
                etSearch.setText(keyword);
                EventBus.getDefault().post(new DreamCategoryEvent(keyword));
                isPageChange = false;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        bindUi(RxUtil.click(etSearch), o ->
                IntentBuilder.Builder().putExtra("KEY_INFO", mConfigInfo).startParentActivity(getActivity(), DreamSearchHisFragment.class, REQUEST_CATEGORY));
        bindUi(RxUtil.click(ivCart), o ->
                IntentBuilder.Builder().startParentActivity(getActivity(), DreamCartFragment.class));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so data is read only on RESULT_OK.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == REQUEST_CATEGORY) {
            String keyword = data.getStringExtra("KEY_VALUE_NAME");
            etSearch.setText(keyword);
            // The flag is set after setCurrentItem, so a page selection fired by this jump doesn't
            // clear the keyword just received; only a later user switch does.
            mViewPager.setCurrentItem(0);
            isPageChange = true;
            EventBus.getDefault().post(new DreamCategoryEvent(keyword));
        }
    }
}
