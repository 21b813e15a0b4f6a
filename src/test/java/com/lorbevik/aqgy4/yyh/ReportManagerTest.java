/*
 * Tests ReportManager against a local HttpServer. Each report is sent by GET to its own URL and
 * stored through ReportDao, with its status taken from the server's JSON answer. Counter-list
 * reports are held back. Failed rows are resent together by POST to serverUrl plus "/failed" after
 * a later report and when wifi connects. setUp points the static ReportRequest.serverUrl at the
 * server and clears the ReportManager singleton. tearDown waits for ReportTask's executor, shuts
 * the manager down and restores the URL. Sending runs off the test thread, so tests poll the DAO
 * with GameRun.until.
 */
package com.lorbevik.aqgy4.yyh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.jalvatia.report.ReportData;
import com.jalvatia.report.ReportManager;
import com.jalvatia.report.ReportTask;
import com.jalvatia.v4.db.ReportDao;
import com.jalvatia.v4.request.ReportRequest;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ReportManagerTest {
	/**
	 * The manager marks a report from this answer: OK stores it as success, and FAIL stores it as
	 * failed.
	 */
	private static final String OK = "{\"err\":0,\"result\":true,\"ver\":1}";
	private static final String FAIL = "{\"err\":1,\"result\":false,\"ver\":1}";
	private static final int FAILED = ReportData.REPORT_STATUS_FAILED;
	private static final int SUCCESS = ReportData.REPORT_STATUS_SUCCESS;

	/** What the server received, each "METHOD path?query\nbody". */
	private final List<String> requests = new CopyOnWriteArrayList<String>();
	/**
	 * The field is volatile because the server thread reads it while the test thread changes it in
	 * the middle of a test.
	 */
	private volatile String answer = OK;
	private HttpServer server;
	private String base;
	private String serverUrl;
	private ReportManager manager;
	/**
	 * This DAO reads the stored report rows the manager writes, by status.
	 */
	private final ReportDao dao = new ReportDao();

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port, which is read back to build base.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Each request is recorded as "METHOD uri\nbody" and answered with 200 and the current
		// answer. The raw URI keeps percent-encoding such as "%20".
		server.createContext("/", ex -> {
			String body = new String(ex.getRequestBody().readAllBytes(), "UTF-8");
			requests.add(ex.getRequestMethod() + " " + ex.getRequestURI() + "\n" + body);
			byte[] out = answer.getBytes("UTF-8");
			ex.sendResponseHeaders(200, out.length);
			ex.getResponseBody().write(out);
			ex.close();
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
		// serverUrl is static, so its value is saved here to be put back in tearDown.
		serverUrl = ReportRequest.serverUrl;
		ReportRequest.serverUrl = base + "/report";
		// Clearing the static instance makes getInstance build a new manager, so no state carries
		// over from an earlier test.
		ReflectionHelpers.setStaticField(ReportManager.class, "instance", null);
		manager = ReportManager.getInstance(RuntimeEnvironment.getApplication());
	}

	@After
	public void tearDown() throws Exception {
		// Lets a retry still queued finish before the next test.
		((ExecutorService) ReflectionHelpers.getStaticField(ReportTask.class, "executor")).submit(() -> {}).get();
		manager.shutdown();
		server.stop(0);
		ReportRequest.serverUrl = serverUrl;
	}

	@Test
	public void aReportIsStoredWithItsQuerySentByGetAndMarkedFromTheAnswer() throws Exception {
		String url = base + "/r?pos=3&ofl=0&name=a%20b";
		manager.submitRequest(url, ReportData.REPORT_TYPE_AD_SHOW);
		// Waiting for the success row ensures the answer has been handled, not just the request
		// sent.
		GameRun.until(() -> dao.countByStatus(SUCCESS) == 1);

		assertEquals("GET /r?pos=3&ofl=0&name=a%20b\n", requests.get(0));
		ReportData row = dao.queryByStatus(SUCCESS).get(0);
		assertEquals(url, row.url);
		assertEquals(ReportData.REPORT_TYPE_AD_SHOW, row.type);
		JSONObject json = new JSONObject(row.reportJsonData);
		// The stored JSON holds the query pairs decoded, so "a%20b" becomes "a b". ofl is stored
		// as "1" while the sent query keeps "0".
		assertEquals(3, json.length());
		assertEquals("3", json.getString("pos"));
		assertEquals("1", json.getString("ofl"));
		assertEquals("a b", json.getString("name"));

		// A URL without a query is stored with no pairs and sent all the same.
		manager.submitRequest(base + "/plain", ReportData.REPORT_TYPE_AD_SHOW);
		GameRun.until(() -> dao.countByStatus(SUCCESS) == 2);
		assertEquals("GET /plain\n", requests.get(1));
		assertEquals("{}", dao.queryByStatus(SUCCESS).get(1).reportJsonData);
	}

	@Test
	public void counterReportsWaitAndFailedOnesGoOutTogetherAfterAReportAndOnWifi() throws Exception {
		// Every answer fails until answer is set back to OK further down.
		answer = FAIL;
		manager.submitRequest(base + "/c?n=1", ReportData.REPORT_TYPE_COUNTER_LIST);
		GameRun.until(() -> dao.countByStatus(FAILED) == 1);
		// The counter-list report is stored as failed without any request being made.
		assertEquals(0, requests.size());

		// The GET is answered failed; the retry after it posts both rows, and its failed answer leaves them so.
		manager.submitRequest(base + "/r?n=2", ReportData.REPORT_TYPE_AD_CLICK);
		// Two requests: the GET of the click report, then one POST carrying both failed rows.
		GameRun.until(() -> requests.size() == 2 && dao.countByStatus(FAILED) == 2);
		assertEquals("GET /r?n=2\n", requests.get(0));
		// The POST lists the rows oldest first: the counter report, then the click report.
		assertEquals(2, sentUrls(1).length());
		assertEquals(base + "/c?n=1", sentUrls(1).getJSONObject(0).getString("url"));
		assertEquals(base + "/r?n=2", sentUrls(1).getJSONObject(1).getString("url"));

		// A mobile connection retries nothing (the counter report after it goes through the same queues).
		answer = OK;
		// On a mobile connection nothing is resent, so the new counter row becomes the third
		// failed row.
		connect(ConnectivityManager.TYPE_MOBILE);
		manager.submitRequest(base + "/c?n=3", ReportData.REPORT_TYPE_COUNTER_LIST);
		// The wait ends on either condition, so a wrong send fails the size assertion below
		// instead of timing out.
		GameRun.until(() -> requests.size() > 2 || dao.countByStatus(FAILED) == 3);
		assertEquals(2, requests.size());

		// Connecting to wifi sends one POST with all three failed rows. The OK answer turns them
		// all into success.
		connect(ConnectivityManager.TYPE_WIFI);
		GameRun.until(() -> dao.countByStatus(SUCCESS) == 3);
		assertEquals(3, requests.size());
		assertEquals(3, sentUrls(2).length());
		assertEquals(0, dao.countByStatus(FAILED));
	}

	@Test
	public void invalidInputsAreDroppedAndABatchGoesOutInOneRequest() throws Exception {
		// A malformed URL, an empty type and an empty batch type: none of these leaves a request
		// or a row.
		manager.submitRequest("not a url", ReportData.REPORT_TYPE_AD_SHOW);
		manager.submitRequest(base + "/r?n=1", "");
		manager.submitBatch("", new Object[] { "a" });
		manager.submitBatch(ReportData.REPORT_TYPE_AD_CLICK, new Object[] { new JSONObject().put("id", 1), "b" });
		GameRun.until(() -> requests.size() > 0);

		// Anything dropped would have been sent or stored before the batch.
		assertEquals("POST /report/batch\n{\"type\":\"ClickList\",\"datas\":[{\"id\":1},\"b\"]}", requests.get(0));
		// This covers every status from 0 to FAILED; a batch is never stored.
		for (int status = 0; status <= FAILED; status++) {
			assertEquals(0, dao.countByStatus(status));
		}
	}

	/**
	 * Checks that the given request was a POST to /report/failed and returns its "reports" array.
	 */
	private JSONArray sentUrls(int request) throws Exception {
		String sent = requests.get(request);
		assertEquals("POST /report/failed", sent.substring(0, sent.indexOf('\n')));
		return new JSONObject(sent.substring(sent.indexOf('\n') + 1)).getJSONArray("reports");
	}

	/**
	 * The broadcast is sent after the active network is set, and the looper is idled, so the
	 * manager's receiver sees the new type.
	 */
	private static void connect(int type) {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
