/*
 * Walks the performance category's audit references in a PageSpeed Insights response and records
 * the group of every supported audit in the GooglePageSpeed result.
 */
package com.calnobex.factors.impl.parsers.googlepagespeed.extractors;

import com.calnobex.factors.data.googlepagespeed.GooglePageSpeed;
import com.calnobex.factors.data.googlepagespeed.PageSpeedAudit;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

/** Reads the group (e.g. "metrics", "diagnostics") of each audit of the performance category. */
public class AuditGroupsExtractor {
  /**
   * Supported audits keyed by extract key; toMap throws if two audits share a key.
   */
  private final Map<String, PageSpeedAudit> audits = PageSpeedAudit.supportedValues().stream()
      .collect(Collectors.toMap(PageSpeedAudit::getExtractKey, Function.identity()));

  public void extract(JsonNode rootNode, GooglePageSpeed pageSpeed) {
    for (JsonNode auditRef : rootNode.at("/lighthouseResult/categories/performance/auditRefs")) {
      PageSpeedAudit audit = audits.get(auditRef.path("id").asText());
      String group = auditRef.path("group").textValue();
      // Unknown ids and references without a text group are skipped.
      if (audit != null && group != null) {
        pageSpeed.putAuditGroup(audit, group);
      }
    }
  }
}
