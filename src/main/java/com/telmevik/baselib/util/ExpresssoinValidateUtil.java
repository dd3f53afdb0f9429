/*
 * One regex check: 11 digits, starting with 1 and then 3–9; null gives false.
 */
package com.telmevik.baselib.util;

import java.util.regex.Pattern;

public class ExpresssoinValidateUtil {
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * 11位手机号码，1开头，第二位3-9
	 */
	public static boolean isMobilePhone(String phone) {
		return phone != null && MOBILE.matcher(phone).matches();
	}
}
