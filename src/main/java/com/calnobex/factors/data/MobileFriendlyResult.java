/*
 * Holds a three-state mobile-friendly verdict that can only be built through its factory methods,
 * so the issues list is never null.
 */
package com.calnobex.factors.data;

import java.util.List;

/** Whether a page is mobile friendly, and if not, why; not available where friendly is null. */
public class MobileFriendlyResult {
  /**
   * The field is boxed so that null can mean not available, while true and false are verdicts that
   * were read.
   */
  private final Boolean friendly;
  private final List<MobileFriendlyIssues> issues;

  private MobileFriendlyResult(Boolean friendly, List<MobileFriendlyIssues> issues) {
    this.friendly = friendly;
    this.issues = issues;
  }

  public static MobileFriendlyResult createNA() {
    return new MobileFriendlyResult(null, List.of());
  }

  public static MobileFriendlyResult createFriendly() {
    return new MobileFriendlyResult(true, List.of());
  }

  public static MobileFriendlyResult createNoFriendly(List<MobileFriendlyIssues> issues) {
    // Copies the caller's list into an unmodifiable one, so later changes to the argument don't
    // reach the result; List.copyOf rejects null elements.
    return new MobileFriendlyResult(false, List.copyOf(issues));
  }

  public Boolean isFriendly() {
    return friendly;
  }

  public List<MobileFriendlyIssues> getIssues() {
    return issues;
  }
}
