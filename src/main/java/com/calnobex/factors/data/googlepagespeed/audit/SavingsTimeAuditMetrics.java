/*
 * Keeps one time saving for an audit beside the shared score and display mode; unlike
 * SavingsTimeBytesAuditMetrics, it carries no byte figure.
 */
package com.calnobex.factors.data.googlepagespeed.audit;

public class SavingsTimeAuditMetrics extends AuditMetrics {
  private final double overallSavingsTime;

  public SavingsTimeAuditMetrics(Double score, String scoreDisplayMode, double overallSavingsTime) {
    super(score, scoreDisplayMode);
    this.overallSavingsTime = overallSavingsTime;
  }

  /** The time in ms the page would save. */
  public double getOverallSavingsTime() {
    return overallSavingsTime;
  }
}
