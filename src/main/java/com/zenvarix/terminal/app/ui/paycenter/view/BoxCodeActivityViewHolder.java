/*
 * Builds and drives one row showing an image and two texts, inflated from
 * item_box_code_activity_layout into a parent container. createView inflates the row, appends it
 * to the parent and binds the three views; the fluent setters then fill the texts, the image and
 * the margins, each returning the holder so calls chain. Every setter silently skips its view when
 * the layout lacks that id, so a missing view never throws.
 */
package com.zenvarix.terminal.app.ui.paycenter.view;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.biz.base.BaseViewHolder;
import com.biz.util.RxUtil;
import com.biz.util.Utils;
import com.zenvarix.terminal.app.R;

import rx.functions.Action1;
import rx.functions.Action2;

public class BoxCodeActivityViewHolder extends BaseViewHolder {

    ImageView imageView1;
    TextView textView1;
    TextView textView2;

    public BoxCodeActivityViewHolder(View itemView) {
        super(itemView);

        imageView1 = itemView.findViewById(R.id.iv1);
        textView1 = itemView.findViewById(R.id.tv1);
        textView2 = itemView.findViewById(R.id.tv2);

    }

    /**
     * Inflates without attaching, then adds the row itself, so each call appends one more row to
     * parent.
     */
    public static BoxCodeActivityViewHolder createView(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_box_code_activity_layout, parent, false);
        parent.addView(view);

        BoxCodeActivityViewHolder holder = new BoxCodeActivityViewHolder(view);

        return holder;
    }


    /**
     * On each image click, hands the holder and the first text, trimmed, to the action; if
     * textView1 was not found it passes an empty string instead.
     */
    public BoxCodeActivityViewHolder addDelAction(Action2<BoxCodeActivityViewHolder,String> action0){
        RxUtil.click(imageView1).subscribe(o -> {
            if (textView1 !=null){
                action0.call(this,textView1.getText().toString().trim());
            }else {
                action0.call(this,"");
            }
        });

        return this;
    }

    public BoxCodeActivityViewHolder setTitle1(String text) {
        if (textView1 != null) {
            textView1.setText(text);
        }
        return this;
    }

    public BoxCodeActivityViewHolder setTitle2(String text) {
        if (textView2 != null) {
            textView2.setText(text);
        }
        return this;
    }

    public BoxCodeActivityViewHolder setImageViewClick(Action1<BoxCodeActivityViewHolder> action1) {
        if (imageView1 == null) {
            return this;
        }

        RxUtil.click(imageView1).subscribe(o -> {
            action1.call(this);
        });

        return this;
    }

    public BoxCodeActivityViewHolder setImageViewDrawable(Drawable imageViewDrawable) {
        if (imageView1 != null) {
            imageView1.setImageDrawable(imageViewDrawable);
        }
        return this;
    }

    /**
     * Sets both clickability and focusability of the image to the same flag.
     */
    public BoxCodeActivityViewHolder setImageViewClickable(boolean isClickable) {

        if (imageView1 != null) {
            imageView1.setClickable(isClickable);
            imageView1.setFocusable(isClickable);
            imageView1.setFocusable(isClickable);
        }

        return this;
    }


    /**
     * Forwards the four values unchanged to Utils.setMarginsWithDP for the row's root view.
     */
    public BoxCodeActivityViewHolder setMarginsWithDP(float l, float t, float r, float b) {
        Utils.setMarginsWithDP(itemView, l, t, r, b);

        return this;
    }
}
