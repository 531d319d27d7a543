package com.lanvelor.evdevan.core;

import static com.lanvelor.evdevan.FNTestSupport.answerDialog;
import static com.lanvelor.evdevan.FNTestSupport.logged;
import static com.lanvelor.evdevan.FNTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belreza.union.SSJPlatformFnActivity;
import com.lanvelor.evdevan.FNTestSupport;
import com.lanvelor.evdevan.core.entity.SsjjFNProduct;
import com.lanvelor.evdevan.core.entity.SsjjFNUser;
import com.lanvelor.evdevan.core.listener.SsjjFNExitDialogListener;
import com.lanvelor.evdevan.core.listener.SsjjFNExitListener;
import com.lanvelor.evdevan.core.listener.SsjjFNPayListener;
import com.lanvelor.evdevan.core.listener.SsjjFNUpdateListener;
import com.lanvelor.evdevan.core.listener.SsjjFNUserListener;
import com.lanvelor.evdevan.server.FNBackEnd;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The FN SDK's jobs as the game calls them, on the activity that the start made. */
@RunWith(RobolectricTestRunner.class)
public class SsjjFNSDKTest {
	private FNBackEnd backEnd;
	private ActivityController<SSJPlatformFnActivity> controller;
	private SSJPlatformFnActivity activity;
	/** What the game's listeners heard, one line each. */
	private final List<String> heard = new ArrayList<String>();

	private final SsjjFNUserListener userListener = new SsjjFNUserListener() {
		public void onLoginSucceed(SsjjFNUser user) {
			heard.add("login " + user.uid + " " + user.name + " " + user.ext);
		}

		public void onLoginFailed(String msg) {
			heard.add("failed " + msg);
		}

		public void onLoginCancel() {
			heard.add("cancel");
		}

		public void onLogout() {
			heard.add("logout");
		}

		public void onSwitchUser(SsjjFNUser user) {
			heard.add("switch " + user.name);
		}
	};

	private SsjjFNSDK sdk() {
		return SsjjFNSDK.getInstance();
	}

	@Before
	public void start() throws Exception {
		backEnd = FNTestSupport.startBackEnd();
		controller = Robolectric.buildActivity(SSJPlatformFnActivity.class).setup();
		activity = controller.get();
		sdk().setUserListener(userListener);
	}

	@After
	public void stop() {
		backEnd.stop();
	}

	private boolean received(String type) {
		// Scans a copy, so requests arriving during the scan cannot disturb the loop.
		for (Map<String, String> request : new ArrayList<Map<String, String>>(backEnd.received)) {
			if (type.equals(request.get("type"))) {
				return true;
			}
		}
		return false;
	}

	private void login(String name) throws Exception {
		sdk().login(activity);
		answerDialog(name, DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void initSucceedsLogsAppOpenAndShowsSplash() throws Exception {
		assertTrue(logged("SSJPlatform", "FN SDK init onSucceed"));
		// appOpen reaches the back end asynchronously. The splash is the last child added to the
		// content view.
		waitFor(() -> received("appOpen"));
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertTrue(content.getChildAt(content.getChildCount() - 1) instanceof ImageView);
	}

	@Test
	public void loginGivesTheUserWithPlatformIds() throws Exception {
		login("alice");
		assertEquals(1, heard.size());
		// Each heard line reads "login uid name ext". A limit of 4 keeps the ext JSON whole even
		// if it holds spaces.
		String[] parts = heard.get(0).split(" ", 4);
		assertEquals("alice", parts[2]);
		JSONObject ext = new JSONObject(parts[3]);
		assertEquals(parts[1], ext.getString("suid"));
		assertEquals("1", ext.getString("fnpid"));
		assertEquals("274", ext.getString("fnpidraw"));
		assertEquals("4399jm", ext.getString("fntagraw"));
		assertEquals("YOUR_GAME_ID", ext.getString("fngid"));
	}

	@Test
	public void loginWithAnEmptyNameFailsAndCancelCancels() throws Exception {
		login("");
		sdk().login(activity);
		answerDialog(null, DialogInterface.BUTTON_NEGATIVE);
		// An empty name reports a failure with this message. The negative button reports cancel.
		assertEquals("[failed 登录错误： 账号名为空, cancel]", heard.toString());
	}

	@Test
	public void switchUserAndLogout() throws Exception {
		login("alice");
		sdk().switchUser(activity);
		answerDialog("bob", DialogInterface.BUTTON_POSITIVE);
		sdk().logout(activity);
		// heard.get(0) is the first login.
		assertEquals("switch bob", heard.get(1));
		assertEquals("logout", heard.get(2));
	}

	private SsjjFNProduct product(String uid) {
		SsjjFNProduct product = new SsjjFNProduct();
		product.uid = uid;
		product.serverId = "7";
		product.price = "6";
		product.callbackInfo = "cb";
		return product;
	}

	private final SsjjFNPayListener payListener = new SsjjFNPayListener() {
		public void onFailed(String msg) {
			heard.add("pay failed " + msg);
		}
	};

	@Test
	public void payUsesEachOrderIdOnceItHasComeBack() throws Exception {
		login("alice");
		sdk().pay(activity, product("u9"), payListener);
		sdk().pay(activity, product("u9"), payListener);
		// Order ids are counted per pay. With uid u9 and callbackInfo cb, the first is
		// FN7000001_u9SSJJcb and the second FN7000002_u9SSJJcb. No "null_" means no pay went out
		// before its id came back.
		waitFor(() -> logged("Welvaren", "pay 6 for order FN7000001_u9SSJJcb: unpaid")
				&& logged("Welvaren", "pay 6 for order FN7000002_u9SSJJcb: unpaid"));
		assertFalse(logged("Welvaren", "null_"));
	}

	@Test
	public void payFailsWhenSignedOutOrOrderRefused() throws Exception {
		// Signed out, pay fails locally. With an empty uid the back end refuses the order. In
		// neither case does a pay reach the platform.
		sdk().pay(activity, product("u9"), payListener);
		waitFor(() -> heard.contains("pay failed 用户未登录"));
		login("alice");
		sdk().pay(activity, product(""), payListener);
		waitFor(() -> heard.contains("pay failed uid missing"));
		assertFalse(logged("Welvaren", "pay 6"));
	}

	@Test
	public void exitDialogMapsExitCancelAndWebPage() throws Exception {
		SsjjFNExitDialogListener listener = new SsjjFNExitDialogListener() {
			public void onExit() {
				heard.add("exit");
			}

			public void onCancel() {
				heard.add("cancel");
			}
		};
		// Neutral and negative both map to cancel, and positive maps to exit.
		for (int button : new int[] { DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE,
				DialogInterface.BUTTON_POSITIVE }) {
			sdk().showPlatformExitDialog(listener);
			answerDialog(null, button);
		}
		assertEquals("[cancel, cancel, exit]", heard.toString());
		sdk().exit(new SsjjFNExitListener() {
			public void onCompleted() {
				heard.add("completed");
			}
		});
		assertTrue(activity.isFinishing());
		// Index 3 follows the three dialog answers. exit finishes the activity and reports
		// completion.
		assertEquals("completed", heard.get(3));
	}

	@Test
	public void roleLogsReachTheBackEndAndThePlatform() throws Exception {
		sdk().logLoginFinish("u1");
		sdk().logSelectServer("r1", "hero", "5");
		sdk().logCreateRole("u1", "hero", "1", "5");
		sdk().logRoleLevel("2", "6");
		sdk().logEnterGame("u1", "hero", "2", "6", "a1");
		waitFor(() -> received("loginFinish") && received("selectServer") && received("createRole")
				&& received("roleLevel") && received("enterGame"));
		assertTrue(logged("Welvaren", "log create role u1 hero"));
		assertTrue(logged("Welvaren", "log role level 2"));
	}

	@Test
	public void serverIdIsPassedOnOnlyWhenItChanges() throws Exception {
		// Server "5" passes on select. The same "5" on create adds nothing, and "" is skipped. "6"
		// passes again, giving 2 lines.
		sdk().logSelectServer("r1", "hero", "5");
		sdk().logCreateRole("u1", "hero", "1", "5");
		sdk().logRoleLevel("2", "");
		sdk().logRoleLevel("2", "6");
		int times = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Welvaren")) {
			times += item.msg.startsWith("server id") ? 1 : 0;
		}
		assertEquals(2, times);
	}

	private final SsjjFNUpdateListener updateListener = new SsjjFNUpdateListener() {
		public void onNewVersion(String version) {
			heard.add("new " + version);
		}

		public void onNotNewVersion() {
			heard.add("not new");
		}

		public void onException(String msg) {
			heard.add("failed");
		}
	};

	@Test
	public void updateCheckGivesOneAnswerOfBothChecks() throws Exception {
		waitFor(() -> received("appOpen"));
		sdk().checkAndUpdateVersion(activity, updateListener);
		// The first check answers "not new". The reported appVersion 1.2.0 for this package makes
		// the next check answer "new 1.2.0". Each check answers exactly once, even though two
		// checks are combined.
		waitFor(() -> heard.size() == 1);
		// another install of the app reports a newer version
		SsjjFNUtility.openUrl(backEnd.baseUrl() + "api/log.php?appVersion=1.2.0&pkgName=com.cnzs.union", "GET", null, 1000, 1000);
		sdk().checkAndUpdateVersion(activity, updateListener);
		waitFor(() -> heard.size() == 2);
		assertEquals("[not new, new 1.2.0]", heard.toString());
	}

	@Test
	public void failedFnCheckStillGivesThePlatformsAnswer() throws Exception {
		backEnd.stop();
		sdk().checkAndUpdateVersion(activity, updateListener);
		waitFor(() -> heard.size() == 1);
		// Waits a little longer to show that no second answer follows the platform's.
		Thread.sleep(200);
		assertEquals("[not new]", heard.toString());
	}

	@Test
	public void exitDialogIsSupportedUnlessFeature3IsDisabled() {
		assertTrue(sdk().isSurportFunc("showPlatformExitDialog"));
		// "disabled" is a comma-separated list of feature numbers, where 3 turns off the exit
		// dialog. The finally restores an empty list for later tests.
		FNInfo.props().setProperty("disabled", "2,3");
		try {
			assertFalse(sdk().isSurportFunc("showPlatformExitDialog"));
		} finally {
			FNInfo.props().setProperty("disabled", "");
		}
	}

	@Test
	public void lifecycleReachesThePlatform() {
		// Each lifecycle step must be forwarded and logged under "Welvaren".
		controller.pause().stop().restart().start().resume();
		for (String call : new String[] { "onPause", "onStop", "onRestart", "onStart", "onResume" }) {
			assertTrue(call, logged("Welvaren", call));
		}
	}
}
