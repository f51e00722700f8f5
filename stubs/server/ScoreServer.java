/*
 * Stand-in for the QQ score server, which is not to be had here. It takes what the game uploads
 * (qq, points and sign, a form posted to /score), checks the sign with its own MD5 over the
 * number and the points, keeps the best points of each number and answers OK, or NO when the sign
 * or the number is wrong. Start it with: java stubs/server/ScoreServer.java [port]
 */
package server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class ScoreServer {
	private final Map<String, Integer> best = new HashMap<String, Integer>();

	private final HttpServer http;

	public ScoreServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		http.createContext("/score", this::answer);
		http.start();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
		new ScoreServer(port);
		System.out.println("score server on http://localhost:" + port + "/score");
	}

	/** The best points uploaded for a number, null when none were. */
	public synchronized Integer best(String qq) {
		return best.get(qq);
	}

	public void stop() {
		http.stop(0);
	}

	private void answer(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : new String(read(exchange.getRequestBody()), "UTF-8").split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				form.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		String qq = form.get("qq"), points = form.get("points");
		boolean ok = qq != null && qq.matches("[0-9]+") && points != null && points.matches("-?[0-9]+")
				&& md5(qq + points).equals(form.get("sign"));
		if (ok) {
			synchronized (this) {
				Integer old = best.get(qq);
				best.put(qq, Math.max(old == null ? Integer.MIN_VALUE : old, Integer.parseInt(points)));
			}
		}
		byte[] body = (ok ? "OK" : "NO").getBytes("UTF-8");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[512];
		for (int n; (n = in.read(buffer)) > 0;) {
			bytes.write(buffer, 0, n);
		}
		return bytes.toByteArray();
	}

	private static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("ISO-8859-1"))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
