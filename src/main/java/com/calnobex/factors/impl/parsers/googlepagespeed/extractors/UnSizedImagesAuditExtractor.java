/*
 * Counts the details items as the numeric value; when details are present but hold no items, the
 * count is -1, as the tests show.
 */
package com.calnobex.factors.impl.parsers.googlepagespeed.extractors;

import com.calnobex.factors.data.googlepagespeed.audit.AuditMetrics;
import com.fasterxml.jackson.databind.JsonNode;

/** The number of images without explicit width and height (details items). */
public class UnSizedImagesAuditExtractor extends AuditExtractor {
  @Override
  public AuditMetrics extract(JsonNode auditNode) {
    return numeric(auditNode, itemCount(auditNode));
  }
}
