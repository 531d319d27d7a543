package com.lanvelor.evdevan.platform;

import android.app.Activity;

import com.lanvelor.evdevan.core.SsjjFNListener;
import com.lanvelor.evdevan.core.SsjjFNParams;
import com.lanvelor.evdevan.core.SsjjFNSpecial;

/**
 * The 4399 special APIs in call form, each through SsjjFNSpecial.
 */
public class FNSpecialApi4399jm {

	/** Asks for the assistant items; code 1 brings them under "4399_api_assi_funcs". */
	public static void getAssiSupportFuncs(Activity activity, SsjjFNListener listener) {
		// Carries no params; the listener gets the answer code.
		SsjjFNSpecial.getInstance().invoke(activity, "4399CheckAssiFupportFunc", null, listener);
	}

	/**
	 * Sends the scanned url under "4399_param_qrc_url"; the outcome arrives through listener.
	 */
	public static void loginByQRCode(Activity activity, String qrcUrl, SsjjFNListener listener) {
		SsjjFNParams params = new SsjjFNParams();
		params.put("4399_param_qrc_url", qrcUrl);
		SsjjFNSpecial.getInstance().invoke(activity, "4399LoginByQRCodeFunc", params, listener);
	}

	public static void confirmQRCodeLogin(Activity activity, SsjjFNListener listener) {
		SsjjFNSpecial.getInstance().invoke(activity, "4399ConfirmQRCodeLoginFunc", null, listener);
	}

	/** picture: a file path; isShrink asks the platform to shrink it before the upload. */
	public static void uploadPicture(Activity activity, String picture, boolean isShrink, SsjjFNListener listener) {
		SsjjFNParams params = new SsjjFNParams();
		params.addObj("4399_param_upload_picture", picture);
		params.addObj("4399_param_upload_is_shrink", isShrink);
		SsjjFNSpecial.getInstance().invoke(activity, "4399UploadPictureFunc", params, listener);
	}

	/** The items of the platform's assistant, by id. */
	public static class AssiFunc {
		/**
		 * Ids the assistant reports; getNameById turns them into display names.
		 */
		public static final int ID_ACCOUNT = 1001;
		public static final int ID_GIFT = 1002;
		public static final int ID_SERVICE = 1003;

		/**
		 * Unknown ids still get a name: 1004 gives "功能1004".
		 */
		public static String getNameById(int id) {
			switch (id) {
			case ID_ACCOUNT:
				return "账号";
			case ID_GIFT:
				return "礼包";
			case ID_SERVICE:
				return "客服";
			default:
				return "功能" + id;
			}
		}
	}
}
