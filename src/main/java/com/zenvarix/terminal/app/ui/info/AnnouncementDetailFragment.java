/*
 * Shows an announcement as plain native views in a scroll view. The static start method packs
 * title, content and time into intent extras and opens this fragment in a parent activity;
 * onViewCreated calls showFromIntent, which reads those extras and passes them to show. Subclasses
 * such as InfoDetailFragment override showFromIntent to read a different extra while reusing the
 * same layout and show.
 */
package com.zenvarix.terminal.app.ui.info;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.biz.base.BaseFragment;
import com.biz.util.IntentBuilder;
import com.biz.util.TimeUtil;
import com.biz.util.Utils;

/**
 * One announcement: its title, its time ("yyyy-MM-dd HH:mm", left out when 0) and its content,
 * which is HTML as in the announcement list.
 */
public class AnnouncementDetailFragment extends BaseFragment {

    /**
     * The extra keys written here, KEY, KEY_DATA and KEY_VALUE, are the ones showFromIntent reads
     * back; changing one side alone leaves the screen empty.
     */
    public static void start(Activity activity, String title, String content, long time) {
        IntentBuilder.Builder()
                .putExtra("KEY", title)
                .putExtra("KEY_DATA", content)
                .putExtra("KEY_VALUE", time)
                .startParentActivity(activity, AnnouncementDetailFragment.class);
    }

    /**
     * All three views are created in onCreateView, so show may only run after it, as it does from
     * onViewCreated.
     */
    private TextView mTvTitle;
    private TextView mTvDate;
    private TextView mTvContent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scrollView = new ScrollView(inflater.getContext());
        scrollView.setBackgroundColor(Color.WHITE);
        LinearLayout content = new LinearLayout(inflater.getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        int padding = Utils.dip2px(16);
        content.setPadding(padding, padding, padding, padding);
        // The scroll view holds a single LinearLayout child, which stacks title, date and content
        // and lets long content scroll.
        scrollView.addView(content, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        mTvTitle = new TextView(inflater.getContext());
        mTvTitle.setTextColor(Color.parseColor("#333333"));
        mTvTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTvTitle.setTypeface(Typeface.DEFAULT_BOLD);
        content.addView(mTvTitle);

        mTvDate = new TextView(inflater.getContext());
        mTvDate.setTextColor(Color.parseColor("#999999"));
        mTvDate.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mTvDate.setPadding(0, Utils.dip2px(6), 0, Utils.dip2px(12));
        content.addView(mTvDate);

        mTvContent = new TextView(inflater.getContext());
        mTvContent.setTextColor(Color.parseColor("#666666"));
        mTvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mTvContent.setLineSpacing(Utils.dip2px(4), 1f);
        // LinkMovementMethod makes the links produced from the HTML content respond to taps.
        mTvContent.setMovementMethod(LinkMovementMethod.getInstance());
        content.addView(mTvContent);
        return scrollView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calling this overridable hook is what lets a subclass take its data from another source.
        showFromIntent();
    }

    protected void showFromIntent() {
        setTitle("公告详情");
        // A missing KEY_VALUE falls back to 0, which show treats as no time and hides the date
        // line.
        show(getIntent().getStringExtra("KEY"), getIntent().getStringExtra("KEY_DATA"),
                getIntent().getLongExtra("KEY_VALUE", 0L));
    }

    protected void show(String title, String content, long time) {
        mTvTitle.setText(title == null ? "" : title);
        // Only a positive time is shown; 0 or a negative value hides the date line entirely
        // instead of leaving an empty gap.
        if (time > 0) {
            mTvDate.setText(TimeUtil.format(time, "yyyy-MM-dd HH:mm"));
            mTvDate.setVisibility(View.VISIBLE);
        } else {
            mTvDate.setVisibility(View.GONE);
        }
        // Empty or null content becomes empty text, so Html.fromHtml is only called on real
        // markup.
        mTvContent.setText(TextUtils.isEmpty(content) ? "" : Html.fromHtml(content));
    }
}
