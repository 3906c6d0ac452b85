/*
 * Debounces clicks: isFastClick returns false, and records the time, only when at least 500 ms
 * have passed since the last accepted click.
 */
package com.brimerio.ghy.vhc.common.util;

public class ClickUtils {
    private static final int MIN_DELAY_TIME= 500;//单位ms
    private static long lastClickTime= 0;


    public static boolean isFastClick() {
        boolean flag= true;
        long curClickTime= System.currentTimeMillis();
        if ((curClickTime- lastClickTime) >= MIN_DELAY_TIME) {
            flag= false;
            lastClickTime= curClickTime;
        }
        return flag;
    }
}
