/*
 * Small helpers for turning strings to and from other values. Blankness (null or only whitespace)
 * is the common test: most parsers return null or zero for blank input instead of failing. castTo
 * converts a string by a numeric type code and reports bad input as CONVERT_FAILED through
 * ExceptionUtil, and its date case reuses DateUtil's patterns.
 */
package com.melvavio.topbpm.common;

import java.util.Date;
import java.util.List;

public class StringUtil {
	/**
	 * 空字符串.
	 * 1 值为null
	 * 2 不为null 但是trim 后长度为0
	 */
	public static boolean isBlank(String value) {
		return (value == null || value.trim().length() == 0);
	}
	/**
	 * 非空字符串.
	 */
	public static boolean isNotBlank(String value) {
		return !isBlank(value);
	}
	/**
	 * Unlike nvl, this keeps null as null.
	 */
	public static String valueOf(Object value) {
		return value == null ? null : String.valueOf(value);
	}

	/**
	 * NVL 默认NULL设为"".
	 */
	public static String nvl(Object value) {
		return value == null ? "":String.valueOf(value);
	}

	/**
	 * Object 可能为 Date 类型, Date 按 yyyy-MM-dd HH:mm:ss 格式化
	 */
	public static String nvl2(Object value) {
		if(value == null) {
			return "";
		}else if(value instanceof Date ) {
			return DateUtil.date2str19((Date)value);
		}else {
			return String.valueOf(value);
		}
	}

	public static Integer parseInteger(String value) {
		// Blankness is checked after trimming, but the value is parsed untrimmed, so " 5" throws
		// NumberFormatException.
		return isBlank(value) ? null : Integer.valueOf(value);
	}

	public static int parseInt(String value) {
		// Blank input gives 0, which cannot be told apart from a parsed "0".
		return isBlank(value) ? 0 : Integer.valueOf(value);
	}

	public static long parseLong(String value) {
		return isBlank(value) ? 0L : Long.valueOf(value);
	}

	/**
	 * 按类型编号转换:1 String, 2 Integer, 3 Float, 4 Long, 5 Double, 6 Char, 7 Date, 8 Boolean, 其他原样返回.
	 */
	public static Object castTo(String value, String type) {
		Object obj = null;
		if(isBlank(value)){
			return null;
		}else if("1".equals(type)) {
			obj = value;
		}else if("2".equals(type)) {
			try{
				obj = Integer.valueOf(value);
			}catch(Exception e){
				ExceptionUtil.throwAppException(BaseConstants.CONVERT_FAILED, value, "Integer");
			}
		}else if("3".equals(type)) {
			try{
				obj = Float.valueOf(value);
			}catch(Exception e){
				ExceptionUtil.throwAppException(BaseConstants.CONVERT_FAILED, value, "Float");
			}
		}else if("4".equals(type)) {
			try{
				obj = Long.valueOf(value);
			}catch(Exception e){
				ExceptionUtil.throwAppException(BaseConstants.CONVERT_FAILED, value, "Long");
			}
		}else if("5".equals(type)) {
			try{
				obj = Double.valueOf(value);
			}catch(Exception e){
				ExceptionUtil.throwAppException(BaseConstants.CONVERT_FAILED, value, "Double");
			}
		}else if("6".equals(type)) {
			if(value.length() == 1) {
				obj = value.charAt(0);
			}else {
				ExceptionUtil.throwAppException(BaseConstants.CONVERT_FAILED, value, "Char");
			}
		}else if("7".equals(type)) {
			String datestr = "";
			try {
				// Drops dashes, slashes, spaces and colons, so the yyyy-MM-dd HH:mm:ss form
				// becomes 14 digits and yyyy-MM-dd becomes 8.
				datestr = value.replaceAll("[-/ :]", "");
			} catch (Exception e) {}
			// Only 8 or 14 characters are accepted. throwAppException always throws, so input of
			// any other length never reaches the parsing below.
			if(!(datestr.length() == DateUtil.DATE_PATTERN08.length() || datestr.length() == DateUtil.DATE_PATTERN14.length())){
				ExceptionUtil.throwAppException(BaseConstants.CONVERT_FAILED, datestr, "Date(yyyyMMdd or yyyyMMddHHmmss)");
			}
			try{
				if(datestr.length() == DateUtil.DATE_PATTERN08.length()) {
					obj = DateUtil.str2date08(datestr);
				}else if(datestr.length() == DateUtil.DATE_PATTERN14.length()) {
					obj = DateUtil.str2date14(datestr);
				}
			}catch(Exception e){
				ExceptionUtil.throwAppException(BaseConstants.CONVERT_FAILED, datestr, "Date(yyyyMMdd or yyyyMMddHHmmss)");
			}
		}else if("8".equals(type)) {
			try{
				// Boolean.valueOf does not throw: only "true" in any letter case gives true, and
				// anything else gives false.
				obj = Boolean.valueOf(value);
			}catch(Exception e){
				ExceptionUtil.throwAppException(BaseConstants.CONVERT_FAILED, value, "Boolean");
			}
		}else if("9".equals(type)) {
			obj = value;
		}else if("10".equals(type)) {
			obj = value;
		}else {
			obj = value;
		}
		return obj;
	}


	/**
	 * 用分隔符连接字符串列表.
	 * @param list 字符串列表
	 * @param separator 分隔符
	 * @return 连接后的字符串, list 为 null 时返回 null
	 */
	public static String list2String(List<String> list, String separator) {
		if (list == null) {
			return null;
		}

		// The separator goes only between items, so ["a","b","c"] with "," gives "a,b,c". An empty
		// list gives "", and a null item appears as "null".
		StringBuffer res = new StringBuffer();
		int i = 0;
		for (String s : list) {
			i++;
			res.append(s);
			if (i != list.size()) {
				res.append(separator);
			}
		}

		return res.toString();
	}

	/**
	 * 生成五位由数字和大写字母组成的随机字符串.
	 * @return 随机字符串
	 */
	public static String getRandom5Str() {
		char[] base = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I',
				'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z' };

		StringBuffer res = new StringBuffer();
		for (int i = 0; i < 5; i++) {
			// Math.random() is in [0,1), so the index runs from 0 to 35 and every character of
			// base can be picked, giving 36^5 possible strings.
			res.append(base[(int) (Math.random() * base.length)]);
		}
		return res.toString();
	}

}
