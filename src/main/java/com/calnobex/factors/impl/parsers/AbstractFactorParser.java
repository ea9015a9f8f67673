/*
 * Turns a single-address check into the batch check of IFactorParser. The list method calls the
 * single-address method for each address in turn, so results keep input order and bulkSize is 1.
 * Subclasses supply only the single-address check and the factor type they were built with.
 */
package com.calnobex.factors.impl.parsers;

import com.calnobex.commons.io.pagereader.api.PageReader;
import com.calnobex.commons.io.searchengine.captcha.SearchEngineManager;
import com.calnobex.commons.io.utils.IOLogger;
import com.calnobex.commons.util.UnicodeURL;
import com.calnobex.commons.util.Util;
import com.calnobex.factors.IFactorParser;
import com.calnobex.factors.SearchEngineFactorType;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** A factor parser that reads the factor of one address at a time. */
public abstract class AbstractFactorParser<T> implements IFactorParser<T> {
	private final SearchEngineFactorType<T> type;

	protected AbstractFactorParser(SearchEngineFactorType<T> type) {
		this.type = type;
	}

	public SearchEngineFactorType<T> getType() {
		return type;
	}

	public abstract T check(PageReader pageReader, SearchEngineManager manager, IOLogger ioLogger, UnicodeURL url, Date date) throws IOException, InterruptedException;

	@Override
	public List<T> check(PageReader pageReader, SearchEngineManager manager, IOLogger ioLogger, List<UnicodeURL> urls, Date date) throws IOException, InterruptedException {
		List<T> results = new ArrayList<>(urls.size());
		for (UnicodeURL url : urls) {
			// Checked before each address, so an interrupt stops the batch between requests
			// instead of after all of them.
			Util.checkInterrupted();
			// An exception for one address ends the whole batch, and the results of earlier
			// addresses are not returned.
			results.add(check(pageReader, manager, ioLogger, url, date));
		}
		return results;
	}

	@Override
	public int bulkSize() {
		return 1;
	}
}
