/*
 * Debounces clicks: a click reaches onNoDoubleClick only when more than MIN_CLICK_DELAY_TIME
 * milliseconds have passed since the last accepted click, tracked separately by each listener
 * instance.
 */
package com.brimerio.ghy.vhc.common.util;

import android.view.View;

/**
 * Debouncing处理 :防抖设计
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {
    public static final int MIN_CLICK_DELAY_TIME = 1000;
    private long lastClickTime = 0;

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        // Starting lastClickTime at 0 lets the first click through, and ignored clicks do not
        // restart the wait.
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            lastClickTime = currentTime;
            onNoDoubleClick(v);
        }
    }

    public abstract void onNoDoubleClick(View v);
}
