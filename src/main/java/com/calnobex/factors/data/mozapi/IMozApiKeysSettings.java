/*
 * Lets the parser read the caller's keys and report back each key's state; one mark method exists
 * for each of the three Status values of IMozApiKey.
 */
package com.calnobex.factors.data.mozapi;

import java.util.Collection;

/** The caller's Moz API keys; the parser reports here what the API said of a key. */
public interface IMozApiKeysSettings {
  Collection<IMozApiKey> getApiKeys();

  void markKeyAsActive(IMozApiKey key);

  void markKeyAsInvalid(IMozApiKey key);

  void markKeyAsLimitReached(IMozApiKey key);
}
