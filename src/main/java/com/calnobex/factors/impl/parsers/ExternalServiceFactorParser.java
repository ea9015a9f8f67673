/*
 * Base for parsers that read a page of some web service. It finds the service's base address from
 * a system property and gives subclasses one place to turn read failures into values or
 * exceptions.
 */
package com.calnobex.factors.impl.parsers;

import com.calnobex.commons.util.UnicodeURL;
import com.calnobex.factors.SearchEngineFactorType;

import java.io.IOException;

import org.jetbrains.annotations.Nullable;

/** A factor parser that reads the factor from a web service. */
public abstract class ExternalServiceFactorParser<T> extends AbstractFactorParser<T> {

	protected ExternalServiceFactorParser(SearchEngineFactorType<T> type) {
		super(type);
	}

	/** The service's base address: the system property named after the parser's class with ".serviceDomain" added. */
	protected String getFactorServiceDomain() {
		// Returns null where the property isn't set; the name uses the runtime class, so each
		// subclass has its own property.
		return System.getProperty(getClass().getName() + ".serviceDomain");
	}

	/**
	 * Answers a failure to read the service's page at the given address; subclasses turn the answers they know
	 * into a value or a more telling exception. Here the failure is passed on.
	 */
	protected T handleException(Exception e, UnicodeURL url, @Nullable String text) throws IOException {
		if (e instanceof IOException) {
			throw (IOException) e;
		}
		throw new IOException(e);
	}
}
