/*
 * Shows a two-tab pager of DiscountBaseFragment pages, with company code "8000" on the first tab
 * and "9000" on the second, and listens on EventBus for NotHandleEvent. The toolbar's right icon
 * opens a centered explanatory dialog. The first NotHandleEvent received opens a prompt whose
 * confirm button starts ReimburseRecordFragment for the company of the tab shown at that moment.
 * The EventBus registration made in onAttach is removed in onDestroyView.
 */
package com.zenvarix.terminal.app.ui.discount;

import android.content.Context;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.biz.util.DialogUtil;
import com.biz.util.IntentBuilder;
import com.biz.util.TabWidthUtils;
import com.timmy.tdialog.TDialog;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.base.BaseTabFragment;
import com.zenvarix.terminal.app.ui.discount.event.NotHandleEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DiscountFragmentNew extends BaseTabFragment {

    /**
     * Guards onMessageEvent so the prompt for unconfirmed records appears at most once per
     * fragment instance, however many NotHandleEvent posts arrive.
     */
    private boolean isFirst = true;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        EventBus.getDefault().register(this);
    }

    /**
     * Replaces the right button the base tab fragment set up with the info icon; taps on it reach
     * onToolbarRightClicked.
     */
    private void setToolbar() {
        removeToolbarRightButton();
        setToolbarRightImageRes(R.drawable.ic_opinion_white);
    }

    @Override
    protected void onToolbarRightClicked() {
        super.onToolbarRightClicked();

        // The dialog text is an HTML string resource, run through Html.fromHtml so its markup
        // shows as styling rather than raw tags.
        View layoutView = LayoutInflater.from(getBaseActivity()).inflate(R.layout.dialog_discount_express_content_layout, null, false);
        TextView textView = layoutView.findViewById(R.id.tv_content);
        textView.setText(Html.fromHtml(getString(R.string.text_discount_dialog_content)));
        // The dialog is 80% of the screen width, and tapping outside it or tapping the confirm
        // view dismisses it.
        TDialog.Builder builder = new TDialog.Builder(getFragmentManager())
                .setDialogView(layoutView)
                .setGravity(Gravity.CENTER)
                .setScreenWidthAspect(getBaseActivity(), 0.8f)
                .setCancelableOutside(true)
                .addOnClickListener(R.id.tv_confirm)
                .setOnViewClickListener((viewHolder, view, tDialog) -> {
                    switch (view.getId()) {
                        case R.id.tv_confirm:
                            tDialog.dismiss();
                            break;
                    }
                });
        builder.create().show();

    }

    @Override
    public void initData() {
        // Titles and fragments are appended in matching order, so position 0 pairs the first title
        // with the "8000" page; setData and showDialog depend on these positions.
        TabWidthUtils.setIndicator(mTabLayout, 50, 50);

        setTitle("我的折扣");

        setToolbar();
        titles.add("示例一公司");
        titles.add("示例二公司");
        fragments.add(DiscountBaseFragment.newInstance("8000"));
        fragments.add(DiscountBaseFragment.newInstance("9000"));
        mViewPager.setPagingEnabled(true);
    }

    @Override
    public void setData() {
        super.setData();
        // Only index 1 switches the pager; 0, a missing extra or any other value leaves the first
        // tab selected.
        int index = getIntent().getIntExtra("index", 0);
        if (index == 1) {
            mViewPager.setCurrentItem(index);
        }
    }

    /**
     * Delivered on the main thread, so showDialog can build and show views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(NotHandleEvent event) {
        if (isFirst) {
            isFirst = false;
            showDialog();
        }
    }

    public void showDialog() {
        DialogUtil.createDialogView(getActivity(),
                "您有未确认的兑现单，请前往处理！",
                (dialog, which) -> {
                    // The pager position picks the company code: position 0 sends "8000" and any
                    // other position sends "9000", matching the tab order built in initData.
                    IntentBuilder.Builder().putExtra("KEY_COMPANY", mViewPager.getCurrentItem() == 0 ? "8000" : "9000")
                            .startParentActivity(getActivity(), ReimburseRecordFragment.class);
                    dialog.dismiss();
                }, R.string.btn_confirm);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }
}
