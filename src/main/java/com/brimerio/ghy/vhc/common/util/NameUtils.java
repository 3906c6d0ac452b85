/*
 * Masks a name by keeping its first character and turning each later character into an asterisk,
 * so "张三丰" becomes "张**" and an empty input gives "".
 */
package com.brimerio.ghy.vhc.common.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NameUtils {

     /**
     * 正则替换字符串为*号  *注意含有特殊字符 如 . ， $ ^
     *
     * @param str 姓名字符
     * @return 遮盖后的姓名
     */
    public static String replaceNameX(String str) {
        StringBuffer sb = new StringBuffer();
        // "." does not match line terminators, so any newline in the input is kept as it is.
        Pattern p = Pattern.compile(".{1}");
        Matcher m = p.matcher(str);
        int i = 0;
        while (m.find()) {
            ++i;
            if (i == 1) {
                continue;
            }
            m.appendReplacement(sb, "*");
        }
        m.appendTail(sb);
        return sb.toString();
    }

}
