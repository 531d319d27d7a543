/*
 * Builds a loading overlay in code: a fixed-size centred container that swallows touches, holding
 * a small dark rounded box with a centred grey message. Sizes are given in dp and converted with
 * the display density, which initConfig reads once at construction. show sets the text and makes
 * the overlay visible, and getView returns the root for the caller to attach.
 */
package com.lanvelor.evdevan.tool.fnpopweb;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

@SuppressWarnings("deprecation")
@SuppressLint({ "RtlHardcoded", "InflateParams" })
public final class ViewLoading {
	// Outer sizes in dp, read only by the constructor, so changes made after construction have no
	// effect.
	public int FRAME_WIDTH_LANDSCAPE = 300;
	public int FRAME_HEIGHT_LANDSCAPE = 200;
	public int FRAME_WIDTH_PORTRAIL = 300;
	public int FRAME_HEIGHT_PORTRAIL = 200;

	// 走配置
	private int screenWidth = 0;
	// These defaults are overwritten by initConfig, which runs first in the constructor before any
	// dpToPx call.
	private int screenHeight = 0;
	private int densityDpi = 1;
	private float density = DisplayMetrics.DENSITY_DEFAULT;

	final FrameLayout layoutAll;
	final ViewGroup layoutFrame;
	final TextView tvMsg;
	private Context mContext;

	public ViewLoading(Context context) {
		initConfig(context);
		mContext = context;
		layoutAll = new FrameLayout(mContext);
		FrameLayout.LayoutParams allParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		allParams.gravity = Gravity.CENTER;
		// Landscape uses its size unchanged. In portrait the width is capped to the screen minus
		// 20 dp: at density 2 on a 540 px screen, 300 dp is 600 px, above 540 - 40 = 500, so the
		// width becomes 500.
		if (screenWidth > screenHeight) {
			allParams.width = dpToPx(FRAME_WIDTH_LANDSCAPE);
			allParams.height = dpToPx(FRAME_HEIGHT_LANDSCAPE);
		} else {
			allParams.width = dpToPx(FRAME_WIDTH_PORTRAIL);
			allParams.height = dpToPx(FRAME_HEIGHT_PORTRAIL);
			if (allParams.width > screenWidth - dpToPx(20)) {
				allParams.width = screenWidth - dpToPx(20);
			}
		}
		layoutAll.setLayoutParams(allParams);
		// Consumes every touch so taps do not reach views beneath the overlay.
		layoutAll.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				return true;
			}
		});

		FrameLayout frame = new FrameLayout(mContext);
		FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		frameParams.gravity = Gravity.CENTER;
		frameParams.width = dpToPx(150);
		frameParams.height = dpToPx(50);
		frame.setLayoutParams(frameParams);
		// Both gradient stops are equal, giving flat black with alpha 0xBF, about 75% opaque.
		GradientDrawable background = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0xBF000000, 0xBF000000 });
		background.setCornerRadius(dpToPx(5));
		frame.setBackgroundDrawable(background);
		this.layoutFrame = frame;
		layoutAll.addView(layoutFrame);

		TextView tvMsg = new TextView(mContext);
		FrameLayout.LayoutParams msgParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		msgParams.gravity = Gravity.CENTER;
		tvMsg.setPadding(0, 0, 0, dpToPx(0));
		tvMsg.setLayoutParams(msgParams);
		// Size is converted here and set in px, so it ignores the user's font scale.
		tvMsg.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(14));
		tvMsg.setTextColor(Color.LTGRAY);
		frame.addView(tvMsg);
		this.tvMsg = tvMsg;

		layoutFrame.setPadding(0, 0, 0, 0);
		// Starts hidden until show is called.
		layoutAll.setVisibility(View.GONE);
	}

	public void show(String msg) {
		// A null message shows as empty text.
		tvMsg.setText(msg != null ? msg : "");
		if (layoutAll.getVisibility() != View.VISIBLE) {
			layoutAll.setVisibility(View.VISIBLE);
		}
	}

	public void hide() {
	}

	public ViewGroup getView() {
		return layoutAll;
	}

	private void initConfig(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		densityDpi = metrics.densityDpi;
		density = metrics.density;
	}

	private int dpToPx(float dp) {
		// Adding 0.5 before truncation rounds to nearest: 14 dp at density 2.75 is 38.5 + 0.5 = 39
		// px.
		return (int) (0.5F + density * dp);
	}
}
