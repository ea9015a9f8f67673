// Stand-in for the maker's commons library (not served by any registry): pattern helpers.
package com.calnobex.commons.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class RegPatternUtil {
	private RegPatternUtil() {
	}

	/** The given group of the first match of the pattern in the text, or null where it does not match. */
	public static String getMatch(String text, Pattern pattern, int group) {
		Matcher matcher = pattern.matcher(text);
		return matcher.find() ? matcher.group(group) : null;
	}
}
