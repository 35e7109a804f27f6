// Stand-in for the franchise backend, which can't be had here: a small working replacement.
// POST /Mobile.svc/json/<postType> with {"Info": AES text}; the reply is plain JSON.
// Settings (system properties): backend.port (8080), backend.key (the app's Constants.ENCRIPTION_KEY),
// backend.data (data.json beside this server).
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONObject;

public class BackendServer {

	static final String PATH = "/Mobile.svc/json/";

	private final String sharedKey;
	private final Calls calls;

	BackendServer(JSONObject data, String sharedKey) {
		this.sharedKey = sharedKey;
		this.calls = new Calls(data);
	}

	public static void main(String[] args) throws Exception {
		int port = Integer.parseInt(System.getProperty("backend.port", "8080"));
		String key = System.getProperty("backend.key", "ENCRYPTION_KEY_PLACEHOLDER");
		String dataPath = System.getProperty("backend.data", new File("stubs/server/data.json").exists() ? "stubs/server/data.json" : "data.json");
		JSONObject data = new JSONObject(Files.readString(new File(dataPath).toPath()));
		BackendServer backend = new BackendServer(data, key);
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext(PATH, backend::handle);
		server.start();
		System.out.println("Backend stand-in on http://127.0.0.1:" + port + PATH + " (data " + dataPath + ")");
	}

	private void handle(HttpExchange exchange) {
		int status = 200;
		String reply;
		try {
			String postType = exchange.getRequestURI().getPath().substring(PATH.length());
			String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			JSONObject request = new JSONObject(decrypt(new JSONObject(body).getString("Info")));
			Object result;
			synchronized (calls) {
				result = calls.answer(postType, request);
			}
			if (result == null) {
				status = 404;
				reply = "{\"MSG\":\"FAILED\",\"MESSAGE\":\"Unknown call " + postType + "\"}";
			} else {
				reply = result.toString();
			}
			System.out.println(postType + " " + request.optString("FID") + " -> " + reply);
		} catch (Exception e) {
			status = 400;
			reply = "{\"MSG\":\"FAILED\",\"MESSAGE\":\"Bad request\"}";
			System.out.println("Bad request: " + e);
		}
		try {
			byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json");
			exchange.sendResponseHeaders(status, bytes.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(bytes);
			}
		} catch (Exception e) {
			System.out.println("Reply failed: " + e);
		}
	}

	/** The key prefix rule of the app's RestMethods.getCurrentDate(): century digits, then MMddyy. */
	static String dayKeyPrefix(Date day) {
		return new SimpleDateFormat("yyyy").format(day).substring(0, 2) + new SimpleDateFormat("MMddyy").format(day);
	}

	/** AESEncrypt's rule: AES/ECB/PKCS5 with the first 16 bytes of SHA-256 of the whole key, Base64 text. */
	String decrypt(String info) throws Exception {
		byte[] digest = MessageDigest.getInstance("SHA-256").digest((dayKeyPrefix(new Date()) + sharedKey).getBytes(StandardCharsets.UTF_8));
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(digest, 0, 16, "AES"));
		return new String(cipher.doFinal(Base64.getDecoder().decode(info)), StandardCharsets.UTF_8);
	}

	static JSONArray rows(String key, Iterable<String> values) {
		JSONArray array = new JSONArray();
		for (String value : values) {
			array.put(new JSONObject().put(key, value));
		}
		return array;
	}
}
