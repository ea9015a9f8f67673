/*
 * Reads numericValue with a configurable fallback, so each subclass chooses what marks a missing
 * value.
 */
package com.calnobex.factors.impl.parsers.googlepagespeed.extractors;

import com.calnobex.factors.data.googlepagespeed.audit.AuditMetrics;
import com.fasterxml.jackson.databind.JsonNode;

/** The audit's {@code numericValue} as numeric metrics. */
public class NumericValueAuditExtractor extends AuditExtractor {
  /**
   * The value used when numericValue is absent; the tests pass Integer.MIN_VALUE and get it back.
   */
  private final int na;

  public NumericValueAuditExtractor(int na) {
    this.na = na;
  }

  @Override
  public AuditMetrics extract(JsonNode auditNode) {
    return numeric(auditNode, number(auditNode, "/numericValue", na));
  }
}
