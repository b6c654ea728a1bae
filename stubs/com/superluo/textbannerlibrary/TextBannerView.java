// Stand-in for TextBannerView 1.0 (not served here): written from this project's callers.
package com.superluo.textbannerlibrary;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one line of text at a time and, once started, moves up to the next every few seconds.
 * mTextColor (a colour), mTextSize (sp) and mGravity are private on purpose: app code writes
 * them by reflection before it sets the data; they apply to the lines built from then on.
 */
public class TextBannerView extends RelativeLayout {

    private static final int INTERVAL = 3000;
    private static final int ANIM_DURATION = 500;

    private int mTextColor = Color.BLACK;
    private int mTextSize = 14;
    private int mGravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;

    private final ViewFlipper mViewFlipper;
    private final List<String> mDatas = new ArrayList<>();
    private ITextBannerItemClickListener mListener;
    private boolean mStarted;

    public TextBannerView(Context context) {
        this(context, null);
    }

    public TextBannerView(Context context, AttributeSet attrs) {
        // This stub reads none of the banner's own XML attributes: attrs reaches only
        // RelativeLayout, so the interval, animation time and text style stay at the fixed values
        // above. The library reads these from its custom attributes.
        super(context, attrs);
        mViewFlipper = new ViewFlipper(context);
        mViewFlipper.setFlipInterval(INTERVAL);
        Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
        in.setDuration(ANIM_DURATION);
        Animation out = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
        out.setDuration(ANIM_DURATION);
        mViewFlipper.setInAnimation(in);
        mViewFlipper.setOutAnimation(out);
        mViewFlipper.setOnClickListener(v -> {
            int position = mViewFlipper.getDisplayedChild();
            if (mListener != null && position >= 0 && position < mDatas.size()) {
                mListener.onItemClick(mDatas.get(position), position);
            }
        });
        addView(mViewFlipper, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setDatas(List<String> datas) {
        setDatasWithDrawableIcon(datas, null, 0, Gravity.LEFT);
    }

    /**
     * Each line carries the drawable, size dp square, on the side given by gravity
     * (LEFT, TOP, RIGHT or BOTTOM).
     */
    public void setDatasWithDrawableIcon(List<String> datas, Drawable drawable, int size, int gravity) {
        mDatas.clear();
        if (datas != null) {
            mDatas.addAll(datas);
        }
        mViewFlipper.stopFlipping();
        mViewFlipper.removeAllViews();
        float density = getResources().getDisplayMetrics().density;
        for (String data : mDatas) {
            TextView textView = new TextView(getContext());
            textView.setText(data);
            textView.setSingleLine();
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setTextColor(mTextColor);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
            textView.setGravity(mGravity);
            if (drawable != null) {
                Drawable icon = drawable.getConstantState() != null
                        ? drawable.getConstantState().newDrawable().mutate() : drawable;
                int px = (int) (size * density);
                icon.setBounds(0, 0, px, px);
                textView.setCompoundDrawablePadding((int) (4 * density));
                switch (gravity) {
                    case Gravity.TOP:
                        textView.setCompoundDrawables(null, icon, null, null);
                        break;
                    case Gravity.RIGHT:
                        textView.setCompoundDrawables(null, null, icon, null);
                        break;
                    case Gravity.BOTTOM:
                        textView.setCompoundDrawables(null, null, null, icon);
                        break;
                    default:
                        textView.setCompoundDrawables(icon, null, null, null);
                        break;
                }
            }
            mViewFlipper.addView(textView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (mStarted) {
            startViewAnimator();
        }
    }

    public void setItemOnClickListener(ITextBannerItemClickListener listener) {
        mListener = listener;
    }

    /**
     * Starts moving through the lines (when there is more than one).
     */
    public void startViewAnimator() {
        mStarted = true;
        if (mDatas.size() > 1 && !mViewFlipper.isFlipping()) {
            mViewFlipper.startFlipping();
        }
    }

    public void stopViewAnimator() {
        mStarted = false;
        mViewFlipper.stopFlipping();
    }
}
