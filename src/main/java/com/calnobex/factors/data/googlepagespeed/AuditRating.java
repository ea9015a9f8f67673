/*
 * Buckets an audit's score into three bands; the band is set on AuditMetrics after the audit is
 * read.
 */
package com.calnobex.factors.data.googlepagespeed;

/** Lighthouse's rating bands of an audit score. */
public enum AuditRating {
  PASS,
  AVERAGE,
  FAIL
}
