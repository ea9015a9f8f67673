/*
 * Tests the authority parser with a fixed key and a reader that records the request; two addresses
 * go in one signed request and yield one result each, in order, while 401 and 429 answers map to
 * key and quota exceptions.
 */
package com.calnobex.factors.impl.parsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calnobex.commons.io.pagereader.api.PageReader;
import com.calnobex.commons.io.pagereader.api.PageReaderContent;
import com.calnobex.commons.io.pagereader.api.exception.HttpResponseIOExeption;
import com.calnobex.commons.util.UnicodeURL;
import com.calnobex.factors.data.IMozAuthorityResult;
import com.calnobex.factors.data.mozapi.IMozApiKey;
import com.calnobex.factors.exception.InvalidApiKeyException;
import com.calnobex.factors.exception.LimitReachedException;

import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.List;

import org.junit.Test;

public class MozAuthorityParserTest {
	/**
	 * An active free key whose access id and secret feed the request signature.
	 */
	private static final IMozApiKey KEY = new IMozApiKey() {
		public Status getStatus() {
			return Status.ACTIVE;
		}

		public LicenseType getLicenceType() {
			return LicenseType.FREE;
		}

		public Date getLimitReachedDate() {
			return null;
		}

		public String getAccessId() {
			return "member-1";
		}

		public String getSecretKey() {
			return "secret";
		}
	};

	private static List<IMozAuthorityResult> check(PageReader reader) throws Exception {
		return new MozAuthorityParser().check(reader, KEY, List.of(new UnicodeURL("http://example.com/"), new UnicodeURL("http://example.org/")));
	}

	@Test
	public void readsOneResultPerAddressFromASignedRequest() throws Exception {
		StringBuilder asked = new StringBuilder();
		List<IMozAuthorityResult> results = check(url -> {
			asked.append(url.toAsciiString());
			// The answer is a JSON array matched to the addresses by position; the empty second
			// element exercises missing fields.
			return new PageReaderContent("[{\"upa\":41.5,\"pda\":93.2},{}]".getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8, null, null);
		});
		// The access id, a numeric expiry and the signature come first, then one url parameter per
		// address; the expiry varies, hence the regex.
		assertTrue(asked.toString(), asked.toString().matches(".*AccessID=member-1&Expires=\\d+&Signature=[^&]+&url=http%3A%2F%2Fexample.com%2F&url=http%3A%2F%2Fexample.org%2F"));
		assertEquals(2, results.size());
		assertEquals(41.5, results.get(0).getPageAuthority(), 0);
		assertEquals(93.2, results.get(0).getDomainAuthority(), 0);
		// A missing field reads as -1, and the result still carries its address.
		assertEquals(-1, results.get(1).getPageAuthority(), 0);
		assertEquals("http://example.org/", results.get(1).getUrl().toString());
	}

	@Test(expected = InvalidApiKeyException.class)
	public void aRefusedKeyIsInvalid() throws Exception {
		// A 401 must become InvalidApiKeyException, not a plain I/O failure.
		check(url -> {
			throw new HttpResponseIOExeption(401, "{\"status\":\"401\",\"error_message\":\"Permission denied\"}");
		});
	}

	@Test(expected = LimitReachedException.class)
	public void aSpentQuotaIsALimitReached() throws Exception {
		// A 429 must become LimitReachedException.
		check(url -> {
			throw new HttpResponseIOExeption(429, "{\"status\":\"429\",\"error_message\":\"Too many requests\"}");
		});
	}
}
