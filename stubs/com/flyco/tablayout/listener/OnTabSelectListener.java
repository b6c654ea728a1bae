// Stand-in for FlycoTabLayout 2.1 as modified for this project (icons by URL; not served here): written from this project's callers.
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    /**
     * Another tab was tapped.
     */
    void onTabSelect(int position);

    /**
     * The tab already selected was tapped again.
     */
    void onTabReselect(int position);
}
