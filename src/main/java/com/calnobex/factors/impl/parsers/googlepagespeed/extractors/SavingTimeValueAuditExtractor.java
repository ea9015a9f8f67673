/*
 * Wraps the score, display mode and overall savings time in SavingsTimeAuditMetrics; the fallback
 * for a missing savings time comes from the constructor.
 */
package com.calnobex.factors.impl.parsers.googlepagespeed.extractors;

import com.calnobex.factors.data.googlepagespeed.audit.AuditMetrics;
import com.calnobex.factors.data.googlepagespeed.audit.SavingsTimeAuditMetrics;
import com.fasterxml.jackson.databind.JsonNode;

/** The audit's {@code details.overallSavingsMs}. */
public class SavingTimeValueAuditExtractor extends AuditExtractor {
  /**
   * The missing-value marker; with 0, the not-available metrics report a savings time of 0, as the
   * tests check.
   */
  private final int na;

  public SavingTimeValueAuditExtractor(int na) {
    this.na = na;
  }

  @Override
  public AuditMetrics extract(JsonNode auditNode) {
    return new SavingsTimeAuditMetrics(score(auditNode), scoreDisplayMode(auditNode), number(auditNode, SAVINGS_MS, na));
  }
}
