/*
 * Drives the photo cache, update download, unzip, file copy, APK install and restart entry points
 * against a local HTTP server and temporary folders, checking what reaches the engine through the
 * calls NativeShadows records. setUp resets static download state, starts the game and registers
 * three contexts on one server: a small red PNG under /p/, a 10000-byte body under /dl/, and a 404
 * page for every other path. Results arrive on other threads, so tests that start background work
 * poll with GameRun.until or drain the GL thread with GameRun.gl before asserting.
 */
package com.lorbevik.aqgy4.yyh;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.Process;

import com.download.ImageInterface;
import com.download.UpdateAllMgr;
import com.sun.net.httpserver.HttpServer;
import com.tool.natives.Native;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	/**
	 * Body served under /dl/; setUp fills it with i cast to byte, so values run 0..127 then
	 * -128..-1 and repeat every 256 bytes, which lets a byte-for-byte compare catch shifted or
	 * dropped chunks.
	 */
	private final byte[] data = new byte[10000];
	/**
	 * Requests answered under /p/ and by the catch-all 404 context; the photo test reads them to
	 * tell fetched photos from cached ones.
	 */
	private final AtomicInteger photoHits = new AtomicInteger();
	private final AtomicInteger missingHits = new AtomicInteger();
	private HttpServer server;
	private String base;
	private Game game;

	@Before
	public void setUp() throws Exception {
		// Clears the singleton and the task counter so no manager or pending task count carries
		// over from an earlier test.
		ReflectionHelpers.setStaticField(UpdateAllMgr.class, "instance", null);
		ImageInterface.currentTaskNum = 0;
		game = GameRun.start();
		// as on a device, data that is no image decodes to null
		ShadowBitmapFactory.setAllowInvalidImageData(false);
		// A real 4x4 red PNG, so the photo path gets data that decodes, unlike the 404 page.
		Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.RED);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		for (int i = 0; i < data.length; i++) {
			data[i] = (byte) i;
		}
		// Port 0 takes any free port; base is built from the port actually bound.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		serve("/p/", 200, png.toByteArray(), photoHits);
		serve("/dl/", 200, data, new AtomicInteger());
		// HttpServer routes a request to the context with the longest matching prefix, so / only
		// answers paths outside /p/ and /dl/, always with 404.
		serve("/", 404, "missing".getBytes(), missingHits);
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	/**
	 * Registers a handler that counts each request, sends the whole body with a fixed length, then
	 * closes the exchange.
	 */
	private void serve(String path, int status, byte[] body, AtomicInteger hits) {
		server.createContext(path, exchange -> {
			hits.incrementAndGet();
			exchange.sendResponseHeaders(status, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
	}

	/**
	 * Builds the {"photos":[{roleid,url}...]} payload from alternating role and URL arguments; an
	 * odd count throws on the missing URL.
	 */
	private static String photos(String... roleAndUrl) throws Exception {
		JSONArray photos = new JSONArray();
		for (int i = 0; i < roleAndUrl.length; i += 2) {
			photos.put(new JSONObject().put("roleid", roleAndUrl[i]).put("url", roleAndUrl[i + 1]));
		}
		return new JSONObject().put("photos", photos).toString();
	}

	/**
	 * Each recorded nativeUpdateUserPhoto string is the tag, a space, then JSON; this cuts at the
	 * first space and returns the data array, e.g. "7 {"data":[...]}" gives the array.
	 */
	private static JSONArray photoBatch(int i) throws Exception {
		String call = NativeShadows.args("nativeUpdateUserPhoto").get(i);
		return new JSONObject(call.substring(call.indexOf(' ') + 1)).getJSONArray("data");
	}

	@Test
	public void photoIsDownloadedAsJpegThenListedFromTheCache() throws Exception {
		// r1 points at the PNG, r2 at a path the catch-all answers with 404.
		String json = photos("r1", base + "/p/one.png", "r2", base + "/none.png");
		Native.parseUserPhoto(7, json);
		GameRun.until(() -> NativeShadows.args("nativeUpdateUserPhoto").size() == 1);
		JSONArray listed = photoBatch(0);
		assertTrue(NativeShadows.args("nativeUpdateUserPhoto").get(0).startsWith("7 "));
		assertEquals(1, listed.length());
		assertEquals("r1", listed.getJSONObject(0).getString("roleid"));
		// The listed url is a local file path, not the remote URL.
		File photo = new File(listed.getJSONObject(0).getString("url"));
		assertEquals(new File(ImageInterface.localRoot), photo.getParentFile());
		assertTrue(photo.getName().endsWith(".jpg"));
		byte[] jpeg = Files.readAllBytes(photo.toPath());
		// 0xFF 0xD8 opens every JPEG, so the PNG was re-encoded rather than copied.
		assertEquals((byte) 0xFF, jpeg[0]);
		assertEquals((byte) 0xD8, jpeg[1]);
		// the failed download leaves no file behind
		assertEquals(Arrays.asList(photo.getName()), Arrays.asList(photo.getParentFile().list()));

		// again: r1 comes from the cache without a request, r2 is tried again and left out
		Native.parseUserPhoto(8, json);
		GameRun.until(() -> NativeShadows.args("nativeUpdateUserPhoto").size() == 2);
		// Same array as the first batch; only the tag differs.
		assertEquals("8 {\"data\":" + listed + "}", NativeShadows.args("nativeUpdateUserPhoto").get(1));
		// photoHits stays at 1 across both runs while missingHits reaches 2, one request per run.
		assertEquals(1, photoHits.get());
		assertEquals(2, missingHits.get());
	}

	@Test
	public void photosReachTheEngineInBatchesPastTen() throws Exception {
		// Twelve role/URL pairs make 24 strings.
		String[] roles = new String[24];
		for (int i = 0; i < 12; i++) {
			roles[2 * i] = "r" + i;
			roles[2 * i + 1] = base + "/p/" + i + ".png";
		}
		Native.parseUserPhoto(3, photos(roles));
		GameRun.until(() -> NativeShadows.args("nativeUpdateUserPhoto").size() == 2);
		// Twelve photos reach the engine as a batch of 11 followed by a batch of 1.
		assertEquals(11, photoBatch(0).length());
		assertEquals(1, photoBatch(1).length());
	}

	@Test
	public void updateFileIsSavedWithProgressThenCompleteOrFails() throws Exception {
		String dir = tmp.getRoot() + "/update/";
		// The saved name is the URL's last segment, giving dir plus res.zip.
		UpdateAllMgr.updateDownOneFile(dir, "res", base + "/dl/res.zip");
		GameRun.until(() -> NativeShadows.args("nativeUpdateDownloadComplete").size() == 1);
		assertEquals(dir + "res.zip", NativeShadows.args("nativeUpdateDownloadComplete").get(0));
		assertArrayEquals(data, Files.readAllBytes(new File(dir + "res.zip").toPath()));
		List<String> progress = NativeShadows.args("nativeUpdateDownloadProgress");
		// More than one progress report, the last being 100, and the completion is the final
		// native call recorded.
		assertTrue(progress.size() > 1);
		assertEquals("100", progress.get(progress.size() - 1));
		assertEquals("nativeUpdateDownloadComplete " + dir + "res.zip",
				NativeShadows.calls.get(NativeShadows.calls.size() - 1));

		// Binding port 0 and closing it yields a local port with no listener, so a connection to
		// it is refused.
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
		closed.close();
		// Three failures follow: a URL with no scheme or host, a refused connection, and a 404
		// answer.
		UpdateAllMgr.updateDownOneFile(dir, "res", "res.zip");
		UpdateAllMgr.updateDownOneFile(dir, "res", "http://127.0.0.1:" + closed.getLocalPort() + "/a.zip");
		UpdateAllMgr.updateDownOneFile(dir, "res", base + "/none.zip"); // the server's error page is no update
		GameRun.until(() -> NativeShadows.args("nativeUpdateDownloadFail").size() == 3);
		assertEquals(1, NativeShadows.args("nativeUpdateDownloadComplete").size());
		// The 404 body is not written to disk under the target name.
		assertFalse(new File(dir + "none.zip").exists());
	}

	/**
	 * Writes a zip in the temporary folder from alternating entry-name and content arguments.
	 */
	private File zip(String name, String... entries) throws Exception {
		File zip = new File(tmp.getRoot(), name);
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		for (int i = 0; i < entries.length; i += 2) {
			out.putNextEntry(new ZipEntry(entries[i]));
			out.write(entries[i + 1].getBytes());
		}
		out.close();
		return zip;
	}

	@Test
	public void unzipExtractsEntriesInsideTheTargetThenDeletesTheZip() throws Exception {
		// Two entries belong inside out/, two use ../ to point outside it.
		File zip = zip("u.zip", "a.txt", "A", "sub/b.txt", "B", "../evil.txt", "E", "../out2/evil.txt", "E");
		UpdateAllMgr.Unzip(zip.getPath(), tmp.getRoot() + "/out/");
		// Drains the GL thread and then the main looper before the unzip callback is checked.
		GameRun.gl();
		assertEquals(1, NativeShadows.args("nativeUpdateUnzipCompleted").size());
		assertEquals("A", new String(Files.readAllBytes(new File(tmp.getRoot(), "out/a.txt").toPath())));
		assertEquals("B", new String(Files.readAllBytes(new File(tmp.getRoot(), "out/sub/b.txt").toPath())));
		assertFalse(zip.exists());
		// Entries that climb out of out/ with ../ are not written outside it.
		assertFalse(new File(tmp.getRoot(), "evil.txt").exists());
		assertFalse(new File(tmp.getRoot(), "out2").exists());
	}

	@Test
	public void missingOrBrokenZipFailsToUnzip() throws Exception {
		// One entry holding the 10000-byte pattern twice; ISO-8859-1 maps each byte to one char.
		File zip = zip("broken.zip", "a.txt", new String(data, "ISO-8859-1") + new String(data, "ISO-8859-1"));
		byte[] bytes = Files.readAllBytes(zip.toPath());
		// Cuts the archive in half, so it ends inside the entry data and loses the central
		// directory at its end.
		Files.write(zip.toPath(), Arrays.copyOf(bytes, bytes.length / 2));
		UpdateAllMgr.Unzip(zip.getPath(), tmp.getRoot() + "/out/");
		// A path with no file is the second failure.
		UpdateAllMgr.Unzip(tmp.getRoot() + "/none.zip", tmp.getRoot() + "/out/");
		GameRun.gl();
		assertEquals(2, NativeShadows.args("nativeUpdateUnzipFail").size());
		assertEquals(0, NativeShadows.args("nativeUpdateUnzipCompleted").size());
	}

	@Test
	public void copiesMakeTheTargetFoldersAndFailWithoutASource() throws Exception {
		File source = tmp.newFile("source.txt");
		Files.write(source.toPath(), "copy".getBytes());
		String root = tmp.getRoot().getPath();
		// Missing folders a/b are created on the way; a missing source returns false.
		assertTrue(UpdateAllMgr.copyFileToFile(source.getPath(), root + "/a/b/copy.txt"));
		assertEquals("copy", new String(Files.readAllBytes(new File(root, "a/b/copy.txt").toPath())));
		assertFalse(UpdateAllMgr.copyFileToFile(root + "/none.txt", root + "/a/none.txt"));
		// the asset, as an apk holds it
		File apk = zip("assets.apk", "assets/update.txt", "version=2\n");
		// Adds the test apk to the activity's AssetManager so its assets/ entries can be read.
		ReflectionHelpers.callInstanceMethod(game.getAssets(), "addAssetPath",
				ClassParameter.from(String.class, apk.getPath()));
		// The name res/update.txt finds the apk's assets/update.txt entry, and the doubled slash
		// in the target still lands in c/d.
		assertTrue(UpdateAllMgr.copyResourceFile("res/update.txt", root + "/c//d/update.txt"));
		assertEquals("version=2\n", new String(Files.readAllBytes(new File(root, "c/d/update.txt").toPath())));
		assertFalse(UpdateAllMgr.copyResourceFile("res/none.txt", root + "/c/none.txt"));
	}

	@Test
	public void installOpensTheApkAndRestartRelaunchesThenEndsTheProcess() throws Exception {
		File apk = tmp.newFile("game.apk");
		// The dialog opens the installer only after its positive button is pressed.
		UpdateAllMgr.getInstance(game, Cocos2dxActivity.getGLView()).installApkDialog(apk.getPath());
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent view = shadowOf(game).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// A VIEW intent on a file URI, typed with the APK MIME type.
		assertEquals("file://" + apk.getPath(), view.getDataString());
		assertEquals("application/vnd.android.package-archive", view.getType());
		// A path with no file starts no activity.
		UpdateAllMgr.installApk(tmp.getRoot() + "/none.apk");
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(game).getNextStartedActivity());

		UpdateAllMgr.restartApp();
		shadowOf(Looper.getMainLooper()).idle();
		Intent launch = shadowOf(game).getNextStartedActivity();
		// The relaunch targets Game, and the current process is then killed.
		assertEquals(Game.class.getName(), launch.getComponent().getClassName());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
