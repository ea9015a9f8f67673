/*
 * Gathers the known factor kinds as shared constants, each pairing its not-available value with
 * its domain-or-page scope.
 */
package com.calnobex.factors;

import com.calnobex.factors.data.MobileFriendlyResult;

import java.util.Date;

public final class SearchEngineFactorsList {
	/**
	 * Date kinds use IFactorParser.NA_DATE as the missing value, so a parser and its caller
	 * compare against the same instance.
	 */
	public static final SearchEngineFactorType<Date> DOMAIN_AGE_FACTOR_TYPE = new SearchEngineFactorType<>(IFactorParser.NA_DATE, true);
	public static final SearchEngineFactorType<Long> YANDEX_INDEXED_PAGES_FACTOR_TYPE = new SearchEngineFactorType<>(-1L, true);
	/**
	 * MOBILE_FRIENDLY and YANDEX_CACHE_DATE_FACTOR_TYPE are the only page-level kinds here; the
	 * others pass true as domainFactor.
	 */
	public static final SearchEngineFactorType<MobileFriendlyResult> MOBILE_FRIENDLY = new SearchEngineFactorType<>(MobileFriendlyResult.createNA(), false);
	public static final SearchEngineFactorType<Integer> DIGG_NUMBER_FACTOR_TYPE = new SearchEngineFactorType<>(-1, true);
	public static final SearchEngineFactorType<Integer> YANDEX_SITE_QUALITY_INDEX = new SearchEngineFactorType<>(-1, true);
	public static final SearchEngineFactorType<Date> YANDEX_CACHE_DATE_FACTOR_TYPE = new SearchEngineFactorType<>(IFactorParser.NA_DATE, false);

	/**
	 * The private constructor keeps the class from being instantiated; it only holds constants.
	 */
	private SearchEngineFactorsList() {
	}
}
