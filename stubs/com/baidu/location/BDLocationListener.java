// Stand-in for the Baidu Location SDK (not served here): written from this project's callers.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
