package com.calnobex.factors.impl.parsers;

import com.calnobex.factors.exception.InvalidApiKeyException;

/** The PageSpeed Insights API refused the key. */
public class NotValidPageSpeedApiKeyException extends InvalidApiKeyException {
}
