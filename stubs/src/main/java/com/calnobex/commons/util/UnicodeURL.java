// Stand-in for the maker's commons library (not served by any registry): an address whose host may be Unicode.
package com.calnobex.commons.util;

import java.net.IDN;
import java.net.MalformedURLException;
import java.net.URL;

public final class UnicodeURL {
	private final URL url;
	private final String asciiString;

	public UnicodeURL(String spec) throws MalformedURLException {
		this.url = new URL(spec);
		String host = url.getHost();
		String asciiHost;
		try {
			asciiHost = IDN.toASCII(host, IDN.ALLOW_UNASSIGNED);
		} catch (IllegalArgumentException e) {
			throw new MalformedURLException(e.getMessage());
		}
		int hostStart = spec.indexOf(host, spec.indexOf("://") + 3);
		this.asciiString = spec.substring(0, hostStart) + asciiHost + spec.substring(hostStart + host.length());
	}

	/** The address with its host in punycode. */
	public String toAsciiString() {
		return asciiString;
	}

	public String getHost() {
		return url.getHost();
	}

	public String getPath() {
		return url.getPath();
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof UnicodeURL && asciiString.equals(((UnicodeURL) o).asciiString);
	}

	@Override
	public int hashCode() {
		return asciiString.hashCode();
	}

	@Override
	public String toString() {
		return url.toString();
	}
}
