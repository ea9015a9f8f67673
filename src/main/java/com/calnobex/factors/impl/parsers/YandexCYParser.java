/*
 * Extracts an integer site-quality value for a site from a Yandex service page by regular
 * expression. A static block fills stringValues once at class load with decoded strings. Those
 * strings supply the search regex, the request path, an error marker and the empty-result pattern.
 * The overrides hand RegExPopularityParser the request URL, the empty-result check, the formatting
 * of the first captured group and the error handling, which turns some gateway replies into
 * TryAgainLaterException.
 */
package com.calnobex.factors.impl.parsers;

import com.calnobex.commons.io.pagereader.api.exception.HttpResponseIOExeption;
import com.calnobex.commons.io.searchengine.TryAgainLaterException;
import com.calnobex.commons.util.StringUtil;
import com.calnobex.commons.util.UnicodeURL;
import com.calnobex.factors.SearchEngineFactorsList;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.UnknownHostException;
import java.util.regex.Pattern;

import org.jetbrains.annotations.Nullable;

public class YandexCYParser extends RegExPopularityParser<Integer> {
	/**
	 * XOR key cycled over the encoded characters by decode; changing any entry changes every
	 * decoded string.
	 */
	private static final int[] STRING_KEY = {91, 42, 30, 96, 96, 125, 1};

	private static final String[] stringValues;
	
	private static final Pattern emptyResultPattern;

	static {
		String[] values = new String[4];
		// The returned count makes the second call continue where the first stopped, so the two
		// calls together must fill the four entries read below.
		int count = unpack("", '9', values, 0);
		unpack("", '>', values, count);
		stringValues = values;
		emptyResultPattern = Pattern.compile(stringValues[3], Pattern.MULTILINE|Pattern.DOTALL);
	}

	// Reads length-prefixed encoded parts of a packed string into the target array.
	private static int unpack(String packed, char firstLength, String[] target, int count) {
		int index = 0;
		char partLength = firstLength;
		while (true) {
			target[count++] = decode(packed.substring(index, index + partLength));
			index += partLength;
			// Stops once the packed string is used up; the returned count is the next free slot in
			// target.
			if (index >= packed.length()) {
				return count;
			}
			// The length char is used directly as a number, so a 10-character part is preceded by
			// '\n'.
			partLength = packed.charAt(index);
			index++;
		}
	}

	private static String decode(String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			// The key has seven entries, so character 8 is XORed with STRING_KEY[1].
			chars[i] = (char) (chars[i] ^ STRING_KEY[i % STRING_KEY.length]);
		}
		return new String(chars).intern();
	}

	
	public YandexCYParser() {
		super(SearchEngineFactorsList.YANDEX_SITE_QUALITY_INDEX);
	}

	@Override
	protected Integer format(String[] groups) {
		// A null array or empty first group yields the factor type's null value; otherwise the
		// text must be a plain integer or parseInt throws NumberFormatException.
		return groups != null && !StringUtil.isEmpty(groups[0])? Integer.valueOf(Integer.parseInt(groups[0])) : getType().getNullValue();
	}

	@Override
	protected String getSearchRegex() {
		return stringValues[0];
	}

	@Override
	protected UnicodeURL getSearchEngineURL(UnicodeURL url) throws MalformedURLException, UnsupportedEncodingException, UnknownHostException {
		// The site URL is appended in ASCII form, so a non-ASCII host goes out in its ASCII form.
		return new UnicodeURL(getFactorServiceDomain() + stringValues[1] + url.toAsciiString());
	}
	
	@Override
	protected boolean isEmptyResult(String pageText) {
		return emptyResultPattern.matcher(pageText).find();
	}
	
	@Override
	protected Integer handleException(Exception e, UnicodeURL url, @Nullable String errorString) throws IOException {
		if(e instanceof HttpResponseIOExeption) {
			HttpResponseIOExeption httpe = (HttpResponseIOExeption) e;
			int responseCode = httpe.getResponseCode();
			String errorContent = httpe.getErrorContent();
			
			// && binds tighter than ||: a 503 with an empty body, or a 502 whose body contains
			// stringValues[2], asks the caller to retry later.
			if(responseCode == 503 && errorContent.length() == 0 || responseCode == 502 && errorContent.contains(stringValues[2])){
				throw new TryAgainLaterException(errorContent);
			}
		}
		
		// Every other exception or response code gets the base class handling.
		return super.handleException(e, url, errorString);
	}
}
