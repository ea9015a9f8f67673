/*
 * Runs the domain-age and indexed-pages parsers end to end against local WHOIS and search servers
 * fed from data files. The WHOIS lookup is redirected through system properties, which the class
 * setup sets and the teardown clears.
 */
package com.calnobex.factors.impl.parsers;

import static org.junit.Assert.assertEquals;

import com.calnobex.commons.io.pagereader.api.PageReader;
import com.calnobex.commons.io.pagereader.impl.PageReaderFactory;
import com.calnobex.commons.io.searchengine.captcha.SearchEngineManager;
import com.calnobex.commons.io.utils.WhoisUtil;
import com.calnobex.commons.util.UnicodeURL;
import com.calnobex.factors.IFactorParser;
import com.calnobex.standin.StandInServers;
import com.sun.net.httpserver.HttpServer;

import java.net.ServerSocket;
import java.nio.file.Path;
import java.time.Instant;
import java.util.Date;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/** The domain age and the indexed pages, asked of the stand-in WHOIS and search servers. */
public class StandInJobsTest {
	private static ServerSocket whois;
	private static HttpServer search;
	/**
	 * One cached reader, shared by both tests.
	 */
	private static final PageReader reader = PageReaderFactory.getInstance(() -> 5000).createCachedPageReader();
	private static final SearchEngineManager manager = new SearchEngineManager() {
	};

	@BeforeClass
	public static void startServers() throws Exception {
		whois = StandInServers.startWhois(0, Path.of("stubs/data/whois-records.txt"));
		search = StandInServers.startSearch(0, Path.of("stubs/data/search-index.txt"));
		// WhoisUtil must point at the local server before any parser runs, so this is done once
		// per class, with the port read back from the started socket.
		System.setProperty(WhoisUtil.SERVER_PROPERTY, "127.0.0.1");
		System.setProperty(WhoisUtil.PORT_PROPERTY, String.valueOf(whois.getLocalPort()));
	}

	@AfterClass
	public static void stopServers() throws Exception {
		// Clearing the properties keeps later tests in the same JVM from inheriting them.
		whois.close();
		search.stop(0);
		System.clearProperty(WhoisUtil.SERVER_PROPERTY);
		System.clearProperty(WhoisUtil.PORT_PROPERTY);
	}

	@Test
	public void domainAgeIsTheCreationDateOfTheRegisteredDomain() throws Exception {
		List<Date> dates = new DomainAgeParser().check(reader, manager, message -> { }, List.of(new UnicodeURL("http://www.example.com/about"), new UnicodeURL("http://example.net/")), new Date());
		// Results follow input order: the www address gets the creation date of its registered
		// domain's record, and the other address gets NA_DATE.
		assertEquals(List.of(Date.from(Instant.parse("1995-08-14T00:00:00Z")), IFactorParser.NA_DATE), dates);
	}

	@Test
	public void indexedPagesAreTheHostsPagesInTheIndex() throws Exception {
		// The settings lambda points the parser at the local search server's port.
		YandexIndexedPagesParser parser = new YandexIndexedPagesParser(() -> "http://127.0.0.1:" + search.getAddress().getPort() + "/search");
		List<Long> counts = parser.check(reader, manager, message -> { }, List.of(new UnicodeURL("http://example.com/"), new UnicodeURL("http://example.org/"), new UnicodeURL("http://example.net/")), new Date());
		assertEquals(List.of(3L, 2L, 0L), counts);
	}
}
