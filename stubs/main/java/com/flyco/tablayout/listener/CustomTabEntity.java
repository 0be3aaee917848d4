/* Stand-in for FlycoTabLayout (com.flyco.tablayout; the served 3.0.0 is AndroidX): one tab's title
 * and its icons (0 for none). */
package com.flyco.tablayout.listener;

public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}
