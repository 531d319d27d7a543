package com.lanvelor.evdevan.platform;

import android.util.Log;

import com.lanvelor.evdevan.core.listener.SsjjFNUpdateListener;

/**
 * Wraps the game's update listener for one of two checks (FN's and the platform's). Each check
 * answers once; when both have, the game's listener gets one answer: a new version if either
 * found one, else "not new" if either check worked, else the failure.
 */
public class UpdateListenerWrapper implements SsjjFNUpdateListener {
	private static final int NONE = 0, NEW = 1, NOT_NEW = 2, FAILED = 3;
	private final SsjjFNUpdateListener mListener;
	private UpdateListenerWrapper mOther;
	private boolean mLog;
	private String mTag = "";
	private int mResult = NONE;
	private String mValue;

	public UpdateListenerWrapper(SsjjFNUpdateListener listener) {
		mListener = listener;
	}

	public void setOtherListener(UpdateListenerWrapper other) {
		mOther = other;
	}

	public void enableLog(boolean enable, String tag) {
		mLog = enable;
		mTag = tag;
	}

	@Override
	public void onNewVersion(String version) {
		answer(NEW, version);
	}

	@Override
	public void onNotNewVersion() {
		answer(NOT_NEW, null);
	}

	@Override
	public void onException(String msg) {
		answer(FAILED, msg);
	}

	private void answer(int result, String value) {
		if (mLog) {
			Log.i("evdevan", mTag + " update check: " + result + " " + value);
		}
		// Locking the wrapped listener puts the two wrappers' answers in one order only when both
		// wrap the same listener.
		synchronized (mListener) {
			// Only the first answer of each check counts; repeats are logged, then dropped.
			if (mResult != NONE) {
				return;
			}
			mResult = result;
			mValue = value;
			// Without a partner this wrapper answers alone, at once.
			UpdateListenerWrapper other = mOther != null ? mOther : this;
			if (other.mResult == NONE) {
				return;
			}
			// E.g. FN says not new, the platform says NEW "2.1": the game gets
			// onNewVersion("2.1"). If both found one, the later answer's version wins.
			if (mResult == NEW || other.mResult == NEW) {
				mListener.onNewVersion(mResult == NEW ? mValue : other.mValue);
			} else if (mResult == NOT_NEW || other.mResult == NOT_NEW) {
				mListener.onNotNewVersion();
			} else {
				// Both failed: the message of the later failure is passed.
				mListener.onException(mValue);
			}
		}
	}
}
