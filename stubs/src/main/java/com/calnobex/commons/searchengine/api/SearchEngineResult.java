// Stand-in for the maker's commons library (not served by any registry): a search engine's results page.
package com.calnobex.commons.searchengine.api;

public class SearchEngineResult {
	private final String pageText;
	private final long resultsCount;

	public SearchEngineResult(String pageText, long resultsCount) {
		this.pageText = pageText;
		this.resultsCount = resultsCount;
	}

	public String getPageText() {
		return pageText;
	}

	/** The number of results the engine reports. */
	public long getResultsCount() {
		return resultsCount;
	}
}
