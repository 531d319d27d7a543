package com.melvirex.net;

import static org.junit.Assert.*;

import android.app.Application;
import android.os.Bundle;
import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import static org.robolectric.Shadows.shadowOf;

/**
 * Each test gets a fresh singleton and a local HTTP server on a free port that serves the "newer
 * plug-in" bytes only at /push.zip.
 */
@RunWith(RobolectricTestRunner.class)
public class WelvarenPushTest {
	private Application app;
	private WelvarenPush push;
	private File plugin;
	private HttpServer server;
	private final AtomicInteger hits = new AtomicInteger();
	private final byte[] served = "newer plug-in".getBytes();

	@Before
	public void setUp() throws Exception {
		// getInstance would otherwise return the instance an earlier test already initialised, and
		// init would not start from scratch.
		java.lang.reflect.Field f = WelvarenPush.class.getDeclaredField("instance");
		f.setAccessible(true);
		f.set(null, null);
		app = RuntimeEnvironment.getApplication();
		push = WelvarenPush.getInstance();
		plugin = new File(app.getFilesDir(), "push.zip");
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			@Override
			public void handle(HttpExchange ex) throws java.io.IOException {
				hits.incrementAndGet();
				// Every request is counted, including 404s. A length of -1 tells HttpServer that
				// the response has no body.
				boolean ok = ex.getRequestURI().getPath().equals("/push.zip");
				ex.sendResponseHeaders(ok ? 200 : 404, ok ? served.length : -1);
				ex.getResponseBody().write(ok ? served : new byte[0]);
				ex.close();
			}
		});
		server.start();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private byte[] bundled() throws Exception {
		// This path is relative to the working directory, so the tests must run from the module
		// folder.
		return Files.readAllBytes(new File("src/main/assets/push.zip").toPath());
	}

	private boolean logged(String text) {
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			if (item.msg.contains(text)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void initCopiesTheBundledPluginAndLoadsPushManager() throws Exception {
		push.init(app);
		assertArrayEquals(bundled(), Files.readAllBytes(plugin.toPath()));
		assertEquals("com.lanvelor.push.manager.PushManager", WelvarenPush.mLibrary.getClass().getName());
		assertEquals(WelvarenPush.SDK_VERSION, app.getSharedPreferences("push_sdk_version", 0).getString("push_sdk", ""));
		assertFalse(logged("不匹配"));
		assertFalse(logged("init error"));
	}

	@Test
	public void oldPluginFilesGoOnlyWhenTheSdkVersionChanged() throws Exception {
		// The SDK version is stored as current, so init should keep both the stale plug-in file
		// and the push/old.dex file.
		Files.write(plugin.toPath(), served);
		new File(app.getFilesDir(), "push").mkdirs();
		File dex = new File(app.getFilesDir(), "push/old.dex");
		Files.write(dex.toPath(), served);
		app.getSharedPreferences("push_sdk_version", 0).edit().putString("push_sdk", WelvarenPush.SDK_VERSION).commit();
		push.init(app);
		assertArrayEquals(served, Files.readAllBytes(plugin.toPath()));
		assertTrue(dex.exists());

		// A stored version that differs from SDK_VERSION makes init copy the bundled plug-in again
		// and remove the push folder.
		app.getSharedPreferences("push_sdk_version", 0).edit().putString("push_sdk", "3.0.0.9").commit();
		push.init(app);
		assertArrayEquals(bundled(), Files.readAllBytes(plugin.toPath()));
		assertFalse(dex.exists());
	}

	@Test
	public void pluginListenerHearsTheLoadAlsoWhenSetBefore() {
		// A listener set before init hears the load once, and a listener set after the load is
		// called at once.
		final int[] ready = new int[2];
		push.setPluginListener(new PluginReadyListener() {
			@Override
			public void onPluginReady() {
				ready[0]++;
			}
		});
		assertEquals(0, ready[0]);
		push.init(app);
		assertEquals(1, ready[0]);
		push.setPluginListener(new PluginReadyListener() {
			@Override
			public void onPluginReady() {
				ready[1]++;
			}
		});
		assertEquals(1, ready[1]);
	}

	@Test
	public void callsReachThePushPlugin() throws Exception {
		push.init(app);
		// Before startPushService there is no uid yet and setTag is refused.
		assertEquals("", push.getAppUid());
		assertFalse(push.setTag("level", "10"));
		push.initFLog(true);
		push.startPushService(app, "127.0.0.1:9", "app7", "key", "oem", "oemKey");
		String uid = push.getAppUid();
		assertTrue(uid.startsWith("app7-"));
		assertTrue(push.setTag("level", "10"));
		assertEquals("10", push.getTag().get("level"));
		assertEquals("3.0.1.2", push.getPushSdkVer());
		assertEquals("3.0.1.2", WelvarenPush.getBaseVersion(app));
		push.stopPushService(app);
		push.onDestroy();
		String flog = new String(Files.readAllBytes(new File(app.getFilesDir(), "push_flog.txt").toPath()));
		assertTrue(flog, flog.contains("started on 127.0.0.1:9") && flog.contains("stopped") && flog.contains("unbound"));
		// The uid is kept in the app's settings, so a re-init gives back the same one.
		push.init(app);
		assertEquals(uid, push.getAppUid());
	}

	private void update(String version, String path) {
		Bundle b = new Bundle();
		b.putString("version", version);
		// The update names the local server, and its version is compared with the loaded plug-in's
		// 3.0.1.2.
		b.putString("json", "{\"name\":\"push\",\"log\":\"1\",\"url\":\"http://127.0.0.1:"
				+ server.getAddress().getPort() + path + "\"}");
		push.updatePush(app, b);
	}

	private void waitFor(String text) throws Exception {
		// This polls for up to 100 × 50 ms = 5 s and idles the main looper so that posted work can
		// run.
		for (int i = 0; i < 100 && !logged(text); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(text, logged(text));
	}

	@Test
	public void newerPushIsDownloadedAndReloaded() throws Exception {
		push.init(app);
		Object old = WelvarenPush.mLibrary;
		update("3.0.1.3", "/push.zip");
		waitFor("restart end base version:3.0.1.2");
		assertArrayEquals(served, Files.readAllBytes(plugin.toPath()));
		assertNotSame(old, WelvarenPush.mLibrary);
		assertEquals(1, hits.get());
	}

	@Test
	public void equalOrOlderPushDownloadsNothingAndFailedDownloadOnlyLogs() throws Exception {
		push.init(app);
		Object old = WelvarenPush.mLibrary;
		update("3.0.1.2", "/push.zip");
		update("3.0.0.9", "/push.zip");
		update("3.0.2", "/gone.zip");
		waitFor("dl plugin failed");
		assertEquals(1, hits.get());
		assertArrayEquals(bundled(), Files.readAllBytes(plugin.toPath()));
		assertSame(old, WelvarenPush.mLibrary);
	}

	@Test
	public void crashIsReportedAndHandedOn() {
		Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
		final Throwable[] handedOn = new Throwable[1];
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			@Override
			public void uncaughtException(Thread t, Throwable e) {
				handedOn[0] = e;
			}
		});
		try {
			WelvarenPush.initUncaughtExceptionHandler(app);
			RuntimeException crash = new RuntimeException("boom");
			// The installed handler must log the crash and then pass the same Throwable on to the
			// handler that was set before it.
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
			assertSame(crash, handedOn[0]);
			assertTrue(logged("boom"));
		} finally {
			// Restored so that the test's handler does not outlive this test.
			Thread.setDefaultUncaughtExceptionHandler(original);
		}
	}

	@Test
	public void cmpVersionAnswersAsWritten() {
		// Parts are compared as numbers, so 3.10 > 3.9, and an equal prefix with more parts counts
		// as newer. An empty version throws.
		assertEquals(0, WelvarenPush.cmpVersion("3.0", "3.0"));
		assertEquals(1, WelvarenPush.cmpVersion("3.0.1", "3.0"));
		assertEquals(-1, WelvarenPush.cmpVersion("3.0", "3.0.1"));
		assertEquals(1, WelvarenPush.cmpVersion("3.10", "3.9"));
		assertEquals(-1, WelvarenPush.cmpVersion("2.9.9", "3.0"));
		try {
			WelvarenPush.cmpVersion("", "3.0");
			fail();
		} catch (IllegalArgumentException e) {
		}
	}
}
