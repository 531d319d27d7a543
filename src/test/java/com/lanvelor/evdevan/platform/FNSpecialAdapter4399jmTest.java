package com.lanvelor.evdevan.platform;

import static com.lanvelor.evdevan.FNTestSupport.answerDialog;
import static com.lanvelor.evdevan.FNTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Looper;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.belreza.union.SSJPlatformFnActivity;
import com.lanvelor.evdevan.FNTestSupport;
import com.lanvelor.evdevan.core.SsjjFNListener;
import com.lanvelor.evdevan.core.SsjjFNParams;
import com.lanvelor.evdevan.core.SsjjFNSDK;
import com.lanvelor.evdevan.core.SsjjFNSpecial;
import com.lanvelor.evdevan.core.entity.SsjjFNUser;
import com.lanvelor.evdevan.core.listener.FNEventManager;
import com.lanvelor.evdevan.core.listener.SsjjFNUserListener;
import com.lanvelor.evdevan.server.FNBackEnd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The 4399 special APIs through SsjjFNSpecial after the start registered the special adapter. */
@RunWith(RobolectricTestRunner.class)
public class FNSpecialAdapter4399jmTest {
	private FNBackEnd backEnd;
	private Activity activity;
	private final List<String> heard = new ArrayList<String>();

	private SsjjFNListener listener(final String name) {
		return new SsjjFNListener() {
			@Override
			public void onCallback(int code, String desc, SsjjFNParams params) {
				heard.add(name + code + " " + desc);
			}
		};
	}

	/**
	 * A new activity each time. The user listener records only switches.
	 */
	private Activity startGame() throws Exception {
		activity = Robolectric.buildActivity(SSJPlatformFnActivity.class).setup().get();
		SsjjFNSDK.getInstance().setUserListener(new SsjjFNUserListener() {
			public void onLoginSucceed(SsjjFNUser user) {
			}

			public void onLoginFailed(String msg) {
			}

			public void onLoginCancel() {
			}

			public void onLogout() {
			}

			public void onSwitchUser(SsjjFNUser user) {
				heard.add("switch " + user.name);
			}
		});
		return activity;
	}

	@Before
	public void start() throws Exception {
		backEnd = FNTestSupport.startBackEnd();
		startGame();
	}

	@After
	public void stop() {
		backEnd.stop();
	}

	private void invoke(String api, SsjjFNParams params) {
		// Idling runs the callbacks the call posted before the test asserts.
		SsjjFNSpecial.getInstance().invoke(activity, api, params, listener(""));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void login(String name) {
		SsjjFNSDK.getInstance().login(activity);
		answerDialog(name, DialogInterface.BUTTON_POSITIVE);
	}

	/**
	 * Depth-first search for the first Button with exactly this text. Returns performClick's
	 * result, or false when no button matches.
	 */
	private static boolean click(View view, String text) {
		if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
			return view.performClick();
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (click(((ViewGroup) view).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void testDialogShowsTheAssistantItemsAndOpensOne() {
		FNTestDialog4399jm dialog = new FNTestDialog4399jm(activity);
		dialog.show();
		View root = dialog.getWindow().getDecorView();
		assertTrue(click(root, "获取小助手功能支持列表"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("获取支持菜单列表成功", ShadowToast.getTextOfLatestToast());
		assertTrue(click(root, "礼包"));
		// The gift item opens a dialog for function 1002. Invoking 4399AssiSupportFunc with 1003
		// opens the same dialog for 1003.
		assertEquals("功能 1002", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		SsjjFNParams params = new SsjjFNParams();
		params.addObj("4399_api_assi_funcs", 1003);
		invoke("4399AssiSupportFunc", params);
		assertEquals("功能 1003", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
	}

	@Test
	public void pollingWaitsForTheListAndOnlyTheLatestCheckAnswers() {
		// Clearing the list makes the checks poll. Two checks are started and nothing answers
		// within 5 s. After the list is restored, only the later check answers and "first" never
		// does.
		SparseArray<View.OnClickListener> list = FNAdapter4399jm.getAssiFuncList();
		FNTestSupport.setStatic(FNAdapter4399jm.class.getName(), "mAssiFuncList", null);
		SsjjFNSpecial.getInstance().invoke(activity, "4399CheckAssiFupportFunc", null, listener("first"));
		invoke("4399CheckAssiFupportFunc", null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		FNTestSupport.setStatic(FNAdapter4399jm.class.getName(), "mAssiFuncList", list);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("[1 获取支持菜单列表成功]", heard.toString());
		FNTestSupport.setStatic(FNAdapter4399jm.class.getName(), "mAssiFuncList", null);
		invoke("4399CheckAssiFupportFunc", null);
		// With no list, a check stays silent for 29 s and has failed by 31 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
		assertEquals(1, heard.size());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("0 获取支持菜单列表失败", heard.get(1));
	}

	@Test
	public void qrCodeLoginNeedsAScannedUrlAndAnAccount() {
		FNSpecialApi4399jm.loginByQRCode(activity, "not a code", listener(""));
		FNSpecialApi4399jm.loginByQRCode(activity, "http://qr.example/login?p=1", listener(""));
		FNSpecialApi4399jm.confirmQRCodeLogin(activity, listener(""));
		login("alice");
		FNTestDialog4399jm dialog = new FNTestDialog4399jm(activity);
		dialog.show();
		click(dialog.getWindow().getDecorView(), "扫码登录");
		answerDialog(null, DialogInterface.BUTTON_POSITIVE);
		assertEquals("扫码登录成功", ShadowToast.getTextOfLatestToast());
		FNSpecialApi4399jm.confirmQRCodeLogin(activity, listener(""));
		// A code that is not a URL fails and echoes the code. A URL succeeds with an empty text.
		// Confirming fails while signed out. After the dialog's own scan login, a confirm reports
		// that no scan is pending.
		assertEquals("[0 二维码无效: not a code, 1 , 0 未登录, 0 没有扫码]", heard.toString());
	}

	@Test
	public void uploadTellsProgressThenTheAddress() throws Exception {
		File picture = new File(activity.getFilesDir(), "pic.png");
		FileOutputStream out = new FileOutputStream(picture);
		// 10,000 zero bytes.
		out.write(new byte[10000]);
		out.close();
		FNSpecialApi4399jm.uploadPicture(activity, picture.getPath(), true, listener(""));
		// An upload reports code 3 twice and then code 1 with a file: address. Each invoke adds
		// these three, giving 9 entries with addresses at 5 and 8. The shrink flag is accepted as
		// the string "true".
		assertEquals("[3 图片上传中, 3 图片上传中]", heard.subList(0, 2).toString());
		assertTrue(heard.get(2).startsWith("1 file:"));
		SsjjFNParams params = new SsjjFNParams();
		params.addObj("4399_param_upload_picture", picture.getPath());
		invoke("4399UploadPictureFunc", params);
		params.addObj("4399_param_upload_is_shrink", "true");
		invoke("4399UploadPictureFunc", params);
		assertEquals(9, heard.size());
		assertTrue(heard.get(5).startsWith("1 file:") && heard.get(8).startsWith("1 file:"));
	}

	@Test
	public void uploadOfAMissingPictureOrAWrongTypeFails() {
		FNSpecialApi4399jm.uploadPicture(activity, "/no/such.png", false, listener(""));
		SsjjFNParams params = new SsjjFNParams();
		params.addObj("4399_param_upload_picture", 42);
		params.addObj("4399_param_upload_is_shrink", false);
		invoke("4399UploadPictureFunc", params);
		// A missing file fails the upload. A path given as the number 42 is refused as a wrong
		// parameter.
		assertEquals("[0 图片上传失败, 0 请传入正确的图片参数]", heard.toString());
	}

	@Test
	public void shareAnswersFromThePlatform() {
		SsjjFNParams params = new SsjjFNParams();
		params.put("4399_param_share_item_title", "come play");
		invoke("4399Share", params);
		invoke("4399Share", new SsjjFNParams());
		// Share succeeds with a title and fails without one.
		assertEquals("[1 分享成功, 0 分享失败]", heard.toString());
	}

	@Test
	public void accountSetSwitchesOrBindsAndBindInfoFollows() {
		invoke("4399SenselessGetBindInfo", null);
		login("alice");
		invoke("4399SenselessGetBindInfo", null);
		// The null listener still gets the dialog. Entering "bob" switches the user, which only
		// the user listener hears.
		SsjjFNSpecial.getInstance().invoke(activity, "4399SenselessAccountSetFunc", null, null);
		answerDialog("bob", DialogInterface.BUTTON_POSITIVE);
		invoke("4399SenselessAccountSetFunc", null);
		answerDialog("13800000000", DialogInterface.BUTTON_POSITIVE);
		invoke("4399SenselessGetBindInfo", null);
		// Signed out gives 0. Signed in without a phone gives 4. Entering a number binds it with
		// 5, and bind info then reports 5 with the same number.
		assertEquals("[0 未登录, 4 帐号没有绑定手机 , switch bob, 5 帐号成功手机： 13800000000, 5 帐号已绑定手机： 13800000000]",
				heard.toString());
	}

	@Test
	public void settledPayConfigIsCached() throws Exception {
		invoke("4399SenselessIsSupportPay", null);
		waitFor(() -> heard.size() == 1);
		backEnd.payOpen = false;
		invoke("4399SenselessIsSupportPay", null);
		// Once settled, the pay config comes from cache, so turning payOpen off changes nothing.
		assertEquals("[1 , 1 ]", heard.toString());
	}

	@Test
	public void withoutTheServerTheLastSavedAnswerIsUsed() throws Exception {
		// Round 0 asks a live server (1). Round 1 has no server and reuses 1. Round 2 uses a new
		// server with pay closed (2). Round 3 has no server and reuses 2.
		int[] answers = new int[4];
		for (int i = 0; i < 4; i++) {
			if (i == 2) {
				backEnd = FNTestSupport.startBackEnd();
				backEnd.payOpen = false;
			} else if (i > 0) {
				backEnd.stop();
			}
			startGame();
			invoke("4399SenselessIsSupportPay", null);
			final int n = i + 1;
			waitFor(() -> heard.size() == n);
			// The first character of each entry is the code digit.
			answers[i] = heard.get(i).charAt(0) - '0';
		}
		assertEquals("[1, 1, 2, 2]", java.util.Arrays.toString(answers));
	}

	@Test
	public void giftCodeNeedsACode() {
		SsjjFNParams params = new SsjjFNParams();
		params.put("4399_param_giftcode_value", "123asdfuc");
		invoke("4399GiftcodeUpload", params);
		invoke("4399GiftcodeUpload", new SsjjFNParams());
		// Upload succeeds with a code and fails without one.
		assertEquals("[1 上传成功, 0 上传失败]", heard.toString());
	}

	@Test
	public void newAccountReachesRegisterListenersLog2AndTheRegEvent() throws Exception {
		FNEventManager.getInstance().addListener("reg", listener("event"));
		SsjjFNSpecial.getInstance().invoke(activity, "4399SetRegisterListener", null, new SsjjFNListener() {
			@Override
			public void onCallback(int code, String desc, SsjjFNParams params) {
				heard.add("reg" + code + " " + params.get("4399_param_register_username"));
			}
		});
		shadowOf(Looper.getMainLooper()).idle();
		final String name = "carol";
		login(name);
		login(name);
		// The second login with the same name is no longer a new account. So the "reg" event and
		// the register listener each fire once, and the listener gets the name.
		assertEquals("[event1 reg, reg1 carol]", heard.toString());
		waitFor(() -> {
			for (Object request : new ArrayList<Object>(backEnd.received)) {
				if (request.toString().contains("type=register") && request.toString().contains(name)) {
					return true;
				}
			}
			return false;
		});
	}

	@Test
	public void supportedApisAreTheListedOnes() {
		assertTrue(SsjjFNSpecial.getInstance().isSurportApi("4399SetRegisterListener"));
		assertTrue(SsjjFNSpecial.getInstance().isSurportApi("4399UploadPictureFunc"));
		assertTrue(SsjjFNSpecial.getInstance().isSurportApi("4399Share"));
		// API names are matched with case, so the lower-case form of a name used above is refused.
		assertFalse(SsjjFNSpecial.getInstance().isSurportApi("4399checkassifupportfunc"));
	}
}
