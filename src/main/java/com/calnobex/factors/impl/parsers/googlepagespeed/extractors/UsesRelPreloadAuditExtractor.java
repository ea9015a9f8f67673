/*
 * Reports details.overallSavingsMs as wasted-time metrics rather than savings metrics, with -1
 * when the value is missing.
 */
package com.calnobex.factors.impl.parsers.googlepagespeed.extractors;

import com.calnobex.factors.data.googlepagespeed.audit.AuditMetrics;
import com.fasterxml.jackson.databind.JsonNode;

/** The time preloading key requests would save ({@code details.overallSavingsMs}). */
public class UsesRelPreloadAuditExtractor extends AuditExtractor {
  @Override
  public AuditMetrics extract(JsonNode auditNode) {
    return wastedTime(auditNode, number(auditNode, SAVINGS_MS, -1));
  }
}
