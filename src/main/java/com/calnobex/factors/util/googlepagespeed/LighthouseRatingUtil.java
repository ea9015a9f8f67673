/*
 * Turns a Lighthouse audit score into a pass, average or fail rating, or no rating when the audit
 * carries no score.
 */
package com.calnobex.factors.util.googlepagespeed;

import com.calnobex.factors.data.googlepagespeed.AuditRating;
import com.calnobex.factors.data.googlepagespeed.PageSpeedAudit;

import java.util.Set;

public final class LighthouseRatingUtil {
  /**
   * Display modes that are never rated, even when a score is present.
   */
  private static final Set<String> UNSCORED_MODES = Set.of("manual", "informative", "notApplicable", "error");

  private LighthouseRatingUtil() {
  }

  /** Lighthouse's rating of an audit score: PASS from 0.9, AVERAGE from 0.5, else FAIL; null when the audit has no score. */
  public static AuditRating calculateAuditRating(PageSpeedAudit audit, Double score, String scoreDisplayMode) {
    if (score == null || scoreDisplayMode != null && UNSCORED_MODES.contains(scoreDisplayMode)) {
      return null;
    }
    // Bounds are inclusive: 0.9 passes, 0.89 and 0.5 are average, and 0.49 fails.
    return score >= 0.9 ? AuditRating.PASS : score >= 0.5 ? AuditRating.AVERAGE : AuditRating.FAIL;
  }
}
