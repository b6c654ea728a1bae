// Stand-in for the Baidu Location SDK (not served here): written from this project's callers.
package com.baidu.location;

public abstract class BDAbstractLocationListener implements BDLocationListener {

    @Override
    public abstract void onReceiveLocation(BDLocation location);
}
