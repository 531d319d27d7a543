package com.lanvelor.evdevan.core;

import android.app.Activity;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;

/**
 * Shows the app's splash over the activity for a moment.
 */
public class SsjjFNSplashManager {
	/**
	 * How long the splash stays, in milliseconds, before it removes itself.
	 */
	static final long SHOW_MS = 1500;

	public static void showSplash(Activity activity) {
		final ImageView splash = new ImageView(activity);
		splash.setBackgroundColor(Color.WHITE);
		splash.setScaleType(ImageView.ScaleType.CENTER);
		// The icon is looked up by name, drawable app_icon, in the app's own package.
		splash.setImageResource(activity.getResources().getIdentifier("app_icon", "drawable", activity.getPackageName()));
		// -1 is MATCH_PARENT both ways, so the splash covers the whole content.
		activity.addContentView(splash, new ViewGroup.LayoutParams(-1, -1));
		splash.postDelayed(new Runnable() {
			@Override
			public void run() {
				((ViewGroup) splash.getParent()).removeView(splash);
			}
		}, SHOW_MS);
	}
}
