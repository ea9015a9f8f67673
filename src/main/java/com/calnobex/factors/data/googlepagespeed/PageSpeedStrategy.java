/*
 * Picks the kind of device a PageSpeed request is run for.
 */
package com.calnobex.factors.data.googlepagespeed;

public enum PageSpeedStrategy {
  DESKTOP,
  MOBILE
}
