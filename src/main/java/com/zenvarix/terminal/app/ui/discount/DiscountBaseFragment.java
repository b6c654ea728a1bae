/*
 * Shows one company's discount summary above a paged list of discount entries, with links to
 * details, reimbursement records and a per-entry reimbursement screen. The company code comes from
 * the KEY_COMPANY argument and is added to the view model key. search asks the view model for the
 * summary and the current page. getData observes the results, fills the header, and replaces or
 * appends rows according to page. Pull to refresh resets page to 1, load more increments it, and a
 * DiscountEvent starts a refresh.
 */
package com.zenvarix.terminal.app.ui.discount;

import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.os.Bundle;
import android.support.constraint.Guideline;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.util.DialogUtil;
import com.biz.util.IntentBuilder;
import com.biz.util.RxUtil;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.CommonAdapter;
import com.zenvarix.terminal.app.config.Config;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;
import com.zenvarix.terminal.app.ui.discount.entity.DiscountEntity;
import com.zenvarix.terminal.app.ui.discount.event.DiscountEvent;
import com.zenvarix.terminal.app.ui.discount.event.NotHandleEvent;
import com.zenvarix.terminal.app.ui.holder.EmptyViewHolder;
import com.zenvarix.terminal.app.ui.widget.popupwindow.CustomPopupWindow;
import com.zenvarix.terminal.app.ui.widget.recyclerview.SuperRefreshManager;
import com.zenvarix.terminal.app.util.StringUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DiscountBaseFragment extends BaseLiveDataFragment<DiscountViewModel> {

    /**
     * Page 1 replaces the list rows; any higher page appends to them.
     */
    private int page = 1;
    private SuperRefreshManager mSuperRefreshManager;
    private CommonAdapter<DiscountEntity> mAdapter;
    private TextView tvReal;
    private TextView tvTotal;
    private TextView tvUsed;
    private TextView tvSpringCash;
    private TextView mTvSpringTitle;
    private TextView tvDiscountDetail;
    private TextView tvReimburseRecord;
    private View mLineView;
    private Guideline vCenter;
    private CustomPopupWindow mPopupWindow;
    /**
     * measureTextContentWidth and changeTextSize share this value. Both are called after each
     * summary update.
     */
    MutableLiveData<Boolean> textSizeOk = new MutableLiveData<>();
    /**
     * Falls back to "8000" when the KEY_COMPANY argument is absent. It is sent with every request
     * and passed to each screen opened from here.
     */
    private String COMPANY_CODE = "8000";//公司代码

    public static DiscountBaseFragment newInstance(String companyCode) {
        Bundle args = new Bundle();
        args.putString("KEY_COMPANY", companyCode);
        DiscountBaseFragment fragment = new DiscountBaseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        COMPANY_CODE = getArguments().getString("KEY_COMPANY", "8000");
        // The key is the class name followed by the company code, so fragments for different
        // companies ask for different view models.
        initViewModel(DiscountViewModel.class, getClass().getName()+COMPANY_CODE, true);
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_discount1, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvReal = findViewById(R.id.textView1);
        tvTotal = findViewById(R.id.textView3);
        tvUsed = findViewById(R.id.textView5);
        tvSpringCash = findViewById(R.id.tv_spring_account);
        mTvSpringTitle = findViewById(R.id.tv_spring_);
        mLineView = findViewById(R.id.view_line);
        tvDiscountDetail = findViewById(R.id.textView7);
        tvReimburseRecord = findViewById(R.id.textView8);
        tvSpringCash.setVisibility(View.GONE);
        mTvSpringTitle.setVisibility(View.GONE);
        mLineView.setVisibility(View.GONE);
        vCenter = findViewById(R.id.guideline);
        setProgressVisible(true);
        mSuperRefreshManager = new SuperRefreshManager(true);
        mSuperRefreshManager.init(view);
        mSuperRefreshManager.setEnableLoadMore(true);
        mAdapter = new CommonAdapter<DiscountEntity>(R.layout.item_discount_layout, (helper, item) -> {
            // Every amount except awaitAmount is boxed to Double and formatted with format2.
            // awaitAmount is shown as its raw string.
            helper.setText(R.id.tv_discount_type, item.getDiscountTypeDesc())
                    .setText(R.id.tv_dealer_name_content, item.getDealerName())
                    .setText(R.id.tv_casing, StringUtils.format2(Double.valueOf(item.getFreezenAmount())))
                    .setText(R.id.tv_discount_total, StringUtils.format2(Double.valueOf(item.getTotalAmount())))
                    .setText(R.id.tv_reimburse_count, StringUtils.format2(Double.valueOf(item.getUsedAmount())))
                    .setText(R.id.tv_not_reimburse, StringUtils.format2(Double.valueOf(item.getRealAmount())))
                    .setText(R.id.tv_spring_casing, item.getAwaitAmount())

                    .setGone(R.id.ll_discount_type, !TextUtils.isEmpty(item.getDiscountTypeDesc()));
            // The reimburse flag is false only when realAmount is 0 and awaitAmount is empty. The
            // spring flag is false when awaitAmount is empty or parses to 0, for example "0.00".
            // The isEmpty test comes first, so parseDouble never sees an empty string.
            helper.setGone(R.id.tv_reimburse, !(item.getRealAmount() == 0 && TextUtils.isEmpty(item.getAwaitAmount())))
                    .setGone(R.id.ll_spring_cash, !(TextUtils.isEmpty(item.getAwaitAmount()) || Double.parseDouble(item.getAwaitAmount()) == 0))
            ;
            // Each bind sets a new listener that captures this row's item. A recycled view
            // therefore opens the entry that is currently bound to it.
            helper.getView(R.id.tv_reimburse).setOnClickListener(v -> {
                IntentBuilder.Builder()
                        .putExtra("KEY", item)
                        .putExtra("KEY_COMPANY", COMPANY_CODE)
                        .startParentActivity(getBaseActivity(), DiscountReimburseFragment.class);
            });
        });
        mSuperRefreshManager.removeAllItemDecoration();
        if (getArguments() != null) {
            COMPANY_CODE = getArguments().getString("KEY_COMPANY", "8000");
        }
        // search runs before getData attaches observers. LiveData hands the latest value to a new
        // observer, so results that arrive in between are not lost.
        search();
        mAdapter.setEmptyView(EmptyViewHolder.createEmptyView(getActivity(), mSuperRefreshManager.getRecyclerView(), "暂无折扣数据"));
        mSuperRefreshManager.setAdapter(mAdapter);
        getData();
        setListener();
    }

    private void search() {
        setProgressVisible(true);
        mViewModel.findIntegralInfo(Config.DISCOUNT, COMPANY_CODE);
        mViewModel.findDiscountInfo(Config.DISCOUNT, COMPANY_CODE, page);
    }

    private void getData() {
        // Removing this owner's observers first stops a rebuilt view from stacking a second set on
        // the same LiveData.
        mViewModel.getIntegralInfo.removeObservers(this);
        mViewModel.confirmState.removeObservers(this);
        mViewModel.discountInfos.removeObservers(this);
        mViewModel.getIntegralInfo.observe(this, integralEntity -> {
            setProgressVisible(false);
            tvReal.setText(StringUtils.format2(Double.valueOf(integralEntity.realAount)));
            tvTotal.setText(StringUtils.format2(Double.valueOf(integralEntity.totalAmount)));
            tvUsed.setText(StringUtils.format2(Double.valueOf(integralEntity.usedAmount)));

            // The spring row appears only for a non-null, non-empty, nonzero awaitAmount. For
            // example, 0.0 hides it.
            if (integralEntity.awaitAmount != null && !TextUtils.isEmpty(integralEntity.awaitAmount.toString())
                    && integralEntity.awaitAmount.doubleValue() != 0) {
                mLineView.setVisibility(View.VISIBLE);
                mTvSpringTitle.setVisibility(View.VISIBLE);
                tvSpringCash.setVisibility(View.VISIBLE);

                String awaitAmount = StringUtils.format2(integralEntity.awaitAmount.doubleValue());
                tvSpringCash.setText(awaitAmount);
            } else {
                mLineView.setVisibility(View.GONE);
                mTvSpringTitle.setVisibility(View.GONE);
                tvSpringCash.setVisibility(View.GONE);
            }
            // Both calls receive the layout's left padding and the center guideline's left edge as
            // bounds.
            measureTextContentWidth(tvTotal, findViewById(R.id.constraintLayout).getPaddingLeft(), vCenter.getLeft(), textSizeOk);
            changeTextSize(textSizeOk, findViewById(R.id.constraintLayout).getPaddingLeft(), vCenter.getLeft(), tvTotal, tvUsed);
        });
        mViewModel.confirmState.observe(this, state -> {
            if (state == 1)
                EventBus.getDefault().post(new NotHandleEvent());
        });
        mViewModel.discountInfos.observe(this, list -> {
            // An empty page still replaces or appends through the adapter.
            if (page == 1) {
                mAdapter.setNewData(list);
            } else {
                mAdapter.addData(list);
            }
            // Load more stays on only when a page has exactly 10 rows. A null list or a 7-row page
            // turns it off.
            mSuperRefreshManager.setEnableLoadMore(!(list == null || list.size() != 10));
        });
    }

    private void setListener() {
        mSuperRefreshManager.setOnRefreshListener(refreshlayout -> {
            // page changes before search so that the list request sends the new number. The
            // summary is requested again each time too.
            page = 1;
            search();
            refreshlayout.finishRefresh();
        });
        mSuperRefreshManager.setOnLoadMoreListener(refreshlayout -> {
            page++;
            search();
            refreshlayout.finishLoadmore();
        });
        bindUi(RxUtil.click(tvDiscountDetail), o -> {
            IntentBuilder.Builder()
                    .putExtra("KEY_COMPANY", COMPANY_CODE)
                    .startParentActivity(getActivity(), DiscountDetailFragment.class);
        });
        bindUi(RxUtil.click(tvReimburseRecord), o -> {
            IntentBuilder.Builder()
                    .putExtra("KEY_COMPANY", COMPANY_CODE)
                    .startParentActivity(getActivity(), ReimburseRecordFragment.class);
        });
    }

    /**
     * Shows a one-button dialog whose confirm opens this company's reimbursement records and then
     * dismisses the dialog.
     */
    public void showDialog() {
        DialogUtil.createDialogView(getActivity(),
                "您有未确认的兑现单，请前往处理！",
                (dialog, which) -> {
                    IntentBuilder.Builder().putExtra("KEY_COMPANY", COMPANY_CODE).startParentActivity(getActivity(), ReimburseRecordFragment.class);
                    dialog.dismiss();
                },
                R.string.btn_confirm);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DiscountEvent event) {
        mSuperRefreshManager.autoRefresh();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onAttach, so events still arrive while only the view is
        // torn down.
        EventBus.getDefault().unregister(this);
    }
}
