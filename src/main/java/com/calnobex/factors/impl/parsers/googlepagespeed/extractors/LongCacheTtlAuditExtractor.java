/*
 * Counts the audit's details items as numeric metrics; the shared item count is -1 when the
 * details carry no items array.
 */
package com.calnobex.factors.impl.parsers.googlepagespeed.extractors;

import com.calnobex.factors.data.googlepagespeed.audit.AuditMetrics;
import com.fasterxml.jackson.databind.JsonNode;

/** The number of resources served with a short cache lifetime (details items). */
public class LongCacheTtlAuditExtractor extends AuditExtractor {
  @Override
  public AuditMetrics extract(JsonNode auditNode) {
    return numeric(auditNode, itemCount(auditNode));
  }
}
