/*
 * Builds a fixed sample page entirely in code, with no layout file: a white ScrollView wraps one
 * vertical LinearLayout holding a centred bold title, the body text and a right-aligned signature
 * block, all in the same dark grey. onCreateView builds the views, and onViewCreated then sets the
 * screen title.
 */
package com.zenvarix.terminal.app.ui.terminal;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.biz.base.BaseFragment;
import com.biz.util.Utils;

/**
 * Sample of the letter of authorisation (授权委托书) a terminal uploads when the licence's legal
 * person is not the shop owner; opened from the "more" icon of that photo.
 */
public class EntrustFragment extends BaseFragment {

    /**
     * Used both as the heading on the page and, with a suffix, as the screen title.
     */
    private static final String TITLE = "授权委托书";

    /**
     * The underscore runs are blanks to be filled in by hand; "\n\n" separates paragraphs, and the
     * four leading spaces indent them.
     */
    private static final String CONTENT = "委托人（营业执照法人）：__________\n"
            + "身份证号：__________\n\n"
            + "受托人（店主/店长）：__________\n"
            + "身份证号：__________\n\n"
            + "    本人系__________（营业执照名称，统一社会信用代码：__________）的法定代表人/经营者，"
            + "现委托上述受托人代表本人办理该门店会员终端的申请、信息修改及相关协议签署事宜。"
            + "受托人在办理上述事项过程中所签署的文件和处理的有关事务，本人均予以承认，并承担相应的法律责任。\n\n"
            + "    委托期限：自签署之日起至__________止。\n\n"
            + "    附：委托人、受托人身份证复印件各一份。\n\n";

    private static final String SIGN = "委托人（签字并按手印）：__________\n"
            + "受托人（签字）：__________\n"
            + "日期：______年____月____日";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A ScrollView takes a single child, so every text view goes into the one LinearLayout
        // below.
        ScrollView scrollView = new ScrollView(inflater.getContext());
        scrollView.setBackgroundColor(Color.WHITE);
        LinearLayout content = new LinearLayout(inflater.getContext());
        content.setOrientation(LinearLayout.VERTICAL);
        // Converts 16 dp to pixels for the device density, e.g. 32 px at density 2.
        int padding = Utils.dip2px(16);
        content.setPadding(padding, padding, padding, padding);
        // WRAP_CONTENT height lets the content grow past the screen, which is what makes it
        // scrollable.
        scrollView.addView(content, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView title = new TextView(inflater.getContext());
        title.setText(TITLE);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(Color.parseColor("#333333"));
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setPadding(0, 0, 0, Utils.dip2px(16));
        content.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView body = new TextView(inflater.getContext());
        body.setText(CONTENT);
        body.setTextColor(Color.parseColor("#333333"));
        body.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        // Adds 4 dp of extra space between lines and keeps the normal line-height multiplier of 1.
        body.setLineSpacing(Utils.dip2px(4), 1f);
        content.addView(body);

        TextView sign = new TextView(inflater.getContext());
        sign.setText(SIGN);
        // END aligns the text right in left-to-right layouts; this works because the view is given
        // MATCH_PARENT width below.
        sign.setGravity(Gravity.END);
        sign.setTextColor(Color.parseColor("#333333"));
        sign.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        sign.setLineSpacing(Utils.dip2px(4), 1f);
        content.addView(sign, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return scrollView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The suffix "（样本）" marks the screen as a sample.
        setTitle(TITLE + "（样本）");
    }
}
