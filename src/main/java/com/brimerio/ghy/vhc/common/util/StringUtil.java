/*
 * Text helpers for emptiness checks, whitespace and hyphen stripping, digit and letter tests,
 * phone and money formatting, coloring a character range, and comma joining. Each method is static
 * and stands alone, except that isNumber builds a regex and hands it to isMatch, and
 * joinBySeparator relies on StringUtils.isEmpty.
 */
package com.brimerio.ghy.vhc.common.util;

import android.support.annotation.ColorInt;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 类功能描述：文本处理工具类
 */
public class StringUtil {
   public static boolean isEmpty(Object object) {
        // Besides null and "", the text "null" and any object whose string form is "-1" (such as
        // Integer -1) count as empty.
        return object == null || object.equals("") || "null".equals(object) || "-1".equals(object + "");
   }

    public  static void main(String[] args){
        System.out.println(StringUtil.isEmpty("-1"));
    }
    public static String replaceBlank(String str) {
        String dest = "";
        if (str != null) {
            // The \s* branch matches every run of whitespace, so all spaces, tabs and line breaks
            // are removed; null gives "".
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            Matcher m = p.matcher(str);
            dest = m.replaceAll("");
        }
        return dest;
    }

    public static String replaceBlankAndSplit(String str) {
        String dest = "";
        if (str != null) {
            // Hyphens are removed as well, so "138-1234 5678" becomes "13812345678".
            Pattern p = Pattern.compile("[-]|\\s*|\t|\r|\n");
            Matcher m = p.matcher(str);
            dest = m.replaceAll("");
        }
        return dest;
    }

    /**
     * 生成UUID
     *
     * @return
     */
    public static String getUUID() {
        UUID uuid = UUID.randomUUID();
        return uuid.toString();
    }

    /**
     * 字符串中高亮字体处理
     *
     * @param content
     * @param color
     * @param start
     * @param end
     * @return
     */
    public static CharSequence getHighLightText(String content, @ColorInt int color,
                                                int start, int end) {
        if (TextUtils.isEmpty(content)) {
            return "";
        }
        // Each end is only clamped to the string's bounds, so callers must still keep start no
        // greater than end for setSpan.
        if (start < 0) {
            start = 0;
        }
        if (end > content.length()) {
            end = content.length();
        }
        SpannableString spanText = new SpannableString(content);
        spanText.setSpan(new ForegroundColorSpan(color), start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanText;
    }

    /**
     * 判断是否为数字，其实是数字0-9即可
     *
     * @param str
     * @return
     */
    public static boolean isNumber(String str) {
        if (!TextUtils.isEmpty(str)) {
            // Since the empty case is excluded above, this needs one or more ASCII digits and
            // nothing else.
            String regex = "[0-9]*";
            return isMatch(regex, str);
        }
        return false;
    }

    public static boolean isNumber(String str, int num) {
        if (!TextUtils.isEmpty(str)) {
            // Requires exactly num digits: with num 6, "123456" passes and "12345" fails.
            String regex = "[0-9]{" + num + "}";
            return isMatch(regex, str);
        }
        return false;
    }

    public static boolean isMatch(String regex, String str) {
        Pattern mPattern = Pattern
                .compile(regex);
        // matches() requires the whole string to fit the pattern, not just part of it.
        return mPattern.matcher(str).matches();
    }

    /**
     * 手机号码
     *
     * @param phone
     * @return
     */
    public static String getFormatPhone(String phone) {
        if (TextUtils.isEmpty(phone)) return "";
        // Only 11-character input is split 3-4-4, so "13812345678" becomes "138 1234 5678"; other
        // lengths come back unchanged.
        if (phone.length() == 11) {
            return phone.substring(0, 3) + " " + phone.substring(3, 7) + " " + phone.substring(7, 11);
        }
        return phone;
    }


    /**
     * 格式化金额
     *
     * @param type 类型 0:金额
     * @param text 待处理文本
     * @return
     */
    public static String setFormatText(int type, String text) {
        String result = text;
        if (type == TextShowType.TYPE_MONEY) {
            // Non-numeric text throws NumberFormatException here. Otherwise the value is rounded
            // half up to two places ("12.345" becomes 12.35) and printed in the default locale's
            // currency format.
            BigDecimal decimal = new BigDecimal(text);
            decimal = decimal.setScale(2, BigDecimal.ROUND_HALF_UP);//保留几位小数并四舍五入
            result = DecimalFormat.getCurrencyInstance().format(decimal);
        }
        return result;
    }

    public interface TextShowType {
        int TYPE_MONEY = 0;
    }


    /**
     * 方法：拼接字符串
     *
     * @return
     */
    public static String joinBySeparator(List<String> listString) {
        //拼接规则，各商品按照逗号“,”隔开
        StringBuilder builder = new StringBuilder();
        for (String strProductId : listString) {
            builder.append(strProductId).append(",");
        }
        // The builder is empty only for an empty list; otherwise the trailing comma is cut, so
        // ["a","b"] gives "a,b".
        if (StringUtils.isEmpty(builder.toString())) {
            return "";
        }
        return builder.substring(0, builder.length() - 1);
    }
    public static boolean hasDigit(String content) {
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        boolean numFlag = false;
        // Any digit anywhere in a single-line string makes this true.
        Pattern p = Pattern.compile(".*\\d+.*");
        Matcher m = p.matcher(content);
        numFlag = m.matches();

        return numFlag;
    }

    /**
     * 判断一个字符串是否含有字母
     */
    public static boolean hasLetter(String content) {
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        boolean letterFlag = false;
        // (?i) makes the match case-insensitive; only ASCII letters count, and find() needs just
        // one.
        Pattern p2 = Pattern.compile("(?i)[a-z]");
        Matcher m2 = p2.matcher(content);
        letterFlag = m2.find();

        return letterFlag;
    }

    /**
     * 判断字符串是否为null
     */
    public static boolean isNull(String str) {
        // Empty text, "null", and the empty-looking "[]", "{}" or "{ }" all count as null.
        if (TextUtils.isEmpty(str) || "null".equals(str) || "[]".equals(str) || "{ }".equals(str) || "{}".equals(str)) {
            return true;
        }
        return false;
    }
}
