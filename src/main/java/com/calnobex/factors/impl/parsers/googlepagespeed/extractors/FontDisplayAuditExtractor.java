/*
 * Sums the wastedMs of every details item into wasted-time metrics; an item lacking wastedMs adds
 * zero, since asDouble on a missing node gives 0.
 */
package com.calnobex.factors.impl.parsers.googlepagespeed.extractors;

import com.calnobex.factors.data.googlepagespeed.audit.AuditMetrics;
import com.fasterxml.jackson.databind.JsonNode;

/** The time web fonts hide text (the sum of the items' {@code wastedMs}). */
public class FontDisplayAuditExtractor extends AuditExtractor {
  @Override
  public AuditMetrics extract(JsonNode auditNode) {
    return wastedTime(auditNode, sumItems(auditNode, item -> item.path("wastedMs").asDouble()));
  }
}
