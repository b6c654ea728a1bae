// Stand-in for FlycoTabLayout 2.1 as modified for this project (icons by URL; not served here): written from this project's callers.
package com.flyco.tablayout.listener;

/**
 * One tab: its title, its icon resources, and icon URLs that, when given, are shown instead.
 */
public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();

    String getTabSelectedIconByString();

    String getTabUnSelectedIconByString();
}
