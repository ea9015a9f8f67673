/*
 * Counts how often a page or domain is mentioned on an external bookmarking service, building on
 * the regex-driven flow of RegExPopularityParser. getSearchEngineURL builds the query address,
 * isEmptyResult checks the returned page, and the parent applies getSearchRegex whose match is
 * turned into a number by format. Several counts are added together by merge. Status 500 and 503,
 * a page whose echoed query differs from the one asked for, and a page showing the empty-result
 * marker all raise TryAgainLaterException. All patterns and the string table are static and built
 * once in the static initializer.
 */
package com.calnobex.factors.impl.parsers;

import com.calnobex.commons.io.pagereader.api.exception.HttpResponseIOExeption;
import com.calnobex.commons.io.searchengine.TryAgainLaterException;
import com.calnobex.commons.util.StringUtil;
import com.calnobex.commons.util.UnicodeURL;
import com.calnobex.factors.SearchEngineFactorType;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DiigoMentaionParser extends RegExPopularityParser<Long> {

	private static final String strings[];
    private static final Pattern resultCountPattern;
    private static final Pattern emptyResultPattern;

	public static final Pattern QUERY_PATTERN;

	public DiigoMentaionParser(final SearchEngineFactorType<Long> factorType) {
		// The second argument is passed through unchanged to RegExPopularityParser.
		super(factorType, true);
	}

	@Override
	protected Long format(final String[] match) {
		// A missing match or an empty first group yields the factor type's null value instead of a
		// parse error.
		if (match == null || StringUtil.isEmpty(match[0])) {
			return getType().getNullValue();
		} else {
			// The sign is dropped, so a captured "-42" is reported as 42.
			return Math.abs(Long.parseLong(match[0]));
		}
	}

	@Override
	protected String getSearchRegex() {
		return strings[0];
	}

	@Override
	protected Long merge(Long value1, Long value2) {
		// Counts from separate matches are simply added, e.g. 3 and 5 give 8.
		return value1 + value2;
	}

    @Override
    protected UnicodeURL getSearchEngineURL(UnicodeURL url) throws MalformedURLException, UnsupportedEncodingException, UnknownHostException {
        String domain = url.getHost();
        // Page-level factors query host plus path, domain factors only the host; for host a.com
        // with path /x the encoded query text is a.com%2Fx.
        if (!getType().isDomainFactor())
            domain += url.getPath();
        return new UnicodeURL(strings[2] + URLEncoder.encode(domain, StringUtil.UTF_8_ENC));
    }

    @Override
    protected Long handleException(Exception e, UnicodeURL url, String errorPage) throws IOException {
        if (e instanceof HttpResponseIOExeption) {
            HttpResponseIOExeption ex = (HttpResponseIOExeption) e;
            int responseCode = ex.getResponseCode();
            // Both server errors are treated as temporary, so the check can be repeated later
            // instead of failing.
            if (responseCode == 503 || responseCode == 500)
                throw new TryAgainLaterException(errorPage);
        }
        return super.handleException(e, url, errorPage);
    }

    @Override
	protected boolean isEmptyResult(String page) throws TryAgainLaterException {
        Matcher resultMatcher = resultCountPattern.matcher(page);
        boolean found = resultMatcher.find();
        // A count that belongs to a different query than the one sent is not used; the request is
        // retried instead.
        if (found && !matchesQuery(page, resultMatcher))
			throw new TryAgainLaterException(page);
		Matcher emptyResultMatcher = emptyResultPattern.matcher(page);
		// The empty-result marker forces a retry even when a count was found above.
		if (emptyResultMatcher.find())
			throw new TryAgainLaterException(page);
		return found;
	}

	/**
	 * Compares the query echoed beside the count with the query found by QUERY_PATTERN elsewhere
	 * in the page; if that pattern is absent the page is accepted as is.
	 */
	private boolean matchesQuery(CharSequence content, Matcher resultMatcher) {
		String foundQuery = resultMatcher.group(1);
		Matcher queryMatcher = QUERY_PATTERN.matcher(content);
		if (!queryMatcher.find())
			return true;
		String queryFromRequest = queryMatcher.group(1);
		return queryFromRequest.equals(foundQuery);
	}

    static {
        // Fills the five-entry string table that the address prefix, the search regex and the
        // three patterns come from; each chunk is XORed with a cycle of seven key values, and the
        // character after a chunk gives the next chunk's length.
        String[] decoded = new String[5];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = '5';
        int position = -1;
        boolean secondPart = false;
        while (true) {
            String chunk = data.substring(++position, position + chunkLength);
            char[] chars = chunk.toCharArray();
            int index = 0;
            do {
                int key;
                switch (index % 7) {
                    case 0:
                        key = 60;
                        break;
                    case 1:
                        key = 51;
                        break;
                    case 2:
                        key = 14;
                        break;
                    case 3:
                        key = 58;
                        break;
                    case 4:
                        key = 87;
                        break;
                    case 5:
                        key = 29;
                        break;
                    default:
                        key = 68;
                        break;
                }
                chars[index] = (char) (chars[index] ^ key);
                index++;
            } while (index < chars.length);
            decoded[count++] = new String(chars).intern();
            if ((position += chunkLength) < dataLength) {
                chunkLength = data.charAt(position);
                continue;
            }
            if (secondPart) {
                break;
            }
            data = "";
            dataLength = data.length();
            chunkLength = '"';
            position = -1;
            secondPart = true;
        }
        strings = decoded;
        resultCountPattern = Pattern.compile(strings[4], Pattern.MULTILINE | Pattern.DOTALL);
        emptyResultPattern = Pattern.compile(strings[3], Pattern.MULTILINE | Pattern.DOTALL);
        QUERY_PATTERN = Pattern.compile(strings[1]);
    }

}
