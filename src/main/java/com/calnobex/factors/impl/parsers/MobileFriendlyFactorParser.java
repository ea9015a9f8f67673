package com.calnobex.factors.impl.parsers;

import com.calnobex.commons.util.UnicodeURL;
import com.calnobex.commons.util.UrlBuilder;
import com.calnobex.factors.SearchEngineFactorsList;
import com.calnobex.factors.data.MobileFriendlyIssues;
import com.calnobex.factors.data.MobileFriendlyResult;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;

import org.jetbrains.annotations.NotNull;

public class MobileFriendlyFactorParser
    extends AbstractGoogleApisFactorParser<MobileFriendlyResult> {

  public MobileFriendlyFactorParser() {
    super(SearchEngineFactorsList.MOBILE_FRIENDLY, labels[2], true);
  }

  @Override
  protected UrlBuilder configureParam(UrlBuilder builder) throws IOException {
    return builder
        .queryParam(labels[0], labels[1])
        .queryParam(labels[15], labels[10], true)
        .queryParam(labels[16], labels[7])
        .queryParam(labels[8], labels[17])
        .queryParam(labels[14], labels[4]);
  }

  @Override
  protected MobileFriendlyResult collectJSON(JsonNode rootNode, UnicodeURL url) {
    return toResult(rootNode.at(labels[11]));
  }

  @Override
  protected MobileFriendlyResult createNaResult(JsonNode rootNode) {
    return MobileFriendlyResult.createNA();
  }

  private static final String[] labels;

  @NotNull
  static MobileFriendlyResult toResult(JsonNode resultNode) {
    ArrayList<MobileFriendlyIssues> issues = new ArrayList<>();
    Map<MobileFriendlyIssues, Double> scores = new HashMap<>();
    scores.put(MobileFriendlyIssues.VIEWPORT, scoreOf(resultNode, labels[9]));
    scores.put(MobileFriendlyIssues.PLUGINS, scoreOf(resultNode, labels[12]));
    scores.put(MobileFriendlyIssues.CONTENT_WIDTH, scoreOf(resultNode, labels[6]));
    scores.put(MobileFriendlyIssues.FONT_SIZE, scoreOf(resultNode, labels[13]));
    scores.put(MobileFriendlyIssues.TAP_TARGETS, scoreOf(resultNode, labels[5]));

    if (scores.values().stream().anyMatch(Objects::isNull)) {
      return MobileFriendlyResult.createNA();
    }

    addIssueIf(scores, issues, MobileFriendlyIssues.VIEWPORT, d -> d == 0);
    addIssueIf(scores, issues, MobileFriendlyIssues.PLUGINS, d -> d == 0);
    addIssueIf(scores, issues, MobileFriendlyIssues.CONTENT_WIDTH, d -> d == 0);
    addIssueIf(scores, issues, MobileFriendlyIssues.FONT_SIZE, d -> d < 0.7);
    addIssueIf(scores, issues, MobileFriendlyIssues.TAP_TARGETS, d -> d < 0.7);

    return allPassed(scores) ? MobileFriendlyResult.createFriendly() : MobileFriendlyResult.createNoFriendly(issues);
  }

  private static boolean allPassed(Map<MobileFriendlyIssues, Double> scores) {
    return scores.get(MobileFriendlyIssues.VIEWPORT) != 0 &&
        scores.get(MobileFriendlyIssues.FONT_SIZE) != 0 &&
        scores.get(MobileFriendlyIssues.TAP_TARGETS) != 0 &&
        scores.get(MobileFriendlyIssues.PLUGINS) != 0 &&
        (scores.get(MobileFriendlyIssues.CONTENT_WIDTH) != 0 ||
            !(scores.get(MobileFriendlyIssues.TAP_TARGETS) < 0.7) &&
                !(scores.get(MobileFriendlyIssues.FONT_SIZE) < 0.7));
  }

  private static void addIssueIf(Map<MobileFriendlyIssues, Double> scores,
                                 List<MobileFriendlyIssues> issues,
                                 MobileFriendlyIssues issue,
                                 Predicate<Double> condition) {
    if (condition.test(scores.get(issue))) {
      issues.add(issue);
    }
  }

  private static Double scoreOf(JsonNode resultNode, String fieldName) {
    JsonNode node = resultNode.get(fieldName);
    if (node == null) {
      return null;
    }
    JsonNode scoreNode = node.get(labels[3]);
    return scoreNode == null || scoreNode.isNull() ? null : scoreNode.asDouble();
  }

  static {
    // Decodes the string table.
    String[] result = new String[18];
    int n = 0;
    String str = "";
    int length = str.length();
    char partLength = '\b';
    int index = -1;
    l1:
    while (true) {
      index++;
      String part = str.substring(index, index + partLength);
      int nextMode = -1;
      while (true) {
        int mode = nextMode;
        char[] chars = part.toCharArray();
        int count = chars.length;
        int pos = 0;
        boolean checkDone = count > 1;
        while (true) {
          if (checkDone) {
            if (count <= pos) {
              String value = new String(chars).intern();
              switch (mode) {
                case 0:
                  result[n++] = value;
                  if ((index += partLength) < length) {
                    partLength = str.charAt(index);
                    break;
                  }
                  labels = result;
                  break l1;
                default:
                  result[n++] = value;
                  if ((index += partLength) < length) {
                    partLength = str.charAt(index);
                    continue l1;
                  }
                  str = "";
                  length = str.length();
                  partLength = '\u0006';
                  index = -1;
                  break;
              }
              index++;
              part = str.substring(index, index + partLength);
              nextMode = 0;
              break;
            }
            checkDone = false;
            continue;
          }
          int charIndex = pos;
          while (true) {
            char ch = chars[charIndex];
            int key;
            switch (pos % 7) {
              case 0:
                key = 99;
                break;
              case 1:
                key = 80;
                break;
              case 2:
                key = 100;
                break;
              case 3:
                key = 75;
                break;
              case 4:
                key = 30;
                break;
              case 5:
                key = 71;
                break;
              default:
                key = 106;
                break;
            }
            chars[charIndex] = (char) (ch ^ key);
            pos++;
            if (count != 0) {
              checkDone = true;
              break;
            }
            charIndex = count;
          }
        }
      }
    }
  }
}
