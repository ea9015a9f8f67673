/*
 * Reports the overall savings time of the redirects as a numeric value, or -1 when details carry
 * no overallSavingsMs.
 */
package com.calnobex.factors.impl.parsers.googlepagespeed.extractors;

import com.calnobex.factors.data.googlepagespeed.audit.AuditMetrics;
import com.fasterxml.jackson.databind.JsonNode;

/** The time the redirects waste ({@code details.overallSavingsMs}). */
public class RedirectsAuditExtractor extends AuditExtractor {
  @Override
  public AuditMetrics extract(JsonNode auditNode) {
    return numeric(auditNode, number(auditNode, SAVINGS_MS, -1));
  }
}
