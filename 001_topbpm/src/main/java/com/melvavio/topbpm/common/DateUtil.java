/*
 * Converts between Date and strings in four fixed layouts and answers simple questions about the
 * current moment. Each converter builds a new SimpleDateFormat per call, so no formatter is shared
 * between threads. Null or blank input gives null rather than an error.
 */
package com.melvavio.topbpm.common;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {
	/**
	 * The pattern lengths matter: StringUtil.castTo picks between the 8- and 14-character patterns
	 * by the length of the digits it is given.
	 */
	public static final String DATE_PATTERN08 = "yyyyMMdd";
	public static final String DATE_PATTERN10 = "yyyy-MM-dd";
	public static final String DATE_PATTERN14 = "yyyyMMddHHmmss";
	public static final String DATE_PATTERN19 = "yyyy-MM-dd HH:mm:ss";
	
	/**
	 * 获取当前系统时间.
	 * @return 当前时间
	 */
	public static Date getCurrentTime() {
		return new Date();
	}
	
	
	public static String date2str08(Date date) {
		return date2str(date, DATE_PATTERN08);
	}
	public static String date2str10(Date date) {
		return date2str(date, DATE_PATTERN10);
	}
	public static String date2str14(Date date) {
		return date2str(date, DATE_PATTERN14);
	}
	public static String date2str19(Date date) {
		return date2str(date, DATE_PATTERN19);
	}
	
	public static Date str2date08(String string) {
		return str2date(string, DATE_PATTERN08);
	}
	public static Date str2date10(String string) {
		return str2date(string, DATE_PATTERN10);
	}
	public static Date str2date14(String string) {
		return str2date(string, DATE_PATTERN14);
	}
	public static Date str2date19(String string) {
		return str2date(string, DATE_PATTERN19);
	}

	/**
	 * 将时间转换成字符串.
	 * @param date 时间
	 * @param pattern 字符串模式
	 * @return 字符串
	 */
	public static String date2str(Date date, String pattern) {
		if (date == null) {
			return null;
		}else {
			SimpleDateFormat df = new SimpleDateFormat(pattern);
			return df.format(date);
		}
	}
	
	public static Date str2date(String string, String pattern) {
		if (StringUtil.isBlank(string)) {
			return null;
		}else {
			SimpleDateFormat df = new SimpleDateFormat(pattern);
			try {
				return df.parse(string);
			} catch (ParseException e) {
				// throwAppException always throws, so the return below only satisfies the
				// compiler. A bad string surfaces as PARSE_DATE_ERR, with the string and the
				// pattern as message arguments.
				ExceptionUtil.throwAppException(BaseConstants.PARSE_DATE_ERR, string, pattern);
				return null;
			}
		}
	}
	public static boolean isAfterNow(Date date) {
		// True only if the date is strictly later than now. A date equal to the current
		// millisecond gives false, and a null date throws NullPointerException.
		if (getCurrentTime().compareTo(date) < 0) {
			return true;
		}else {
			return false;
		}
	}
	
	public static Date next(int value){
		Calendar c = Calendar.getInstance();
		// Only the day of month changes and the time of day stays as now. The lenient Calendar
		// rolls out-of-range days over, so 0 gives the last day of the previous month.
		c.set(Calendar.DAY_OF_MONTH, value);
		return c.getTime();
	} 
}
