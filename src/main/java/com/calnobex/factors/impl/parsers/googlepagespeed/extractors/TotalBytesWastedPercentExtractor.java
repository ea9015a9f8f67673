/*
 * Converts each item's percentage into bytes and sums them, pairing the sum with the savings time:
 * items of 1000 bytes at 50 and 200 bytes at 100 give 500 + 200 = 700.
 */
package com.calnobex.factors.impl.parsers.googlepagespeed.extractors;

import com.calnobex.factors.data.googlepagespeed.audit.AuditMetrics;
import com.fasterxml.jackson.databind.JsonNode;

/** The savings time, and the bytes each item wastes ({@code totalBytes * wastedPercent / 100}) summed. */
public class TotalBytesWastedPercentExtractor extends AuditExtractor {
  @Override
  public AuditMetrics extract(JsonNode auditNode) {
    return savingsTimeBytes(auditNode, sumItems(auditNode, item -> item.path("totalBytes").asDouble() * item.path("wastedPercent").asDouble() / 100));
  }
}
