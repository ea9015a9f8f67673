// Stand-in for the maker's commons library (not served by any registry): makes addresses.
package com.calnobex.commons.util;

import java.net.MalformedURLException;

public class UnicodeURLFactory {
	private static final UnicodeURLFactory INSTANCE = new UnicodeURLFactory();

	public static UnicodeURLFactory getInstance() {
		return INSTANCE;
	}

	public UnicodeURL createUnicodeURL(String spec) throws MalformedURLException {
		return new UnicodeURL(spec);
	}
}
