/*
 * Holds, for one kind of factor, the value that stands for a missing result and whether the factor
 * belongs to a whole domain or to a single page; both are fixed at construction.
 */
package com.calnobex.factors;

/** A kind of factor: the value that stands for "not available", and whether it is read for a domain or a page. */
public class SearchEngineFactorType<T> {
	private final T nullValue;
	private final boolean domainFactor;

	public SearchEngineFactorType(T nullValue, boolean domainFactor) {
		this.nullValue = nullValue;
		this.domainFactor = domainFactor;
	}

	public T getNullValue() {
		return nullValue;
	}

	public boolean isDomainFactor() {
		return domainFactor;
	}
}
