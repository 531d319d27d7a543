package com.belreza.union;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.bralavio.ssjsdklib.EventManager;
import com.bralavio.ssjsdklib.SsjSDK;
import com.cnzs.union.R;
import com.elmetia.open.ElmeTia;
import com.elmetia.ui.inflate.KTViewFactory;
import com.lanvelor.evdevan.core.SsjjFNSDK;
import com.lanvelor.evdevan.core.listener.SsjjFNInitListener;
import com.melvirex.net.WelvarenPush;

/**
 * The game's launcher activity: sets the SDK bridge, the FN SDK, the push SDK and elmetia going,
 * and hands its lifecycle to the FN platform adapter.
 */
public class SSJPlatformFnActivity extends Activity {
	/**
	 * Set in onCreate; PlatFormNotic passes it to EventManager, so notices need onCreate to have
	 * run first.
	 */
	private static SSJPlatformFnActivity sActivity;

	public static void ShowLog(String msg) {
		Log.i("SSJPlatform", msg);
	}

	/** The platform's notice list, in EventManager's "id@type@title@...#..." form. */
	public static void PlatFormNotic(String params) {
		EventManager.getInstance().InitEvent(sActivity, params, 1);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sActivity = this;
		// A LayoutInflater takes a factory only once and only before it inflates anything, so this
		// comes straight after super.
		getLayoutInflater().setFactory(KTViewFactory.getInstance());
		// The bridge's icon, activity class and callback are set before any SDK starts, so those
		// SDKs can find them.
		SsjSDK sdk = SsjSDK.getInstance();
		sdk.iconId = R.drawable.app_icon;
		sdk.ActiveClass = SSJPlatformFnActivity.class;
		sdk.callBack = new PlatformHandler();
		SsjjFNSDK.getInstance().init(this, new SsjjFNInitListener() {
			@Override
			public void onSucceed() {
				ShowLog("FN SDK init onSucceed");
			}
		});
		WelvarenPush.getInstance().init(this);
		ElmeTia.init(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Each lifecycle call goes on to the FN SDK after super.
		SsjjFNSDK.getInstance().onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		SsjjFNSDK.getInstance().onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		SsjjFNSDK.getInstance().onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		SsjjFNSDK.getInstance().onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		SsjjFNSDK.getInstance().onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		SsjjFNSDK.getInstance().onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		SsjjFNSDK.getInstance().onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		SsjjFNSDK.getInstance().onNewIntent(intent);
	}
}
