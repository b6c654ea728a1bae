// Stand-in for the Baidu Map SDK (not served here): written from this project's callers.
package com.baidu.mapapi.map;

/**
 * An image for a map overlay, named by its drawable resource.
 */
public final class BitmapDescriptor {
    private int mResourceId;

    BitmapDescriptor(int resourceId) {
        mResourceId = resourceId;
    }

    public void recycle() {
        mResourceId = 0;
    }
}
