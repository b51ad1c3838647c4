/*
 * Static string helpers for the contact code: phone number normalisation and checks, filtering of
 * characters outside letters, digits and CJK ideographs, small formatting helpers, and an edit
 * distance. The methods are independent and keep no state. Some handle null input by returning
 * null or a default; others require non-null input.
 */
package com.iflytek.contact.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 字符串工具类
 */
public class StringUtil {
	/**
	 * Puts a % before every character, so abc becomes %a%b%c; null stays null.
	 */
	public static String addWildcard(String src) {
		String des = null;
		if (src == null)
			return des;
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < src.length(); i++) {
			sb.append("%" + src.charAt(i));
		}
		des = sb.toString();
		return des;
	}

	/**
	 * Converts full-width characters to half-width. The ideographic space 12288 becomes an ASCII
	 * space, and code points 65281 to 65374 shift down by 65248 to ASCII 33 to 126; for example,
	 * full-width A (65313) becomes A (65). Other characters are unchanged, and input must be
	 * non-null.
	 */
	public static String changeToDBC(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == 12288) {
				c[i] = (char) 32;
				continue;
			}

			if (c[i] > 65280 && c[i] < 65375)
				c[i] = (char) (c[i] - 65248);
		}
		return new String(c);
	}

	/**
	 * 检查特殊字符
	 */
	public static boolean checkSpecialChar(String src) {
		// True when src has at least one character outside ASCII letters, digits and the CJK range
		// 4E00 to 9FBF.
		String regEx = "[^a-zA-Z0-9\u4E00-\u9FBF]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(src);
		return m.find();
	}

	/**
	 * Returns 0 when both arrays have the same length and each non-null src element equals the des
	 * element at the same index; a null src element matches anything. Every other case, including
	 * a null array, returns 1.
	 */
	public static int compare(String[] src, String[] des) {
		int result = 1; // 默认为相异,不等于0
		if (src == null || des == null)
			return result;
		if (src.length != des.length)
			return result;
		int i = 0;
		for (; i < src.length; i++) {
			if (src[i] == null)
				continue;
			if (src[i].equals(des[i]))
				continue;
			else
				return result;
		}
		result = 0;
		return result;
	}

	public static String convertNumber(Context context, String src) {
		String des = null;
		if (src == null)
			return des;
		boolean isNum = isNumeric(src);
		if (isNum)
			return des;

		return des;
	}

	/**
	 * Drops a leading area code. After 01 or 02 the first three characters go; after any other
	 * leading 0 the first four go. For example, 02112345678 gives 12345678 and 07551234567 gives
	 * 1234567. Input must be non-null and long enough for the cut.
	 */
	public static String filterFixedNumber(String src) {
		String des = src;
		if (des.startsWith("0")) {
			if (des.startsWith("01") || des.startsWith("02"))
				des = src.substring(3);
			else
				des = src.substring(4);
		}
		return des;
	}

	/**
	 * 过滤号码
	 */
	public static String filterNumber(String src) {
		// Null passes through unchanged.
		if (src == null)
			return src;
		String desString = null;
		// 过滤空格和"-"号
		desString = src.replaceAll(" ", "");
		// Spaces and hyphens are removed before the prefix check, so 138-0000-0000 is measured by
		// its 11 digits.
		desString = desString.replaceAll("-", "");
		StringBuilder sb = new StringBuilder(desString);
		/** 如果号码大于五位，去掉+86、86、12530、12520、17951、17911前缀 **/
		if (sb.length() > 5) {
			// Only strings longer than five characters are checked, which keeps the five-character
			// substring in range. At most one prefix is stripped; for example, +86 138 0000 0000
			// becomes 13800000000.
			if (sb.substring(0, 3).equals("+86"))
				desString = sb.substring(3, sb.length());
			else if (sb.substring(0, 2).equals("86"))
				desString = sb.substring(2, sb.length());
			else if (sb.substring(0, 5).equals("12530")
					|| sb.substring(0, 5).equals("12520")
					|| sb.substring(0, 5).equals("17951")
					|| sb.substring(0, 5).equals("17911"))
				desString = sb.substring(5, sb.length());
		}
		return desString;
	}

	/**
	 * 过滤电话 12520前缀号码
	 */
	public static String filterPhoneNumber(String src) {
		String desString = src;
		// Removes a leading 12520 from strings longer than five characters; src must be non-null.
		if (desString.length() > 5) {
			if (desString.substring(0, 5).equals("12520"))
				desString = desString.substring(5, desString.length());
		}

		return desString;
	}

	/**
	 * 过滤特殊字符
	 */
	public static String filterSpecialChar(String src, String mask) {
		// Each character outside letters, digits and the CJK range is replaced by mask, one
		// replacement per character.
		String regEx = "[^a-zA-Z0-9\u4E00-\u9FBF]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(src);
		return m.replaceAll(mask);
	}

	public static HashMap filterSpecialCharacter(HashMap src) {
		// Works on a clone, so the caller's map keeps its values; each value must be a
		// CharSequence.
		HashMap des = (HashMap) src.clone();
		for (Iterator i = des.entrySet().iterator(); i.hasNext();) {
			Entry entry = (Entry) i.next();
			// 清理无效字符
			String regEx = "[^a-zA-Z0-9\u4E00-\u9FBF]";
			Pattern p = Pattern.compile(regEx);
			Matcher m = p.matcher((CharSequence) entry.getValue());
			// Disallowed characters are deleted, and a value left empty becomes ? so that no entry
			// ends up blank.
			String name = m.replaceAll("").trim();
			if (name.equals(""))
				name = "?";
			entry.setValue(name);
		}
		return des;
	}

	public static HashMap filterSpecialCharacterWithDevider(HashMap src) {
		HashMap des = (HashMap) src.clone();
		for (Iterator i = des.entrySet().iterator(); i.hasNext();) {
			Entry entry = (Entry) i.next();
			// 清理无效字符

			String regEx = "[^a-zA-Z0-9\u4E00-\u9FBF]";
			Pattern p = Pattern.compile(regEx);
			Matcher m = p.matcher((CharSequence) entry.getValue());
			// Disallowed characters become spaces instead of being deleted, which keeps word
			// breaks: Ann-Lee becomes Ann Lee. A blank result becomes ?.
			String name = m.replaceAll(" ").trim();
			if (name.equals("") || name.equals(" "))
				name = "?";
			entry.setValue(name);
		}
		return des;
	}

	/**
	 * Spaces become underscores; null returns null.
	 */
	public static String filterSqlName(String src) {
		if (src == null)
			return null;
		String des = src;
		if (des.contains(" ")) {
			des = des.replaceAll(" ", "_");
		}
		return des;
	}

	/**
	 * Upper-cases only the first character; null and empty strings are returned as given.
	 */
	public static String firstToUpper(String src) {
		String des = null;
		if (src == null || src.length() <= 0)
			return src;
		des = Character.toUpperCase(src.charAt(0)) + src.substring(1);
		return des;
	}

	/**
	 * Returns the keys whose String value contains src as a substring, in map iteration order.
	 */
	public static ArrayList getHashMapKey(String src, HashMap hm) {
		ArrayList list = new ArrayList();

		for (Iterator i = hm.entrySet().iterator(); i.hasNext();) {
			Entry entry = (Entry) i.next();
			if (((String) entry.getValue()).contains(src)) {
				list.add((String) entry.getKey());
			}

		}
		return list;
	}

	/**
	 * 通过系列串获取hashmap匹配的key值，返回所有符合的结果
	 */
	public static ArrayList getHashMapKey(List src, HashMap hm) {
		ArrayList list = new ArrayList();

		for (Iterator i = hm.entrySet().iterator(); i.hasNext();) {
			Entry entry = (Entry) i.next();
			String value = (String) entry.getValue();
			for (Iterator iterator = src.iterator(); iterator.hasNext();) {
				String s = (String) iterator.next();
				// A key is added once for each fragment its value contains, so a value matching
				// two fragments yields its key twice.
				if (value.contains(s)) {
					list.add((String) entry.getKey());

				}
			}
		}
		return list;
	}

	/**
	 * 获取字符串的距离
	 * 
	 * @param src
	 * @param des
	 * @return
	 */
	public static int getStringDistance(String src, String des) {
		// Null on either side gives Integer.MAX_VALUE.
		int result = Integer.MAX_VALUE;
		if (des == null || src == null)
			return result;
		char[] srcSet = des.toCharArray();
		char[] desSet = src.toCharArray();
		int srcLen = des.length();
		int desLen = src.length();
		// Edit distance table in which insert, delete and substitute each cost 1. Cell i,j holds
		// the distance between the first i characters of des and the first j characters of src;
		// for example, kitten and sitting give 3.
		int[][] distance = new int[srcLen + 1][desLen + 1];
		// 初始化第一列
		for (int i = 0; i <= srcLen; i++) {
			distance[i][0] = i;
		}
		// 初始化第一行
		for (int i = 0; i <= desLen; i++) {
			distance[0][i] = i;
		}
		for (int i = 1; i <= srcLen; i++) {
			for (int j = 1; j <= desLen; j++) {
				// Equal characters carry the diagonal value over at no cost.
				if (srcSet[i - 1] == desSet[j - 1]) {
					distance[i][j] = distance[i - 1][j - 1];
				} else {
					distance[i][j] = Math.min(distance[i][j - 1] + 1,
							distance[i - 1][j] + 1);
					distance[i][j] = Math.min(distance[i][j], distance[i - 1][j
							- 1] + 1);
				}
			}
		}
		result = distance[srcLen][desLen];
		return result;
	}

	public static boolean isEmpty(String src) {
		boolean result = false;
		if (src == null || src.length() == 0)
			result = true;
		return result;
	}

	/**
	 * 判断是否为合法的手机号
	 */
	public static boolean isMobileNumber(String src) {
		boolean isMobileNumber = false;
		// Null, or anything of four characters or fewer, is rejected.
		if (src != null && src.length() > 3) {

			StringBuilder sb = new StringBuilder(src);
			// Up to 11 characters, the string must start with 1.
			if (sb.length() <= 11) {

				if (!sb.toString().startsWith("1")) {
					return isMobileNumber;
				}
			} else if (sb.length() == 16) {

				// At 16 characters, one of four five-digit prefixes must be followed by 1, so
				// 1252013800000000 passes. Lengths 12 to 15, 17 and more, and 16-character strings
				// without those prefixes are accepted unchecked.
				String prefix = sb.substring(0, 5);
				if (prefix.equals("12520") || prefix.equals("12530")
						|| prefix.equals("17951") || prefix.equals("17911")) {
					Character ch = Character.valueOf(src.charAt(5));
					if (!ch.toString().equals("1")) {
						return isMobileNumber;
					}
				}
			}
			isMobileNumber = true;
		}
		return isMobileNumber;
	}

	/**
	 * True when every character is a digit 0 to 9; the pattern also matches the empty string. An
	 * exception during matching is printed and leaves the initial true.
	 */
	public static boolean isNumeric(String src) {
		boolean result = true;
		Pattern p;
		try {
			p = Pattern.compile("[0-9]*");
			Matcher m = p.matcher(src);
			if (m.matches()) {
				// 是否为纯数字
				result = true;
			} else {
				result = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Turns dash-separated colour and text pairs into font tags inside curly quotes:
	 * FF0000-hi-00FF00-yo gives “<font color=#FF0000>hi</font><font color=#00FF00>yo</font>”. Null
	 * returns an empty string, and input without a dash returns only the opening quote.
	 */
	public static String mark2Html(String src) {
		String str = "";
		if (src == null)
			return str;
		StringBuffer result = new StringBuffer("“");
		StringBuffer sb = null;
		String[] temp = src.split("-");
		if (temp.length >= 2) {
			for (int i = 0; i < temp.length; i += 2) {
				sb = new StringBuffer("<font color=#></font>");
				// Index 13 is just after the # in the template.
				sb.insert(13, temp[i]);
				if (i + 1 < temp.length) {
					// 14 plus the colour length is just after the closing > of the opening tag.
					sb.insert(14 + temp[i].length(), temp[i + 1]);
				}
				result.append(sb);
			}
			result.append("”");
		}

		return result.toString();
	}

	/**
	 * 将字符串列表合并
	 * 
	 * @param strings
	 *            源字符串
	 * @param flag
	 *            字符
	 * @return 字符串
	 */
	public static String mergeStrings(String[] strings, char flag) {
		// Each non-null string is followed by flag, including the last, so a, null, b with a comma
		// gives a,b, and a null array gives an empty string.
		StringBuilder sb = new StringBuilder();
		if (strings != null) {
			for (String s : strings) {
				if (s != null) {
					sb.append(s);
					sb.append(flag);
				}
			}
		}
		return sb.toString();
	}

	/**
	 * Wraps src in double quotes; a null src becomes the text null inside the quotes.
	 */
	public static String packup(String src) {
		StringBuilder sb = new StringBuilder("\"\"");
		sb.insert(1, src);
		return sb.toString();
	}

	/**
	 * judge if the input is only number and few character
	 */

	public static boolean patternPhoneNumber(String src) {

		boolean isPhoneNumber = true;
		Pattern p;
		try {
			// Matches an optional + country code and an optional bracketed area code, each
			// followed by any dashes, spaces or dots. Then come at least four characters that
			// begin and end with a digit, as in +86 (010) 1234-5678. An exception is printed and
			// leaves the result true.
			p = Pattern
					.compile("(\\+[0-9]+[\\- \\.]*)?(\\([0-9]+\\)[\\- \\.]*)?([0-9][0-9\\- \\.][0-9\\- \\.]+[0-9])");// 用于测试字符串的模式(测试是否为手机号)
			Matcher m = p.matcher(src);
			boolean b = m.matches();
			if (b) {
				// 是否为手机号
				isPhoneNumber = true;
			} else {
				isPhoneNumber = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return isPhoneNumber;
	}

	/**
	 * 分隔字符串数组元素
	 * @param src
	 *            源字符串数组
	 * @param minLength
	 *            最小长度
	 * @param divider
	 *            分隔符
	 */
	public static String[] splitSpecialStrings(String[] src, int minLength,
			String divider) {
		// Null or empty src returns null.
		String[] des = null;
		if (src == null || src.length == 0)
			return des;

		Pattern specialPattern = Pattern.compile("[^a-zA-Z0-9\u4E00-\u9FBF]");
		Pattern filterPattern = Pattern.compile("[a-zA-Z0-9]");
		Set<String> dataSet = new HashSet<String>();

		for (int i = 0; i < src.length; i++) {
			if (src[i] == null || src[i].length() == 0)
				continue;
			// Disallowed characters are replaced by divider and the ends are trimmed; entries that
			// end up empty are skipped.
			String temp = specialPattern.matcher(src[i]).replaceAll(divider)
					.trim();
			if (temp.length() == 0)
				continue;
			// divider is used as a regular expression here.
			String[] splitSpecials = temp.split(divider);

			for (int j = 0; j < splitSpecials.length; j++) {
				String t = splitSpecials[j].trim();
				// Pieces shorter than minLength are not added, and no piece is added when
				// minLength is 0 or less; the whole cleaned entry always is.
				if (minLength > 0 && t.length() >= minLength) {
					dataSet.add(t);
					// A long enough piece is also added with its ASCII letters and digits removed.
					// Example: 张三-abc with minLength 2 and a space divider gives 张三, abc and 张三
					// abc; abc stripped is empty, so it is not added.
					String t1 = filterPattern.matcher(t).replaceAll("");
					if (t1.length() >= minLength) {
						dataSet.add(t1);
					}
				}

			}
			dataSet.add(temp);
		}

		// Returns null instead of an empty array when nothing was collected; the order follows the
		// HashSet and is unspecified.
		int size = dataSet.size();
		if (size == 0)
			return des;
		des = new String[size];
		int index = 0;
		for (Iterator<String> i = dataSet.iterator(); i.hasNext();) {
			des[index++] = i.next();
		}

		return des;
	}

}
