package com.welvaren.net;

import static org.junit.Assert.*;

import android.content.Context;
import android.util.Base64;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.Vector;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * PrepareDatTask download, resume and signature checks run against a local server that honours the
 * start offset of a Range header.
 */
@RunWith(RobolectricTestRunner.class)
public class PlugDlTest {
	Context ctx = RuntimeEnvironment.getApplication();
	List<String> ranges = new Vector<String>();
	HttpServer server;
	byte[] zip, jar = new byte[20000];
	String url, md5;

	@Before
	public void setUp() throws Exception {
		// Seed 7 makes the jar repeatable. Random bytes barely compress, so the zip stays near
		// 20000 bytes, well past the 5000-byte partial files.
		new Random(7).nextBytes(jar);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ZipOutputStream zos = new ZipOutputStream(bos);
		zos.putNextEntry(new ZipEntry("push/push.jar"));
		zos.write(jar);
		zos.close();
		zip = bos.toByteArray();
		File f = file("ref");
		Files.write(f.toPath(), zip);
		md5 = Helper.md5sum(f.getPath());
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws IOException {
				String r = ex.getRequestHeaders().getFirst("Range");
				// Only the start of "bytes=N-..." is used, and the body is sent from N to the end.
				// Any Range header gets a 206.
				int from = r == null ? 0 : Integer.parseInt(r.replaceAll("bytes=(\\d+)-.*", "$1"));
				// Records each Range header so the tests can tell a resumed request from a
				// restarted one.
				if (r != null) ranges.add(r);
				boolean ok = !ex.getRequestURI().getPath().equals("/404");
				ex.sendResponseHeaders(ok ? (r == null ? 200 : 206) : 404, ok ? zip.length - from : -1);
				if (ok) ex.getResponseBody().write(zip, from, zip.length - from);
				ex.close();
			}
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/push.zip";
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	File file(String name) {
		return Helper.getFile(ctx, name);
	}

	boolean download(String u, String sign) throws Exception {
		Method m = PrepareDatTask.class.getDeclaredMethod("downLoadDatFromWeb", String.class, String.class, String.class);
		m.setAccessible(true);
		// downLoadDatFromWeb is private, so it is called by reflection, with no listener.
		return (Boolean) m.invoke(new PrepareDatTask(ctx, null), u, "push.zip", sign);
	}

	@Test
	public void executeSkipsEntriesNotSignedByOwner() throws Exception {
		KeyPair kp = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		// The signature is SHA1withRSA over the md5 hex text, Base64 without line breaks.
		Signature sig = Signature.getInstance("SHA1withRSA");
		sig.initSign(kp.getPrivate());
		sig.update(md5.getBytes("utf-8"));
		String signed = Base64.encodeToString(sig.sign(), Base64.NO_WRAP);
		String pub = Base64.encodeToString(kp.getPublic().getEncoded(), Base64.NO_WRAP);
		assertTrue(Rsa.doCheck(md5, signed, pub));
		assertFalse(Rsa.doCheck(md5 + "0", signed, pub));
		final List<Object> got = new Vector<Object>();
		TimeLog.start(Welvaren.TAG_LOGIN);
		PrepareDatTask task = new PrepareDatTask(ctx, new PrepareDatTask.PrePareLoadListener() {
			public void loadSuccess(DatEntry entry) { got.add(entry); }
			public void loadFailure() { got.add("failure"); }
		});
		// push is signed by a freshly made key and tool carries a bogus signature, so both fail
		// the check. There is no ranged request, no file, and the listener hears neither success
		// nor failure.
		task.execute("[{name:'push',url:'" + url + "',md5:'" + md5 + "',signature:'" + signed
				+ "'},{name:'tool',url:'" + url + "',md5:'" + md5 + "',signature:'AAAA'}]");
		task.get(10, TimeUnit.SECONDS);
		String log = TimeLog.getSave(Welvaren.TAG_LOGIN);
		assertTrue(log, log.contains("dl check push failed") && log.contains("dl check tool failed"));
		assertTrue(got.isEmpty() && ranges.isEmpty() && !file("push.zip").exists());
	}

	@Test
	public void downloadThenUnzip() throws Exception {
		assertTrue(download(url, md5));
		assertArrayEquals(zip, Files.readAllBytes(file("push.zip").toPath()));
		assertFalse(file("push.zip_temp").exists());
		assertTrue(Helper.unzip(file("push.zip"), ctx.getFilesDir().getAbsolutePath()));
		assertArrayEquals(jar, Files.readAllBytes(new File(ctx.getFilesDir(), "push/push.jar").toPath()));
		// 100 zero bytes are not a zip, so unzip gives false.
		Files.write(file("push.zip").toPath(), new byte[100]);
		assertFalse(Helper.unzip(file("push.zip"), ctx.getFilesDir().getAbsolutePath()));
	}

	/**
	 * Leaves a partial download of n bytes and the sign it was fetched under, stored as
	 * "<name>_sign".
	 */
	void temp(int n, String sign) throws Exception {
		Files.write(file("push.zip_temp").toPath(), Arrays.copyOf(zip, n));
		ctx.getSharedPreferences("plugin_down_file", 0).edit().putString("push.zip_sign", sign).commit();
	}

	@Test
	public void resumeOnlyForSameSign() throws Exception {
		temp(5000, md5);
		assertTrue(download(url, md5));
		temp(5000, "old");
		assertTrue(download(url, md5));
		temp(zip.length, md5);
		assertTrue(download(url, md5));
		// Only the partial with the same sign resumes at 5000. A different sign restarts with
		// bytes=0-, and a complete partial sends no ranged request.
		assertEquals(Arrays.asList("bytes=5000-" + zip.length, "bytes=0-" + zip.length), ranges);
		assertArrayEquals(zip, Files.readAllBytes(file("push.zip").toPath()));
	}

	@Test
	public void md5MismatchAndErrorsFail() throws Exception {
		File f = file("abc");
		Files.write(f.toPath(), "abc".getBytes());
		assertEquals("900150983cd24fb0d6963f7d28e17f72", Helper.md5sum(f.getPath()));
		// A changed first hex digit fails the md5 check, and both the file and the temp file are
		// removed.
		assertFalse(download(url, "x" + md5.substring(1)));
		assertEquals(1, ranges.size());
		assertFalse(file("push.zip").exists() || file("push.zip_temp").exists());
		assertFalse(download(url.replace("push.zip", "404"), md5));
		// The 404 adds three ranged requests before the download gives up.
		assertEquals(4, ranges.size());
	}

	@Test
	public void timeLogKeepsAndSavesGroup() {
		TimeLog.init(ctx);
		TimeLog.start("g");
		TimeLog.toc("g", "one");
		TimeLog.toc("g", "two");
		// The start entry plus two toc entries gives 3.
		assertEquals(3, TimeLog.size("g"));
		assertFalse(TimeLog.hasLog("g"));
		// Formatting the group is what marks it as logged.
		String s = TimeLog.getFormatStr("g");
		assertTrue(s, s.startsWith("[g]\n0      start\n") && s.contains("one\n") && s.endsWith("total"));
		assertTrue(TimeLog.hasLog("g"));
		// The saved form leaves out the start and total lines.
		assertTrue(TimeLog.getSave("g").matches("\\[g]\n\\d+ +one\n\\d+ +two"));
		TimeLog.clearSave("g");
		assertEquals("", TimeLog.getSave("g"));
		assertTrue(TimeLog.getFormatStr("x").endsWith("no this group"));
	}

	@Test
	public void signUtilKeepsSignaturePerName() {
		SignUtil.save(ctx, "push", "s1");
		SignUtil.save(ctx, "tool", "s2");
		assertEquals("s1", SignUtil.get(ctx, "push"));
		assertEquals("s2", SignUtil.get(ctx, "tool"));
		assertEquals("", SignUtil.get(ctx, "none"));
	}
}
