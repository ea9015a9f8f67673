// Stand-in servers for the outside services that the runnable jobs ask: a WHOIS server and a search engine's
// results page, both on loopback. They answer from the records and index files they are given.
package com.calnobex.standin;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

public final class StandInServers {
	private StandInServers() {
	}

	/** Arguments: the WHOIS port, the search port, the records file, the index file. */
	public static void main(String[] args) throws IOException {
		ServerSocket whois = startWhois(Integer.parseInt(args[0]), Path.of(args[2]));
		HttpServer search = startSearch(Integer.parseInt(args[1]), Path.of(args[3]));
		System.out.println("WHOIS stand-in on 127.0.0.1:" + whois.getLocalPort()
				+ ", search stand-in on http://127.0.0.1:" + search.getAddress().getPort() + "/search");
	}

	/**
	 * A WHOIS server: answers a domain with its record from the records file (records are parted by blank
	 * lines, each named by its "Domain Name:" line), or with a "No match" line.
	 */
	public static ServerSocket startWhois(int port, Path recordsFile) throws IOException {
		Map<String, String> records = new HashMap<>();
		for (String record : Files.readString(recordsFile).split("\\R\\s*\\R")) {
			String name = record.lines().filter(line -> line.startsWith("Domain Name:")).findFirst().orElse("");
			records.put(name.substring(name.indexOf(':') + 1).trim().toLowerCase(Locale.ROOT), record.trim());
		}
		ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread thread = new Thread(() -> {
			while (!server.isClosed()) {
				try (Socket socket = server.accept()) {
					String line = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.US_ASCII)).readLine();
					String domain = line == null ? "" : line.trim();
					Writer out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.US_ASCII);
					// Unlike a real WHOIS server, which answers from its registry, only domains
					// listed in the records file are known here; matching ignores case, and any
					// other domain gets the No match line.
					out.write(records.getOrDefault(domain.toLowerCase(Locale.ROOT), "No match for \"" + domain + "\".") + "\r\n");
					out.flush();
				} catch (IOException e) {
					// the server was closed, or the client went away
				}
			}
		});
		thread.setDaemon(true);
		thread.start();
		return server;
	}

	/**
	 * A search engine's results page at /search: the query "site:HOST" in the parameter "text" is answered with
	 * the number and the links of the pages of HOST (and its subdomains) listed in the index file, one address a line.
	 */
	public static HttpServer startSearch(int port, Path indexFile) throws IOException {
		List<URI> pages = Files.readAllLines(indexFile).stream().filter(line -> !line.isBlank()).map(URI::create).collect(Collectors.toList());
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/search", exchange -> {
			String query = exchange.getRequestURI().getRawQuery();
			// Unlike a real search engine, the query string is read only where it starts with
			// text=, and only site: queries find pages, so any other query, url: ones too, reports
			// 0 results.
			String text = query == null || !query.startsWith("text=") ? "" : URLDecoder.decode(query.substring(5), StandardCharsets.UTF_8);
			String host = text.startsWith("site:") ? text.substring(5).toLowerCase(Locale.ROOT) : null;
			List<URI> found = pages.stream()
					.filter(page -> host != null && (page.getHost().equals(host) || page.getHost().endsWith("." + host)))
					.collect(Collectors.toList());
			StringBuilder html = new StringBuilder("<html><body><div class=\"found\">Found " + found.size() + " results</div>\n");
			found.forEach(page -> html.append("<a href=\"").append(page).append("\">").append(page).append("</a>\n"));
			byte[] body = html.append("</body></html>\n").toString().getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return server;
	}
}
