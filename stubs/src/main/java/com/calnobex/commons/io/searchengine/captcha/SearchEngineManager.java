// Stand-in for the maker's commons library (not served by any registry): handed in by the host program; nothing of it is called here.
package com.calnobex.commons.io.searchengine.captcha;

public interface SearchEngineManager {
}
