/*
 * Returns 0 when StringUtil.isNumber accepts the code with length argument 4, and 2 otherwise.
 */
package com.brimerio.ghy.vhc.engine.impl;

import com.brimerio.ghy.vhc.common.util.StringUtil;
import com.brimerio.ghy.vhc.engine.Check;

/**
 * 短信验证码
 *
 */
public class SmsCodeCheck implements Check {
    public static int check(String code)
    {
        if (!StringUtil.isNumber(code,4)) {
            return 2;
        }
        return 0;
    }
}
