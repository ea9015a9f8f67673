/*
 * Collects everything read from one PageSpeed Insights response: a fixed score and date, per-audit
 * metrics and groups keyed by PageSpeedAudit, overall savings, and CrUX field metrics by name. A
 * parser makes it with the constructor or a createNA method and then fills it through put and the
 * setters one call at a time. The getters hand out the live maps, so callers see later puts and
 * can change the contents. A failed request is marked by a score of -1 together with an error code
 * and description.
 */
package com.calnobex.factors.data.googlepagespeed;

import com.calnobex.factors.data.googlepagespeed.audit.AuditMetrics;

import java.util.Date;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** A PageSpeed Insights result: the Lighthouse score and audits, and the CrUX field data. */
public class GooglePageSpeed {
  private final float score;
  private final Date date;
  private int errorCode;
  private String errorDescription;
  /**
   * EnumMap iterates audits in the enum's declaration order, whatever order they were put in.
   */
  private final Map<PageSpeedAudit, AuditMetrics> auditMetrics = new EnumMap<>(PageSpeedAudit.class);
  private final Map<PageSpeedAudit, String> auditGroups = new EnumMap<>(PageSpeedAudit.class);
  /**
   * Stays -1 until the matching setter is called, meaning no savings total was read.
   */
  private long totalTimeSavings = -1;
  private long totalSizeSavings = -1;
  /**
   * LinkedHashMap keeps metrics in the order putCrUXMetric was called; the percentiles map and the
   * categories map share the same keys.
   */
  private final Map<String, Integer> crUXPercentiles = new LinkedHashMap<>();
  private final Map<String, String> crUXCategories = new LinkedHashMap<>();
  private String crUXOverallCategory;
  private boolean crUXOrigin;

  public GooglePageSpeed(float score, Date date) {
    this.score = score;
    this.date = date;
  }

  public static GooglePageSpeed createNA() {
    // Without an error, errorCode stays 0 and errorDescription stays null, which tells this
    // not-available result apart from the one made for a failed request.
    return new GooglePageSpeed(-1, new Date());
  }

  /** A result of a failed request, with the API's error code and message. */
  public static GooglePageSpeed createNA(int code, String description, Date date) {
    GooglePageSpeed pageSpeed = new GooglePageSpeed(-1, date);
    pageSpeed.errorCode = code;
    pageSpeed.errorDescription = description;
    return pageSpeed;
  }

  public void put(PageSpeedAudit audit, AuditMetrics metrics) {
    auditMetrics.put(audit, metrics);
  }

  public void putAuditGroup(PageSpeedAudit audit, String group) {
    auditGroups.put(audit, group);
  }

  /** Records a CrUX metric, e.g. LARGEST_CONTENTFUL_PAINT_MS, with its 75th percentile and category (FAST, AVERAGE, SLOW). */
  public void putCrUXMetric(String metric, int percentile, String category) {
    // Both maps get the same key, so a metric's percentile and its category can be looked up
    // together; a repeated metric overwrites both.
    crUXPercentiles.put(metric, percentile);
    crUXCategories.put(metric, category);
  }

  /** @param origin whether the field data is the origin's rather than the page's own */
  public void setCrUX(boolean origin, String overallCategory) {
    crUXOrigin = origin;
    crUXOverallCategory = overallCategory;
  }

  public void setTotalTimeSavings(long totalTimeSavings) {
    this.totalTimeSavings = totalTimeSavings;
  }

  public void setTotalSizeSavings(long totalSizeSavings) {
    this.totalSizeSavings = totalSizeSavings;
  }

  /** The performance score from 0 to 1, -1 when not available. */
  public float getScore() {
    return score;
  }

  public Date getDate() {
    return date;
  }

  public int getErrorCode() {
    return errorCode;
  }

  public String getErrorDescription() {
    return errorDescription;
  }

  public Map<PageSpeedAudit, AuditMetrics> getAuditMetrics() {
    return auditMetrics;
  }

  /** The group of each audit in the performance category, e.g. "metrics" or "diagnostics". */
  public Map<PageSpeedAudit, String> getAuditGroups() {
    return auditGroups;
  }

  public long getTotalTimeSavings() {
    return totalTimeSavings;
  }

  public long getTotalSizeSavings() {
    return totalSizeSavings;
  }

  public Map<String, Integer> getCrUXPercentiles() {
    return crUXPercentiles;
  }

  public Map<String, String> getCrUXCategories() {
    return crUXCategories;
  }

  /** The overall CrUX category, null when the response has no field data. */
  public String getCrUXOverallCategory() {
    return crUXOverallCategory;
  }

  public boolean isCrUXOrigin() {
    return crUXOrigin;
  }
}
