package com.calnobex.factors.impl.parsers;

import com.calnobex.commons.io.ServiceBlockedException;
import com.calnobex.commons.io.pagereader.api.PageReader;
import com.calnobex.commons.io.pagereader.api.exception.HttpResponseIOExeption;
import com.calnobex.commons.io.searchengine.ParserBrokenException;
import com.calnobex.commons.io.searchengine.captcha.SearchEngineManager;
import com.calnobex.commons.io.utils.IOLogger;
import com.calnobex.commons.io.utils.IOUtilMessages;
import com.calnobex.commons.util.UnicodeURL;
import com.calnobex.factors.SearchEngineFactorType;

import java.io.IOException;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeliciousNumberOfResultsParser extends ExternalServiceFactorParser<Integer> {
    private static final String strings[];
    private static final Pattern resultCountPattern;
    private static final Pattern urlPattern;

    public DeliciousNumberOfResultsParser(SearchEngineFactorType<Integer> factorType) {
		super(factorType);
	}

	@Override
	public Integer check(PageReader pageReader, SearchEngineManager manager, IOLogger ioLogger, UnicodeURL url, Date date) throws IOException, InterruptedException {

        String domain = url.toAsciiString();

        int result = parseResultCount(pageReader, domain, ioLogger);

        // nothing found: retry with the alternative form of the address
        if (result == 0) {
            Matcher urlMatcher = urlPattern.matcher(domain);
            if (urlMatcher.find()) {
                String protocol = urlMatcher.group(1);
                String domainWithPath = urlMatcher.group(2);
                if (domainWithPath.startsWith(strings[3])) {
                    domainWithPath = domainWithPath.substring(4);
                } else {
                    domainWithPath = strings[0] + domainWithPath;
                }
                String fullUrl = protocol + domainWithPath;
                result = parseResultCount(pageReader, fullUrl, ioLogger);
            }
        }

        return result;

	}

    private Integer parseResultCount(PageReader pageReader, String url, IOLogger ioLogger) throws IOException, InterruptedException {
        String cleanDomain = url.replaceFirst(strings[2], "");

        UnicodeURL unicodeURL = new UnicodeURL(strings[5] + cleanDomain);
        ioLogger.log(IOUtilMessages.READING_PAGE.getString());
        String page;
        try {
            page = pageReader.getContent(unicodeURL).createPage();
        } catch (HttpResponseIOExeption e) {
            int code = e.getResponseCode();
            if (code == 500 || code == 999)
                throw new ServiceBlockedException(unicodeURL);
            throw e;
        }

        ioLogger.log(IOUtilMessages.ANALYZING_PAGE.getString());

        int result = 0;
        Matcher resultCountMatcher = resultCountPattern.matcher(page);
        if (resultCountMatcher.find()) {
            result = Integer.parseInt(resultCountMatcher.group(1));
        } else if (page.equals(strings[1])) {
            result = 0;
        } else
            throw new ParserBrokenException();
        
        return result;
    }

    static {
        String[] decoded = new String[7];
        int count = 0;
        String data = "";
        int dataLength = data.length();
        int chunkLength = '\u0004';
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
                        key = 20;
                        break;
                    case 1:
                        key = 109;
                        break;
                    case 2:
                        key = 4;
                        break;
                    case 3:
                        key = 56;
                        break;
                    case 4:
                        key = 62;
                        break;
                    case 5:
                        key = 67;
                        break;
                    default:
                        key = 53;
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
            chunkLength = '4';
            position = -1;
            secondPart = true;
        }
        strings = decoded;
        resultCountPattern = Pattern.compile(strings[4], Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
        urlPattern = Pattern.compile(strings[6]);
    }
}
