/*
 * Finds the date Yandex stored its cached copy of a page. check runs a cached-page query through a
 * Yandex engine built with YandexSearchEngineSettingsWrapper. It then searches the results for a
 * cache link built around the URL-encoded site address, fetches that link and parses the first
 * date-pattern match. Patterns, the date format, the link template and the URL prefix come from
 * stringValues, filled once at class load. If no link or date is found, or the cached page returns
 * an HTTP error, check returns Date(-1).
 */
package com.calnobex.factors.impl.parsers;

import com.calnobex.commons.io.pagereader.api.PageReader;
import com.calnobex.commons.io.pagereader.api.exception.HttpResponseIOExeption;
import com.calnobex.commons.io.searchengine.captcha.SearchEngineManager;
import com.calnobex.commons.io.utils.IOLogger;
import com.calnobex.commons.searchengine.api.SearchEngine;
import com.calnobex.commons.searchengine.api.SearchEngineQuery;
import com.calnobex.commons.searchengine.api.data.ISearchEngineSettings;
import com.calnobex.commons.searchengine.impl.SearchEngineListImpl;
import com.calnobex.commons.util.RegPatternUtil;
import com.calnobex.commons.util.StringURLUtil;
import com.calnobex.commons.util.StringUtil;
import com.calnobex.commons.util.UnicodeURL;
import com.calnobex.factors.SearchEngineFactorsList;
import com.calnobex.factors.util.YandexSearchEngineSettingsWrapper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class YandexCacheDateParser extends SearchEngineFactorParser<Date> {
	private static final int[] STRING_KEY = {41, 104, 118, 10, 93, 75, 24};

	private static final String[] stringValues;
	
	private static final Logger logger;
	private static final Pattern datePattern;
	
	static {
		String[] values = new String[5];
		// The second call starts at the count returned by the first, and together they must fill
		// all five entries used below.
		int count = unpack("", 'g', values, 0);
		unpack("", 'X', values, count);
		stringValues = values;
		logger = LoggerFactory.getLogger(YandexCacheDateParser.class);
		datePattern = Pattern.compile(stringValues[0]);
	}

	// Reads length-prefixed encoded parts of a packed string into the target array.
	private static int unpack(String packed, char firstLength, String[] target, int count) {
		int index = 0;
		char partLength = firstLength;
		while (true) {
			target[count++] = decode(packed.substring(index, index + partLength));
			index += partLength;
			if (index >= packed.length()) {
				return count;
			}
			partLength = packed.charAt(index);
			index++;
		}
	}

	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			chars[i] = (char) (chars[i] ^ STRING_KEY[i % STRING_KEY.length]);
		}
		return new String(chars).intern();
	}
	

	public YandexCacheDateParser(ISearchEngineSettings searchEngineSettings) {
		super(searchEngineSettings, SearchEngineFactorsList.YANDEX_CACHE_DATE_FACTOR_TYPE, SearchEngineListImpl.YANDEX);
	}

	@Override
	public Date check(PageReader pageReader, SearchEngineManager searchEngineManager, IOLogger ioLogger, UnicodeURL url, Date date) throws IOException, InterruptedException {
		SearchEngine searchEngine = createSearchEngine();
		
		// Sentinel for "no date": one millisecond before the epoch, returned unchanged whenever a
		// later step finds nothing.
		Date result = new Date(-1);
		
		String content = searchEngine.search(pageReader, searchEngineManager, ioLogger, new SearchEngineQuery.Cached(url), date).getPageText();
		
		String cacheURL = extractCacheMatch(content, url);
		
		if(cacheURL != null) {
			try {
				// Every occurrence of stringValues[2] is removed from the link before fetching;
				// the whole first datePattern match (group 0) is the date text.
				String dateResult = RegPatternUtil.getMatch(pageReader.getContent(new UnicodeURL(cacheURL.replace(stringValues[2], ""))).createPage(), datePattern, 0);

				if(dateResult != null) {
					// Built per call, since SimpleDateFormat is not thread-safe; the English
					// locale lets English month names parse whatever the default locale is.
					SimpleDateFormat dateFormat = new SimpleDateFormat(stringValues[1], Locale.ENGLISH);
					try {
						result = dateFormat.parse(dateResult);
					} catch (ParseException e) {
						logger.error("", e);
					}
				}
			} catch(HttpResponseIOExeption e) {
				// cached page unavailable: no date
			}
			
		}
		return result;
	}

	@Override
	public SearchEngine createSearchEngine() {
		// Each call builds a fresh engine over the settings field, wrapped for Yandex.
		return SearchEngineListImpl.YANDEX.createSearchEngine(new YandexSearchEngineSettingsWrapper(searchEngineSettings));
	}
	
	private String extractCacheMatch(String pageText, @NotNull UnicodeURL url) throws UnsupportedEncodingException {
		// The encoded URL fills the format slot in stringValues[3], and the case-insensitive
		// match's group 1 is the cache link; it is null when nothing matches.
		Pattern pattern = Pattern.compile(String.format(stringValues[3], buildEncodedUrl(url)), Pattern.CASE_INSENSITIVE);
		
		return RegPatternUtil.getMatch(pageText, pattern, 1);
	}
	
	private String buildEncodedUrl(UnicodeURL url) throws UnsupportedEncodingException {
		// The protocol is stripped before stringValues[4] is prepended.
		String linkString = StringURLUtil.removeProtocol(url.toAsciiString());
		
		// Form-encoding with URLEncoder turns '/' into %2F and spaces into '+', so the pattern
		// must expect the encoded form.
		return URLEncoder.encode(stringValues[4] + linkString, StringUtil.UTF_8_ENC);
	}

}
