/*
 * Base of the readers that turn one Lighthouse audit node into AuditMetrics. Subclasses implement
 * extract and use the static helpers. The helpers read the score, the display mode, numbers at a
 * JSON pointer and sums over details.items. Each helper gives null or -1 instead of failing when a
 * value is missing. createNa reuses extract on an empty node, so a subclass needs no separate
 * not-available code.
 */
package com.calnobex.factors.impl.parsers.googlepagespeed.extractors;

import com.calnobex.factors.data.googlepagespeed.audit.AuditMetrics;
import com.calnobex.factors.data.googlepagespeed.audit.NumericAuditMetrics;
import com.calnobex.factors.data.googlepagespeed.audit.SavingsTimeBytesAuditMetrics;
import com.calnobex.factors.data.googlepagespeed.audit.WastedTimeAuditMetrics;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.MissingNode;

import java.util.function.ToDoubleFunction;

/**
 * Reads one kind of {@link AuditMetrics} from a Lighthouse audit object
 * ({@code id, score, scoreDisplayMode, numericValue, details}). A missing value gives -1 (not available).
 */
public abstract class AuditExtractor {
  protected static final String SAVINGS_MS = "/details/overallSavingsMs";
  protected static final String SUMMARY_WASTED_MS = "/details/summary/wastedMs";

  public abstract AuditMetrics extract(JsonNode auditNode);

  /** The not-available metrics: those of an audit that has no values. */
  public AuditMetrics createNa() {
    // MissingNode answers every path and pointer with itself and is never a number, so each helper
    // falls back: score and display mode become null, and numbers become -1.
    return extract(MissingNode.getInstance());
  }

  protected static Double score(JsonNode auditNode) {
    JsonNode score = auditNode.path("score");
    // A JSON null or a string score also gives null, not 0.
    return score.isNumber() ? score.doubleValue() : null;
  }

  protected static String scoreDisplayMode(JsonNode auditNode) {
    return auditNode.path("scoreDisplayMode").textValue();
  }

  /** The number at the JSON pointer, or na. */
  protected static double number(JsonNode auditNode, String pointer, double na) {
    JsonNode value = auditNode.at(pointer);
    return value.isNumber() ? value.doubleValue() : na;
  }

  /** The number of {@code details.items}, or -1. */
  protected static double itemCount(JsonNode auditNode) {
    return sumItems(auditNode, item -> 1);
  }

  /** The sum of a value of each of {@code details.items}, or -1 when the audit has no items. */
  protected static double sumItems(JsonNode auditNode, ToDoubleFunction<JsonNode> value) {
    JsonNode items = auditNode.at("/details/items");
    // An audit without an items array gives -1, while an empty array gives 0, so the two cases
    // stay apart.
    if (!items.isArray()) {
      return -1;
    }
    double sum = 0;
    for (JsonNode item : items) {
      sum += value.applyAsDouble(item);
    }
    return sum;
  }

  protected static NumericAuditMetrics numeric(JsonNode auditNode, double value) {
    return new NumericAuditMetrics(score(auditNode), scoreDisplayMode(auditNode), value);
  }

  protected static WastedTimeAuditMetrics wastedTime(JsonNode auditNode, double value) {
    return new WastedTimeAuditMetrics(score(auditNode), scoreDisplayMode(auditNode), value);
  }

  /** The audit's {@code details.overallSavingsMs} with the given bytes (-1 when not available). */
  protected static SavingsTimeBytesAuditMetrics savingsTimeBytes(JsonNode auditNode, double bytes) {
    // Bytes are rounded to a long, so 1234.5 becomes 1235; a missing overallSavingsMs gives -1.
    return new SavingsTimeBytesAuditMetrics(score(auditNode), scoreDisplayMode(auditNode), number(auditNode, SAVINGS_MS, -1), Math.round(bytes));
  }
}
