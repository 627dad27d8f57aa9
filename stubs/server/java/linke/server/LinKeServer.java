/*
 * Replacement for the app's own backend, which can't be had; written for this project from the app's callers.
 * A JDK HttpServer bound to 127.0.0.1 that answers every endpoint the app calls, under any context path
 * (/lingke, /lingke/lingke, /app, ...): the last path segment, less ".action", names the endpoint (Api holds
 * the table). It reads GET and POST, form and multipart bodies, parameters in the query or the body; keeps
 * its data in memory (Store, seeded from seed.json); serves uploaded and seeded pictures under
 * .../upload/images/<name>, the update file of the version check, and a small HTML page for each address
 * the app opens in a WebView. Start: start(port) in a test, or main with the port as the first argument.
 * The app reaches it at a front port that hands each connection on to the HttpServer (see forward).
 */
package linke.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class LinKeServer {
	private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private final HttpServer http;
	private final ServerSocket front;
	private final Object lock = new Object();
	private Api api = new Api(new Store());
	private final Map<String, Map<String, String>> received = new java.util.concurrent.ConcurrentHashMap<>();

	/** A request: its parameters (names as sent) and uploaded files, and the base URL it reached. */
	static class Req {
		final Map<String, String> p = new LinkedHashMap<>();
		final Map<String, byte[]> files = new LinkedHashMap<>();
		String method, base;

		String s(String k) {
			String v = p.get(k);
			return v == null ? "" : v.trim();
		}

		/** First parameter present among the names. */
		String any(String... ks) {
			for (String k : ks)
				if (p.containsKey(k)) return s(k);
			return "";
		}

		int i(String k, int def) {
			try {
				return (int) Double.parseDouble(s(k));
			} catch (NumberFormatException e) {
				return def;
			}
		}
	}

	/** A non-JSON answer: a page, a picture or a file. */
	static class Raw {
		final int status;
		final String type;
		final byte[] body;

		Raw(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}
	}

	private LinKeServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", this::handle);
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
		front = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		Thread accept = new Thread(() -> {
			while (!front.isClosed()) {
				try {
					Socket app = front.accept();
					http.getExecutor().execute(() -> forward(app));
				} catch (IOException e) {
					return;
				}
			}
		}, "LinKe front");
		accept.setDaemon(true);
		accept.start();
	}

	/**
	 * The app puts search texts into URLs unencoded (FgmtTabFaDan), and the JVM sends them as raw UTF-8 bytes,
	 * which HttpServer refuses (400). The front encodes those bytes (%XX) in the request line and hands the
	 * connection on for that one request (Connection: close, which each answer says too, so the app's
	 * client opens a new connection for its next call).
	 */
	private void forward(Socket app) {
		try (Socket client = app; Socket back = new Socket("127.0.0.1", http.getAddress().getPort())) {
			InputStream in = client.getInputStream();
			OutputStream out = back.getOutputStream();
			for (int c = in.read(); c >= 0 && c != '\n'; c = in.read()) {
				out.write(c < 0x80 ? new byte[] { (byte) c } : String.format("%%%02X", c).getBytes(StandardCharsets.US_ASCII));
			}
			out.write("\nConnection: close\r\n".getBytes(StandardCharsets.US_ASCII));
			http.getExecutor().execute(() -> pipe(in, out));
			pipe(back.getInputStream(), client.getOutputStream());
		} catch (IOException e) {
			// the app or the HttpServer closed the connection
		}
	}

	private static void pipe(InputStream in, OutputStream out) {
		try {
			in.transferTo(out);
		} catch (IOException e) {
			// the other side closed
		}
	}

	public static LinKeServer start(int port) {
		try {
			return new LinKeServer(port);
		} catch (IOException e) {
			throw new IllegalStateException("cannot bind 127.0.0.1:" + port, e);
		}
	}

	public int port() {
		return front.getLocalPort();
	}

	public void stop() {
		try {
			front.close();
		} catch (IOException e) {
			// already closed
		}
		http.stop(0);
		((java.util.concurrent.ExecutorService) http.getExecutor()).shutdownNow();
	}

	/** Drops everything the app made and starts again from the seed data. */
	public void reset() {
		synchronized (lock) {
			api = new Api(new Store());
			received.clear();
		}
	}

	/** A newer release (for a test): the version number that checkVersions offers from now on. */
	public void version(String number) {
		synchronized (lock) {
			api.version(number);
		}
	}

	/** The parameters that the endpoint (name less ".action") last received, or null: what the app sent. */
	public Map<String, String> received(String endpoint) {
		return received.get(endpoint);
	}

	public static void main(String[] args) {
		LinKeServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("LinKe server at http://127.0.0.1:" + s.port() + " (start the app with -Dlingke.server=http://127.0.0.1:" + s.port() + ")");
	}

	private void handle(HttpExchange ex) throws IOException {
		Object out;
		try {
			Req r = read(ex);
			String path = ex.getRequestURI().getRawPath();
			String name = path.substring(path.lastIndexOf('/') + 1);
			if (name.endsWith(".action")) name = name.substring(0, name.length() - 7);
			received.put(name, r.p);
			synchronized (lock) {
				out = path.contains("/upload/images/") ? api.image(name) : api.call(name, r);
			}
		} catch (Exception e) {
			e.printStackTrace();
			out = new Raw(500, "application/json;charset=UTF-8", ("{\"resultcode\":0,\"resultCode\":0,\"record\":0,\"status\":0,\"success\":0,\"msg\":\"服务器错误\"}").getBytes(StandardCharsets.UTF_8));
		}
		Raw raw = out instanceof Raw ? (Raw) out : new Raw(200, "application/json;charset=UTF-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
		ex.getResponseHeaders().set("Content-Type", raw.type);
		ex.getResponseHeaders().set("Connection", "close");
		ex.sendResponseHeaders(raw.status, raw.body.length == 0 ? -1 : raw.body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(raw.body);
		}
	}

	private static Req read(HttpExchange ex) throws IOException {
		Req r = new Req();
		r.method = ex.getRequestMethod();
		String host = ex.getRequestHeaders().getFirst("Host");
		r.base = "http://" + (host == null ? "127.0.0.1:" + ex.getLocalAddress().getPort() : host);
		String q = ex.getRequestURI().getRawQuery();
		if (q != null) form(q, r.p);
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		if (type.startsWith("multipart/")) multipart(body, type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1"), r);
		else if (body.length > 0) form(new String(body, StandardCharsets.UTF_8), r.p);
		return r;
	}

	private static void form(String s, Map<String, String> into) {
		for (String pair : s.split("&")) {
			int eq = pair.indexOf('=');
			String k = dec(eq < 0 ? pair : pair.substring(0, eq));
			if (!k.isEmpty()) into.put(k, eq < 0 ? "" : dec(pair.substring(eq + 1)));
		}
	}

	private static String dec(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	/** Splits a multipart body: text parts become parameters, parts with a file name become files. */
	private static void multipart(byte[] body, String boundary, Req r) {
		byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int at = indexOf(body, sep, 0);
		while (at >= 0) {
			int start = at + sep.length + 2;
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			int next = indexOf(body, sep, start);
			if (headEnd < 0 || next < 0) break;
			String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] part = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
			String name = head.replaceFirst("(?s).*\\bname=\"([^\"]*)\".*", "$1");
			if (head.contains("filename=")) r.files.put(name, part);
			else r.p.put(name, new String(part, StandardCharsets.UTF_8));
			at = next;
		}
	}

	private static int indexOf(byte[] a, byte[] b, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
			for (int j = 0; j < b.length; j++)
				if (a[i + j] != b[j]) continue outer;
			return i;
		}
		return -1;
	}

	static Raw html(String title, String text) {
		String page = "<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>" + title + "</title></head><body><h3>" + title
				+ "</h3><p>" + text + "</p></body></html>";
		return new Raw(200, "text/html;charset=UTF-8", page.getBytes(StandardCharsets.UTF_8));
	}

	/** A plain PNG of one solid colour. */
	static byte[] png(int w, int h, int rgb) {
		try {
			byte[] raw = new byte[h * (1 + 3 * w)];
			for (int y = 0, o = 0; y < h; y++) {
				raw[o++] = 0;
				for (int x = 0; x < w; x++) {
					raw[o++] = (byte) (rgb >> 16);
					raw[o++] = (byte) (rgb >> 8);
					raw[o++] = (byte) rgb;
				}
			}
			Deflater d = new Deflater();
			d.setInput(raw);
			d.finish();
			ByteArrayOutputStream z = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			while (!d.finished()) z.write(buf, 0, d.deflate(buf));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			out.write(new byte[] { (byte) 137, 80, 78, 71, 13, 10, 26, 10 });
			chunk(out, "IHDR", new byte[] { 0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0 });
			chunk(out, "IDAT", z.toByteArray());
			chunk(out, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.write(new byte[] { (byte) (data.length >> 24), (byte) (data.length >> 16), (byte) (data.length >> 8), (byte) data.length });
		out.write(t);
		out.write(data);
		long c = crc.getValue();
		out.write(new byte[] { (byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c });
	}
}
