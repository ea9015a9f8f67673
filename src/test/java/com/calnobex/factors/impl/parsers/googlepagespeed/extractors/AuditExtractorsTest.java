/*
 * Feeds hand-written audit JSON to individual extractors and checks the metrics each returns:
 * numeric values and item counts, savings times, summed wasted bytes, summary wasted time,
 * LCP-image savings, and the fallbacks used when values or details are missing.
 */
package com.calnobex.factors.impl.parsers.googlepagespeed.extractors;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.calnobex.factors.data.googlepagespeed.audit.NumericAuditMetrics;
import com.calnobex.factors.data.googlepagespeed.audit.PreloadLcpImageAuditMetrics;
import com.calnobex.factors.data.googlepagespeed.audit.SavingsTimeAuditMetrics;
import com.calnobex.factors.data.googlepagespeed.audit.SavingsTimeBytesAuditMetrics;
import com.calnobex.factors.data.googlepagespeed.audit.WastedTimeAuditMetrics;
import com.fasterxml.jackson.core.json.JsonReadFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.json.JsonMapper;
import org.junit.Test;

public class AuditExtractorsTest {
  /**
   * Relaxed JSON with single quotes and unquoted field names keeps the test documents short; the
   * CrUX test reuses this helper.
   */
  static JsonNode json(String text) throws Exception {
    return JsonMapper.builder().enable(JsonReadFeature.ALLOW_SINGLE_QUOTES, JsonReadFeature.ALLOW_UNQUOTED_FIELD_NAMES)
        .build().readTree(text);
  }

  @Test
  public void numericValueAndItemCount() throws Exception {
    // The score and display mode pass through unchanged next to the numeric value.
    NumericAuditMetrics metrics = (NumericAuditMetrics) new NumericValueAuditExtractor(-1)
        .extract(json("{score: 0.75, scoreDisplayMode: 'numeric', numericValue: 1234.5}"));
    assertEquals(0.75, metrics.getScore(), 0);
    assertEquals("numeric", metrics.getScoreDisplayMode());
    assertEquals(1234.5, metrics.getNumericValue(), 0);
    // Two empty items count as 2; the items' contents do not matter.
    assertEquals(2, ((NumericAuditMetrics) new LongTaskAuditExtractor().extract(json("{details: {items: [{}, {}]}}"))).getNumericValue(), 0);
  }

  @Test
  public void savingsTime() throws Exception {
    assertEquals(300, ((SavingsTimeAuditMetrics) new SavingTimeValueAuditExtractor(-1)
        .extract(json("{details: {overallSavingsMs: 300}}"))).getOverallSavingsTime(), 0);
  }

  @Test
  public void savingsTimeAndWastedBytesOfItems() throws Exception {
    SavingsTimeBytesAuditMetrics metrics = (SavingsTimeBytesAuditMetrics) new TotalBytesWastedPercentExtractor().extract(json(
        "{details: {overallSavingsMs: 150, items: [{totalBytes: 1000, wastedPercent: 50}, {totalBytes: 200, wastedPercent: 100}]}}"));
    assertEquals(150, metrics.getOverallSavingsMs(), 0);
    // 1000 × 50 / 100 + 200 × 100 / 100 = 500 + 200 = 700, while the savings time of 150 comes
    // from overallSavingsMs.
    assertEquals(700, metrics.getOverallSavingsBytes().intValue());
  }

  @Test
  public void summaryWastedTime() throws Exception {
    // The summary's wastedBytes is ignored; only wastedMs becomes the wasted time.
    assertEquals(250, ((WastedTimeAuditMetrics) new ThirdPartySummaryAuditExtractor()
        .extract(json("{details: {summary: {wastedMs: 250, wastedBytes: 9000}}}"))).getWastedTime(), 0);
  }

  @Test
  public void preloadLcpImageSavings() throws Exception {
    assertEquals(450, ((PreloadLcpImageAuditMetrics) new PreloadLcpImageAuditExtractor()
        .extract(json("{details: {overallSavingsMs: 450}}"))).getOverallSavingsMs(), 0);
  }

  @Test
  public void missingValuesAreNotAvailable() throws Exception {
    // A null score stays null rather than 0, and the missing numericValue takes the marker given
    // to the constructor.
    NumericAuditMetrics metrics = (NumericAuditMetrics) new NumericValueAuditExtractor(Integer.MIN_VALUE)
        .extract(json("{score: null, scoreDisplayMode: 'error'}"));
    assertNull(metrics.getScore());
    assertEquals(Integer.MIN_VALUE, metrics.getNumericValue(), 0);
    // Details without items give an item count of -1, not 0.
    assertEquals(-1, ((NumericAuditMetrics) new UnSizedImagesAuditExtractor().extract(json("{details: {}}"))).getNumericValue(), 0);
    // createNa builds metrics without any JSON; both savings fields hold -1.
    SavingsTimeBytesAuditMetrics na = (SavingsTimeBytesAuditMetrics) new SavingSizeValueAuditExtractor().createNa();
    assertEquals(-1, na.getOverallSavingsMs(), 0);
    assertEquals(-1, na.getOverallSavingsBytes().intValue());
    // The constructor's marker also drives createNa, so 0 here gives a savings time of 0.
    assertEquals(0, ((SavingsTimeAuditMetrics) new SavingTimeValueAuditExtractor(0).createNa()).getOverallSavingsTime(), 0);
  }
}
