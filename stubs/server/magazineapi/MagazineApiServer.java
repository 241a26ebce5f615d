/*
 * Stand-in for the magazine API server that MHttp talks to, which can't be had here. It listens
 * on 127.0.0.1 port 80 (stubs/hosts points the API's host there), decodes the Base64 query that
 * the libmencrypt stand-in (stubs/mencrypt.c) makes, and answers each module/action from the
 * data file stubs/server/data.json (the system property magazineapi.data names another), in
 * pages of that file's page_size. It serves the pictures the data names from the img/ folder
 * beside the data file. Started by the tests and by the README's start command.
 */
package magazineapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ContentHandler;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MagazineApiServer {

	private static HttpServer server;

	private final JSONObject data;
	private final File imageDir;
	private final int pageSize;

	private MagazineApiServer(File dataFile) throws IOException, JSONException {
		data = new JSONObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8));
		imageDir = new File(dataFile.getParentFile(), "img");
		pageSize = data.getInt("page_size");
	}

	public static synchronized void start() throws IOException, JSONException {
		if (server != null) {
			return;
		}
		MagazineApiServer api = new MagazineApiServer(
				new File(System.getProperty("magazineapi.data", "stubs/server/data.json")));
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/", api::handle);
		server.start();
		// The JVM's URLConnection.getContent turns an image into an AWT ImageProducer, where
		// Android's hands back the stream that AsyncImageLoader reads: let this JVM do as Android.
		try {
			URLConnection.setContentHandlerFactory(type -> new ContentHandler() {
				@Override
				public Object getContent(URLConnection connection) throws IOException {
					return connection.getInputStream();
				}
			});
		} catch (Error alreadySet) {
		}
	}

	/** Stops the server, as if it could not be reached; start() brings it back. */
	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body;
		String type;
		int status = 200;
		if (path.startsWith("/img/")) {
			File image = new File(imageDir, new File(path).getName());
			status = image.isFile() ? 200 : 404;
			body = status == 200 ? Files.readAllBytes(image.toPath()) : new byte[0];
			type = "image/png";
		} else {
			Map<String, String> fields = parse(exchange.getRequestURI().getRawQuery());
			fields.putAll(parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
			body = answer(fields).toString().getBytes(StandardCharsets.UTF_8);
			type = "application/json; charset=utf-8";
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static Map<String, String> parse(String query) {
		Map<String, String> fields = new HashMap<String, String>();
		if (query == null || query.isEmpty()) {
			return fields;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				fields.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return fields;
	}

	/** The encrypted query's parameters, with any other form fields of a POST beside them. */
	private JSONObject answer(Map<String, String> fields) {
		Map<String, String> params = new HashMap<String, String>(fields);
		params.remove("encrypt");
		String module = "";
		String action = "";
		try {
			params.putAll(parse(new String(Base64.getDecoder().decode(require(fields, "s")), StandardCharsets.UTF_8)));
			params.remove("s");
			module = require(params, "module");
			action = require(params, "action");
			Object result;
			switch (module + "/" + action) {
			case "Magazine/Pool":
				result = page(select("magazines", "pool_id", require(params, "pool_id")), params, MAGAZINE_FIELDS);
				break;
			case "Magazine/FromCategory":
				result = page(select("magazines", "cid", require(params, "cid")), params, MAGAZINE_FIELDS);
				break;
			case "Magazine/Detail":
				JSONObject magazine = select("magazines", "id", require(params, "id")).get(0);
				result = new JSONObject().put("items", magazine.getJSONArray("pages"));
				break;
			case "Magazine/Categorys":
				result = data.getJSONArray("magazine_categorys");
				break;
			case "Shop/Categorys":
				result = data.getJSONArray("shop_categorys");
				break;
			case "Shop/FromZhekou":
				List<JSONObject> discounted = new ArrayList<JSONObject>();
				for (JSONObject item : select("shop_items", null, null)) {
					if (item.getInt("coupon_price") < item.getInt("price")) {
						discounted.add(item);
					}
				}
				result = page(discounted, params, SHOP_FIELDS);
				break;
			case "Shop/FromCategory":
				result = page(select("shop_items", "cid", require(params, "cid")), params, SHOP_FIELDS);
				break;
			case "Shop/FromSearch":
				String keyword = require(params, "keyword");
				List<JSONObject> found = new ArrayList<JSONObject>();
				for (JSONObject item : select("shop_items", null, null)) {
					if (item.getString("title").contains(keyword)) {
						found.add(item);
					}
				}
				result = page(found, params, SHOP_FIELDS);
				break;
			case "Shop/SearchCount":
				List<JSONObject> keywords = new ArrayList<JSONObject>();
				JSONArray words = data.getJSONArray("keywords");
				for (int i = 0; i < words.length(); i++) {
					keywords.add(new JSONObject().put("keyword", words.getString(i)));
				}
				result = page(keywords, params, "keyword");
				break;
			default:
				return reply("error", action, 0, "unknown module or action: " + module + "/" + action, JSONObject.NULL);
			}
			String message = result instanceof JSONObject && ((JSONObject) result).has("page")
					&& ((JSONObject) result).getJSONArray("items").length() == 0 ? "没有更多内容了" : "";
			return reply(module, action, 1, message, result);
		} catch (IllegalArgumentException | IndexOutOfBoundsException | JSONException e) {
			return reply("error", action, 0, String.valueOf(e.getMessage()), JSONObject.NULL);
		}
	}

	private static final String[] MAGAZINE_FIELDS = { "id", "shortcut", "title", "content" };

	private static final String[] SHOP_FIELDS = { "num_iid", "click_url", "pic_url", "title", "price",
			"coupon_price", "volume" };

	private static String require(Map<String, String> params, String name) {
		String value = params.get(name);
		if (value == null || value.isEmpty()) {
			throw new IllegalArgumentException("missing parameter " + name);
		}
		return value;
	}

	/** The entries of a data array whose field equals value; all of them when field is null. */
	private List<JSONObject> select(String array, String field, String value) throws JSONException {
		List<JSONObject> selected = new ArrayList<JSONObject>();
		JSONArray entries = data.getJSONArray(array);
		for (int i = 0; i < entries.length(); i++) {
			JSONObject entry = entries.getJSONObject(i);
			if (field == null || entry.getString(field).equals(value)) {
				selected.add(entry);
			}
		}
		return selected;
	}

	/** The requested page of entries, each cut down to the given fields. */
	private JSONObject page(List<JSONObject> entries, Map<String, String> params, String... fields)
			throws JSONException {
		int page = Integer.parseInt(require(params, "page"));
		JSONArray items = new JSONArray();
		for (int i = Math.max(0, (page - 1) * pageSize); i < Math.min(entries.size(), page * pageSize); i++) {
			JSONObject item = new JSONObject();
			for (String field : fields) {
				item.put(field, entries.get(i).get(field));
			}
			items.put(item);
		}
		return new JSONObject().put("page", page).put("items", items);
	}

	private static JSONObject reply(String module, String action, int code, String message, Object data) {
		try {
			return new JSONObject().put("module", module).put("action", action).put("code", code)
					.put("message", message).put("time", "" + System.currentTimeMillis() / 1000)
					.put("data", data);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}
}
