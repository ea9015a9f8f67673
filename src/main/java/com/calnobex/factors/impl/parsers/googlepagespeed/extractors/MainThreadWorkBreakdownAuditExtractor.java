/*
 * Reads the main-thread work time from numericValue, falling back to -1 when absent.
 */
package com.calnobex.factors.impl.parsers.googlepagespeed.extractors;

/** The main-thread work time in ms ({@code numericValue}). */
public class MainThreadWorkBreakdownAuditExtractor extends NumericValueAuditExtractor {
  public MainThreadWorkBreakdownAuditExtractor() {
    super(-1);
  }
}
