// Stand-in for the maker's commons library (not served by any registry): where a search engine is found.
package com.calnobex.commons.searchengine.api.data;

public interface ISearchEngineSettings {
	/** The address of the engine's search page, to which the query is added. */
	String getSearchAddress();
}
