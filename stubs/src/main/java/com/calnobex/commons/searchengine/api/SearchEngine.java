// Stand-in for the maker's commons library (not served by any registry): a search engine.
package com.calnobex.commons.searchengine.api;

import com.calnobex.commons.io.pagereader.api.PageReader;
import com.calnobex.commons.io.searchengine.captcha.SearchEngineManager;
import com.calnobex.commons.io.utils.IOLogger;

import java.io.IOException;
import java.util.Date;

public interface SearchEngine {
	SearchEngineResult search(PageReader pageReader, SearchEngineManager manager, IOLogger ioLogger, SearchEngineQuery query, Date date) throws IOException, InterruptedException;
}
