// Stand-in for the Baidu Location SDK (not served here): written from this project's callers.
package com.baidu.location;

/**
 * A point of interest near a location fix.
 */
public class Poi {
    private final String mName;

    Poi(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
