/*
 * Reads a page count for an address by running a site query on a search engine and taking the
 * number of results it reports.
 */
package com.calnobex.factors.impl.parsers;

import com.calnobex.commons.io.pagereader.api.PageReader;
import com.calnobex.commons.io.searchengine.captcha.SearchEngineManager;
import com.calnobex.commons.io.utils.IOLogger;
import com.calnobex.commons.searchengine.api.SearchEngineQuery;
import com.calnobex.commons.searchengine.api.data.ISearchEngineSettings;
import com.calnobex.commons.searchengine.impl.SearchEngineListImpl;
import com.calnobex.commons.util.UnicodeURL;
import com.calnobex.factors.SearchEngineFactorType;

import java.io.IOException;
import java.util.Date;

/** The number of the host's pages that a search engine reports. */
public class SearchEngineIndexedPagesParser extends SearchEngineFactorParser<Long> {

	public SearchEngineIndexedPagesParser(ISearchEngineSettings searchEngineSettings, SearchEngineFactorType<Long> type, SearchEngineListImpl engine) {
		super(searchEngineSettings, type, engine);
	}

	@Override
	public Long check(PageReader pageReader, SearchEngineManager manager, IOLogger ioLogger, UnicodeURL url, Date date) throws IOException, InterruptedException {
		// A new search engine is made for every address, and the reader, manager, logger and date
		// are passed through unchanged; the result count is boxed into a Long.
		return createSearchEngine().search(pageReader, manager, ioLogger, new SearchEngineQuery.Site(url), date).getResultsCount();
	}
}
