// Stand-in for the game's two servers (not part of the game): the ranking server at
// http://ranking.example/special/depth/original/ and the crash report server at
// http://crashreport.example/special/depth/original/, both pointed at port 80 of this machine by
// stubs/hosts. It starts with an empty table and keeps scores in memory while it runs.
//   ?cmd=record                 answers 0, a read key, then the table
//   ?cmd=regist&score=&level=&miss=&mode=&lkey=
//                               ranks the score, answers its 0-based rank index (100 or more when
//                               it is not in the top 100), a key for the entry, then the table with
//                               the new row's name blank
//   ?cmd=name&rkey=&name=       stores the hex-coded name of the entry rkey names; answers 0, or 1
//                               for an unknown key
//   ?cmd=crashpost (POST form)  answers 200 and prints the fields it got
// A table row is: score, level, miss, name (two hex digits a character), year, month, day, mode.
package jp.torvanix.android.superdepth.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RankingServer {
	private static final int ROWS = 100;
	private static HttpServer s_server;
	private static final List<Entry> s_table = new ArrayList<>();
	private static final Map<String, Entry> s_entries = new HashMap<>();
	/** Crash reports received, oldest first. */
	public static final List<Map<String, String>> s_reports = new ArrayList<>();
	private static int s_keys;

	private static class Entry {
		int score, level, miss, mode, year, month, day;
		String name = "";
	}

	/** Starts the stand-in once; a port already taken is taken to be this stand-in. */
	public static synchronized void start() {
		if (s_server != null) return;
		try {
			s_server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 16);
			s_server.createContext("/", RankingServer::handle);
			s_server.start();
		} catch (BindException e) {
			System.out.println("RankingServer: port 80 in use, taken as the stand-in already running");
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	private static void handle(HttpExchange ex) throws IOException {
		Map<String, String> q = parse(ex.getRequestURI().getRawQuery());
		if ("POST".equals(ex.getRequestMethod())) {
			q.putAll(parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		}
		String cmd = q.getOrDefault("cmd", "");
		String body;
		synchronized (RankingServer.class) {
			switch (cmd) {
			case "record":
				body = "0," + key() + table();
				break;
			case "regist":
				body = regist(q);
				break;
			case "name":
				Entry e = s_entries.get(q.getOrDefault("rkey", ""));
				if (e != null) e.name = q.getOrDefault("name", "");
				body = e != null ? "0" : "1";
				break;
			case "crashpost":
				q.remove("cmd");
				s_reports.add(q);
				System.out.println("RankingServer: crash report " + q);
				body = "0";
				break;
			default:
				ex.sendResponseHeaders(404, -1);
				ex.close();
				return;
			}
		}
		byte[] b = body.getBytes(StandardCharsets.US_ASCII);
		ex.sendResponseHeaders(200, b.length);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(b);
		}
	}

	private static String regist(Map<String, String> q) {
		Entry e = new Entry();
		e.score = number(q.get("score"));
		e.level = number(q.get("level"));
		e.miss = number(q.get("miss"));
		e.mode = number(q.get("mode"));
		LocalDate d = LocalDate.now();
		e.year = d.getYear();
		e.month = d.getMonthValue();
		e.day = d.getDayOfMonth();
		// a new score goes below the ones it only equals
		int rank = 0;
		while (rank < s_table.size() && s_table.get(rank).score >= e.score) rank++;
		String k = key();
		if (rank < ROWS) {
			s_table.add(rank, e);
			while (s_table.size() > ROWS) s_table.remove(ROWS);
			s_entries.put(k, e);
		}
		return rank + "," + k + table();
	}

	private static String table() {
		StringBuilder sb = new StringBuilder();
		for (Entry e : s_table) {
			sb.append(',').append(e.score).append(',').append(e.level).append(',').append(e.miss)
				.append(',').append(e.name).append(',').append(e.year).append(',').append(e.month)
				.append(',').append(e.day).append(',').append(e.mode);
		}
		return sb.toString();
	}

	private static String key() {
		return String.format("k%08x", ++s_keys * 2654435761L & 0xffffffffL);
	}

	private static int number(String s) {
		try {
			return Math.max(0, Integer.parseInt(s));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private static Map<String, String> parse(String s) {
		Map<String, String> m = new HashMap<>();
		if (s == null) return m;
		for (String kv : s.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
		}
		return m;
	}
}
