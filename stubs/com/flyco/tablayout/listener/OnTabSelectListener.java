/*
 * Stand-in for FlycoTabLayout's OnTabSelectListener: told which tab the user tapped (a new one, or
 * the one already selected).
 */
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {

    void onTabSelect(int position);

    void onTabReselect(int position);
}
