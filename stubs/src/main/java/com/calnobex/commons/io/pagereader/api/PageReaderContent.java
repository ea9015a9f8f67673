// Stand-in for the maker's commons library (not served by any registry): the body and headers of a page that was read.
package com.calnobex.commons.io.pagereader.api;

import java.nio.charset.Charset;

public class PageReaderContent {
	private final byte[] content;
	private final Charset charset;
	private final Long lastModified;
	private final String contentLanguage;

	public PageReaderContent(byte[] content, Charset charset, Long lastModified, String contentLanguage) {
		this.content = content;
		this.charset = charset;
		this.lastModified = lastModified;
		this.contentLanguage = contentLanguage;
	}

	/** The body decoded in the page's charset. */
	public String createPage() {
		return new String(content, charset);
	}

	/** The Last-Modified header in milliseconds, or null where the page has none. */
	public Long getLastModified() {
		return lastModified;
	}

	/** The Content-Language header, or null. */
	public String getContentLanguage() {
		return contentLanguage;
	}
}
