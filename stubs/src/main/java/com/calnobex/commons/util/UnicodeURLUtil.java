// Stand-in for the maker's commons library (not served by any registry): address helpers.
package com.calnobex.commons.util;

public final class UnicodeURLUtil {
	private UnicodeURLUtil() {
	}

	public static String removeProtocol(UnicodeURL url) {
		return StringURLUtil.removeProtocol(url.toString());
	}
}
