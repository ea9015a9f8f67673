/*
 * Thrown when a service refuses the key; being an IOException, it fits check's throws clause.
 */
package com.calnobex.factors.exception;

import java.io.IOException;

public class InvalidApiKeyException extends IOException {
	public InvalidApiKeyException() {
		super("The API key was refused");
	}
}
