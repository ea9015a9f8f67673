/*
 * Defines the contract every factor parser keeps: check takes a batch of addresses with a shared
 * reader, manager and logger and returns one factor per address in input order, while bulkSize
 * tells the caller how large a batch to hand in.
 */
package com.calnobex.factors;

import com.calnobex.commons.io.pagereader.api.PageReader;
import com.calnobex.commons.io.searchengine.captcha.SearchEngineManager;
import com.calnobex.commons.io.utils.IOLogger;
import com.calnobex.commons.util.UnicodeURL;

import java.io.IOException;
import java.util.Date;
import java.util.List;

/** Reads one factor of each of the given addresses from an outside service. */
public interface IFactorParser<T> {
	String NA_DATA = "N/A";
	/**
	 * This is one millisecond before the epoch, a fixed instant shared as the missing date, so
	 * callers test for it with equals.
	 */
	Date NA_DATE = new Date(-1);

	/** The factor of each address, in the order given. */
	List<T> check(PageReader pageReader, SearchEngineManager manager, IOLogger ioLogger, List<UnicodeURL> urls, Date date) throws IOException, InterruptedException;

	/** How many addresses one call of check should be given. */
	int bulkSize();
}
