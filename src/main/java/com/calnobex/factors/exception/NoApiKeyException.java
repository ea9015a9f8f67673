/*
 * Thrown when no usable key is left; it is an IOException like the other key errors.
 */
package com.calnobex.factors.exception;

import java.io.IOException;

public class NoApiKeyException extends IOException {
	public NoApiKeyException() {
		super("No usable API key");
	}
}
