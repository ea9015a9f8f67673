// Stand-in for the maker's commons library (not served by any registry): builds an address with query parameters.
package com.calnobex.commons.util;

import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class UrlBuilder {
	private final StringBuilder url;

	public UrlBuilder(String base) {
		this.url = new StringBuilder(base);
	}

	public UrlBuilder queryParam(String name, String value) {
		return queryParam(name, value, false);
	}

	/** Adds a parameter; its value is URL-encoded where encode is true, else added as it is. */
	public UrlBuilder queryParam(String name, String value, boolean encode) {
		url.append(url.indexOf("?") < 0 ? '?' : '&').append(name).append('=')
				.append(encode ? URLEncoder.encode(value, StandardCharsets.UTF_8) : value);
		return this;
	}

	public UnicodeURL build() throws MalformedURLException {
		return new UnicodeURL(url.toString());
	}
}
