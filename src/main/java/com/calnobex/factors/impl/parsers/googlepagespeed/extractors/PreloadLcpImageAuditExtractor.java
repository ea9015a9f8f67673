/*
 * Builds the LCP-image metrics from the audit's score, display mode and overall savings time,
 * constructing the dedicated metrics type directly; the savings default to -1 when details lack
 * them.
 */
package com.calnobex.factors.impl.parsers.googlepagespeed.extractors;

import com.calnobex.factors.data.googlepagespeed.audit.AuditMetrics;
import com.calnobex.factors.data.googlepagespeed.audit.PreloadLcpImageAuditMetrics;
import com.fasterxml.jackson.databind.JsonNode;

/** The time the page would save by loading its LCP image earlier ({@code details.overallSavingsMs}). */
public class PreloadLcpImageAuditExtractor extends AuditExtractor {
  @Override
  public AuditMetrics extract(JsonNode auditNode) {
    return new PreloadLcpImageAuditMetrics(score(auditNode), scoreDisplayMode(auditNode), number(auditNode, SAVINGS_MS, -1));
  }
}
