/*
 * Parses and formats date strings in one fixed pattern under the China locale. Every public reader
 * goes through parse, which maps empty or unparseable input to null, and each method chooses its
 * own fallback for null. A new SimpleDateFormat is built for each call because that class is not
 * thread-safe.
 */
package com.zalneno.smw.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具，统一格式 yyyy-MM-dd HH:mm:ss
 */
public class DateUtil {

	private static final String FORMAT = "yyyy-MM-dd HH:mm:ss";
	/**
	 * 24 × 60 × 60 × 1000 = 86,400,000 ms.
	 */
	private static final long ONE_DAY = 24 * 60 * 60 * 1000L;

	private static Date parse(String str) {
		if (TextUtils.isEmpty(str)) {
			return null;
		}
		try {
			// Uses the default time zone and the format's default lenient parsing.
			return new SimpleDateFormat(FORMAT, Locale.CHINA).parse(str);
		} catch (ParseException e) {
			return null;
		}
	}

	public static String getCurrentDateStr() {
		return now_yyyy_MM_dd_HH_mm_ss();
	}

	public static String now_yyyy_MM_dd_HH_mm_ss() {
		return new SimpleDateFormat(FORMAT, Locale.CHINA).format(new Date());
	}

	/** 解析失败返回 0 */
	public static long getMillisTime(String str) {
		Date d = parse(str);
		return d == null ? 0 : d.getTime();
	}

	/** 是否与今天同一天；空或无法解析视为不同 */
	public static boolean isSameDay(String str) {
		Date d = parse(str);
		if (d == null) {
			return false;
		}
		SimpleDateFormat day = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
		// Compares calendar days, not a 24-hour window, by reducing both dates to yyyyMMdd text in
		// the default time zone.
		return day.format(d).equals(day.format(new Date()));
	}

	/** 距上次检查版本超过一天（或从未检查）时返回 true */
	public static boolean CheckVerTime(String lastTime) {
		Date d = parse(lastTime);
		// True when nothing parses or when at least 86,400,000 ms have passed. A stored time in
		// the future gives a negative difference and so returns false.
		return d == null || System.currentTimeMillis() - d.getTime() >= ONE_DAY;
	}

	/** 转为短日期 yyyy-MM-dd；无法解析时原样返回 */
	public static String strToShotDate(String str) {
		Date d = parse(str);
		if (d == null) {
			// Null, empty and unparseable input all come back unchanged.
			return str;
		}
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(d);
	}
}
