/*
 * Uses the number of details items as the numeric value, so a page with two flagged calls reports
 * 2.
 */
package com.calnobex.factors.impl.parsers.googlepagespeed.extractors;

import com.calnobex.factors.data.googlepagespeed.audit.AuditMetrics;
import com.fasterxml.jackson.databind.JsonNode;

/** The number of {@code document.write} calls (details items). */
public class NoDocumentWriteAuditExtractor extends AuditExtractor {
  @Override
  public AuditMetrics extract(JsonNode auditNode) {
    return numeric(auditNode, itemCount(auditNode));
  }
}
