/*
 * Forwards the search address of another settings object, exposing only that one property through
 * a separate ISearchEngineSettings instance.
 */
package com.calnobex.factors.util;

import com.calnobex.commons.searchengine.api.data.ISearchEngineSettings;

/** The search settings handed to the Yandex engine, read from the given settings. */
public class YandexSearchEngineSettingsWrapper implements ISearchEngineSettings {
	/**
	 * The delegate is read on every call, so changes to it show through.
	 */
	private final ISearchEngineSettings settings;

	public YandexSearchEngineSettingsWrapper(ISearchEngineSettings settings) {
		this.settings = settings;
	}

	@Override
	public String getSearchAddress() {
		return settings.getSearchAddress();
	}
}
