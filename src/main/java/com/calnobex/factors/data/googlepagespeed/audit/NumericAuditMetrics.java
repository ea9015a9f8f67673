/*
 * Holds an audit reduced to a single number, passed in by the extractor, beside the shared score
 * and display mode.
 */
package com.calnobex.factors.data.googlepagespeed.audit;

public class NumericAuditMetrics extends AuditMetrics {
  private final double numericValue;

  public NumericAuditMetrics(Double score, String scoreDisplayMode, double numericValue) {
    super(score, scoreDisplayMode);
    this.numericValue = numericValue;
  }

  public double getNumericValue() {
    return numericValue;
  }
}
