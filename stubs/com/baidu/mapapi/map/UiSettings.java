// Stand-in for the Baidu Map SDK (not served here): written from this project's callers.
package com.baidu.mapapi.map;

/**
 * Gesture and compass switches of a map; kept as state.
 */
public class UiSettings {
    private boolean mRotateGesturesEnabled = true;
    private boolean mOverlookingGesturesEnabled = true;
    private boolean mCompassEnabled = true;

    public void setRotateGesturesEnabled(boolean enabled) {
        mRotateGesturesEnabled = enabled;
    }

    public void setOverlookingGesturesEnabled(boolean enabled) {
        mOverlookingGesturesEnabled = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        mCompassEnabled = enabled;
    }
}
