package com.brimerio.ghy.vhc.common.util;

import android.content.Context;

/**
 * 描述：dp 与 px 换算
 */
public class DensityUtils {

    public static int dp2px(Context context, float dpVal) {
        return DisplayUtils.dip2px(context, dpVal);
    }
}
