package com.vallevia.olmagazine;

import static com.vallevia.olmagazine.TestSupport.*;
import static org.junit.Assert.*;

import com.loopj.android.http.RequestParams;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 11: what MHttp sends, and which callback each kind of reply reaches. */
@RunWith(RobolectricTestRunner.class)
public class MHttpTest {

	/**
	 * Set to null by a test that stops the fake itself, so that standIn does not stop it a second
	 * time.
	 */
	private HttpServer fake;
	/**
	 * Both fields are written and read on different threads (the test thread and the server's
	 * handler thread), hence volatile.
	 */
	private volatile String reply;
	private volatile String query;

	/** Records the callbacks MHttp makes. */
	static class Recorder extends MHttp.MHttpRespons {
		/**
		 * Holds the callbacks in the order they arrived; the tests compare its toString() as a
		 * whole.
		 */
		final List<String> calls = new ArrayList<String>();
		/**
		 * Polled by await on the test thread, hence volatile.
		 */
		volatile boolean ended;

		@Override
		public void onMHttpEnd() {
			ended = true;
		}

		@Override
		public void onMHttpSucc(String module, String action, Integer code, String status, JSONObject data) {
			calls.add("object " + data);
		}

		@Override
		public void onMHttpSucc(String module, String action, Integer code, String status, JSONArray data) {
			calls.add("array " + data);
		}

		@Override
		public void onMHttpSucc(String module, String action, Integer code, String status, String data) {
			calls.add("string " + data);
		}

		@Override
		public void onMHttpSucc(String module, String action, Integer code, String status) {
			calls.add("none");
		}

		@Override
		public void onMHttpError(Integer errorType, Object data) {
			calls.add("error " + errorType);
		}
	}

	@Before
	public void fakeServer() throws Exception {
		freshProcess();
		serverDown();
		fake = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		fake.createContext("/", exchange -> {
			query = exchange.getRequestURI().getRawQuery();
			// A null reply is used only after the fake has been stopped, so this handler never
			// reads it.
			byte[] body = reply.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		fake.start();
	}

	@After
	public void standIn() throws Exception {
		if (fake != null) {
			fake.stop(0);
		}
		serverUp();
	}

	private Recorder get(String body) throws Exception {
		reply = body;
		RequestParams params = new RequestParams();
		params.put("page", "2");
		Recorder recorder = new Recorder();
		MHttp.get(RuntimeEnvironment.getApplication(), "Shop", "SearchCount", params, recorder);
		// Waits for both the end callback and a result, because get returns as soon as the first
		// result arrives; a reply that triggers more callbacks needs a further wait.
		await(() -> recorder.ended && !recorder.calls.isEmpty());
		return recorder;
	}

	/**
	 * Wraps data in the envelope of a successful reply: code 1 and time "1234", which is checked
	 * later.
	 */
	private static String data(String data) {
		return "{\"module\":\"Shop\",\"action\":\"SearchCount\",\"code\":1,\"message\":\"\",\"time\":\"1234\",\"data\":" + data + "}";
	}

	@Test
	public void getSendsTheEncryptedQueryAndHandsEachDataShapeToItsCallback() throws Exception {
		assertEquals("[object {\"page\":1}]", get(data("{\"page\":1}")).calls.toString());
		// "encrypt=2&s=" is 12 characters long, so substring(12) is the URL-encoded Base64
		// payload.
		assertTrue(query.startsWith("encrypt=2&s="));
		String sent = new String(Base64.getDecoder().decode(URLDecoder.decode(query.substring(12), "UTF-8")), "UTF-8");
		// The regex fixes module, action, page, app_id and version, and lets the screen size and
		// the android field vary.
		assertTrue(sent, sent.matches("module=Shop&action=SearchCount&page=2&app_id=62&screen=\\d+_\\d+&android=.+,35,.+&version=1\\.0"));
		// The reply's time is expected to be stored in the DataServer singleton.
		assertEquals("1234", DataServer.getInstance().mTime);

		assertEquals("[array [1,2]]", get(data("[1,2]")).calls.toString());
		assertEquals("[string text]", get(data("\"text\"")).calls.toString());
		// A null data value gives four callbacks, so the test waits past the first one get
		// returned on.
		Recorder none = get(data("null"));
		await(() -> none.calls.size() == 4);
		assertEquals("[string null, object null, array null, none]", none.calls.toString());
	}

	@Test
	public void errorReplyIncompleteReplyAndNoServerReachOnMHttpError() throws Exception {
		// A reply whose module is "error" must reach onMHttpError with ERR_SERVER.
		assertEquals("[error " + MHttp.ERR_SERVER + "]", get("{\"module\":\"error\",\"time\":\"1\"}").calls.toString());
		// A reply with module and time but no code or data is still treated as a server error.
		assertEquals("[error " + MHttp.ERR_SERVER + "]", get("{\"module\":\"Shop\",\"time\":\"1\"}").calls.toString());
		fake.stop(0);
		fake = null;
		assertEquals("[error " + MHttp.ERR_NETWORK + "]", get(null).calls.toString());
	}

	@Test
	public void postSendsItsFieldsAndHandsTheObjectOver() throws Exception {
		fake.stop(0);
		fake = null;
		serverUp();
		RequestParams params = new RequestParams();
		params.put("page", "1");
		params.put("pool_id", "334");
		Recorder pool = new Recorder();
		MHttp.post(RuntimeEnvironment.getApplication(), "Magazine", "Pool", params, pool);
		await(() -> !pool.calls.isEmpty());
		// Removes the Recorder's "object " prefix to get the JSON back.
		JSONObject data = new JSONObject(pool.calls.get(0).substring("object ".length()));
		assertEquals(4, data.getJSONArray("items").length());

		Recorder categorys = new Recorder();
		MHttp.post(RuntimeEnvironment.getApplication(), "Magazine", "Categorys", null, categorys);
		await(() -> !categorys.calls.isEmpty());
		// With null params the test expects ERR_SERVER rather than the category list.
		assertEquals("[error " + MHttp.ERR_SERVER + "]", categorys.calls.toString());
	}
}
