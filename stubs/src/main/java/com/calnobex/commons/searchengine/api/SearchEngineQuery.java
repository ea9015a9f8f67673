// Stand-in for the maker's commons library (not served by any registry): what is asked of a search engine.
package com.calnobex.commons.searchengine.api;

import com.calnobex.commons.util.UnicodeURL;

public abstract class SearchEngineQuery {
	private final UnicodeURL url;

	protected SearchEngineQuery(UnicodeURL url) {
		this.url = url;
	}

	protected UnicodeURL getUrl() {
		return url;
	}

	/** The query as typed into the engine. */
	public abstract String getText();

	/** The cached copy of a page. */
	public static class Cached extends SearchEngineQuery {
		public Cached(UnicodeURL url) {
			super(url);
		}

		@Override
		public String getText() {
			return "url:" + getUrl().toAsciiString();
		}
	}

	/** The pages of a host. */
	public static class Site extends SearchEngineQuery {
		public Site(UnicodeURL url) {
			super(url);
		}

		@Override
		public String getText() {
			return "site:" + getUrl().getHost();
		}
	}
}
