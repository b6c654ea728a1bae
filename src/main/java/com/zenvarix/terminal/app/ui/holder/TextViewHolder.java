/*
 * Drives a row of up to three TextViews with the ids text1, text2 and text3. The factories inflate
 * item_text_layout3 or item_text_layout_select, append the row to the parent, and fill the left,
 * middle or right text. The id-based setters route a value to the first view whose id matches, in
 * the order text1, text2, text3, and ignore ids that match none. Every setter returns the holder
 * so calls can be chained.
 */
package com.zenvarix.terminal.app.ui.holder;

import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.IdRes;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.util.Utils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zenvarix.terminal.app.R;

public class TextViewHolder extends BaseViewHolder{

    private TextView mText1;
    private TextView mText2;
    private TextView mText3;

    public TextViewHolder(View itemView) {
        super(itemView);
        mText1 = itemView.findViewById(R.id.text1);
        mText2 = itemView.findViewById(R.id.text2);
        mText3 = itemView.findViewById(R.id.text3);
    }

    /**
     * The margins are applied to the whole row root.
     */
    public TextViewHolder setMarginsWithDP(float left, float top, float right, float bottom) {
        Utils.setMarginsWithDP(itemView, left, top, right, bottom);
        return this;
    }

    /**
     * Unlike InputViewHolder, there is no guard, so null or empty text is written through and
     * clears the view.
     */
    public TextViewHolder setText(@IdRes int viewId, String text){
        if(mText1.getId() == viewId){
            mText1.setText(text);
        }else if(mText2.getId() == viewId){
            mText2.setText(text);
        }else if(mText3.getId() == viewId){
            mText3.setText(text);
        }
        return this;
    }

    /**
     * textId must be a valid string resource, because there is no 0 guard here as there is in
     * setHint.
     */
    public TextViewHolder setText(@IdRes int viewId, @StringRes int textId){
        if(mText1.getId() == viewId){
            mText1.setText(textId);
        }else if(mText2.getId() == viewId){
            mText2.setText(textId);
        }else if(mText3.getId() == viewId){
            mText3.setText(textId);
        }
        return this;
    }

    public TextViewHolder setHint(@IdRes int viewId, @StringRes int textId){
        // A viewId or textId of 0 skips the call, so a caller can pass 0 to leave hints alone.
        if(viewId ==0 || textId ==0){
            return this;
        }
        if(mText1.getId() == viewId){
            mText1.setHint(textId);
        }else if(mText2.getId() == viewId){
            mText2.setHint(textId);
        }else if (mText3.getId() == viewId){
            mText3.setHint(textId);
        }
        return this;
    }

    /**
     * visibility takes View.VISIBLE, View.INVISIBLE or View.GONE.
     */
    public TextViewHolder setVisibility(@IdRes int viewId, int visibility){
        if(mText1.getId() == viewId){
            mText1.setVisibility(visibility);
        }else if(mText2.getId() == viewId){
            mText2.setVisibility(visibility);
        }else if(mText3.getId() == viewId){
            mText3.setVisibility(visibility);
        }
        return this;
    }

    /**
     * color is a packed ARGB value, not a resource id, so pass an already resolved color.
     */
    public TextViewHolder setTextColor(@IdRes int viewId, @ColorInt int color){
        if(mText1.getId() == viewId){
            mText1.setTextColor(color);
        }else if(mText2.getId() == viewId){
            mText2.setTextColor(color);
        }else if(mText3.getId() == viewId){
            mText3.setTextColor(color);
        }
        return this;
    }

    /**
     * Only turns the middle view red. false does not reset a color set earlier.
     */
    public TextViewHolder setTextRedColor(boolean isSetRed) {
        if (isSetRed) {
            mText2.setTextColor(mText2.getResources().getColor(R.color.red_light));
        }
        return this;
    }

    public TextViewHolder setCompoundDrawables(Drawable left, Drawable top,Drawable right,Drawable bottom){
        // The third view is made visible first in case the layout starts with it hidden. The
        // drawables are then set at their intrinsic size.
        mText3.setVisibility(View.VISIBLE);
        mText3.setCompoundDrawablesWithIntrinsicBounds(left,top,right,bottom);
        return this;
    }


    /**
     * The left title comes from a resource, and 0 or less keeps the layout's title. The right
     * value goes to text3, and text2 keeps what the layout defines.
     */
    public static TextViewHolder createView(ViewGroup parent, @StringRes int textLeftId, String textRight){
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_text_layout3, parent, false);
        parent.addView(view);
        TextViewHolder holder = new TextViewHolder(view);

        if(textLeftId>0){
            holder.mText1.setText(textLeftId);
        }
        holder.mText3.setText(textRight);

        return holder;
    }
    public static TextViewHolder createView(ViewGroup parent, String textLeft, String textRight){
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_text_layout3, parent, false);
        parent.addView(view);
        TextViewHolder holder = new TextViewHolder(view);

        holder.mText1.setText(textLeft);
        holder.mText3.setText(textRight);

        return holder;
    }

    /**
     * Both texts come from resources, and here the right one goes to text2, not text3 as in
     * createView.
     */
    public static TextViewHolder createViewMini(ViewGroup parent, @StringRes int textLeftId,@StringRes int textRightId){
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_text_layout3, parent, false);
        parent.addView(view);
        TextViewHolder holder = new TextViewHolder(view);

        if(textLeftId>0){
            holder.mText1.setText(textLeftId);
        }
        if (textRightId>0){
            holder.mText2.setText(textRightId);
        }
        return holder;
    }

    /**
     * Puts the left label in text1, the middle value in text2 and an optional right text in text3,
     * which is forced visible. The listener is set on the whole row, so a tap anywhere on it
     * fires.
     */
    public static TextViewHolder createViewInput(ViewGroup parent, @StringRes int textLeftId,String textMiddle,@StringRes int textRightId,View.OnClickListener listener){
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_text_layout_select, parent, false);
        parent.addView(view);
        TextViewHolder holder = new TextViewHolder(view);

        if(textLeftId>0){
            holder.mText1.setText(textLeftId);
        }
        holder.mText2.setText(textMiddle);
        holder.mText3.setVisibility(View.VISIBLE);
        if (textRightId>0){
            holder.mText3.setText(textRightId);
        }
        holder.itemView.setOnClickListener(listener);
        return holder;
    }

    /**
     * Same steps as createViewInput, with the same layout and arguments.
     */
    public static TextViewHolder createView(ViewGroup parent, @StringRes int textLeftId,String textMiddle,@StringRes int textRightId,View.OnClickListener listener){
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_text_layout_select, parent, false);
        parent.addView(view);
        TextViewHolder holder = new TextViewHolder(view);

        if(textLeftId>0){
            holder.mText1.setText(textLeftId);
        }
        holder.mText2.setText(textMiddle);
        holder.mText3.setVisibility(View.VISIBLE);
        if (textRightId>0){
            holder.mText3.setText(textRightId);
        }
        holder.itemView.setOnClickListener(listener);
        return holder;
    }

}
