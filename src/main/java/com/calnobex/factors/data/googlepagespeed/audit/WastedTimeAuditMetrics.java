/*
 * Keeps the time an audit reports as wasted; AuditExtractor.wastedTime builds it beside the shared
 * score and display mode.
 */
package com.calnobex.factors.data.googlepagespeed.audit;

public class WastedTimeAuditMetrics extends AuditMetrics {
  private final double wastedTime;

  public WastedTimeAuditMetrics(Double score, String scoreDisplayMode, double wastedTime) {
    super(score, scoreDisplayMode);
    this.wastedTime = wastedTime;
  }

  /** The time in ms the audit finds wasted. */
  public double getWastedTime() {
    return wastedTime;
  }
}
