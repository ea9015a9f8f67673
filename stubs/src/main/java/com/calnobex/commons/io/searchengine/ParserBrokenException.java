// Stand-in for the maker's commons library (not served by any registry): a page no longer has the form the parser reads.
package com.calnobex.commons.io.searchengine;

import java.io.IOException;

public class ParserBrokenException extends IOException {
	public ParserBrokenException() {
		super("The page is not in the form the parser reads");
	}
}
