/*
 * Builds and configures the header row of a promotion screen. Each static createView inflates a
 * header layout, attaches it to the given parent itself, and wraps it in a holder that caches a
 * title text view and a pop-up image view. The optional title, left drawable and pop image are
 * applied only when supplied. The instance setters then restyle those two cached views by view id,
 * ignore any id that matches neither, and return the holder for chaining.
 */
package com.zenvarix.terminal.app.ui.widget.promotion;

import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.StringRes;
import android.support.v7.widget.AppCompatTextView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.biz.util.Utils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvarix.terminal.app.R;

public class HeaderViewHolder extends BaseViewHolder {

    /**
     * Looked up once in the constructor; findViewById gives null if the inflated layout has no
     * view with that id.
     */
    private ImageView mIvbtn;
    private AppCompatTextView mTvTitle;

    public HeaderViewHolder(View view) {
        super(view);
        mTvTitle = view.findViewById(R.id.tv_title);
        mIvbtn = view.findViewById(R.id.image_pop_info);
    }

    public static HeaderViewHolder createView(ViewGroup parent, int title) {
        // Inflating with attachToRoot false still applies the parent's layout params, and the
        // addView call below does the attaching.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_promotion_head, parent, false);
        parent.addView(view);
        HeaderViewHolder holder = new HeaderViewHolder(view);
        // A resource id of 0 means no title, so the layout's own text stays.
        if (title > 0)
            holder.mTvTitle.setText(title);
        return holder;
    }

    public static HeaderViewHolder createView(ViewGroup parent, int title, Drawable leftDrawble, int popDrawbleId) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_promotion_head, parent, false);
        parent.addView(view);
        HeaderViewHolder holder = new HeaderViewHolder(view);
        if (title > 0)
            holder.mTvTitle.setText(title);

        if (leftDrawble != null) {
            // setCompoundDrawables draws using the drawable's existing bounds, so callers must set
            // bounds first or the icon won't appear.
            holder.mTvTitle.setCompoundDrawablePadding(Utils.dip2px(10));
            holder.mTvTitle.setCompoundDrawables(leftDrawble, null, null, null);
        }

        if (popDrawbleId > 0)
            holder.mIvbtn.setImageResource(popDrawbleId);

        return holder;
    }


    /**
     * Works like the overload above but with a caller-chosen layout, which needs views with ids
     * tv_title and image_pop_info. The drawable comes before the title here.
     */
    public static HeaderViewHolder createView(ViewGroup parent, int layoutId, Drawable leftDrawble, int title, int popDrawbleId) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        parent.addView(view);
        HeaderViewHolder holder = new HeaderViewHolder(view);
        if (title > 0)
            holder.mTvTitle.setText(title);

        if (leftDrawble != null) {
            holder.mTvTitle.setCompoundDrawables(leftDrawble, null, null, null);
            holder.mTvTitle.setCompoundDrawablePadding(Utils.dip2px(10));
        }

        if (popDrawbleId > 0)
            holder.mIvbtn.setImageResource(popDrawbleId);

        return holder;
    }

    /**
     * Applies only when viewId is the title's id; any other id is ignored.
     */
    public HeaderViewHolder setTitle(@IdRes int viewId, @StringRes int strId) {
        if (mTvTitle.getId() == viewId) {
            mTvTitle.setText(strId);
        }
        return this;
    }

    public HeaderViewHolder setTitle(@IdRes int viewId, String title) {
        if (mTvTitle.getId() == viewId) {
            mTvTitle.setText(title);
        }
        return this;
    }

    public HeaderViewHolder setTitleLeftDrawable(@IdRes int viewId, Drawable drawble) {
        if (mTvTitle.getId() == viewId) {
            mTvTitle.setCompoundDrawables(drawble, null, null, null);
            mTvTitle.setCompoundDrawablePadding(Utils.dip2px(10));
        }
        return this;
    }

    public HeaderViewHolder setPopDrawable(@IdRes int viewId, @DrawableRes int drawbleId) {
        if (mIvbtn.getId() == viewId) {
            mIvbtn.setImageResource(drawbleId);
        }
        return this;
    }

    /**
     * Both cached views are checked, so the id picks either one. visible is a View visibility
     * constant such as View.GONE.
     */
    public HeaderViewHolder setVisible(@IdRes int viewId, int visible) {
        if (mTvTitle.getId() == viewId) {
            mTvTitle.setVisibility(visible);
        }

        if (mIvbtn.getId() == viewId) {
            mIvbtn.setVisibility(visible);
        }
        return this;
    }


    /**
     * Handles only the cached title view; any other id leaves colors unchanged.
     */
    @Override
    public HeaderViewHolder setTextColor(@IdRes int viewId, @ColorInt int textColor) {
        if (mTvTitle.getId() == viewId) {
            mTvTitle.setTextColor(textColor);
        }
        return this;
    }


    /**
     * TextView.setTextSize(float) treats the value as scaled pixels.
     */
    public HeaderViewHolder setTextSize(@IdRes int viewId, int textSize) {
        if (mTvTitle.getId() == viewId) {
            mTvTitle.setTextSize(textSize);
        }
        return this;
    }

}
