// Stand-in for the maker's commons library (not served by any registry): makes page readers that read over HTTP.
package com.calnobex.commons.io.pagereader.impl;

import com.calnobex.commons.io.pagereader.api.IConnectionSettings;
import com.calnobex.commons.io.pagereader.api.PageReader;
import com.calnobex.commons.io.pagereader.api.PageReaderContent;
import com.calnobex.commons.io.pagereader.api.exception.HttpResponseIOExeption;
import com.calnobex.commons.util.UnicodeURL;
import com.calnobex.commons.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PageReaderFactory {
	private static final Pattern CHARSET = Pattern.compile("charset=\"?([\\w-]+)", Pattern.CASE_INSENSITIVE);

	private final IConnectionSettings settings;

	private PageReaderFactory(IConnectionSettings settings) {
		this.settings = settings;
	}

	public static PageReaderFactory getInstance(IConnectionSettings settings) {
		return new PageReaderFactory(settings);
	}

	/** A reader that keeps each address's content and answers it again from there. */
	public PageReader createCachedPageReader() {
		Map<UnicodeURL, PageReaderContent> cache = new ConcurrentHashMap<>();
		return url -> {
			PageReaderContent content = cache.get(url);
			if (content == null) {
				content = read(url);
				cache.put(url, content);
			}
			return content;
		};
	}

	private PageReaderContent read(UnicodeURL url) throws IOException, InterruptedException {
		Util.checkInterrupted();
		HttpURLConnection connection = (HttpURLConnection) new URL(url.toAsciiString()).openConnection();
		try {
			connection.setConnectTimeout(settings.getTimeout());
			connection.setReadTimeout(settings.getTimeout());
			int code = connection.getResponseCode();
			Charset charset = charsetOf(connection.getContentType());
			if (code >= 400) {
				InputStream error = connection.getErrorStream();
				throw new HttpResponseIOExeption(code, error == null ? "" : new String(error.readAllBytes(), charset));
			}
			byte[] body;
			try (InputStream in = connection.getInputStream()) {
				body = in.readAllBytes();
			}
			long lastModified = connection.getLastModified();
			return new PageReaderContent(body, charset, lastModified == 0 ? null : lastModified, connection.getHeaderField("Content-Language"));
		} finally {
			connection.disconnect();
		}
	}

	private static Charset charsetOf(String contentType) {
		Matcher matcher = CHARSET.matcher(contentType == null ? "" : contentType);
		return matcher.find() && Charset.isSupported(matcher.group(1)) ? Charset.forName(matcher.group(1)) : StandardCharsets.UTF_8;
	}
}
