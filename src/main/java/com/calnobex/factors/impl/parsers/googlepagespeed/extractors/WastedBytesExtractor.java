/*
 * Sums every item's wastedBytes, counting a missing one as 0, and pairs the total with the audit's
 * overall savings time.
 */
package com.calnobex.factors.impl.parsers.googlepagespeed.extractors;

import com.calnobex.factors.data.googlepagespeed.audit.AuditMetrics;
import com.fasterxml.jackson.databind.JsonNode;

/** The savings time, and the sum of the items' {@code wastedBytes}. */
public class WastedBytesExtractor extends AuditExtractor {
  @Override
  public AuditMetrics extract(JsonNode auditNode) {
    return savingsTimeBytes(auditNode, sumItems(auditNode, item -> item.path("wastedBytes").asDouble()));
  }
}
