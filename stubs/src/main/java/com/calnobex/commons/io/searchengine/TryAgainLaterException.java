// Stand-in for the maker's commons library (not served by any registry): a service asks to be asked again later.
package com.calnobex.commons.io.searchengine;

import java.io.IOException;

public class TryAgainLaterException extends IOException {
	public TryAgainLaterException(String message) {
		super(message);
	}
}
