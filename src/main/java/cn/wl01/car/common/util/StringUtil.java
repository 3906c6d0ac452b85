/*
 * Static string helpers: emptiness tests that treat several sentinel values as empty, whitespace
 * stripping by regex, digit and letter checks, 3-4-4 phone grouping, colouring a character range
 * with a span, currency formatting and comma joining. Each method works on its own, except that
 * the isNumber overloads call isMatch. joinBySeparator relies on StringUtils.isEmpty.
 */
package cn.wl01.car.common.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.CharacterStyle;
import android.text.style.ForegroundColorSpan;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串工具类
 * 
 */
public class StringUtil {

	public static boolean isEmpty(Object str) {
		// null, "", "null" and anything whose string form is "-1" count as empty, so an Integer -1
		// is empty too.
		return null == str || str.equals("") || "null".equals(str)
				|| "-1".equals("" + str);
	}

	/**
	 * Prints true, because "-1" is one of the empty sentinels.
	 */
	public static void main(String[] args) {
		String str = "-1";
		System.out.println(isEmpty(str));
	}

	/**
	 * 替换空格
	 * 
	 * @param str
	 * @return
	 */
	public static String replaceBlank(String str) {
		String dest = "";
		if (str != null) {
			// Each run of whitespace is removed, for example " 138 1234\n" becomes "1381234"; a
			// null input gives "".
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			Matcher m = p.matcher(str);
			dest = m.replaceAll("");
		}
		return dest;
	}

	/**
	 * 替换空格-
	 * 
	 * @param str
	 * @return
	 */
	public static String replaceBlankAndSplit(String str) {
		String dest = "";
		if (str != null) {
			// Hyphens are removed as well: "138-1234 5678" becomes "13812345678".
			Pattern p = Pattern.compile("[-]|\\s*|\t|\r|\n");
			Matcher m = p.matcher(str);
			dest = m.replaceAll("");
		}
		return dest;
	}

	/**
	 * 该方法可生成UUID
	 * 
	 * @return String
	 */
	public static String getUUID() {
		UUID uuid = UUID.randomUUID();
		return uuid.toString();
	}

	/**
	 * 文字高亮显示
	 * 
	 * @param content
	 * @param strColor
	 * @param start
	 * @param end
	 * @return
	 */
	public static CharSequence getHighLightText(String content, int strColor,
			int start, int end) {
		CharSequence content2 = "";
		if (TextUtils.isEmpty(content)) {
			return "";
		}
		// start is raised to 0 and end lowered to the text length, so out-of-range bounds are cut
		// back before the span is set.
		if (start < 0) {
			start = 0;
		}
		if (end > content.length()) {
			end = content.length();
		}
		content2 = new SpannableString(content);
		CharacterStyle cs2 = new ForegroundColorSpan(strColor);
		((SpannableString) content2).setSpan(cs2, start, end,
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		return content2;
	}

	/**
	 * 判断是否为数字
	 * 
	 * @param digitString
	 *            字符串
	 * @return true 数字
	 **/
	public static boolean isNumber(String digitString) {
		boolean isDigit = false;// 定义一个boolean值，用来表示是否是数字
		if (!TextUtils.isEmpty(digitString)) {
			// matches() needs the whole string to be digits; the empty string is already rejected
			// above, so "" gives false.
			String regex = "[0-9]*";
			isDigit = isMatch(regex, digitString);
		}
		return isDigit;// 直接返回boolean 值
	}

	/**
	 * 判断是否为指定位数的数字
	 * 
	 * @param digitString
	 *            字符串
	 * @return true 数字
	 **/
	public static boolean isNumber(String digitString, int len) {
		boolean isDigit = false;// 定义一个boolean值，用来表示是否是数字
		if (!TextUtils.isEmpty(digitString)) {
			// Exactly len digits: len 6 builds "[0-9]{6}", which accepts "123456" but not "12345".
			String regex = "[0-9]{" + len + "}";
			isDigit = isMatch(regex, digitString);
		}
		return isDigit;// 直接返回boolean 值
	}

	/**
	 * 如果整个字符串string与正则表达式匹配，就返回true。
	 * 
	 * @param regex
	 * @param string
	 * @return
	 */
	public static boolean isMatch(String regex, String string) {
		Pattern pattern = Pattern.compile(regex);
		Matcher matcher = pattern.matcher(string);
		return matcher.matches();
	}

	public static String getFormatPhone(String phone) {
		if (TextUtils.isEmpty(phone)) {
			return "";
		}
		// Only 11-character input is grouped 3-4-4; any other length comes back unchanged.
		if (phone.length() == 11) {
			phone = phone.substring(0, 3) + " " + phone.substring(3, 7) + " "
					+ phone.substring(7, 11);
		}
		return phone;
	}

	public interface TextShowType {
		/** 显示为货币格式 */
		public static final int TYPE_MONEY = 0;
	}

	public static String setFormatText(int type, String text) {
		String temp = text;
		switch (type) {
		case TextShowType.TYPE_MONEY:
			// Rounding mode 4 is BigDecimal.ROUND_HALF_UP, so "12.345" becomes 12.35 and is then
			// formatted with the default locale's currency. Non-numeric text throws
			// NumberFormatException.
			BigDecimal bdecimal = new BigDecimal(text).setScale(2, 4);
			NumberFormat nf = DecimalFormat.getCurrencyInstance();
			temp = nf.format(bdecimal);
			break;
		default:
			break;
		}
		return temp;
	}

	/**
	 * 字符串按分隔符进行拼接
	 * 
	 * @param list
	 * @return
	 */
	public static String joinBySeparator(List<String> list) {
		String separators = "";
		for (String str : list) {
			separators += str + ",";
		}
		// Each element gets a trailing comma, and the last one is cut off: ["a","b"] gives "a,b,"
		// and then "a,b". An empty list gives "".
		return StringUtils.isEmpty(separators) ? "" : separators.substring(0, separators.length() - 1);
	}

	/**
	 * 不论是否包含中文，判断字符串是否包含数字
	 * 
	 * @param content
	 * @return
	 */
	public static boolean hasDigit(String content) {
		boolean flag = false;
		if (TextUtils.isEmpty(content)) {
			return false;
		}else {
		    // The whole-string match with .* on both sides is true when any digit appears
		    // anywhere, for example "车12" gives true.
		    Pattern p = Pattern.compile(".*\\d+.*");
		    Matcher m = p.matcher(content);
		    if (m.matches())
		        flag = true;
		}
		return flag;
	}
	
	/**
	 * 判断字符串是否包含字母
	 * 
	 * @param content
	 * @return
	 */
	public static boolean hasLetter(String content) {
		boolean flag = false;
		if(TextUtils.isEmpty(content)){
			return false;
		}else {
			// find() reports the first ASCII letter of either case anywhere in the text.
			Pattern p = Pattern.compile("(?i)[a-z]");
			Matcher m = p.matcher(content);
			flag = m.find();
		}
		return flag;
	}
	
	/**
     * 判断是否为空、"null"、"{ }"、"{}"或"[]"
     * 
     * @param data
     * @return
     */
    public static boolean isNull(String data) {
        // Besides null and "", the literal texts "null", "[]", "{}" and "{ }" count as empty.
        return TextUtils.isEmpty(data) || "null".equals(data) || "[]".equals(data) 
                || "{ }".equals(data) || "{}".equals(data);
    }
}
