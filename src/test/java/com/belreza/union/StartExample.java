package com.belreza.union;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.lanvelor.evdevan.FNTestSupport;
import com.lanvelor.evdevan.server.FNBackEnd;
import com.melvirex.net.PluginReadyListener;
import com.melvirex.net.WelvarenPush;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the game as its host would: the FN back-end stand-in, then the launcher activity;
 * prints what the app logs and shows. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
	@Test
	public void start() throws Exception {
		FNBackEnd backEnd = FNTestSupport.startBackEnd();
		SSJPlatformFnActivity activity = Robolectric.buildActivity(SSJPlatformFnActivity.class).setup().get();
		WelvarenPush.getInstance().setPluginListener(new PluginReadyListener() {
			@Override
			public void onPluginReady() {
				System.out.println("push plug-in ready, version " + WelvarenPush.getBaseVersion(null));
			}
		});
		// Twenty rounds of a 100 ms sleep and a main-looper idle give background work about 2 s to
		// post its results before anything is printed.
		for (int i = 0; i < 20; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		System.out.println("== the app logs");
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			// Keeps only entries with both a tag and a message, and drops tags starting with
			// "System", so the output shows the app's own lines.
			if (item.tag != null && !item.tag.startsWith("System") && item.msg != null) {
				System.out.println(item.tag + ": " + item.msg);
			}
		}
		System.out.println("== the FN back end got");
		for (Object request : backEnd.received) {
			System.out.println(request);
		}
		System.out.println("== the app shows");
		print(activity.getWindow().getDecorView(), "");
		// Stops the back end only after its received requests have been printed above.
		backEnd.stop();
	}

	/**
	 * Prints the view tree depth first, indenting two spaces per level and marking every view that
	 * is not VISIBLE as "(hidden)".
	 */
	private static void print(View view, String indent) {
		System.out.println(indent + view.getClass().getSimpleName() + (view.getVisibility() == View.VISIBLE ? "" : " (hidden)"));
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
			}
		}
	}
}
