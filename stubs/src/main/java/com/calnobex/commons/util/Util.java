// Stand-in for the maker's commons library (not served by any registry): thread helpers.
package com.calnobex.commons.util;

public final class Util {
	private Util() {
	}

	public static void checkInterrupted() throws InterruptedException {
		if (Thread.interrupted()) {
			throw new InterruptedException();
		}
	}
}
