/*
 * Gives a domain's creation date as found by a WHOIS lookup for the domain-age factor, using
 * IFactorParser.NA_DATE when no date is available.
 */
package com.calnobex.factors.impl.parsers;

import com.calnobex.commons.io.pagereader.api.PageReader;
import com.calnobex.commons.io.searchengine.captcha.SearchEngineManager;
import com.calnobex.commons.io.utils.IOLogger;
import com.calnobex.commons.io.utils.WhoisUtil;
import com.calnobex.commons.util.UnicodeURL;
import com.calnobex.factors.IFactorParser;
import com.calnobex.factors.SearchEngineFactorsList;

import java.io.IOException;
import java.util.Date;

public class DomainAgeParser extends ExternalServiceFactorParser<Date> {
    public DomainAgeParser() {
		super(SearchEngineFactorsList.DOMAIN_AGE_FACTOR_TYPE);
	}

	@Override
	public Date check(PageReader pageReader, SearchEngineManager manager, IOLogger ioLogger, UnicodeURL url, Date date) throws IOException, InterruptedException {
        Date creationDate = WhoisUtil.getCreationDate(url);
		// A missing date is reported as the shared NA_DATE marker rather than as null, so callers
		// can tell an unknown age apart.
		if (creationDate == null)
			return IFactorParser.NA_DATE;
		return creationDate;
	}
}
