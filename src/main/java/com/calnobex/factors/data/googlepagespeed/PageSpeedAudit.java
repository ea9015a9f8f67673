/*
 * Names each Lighthouse audit the PageSpeed parsers read, pairing a constant with the audit id
 * used to find that audit in the response. Some constant names differ from their ids:
 * USES_WEBP_IMAGES reads modern-image-formats and PRELOAD_LCP_IMAGE reads prioritize-lcp-image.
 * Lookups must therefore go through getExtractKey rather than name(). The enum is also the key
 * type of GooglePageSpeed's audit maps.
 */
package com.calnobex.factors.data.googlepagespeed;

import java.util.List;

/** The Lighthouse audits read from a PageSpeed Insights response. */
public enum PageSpeedAudit {
  RENDER_BLOCKING_RESOURCES("render-blocking-resources"),
  USES_REL_PRECONNECT("uses-rel-preconnect"),
  USES_WEBP_IMAGES("modern-image-formats"),
  USES_TEXT_COMPRESSION("uses-text-compression"),
  EFFICIENT_ANIMATED_CONTENT("efficient-animated-content"),
  USES_OPTIMIZED_IMAGES("uses-optimized-images"),
  REDIRECTS("redirects"),
  USES_REL_PRELOAD("uses-rel-preload"),
  TOTAL_BYTE_WEIGHT("total-byte-weight"),
  USES_LONG_CACHE_TTL("uses-long-cache-ttl"),
  BOOTUP_TIME("bootup-time"),
  MAINTHREAD_WORK_BREAKDOWN("mainthread-work-breakdown"),
  FONT_DISPLAY("font-display"),
  RESOURCE_SUMMARY("resource-summary"),
  NON_COMPOSITED_ANIMATIONS("non-composited-animations"),
  LAYOUT_SHIFT_ELEMENTS("layout-shift-elements"),
  THIRD_PARTY_FACADES("third-party-facades"),
  THIRD_PARTY_SUMMARY("third-party-summary"),
  FIRST_CONTENTFUL_PAINT("first-contentful-paint"),
  SPEED_INDEX("speed-index"),
  LARGEST_CONTENTFUL_PAINT("largest-contentful-paint"),
  INTERACTIVE("interactive"),
  TOTAL_BLOCKING_TIME("total-blocking-time"),
  MAX_POTENTIAL_FID("max-potential-fid"),
  FIRST_MEANINGFUL_PAINT("first-meaningful-paint"),
  DOM_SIZE("dom-size"),
  SERVER_RESPONSE_TIME("server-response-time"),
  CUMULATIVE_LAYOUT_SHIFT("cumulative-layout-shift"),
  USES_RESPONSIVE_IMAGES("uses-responsive-images"),
  OFFSCREEN_IMAGES("offscreen-images"),
  UNMINIFIED_CSS("unminified-css"),
  UNMINIFIED_JAVASCRIPT("unminified-javascript"),
  UNUSED_CSS_RULES("unused-css-rules"),
  UNUSED_JAVASCRIPT("unused-javascript"),
  NO_DOCUMENT_WRITE("no-document-write"),
  UNSIZED_IMAGES("unsized-images"),
  LONG_TASKS("long-tasks"),
  PRELOAD_LCP_IMAGE("prioritize-lcp-image"),
  LEGACY_JAVASCRIPT("legacy-javascript"),
  DUPLICATED_JAVASCRIPT("duplicated-javascript");

  /**
   * Built once from values(), so it lists every constant in declaration order; List.of makes it
   * unmodifiable, and supportedValues returns this same list on every call.
   */
  private static final List<PageSpeedAudit> SUPPORTED = List.of(values());

  private final String extractKey;

  PageSpeedAudit(String extractKey) {
    this.extractKey = extractKey;
  }

  /** The Lighthouse audit id, the key of the audit in {@code lighthouseResult.audits}. */
  public String getExtractKey() {
    return extractKey;
  }

  public static List<PageSpeedAudit> supportedValues() {
    return SUPPORTED;
  }
}
