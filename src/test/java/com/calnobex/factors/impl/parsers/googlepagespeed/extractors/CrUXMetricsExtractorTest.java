/*
 * Checks which field-data block the extractor picks and when it flags the data as origin-level,
 * splicing one shared metric block into each response.
 */
package com.calnobex.factors.impl.parsers.googlepagespeed.extractors;

import static com.calnobex.factors.impl.parsers.googlepagespeed.extractors.AuditExtractorsTest.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calnobex.commons.util.UnicodeURL;
import com.calnobex.factors.data.googlepagespeed.GooglePageSpeed;
import org.junit.Test;

import java.util.Date;
import java.util.Map;

public class CrUXMetricsExtractorTest {
  /**
   * One metric with a percentile and a category, plus an overall category.
   */
  private static final String METRICS = "metrics: {LARGEST_CONTENTFUL_PAINT_MS: {percentile: 2100, category: 'FAST'}}, overall_category: 'FAST'";

  /**
   * Each test gets a fresh result, since JUnit creates a new instance for every test method.
   */
  private final GooglePageSpeed pageSpeed = new GooglePageSpeed(0.9F, new Date());

  private boolean extract(String response) throws Exception {
    return new CrUXMetricsExtractor().extract(new UnicodeURL("https://example.com/"), json(response), pageSpeed);
  }

  @Test
  public void pageData() throws Exception {
    assertTrue(extract("{loadingExperience: {id: 'https://example.com/', " + METRICS + "}}"));
    assertFalse(pageSpeed.isCrUXOrigin());
    assertEquals("FAST", pageSpeed.getCrUXOverallCategory());
    assertEquals(Map.of("LARGEST_CONTENTFUL_PAINT_MS", 2100), pageSpeed.getCrUXPercentiles());
    assertEquals(Map.of("LARGEST_CONTENTFUL_PAINT_MS", "FAST"), pageSpeed.getCrUXCategories());
  }

  @Test
  public void originData() throws Exception {
    // The page block has no metrics, so the origin block is used and flagged as origin, even
    // though its id matches once the trailing slash is ignored.
    assertTrue(extract("{loadingExperience: {initial_url: 'https://example.com/'}, originLoadingExperience: {id: 'https://example.com', " + METRICS + "}}"));
    assertTrue(pageSpeed.isCrUXOrigin());
    assertEquals("FAST", pageSpeed.getCrUXOverallCategory());
    // Two page-block cases are still flagged as origin: an explicit origin_fallback, and an id
    // naming another path.
    for (String data : new String[] {"id: 'https://example.com', origin_fallback: true", "id: 'https://example.com/other'"}) {
      // Resets the flag so that each case must set it again.
      pageSpeed.setCrUX(false, null);
      assertTrue(extract("{loadingExperience: {" + data + ", " + METRICS + "}}"));
      assertTrue(data, pageSpeed.isCrUXOrigin());
    }
  }

  @Test
  public void noFieldData() throws Exception {
    // Neither block has metrics, so the extractor returns false and sets no overall category.
    assertFalse(extract("{loadingExperience: {initial_url: 'https://example.com/'}}"));
    assertNull(pageSpeed.getCrUXOverallCategory());
  }
}
