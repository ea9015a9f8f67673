// Stand-in for the maker's commons library (not served by any registry): progress messages.
package com.calnobex.commons.io.utils;

public enum IOUtilMessages {
	READING_PAGE("Reading page"),
	ANALYZING_PAGE("Analyzing page");

	private final String text;

	IOUtilMessages(String text) {
		this.text = text;
	}

	public String getString() {
		return text;
	}
}
