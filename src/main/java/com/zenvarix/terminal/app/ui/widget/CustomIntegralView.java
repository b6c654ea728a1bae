/*
 * LinearLayout subclass whose XML constructor builds a divider view one dp wide, with a fixed
 * background color and match-parent height. The divider is not added to the layout here; callers
 * get it through getDivideLine and place it themselves. Only the two-argument constructor runs
 * initView; the color and visibility setters both act on that divider.
 */
package com.zenvarix.terminal.app.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.biz.util.Utils;

/**
 * 自定义商城积分小view类
 */

public class CustomIntegralView extends LinearLayout {

    private View mDividerLine;
    private int orientation;
    private Context mContext;

    public CustomIntegralView(Context context) {
        super(context);
    }

    public CustomIntegralView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    private void initView() {
        // The orientation is read after super(context, attrs) has applied the XML attributes, so
        // it reflects the layout file.
        orientation = getOrientation();
        if (orientation == LinearLayout.HORIZONTAL) {
            mDividerLine = new View(mContext);
            // One dp is converted to pixels by Utils.dip2px, giving the divider its width.
            LayoutParams params = new LayoutParams(Utils.dip2px(1), ViewGroup.LayoutParams.MATCH_PARENT);
            mDividerLine.setBackgroundColor(Color.parseColor("#FFD2D2D2"));
            mDividerLine.setLayoutParams(params);

        } else {
            mDividerLine = new View(mContext);
            LayoutParams params = new LayoutParams(Utils.dip2px(1), ViewGroup.LayoutParams.MATCH_PARENT);
            mDividerLine.setBackgroundColor(Color.parseColor("#FFD2D2D2"));
            mDividerLine.setLayoutParams(params);
        }
    }

    //设置分割线颜色
    public void setDivideLineBackgroundColor(String background) {
        // Color.parseColor throws IllegalArgumentException when the string is not a color it can
        // parse.
        mDividerLine.setBackgroundColor(Color.parseColor(background));
    }

    //控制分割线的显示/隐藏
    public void setDivideLineVisible(int visible) {
        // Takes View.VISIBLE, View.INVISIBLE or View.GONE.
        mDividerLine.setVisibility(visible);
    }

    public View getDivideLine() {
        return mDividerLine;
    }

}
