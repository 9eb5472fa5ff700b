// Replacement for the shop backend, the Unionpay billing service and the SMS service, for running the app and its
// tests on this machine; it is not the real backend. Plain JDK HttpServer, state in memory, seeded from seed.json.
package shopserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import org.json.JSONObject;

public class ShopServer {
	static final String API = "/index.php/Api";
	static final String SMS = "/kuangshan/validcode/sendSms";

	private final HttpServer http;
	private final ExecutorService pool;
	private final Store store;

	private ShopServer(InetSocketAddress address) throws IOException {
		try {
			store = new Store(loadSeed());
		} catch (org.json.JSONException e) {
			throw new IOException("bad seed.json", e);
		}
		http = HttpServer.create(address, 0);
		pool = Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "shop-server");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		http.createContext("/", this::handle);
		http.start();
	}

	/** Starts on 127.0.0.1 (port 0: any free port) with a fresh state from the seed. */
	public static ShopServer start(int port) {
		try {
			return new ShopServer(new InetSocketAddress("127.0.0.1", port));
		} catch (IOException e) {
			throw new IllegalStateException("shop server cannot start", e);
		}
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public String url() {
		return "http://127.0.0.1:" + port();
	}

	/** What Data.ip is set to. */
	public String apiBase() {
		return url() + API;
	}

	public String payUrl() {
		return apiBase() + "/Unionpay/onlinePay";
	}

	public String smsUrl() {
		return url() + SMS;
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** The last code getCode made for that phone, or null. */
	public String code(String phone) {
		synchronized (store) {
			return store.lastCodes.get(phone);
		}
	}

	/** The last code the SMS stand-in made for that mobile, or null. */
	public String smsCode(String mobile) {
		// A real SMS service delivers the code to the phone as a text message; this stub sends
		// nothing, so tests read the code here or through code().
		synchronized (store) {
			return store.smsCodes.get(mobile);
		}
	}

	/** The billing side has received the money for that order; the next onlinePay call for it records the payment. */
	public void markPaid(String dealOrderid) {
		synchronized (store) {
			store.paid.add(dealOrderid);
		}
	}

	/** That user's sign-ins become one on each of the given days back from today (0: today). */
	public void signedDaysAgo(String userId, int... days) {
		synchronized (store) {
			for (JSONObject s : Store.all(store.signs, "user_id", userId)) {
				Store.remove(store.signs, s);
			}
			try {
				for (int d : days) {
					store.sign(userId, Store.daysAgo(String.valueOf(d)));
				}
			} catch (org.json.JSONException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	private static JSONObject loadSeed() throws IOException, org.json.JSONException {
		try (InputStream in = ShopServer.class.getResourceAsStream("/shopserver/seed.json")) {
			if (in == null) {
				throw new IOException("/shopserver/seed.json is not on the class path");
			}
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			if (path.startsWith("/img/") && path.endsWith(".png")) {
				send(ex, HttpURLConnection.HTTP_OK, "image/png", png(path.substring(5, path.length() - 4)));
				return;
			}
			Map<String, String> p = new HashMap<>();
			parse(ex.getRequestURI().getRawQuery(), p);
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			if (type == null || type.contains("x-www-form-urlencoded")) {
				parse(body, p);
			}
			// image URLs point at the host the client reached (127.0.0.1 in tests, this machine's address for a phone)
			String host = ex.getRequestHeaders().getFirst("Host");
			Object answer;
			synchronized (store) {
				store.base = host != null ? "http://" + host : url();
				if (path.equals(API + "/Unionpay/onlinePay")) {
					answer = store.orders.pay(p);
				} else if (path.equals(SMS)) {
					answer = store.sendSms(p);
				} else if (path.startsWith(API + "/")) {
					answer = store.handle(path.substring(API.length() + 1), p);
				} else {
					answer = null;
				}
			}
			if (answer == null) {
				send(ex, HttpURLConnection.HTTP_NOT_FOUND, "application/json; charset=utf-8",
						Store.err("接口不存在").toString().getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, HttpURLConnection.HTTP_OK, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
			}
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, HttpURLConnection.HTTP_INTERNAL_ERROR, "application/json; charset=utf-8",
					"{\"flag\":\"error\",\"message\":\"服务器错误\"}".getBytes(StandardCharsets.UTF_8));
		}
	}

	/** A 32x32 PNG of one colour, the hue taken from the name, so that different names look different. */
	static byte[] png(String name) throws IOException {
		CRC32 crc = new CRC32();
		crc.update(name.getBytes(StandardCharsets.UTF_8));
		float hue = (crc.getValue() % 360) / 60f;
		float c = 0.75f * 0.6f, x = c * (1 - Math.abs(hue % 2 - 1)), m = 0.75f - c;
		float[][] sextants = {{c, x, 0}, {x, c, 0}, {0, c, x}, {0, x, c}, {x, 0, c}, {c, 0, x}};
		float[] rgb = sextants[(int) hue % 6];
		int size = 32;
		byte[] raw = new byte[size * (1 + size * 3)];
		for (int y = 0, i = 0; y < size; y++) {
			raw[i++] = 0;
			for (int px = 0; px < size; px++) {
				for (int k = 0; k < 3; k++) {
					raw[i++] = (byte) Math.round((rgb[k] + m) * 255);
				}
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw);
		deflater.finish();
		ByteArrayOutputStream idat = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		while (!deflater.finished()) {
			idat.write(buf, 0, deflater.deflate(buf));
		}
		deflater.end();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		DataOutputStream data = new DataOutputStream(out);
		data.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		ByteBuffer header = ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2);
		chunk(data, "IHDR", header.array());
		chunk(data, "IDAT", idat.toByteArray());
		chunk(data, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(DataOutputStream data, String type, byte[] bytes) throws IOException {
		byte[] name = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(name);
		crc.update(bytes);
		data.writeInt(bytes.length);
		data.write(name);
		data.write(bytes);
		data.writeInt((int) crc.getValue());
	}

	private static void parse(String text, Map<String, String> into) {
		if (text == null || text.isEmpty()) {
			return;
		}
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			if (!key.isEmpty()) {
				into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
			}
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(bytes);
		}
	}

	/** Runs alone for a real phone: java ... shopserver.ShopServer [port], default 8080, on all interfaces. */
	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		ShopServer server = new ShopServer(new InetSocketAddress(port));
		System.out.println("shop server running: " + server.url());
		System.out.println("  Data.ip     = " + server.apiBase());
		System.out.println("  Data.payUrl = " + server.payUrl());
		System.out.println("  Data.smsUrl = " + server.smsUrl());
		for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
			for (InetAddress a : Collections.list(nif.getInetAddresses())) {
				if (a instanceof Inet4Address && !a.isLoopbackAddress()) {
					System.out.println("  from a phone on this network: http://" + a.getHostAddress() + ":" + port + API);
				}
			}
		}
		System.out.println("demo user 13800000000 / 123456; Ctrl-C stops");
		Thread.currentThread().join();
	}
}
