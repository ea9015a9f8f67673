/*
 * Fetches page and domain authority for a batch of addresses from the Moz links API in one
 * request. check signs the request with the key's secret and an expiry a few minutes ahead, and
 * adds every address as a repeated url parameter. It reads the JSON array answer row by row, in
 * input order. HTTP 401 and 403 become InvalidApiKeyException, and 429 becomes
 * LimitReachedException; the class never updates a key's state itself.
 */
package com.calnobex.factors.impl.parsers;

import com.calnobex.commons.io.pagereader.api.PageReader;
import com.calnobex.commons.io.pagereader.api.exception.HttpResponseIOExeption;
import com.calnobex.commons.util.UnicodeURL;
import com.calnobex.commons.util.UrlBuilder;
import com.calnobex.factors.data.IMozAuthorityResult;
import com.calnobex.factors.data.mozapi.IMozApiKey;
import com.calnobex.factors.exception.InvalidApiKeyException;
import com.calnobex.factors.exception.LimitReachedException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/** Asks the Moz links API for the page and domain authority of a batch of addresses. */
public class MozAuthorityParser {
	/** The system property with the API's address; the API's public address where it is not set. */
	public static final String API_ADDRESS_PROPERTY = "moz.api.address";
	private static final String DEFAULT_API_ADDRESS = "https://lsapi.seomoz.com/linkscape/url-metrics/";
	/** The column flags of page authority and domain authority. */
	private static final String COLUMNS = String.valueOf(34359738368L | 68719476736L);
	/**
	 * The same expiry goes into the Expires parameter and into the signed text, so both always
	 * agree.
	 */
	private static final long SIGNATURE_LIFETIME_SECONDS = 300;
	private static final ObjectMapper MAPPER = new ObjectMapper();

	/** One result an address, in the order given. */
	public List<IMozAuthorityResult> check(PageReader reader, IMozApiKey key, List<UnicodeURL> urls) throws IOException, InterruptedException {
		// The expiry is in Unix seconds; for example, a clock at 5,000 ms gives 5 + 300 = 305.
		String expires = String.valueOf(System.currentTimeMillis() / 1000 + SIGNATURE_LIFETIME_SECONDS);
		UrlBuilder builder = new UrlBuilder(System.getProperty(API_ADDRESS_PROPERTY, DEFAULT_API_ADDRESS))
				.queryParam("Cols", COLUMNS)
				.queryParam("AccessID", key.getAccessId(), true)
				.queryParam("Expires", expires)
				.queryParam("Signature", sign(key, expires), true);
		// Each address becomes another url parameter, and the index loop below assumes the
		// answer's rows follow this same order.
		for (UnicodeURL url : urls) {
			builder.queryParam("url", url.toAsciiString(), true);
		}
		JsonNode rows;
		try {
			rows = MAPPER.readTree(reader.getContent(builder.build()).createPage());
		} catch (HttpResponseIOExeption e) {
			if (e.getResponseCode() == 401 || e.getResponseCode() == 403) {
				throw new InvalidApiKeyException();
			}
			if (e.getResponseCode() == 429) {
				throw new LimitReachedException();
			}
			throw e;
		}
		List<IMozAuthorityResult> results = new ArrayList<>(urls.size());
		for (int i = 0; i < urls.size(); i++) {
			// path never returns null, so a missing row or field gives -1 instead of an exception;
			// with two addresses and a one-row answer, the second result is (-1, -1).
			results.add(new MozAuthorityResult(urls.get(i), rows.path(i).path("upa").asDouble(-1), rows.path(i).path("pda").asDouble(-1)));
		}
		return results;
	}

	/** The request's signature: the HMAC-SHA1 of the access id and the expiry time under the secret key, in Base64. */
	private static String sign(IMozApiKey key, String expires) throws IOException {
		try {
			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(new SecretKeySpec(key.getSecretKey().getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
			// The signed text is the access id, a newline and the expiry, matching the Expires
			// parameter sent with it.
			return Base64.getEncoder().encodeToString(mac.doFinal((key.getAccessId() + "\n" + expires).getBytes(StandardCharsets.UTF_8)));
		} catch (GeneralSecurityException e) {
			// Wrapped in IOException so that sign fits check's throws clause.
			throw new IOException(e);
		}
	}

	/**
	 * An immutable holder returned for each address; it is private, so callers see only
	 * IMozAuthorityResult.
	 */
	private static class MozAuthorityResult implements IMozAuthorityResult {
		private final UnicodeURL url;
		private final double pageAuthority;
		private final double domainAuthority;

		MozAuthorityResult(UnicodeURL url, double pageAuthority, double domainAuthority) {
			this.url = url;
			this.pageAuthority = pageAuthority;
			this.domainAuthority = domainAuthority;
		}

		@Override
		public UnicodeURL getUrl() {
			return url;
		}

		@Override
		public double getPageAuthority() {
			return pageAuthority;
		}

		@Override
		public double getDomainAuthority() {
			return domainAuthority;
		}
	}
}
