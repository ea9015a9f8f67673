/*
 * Reads a service's page for one address and takes the factor from regular expression groups.
 * check builds the service address and reads the page, and lets isEmptyResult short-circuit to
 * format(null). Otherwise it requires at least one match and formats that match's groups. With
 * mergeAllMatches, every later match is formatted and folded into the result by merge, left to
 * right; without it, only the first match counts.
 */
package com.calnobex.factors.impl.parsers;

import com.calnobex.commons.io.pagereader.api.PageReader;
import com.calnobex.commons.io.searchengine.ParserBrokenException;
import com.calnobex.commons.io.searchengine.TryAgainLaterException;
import com.calnobex.commons.io.searchengine.captcha.SearchEngineManager;
import com.calnobex.commons.io.utils.IOLogger;
import com.calnobex.commons.io.utils.IOUtilMessages;
import com.calnobex.commons.util.UnicodeURL;
import com.calnobex.factors.SearchEngineFactorType;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Reads a service's page for the address and takes the factor from the groups of a regular expression. */
public abstract class RegExPopularityParser<T> extends ExternalServiceFactorParser<T> {
	private final boolean mergeAllMatches;

	protected RegExPopularityParser(SearchEngineFactorType<T> type) {
		this(type, false);
	}

	/** @param mergeAllMatches whether every match on the page counts, merged with {@link #merge}, or the first alone */
	protected RegExPopularityParser(SearchEngineFactorType<T> type, boolean mergeAllMatches) {
		super(type);
		this.mergeAllMatches = mergeAllMatches;
	}

	/** The factor from a match's groups, or the factor's null value where groups is null. */
	protected abstract T format(String[] groups);

	protected abstract String getSearchRegex();

	protected abstract UnicodeURL getSearchEngineURL(UnicodeURL url) throws MalformedURLException, UnsupportedEncodingException, UnknownHostException;

	/** Whether the page says that the service has nothing for the address. */
	protected abstract boolean isEmptyResult(String pageText) throws TryAgainLaterException;

	/** Joins the factors of two matches; keeps the first unless a parser that merges all matches says otherwise. */
	protected T merge(T value1, T value2) {
		return value1;
	}

	@Override
	public T check(PageReader pageReader, SearchEngineManager manager, IOLogger ioLogger, UnicodeURL url, Date date) throws IOException, InterruptedException {
		UnicodeURL searchURL = getSearchEngineURL(url);
		ioLogger.log(IOUtilMessages.READING_PAGE.getString());
		String pageText;
		try {
			pageText = pageReader.getContent(searchURL).createPage();
		} catch (IOException e) {
			// Only the read is guarded: the failure goes to handleException with the service's
			// address, not the checked one, and with null text because no page was read.
			return handleException(e, searchURL, null);
		}
		ioLogger.log(IOUtilMessages.ANALYZING_PAGE.getString());
		if (isEmptyResult(pageText)) {
			return format(null);
		}
		// The pattern is compiled on every call, from whatever getSearchRegex returns at that
		// time.
		Matcher matcher = Pattern.compile(getSearchRegex()).matcher(pageText);
		if (!matcher.find()) {
			// A page that isn't empty but has no match is treated as a broken parser, not as a
			// missing value.
			throw new ParserBrokenException();
		}
		T result = format(groups(matcher));
		// For example, with matches a, b and c the result is merge(merge(format(a), format(b)),
		// format(c)), and the default merge keeps format(a).
		while (mergeAllMatches && matcher.find()) {
			result = merge(result, format(groups(matcher)));
		}
		return result;
	}

	private static String[] groups(Matcher matcher) {
		// Group 0, the whole match, is left out, so groups[0] is the first capturing group; a
		// group that took no part in the match is null.
		String[] groups = new String[matcher.groupCount()];
		for (int i = 0; i < groups.length; i++) {
			groups[i] = matcher.group(i + 1);
		}
		return groups;
	}
}
