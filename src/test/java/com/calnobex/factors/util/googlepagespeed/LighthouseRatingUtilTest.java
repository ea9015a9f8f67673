/*
 * Pins calculateAuditRating's bands for one audit: 0.9 rates PASS, 0.89 and 0.5 AVERAGE, 0.49
 * FAIL, while a null score, or a manual, informative, notApplicable or error mode even at a full
 * 1.0 score, rates null.
 */
package com.calnobex.factors.util.googlepagespeed;

import static com.calnobex.factors.util.googlepagespeed.LighthouseRatingUtil.calculateAuditRating;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.calnobex.factors.data.googlepagespeed.AuditRating;
import com.calnobex.factors.data.googlepagespeed.PageSpeedAudit;
import org.junit.Test;

public class LighthouseRatingUtilTest {
  private static final PageSpeedAudit AUDIT = PageSpeedAudit.SPEED_INDEX;

  @Test
  public void ratesByLighthouseBandsAndOnlyScoredModes() {
    assertEquals(AuditRating.PASS, calculateAuditRating(AUDIT, 0.9, "numeric"));
    assertEquals(AuditRating.AVERAGE, calculateAuditRating(AUDIT, 0.89, "numeric"));
    assertEquals(AuditRating.AVERAGE, calculateAuditRating(AUDIT, 0.5, "metricSavings"));
    assertEquals(AuditRating.FAIL, calculateAuditRating(AUDIT, 0.49, "binary"));
    assertNull(calculateAuditRating(AUDIT, null, "numeric"));
    for (String mode : new String[] {"manual", "informative", "notApplicable", "error"}) {
      // The mode is passed as the assertion message, so a failure names the mode that rated.
      assertNull(mode, calculateAuditRating(AUDIT, 1.0, mode));
    }
  }
}
