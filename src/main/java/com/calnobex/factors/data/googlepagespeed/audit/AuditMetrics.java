/*
 * Base of the per-audit values: it holds the score and display mode that all audits share, and
 * each subclass adds its own measured number.
 */
package com.calnobex.factors.data.googlepagespeed.audit;

import com.calnobex.factors.data.googlepagespeed.AuditRating;

/** What was read from one Lighthouse audit; -1 in a value means not available. */
public abstract class AuditMetrics {
  private final Double score;
  private final String scoreDisplayMode;
  /**
   * Not final: the constructor leaves it null, and it is filled later through setAuditRating.
   */
  private AuditRating auditRating;

  protected AuditMetrics(Double score, String scoreDisplayMode) {
    this.score = score;
    this.scoreDisplayMode = scoreDisplayMode;
  }

  /** The score from 0 to 1, null when the audit has none. */
  public Double getScore() {
    return score;
  }

  public String getScoreDisplayMode() {
    return scoreDisplayMode;
  }

  public AuditRating getAuditRating() {
    return auditRating;
  }

  public void setAuditRating(AuditRating auditRating) {
    this.auditRating = auditRating;
  }
}
