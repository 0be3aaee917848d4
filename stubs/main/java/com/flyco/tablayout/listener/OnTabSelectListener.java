/* Stand-in for FlycoTabLayout (com.flyco.tablayout; the served 3.0.0 is AndroidX): tab taps. */
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {
    void onTabSelect(int position);

    void onTabReselect(int position);
}
