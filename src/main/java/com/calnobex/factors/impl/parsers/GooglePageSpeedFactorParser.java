package com.calnobex.factors.impl.parsers;

import com.calnobex.commons.util.UnicodeURL;
import com.calnobex.commons.util.UnicodeURLFactory;
import com.calnobex.commons.util.UrlBuilder;
import com.calnobex.factors.SearchEngineFactorType;
import com.calnobex.factors.data.googlepagespeed.GooglePageSpeed;
import com.calnobex.factors.data.googlepagespeed.PageSpeedAudit;
import com.calnobex.factors.data.googlepagespeed.PageSpeedStrategy;
import com.calnobex.factors.data.googlepagespeed.audit.AuditMetrics;
import com.calnobex.factors.data.googlepagespeed.audit.NumericAuditMetrics;
import com.calnobex.factors.data.googlepagespeed.audit.PreloadLcpImageAuditMetrics;
import com.calnobex.factors.data.googlepagespeed.audit.SavingsTimeAuditMetrics;
import com.calnobex.factors.data.googlepagespeed.audit.SavingsTimeBytesAuditMetrics;
import com.calnobex.factors.data.googlepagespeed.audit.WastedTimeAuditMetrics;
import com.calnobex.factors.impl.parsers.googlepagespeed.extractors.AuditExtractor;
import com.calnobex.factors.impl.parsers.googlepagespeed.extractors.AuditGroupsExtractor;
import com.calnobex.factors.impl.parsers.googlepagespeed.extractors.BootupTimeAuditExtractor;
import com.calnobex.factors.impl.parsers.googlepagespeed.extractors.CrUXMetricsExtractor;
import com.calnobex.factors.impl.parsers.googlepagespeed.extractors.CumulativeLayoutShiftAuditExtractor;
import com.calnobex.factors.impl.parsers.googlepagespeed.extractors.FontDisplayAuditExtractor;
import com.calnobex.factors.impl.parsers.googlepagespeed.extractors.LongCacheTtlAuditExtractor;
import com.calnobex.factors.impl.parsers.googlepagespeed.extractors.LongTaskAuditExtractor;
import com.calnobex.factors.impl.parsers.googlepagespeed.extractors.MainThreadWorkBreakdownAuditExtractor;
import com.calnobex.factors.impl.parsers.googlepagespeed.extractors.NoDocumentWriteAuditExtractor;
import com.calnobex.factors.impl.parsers.googlepagespeed.extractors.NonCompositedAnimationsAuditExtractor;
import com.calnobex.factors.impl.parsers.googlepagespeed.extractors.NumericValueAuditExtractor;
import com.calnobex.factors.impl.parsers.googlepagespeed.extractors.PreloadLcpImageAuditExtractor;
import com.calnobex.factors.impl.parsers.googlepagespeed.extractors.RedirectsAuditExtractor;
import com.calnobex.factors.impl.parsers.googlepagespeed.extractors.ResourceSummaryAuditExtractor;
import com.calnobex.factors.impl.parsers.googlepagespeed.extractors.SavingSizeValueAuditExtractor;
import com.calnobex.factors.impl.parsers.googlepagespeed.extractors.SavingTimeValueAuditExtractor;
import com.calnobex.factors.impl.parsers.googlepagespeed.extractors.SourceAuditExtractor;
import com.calnobex.factors.impl.parsers.googlepagespeed.extractors.ThirdPartySummaryAuditExtractor;
import com.calnobex.factors.impl.parsers.googlepagespeed.extractors.TotalByteWeightAuditExtractor;
import com.calnobex.factors.impl.parsers.googlepagespeed.extractors.TotalBytesWastedPercentExtractor;
import com.calnobex.factors.impl.parsers.googlepagespeed.extractors.UnSizedImagesAuditExtractor;
import com.calnobex.factors.impl.parsers.googlepagespeed.extractors.UsesRelPreloadAuditExtractor;
import com.calnobex.factors.impl.parsers.googlepagespeed.extractors.WastedBytesExtractor;
import com.calnobex.factors.util.googlepagespeed.LighthouseRatingUtil;
import com.fasterxml.jackson.core.JsonPointer;
import com.fasterxml.jackson.databind.JsonNode;
import com.google.common.collect.ImmutableMap;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Date;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Stream;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GooglePageSpeedFactorParser extends AbstractGoogleApisFactorParser<GooglePageSpeed> {
  private static final Logger logger = LoggerFactory.getLogger(GooglePageSpeedFactorParser.class);
  private static final JsonPointer scorePointer, urlsPointer, auditsPointer;

  private static final Map<PageSpeedAudit, AuditExtractor> auditExtractors;
  private static final CrUXMetricsExtractor cruxMetricsExtractor;
  private static final AuditGroupsExtractor auditGroupsExtractor;

  private final PageSpeedStrategy strategy;

  public GooglePageSpeedFactorParser(SearchEngineFactorType<GooglePageSpeed> factorType, PageSpeedStrategy strategy, String key, boolean isTest) {
    super(factorType, key, isTest);
    this.strategy = strategy;
  }

  @Override
  protected GooglePageSpeed createNaResult(JsonNode rootNode) throws IOException {
    JsonNode lighthouseVersionNode = rootNode.get(strings[12]);
    int naCode = lighthouseVersionNode.get(strings[16]).asInt();
    String naDescription = lighthouseVersionNode.get(strings[5]).asText();
    if (strings[3].equals(naDescription)) {
      throw new NotValidPageSpeedApiKeyException();
    }
    return GooglePageSpeed.createNA(naCode, naDescription, new Date());
  }

  @Override
  protected UrlBuilder configureParam(UrlBuilder urlBuilder) throws IOException {
    return urlBuilder.queryParam(strings[20], getStrategyParam(strategy))
        .queryParam(strings[13], strings[0], true)
        .queryParam(strings[17], strings[8])
        .queryParam(strings[18], strings[10]);
  }

  private static UnicodeURL extractUrl(JsonNode urlsNode, UnicodeURLFactory factory) throws MalformedURLException {
    JsonNode urlNode = urlsNode.get(strings[9]);
    if (urlNode.isNull()) {
      logger.error(strings[6]);
    }
    return factory.createUnicodeURL(urlNode.asText());
  }

  private static UnicodeURL extractRequestedUrl(JsonNode urlsNode, UnicodeURLFactory factory) throws MalformedURLException {
    JsonNode urlNode = urlsNode.get(strings[11]);
    if (urlNode.isNull()) {
      logger.error(strings[14]);
    }
    return factory.createUnicodeURL(urlNode.asText());
  }

  @Override
  protected GooglePageSpeed collectJSON(JsonNode rootNode, UnicodeURL originalUrl) throws IOException {
    JsonNode lighthousePerformanceScoreNode = rootNode.at(scorePointer);
    if (lighthousePerformanceScoreNode.isNull() || lighthousePerformanceScoreNode.isMissingNode()) {
      return GooglePageSpeed.createNA();
    }
    JsonNode urlsNode = rootNode.at(urlsPointer);
    UnicodeURLFactory unicodeURLFactory = UnicodeURLFactory.getInstance();
    UnicodeURL finalUrlFromResponse = extractUrl(urlsNode, unicodeURLFactory);
    UnicodeURL requestedUrl = extractRequestedUrl(urlsNode, unicodeURLFactory);
    boolean urlsAreDifferent = !finalUrlFromResponse.equals(requestedUrl);
    GooglePageSpeed pageSpeed;
    JsonNode auditsNode = rootNode.at(auditsPointer);
    if (urlsAreDifferent) {
      pageSpeed = new GooglePageSpeed(-1.0F, new Date());
      for (PageSpeedAudit audit : PageSpeedAudit.supportedValues()) {
        pageSpeed.put(audit, auditExtractors.get(audit).createNa());
      }
    } else {
      float score = lighthousePerformanceScoreNode.floatValue();
      pageSpeed = new GooglePageSpeed(score, new Date());

      for (PageSpeedAudit audit : PageSpeedAudit.supportedValues()) {
        try {
          JsonNode auditNode = auditsNode.get(audit.getExtractKey());
          if (auditNode == null || auditNode.isMissingNode()) {
            logger.error(strings[15] + audit.getExtractKey());
            continue;
          }

          AuditExtractor auditExtractor = auditExtractors.get(audit);
          pageSpeed.put(audit, auditExtractor.extract(auditNode));
        } catch (Exception e) {
          logger.error(strings[23] + audit.getExtractKey(), e);
          throw new IOException(strings[2] + audit.getExtractKey(), e);
        }
      }
    }
    auditGroupsExtractor.extract(rootNode, pageSpeed);

    boolean crUxNA = !cruxMetricsExtractor.extract(originalUrl, rootNode, pageSpeed);

    if (urlsAreDifferent && crUxNA) {
      return GooglePageSpeed.createNA();
    }

    assignAuditRatings(pageSpeed);

    calculateTotalSizeSavings(pageSpeed);
    calculateTotalTimeSavings(pageSpeed);

    return pageSpeed;
  }

  private static AuditExtractor createExtractor(PageSpeedAudit audit) {
    switch (audit) {
      case RENDER_BLOCKING_RESOURCES:
        return new SavingTimeValueAuditExtractor(-1);
      case USES_REL_PRECONNECT:
        return new SavingTimeValueAuditExtractor(0);
      case USES_WEBP_IMAGES:
      case USES_TEXT_COMPRESSION:
      case EFFICIENT_ANIMATED_CONTENT:
      case USES_OPTIMIZED_IMAGES:
        return new SavingSizeValueAuditExtractor();
      case REDIRECTS:
        return new RedirectsAuditExtractor();
      case USES_REL_PRELOAD:
        return new UsesRelPreloadAuditExtractor();
      case TOTAL_BYTE_WEIGHT:
        return new TotalByteWeightAuditExtractor();
      case USES_LONG_CACHE_TTL:
        return new LongCacheTtlAuditExtractor();
      case BOOTUP_TIME:
        return new BootupTimeAuditExtractor();
      case MAINTHREAD_WORK_BREAKDOWN:
        return new MainThreadWorkBreakdownAuditExtractor();
      case FONT_DISPLAY:
        return new FontDisplayAuditExtractor();
      case RESOURCE_SUMMARY:
        return new ResourceSummaryAuditExtractor();
      case NON_COMPOSITED_ANIMATIONS:
      case LAYOUT_SHIFT_ELEMENTS:
      case THIRD_PARTY_FACADES:
        return new NonCompositedAnimationsAuditExtractor();
      case THIRD_PARTY_SUMMARY:
        return new ThirdPartySummaryAuditExtractor();
      case FIRST_CONTENTFUL_PAINT:
      case SPEED_INDEX:
      case LARGEST_CONTENTFUL_PAINT:
      case INTERACTIVE:
      case TOTAL_BLOCKING_TIME:
      case MAX_POTENTIAL_FID:
      case FIRST_MEANINGFUL_PAINT:
      case DOM_SIZE:
        return new NumericValueAuditExtractor(-1);
      case SERVER_RESPONSE_TIME:
        return new NumericValueAuditExtractor(Integer.MIN_VALUE);
      case CUMULATIVE_LAYOUT_SHIFT:
        return new CumulativeLayoutShiftAuditExtractor();
      case USES_RESPONSIVE_IMAGES:
      case OFFSCREEN_IMAGES:
      case UNMINIFIED_CSS:
      case UNMINIFIED_JAVASCRIPT:
      case UNUSED_CSS_RULES:
      case UNUSED_JAVASCRIPT:
        return new TotalBytesWastedPercentExtractor();
      case NO_DOCUMENT_WRITE:
        return new NoDocumentWriteAuditExtractor();
      case UNSIZED_IMAGES:
        return new UnSizedImagesAuditExtractor();
      case LONG_TASKS:
        return new LongTaskAuditExtractor();
      case PRELOAD_LCP_IMAGE:
        return new PreloadLcpImageAuditExtractor();
      case LEGACY_JAVASCRIPT:
        return new WastedBytesExtractor();
      case DUPLICATED_JAVASCRIPT:
        return new SourceAuditExtractor();
      default:
        throw new IllegalArgumentException(strings[21] + audit.name());
    }
  }

  private void calculateTotalTimeSavings(GooglePageSpeed pageSpeed) {
    Map<PageSpeedAudit, AuditMetrics> auditMetricsMap = pageSpeed.getAuditMetrics();
    pageSpeed.setTotalTimeSavings(Stream.of(
        Optional.ofNullable((SavingsTimeAuditMetrics) auditMetricsMap.get(PageSpeedAudit.RENDER_BLOCKING_RESOURCES)).map(SavingsTimeAuditMetrics::getOverallSavingsTime).filter(v -> v != -1).orElse(null),
        Optional.ofNullable((NumericAuditMetrics) auditMetricsMap.get(PageSpeedAudit.SERVER_RESPONSE_TIME)).map(NumericAuditMetrics::getNumericValue).filter(v -> v != Integer.MIN_VALUE).map(v -> (v > 100) ? v - 100 : 0).orElse(null),
        Optional.ofNullable((SavingsTimeBytesAuditMetrics) auditMetricsMap.get(PageSpeedAudit.UNMINIFIED_JAVASCRIPT)).map(SavingsTimeBytesAuditMetrics::getOverallSavingsMs).filter(v -> v != -1).orElse(null),
        Optional.ofNullable((WastedTimeAuditMetrics) auditMetricsMap.get(PageSpeedAudit.USES_REL_PRELOAD)).map(WastedTimeAuditMetrics::getWastedTime).filter(v -> v != -1).orElse(null),
        Optional.ofNullable((SavingsTimeBytesAuditMetrics) auditMetricsMap.get(PageSpeedAudit.UNMINIFIED_CSS)).map(SavingsTimeBytesAuditMetrics::getOverallSavingsMs).filter(v -> v != -1).orElse(null),
        Optional.ofNullable((SavingsTimeBytesAuditMetrics) auditMetricsMap.get(PageSpeedAudit.USES_TEXT_COMPRESSION)).map(SavingsTimeBytesAuditMetrics::getOverallSavingsMs).filter(v -> v != -1).orElse(null),
        Optional.ofNullable((SavingsTimeBytesAuditMetrics) auditMetricsMap.get(PageSpeedAudit.USES_WEBP_IMAGES)).map(SavingsTimeBytesAuditMetrics::getOverallSavingsMs).filter(v -> v != -1).orElse(null),
        Optional.ofNullable((PreloadLcpImageAuditMetrics) auditMetricsMap.get(PageSpeedAudit.PRELOAD_LCP_IMAGE)).map(PreloadLcpImageAuditMetrics::getOverallSavingsMs).filter(v -> v != -1).orElse(null),
        Optional.ofNullable((SavingsTimeBytesAuditMetrics) auditMetricsMap.get(PageSpeedAudit.UNUSED_CSS_RULES)).map(SavingsTimeBytesAuditMetrics::getOverallSavingsMs).filter(v -> v != -1).orElse(null),
        Optional.ofNullable((SavingsTimeBytesAuditMetrics) auditMetricsMap.get(PageSpeedAudit.USES_RESPONSIVE_IMAGES)).map(SavingsTimeBytesAuditMetrics::getOverallSavingsMs).filter(v -> v != -1).orElse(null),
        Optional.ofNullable((SavingsTimeBytesAuditMetrics) auditMetricsMap.get(PageSpeedAudit.EFFICIENT_ANIMATED_CONTENT)).map(SavingsTimeBytesAuditMetrics::getOverallSavingsMs).filter(v -> v != -1).orElse(null),
        Optional.ofNullable((NumericAuditMetrics) auditMetricsMap.get(PageSpeedAudit.REDIRECTS)).map(NumericAuditMetrics::getNumericValue).filter(v -> v != -1).orElse(null),
        Optional.ofNullable((SavingsTimeBytesAuditMetrics) auditMetricsMap.get(PageSpeedAudit.UNUSED_JAVASCRIPT)).map(SavingsTimeBytesAuditMetrics::getOverallSavingsMs).filter(v -> v != -1).orElse(null),
        Optional.ofNullable((SavingsTimeBytesAuditMetrics) auditMetricsMap.get(PageSpeedAudit.OFFSCREEN_IMAGES)).map(SavingsTimeBytesAuditMetrics::getOverallSavingsMs).filter(v -> v != -1).orElse(null),
        Optional.ofNullable((SavingsTimeBytesAuditMetrics) auditMetricsMap.get(PageSpeedAudit.DUPLICATED_JAVASCRIPT)).map(SavingsTimeBytesAuditMetrics::getOverallSavingsMs).filter(v -> v != -1).orElse(null),
        Optional.ofNullable((SavingsTimeBytesAuditMetrics) auditMetricsMap.get(PageSpeedAudit.LEGACY_JAVASCRIPT)).map(SavingsTimeBytesAuditMetrics::getOverallSavingsMs).filter(v -> v != -1).orElse(null),
        Optional.ofNullable((SavingsTimeBytesAuditMetrics) auditMetricsMap.get(PageSpeedAudit.USES_OPTIMIZED_IMAGES)).map(SavingsTimeBytesAuditMetrics::getOverallSavingsMs).filter(v -> v != -1).orElse(null)
    ).filter(Objects::nonNull).map(Number::longValue).reduce(Long::sum).orElse(-1L));
  }

  private void calculateTotalSizeSavings(GooglePageSpeed pageSpeed) {
    Map<PageSpeedAudit, AuditMetrics> auditMetricsMap = pageSpeed.getAuditMetrics();
    pageSpeed.setTotalSizeSavings(Stream.of(
        extractSavingsBytes(auditMetricsMap::get, PageSpeedAudit.UNMINIFIED_CSS),
        extractSavingsBytes(auditMetricsMap::get, PageSpeedAudit.USES_TEXT_COMPRESSION),
        extractSavingsBytes(auditMetricsMap::get, PageSpeedAudit.USES_WEBP_IMAGES),
        extractSavingsBytes(auditMetricsMap::get, PageSpeedAudit.UNUSED_CSS_RULES),
        extractSavingsBytes(auditMetricsMap::get, PageSpeedAudit.USES_RESPONSIVE_IMAGES),
        extractSavingsBytes(auditMetricsMap::get, PageSpeedAudit.EFFICIENT_ANIMATED_CONTENT),
        extractSavingsBytes(auditMetricsMap::get, PageSpeedAudit.UNUSED_JAVASCRIPT),
        extractSavingsBytes(auditMetricsMap::get, PageSpeedAudit.OFFSCREEN_IMAGES),
        extractSavingsBytes(auditMetricsMap::get, PageSpeedAudit.DUPLICATED_JAVASCRIPT),
        extractSavingsBytes(auditMetricsMap::get, PageSpeedAudit.LEGACY_JAVASCRIPT),
        extractSavingsBytes(auditMetricsMap::get, PageSpeedAudit.USES_OPTIMIZED_IMAGES),
        extractSavingsBytes(auditMetricsMap::get, PageSpeedAudit.UNMINIFIED_JAVASCRIPT)
    ).filter(Objects::nonNull).reduce(Long::sum).orElse(-1L));
  }

  private void assignAuditRatings(GooglePageSpeed page) {
    page.getAuditMetrics().forEach((audit, metrics) -> {
      metrics.setAuditRating(LighthouseRatingUtil.calculateAuditRating(
          audit, metrics.getScore(), metrics.getScoreDisplayMode()
      ));
    });
  }

  private static String getStrategyParam(PageSpeedStrategy strategy) {
    switch (strategy) {
      case DESKTOP:
        return strings[22];
      case MOBILE:
        return strings[1];
      default:
        throw new IllegalArgumentException(strategy.name());
    }
  }

  private static final String[] strings;

  static {
    String[] decoded = new String[24];
    int count = decodeStrings("", 'W', decoded, 0);
    decodeStrings("", '\u0007', decoded, count);
    strings = decoded;
    scorePointer = JsonPointer.compile(strings[4]);
    urlsPointer = JsonPointer.compile(strings[19]);
    auditsPointer = JsonPointer.compile(strings[7]);
    auditExtractors = buildAuditExtractors();
    cruxMetricsExtractor = new CrUXMetricsExtractor();
    auditGroupsExtractor = new AuditGroupsExtractor();
  }

  // The packed text holds masked chunks; the first chunk length is given, each next one is preceded by its length char.
  private static int decodeStrings(String packed, char firstLength, String[] target, int index) {
    int length = packed.length();
    char chunkLength = firstLength;
    int position = -1;
    while (true) {
      position++;
      target[index++] = unmask(packed.substring(position, position + chunkLength));
      position += chunkLength;
      if (position >= length) {
        return index;
      }
      chunkLength = packed.charAt(position);
    }
  }

  private static String unmask(String chunk) {
    char[] chars = chunk.toCharArray();
    for (int position = 0; position < chars.length; position++) {
      int mask;
      switch (position % 7) {
        case 0:
          mask = 57;
          break;
        case 1:
          mask = 89;
          break;
        case 2:
          mask = 56;
          break;
        case 3:
          mask = 55;
          break;
        case 4:
          mask = 112;
          break;
        case 5:
          mask = 35;
          break;
        default:
          mask = 31;
          break;
      }
      chars[position] = (char) (chars[position] ^ mask);
    }
    return new String(chars).intern();
  }

  private static Map<PageSpeedAudit, AuditExtractor> buildAuditExtractors() {
    return PageSpeedAudit.supportedValues().stream()
        .collect(ImmutableMap.toImmutableMap(Function.identity(), GooglePageSpeedFactorParser::createExtractor));
  }

  private @Nullable Long extractSavingsBytes(Function<PageSpeedAudit, AuditMetrics> auditMetricsMap, PageSpeedAudit audit) {
    SavingsTimeBytesAuditMetrics metrics = (SavingsTimeBytesAuditMetrics) auditMetricsMap.apply(audit);
    if (metrics == null || metrics.getOverallSavingsBytes().intValue() == -1) {
      return null;
    }
    return (long) metrics.getOverallSavingsBytes().intValue();
  }
}
