/*
 * Stand-in for the servers the app calls (tests and local runs only; not part of the app).
 * One HTTPS server on 127.0.0.1:443 answers for feed-host.example, app-host.example,
 * wallpapers.example and maker.example (names mapped by the file "hosts" beside this one;
 * certificate in keystore.p12, trusted through truststore.p12, password "changeit"):
 *   GET  /feed/pesoguin.json              the posts in data/feed.json
 *   POST /pesomawashi/sendCount.php       form total, daily, twitter_id: kept in memory
 *   GET  /pesomawashi/ranking.php         "key,value" lines: best total, best daily of today
 *   GET  /pesomawashi/wallpaper.php?f=N   the file N from wallpapers/ (404 when missing)
 *   GET  /lite/battery_popup/setting.txt  data/setting.txt (type,ja title,other title,target,icon URL)
 *   GET  /lite/battery_popup/icon.png     data/icon.png
 * Files are found from the working directory, the project root. Tests call StubServer.start()
 * and stop(); on its own (as root, from the project root): java stubs/server/StubServer.java
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {
	private static final Path DIR = Paths.get("stubs/server");
	private static final char[] PASSWORD = "changeit".toCharArray();

	private final HttpsServer mServer;
	/** twitter id -> the latest score sent: total, daily, day sent (epoch day) */
	private final Map<String, long[]> mScores = new HashMap<String, long[]>();

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("StubServer on https://127.0.0.1:443/");
	}

	public static StubServer start() throws Exception {
		return new StubServer();
	}

	private StubServer() throws Exception {
		KeyStore ks = KeyStore.getInstance("PKCS12");
		try (FileInputStream in = new FileInputStream(DIR.resolve("keystore.p12").toFile())) {
			ks.load(in, PASSWORD);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(ks, PASSWORD);
		SSLContext ctx = SSLContext.getInstance("TLS");
		ctx.init(kmf.getKeyManagers(), null, null);
		// Fixes the engine provider now; a provider put first later (Conscrypt) would break it.
		ctx.createSSLEngine();

		mServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
		mServer.setHttpsConfigurator(new HttpsConfigurator(ctx));
		mServer.createContext("/feed/pesoguin.json", ex -> sendFile(ex, DIR.resolve("data/feed.json")));
		mServer.createContext("/pesomawashi/sendCount.php", this::sendCount);
		mServer.createContext("/pesomawashi/ranking.php", this::ranking);
		mServer.createContext("/pesomawashi/wallpaper.php", StubServer::wallpaper);
		mServer.createContext("/lite/battery_popup/setting.txt", ex -> sendFile(ex, DIR.resolve("data/setting.txt")));
		mServer.createContext("/lite/battery_popup/icon.png", ex -> sendFile(ex, DIR.resolve("data/icon.png")));
		mServer.start();
	}

	public void stop() {
		mServer.stop(0);
	}

	private void sendCount(HttpExchange ex) throws IOException {
		Map<String, String> form = parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		long[] score = { Long.parseLong(form.get("total")), Long.parseLong(form.get("daily")), LocalDate.now().toEpochDay() };
		synchronized (mScores) {
			mScores.put(form.get("twitter_id"), score);
		}
		send(ex, 200, "OK\n".getBytes(StandardCharsets.UTF_8));
	}

	private void ranking(HttpExchange ex) throws IOException {
		String totalId = "", dailyId = "";
		long total = -1, daily = -1;
		long today = LocalDate.now().toEpochDay();
		synchronized (mScores) {
			for (Map.Entry<String, long[]> e : mScores.entrySet()) {
				long[] s = e.getValue();
				if (s[0] > total) {
					total = s[0];
					totalId = e.getKey();
				}
				if (s[2] == today && s[1] > daily) {
					daily = s[1];
					dailyId = e.getKey();
				}
			}
		}
		// No score yet: empty values, which the ranking screen shows as "----".
		String body = "total_count," + (total < 0 ? "" : total) + "\n"
				+ "total_twitter_id," + totalId + "\n"
				+ "daily_count," + (daily < 0 ? "" : daily) + "\n"
				+ "daily_twitter_id," + dailyId + "\n";
		send(ex, 200, body.getBytes(StandardCharsets.UTF_8));
	}

	private static void wallpaper(HttpExchange ex) throws IOException {
		String name = parseForm(ex.getRequestURI().getRawQuery()).get("f");
		if (name == null || name.contains("/")) {
			send(ex, 404, new byte[0]);
		} else {
			sendFile(ex, DIR.resolve("wallpapers").resolve(name));
		}
	}

	private static void sendFile(HttpExchange ex, Path file) throws IOException {
		if (Files.isRegularFile(file)) {
			send(ex, 200, Files.readAllBytes(file));
		} else {
			send(ex, 404, new byte[0]);
		}
	}

	private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static Map<String, String> parseForm(String text) {
		Map<String, String> map = new HashMap<String, String>();
		if (text != null) {
			for (String pair : text.split("&")) {
				int i = pair.indexOf('=');
				if (i > 0) {
					map.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return map;
	}
}
