/*
 * Tests the regex parser base with a counting subclass: the first match, or all matches merged,
 * becomes the result; a recognised empty page gives the null value, an unrecognised page raises
 * ParserBrokenException, and read failures reach the caller.
 */
package com.calnobex.factors.impl.parsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.calnobex.commons.io.pagereader.api.PageReader;
import com.calnobex.commons.io.pagereader.api.PageReaderContent;
import com.calnobex.commons.io.pagereader.api.exception.HttpResponseIOExeption;
import com.calnobex.commons.io.searchengine.ParserBrokenException;
import com.calnobex.commons.util.UnicodeURL;
import com.calnobex.factors.SearchEngineFactorType;

import java.nio.charset.StandardCharsets;
import java.util.Date;

import org.junit.Test;

public class RegExPopularityParserTest {
	private static class CountParser extends RegExPopularityParser<Long> {
		CountParser(boolean mergeAllMatches) {
			super(new SearchEngineFactorType<>(-1L, true), mergeAllMatches);
		}

		@Override
		protected Long format(String[] groups) {
			// A null group array means no match; the first capture group holds the count.
			return groups == null ? getType().getNullValue() : Long.valueOf(groups[0]);
		}

		@Override
		protected String getSearchRegex() {
			return "mentions: (\\d+)";
		}

		@Override
		protected UnicodeURL getSearchEngineURL(UnicodeURL url) throws java.net.MalformedURLException {
			return new UnicodeURL("http://service.test/?q=" + url.getHost());
		}

		@Override
		protected boolean isEmptyResult(String pageText) {
			// Marks a valid answer that has nothing to count, as opposed to a page the regex
			// cannot read.
			return pageText.contains("nothing found");
		}

		@Override
		protected Long merge(Long value1, Long value2) {
			return value1 + value2;
		}
	}

	private static Long check(boolean mergeAllMatches, PageReader reader) throws Exception {
		return new CountParser(mergeAllMatches).check(reader, null, message -> { }, new UnicodeURL("http://example.com/"), new Date());
	}

	private static PageReader page(String text) {
		// Every request returns the same text, whatever its address.
		return url -> new PageReaderContent(text.getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8, null, null);
	}

	@Test
	public void takesTheFirstMatchOrMergesAllOfThem() throws Exception {
		PageReader reader = page("mentions: 2<br>mentions: 3");
		assertEquals(Long.valueOf(2), check(false, reader));
		// Merging adds the matches 2 and 3 into 5; without merging only the first match, 2,
		// counts.
		assertEquals(Long.valueOf(5), check(true, reader));
	}

	@Test
	public void anEmptyResultIsTheNullValueAndAnUnknownPageIsAFault() throws Exception {
		// There is no match, but isEmptyResult recognises the page, so the null value -1 comes
		// back.
		assertEquals(Long.valueOf(-1), check(true, page("nothing found for example.com")));
		try {
			// There is no match and no empty-result marker, so the page counts as unreadable.
			check(true, page("<html>maintenance</html>"));
			fail();
		} catch (ParserBrokenException expected) {
			// the page is not one the parser reads
		}
	}

	@Test
	public void aReadFailureIsHandedToHandleException() throws Exception {
		// A 404 with an empty body must reach the caller as the same exception object.
		HttpResponseIOExeption failure = new HttpResponseIOExeption(404, "");
		try {
			check(false, url -> {
				throw failure;
			});
			fail();
		} catch (HttpResponseIOExeption e) {
			assertSame(failure, e);
		}
	}
}
