/*
 * Tells whether a site appears in a Yandex catalog listing. check reduces the URL to a bare host
 * string and requests a page on the factor service domain built from stringValues[0], the host and
 * stringValues[1]. It returns true when the group 1 link of any catalogLinkPattern match reduces
 * to the same host string. Malformed links are skipped, and no match gives false.
 */
package com.calnobex.factors.impl.parsers;

import com.calnobex.commons.io.pagereader.api.PageReader;
import com.calnobex.commons.io.searchengine.captcha.SearchEngineManager;
import com.calnobex.commons.io.utils.IOLogger;
import com.calnobex.commons.io.utils.IOUtilMessages;
import com.calnobex.commons.util.StringURLUtil;
import com.calnobex.commons.util.UnicodeURL;
import com.calnobex.commons.util.UnicodeURLUtil;
import com.calnobex.factors.SearchEngineFactorType;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class YandexCatalogParser extends ExternalServiceFactorParser<Boolean> {
	private static final int[] STRING_KEY = {19, 38, 78, 46, 105, 103, 125};

	private static final String[] stringValues;
	
	private static final Pattern catalogLinkPattern;

	static {
		String[] values = new String[3];
		// One call starting with length 10 must fill all three entries read below; the returned
		// count is not needed.
		unpack("", '\n', values, 0);
		stringValues = values;
		catalogLinkPattern = Pattern.compile(stringValues[2], Pattern.CASE_INSENSITIVE|Pattern.DOTALL);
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

	public YandexCatalogParser(SearchEngineFactorType<Boolean> type) {
		super(type);
	}
	
	@Override
	public Boolean check(PageReader pageReader, SearchEngineManager searchEngineManager, IOLogger ioLogger, UnicodeURL url, Date date) throws IOException, InterruptedException {
		ioLogger.log(IOUtilMessages.READING_PAGE.getString());
		
		// Protocol, then www, then trailing slash are removed; each found link goes through the
		// same chain so both sides compare alike.
		String hostString = StringURLUtil.removeTrailingSlash(StringURLUtil.removeWWW(UnicodeURLUtil.removeProtocol(url)));
		
		String pageText = pageReader.getContent(new UnicodeURL(getFactorServiceDomain() + stringValues[0] + hostString + stringValues[1])).createPage();
		ioLogger.log(IOUtilMessages.ANALYZING_PAGE.getString());
		
		Matcher matcher = catalogLinkPattern.matcher(pageText);
		
		// Matches are checked in page order, and the first equal host ends the scan with true.
		while(matcher.find()) {
			String linkUrl = matcher.group(1);
			
			try {
				// String.equals is case-sensitive, so a link whose host differs only in letter
				// case does not count.
				if(hostString.equals(StringURLUtil.removeTrailingSlash(StringURLUtil.removeWWW(UnicodeURLUtil.removeProtocol(new UnicodeURL(linkUrl)))))) {
					return true;
				}
			} catch(MalformedURLException e) {
				// skip malformed links
			}
		}
		// Also reached when the page holds no catalog links at all.
		return false;
	}
	
}
