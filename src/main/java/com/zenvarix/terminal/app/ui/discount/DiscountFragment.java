/*
 * Shows the logged-in user's discount summary (real, total, used and an optional pending amount)
 * above a paged list of per-dealer discount records. search() sends the summary request and the
 * list request for the current page, both with the user's company code. Observers in getData()
 * fill the header, fill the list and may show a one-time prompt about unconfirmed cash-out forms.
 * The page field drives paging: refresh sets it to 1 so results replace the list, while load more
 * increments it so results append. EventBus registration runs from onAttach to onDestroy, and a
 * DiscountEvent starts an automatic refresh.
 */
package com.zenvarix.terminal.app.ui.discount;

import android.arch.lifecycle.MutableLiveData;
import android.content.Context;
import android.os.Bundle;
import android.support.constraint.Guideline;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.util.DialogUtil;
import com.biz.util.IntentBuilder;
import com.biz.util.RxUtil;
import com.timmy.tdialog.TDialog;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.CommonAdapter;
import com.zenvarix.terminal.app.config.Config;
import com.zenvarix.terminal.app.model.UserModel;
import com.zenvarix.terminal.app.ui.base.BaseLiveDataFragment;
import com.zenvarix.terminal.app.ui.discount.entity.DiscountEntity;
import com.zenvarix.terminal.app.ui.discount.event.DiscountEvent;
import com.zenvarix.terminal.app.ui.holder.EmptyViewHolder;
import com.zenvarix.terminal.app.ui.widget.popupwindow.CustomPopupWindow;
import com.zenvarix.terminal.app.ui.widget.recyclerview.SuperRefreshManager;
import com.zenvarix.terminal.app.util.StringUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * description:我的折扣
 */
public class DiscountFragment extends BaseLiveDataFragment<DiscountViewModel> {

    /**
     * The page of the list asked for; 1 also makes the observer replace the list rather than
     * append to it.
     */
    private int page = 1;

    private TextView tvReal;
    private TextView tvTotal;
    private TextView tvUsed;
    private TextView tvDiscountDetail;
    private TextView tvReimburseRecord;
    private TextView tvSpringCash;
    private TextView mTvSpringTitle;
    private View mLineView;
    private SuperRefreshManager mSuperRefreshManager;
    private CommonAdapter<DiscountEntity> mAdapter;
    private CustomPopupWindow mPopupWindow;
    private Guideline vCenter;
    /**
     * Ensures the unconfirmed cash-out prompt is shown at most once per fragment instance, even if
     * confirmState is delivered again.
     */
    private boolean isFirst = true;
    /**
     * Shared by measureTextContentWidth and changeTextSize in the summary observer.
     */
    MutableLiveData<Boolean> textSizeOk = new MutableLiveData<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        initViewModel(DiscountViewModel.class, getClass().getName());
        // Needed for onMessageEvent to receive DiscountEvent; paired with the unregister in
        // onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_discount, container, false);
    }

    @Override
    protected void onToolbarRightClicked() {
        //展示折扣说明弹窗
        View popupView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.dialog_discount_express_content_layout, null, false);
        TextView textView = popupView.findViewById(R.id.tv_content);
        // The explanation text is an HTML string resource, rendered with Html.fromHtml.
        textView.setText(Html.fromHtml(getString(R.string.text_discount_dialog_content)));
        new TDialog.Builder(getFragmentManager())
                .setDialogView(popupView)
                .setGravity(Gravity.CENTER)
                .setScreenWidthAspect(getBaseActivity(), 0.8f)
                .setCancelableOutside(true)
                .addOnClickListener(R.id.tv_confirm)
                .setOnViewClickListener((viewHolder, view, tDialog) -> {
                    // Only the confirm button is registered as clickable, and it just dismisses
                    // the dialog.
                    switch (view.getId()) {
                        case R.id.tv_confirm:
                            tDialog.dismiss();
                            break;
                    }
                })
                .create()
                .show();
    }

    private void setToolbar() {
        removeToolbarRightButton();
        setToolbarRightImageRes(R.drawable.ic_opinion_white);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setTitle(R.string.text_my_discount_title);
        setToolbar();
        tvReal = findViewById(R.id.textView1);
        tvTotal = findViewById(R.id.textView3);
        tvUsed = findViewById(R.id.textView5);
        tvSpringCash = findViewById(R.id.tv_spring_account);
        mTvSpringTitle = findViewById(R.id.tv_spring_);
        mLineView = findViewById(R.id.view_line);
        tvDiscountDetail = findViewById(R.id.textView7);
        tvReimburseRecord = findViewById(R.id.textView8);

        // The pending-amount widgets start hidden; the summary observer shows them only for a
        // non-zero pending amount.
        tvSpringCash.setVisibility(View.GONE);
        mTvSpringTitle.setVisibility(View.GONE);
        mLineView.setVisibility(View.GONE);
        vCenter = findViewById(R.id.guideline);
        setProgressVisible(true);
        mSuperRefreshManager = new SuperRefreshManager(true);
        mSuperRefreshManager.init(view);
        mSuperRefreshManager.setEnableLoadMore(true);
        mAdapter = new CommonAdapter<>(R.layout.item_discount_layout, (helper, item) -> {
            helper.setText(R.id.tv_discount_type, item.getDiscountTypeDesc())
                    .setText(R.id.tv_dealer_name_content, item.getDealerName())
                    .setText(R.id.tv_casing, StringUtils.format2(Double.valueOf(item.getFreezenAmount())))
                    .setText(R.id.tv_discount_total, StringUtils.format2(Double.valueOf(item.getTotalAmount())))
                    .setText(R.id.tv_reimburse_count, StringUtils.format2(Double.valueOf(item.getUsedAmount())))
                    .setText(R.id.tv_not_reimburse, StringUtils.format2(Double.valueOf(item.getRealAmount())))
                    .setText(R.id.tv_spring_casing, item.getAwaitAmount())
                    .setGone(R.id.ll_discount_type, !TextUtils.isEmpty(item.getDiscountTypeDesc()));
            // The reimburse button depends on a non-zero real amount or a non-empty awaitAmount.
            // The pending row also needs awaitAmount to be a number, because Double.parseDouble
            // throws on non-numeric text.
            helper.setGone(R.id.tv_reimburse, item.getRealAmount() != 0 || !TextUtils.isEmpty(item.getAwaitAmount()))
                    .setGone(R.id.ll_spring_cash, !TextUtils.isEmpty(item.getAwaitAmount()) && Double.parseDouble(item.getAwaitAmount()) != 0);
            // Set on every bind so the listener captures the current row's item, which is passed
            // as the "KEY" extra to the reimbursement page.
            helper.getView(R.id.tv_reimburse).setOnClickListener(v -> {
                IntentBuilder.Builder()
                        .putExtra("KEY", item)
                        .startParentActivity(getBaseActivity(), DiscountReimburseFragment.class);
            });
        });
        mSuperRefreshManager.removeAllItemDecoration();
        // Sent before the observers are registered; LiveData delivers the latest value once
        // getData's observers become active.
        search();
        mAdapter.setEmptyView(EmptyViewHolder.createEmptyView(getActivity(), mSuperRefreshManager.getRecyclerView(), "暂无折扣数据"));
        mSuperRefreshManager.setAdapter(mAdapter);
        getData();
        setListener();
    }

    private void search() {
        setProgressVisible(true);
        // Both requests share one progress indicator, and only the summary observer turns it off.
        mViewModel.findIntegralInfo(Config.DISCOUNT, UserModel.getInstance().getUserInfo().companyCode);
        mViewModel.findDiscountInfo(Config.DISCOUNT, UserModel.getInstance().getUserInfo().companyCode, page);
    }

    private void getData() {
        mViewModel.getIntegralInfo.observe(this, entity -> {
            setProgressVisible(false);
            tvReal.setText(StringUtils.format2(Double.valueOf(entity.realAount)));
            tvTotal.setText(StringUtils.format2(Double.valueOf(entity.totalAmount)));
            tvUsed.setText(StringUtils.format2(Double.valueOf(entity.usedAmount)));
            // The pending row appears only for a non-null, non-zero awaitAmount, shown with two
            // decimals; a value of 0 hides all three views.
            if (entity.awaitAmount != null && !TextUtils.isEmpty(entity.awaitAmount.toString()) && entity.awaitAmount.doubleValue() != 0) {
                mLineView.setVisibility(View.VISIBLE);
                mTvSpringTitle.setVisibility(View.VISIBLE);
                tvSpringCash.setVisibility(View.VISIBLE);
                String awaitAmount = StringUtils.format2(entity.awaitAmount.doubleValue());
                tvSpringCash.setText(awaitAmount);
            } else {
                mLineView.setVisibility(View.GONE);
                mTvSpringTitle.setVisibility(View.GONE);
                tvSpringCash.setVisibility(View.GONE);
            }
            // After the new amounts are set, tvTotal is measured against the space between the
            // layout's left padding and the guideline, and the total and used texts are then
            // resized through textSizeOk.
            measureTextContentWidth(tvTotal, findViewById(R.id.constraintLayout).getPaddingLeft(), vCenter.getLeft(), textSizeOk);
            changeTextSize(textSizeOk, findViewById(R.id.constraintLayout).getPaddingLeft(), vCenter.getLeft(), tvTotal, tvUsed);
        });

        mViewModel.confirmState.observe(this, aBoolean -> {
            // A confirmState value of 1 means unconfirmed cash-out forms exist; isFirst is cleared
            // before the dialog so it is not shown again.
            if (aBoolean == 1 && isFirst) {
                isFirst = false;
                showDialog();
            }
        });

        mViewModel.discountInfos.observe(this, entities -> {
            // Page 1 replaces the list; any later page is appended.
            if (page == 1)
                mAdapter.setNewData(entities);
            else
                mAdapter.addData(entities);
            // Load more stays on only after a full page of 10 records; a shorter or null page ends
            // paging.
            mSuperRefreshManager.setEnableLoadMore(entities != null && entities.size() == 10);
        });
    }


    private void setListener() {
        mSuperRefreshManager.setOnRefreshListener(refreshlayout -> {
            page = 1;
            search();
            refreshlayout.finishRefresh();
        });
        mSuperRefreshManager.setOnLoadMoreListener(refreshlayout -> {
            // The page number is advanced before the request, so the observer sees a page above 1
            // and appends.
            page++;
            search();
            refreshlayout.finishLoadmore();
        });
        bindUi(RxUtil.click(tvDiscountDetail), o -> IntentBuilder.Builder()
                .startParentActivity(getActivity(), DiscountDetailFragment.class));
        bindUi(RxUtil.click(tvReimburseRecord), o -> IntentBuilder.Builder()
                .startParentActivity(getActivity(), ReimburseRecordFragment.class));
    }

    /**
     * When the inflated layout is the discount popup, its two entries open the detail and
     * reimburse record pages and dismiss the popup if one is held.
     */
    private void onPopupClick(View view, int layoutResId) {

        if (layoutResId == R.layout.popup_discount_layout) {
            TextView tvDiscountDetail = view.findViewById(R.id.tv_discount_detail);
            TextView tvReimburseRecord = view.findViewById(R.id.tv_reimburse_record);
            tvDiscountDetail.setOnClickListener(v -> {
                IntentBuilder.Builder()
                        .startParentActivity(getActivity(), DiscountDetailFragment.class);
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
            });
            tvReimburseRecord.setOnClickListener(v -> {
                IntentBuilder.Builder()
                        .startParentActivity(getActivity(), ReimburseRecordFragment.class);
                if (mPopupWindow != null) {
                    mPopupWindow.dismiss();
                }
            });
        }
    }

    public void showDialog() {
        // The dialog's single confirm button opens the reimburse record page.
        DialogUtil.createDialogView(getActivity(), "您有未确认的兑现单，请前往处理！", (dialogInterface, i) -> {
            IntentBuilder.Builder()
                    .startParentActivity(getActivity(), ReimburseRecordFragment.class);
        }, R.string.btn_confirm);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(DiscountEvent event) {
        // Runs on the main thread and asks the refresh manager to start a refresh, reloading the
        // summary and list.
        mSuperRefreshManager.autoRefresh();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters so EventBus no longer delivers events to this destroyed fragment.
        EventBus.getDefault().unregister(this);
    }
}
