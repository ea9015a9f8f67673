/*
 * Counts pages Yandex has indexed for a site by giving SearchEngineIndexedPagesParser the Yandex
 * indexed-pages factor type and the YANDEX engine. The single override builds each engine from the
 * settings wrapped in YandexSearchEngineSettingsWrapper.
 */
package com.calnobex.factors.impl.parsers;

import com.calnobex.commons.searchengine.api.SearchEngine;
import com.calnobex.commons.searchengine.api.data.ISearchEngineSettings;
import com.calnobex.commons.searchengine.impl.SearchEngineListImpl;
import com.calnobex.factors.SearchEngineFactorsList;
import com.calnobex.factors.util.YandexSearchEngineSettingsWrapper;

public class YandexIndexedPagesParser extends SearchEngineIndexedPagesParser {
	
	public YandexIndexedPagesParser(ISearchEngineSettings searchEngineSettings) {
		super(searchEngineSettings, SearchEngineFactorsList.YANDEX_INDEXED_PAGES_FACTOR_TYPE, SearchEngineListImpl.YANDEX);
	}

	@Override
	public SearchEngine createSearchEngine() {
		return SearchEngineListImpl.YANDEX.createSearchEngine(new YandexSearchEngineSettingsWrapper(searchEngineSettings));
	}

	
}
