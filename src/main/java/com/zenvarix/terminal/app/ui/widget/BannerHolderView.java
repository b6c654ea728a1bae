/*
 * Banner page holder that inflates one banner item with an image and a caption, then fills it for
 * each position from a map keyed "img" and "title". createView must run before UpdateUI, because
 * UpdateUI writes into the views that createView caches. The image is loaded as a bitmap with
 * rounded corners. It is forced to a fixed 160dp height when needed, and the image view is then
 * resized to the screen width.
 */
package com.zenvarix.terminal.app.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.util.Utils;
import com.biz.widget.CustomDraweeView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.drawee.drawable.ScalingUtils;
import com.zenvarix.terminal.app.R;
import com.zenvarix.terminal.app.ui.widget.convenientBanner.holder.Holder;

import java.util.HashMap;

public class BannerHolderView implements Holder<HashMap<String, String>> {
    View mView;
    CustomDraweeView draweeView;
    TextView mTitle;
    /**
     * Corner radius in pixels for RoundedCorners; it stays 10 unless the three-argument
     * constructor sets it.
     */
    int round = 10;
    int height;
    boolean isShowHome;

    public BannerHolderView(int height, boolean isShowHome) {
        this.height = height;
        this.isShowHome = isShowHome;
    }

    public BannerHolderView(int height, boolean isShowHome, int round) {
        this.height = height;
        this.isShowHome = isShowHome;
        this.round = round;
    }

    @Override
    public View createView(Context context) {
        mView = LayoutInflater.from(context).inflate(R.layout.item_home_banner_layout, null);
        draweeView = mView.findViewById(R.id.img_banner);
        mTitle = mView.findViewById(R.id.tv_banner_dsc);
        // On the home banner, FIT_XY stretches the image to fill the view in both directions.
        if (isShowHome) {
            draweeView.setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
        }
        return mView;
    }

    @Override
    public void UpdateUI(Context context, int position, HashMap<String, String> data) {
        RoundedCorners roundedCorners = new RoundedCorners(round);
        // The rounding options are applied after the placeholder and error options, in the same
        // request.
        RequestOptions options = RequestOptions.bitmapTransform(roundedCorners);
        Glide.with(context)
             .asBitmap()
             .load(data.get("img"))
             .apply(new RequestOptions()
                     .error(R.mipmap.ic_banner_default)
                     .placeholder(R.mipmap.ic_banner_default)) //传入错误图片
             .apply(options)
             .into(new SimpleTarget<Bitmap>() {
                 @Override
                 public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                     // Any bitmap that is not exactly 160dp tall is rescaled to full screen width
                     // by 160dp, ignoring its aspect ratio. For example, a 600x300 bitmap on a
                     // 1080px-wide screen where 160dp is 480px becomes 1080x480.
                     if (resource.getHeight() != Utils.dip2px(160)) {
                         resource = Bitmap.createScaledBitmap(resource, Utils
                                 .getDisplayMetrics(context.getApplicationContext()).widthPixels, Utils.dip2px(160), false);
                     }
                     draweeView.setImageBitmap(resource);

                     // After that rescale the width usually equals the screen width, so the scale
                     // is 1 and w and h are the bitmap size. A bitmap that was already 160dp tall
                     // keeps its width, so 540x480 gives a scale of 2 and a size of 1080x960.
                     float scale = (float) Utils.getDisplayMetrics(context.getApplicationContext()).widthPixels / (float) resource.getWidth();
                     int w = (int) (resource.getWidth() * scale);
                     int h = (int) (resource.getHeight() * scale);
                     ViewGroup.LayoutParams lp = draweeView.getLayoutParams();
                     lp.width = w;
                     int paddingTop = draweeView.getPaddingTop();
                     int paddingBottom = draweeView.getPaddingBottom();
                     // Vertical padding is added to the height so the image area inside the
                     // padding keeps height h.
                     lp.height = h + paddingTop + paddingBottom;
                     draweeView.setLayoutParams(lp);
                 }
             });
        // The caption is set at once, while the image arrives asynchronously in the target above.
        mTitle.setText(data.get("title"));
    }

}
