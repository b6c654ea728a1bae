// Stand-in for the Baidu Map SDK (not served here): written from this project's callers.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A map view without a renderer: a plain layout that owns a {@link BaiduMap} keeping the state set
 * on it. Its first child stands for the map surface and its second child is the logo ImageView,
 * the order callers rely on. The map reports itself loaded once the view is attached.
 */
public class TextureMapView extends FrameLayout {
    private final BaiduMap mMap = new BaiduMap();
    private boolean mZoomControlsShown = true;
    private boolean mScaleControlShown = true;
    private Point mZoomControlsPosition;
    private boolean mPaused;

    public TextureMapView(Context context) {
        this(context, null);
    }

    public TextureMapView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextureMapView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View surface = new View(context);
        surface.setBackgroundColor(Color.rgb(0xF2, 0xEF, 0xE9));
        addView(surface, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        ImageView logo = new ImageView(context);
        addView(logo, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public BaiduMap getMap() {
        return mMap;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        post(mMap::notifyLoaded);
    }

    public void onResume() {
        mPaused = false;
    }

    public void onPause() {
        mPaused = true;
    }

    public void onDestroy() {
        mMap.destroy();
    }

    public void showZoomControls(boolean show) {
        mZoomControlsShown = show;
    }

    public void showScaleControl(boolean show) {
        mScaleControlShown = show;
    }

    public void setZoomControlsPosition(Point point) {
        mZoomControlsPosition = point;
    }
}
