// Stand-in for the maker's commons library (not served by any registry): an HTTP answer with an error status.
package com.calnobex.commons.io.pagereader.api.exception;

import java.io.IOException;

public class HttpResponseIOExeption extends IOException {
	private final int responseCode;
	private final String errorContent;

	public HttpResponseIOExeption(int responseCode, String errorContent) {
		super("HTTP " + responseCode);
		this.responseCode = responseCode;
		this.errorContent = errorContent;
	}

	public int getResponseCode() {
		return responseCode;
	}

	/** The body of the error answer. */
	public String getErrorContent() {
		return errorContent;
	}
}
