/*
 * Copies Chrome UX Report field data into GooglePageSpeed, taking the page block if it has metrics
 * and otherwise the origin block; it stores each metric's percentile and category, then flags
 * whether the data is origin-level.
 */
package com.calnobex.factors.impl.parsers.googlepagespeed.extractors;

import com.calnobex.commons.util.StringURLUtil;
import com.calnobex.commons.util.UnicodeURL;
import com.calnobex.factors.data.googlepagespeed.GooglePageSpeed;
import com.fasterxml.jackson.databind.JsonNode;

import java.net.MalformedURLException;
import java.util.Map;

/** Reads the Chrome UX Report field data of a PageSpeed Insights response. */
public class CrUXMetricsExtractor {
  /**
   * Records the field data of the page ({@code loadingExperience}), or else of its origin
   * ({@code originLoadingExperience}); returns false when the response has neither.
   */
  public boolean extract(UnicodeURL url, JsonNode rootNode, GooglePageSpeed pageSpeed) {
    JsonNode page = rootNode.path("loadingExperience");
    // path never yields null, so a missing page block reads as empty and the origin block is used.
    JsonNode data = page.path("metrics").isEmpty() ? rootNode.path("originLoadingExperience") : page;
    JsonNode metrics = data.path("metrics");
    if (metrics.isEmpty()) {
      return false;
    }
    for (Map.Entry<String, JsonNode> metric : metrics.properties()) {
      // A missing percentile is stored as -1 and a missing category as null.
      pageSpeed.putCrUXMetric(metric.getKey(), metric.getValue().path("percentile").asInt(-1), metric.getValue().path("category").textValue());
    }
    // The data is origin-level if the origin block was chosen, if the page block sets
    // origin_fallback, or if its id names another address.
    boolean origin = data != page || data.path("origin_fallback").asBoolean() || !isUrl(data.path("id").asText(), url);
    pageSpeed.setCrUX(origin, data.path("overall_category").textValue());
    return true;
  }

  private static boolean isUrl(String id, UnicodeURL url) {
    try {
      return StringURLUtil.removeTrailingSlash(new UnicodeURL(id).toAsciiString())
          .equalsIgnoreCase(StringURLUtil.removeTrailingSlash(url.toAsciiString()));
    } catch (MalformedURLException e) {
      return false;
    }
  }
}
