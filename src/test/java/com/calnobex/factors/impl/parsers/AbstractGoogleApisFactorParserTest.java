/*
 * Tests the Google APIs parser base through a minimal subclass, checking four things: the request
 * address it builds, the JSON answer reaching collectJSON, an HTTP error with a JSON body becoming
 * the subclass's not-available result, and other failures propagating unchanged.
 */
package com.calnobex.factors.impl.parsers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.calnobex.commons.io.pagereader.api.PageReader;
import com.calnobex.commons.io.pagereader.api.PageReaderContent;
import com.calnobex.commons.io.pagereader.api.exception.HttpResponseIOExeption;
import com.calnobex.commons.util.UnicodeURL;
import com.calnobex.commons.util.UrlBuilder;
import com.calnobex.factors.SearchEngineFactorType;
import com.fasterxml.jackson.databind.JsonNode;

import java.nio.charset.StandardCharsets;
import java.util.Date;

import org.junit.Test;

public class AbstractGoogleApisFactorParserTest {
	private static class IdParser extends AbstractGoogleApisFactorParser<String> {
		IdParser() {
			// The key holds an ampersand so that its encoding shows in the request.
			super(new SearchEngineFactorType<>("n/a", false), "k&1", false);
		}

		@Override
		protected UrlBuilder configureParam(UrlBuilder builder) {
			return builder.queryParam("strategy", "mobile");
		}

		@Override
		protected String collectJSON(JsonNode rootNode, UnicodeURL url) {
			return rootNode.path("id").asText();
		}

		@Override
		protected String createNaResult(JsonNode rootNode) {
			return "error " + rootNode.path("error").path("code").asInt();
		}
	}

	private static String check(PageReader reader) throws Exception {
		// Passes no engine manager and a sink that ignores all messages; the space in the address
		// tests encoding.
		return new IdParser().check(reader, null, message -> { }, new UnicodeURL("http://example.com/a b"), new Date());
	}

	@Test
	public void asksForTheAddressWithTheKeyAndReadsTheAnswer() throws Exception {
		StringBuilder asked = new StringBuilder();
		String result = check(url -> {
			asked.append(url.toAsciiString());
			return new PageReaderContent("{\"id\":\"http://example.com/\"}".getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8, null, null);
		});
		assertEquals("http://example.com/", result);
		// The order is page address, then key, then the subclass's parameter; the space is encoded
		// as + and reserved characters as percent escapes.
		assertEquals("https://www.googleapis.com/pagespeedonline/v5/runPagespeed?url=http%3A%2F%2Fexample.com%2Fa+b&key=k%261&strategy=mobile", asked.toString());
	}

	@Test
	public void anErrorAnswerIsNotAvailableAndAnyOtherFailureIsPassedOn() throws Exception {
		// The 400 body is parsed and handed to createNaResult, which yields the error code.
		assertEquals("error 400", check(url -> {
			throw new HttpResponseIOExeption(400, "{\"error\":{\"code\":400,\"message\":\"API key not valid.\"}}");
		}));
		// A 502 with an HTML body yields no result; check rethrows the very same exception object.
		HttpResponseIOExeption failure = new HttpResponseIOExeption(502, "<html>Bad Gateway</html>");
		try {
			check(url -> {
				throw failure;
			});
			fail();
		} catch (HttpResponseIOExeption e) {
			assertSame(failure, e);
		}
	}
}
