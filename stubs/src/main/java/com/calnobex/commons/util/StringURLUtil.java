// Stand-in for the maker's commons library (not served by any registry): helpers for addresses held as text.
package com.calnobex.commons.util;

import java.util.regex.Pattern;

public final class StringURLUtil {
	private static final Pattern PROTOCOL = Pattern.compile("^[a-zA-Z][a-zA-Z0-9+.-]*://");
	private static final Pattern WWW = Pattern.compile("^((?:[a-zA-Z][a-zA-Z0-9+.-]*://)?)www\\.", Pattern.CASE_INSENSITIVE);

	private StringURLUtil() {
	}

	public static String removeProtocol(String url) {
		return PROTOCOL.matcher(url).replaceFirst("");
	}

	public static String removeTrailingSlash(String url) {
		return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
	}

	public static String removeWWW(String url) {
		return WWW.matcher(url).replaceFirst("$1");
	}
}
