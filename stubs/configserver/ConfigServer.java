/*
 * Stand-in for the app's config server, which can't be had here. It serves the one path that
 * LockScreen's expiry check reads, /api/app/getAppConfig.php, with the JSON field
 * app_expire_date (yyyyMMdd). Like a licence server's stand-in it never lets the check pass: the
 * date it gives is always yesterday, worked out when it answers.
 *
 * It listens on this machine's loopback and is reached as an HTTP proxy: a run points the app at
 * it with the JDK's http.proxyHost and http.proxyPort, which HttpURLConnection honours, so the
 * app's URL stays as it is.
 */
package configserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

public class ConfigServer {
	private final HttpServer server;

	/** Starts on a free loopback port. */
	public ConfigServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/api/app/getAppConfig.php", exchange -> {
			String expired = LocalDate.now().minusDays(1).format(DateTimeFormatter.BASIC_ISO_DATE);
			byte[] body = ("{\"app_expire_date\":\"" + expired + "\"}").getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json");
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
	}

	/** Points this JVM's HTTP connections at the server. */
	public void useAsProxy() {
		System.setProperty("http.proxyHost", server.getAddress().getHostString());
		System.setProperty("http.proxyPort", Integer.toString(server.getAddress().getPort()));
	}

	public void stop() {
		server.stop(0);
	}
}
