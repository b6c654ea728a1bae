/*
 * Shows a list of image URLs in a swipeable pager under a black toolbar and status bar. Callers
 * start it through the static startActivity helpers. They put the URL list and the starting index
 * into intent extras, and onCreate reads those extras back to build the adapter and pick the first
 * page.
 */
package com.zenvarix.terminal.app;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.biz.base.BaseActivity;
import com.biz.util.Lists;
import com.zenvarix.terminal.app.base.ImageAdapter;
import com.zenvarix.terminal.app.base.PhotoViewPager;

import java.util.ArrayList;

public class GalleryUrlActivity extends BaseActivity {
    public static final String KEY_SRC = "KEY_GalleryUrl";
    public static final String KEY_INDEX = "KEY_GalleryUrl_INDEX";

    /**
     * defaultIndex picks the page shown first; for example, index 2 with three URLs opens on the
     * third image.
     */
    public static void startActivity(View view, ArrayList<String> srcs, int defaultIndex) {
        Intent intent = new Intent(view.getContext(), GalleryUrlActivity.class);
        intent.putStringArrayListExtra(KEY_SRC, srcs);
        intent.putExtra(KEY_INDEX, defaultIndex);
        view.getContext().startActivity(intent);
    }

    /**
     * Wraps one URL as a one-element list opened at index 0.
     */
    public static void startActivity(View view, String src) {
        startActivity(view, Lists.newArrayList(src), 0);
    }

    private PhotoViewPager mViewPager;
    private View viewLine;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_with_toolbar_layout);
        ViewGroup content = findViewById(R.id.frame_holder);
        getLayoutInflater().inflate(R.layout.activity_gallery_image_layout, content);

        mToolbar.setBackgroundColor(getResources().getColor(android.R.color.black));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(android.graphics.Color.BLACK);
        }
        viewLine = findViewById(R.id.line);
        viewLine.setVisibility(View.GONE);
        mViewPager = findViewById(R.id.view_pager_photo);
        // Reads the extras under the same keys that startActivity wrote; if the index extra is
        // absent, the pager starts at 0.
        mViewPager.setAdapter(new ImageAdapter(getIntent().getStringArrayListExtra(KEY_SRC), this));
        // Passing false skips the scroll animation, so the chosen page appears directly.
        mViewPager.setCurrentItem(getIntent().getIntExtra(KEY_INDEX, 0), false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy and asks the runtime for a garbage collection and then
        // finalization.
        Runtime.getRuntime().gc();
        Runtime.getRuntime().runFinalization();
    }
}
