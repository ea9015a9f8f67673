// Stand-in for the maker's commons library (not served by any registry): a service refuses this client.
package com.calnobex.commons.io;

import com.calnobex.commons.util.UnicodeURL;

import java.io.IOException;

public class ServiceBlockedException extends IOException {
	public ServiceBlockedException(UnicodeURL url) {
		super("Service blocked: " + url);
	}
}
