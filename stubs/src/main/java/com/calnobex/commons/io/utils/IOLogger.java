// Stand-in for the maker's commons library (not served by any registry): where a check reports its progress.
package com.calnobex.commons.io.utils;

public interface IOLogger {
	void log(String message);
}
