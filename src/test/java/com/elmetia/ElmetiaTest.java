package com.elmetia;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.belreza.union.SSJPlatformFnActivity;
import com.elmetia.dex.DexLoader;
import com.elmetia.open.ElmeTia;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ElmetiaTest {
	public static class V extends View {
		public V(Context c, AttributeSet a) { super(c, a); }
	}

	@Test
	public void startGivesLoaderAndViews() throws Exception {
		Activity act = Robolectric.buildActivity(SSJPlatformFnActivity.class).setup().get();
		ClassLoader cl = ElmeTia.ktClassLoader();
		assertTrue(cl instanceof DexClassLoader);
		assertEquals("com.elmetia.bridge.ElmeTia", cl.loadClass("com.elmetia.bridge.ElmeTia").getName());
		LayoutInflater li = act.getLayoutInflater();
		// The activity's inflater builds V from its fully qualified name, but gives null both for
		// a class that cannot be loaded and for android.widget.TextView.
		assertTrue(li.tryCreateView(null, "com.elmetia.ElmetiaTest$V", act, null) instanceof V);
		assertNull(li.tryCreateView(null, "com.elmetia.Missing", act, null));
		assertNull(li.tryCreateView(null, "android.widget.TextView", act, null));
	}

	@Test
	public void loadDexKeepsFileForSameVersion() {
		Context ctx = RuntimeEnvironment.getApplication();
		Object[] as = DexLoader.loadDex(ctx);
		assertEquals("com.elmetia.bridge.ElmeTia", ((Class<?>) as[1]).getName());
		File dex = new File(ctx.getFilesDir(), "elmetia-dex/dex/elmetia.dex");
		// The dex written in this setup is empty, so only its presence and timestamp can show
		// whether it was rewritten.
		assertEquals(0, dex.length());
		assertEquals("1.0", ctx.getSharedPreferences("elmetia", 0).getString("kt_dex_version", null));
		// A known timestamp shows whether the file is rewritten. A reload with the same stored
		// version "1.0" must keep it. A stored "0.9" must rewrite it and store "1.0" again.
		dex.setLastModified(1000);
		DexLoader.loadDex(ctx);
		assertEquals(1000, dex.lastModified());
		ctx.getSharedPreferences("elmetia", 0).edit().putString("kt_dex_version", "0.9").commit();
		DexLoader.loadDex(ctx);
		assertNotEquals(1000, dex.lastModified());
		assertEquals("1.0", ctx.getSharedPreferences("elmetia", 0).getString("kt_dex_version", null));
	}

	@Test
	public void reflectionHelpers() {
		// invokeMethod gives null for an unknown method or a null target instead of throwing, and
		// readField gives null for an unknown field.
		assertEquals("abcd", DexLoader.invokeMethod("abc", "concat", new Class[] { String.class }, "d"));
		assertNull(DexLoader.invokeMethod("abc", "nope", new Class[0]));
		assertNull(DexLoader.invokeMethod(null, "concat", new Class[] { String.class }, "d"));
		assertEquals(3, DexLoader.readField(new android.graphics.Point(3, 4), "x"));
		assertNull(DexLoader.readField(new android.graphics.Point(3, 4), "z"));
	}

	@Test
	public void callOrQueueByMode() {
		final List<Boolean> got = new ArrayList<Boolean>();
		DexLoader.ResultCallback cb = new DexLoader.ResultCallback() {
			public Object onResult(boolean ok) {
				got.add(ok);
				return ok;
			}
		};
		// Mode 1 calls back with true and mode 2 with false. Modes 3 and 0 return null, and only
		// one of those two callbacks is held back. The first flushPending runs it with true, and
		// the second finds nothing left.
		DexLoader.setMode(1);
		assertEquals(true, DexLoader.callOrQueue(cb));
		DexLoader.setMode(2);
		assertEquals(false, DexLoader.callOrQueue(cb));
		DexLoader.setMode(3);
		assertNull(DexLoader.callOrQueue(cb));
		DexLoader.setMode(0);
		assertNull(DexLoader.callOrQueue(cb));
		assertEquals(2, got.size());
		DexLoader.flushPending();
		DexLoader.flushPending();
		assertEquals(3, got.size());
		assertEquals(true, got.get(2));
	}
}
