/*
 * Stand-in for the location service at apis.norretia.cn, which cannot be had. The app reaches it
 * through the http.proxyHost/http.proxyPort settings, never the network. It decrypts the query
 * with the stand-in key of stubs/location/juhe_bs.c and answers, in the JSON that JHLocation
 * parses, the position of the base station from stubs/server/files/cells.json.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.json.JSONObject;

public class LocationServer {
	/** The stand-in key that stubs/location/juhe_bs.c hands to the app. */
	static final String KEY = "stand-in";
	private final HttpServer http;

	public LocationServer(int port) throws Exception {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/sdk/index.php", this::locate);
		http.start();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	private void locate(HttpExchange ex) throws IOException {
		String reply;
		try {
			reply = answer(decrypt(ex.getRequestURI().getRawQuery()));
		} catch (Exception e) {
			reply = "{\"resultcode\":\"1001\",\"reason\":\"错误的请求参数\"}";
		}
		byte[] body = reply.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** The position of the base station that the query's mcc, mnc, lac and cell name. */
	private static String answer(String query) throws Exception {
		Map<String, String> params = new HashMap<>();
		for (String pair : query.split("&")) {
			String[] kv = pair.split("=", 2);
			params.put(kv[0], kv.length > 1 ? kv[1] : "");
		}
		JSONObject cells = new JSONObject(new String(Files.readAllBytes(AppServer.FILES.resolve("cells.json")),
				StandardCharsets.UTF_8));
		String cell = params.get("mcc") + "-" + params.get("mnc") + "-" + params.get("lac") + "-" + params.get("cell");
		if (!cells.has(cell)) {
			return new JSONObject().put("resultcode", "2001").put("reason", "未找到该基站的位置").toString();
		}
		return new JSONObject().put("resultcode", "2000").put("reason", "查询成功")
				.put("result", cells.getJSONObject(cell)).toString();
	}

	/** Undoes DES.encode: Base64 without padding of DES/CBC/PKCS5Padding with IV 12345678. */
	static String decrypt(String query) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE,
				SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(KEY.getBytes())),
				new IvParameterSpec("12345678".getBytes()));
		return new String(cipher.doFinal(Base64.getDecoder().decode(query)), StandardCharsets.UTF_8);
	}
}
