/*
 * Builds a one-line scrolling text banner block from code and configures it through chained
 * setters. createView inflates the layout, adds it to the parent, and binds the TextBannerView and
 * a right-hand image. Text colour, size and gravity are written by reflection into the banner's
 * private fields mTextColor, mTextSize and mGravity, while data, the click listener and animation
 * go through the banner's own methods. startViewAnimator and stopViewAnimator start and stop the
 * banner's scrolling and are the only members that do not return the holder.
 */
package com.zenvarix.terminal.app.ui.widget;

import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.biz.util.Utils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.superluo.textbannerlibrary.ITextBannerItemClickListener;
import com.superluo.textbannerlibrary.TextBannerView;
import com.zenvarix.terminal.app.R;

import java.lang.reflect.Field;
import java.util.List;

public class ItemTextBannerHolder extends BaseViewHolder {
    private TextBannerView textBannerView ;
    private ImageView ivRight;

    public ItemTextBannerHolder(View itemView) {
        super(itemView);
        textBannerView=itemView.findViewById(R.id.tv_banner);
        ivRight = itemView.findViewById(R.id.iv_right);
    }

    public static ItemTextBannerHolder createView(ViewGroup parent){
        // The view is attached to the parent here, so callers must not add the returned view
        // again.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_text_banner_layout,parent,false) ;
        parent.addView(view);
        ItemTextBannerHolder viewHolder = new ItemTextBannerHolder(view) ;
        return viewHolder;
    }

    public ItemTextBannerHolder setTextColor(@ColorRes int colorId){
        // The resource id is resolved to a colour value before it is stored in the field, and
        // non-positive ids change nothing.
        if(colorId > 0){
            Class clazz = textBannerView.getClass();
            // If the banner class declares no field by this name, the stack trace is printed and
            // the holder is returned with the colour unchanged.
            try {
                Field color = clazz.getDeclaredField("mTextColor");
                color.setAccessible(true);
                color.set(textBannerView,itemView.getContext().getResources().getColor(colorId));
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return this ;
    }

    public ItemTextBannerHolder setTextSize(int textSize){
        // The int is stored into the field as given, with no unit conversion, and non-positive
        // sizes are ignored.
        if (textSize > 0){
            Class clazz = textBannerView.getClass();
            try {
                Field size = clazz.getDeclaredField("mTextSize");
                size.setAccessible(true);
                size.set(textBannerView,textSize);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    public ItemTextBannerHolder setTextGravity(int gravity){
        if (gravity > 0) {
            // Only the exact CENTER and RIGHT constants are recognised. Gravity.CENTER stays
            // CENTER and Gravity.RIGHT becomes RIGHT | CENTER_VERTICAL, while any other positive
            // value, for example Gravity.LEFT, Gravity.TOP or RIGHT | BOTTOM, becomes LEFT |
            // CENTER_VERTICAL.
            int result = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            if (gravity == Gravity.CENTER) {
                result = Gravity.CENTER;
            } else if (gravity == Gravity.RIGHT) {
                result = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            }
            Class clazz = textBannerView.getClass();
            try {
                // A failed lookup or write is printed and ignored, so the banner keeps its
                // previous gravity.
                Field textGravity = clazz.getDeclaredField("mGravity");
                textGravity.setAccessible(true);
                textGravity.set(textBannerView, result);
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return this;
    }

    public ItemTextBannerHolder setOnItemClickListener(ITextBannerItemClickListener listener){
        // The listener is handed straight to the banner; the holder keeps no reference to it.
        textBannerView.setItemOnClickListener(listener);
        return this ;
    }

    public ItemTextBannerHolder setData(List<String> list){
        // The list is passed to the banner unchanged.
        textBannerView.setDatas(list);
        return this ;
    }

    public ItemTextBannerHolder setDataWithDrawableIcon(List<String> datas, Drawable drawable, int modelSize, int gravity){
        // All four arguments are passed straight through to the banner's icon variant of setDatas.
        textBannerView.setDatasWithDrawableIcon(datas, drawable,modelSize,gravity);
        return this ;
    }

    public void startViewAnimator(){
        // Checked for null so that a layout without the banner makes these calls do nothing.
        if (textBannerView != null) {
            textBannerView.startViewAnimator();
        }
    }
    public void stopViewAnimator(){
        if (textBannerView != null) {
            textBannerView.stopViewAnimator();
        }
    }

    public ItemTextBannerHolder setMarginsWithDP(float l,float t,float r,float b){
        // The margins go on the item root, not on the banner itself.
        Utils.setMarginsWithDP(itemView,l,t,r,b);
        return this ;
    }
}
