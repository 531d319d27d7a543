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
	public int FRAME_WIDTH_LANDSCAPE = 300;
	public int FRAME_HEIGHT_LANDSCAPE = 200;
	public int FRAME_WIDTH_PORTRAIL = 300;
	public int FRAME_HEIGHT_PORTRAIL = 200;

	// 走配置
	private int screenWidth = 0;
	private int screenHeight = 0;
	private int densityDpi = 1;
	// initConfig replaces these defaults before any dpToPx call.
	private float density = DisplayMetrics.DENSITY_DEFAULT;

	final FrameLayout layoutAll;
	final ViewGroup layoutFrame;
	final TextView tvMsg;
	private Context mContext;

	public ViewLoading(Context activity) {
		initConfig(activity);
		mContext = activity;
		layoutAll = new FrameLayout(mContext);
		FrameLayout.LayoutParams localLayoutParams1 = new FrameLayout.LayoutParams(-2, -2);
		localLayoutParams1.gravity = Gravity.CENTER;
		// The wider side decides the orientation. In portrait the width is capped to leave 20dp,
		// so on a 600px screen at density 2 the 300dp (600px) frame shrinks to 560px.
		if (screenWidth > screenHeight) {
			localLayoutParams1.width = dpToPx(FRAME_WIDTH_LANDSCAPE);
			localLayoutParams1.height = dpToPx(FRAME_HEIGHT_LANDSCAPE);
		} else {
			localLayoutParams1.width = dpToPx(FRAME_WIDTH_PORTRAIL);
			localLayoutParams1.height = dpToPx(FRAME_HEIGHT_PORTRAIL);
			if (localLayoutParams1.width > screenWidth - dpToPx(20)) {
				localLayoutParams1.width = screenWidth - dpToPx(20);
			}
		}
		layoutAll.setLayoutParams(localLayoutParams1);
		// Returning true takes every touch, so views under the overlay get none while it is shown.
		layoutAll.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View paramAnonymousView, MotionEvent paramAnonymousMotionEvent) {
				return true;
			}
		});

		FrameLayout localViewGroup = new FrameLayout(mContext);
		FrameLayout.LayoutParams localLayoutParams2 = new FrameLayout.LayoutParams(-2, -2);
		localLayoutParams2.gravity = Gravity.CENTER;
		localLayoutParams2.width = dpToPx(150);
		localLayoutParams2.height = dpToPx(50);
		localViewGroup.setLayoutParams(localLayoutParams2);
		// 0xBF alpha is about 75% opacity; both gradient stops match, so the colour is solid.
		GradientDrawable localGradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0xBF000000, 0xBF000000 });
		localGradientDrawable.setCornerRadius(dpToPx(5));
		localViewGroup.setBackgroundDrawable(localGradientDrawable);
		this.layoutFrame = localViewGroup;
		layoutAll.addView(layoutFrame);

		TextView tvMsg = new TextView(mContext);
		FrameLayout.LayoutParams localLayoutParams3 = new FrameLayout.LayoutParams(-2, -2);
		localLayoutParams3.gravity = Gravity.CENTER;
		tvMsg.setPadding(0, 0, 0, dpToPx(0));
		tvMsg.setLayoutParams(localLayoutParams3);
		// The size is given in pixels after the dp conversion, so the text scales with density but
		// ignores the user's font scale.
		tvMsg.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(14));
		tvMsg.setTextColor(Color.LTGRAY);
		localViewGroup.addView(tvMsg);
		this.tvMsg = tvMsg;

		layoutFrame.setPadding(0, 0, 0, 0);
		layoutAll.setVisibility(View.GONE);
	}

	public void show(String msg) {
		// Null shows an empty message. hide() does nothing, so the overlay stays visible once
		// shown.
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

	private void initConfig(Context activity) {
		DisplayMetrics localDisplayMetrics = activity.getResources().getDisplayMetrics();
		screenWidth = localDisplayMetrics.widthPixels;
		screenHeight = localDisplayMetrics.heightPixels;
		densityDpi = localDisplayMetrics.densityDpi;
		density = localDisplayMetrics.density;
	}

	private int dpToPx(float paramFloat) {
		// Rounds to nearest: 14dp at density 1.5 gives (int)(0.5 + 21.0) = 21px.
		return (int) (0.5F + density * paramFloat);
	}
}
