// Stand-in for the maker's commons library (not served by any registry): reads a page.
package com.calnobex.commons.io.pagereader.api;

import com.calnobex.commons.util.UnicodeURL;

import java.io.IOException;

public interface PageReader {
	PageReaderContent getContent(UnicodeURL url) throws IOException, InterruptedException;
}
