// Stand-in for the maker's commons library (not served by any registry): the search engines known, each reading its results page.
package com.calnobex.commons.searchengine.impl;

import com.calnobex.commons.io.searchengine.ParserBrokenException;
import com.calnobex.commons.io.utils.IOUtilMessages;
import com.calnobex.commons.searchengine.api.SearchEngine;
import com.calnobex.commons.searchengine.api.SearchEngineResult;
import com.calnobex.commons.searchengine.api.data.ISearchEngineSettings;
import com.calnobex.commons.util.RegPatternUtil;
import com.calnobex.commons.util.StringUtil;
import com.calnobex.commons.util.UrlBuilder;

import java.util.regex.Pattern;

public enum SearchEngineListImpl {
	YANDEX("text", Pattern.compile("Found\\s+([\\d\\s]+?)\\s+results", Pattern.CASE_INSENSITIVE));

	private final String queryParam;
	private final Pattern resultsCountPattern;

	SearchEngineListImpl(String queryParam, Pattern resultsCountPattern) {
		this.queryParam = queryParam;
		this.resultsCountPattern = resultsCountPattern;
	}

	public SearchEngine createSearchEngine(ISearchEngineSettings settings) {
		return (pageReader, manager, ioLogger, query, date) -> {
			ioLogger.log(IOUtilMessages.READING_PAGE.getString());
			String page = pageReader.getContent(new UrlBuilder(settings.getSearchAddress()).queryParam(queryParam, query.getText(), true).build()).createPage();
			ioLogger.log(IOUtilMessages.ANALYZING_PAGE.getString());
			String count = RegPatternUtil.getMatch(page, resultsCountPattern, 1);
			if (count == null) {
				throw new ParserBrokenException();
			}
			return new SearchEngineResult(page, Long.parseLong(StringUtil.removeNotDigit(count)));
		};
	}
}
