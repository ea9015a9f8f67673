/*
 * Base for parsers that read a factor from a search engine. It keeps the settings and the engine
 * list, and builds a fresh SearchEngine from them on each createSearchEngine call.
 */
package com.calnobex.factors.impl.parsers;

import com.calnobex.commons.searchengine.api.SearchEngine;
import com.calnobex.commons.searchengine.api.data.ISearchEngineSettings;
import com.calnobex.commons.searchengine.impl.SearchEngineListImpl;
import com.calnobex.factors.SearchEngineFactorType;

/** A factor parser that reads the factor from a search engine. */
public abstract class SearchEngineFactorParser<T> extends AbstractFactorParser<T> {
	/**
	 * Protected so that subclasses can read the settings beside the engine they create.
	 */
	protected final ISearchEngineSettings searchEngineSettings;
	private final SearchEngineListImpl engine;

	protected SearchEngineFactorParser(ISearchEngineSettings searchEngineSettings, SearchEngineFactorType<T> type, SearchEngineListImpl engine) {
		super(type);
		this.searchEngineSettings = searchEngineSettings;
		this.engine = engine;
	}

	public SearchEngine createSearchEngine() {
		return engine.createSearchEngine(searchEngineSettings);
	}
}
