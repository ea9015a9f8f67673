/*
 * Describes one Moz API credential pair and its standing, which the key settings' mark methods
 * record after each answer.
 */
package com.calnobex.factors.data.mozapi;

import java.util.Date;

/** A key of the Moz links API, handed in by the caller. */
public interface IMozApiKey {
  enum Status {
    ACTIVE,
    LIMIT_REACHED,
    INVALID
  }

  enum LicenseType {
    FREE,
    PAID
  }

  Status getStatus();

  LicenseType getLicenceType();

  /** When the key used up its quota. */
  Date getLimitReachedDate();

  String getAccessId();

  String getSecretKey();
}
