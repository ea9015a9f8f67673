/*
 * Asks an external service for the number of results about a site's host and turns HTTP failures
 * into the project's retry, blocked and broken-parser exceptions. check builds the query address
 * from the first entry of the string table plus the host, reads the page and parses the first
 * group of resultCountPattern. handleException sorts HttpResponseIOExeption errors by status code
 * and error text and passes everything else to the parent class. The string table and the three
 * patterns are static and are built once, in the static initializer, before any instance can be
 * used.
 */
package com.calnobex.factors.impl.parsers;

import com.calnobex.commons.io.ServiceBlockedException;
import com.calnobex.commons.io.pagereader.api.PageReader;
import com.calnobex.commons.io.pagereader.api.exception.HttpResponseIOExeption;
import com.calnobex.commons.io.searchengine.ParserBrokenException;
import com.calnobex.commons.io.searchengine.TryAgainLaterException;
import com.calnobex.commons.io.searchengine.captcha.SearchEngineManager;
import com.calnobex.commons.io.utils.IOLogger;
import com.calnobex.commons.util.StringUtil;
import com.calnobex.commons.util.UnicodeURL;
import com.calnobex.factors.SearchEngineFactorsList;

import java.io.IOException;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.Nullable;

public class DiggNumberOfResultsParser extends ExternalServiceFactorParser<Integer> {
    /**
     * Static string table filled by the static initializer; index 0 is the query-address prefix
     * and index 1 is the text that marks a 403 as a block.
     */
    private static final String strings[];
    private static final Pattern resultCountPattern;
    private static final Pattern tryAgainLaterPattern;
    private static final Pattern parserBrokenPattern;

    /**
     * The factor type is fixed, so this parser always reports the Digg number factor.
     */
    public DiggNumberOfResultsParser() {
		super(SearchEngineFactorsList.DIGG_NUMBER_FACTOR_TYPE);
	}

	@Override
	public Integer check(PageReader pageReader, SearchEngineManager manager, IOLogger ioLogger, UnicodeURL url, Date date) throws IOException, InterruptedException {
        // Only the host is sent, so paths and query strings of the checked URL have no effect on
        // the count.
        UnicodeURL queryUrl = new UnicodeURL(strings[0] + url.getHost());
        String response = null;
        try {
            response = pageReader.getContent(queryUrl).createPage();
        } catch (IOException e) {
            handleException(e, queryUrl, response);
        }
        // A page without the count pattern is treated as the service refusing the request, not as
        // zero results.
        Matcher matcher = resultCountPattern.matcher(response);
        if (matcher.find()) {
            // The first captured group is passed through StringUtil.removeNotDigit before
            // parseInt.
            return Integer.parseInt(StringUtil.removeNotDigit(matcher.group(1)));
        } else
            throw new ServiceBlockedException(queryUrl);
	}

	/**
	 * Classifies a failed request; it either throws one of the project's exceptions or returns
	 * whatever the parent's handling yields.
	 */
	@Override
	protected Integer handleException(Exception e, UnicodeURL url, @Nullable String errorString) throws IOException {
        if (e instanceof HttpResponseIOExeption) {
            HttpResponseIOExeption ex = (HttpResponseIOExeption) e;
            int responseCode = ex.getResponseCode();
            String errorMessage = StringUtil.getStringOrEmpty(ex.getErrorContent());
            // A 503 always means retry later, while a 408 counts as a retry only when its body
            // matches tryAgainLaterPattern; other 408s fall through to the checks below.
            if (responseCode == 503 || (responseCode == 408 && tryAgainLaterPattern.matcher(errorMessage).find()))
                throw new TryAgainLaterException(errorMessage);
            // A 403 counts as a block only when the body contains the table's marker text; other
            // 403s go on to the broken-parser check.
            if (responseCode == 403 && errorMessage != null && errorMessage.contains(strings[1]))
                throw new ServiceBlockedException(url);
            // Runs last, so an error body matching this pattern is reported as a broken parser
            // only when none of the status rules above applied.
            Matcher matcher = parserBrokenPattern.matcher(errorMessage);
            if (matcher.find()) {
                throw new ParserBrokenException();
            }
        }
        // Non-HTTP exceptions, and HTTP errors matching no rule, take the parent's default
        // handling.
        return super.handleException(e, url, errorString);
    }


    static {
        // Fills the string table and compiles the patterns from it; each chunk of data is XORed
        // character by character with a cycle of seven key values, and the character after a chunk
        // gives the length of the next one.
        String[] decoded = new String[5];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = ':';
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
                        key = 118;
                        break;
                    case 1:
                        key = 83;
                        break;
                    case 2:
                        key = 96;
                        break;
                    case 3:
                        key = 24;
                        break;
                    case 4:
                        key = 80;
                        break;
                    case 5:
                        key = 36;
                        break;
                    default:
                        key = 50;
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
            chunkLength = '\u0010';
            position = -1;
            secondPart = true;
        }
        // The patterns are compiled only after the table is complete, because each reads one of
        // its entries.
        strings = decoded;
        resultCountPattern = Pattern.compile(strings[3]);
        tryAgainLaterPattern = Pattern.compile(strings[4]);
        parserBrokenPattern = Pattern.compile(strings[2]);
    }

}
