/*
 * Offers the same text helpers as StringUtil without hyphen stripping or the letter and digit
 * tests, and adds joining with a custom separator, yuan price formatting, masking a range of
 * characters, and range checks on amount strings. Methods are static and independent of each
 * other; isNumber delegates to isMatch, and the two-argument join relies on isEmpty.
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
 * 类功能描述：  文本处理工具类
 */
public class StringUtils {
   public static boolean isEmpty(Object object) {
        // null, "", "null", or anything whose string form is "-1" counts as empty.
        return object == null || object.equals("") || "null".equals(object) || "-1".equals(object + "");
    }

    /**
     * Prints true, because "-1" counts as empty.
     */
    public static void main(String[] args) {
        System.out.println(StringUtils.isEmpty("-1"));
    }

    public static String replaceBlank(String str) {
        String dest = "";
        if (str != null) {
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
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
     * @param content 文本
     * @param color   要设置颜色
     * @param start   位置
     * @param end     结束
     * @return
     */
    public static CharSequence getHighLightText(String content, @ColorInt int color,
                                                int start, int end) {
        if (TextUtils.isEmpty(content)) {
            return "";
        }

        // Each end is only clamped, so a start greater than end still fails in setSpan.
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
            String regex = "[0-9]*";
            return isMatch(regex, str);
        }
        return false;
    }

    public static boolean isNumber(String str, int num) {
        if (!TextUtils.isEmpty(str)) {
            String regex = "[0-9]{" + num + "}";
            return isMatch(regex, str);
        }
        return false;
    }

    public static boolean isMatch(String regex, String str) {
        Pattern mPattern = Pattern
                .compile(regex);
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
        // Only 11-character input is split 3-4-4; other lengths are returned unchanged.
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
            // Non-numeric text throws here; "12.345" rounds half up to 12.35 before the locale's
            // currency formatting.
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
     * @param listString
     * @return
     */
    public static String joinBySeparator(List<String> listString) {
        //拼接规则，各商品按照逗号“,”隔开
        String productIds = "";
        for (String strProductId : listString) {
            // Each element is followed by a comma, and the last comma is cut afterwards, so
            // ["a","b"] gives "a,b" and an empty list gives "".
            productIds = productIds + strProductId + ",";
        }
        if (productIds.isEmpty()) {
            return "";
        }
        return productIds.substring(0, productIds.length() - 1);
    }

    /**
     * @param listString
     * @param separator  分隔符
     * @return
     */
    public static String joinBySeparator(List<String> listString, String separator) {
        //拼接规则，各商品按照separator“,”隔开
        if (StringUtils.isEmpty(separator)) {
            // Any separator that isEmpty rejects, including null, "", "null" and "-1", falls back
            // to a comma.
            separator = ",";
        }
        String productIds = "";
        for (String strProductId : listString) {
            productIds = productIds + strProductId + separator;
        }
        // Only an empty list leaves this empty, since each element adds at least the separator.
        if (StringUtils.isEmpty(productIds)) {
            return "";
        }
        // The trailing separator is removed by its own length, so ["a","b"] with " | " gives "a |
        // b".
        return productIds.substring(0, productIds.length() - separator.length());
    }

    /**
     * 格式化价格
     *
     * @param p
     * @return
     */
    public static String formatPrice(String p) {
        try {
            // "#0.00" always shows two decimals and at least one integer digit, so "3.5" gives
            // "3.50元"; null or non-numeric text falls through to "0.00元".
            double price = Double.parseDouble(p);
            DecimalFormat df = new DecimalFormat("#0.00");
            return df.format(price) + "元";
        } catch (Exception e) {
            return "0.00元";
        }
    }

    /**
     * 格式化金额
     *
     * @param madeMoney 金额
     * @return
     */
    public static String formatPriceAnd(double madeMoney) {
        DecimalFormat df = new DecimalFormat("#0.00");
        // Uses the same pattern on a double, so 0.5 gives "0.50元".
        return df.format(madeMoney) + "元";
    }

    /**
     * @param orgin    原始字母
     * @param replace  替换字符
     * @param start    开始索引
     * @param end      结束索引
     * @return
     */
    public static String replaceString(String orgin, String replace, int start, int end) {
        if (TextUtils.isEmpty(orgin)) {
            return "";
        }
        // A start past the last index returns "" here, while the masking overload below returns
        // the input instead.
        if (start > orgin.length() - 1) {
            return "";
        }
        // Any two-character input keeps its first character and appends replace, ignoring start
        // and end.
        if (orgin.length() == 2)
            return orgin.substring(0, 1) + replace; // 两个字的  特殊情况
        // The characters from start up to end are replaced, so "abcdef", "#", 1, 4 gives "a#ef".
        return orgin.substring(0, start) + replace + orgin.substring(end);
    }

    /*
     * 用*遮盖指定区间
     * @param orgin   源字符串
     * @param start   开始索引
     * @param end	       结束索引
     * @return  遮盖后的字符串
     */
    public static String replaceString(String orgin, int start, int end) {
        if (TextUtils.isEmpty(orgin)) {
            return "";
        }
        if (start > orgin.length() - 1) {
            return orgin;
        }
        // Two-character input always becomes its first character plus "*", whatever the range.
        if (orgin.length() == 2) {
            //两个字的特殊处理
            return orgin.substring(0, 1) + "*";
        } else {
            // An empty or reversed range leaves the input unchanged.
            if (end <= start) {
                return orgin;
            }
            String s = "";
            // One asterisk is added per masked character, so "13812345678" with 3 and 7 gives
            // "138****5678".
            int num = end - start;
            while (num > 0) {
                s += "*";
                num--;
            }
            return orgin.substring(0, start) + s + orgin.substring(end);
        }
    }

    /**
     * 判断数值是否在范围内
     * @param content
     * @return
     */
    public static boolean checkRange(String content){
        if (TextUtils.isEmpty(content)){
            return false;
        }
        // Text that is not a number throws NumberFormatException; the value is parsed as a float.
        float num = Float.parseFloat(content);
        // Only values above 0 and no greater than 999999999.99 pass.
        if (num <= 0){
            return false;
        }else if (num > 999999999.99){
            return false;
        }
        return true;
    }

    public static boolean checkRange2(String content){
        if (TextUtils.isEmpty(content)){
            return false;
        }
        float num = Float.parseFloat(content);
        if (num <= 0){
            // Same check, with an upper limit of 9999999.49.
            return false;
        }else if (num > 9999999.49){
            return false;
        }
        return true;
    }
}
