/*
 * Queries an authority service for a batch of URLs with one of several API keys, switching keys
 * when one is rejected or exhausted. The constructor takes the first usable key from a pool
 * ordered by licence bulk size. check() throttles each request through a per-key RateLimiter that
 * all instances share, then hands the request to MozAuthorityParser. On InvalidApiKeyException or
 * LimitReachedException it records the key's state through the settings and picks another key,
 * rethrowing once none is left. bulkSize() tells callers how many URLs the current key's licence
 * allows per request.
 */
package com.calnobex.factors.impl.parsers;

import com.calnobex.commons.io.pagereader.api.PageReader;
import com.calnobex.commons.io.searchengine.captcha.SearchEngineManager;
import com.calnobex.commons.io.utils.IOLogger;
import com.calnobex.commons.util.UnicodeURL;
import com.calnobex.commons.util.Util;
import com.calnobex.factors.IFactorParser;
import com.calnobex.factors.data.IMozAuthorityResult;
import com.calnobex.factors.data.mozapi.IMozApiKey;
import com.calnobex.factors.data.mozapi.IMozApiKeysSettings;
import com.calnobex.factors.exception.InvalidApiKeyException;
import com.calnobex.factors.exception.LimitReachedException;
import com.calnobex.factors.exception.NoApiKeyException;
import com.google.common.util.concurrent.RateLimiter;

import java.io.IOException;
import java.util.Calendar;
import java.util.Collection;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

public class MozAuthorityFactorParser implements IFactorParser<IMozAuthorityResult> {

  private static final RateLimiterCache rateLimiters = new RateLimiterCache();

  private ApiKeyPool keyPool;
  private IMozApiKey currentKey;
  private MozAuthorityParser parser;
  private IMozApiKeysSettings keysSettings;

  /**
   * The key is chosen only once here; if no key is usable, check throws NoApiKeyException and
   * bulkSize returns 0.
   */
  public MozAuthorityFactorParser(IMozApiKeysSettings keysSettings) {
    this.keysSettings = keysSettings;
    keyPool = new ApiKeyPool(keysSettings.getApiKeys());
    currentKey = keyPool.selectKey();
    parser = new MozAuthorityParser();
  }

  /**
   * Synchronized because currentKey is replaced inside the retry loop. The loop ends only by
   * returning rows or by rethrowing once the pool yields no key.
   */
  @Override
  public synchronized List<IMozAuthorityResult> check(PageReader reader,
                                         SearchEngineManager manager,
                                         IOLogger logger,
                                         List<UnicodeURL> uncheckedURLs,
                                         Date date)
      throws IOException, InterruptedException {

    if (currentKey == null) {
      throw new NoApiKeyException();
    }

    while (true) {
      Util.checkInterrupted();
      try {
        // acquire blocks until this key's limiter grants a permit; a FREE key at 0.1 permits per
        // second waits about 10 seconds between calls. The interrupt check that follows stops the
        // work if the thread was interrupted during that wait.
        rateLimiters.limiterFor(currentKey).acquire();
        Util.checkInterrupted();
        List<IMozAuthorityResult> rows = parser.check(reader, currentKey, uncheckedURLs);
        // A key that succeeds while in another status, such as LIMIT_REACHED after its 24 hours
        // have passed, is recorded as active again.
        if (currentKey.getStatus() != IMozApiKey.Status.ACTIVE) {
          keysSettings.markKeyAsActive(currentKey);
        }
        return rows;
      } catch (InvalidApiKeyException e) {
        keysSettings.markKeyAsInvalid(currentKey);
        // selectKey skips the failed key only if the status recorded just above is visible through
        // that key's getStatus; otherwise the same key would be chosen again.
        currentKey = keyPool.selectKey();
        if (currentKey == null) {
          throw e;
        }
      } catch (LimitReachedException e) {
        keysSettings.markKeyAsLimitReached(currentKey);
        currentKey = keyPool.selectKey();
        if (currentKey == null) {
          throw e;
        }
      }
    }
  }

  @Override
  public int bulkSize() {
    // For example, a FREE key gives 10 URLs per request and a PAID key gives 50.
    return currentKey == null ? 0 : licenceBulkSize(currentKey.getLicenceType());
  }

  /**
   * Any other licence type throws IllegalArgumentException. Because the comparator calls this
   * method, one such key also makes selectKey throw.
   */
  private static int licenceBulkSize(IMozApiKey.LicenseType licenseType) {
    switch (licenseType) {
      case FREE:
        return 10;
      case PAID:
        return 50;
      default:
        throw new IllegalArgumentException(messages[0] + licenseType);
    }
  }

  /**
   * The rate is in permits per second, so a PAID key allows up to 200 requests each second.
   */
  private static double licenceRate(IMozApiKey.LicenseType licenseType) {
    switch (licenseType) {
      case FREE:
        // One request per 10 seconds.
        return 0.1;
      case PAID:
        return 200.0;
      default:
        throw new IllegalArgumentException(messages[1] + licenseType);
    }
  }

  private static class RateLimiterCache {

    /**
     * The cache is static and shared by instances that synchronize on different objects, hence the
     * concurrent map; computeIfAbsent creates at most one limiter for each key by the key's equals
     * and hashCode.
     */
    private final Map<IMozApiKey, RateLimiter> limiters = new ConcurrentHashMap<>();

    private RateLimiter limiterFor(IMozApiKey key) {
      return limiters.computeIfAbsent(key, k -> RateLimiter.create(licenceRate(k.getLicenceType())));
    }
  }

  private static class ApiKeyPool {

    /**
     * The collection is stored as given and streamed again on each selectKey call, so status
     * changes made through the settings affect later choices.
     */
    private final Collection<IMozApiKey> keys;

    ApiKeyPool(Collection<IMozApiKey> keys) {
      this.keys = keys;
    }

    /**
     * Picks the key with the largest bulk size that is either active
     * or whose limit was reached at least 24 hours ago.
     *
     * @return the key to use, or null if there is no usable key
     */
    private IMozApiKey selectKey() {
      // Sorting comes before filtering, so a usable PAID key always wins over a FREE one. The sort
      // is stable, so keys with equal licences keep the collection's iteration order.
      Optional<IMozApiKey> maybeKey = keys.stream()
          .sorted(new KeyLicenceComparator())
          .filter(new UsableKeyPredicate())
          .findFirst();
      return maybeKey.isPresent() ? maybeKey.get() : null;
    }

    private static class UsableKeyPredicate implements Predicate<IMozApiKey> {
      @Override
      public boolean test(IMozApiKey key) {
        IMozApiKey.Status status = key.getStatus();
        if (status == IMozApiKey.Status.ACTIVE) {
          return true;
        }
        if (status == IMozApiKey.Status.LIMIT_REACHED) {
          Date reachedLimitDate = key.getLimitReachedDate();
          Date now = Calendar.getInstance().getTime();
          // toHours truncates, so a limit reached 23 hours 59 minutes ago gives 23 and is still
          // unusable, while exactly 24 hours gives true.
          long diffMills = now.getTime() - reachedLimitDate.getTime();
          return TimeUnit.MILLISECONDS.toHours(diffMills) >= 24;
        }
        // Any other status is never usable, whatever its dates.
        return false;
      }
    }

    private static class KeyLicenceComparator implements Comparator<IMozApiKey> {
      @Override
      public int compare(IMozApiKey a, IMozApiKey b) {
        // licence with the larger bulk size first
        return Integer.compare(licenceBulkSize(b.getLicenceType()), licenceBulkSize(a.getLicenceType()));
      }
    }
  }

  private static final String[] messages;
  static {
    // Decodes the string table.
    String[] result = new String[2];
    int n = 0;
    String str = "";
    int length = str.length();
    char partLength = '\u0018';
    int index = -1;
    l1:
    while (true) {
      index++;
      char[] chars = str.substring(index, index + partLength).toCharArray();
      int count = chars.length;
      int pos = 0;
      boolean checkDone = count > 1;
      while (true) {
        if (!checkDone) {
          int charIndex = pos;
          while (true) {
            char ch = chars[charIndex];
            int key;
            switch (pos % 7) {
              case 0:
                key = 104;
                break;
              case 1:
                key = 80;
                break;
              case 2:
                key = 18;
                break;
              case 3:
                key = 79;
                break;
              case 4:
                key = 102;
                break;
              case 5:
                key = 61;
                break;
              default:
                key = 4;
                break;
            }
            chars[charIndex] = (char) (ch ^ key);
            pos++;
            if (count != 0) {
              break;
            }
            charIndex = count;
          }
          checkDone = true;
          continue;
        }
        if (count <= pos) {
          result[n++] = new String(chars).intern();
          if ((index += partLength) < length) {
            partLength = str.charAt(index);
            break;
          }
          messages = result;
          break l1;
        }
        checkDone = false;
      }
    }
  }
}
