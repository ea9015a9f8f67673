/*
 * Carries one address's page and domain authority as doubles, the shape MozAuthorityParser returns
 * for each address.
 */
package com.calnobex.factors.data;

import com.calnobex.commons.util.UnicodeURL;

/** The authority figures of one address; -1 where the API gave none. */
public interface IMozAuthorityResult {
  UnicodeURL getUrl();

  double getPageAuthority();

  double getDomainAuthority();
}
