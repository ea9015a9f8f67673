// Stand-in for the maker's commons library (not served by any registry): asks a WHOIS server (commons-net) when a domain was registered.
package com.calnobex.commons.io.utils;

import com.calnobex.commons.util.RegPatternUtil;
import com.calnobex.commons.util.UnicodeURL;
import com.google.common.net.InternetDomainName;

import java.io.IOException;
import java.net.IDN;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.Date;
import java.util.regex.Pattern;

import org.apache.commons.net.whois.WhoisClient;

public final class WhoisUtil {
	/** The system properties naming the WHOIS server and its port. */
	public static final String SERVER_PROPERTY = "whois.server";
	public static final String PORT_PROPERTY = "whois.port";

	private static final Pattern CREATION_DATE = Pattern.compile(
			"^\\s*(?:creation date|created|registered on|registration time)\\s*:\\s*(\\d{4}-\\d{2}-\\d{2})",
			Pattern.CASE_INSENSITIVE | Pattern.MULTILINE);

	private WhoisUtil() {
	}

	/** The creation date of the domain registered for the address's host, or null where the record has none. */
	public static Date getCreationDate(UnicodeURL url) throws IOException {
		WhoisClient client = new WhoisClient();
		client.setDefaultTimeout(30000);
		client.connect(System.getProperty(SERVER_PROPERTY, WhoisClient.DEFAULT_HOST), Integer.getInteger(PORT_PROPERTY, WhoisClient.DEFAULT_PORT));
		try {
			String date = RegPatternUtil.getMatch(client.query(registeredDomain(url.getHost())), CREATION_DATE, 1);
			return date == null ? null : Date.from(LocalDate.parse(date).atStartOfDay(ZoneOffset.UTC).toInstant());
		} finally {
			client.disconnect();
		}
	}

	private static String registeredDomain(String host) {
		InternetDomainName name = InternetDomainName.from(IDN.toASCII(host));
		return name.isUnderPublicSuffix() ? name.topPrivateDomain().toString() : name.toString();
	}
}
