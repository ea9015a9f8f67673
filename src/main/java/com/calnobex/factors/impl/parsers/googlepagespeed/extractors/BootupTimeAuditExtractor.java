/*
 * Reports the summary wasted time of an audit as wasted-time metrics, with -1 when the summary
 * value is absent.
 */
package com.calnobex.factors.impl.parsers.googlepagespeed.extractors;

import com.calnobex.factors.data.googlepagespeed.audit.AuditMetrics;
import com.fasterxml.jackson.databind.JsonNode;

/** The JavaScript execution time ({@code details.summary.wastedMs}). */
public class BootupTimeAuditExtractor extends AuditExtractor {
  @Override
  public AuditMetrics extract(JsonNode auditNode) {
    return wastedTime(auditNode, number(auditNode, SUMMARY_WASTED_MS, -1));
  }
}
