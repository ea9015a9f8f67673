// Stand-in for the maker's commons library (not served by any registry): how pages are read.
package com.calnobex.commons.io.pagereader.api;

public interface IConnectionSettings {
	/** The connect and read timeout in milliseconds. */
	int getTimeout();
}
