package com.elmetia.open;

import android.content.Context;

import com.elmetia.dex.DexLoader;

public class ElmeTia {
	private static Context sContext;

	private static ClassLoader sClassLoader;

	/** Starts the SDK: keeps the context that the dex is loaded with on first use. */
	public static void init(Context context) {
		// Only keeps the context; no dex is loaded here.
		sContext = context;
	}

	/** The class loader of the elmetia dex, made by DexLoader.loadDex on first use. */
	public static synchronized ClassLoader ktClassLoader() {
		if (sClassLoader == null) {
			// If loadDex gives null, the loader stays null and the next call tries again; element
			// 0 is the loader.
			Object[] as = DexLoader.loadDex(sContext);
			if (as != null) {
				sClassLoader = (ClassLoader) as[0];
			}
		}
		return sClassLoader;
	}
}
