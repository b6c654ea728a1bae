/*
 * Supplies a ViewPager with one full-screen picture page per url. instantiateItem builds a
 * black-backed ImageView, adds it to the container and starts a Glide load of that position's url.
 * destroyItem removes that same view, and the view also serves as the page key.
 */
package com.zenvarix.terminal.app.base;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * Pages of full-screen pictures, one per url, fitted on black.
 */
public class ImageAdapter extends PagerAdapter {
    private final List<String> mUrls;
    private final Context mContext;

    public ImageAdapter(List<String> urls, Context context) {
        // A null list becomes empty, so getCount returns 0 and no page is built; a given list is
        // kept by reference.
        mUrls = urls == null ? new ArrayList<>() : urls;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mUrls.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the ImageView itself as the page object, so the identity check
        // is enough.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Glide fills the view later; position must be a valid index into mUrls.
        Glide.with(mContext).load(mUrls.get(position)).into(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // object is the ImageView that instantiateItem returned for this position.
        container.removeView((View) object);
    }
}
