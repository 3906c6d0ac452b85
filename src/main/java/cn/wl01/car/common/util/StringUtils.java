/*
 * Holds many of the same static string helpers as StringUtil in this package, and adds joining
 * with a custom separator, price text with a "元" suffix, masking part of a string and numeric
 * range checks. Most methods stand alone. The isNumber overloads call isMatch, and both
 * joinBySeparator overloads use this class's isEmpty, which treats "-1" and "null" as empty.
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
 * string工具类
 *
 */
public class StringUtils {

	public static boolean isEmpty(Object str) {
		// null, "", "null" and any value whose string form is "-1" count as empty.
		return null == str || str.equals("") || "null".equals(str)
				|| "-1".equals("" + str);
	}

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
			// Whitespace runs are stripped: "a b\t" becomes "ab"; null gives "".
			Pattern p = Pattern.compile("\\s*|\t|\r|\n");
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
			// The whole string must be digits; empty input has already been rejected.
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
			// Example: len 4 gives "[0-9]{4}".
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
		// Only 11-character input becomes 3-4-4 groups.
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
			// Mode 4 rounds half up to 2 places: "0.125" becomes 0.13. Non-numeric text throws.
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
		// Uses this class's isEmpty; the joined text always ends with ",", so it can only be empty
		// for an empty list.
		return isEmpty(separators) ? "" : separators.substring(0, separators.length()-1);
	}
	
	/**
	 * 字符串按分隔符进行拼接
	 * @param list
	 * @param separator 分隔符
	 * @return
	 */
	public static String joinBySeparator(List<String> list, String separator) {
		// A null, empty, "null" or "-1" separator falls back to ",".
		if (isEmpty(separator)){
			separator = ",";
		}
		
		String separators = "";
		for (String str : list) {
			separators += str + separator;
		}
	    // The trailing separator is removed by its own length: ["a","b"] with "; " gives "a; b; "
	    // and then "a; b".
	    return isEmpty(separators) ? "" : separators.substring(0, separators.length()-separator.length());
	}

	
	//校准价格保留2位小数
	public static String formatPrice(String price){
		String s = "0.00元";
		try {
			// Null or non-numeric input throws here; the exception is caught and "0.00元" is
			// returned.
			double p = Double.parseDouble(price);
			// At least one integer digit and exactly two decimals: 3.456 gives "3.46" and .5 gives
			// "0.50".
			DecimalFormat dformat = new DecimalFormat("#0.00");
			s = dformat.format(p)+"元";
		} catch (Exception e) {
		}
		
		return s;
	}
	
	//校准价格保留2位小数
	public static String formatPriceAnd(double price){
		DecimalFormat dformat = new DecimalFormat("#0.00");
		return dformat.format(price)+"元";
	}
	
	//{替换某一位给定的字符串}
	public static String replaceString(String source,String rstr ,int startIndex , int end){
		String s;
		// Empty source, or a start past the last index, gives "".
		if (android.text.TextUtils.isEmpty(source)) {
			return "";
		}
		if (startIndex > source.length()-1) {
			return "";
		}
		// Any 2-character source keeps its first character and appends rstr, whatever the indices:
		// "ab" with "*" gives "a*".
		if (source.length()==2) {
			s=source.substring(0, 1)+rstr;
			return s;
		}
		// Characters from startIndex up to end are replaced: "13812345678", "****", 3, 7 gives
		// "138****5678". An end beyond the length throws.
		String preStr = source.substring(0, startIndex);
		String subStr = source.substring(end);
		s= preStr+rstr+subStr;
		return s;
	}
	
	//{替换某一给定位上指定个数的数据}
	public static String replaceString(String source, int startIndex , int end){
		if (android.text.TextUtils.isEmpty(source)) {
			return "";
		}
		// Unlike the four-argument version, a start past the end returns the source unchanged.
		if (startIndex > source.length()-1) {
			return source;
		}
		if (source.length()==2) {
			source=source.substring(0, 1)+"*";
			return source;
		}
		// An empty or reversed range leaves the source unchanged.
		if (end <= startIndex) {
			return source; 
		}
		String rstr=""; 
		// One "*" per replaced character: start 3 and end 7 give "****".
		for (int i = end-startIndex; i>0; i--) {
			rstr=rstr+"*";
		}
		String preStr = source.substring(0, startIndex);
		String subStr = source.substring(end);
		source= preStr+rstr+subStr;
		return source;
	}
	/**
	 * 范围判断
	 * 
	 * @param value
	 * @return
	 */
	public static boolean checkRange(String value) {
		if (TextUtils.isEmpty(value)) {
			return false;
		} else {
			// Non-numeric input makes parseFloat throw NumberFormatException.
			float temp = Float.parseFloat(value);
			// Accepts values above 0 and up to 999999999.99.
			if (temp <= 0 || temp > 999999999.99) {
				return false;
			}
		}
		return true;
	}
	/**
	 * 范围判断
	 * 
	 * @param value
	 * @return
	 */
	public static boolean checkRange2(String value) {
		if (TextUtils.isEmpty(value)) {
			return false;
		} else {
			float temp = Float.parseFloat(value);
			// Accepts values above 0 and up to 9999999.49.
			if (temp <= 0 || temp > 9999999.49) {
				return false;
			}
		}
		return true;
	}
}
