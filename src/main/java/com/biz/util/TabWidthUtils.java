package com.biz.util;

import android.support.design.widget.TabLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Narrows the tabs of a TabLayout, and with them the indicator under the selected tab.
 */
public class TabWidthUtils {

    /**
     * Gives every tab view the left and right margins (in dp), so the tab and its indicator are
     * that much narrower.
     * Runs after layout, so it can be called right after the tabs are added.
     */
    public static void setIndicator(TabLayout tabLayout, int leftDip, int rightDip) {
        tabLayout.post(() -> {
            if (tabLayout.getChildCount() == 0 || !(tabLayout.getChildAt(0) instanceof ViewGroup)) {
                return;
            }
            // The first child is the strip that holds one view per tab.
            ViewGroup strip = (ViewGroup) tabLayout.getChildAt(0);
            int left = Utils.dip2px(tabLayout.getContext(), leftDip);
            int right = Utils.dip2px(tabLayout.getContext(), rightDip);
            for (int i = 0; i < strip.getChildCount(); i++) {
                View child = strip.getChildAt(i);
                child.setPadding(0, 0, 0, 0);
                // Fixed tabs share the width equally; scrollable tabs keep their own width.
                boolean fixed = tabLayout.getTabMode() == TabLayout.MODE_FIXED;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        fixed ? 0 : LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.MATCH_PARENT, fixed ? 1 : 0);
                params.leftMargin = left;
                params.rightMargin = right;
                child.setLayoutParams(params);
                child.invalidate();
            }
        });
    }
}
