/*
 * Reports the item count of the audit's details as a numeric metric, keeping the audit's score and
 * display mode alongside.
 */
package com.calnobex.factors.impl.parsers.googlepagespeed.extractors;

import com.calnobex.factors.data.googlepagespeed.audit.AuditMetrics;
import com.fasterxml.jackson.databind.JsonNode;

/** The number of elements the audit finds (details items). */
public class NonCompositedAnimationsAuditExtractor extends AuditExtractor {
  @Override
  public AuditMetrics extract(JsonNode auditNode) {
    return numeric(auditNode, itemCount(auditNode));
  }
}
