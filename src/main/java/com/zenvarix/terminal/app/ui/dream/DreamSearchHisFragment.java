/*
 * Search page that offers a keyword box, history tags and hot-word tags taken from the passed
 * config. Both tag sections are rebuilt on each resume. A keyword typed and searched is saved to
 * history first; a tapped tag is searched without saving. The KEY_TYPE flag picks where the
 * keyword goes: a new category page, or back to the caller as a result.
 */
package com.zenvarix.terminal.app.ui.dream;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.biz.util.IntentBuilder;
import com.biz.util.Lists;
import com.biz.util.RxUtil;
import com.biz.util.ToastUtils;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.config.Config;
import com.zenvarix.terminal.app.model.entity.ModelConfigInfo;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;
import com.zenvarix.terminal.app.ui.dream.viewholder.TagSearchViewHolder;
import com.zenvarix.terminal.app.ui.dream.viewmodel.DreamClubViewModel;

import java.util.Collections;
import java.util.List;

/**
 * 梦想俱乐部首页 搜索
 */
public class DreamSearchHisFragment extends BaseLiveDataFragment<DreamClubViewModel> {
    private LinearLayout mLayout;
    private EditText etSearch;
    private TextView tvSerach;
    /**
     * Starts empty and is replaced by the history callback in initData.
     */
    private List<String> listHistory = Lists.newArrayList();
    /**
     * From KEY_TYPE; true opens DreamCategoryFragment, and false returns the keyword to the
     * caller.
     */
    private boolean fromType;
    /**
     * Config from KEY_INFO. It supplies the hot words and is passed on to the category page.
     */
    private ModelConfigInfo mConfigInfo;

    public DreamSearchHisFragment() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(DreamClubViewModel.class);
        mConfigInfo = getIntent().getParcelableExtra("KEY_INFO");
        fromType = getIntent().getBooleanExtra("KEY_TYPE", false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_dream_search_his, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle("梦想俱乐部");
        mLayout = findViewById(R.id.content);
        etSearch = findViewById(R.id.et_search);
        tvSerach = findViewById(R.id.tv_search);
        setClick();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilding on each resume lets a keyword saved before leaving show up on return.
        initData();
    }

    private void initData() {
        // Both sections are cleared before being re-added, so repeated resumes do not stack
        // copies.
        mLayout.removeAllViews();
        // The callback reverses the list it receives in place and stores it. The check below reads
        // listHistory as it stands once getSearchHistory returns.
        mViewModel.getSearchHistory(list -> {
            Collections.reverse(list);
            listHistory = list;
        });
        if (!Lists.isEmpty(listHistory))
            TagSearchViewHolder.createTagViewHolder(mLayout)
                    .setIcon(R.drawable.ic_search_history)
                    .setTitle("历史搜索")
                    .setGone(false)
                    .setData(listHistory)
                    .setTagListener(s -> {
                        etSearch.setText(s);
                        startIntent(s);
                    })
                    .setDeleteListener(holder -> {
                        // Delete removes the history section's view and clears the stored history.
                        mLayout.removeView(holder.itemView);
                        mViewModel.clearHistory();
                    })
                    .setMarginsWithDP(15f, 15f, 15f, 0f);
        List<String> list = Lists.newArrayList();
        // Gathers item names from every program entry whose code equals Config.DM_HOT_WORDS, in
        // order.
        for (ModelConfigInfo.ProgramVosBean programVosBean : mConfigInfo.getProgramVos()) {
            String code = programVosBean.getCode();
            if (TextUtils.equals(Config.DM_HOT_WORDS, code)) {
                for (ModelConfigInfo.ProgramVosBean.TemplateDataBean.ItemsBean itemsBean : programVosBean.getTemplateData().getItems()) {
                    itemsBean.getItemCode();
                    list.add(itemsBean.getItemName());
                }
            }
        }
        // The hot section is added even when no hot words were found.
        TagSearchViewHolder.createTagViewHolder(mLayout)
                .setIcon(R.drawable.ic_search_hot)
                .setTitle("热门推荐")
                .setGone(true)
                .setData(list)
                .setTagListener(s -> {
                    etSearch.setText(s);
                    startIntent(s);
                })
                .setMarginsWithDP(15f, 15f, 15f, 15f);

    }

    private void setClick() {
        bindUi(RxUtil.click(tvSerach), o -> {
            String productName = etSearch.getText().toString();
            if (TextUtils.isEmpty(productName)) {
                ToastUtils.showLong(getContext(), getString(R.string.text_input_serach_keyword));
                return;
            }
            startAction(productName);
        });
    }

    /**
     * Saves the typed keyword before navigating; tag taps call startIntent directly.
     */
    private void startAction(String keyword) {
        mViewModel.savaSearchHistory(keyword);
        startIntent(keyword);

    }

    private void startIntent(String s) {
        // True starts the category page with KEY_BOOLEAN true, the keyword and the config. False
        // sets RESULT_OK with KEY_VALUE_NAME and finishes.
        if (fromType) {
            IntentBuilder
                    .Builder()
                    .putExtra("KEY_BOOLEAN", true)
                    .putExtra("KEY_VALUE_NAME", s)
                    .putExtra("KEY_INFO", mConfigInfo)
                    .startParentActivity(getActivity(), DreamCategoryFragment.class);
        } else {
            Intent intent = new Intent();
            intent.putExtra("KEY_VALUE_NAME", s);
            getActivity().setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }
}
