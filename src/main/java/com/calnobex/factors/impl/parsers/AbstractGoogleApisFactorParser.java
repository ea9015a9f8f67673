/*
 * Asks the PageSpeed Insights API about one address and turns its JSON answer into a factor. check
 * builds the request address from the system property or the default and adds the url and the key.
 * The subclass then adds its own parameters through configureParam, and the answer body is read as
 * JSON. An HTTP error whose body is the API's JSON error is read like a normal answer. Any body
 * with an error field goes to createNaResult, and every other body goes to collectJSON.
 */
package com.calnobex.factors.impl.parsers;

import com.calnobex.commons.io.pagereader.api.PageReader;
import com.calnobex.commons.io.pagereader.api.exception.HttpResponseIOExeption;
import com.calnobex.commons.io.searchengine.captcha.SearchEngineManager;
import com.calnobex.commons.io.utils.IOLogger;
import com.calnobex.commons.io.utils.IOUtilMessages;
import com.calnobex.commons.util.UnicodeURL;
import com.calnobex.commons.util.UrlBuilder;
import com.calnobex.factors.SearchEngineFactorType;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.Date;

/** Asks the PageSpeed Insights API about the address and reads the factor from its JSON answer. */
public abstract class AbstractGoogleApisFactorParser<T> extends AbstractFactorParser<T> {
	/** The system property with the API's address; the API's public address where it is not set. */
	public static final String API_ADDRESS_PROPERTY = "pagespeed.api.address";
	private static final String DEFAULT_API_ADDRESS = "https://www.googleapis.com/pagespeedonline/v5/runPagespeed";
	private static final String ERROR_FIELD = "error";
	/**
	 * One mapper is shared by every instance and thread; Jackson's ObjectMapper may be used
	 * concurrently once configured, and it is never configured here.
	 */
	private static final ObjectMapper MAPPER = new ObjectMapper();

	private final String key;
	/** Whether the parser runs on a test key. */
	protected final boolean isTest;

	protected AbstractGoogleApisFactorParser(SearchEngineFactorType<T> type, String key, boolean isTest) {
		super(type);
		this.key = key;
		this.isTest = isTest;
	}

	/** Adds the parameters of the request beside the address and the key. */
	protected abstract UrlBuilder configureParam(UrlBuilder builder) throws IOException;

	protected abstract T collectJSON(JsonNode rootNode, UnicodeURL url) throws IOException;

	/** The factor where the API answers with an error. */
	protected abstract T createNaResult(JsonNode rootNode) throws IOException;

	@Override
	public T check(PageReader pageReader, SearchEngineManager manager, IOLogger ioLogger, UnicodeURL url, Date date) throws IOException, InterruptedException {
		// The property is read on every call, so a change takes effect on the next request.
		UrlBuilder builder = new UrlBuilder(System.getProperty(API_ADDRESS_PROPERTY, DEFAULT_API_ADDRESS))
				.queryParam("url", url.toAsciiString(), true)
				.queryParam("key", key, true);
		ioLogger.log(IOUtilMessages.READING_PAGE.getString());
		JsonNode rootNode;
		try {
			rootNode = MAPPER.readTree(pageReader.getContent(configureParam(builder).build()).createPage());
		} catch (HttpResponseIOExeption e) {
			rootNode = readError(e);
		}
		ioLogger.log(IOUtilMessages.ANALYZING_PAGE.getString());
		// An error field wins over any other content, for example a body {"error":{...}} goes to
		// createNaResult even when it came with a successful status.
		return rootNode.has(ERROR_FIELD) ? createNaResult(rootNode) : collectJSON(rootNode, url);
	}

	/** The API tells its errors in a JSON body; any other failed answer is passed on. */
	private static JsonNode readError(HttpResponseIOExeption e) throws HttpResponseIOExeption {
		try {
			JsonNode rootNode = MAPPER.readTree(e.getErrorContent());
			if (rootNode.has(ERROR_FIELD)) {
				return rootNode;
			}
		} catch (JsonProcessingException notJson) {
			// not the API's error body
		}
		// Reached when the error body isn't JSON or has no error field, so the original HTTP
		// exception goes to the caller unchanged.
		throw e;
	}
}
