// Stand-in for the maker's commons library (not served by any registry): text helpers.
package com.calnobex.commons.util;

import org.htmlparser.util.Translate;

public final class StringUtil {
	public static final String UTF_8_ENC = "UTF-8";

	private StringUtil() {
	}

	public static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}

	/** Folds the white space of text taken from HTML (non-breaking spaces too) and trims it. */
	public static String trimHTML(String s) {
		return s == null ? null : s.replaceAll("[\\s\\u00A0]+", " ").trim();
	}

	/** Replaces the HTML character entities of the text. */
	public static String decode(String s) {
		return s == null ? null : Translate.decode(s);
	}

	public static String removeNotDigit(String s) {
		return s.replaceAll("\\D", "");
	}

	public static String getStringOrEmpty(String s) {
		return s == null ? "" : s;
	}
}
