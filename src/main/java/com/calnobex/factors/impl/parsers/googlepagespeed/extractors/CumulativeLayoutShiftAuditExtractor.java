/*
 * Reads the layout shift from numericValue, using -1 when the value is missing.
 */
package com.calnobex.factors.impl.parsers.googlepagespeed.extractors;

/** The cumulative layout shift ({@code numericValue}). */
public class CumulativeLayoutShiftAuditExtractor extends NumericValueAuditExtractor {
  public CumulativeLayoutShiftAuditExtractor() {
    super(-1);
  }
}
