/*
 * Runs two parsers over the same list of addresses and prints their results side by side. It
 * builds one cached page reader, a console logger and an empty search engine manager. It then
 * calls each parser's batch check once with a shared timestamp. Results are paired by index, which
 * relies on each check returning one value per address in input order.
 */
package com.calnobex.factors.example;

import com.calnobex.commons.io.pagereader.api.PageReader;
import com.calnobex.commons.io.pagereader.impl.PageReaderFactory;
import com.calnobex.commons.io.searchengine.captcha.SearchEngineManager;
import com.calnobex.commons.io.utils.IOLogger;
import com.calnobex.commons.util.UnicodeURL;
import com.calnobex.factors.IFactorParser;
import com.calnobex.factors.impl.parsers.DomainAgeParser;
import com.calnobex.factors.impl.parsers.YandexIndexedPagesParser;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Does the host program's part for two factors: the domain age and the pages indexed by Yandex.
 * Arguments: the search engine's address, then the addresses to check. The WHOIS server is named by the
 * system properties whois.server and whois.port.
 */
public class FactorsExample {
	public static void main(String[] args) throws Exception {
		PageReader pageReader = PageReaderFactory.getInstance(() -> 10000).createCachedPageReader();
		IOLogger logger = message -> System.out.println("  " + message);
		SearchEngineManager manager = new SearchEngineManager() {
		};
		List<UnicodeURL> urls = new ArrayList<>();
		// Starts at 1 because args[0] is the search engine's address, not an address to check.
		for (int i = 1; i < args.length; i++) {
			urls.add(new UnicodeURL(args[i]));
		}
		Date now = new Date();
		List<Date> ages = new DomainAgeParser().check(pageReader, manager, logger, urls, now);
		List<Long> pages = new YandexIndexedPagesParser(() -> args[0]).check(pageReader, manager, logger, urls, now);
		for (int i = 0; i < urls.size(); i++) {
			Date age = ages.get(i);
			// A not-available date is still printed as an instant, then flagged by comparing it
			// with IFactorParser.NA_DATE.
			System.out.println(urls.get(i) + "\n  creation date: " + age.toInstant()
					+ (age.equals(IFactorParser.NA_DATE) ? " (not available)" : "") + "\n  pages indexed by Yandex: " + pages.get(i));
		}
	}
}
