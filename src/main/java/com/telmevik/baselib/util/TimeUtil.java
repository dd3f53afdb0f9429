/*
 * Formats a Unix time given in seconds with SimpleDateFormat in the China locale and the default
 * time zone; 90 seconds becomes Date(90000) milliseconds.
 */
package com.telmevik.baselib.util;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

	/**
	 * 把秒级时间戳格式化为 pattern；pattern 为空时用 yyyy-MM-dd HH:mm
	 */
	public static String formateDate(long seconds, String pattern) {
		if (TextUtils.isEmpty(pattern)) {
			pattern = "yyyy-MM-dd HH:mm";
		}
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(seconds * 1000));
	}
}
