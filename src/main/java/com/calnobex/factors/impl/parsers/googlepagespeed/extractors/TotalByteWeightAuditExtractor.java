/*
 * Reads the page weight in bytes from numericValue, or -1 when it is missing.
 */
package com.calnobex.factors.impl.parsers.googlepagespeed.extractors;

/** The total size of the page in bytes ({@code numericValue}). */
public class TotalByteWeightAuditExtractor extends NumericValueAuditExtractor {
  public TotalByteWeightAuditExtractor() {
    super(-1);
  }
}
