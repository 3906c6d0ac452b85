package com.brimerio.ghy.vhc.common.util;

import java.util.regex.Pattern;

/**
 * 描述：正则校验
 */
public class RegexUtil {

    /**
     * 整个字符串匹配正则时返回 true；null 不匹配
     */
    public static boolean Validate(String regex, String input) {
        if (input == null) {
            return false;
        }
        return Pattern.matches(regex, input);
    }
}
