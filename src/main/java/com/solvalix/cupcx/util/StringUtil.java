package com.solvalix.cupcx.util;

import java.util.regex.Pattern;

public class StringUtil {

	/** A mainland China mobile number: 11 digits starting 13-19. */
	private static final Pattern MOBILE = Pattern.compile("1[3-9]\\d{9}");

	public static boolean isMobile(String str) {
		return str != null && MOBILE.matcher(str).matches();
	}

	/** True for null, "" and text of blanks only. */
	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}
}
