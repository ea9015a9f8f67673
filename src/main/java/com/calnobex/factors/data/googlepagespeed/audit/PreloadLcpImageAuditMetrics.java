/*
 * Keeps an overall saving in milliseconds for the PRELOAD_LCP_IMAGE audit, beside the shared score
 * and display mode.
 */
package com.calnobex.factors.data.googlepagespeed.audit;

public class PreloadLcpImageAuditMetrics extends AuditMetrics {
  private final double overallSavingsMs;

  public PreloadLcpImageAuditMetrics(Double score, String scoreDisplayMode, double overallSavingsMs) {
    super(score, scoreDisplayMode);
    this.overallSavingsMs = overallSavingsMs;
  }

  public double getOverallSavingsMs() {
    return overallSavingsMs;
  }
}
