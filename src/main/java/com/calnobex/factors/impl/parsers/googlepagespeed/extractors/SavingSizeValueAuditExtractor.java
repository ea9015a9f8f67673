/*
 * Pairs the shared savings time with details.overallSavingsBytes, which falls back to -1; the
 * tests show that its not-available metrics carry -1 for both values.
 */
package com.calnobex.factors.impl.parsers.googlepagespeed.extractors;

import com.calnobex.factors.data.googlepagespeed.audit.AuditMetrics;
import com.fasterxml.jackson.databind.JsonNode;

/** The audit's {@code details.overallSavingsMs} and {@code details.overallSavingsBytes}. */
public class SavingSizeValueAuditExtractor extends AuditExtractor {
  @Override
  public AuditMetrics extract(JsonNode auditNode) {
    return savingsTimeBytes(auditNode, number(auditNode, "/details/overallSavingsBytes", -1));
  }
}
