/*
 * Keeps an audit's time saving and byte saving together; AuditExtractor.savingsTimeBytes builds it
 * and rounds the bytes to a whole number first.
 */
package com.calnobex.factors.data.googlepagespeed.audit;

public class SavingsTimeBytesAuditMetrics extends AuditMetrics {
  private final double overallSavingsMs;
  private final long overallSavingsBytes;

  public SavingsTimeBytesAuditMetrics(Double score, String scoreDisplayMode, double overallSavingsMs, long overallSavingsBytes) {
    super(score, scoreDisplayMode);
    this.overallSavingsMs = overallSavingsMs;
    this.overallSavingsBytes = overallSavingsBytes;
  }

  public double getOverallSavingsMs() {
    return overallSavingsMs;
  }

  /**
   * Boxes the primitive field into a Long, so the result is never null.
   */
  public Long getOverallSavingsBytes() {
    return overallSavingsBytes;
  }
}
