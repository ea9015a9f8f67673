/*
 * Thrown when a key's quota is used up, for example on HTTP 429 in MozAuthorityParser.
 */
package com.calnobex.factors.exception;

import java.io.IOException;

public class LimitReachedException extends IOException {
	public LimitReachedException() {
		super("The API key has used up its quota");
	}
}
