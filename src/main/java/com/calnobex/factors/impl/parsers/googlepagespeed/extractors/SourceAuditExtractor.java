/*
 * Sums wastedBytes only over items with a non-null source, so an item without a source adds 0, and
 * pairs the sum with the savings time.
 */
package com.calnobex.factors.impl.parsers.googlepagespeed.extractors;

import com.calnobex.factors.data.googlepagespeed.audit.AuditMetrics;
import com.fasterxml.jackson.databind.JsonNode;

/** The savings time, and the sum of the {@code wastedBytes} of the items naming a duplicated source. */
public class SourceAuditExtractor extends AuditExtractor {
  @Override
  public AuditMetrics extract(JsonNode auditNode) {
    return savingsTimeBytes(auditNode, sumItems(auditNode, item -> item.hasNonNull("source") ? item.path("wastedBytes").asDouble() : 0));
  }
}
