package com.lanvelor.evdevan.core.listener;

import com.lanvelor.evdevan.core.SsjjFNListener;
import com.lanvelor.evdevan.core.SsjjFNParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Tells the listeners that the game added for an event name when that event happens.
 */
public class FNEventManager {
	private static final FNEventManager instance = new FNEventManager();
	private final HashMap<String, List<SsjjFNListener>> mListeners = new HashMap<String, List<SsjjFNListener>>();

	public static FNEventManager getInstance() {
		return instance;
	}

	public synchronized void addListener(String event, SsjjFNListener listener) {
		if (!mListeners.containsKey(event)) {
			mListeners.put(event, new ArrayList<SsjjFNListener>());
		}
		// The same listener added twice is called twice.
		mListeners.get(event).add(listener);
	}

	public void notifyAll(String event, SsjjFNParams params) {
		List<SsjjFNListener> list;
		synchronized (this) {
			// A copy is taken under the lock, so callbacks run unlocked and may add listeners
			// without breaking the loop.
			list = mListeners.containsKey(event) ? new ArrayList<SsjjFNListener>(mListeners.get(event)) : new ArrayList<SsjjFNListener>();
		}
		for (SsjjFNListener listener : list) {
			// Always code 1, with the event name as desc, on the caller's thread.
			listener.onCallback(1, event, params);
		}
	}
}
