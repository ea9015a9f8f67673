/*
 * Sums requestCount over the items, but only an item whose resourceType is "total" contributes;
 * every other item adds 0, so items without a total item sum to 0.
 */
package com.calnobex.factors.impl.parsers.googlepagespeed.extractors;

import com.calnobex.factors.data.googlepagespeed.audit.AuditMetrics;
import com.fasterxml.jackson.databind.JsonNode;

/** The number of requests of the page (the {@code requestCount} of the "total" item). */
public class ResourceSummaryAuditExtractor extends AuditExtractor {
  @Override
  public AuditMetrics extract(JsonNode auditNode) {
    return numeric(auditNode, sumItems(auditNode, item -> "total".equals(item.path("resourceType").asText()) ? item.path("requestCount").asDouble() : 0));
  }
}
