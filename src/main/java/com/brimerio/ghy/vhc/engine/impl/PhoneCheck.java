/*
 * Returns 1 for a null or empty phone string and 0 otherwise; no format is checked.
 */
package com.brimerio.ghy.vhc.engine.impl;

import android.text.TextUtils;

import com.brimerio.ghy.vhc.engine.Check;

/**
 * 手机号码检查
 *
 */
public class PhoneCheck implements Check {

    public static int check(String phone)
    {
        if (TextUtils.isEmpty(phone)) {
            return 1;
        }

        return 0;
    }
}
