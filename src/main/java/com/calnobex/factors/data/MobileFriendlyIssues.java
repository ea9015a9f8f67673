/*
 * Lists the reasons a MobileFriendlyResult with a false verdict can carry.
 */
package com.calnobex.factors.data;

/** What keeps a page from being mobile friendly. */
public enum MobileFriendlyIssues {
  VIEWPORT,
  PLUGINS,
  CONTENT_WIDTH,
  FONT_SIZE,
  TAP_TARGETS
}
