package com.lanvelor.evdevan;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;

import com.lanvelor.evdevan.lang.SsjjFNLang;
import com.lanvelor.evdevan.server.FNBackEnd;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.util.concurrent.Callable;

/** The host's part for the tests: the FN back-end stand-in, waiting, answering dialogs. */
public class FNTestSupport {
	/** Starts the back-end stand-in on 127.0.0.1 with SsjjFNLang and https calls sent to it, and
	 * clears the SDK singletons of an earlier test. */
	public static FNBackEnd startBackEnd() throws IOException {
		FNBackEnd backEnd = FNBackEnd.start();
		SsjjFNLang.URL_FNS = backEnd.baseUrl();
		SsjjFNLang.URL_FNAPI = backEnd.baseUrl();
		System.setProperty("fn.backend", backEnd.baseUrl());
		try {
			// The factory can be set only once per JVM, and a second call throws an Error that is
			// ignored here. The handler reads "fn.backend" on every connection, so it always
			// follows the back end started last.
			URL.setURLStreamHandlerFactory(new URLStreamHandlerFactory() {
				@Override
				public URLStreamHandler createURLStreamHandler(String protocol) {
					// Null for every other protocol leaves their default handlers in place.
					return !"https".equals(protocol) ? null : new URLStreamHandler() {
						@Override
						protected URLConnection openConnection(URL u) throws IOException {
							return new URL(System.getProperty("fn.backend") + u.getFile().substring(1)).openConnection();
						}
					};
				}
			});
		} catch (Error alreadySet) {
		}
		// Clearing these singletons makes the next getInstance build fresh objects against this
		// back end.
		setStatic("com.lanvelor.evdevan.core.SsjjFNSDK", "instance", null);
		setStatic("com.welvaren.net.Welvaren", "instance", null);
		return backEnd;
	}

	public static void setStatic(String className, String field, Object value) {
		try {
			Field f = Class.forName(className).getDeclaredField(field);
			f.setAccessible(true);
			f.set(null, value);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Runs the main looper until the condition holds, for at most 5 s. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// 250 rounds of 20 ms make about 5 s. The condition is checked once more after the loop,
		// so a success on the last round still passes.
		for (int i = 0; i < 250 && !condition.call(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		if (!condition.call()) {
			throw new AssertionError("timed out");
		}
	}

	/** Types the text into the latest dialog's field and presses the button. */
	public static void answerDialog(String text, int button) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// A null text only presses the button, for dialogs that have no EditText view.
		if (text != null) {
			((EditText) shadowOf(dialog).getView()).setText(text);
		}
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static boolean logged(String tag, String msg) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			// Substring match over every entry under the tag.
			if (item.msg.contains(msg)) {
				return true;
			}
		}
		return false;
	}
}
