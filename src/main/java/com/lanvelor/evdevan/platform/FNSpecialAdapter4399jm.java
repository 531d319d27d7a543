/*
 * Exposes a fixed set of string-named special APIs by forwarding each to the Welvaren SDK
 * singleton and turning the SDK's callbacks into SsjjFNListener.onCallback calls with integer
 * codes: 1 success, 0 failure, 2 cancel, 3 upload progress, and 4 or 5 for phone-binding state.
 * invoke() matches the API name and calls one private helper; most helpers hop onto the UI thread
 * before calling the SDK. init() must run first, because it stores the adapter the account helpers
 * use, starts the pay-support lookup and hooks the SDK's register callback, which later fans out
 * to listeners added through "4399SetRegisterListener". Pay support is cached in a field and in
 * SharedPreferences, and the assistant-menu check polls through a static handler.
 */
package com.lanvelor.evdevan.platform;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;

import com.lanvelor.evdevan.core.FNInfo;
import com.lanvelor.evdevan.core.LogUtil;
import com.lanvelor.evdevan.core.SsjjFNAdapter;
import com.lanvelor.evdevan.core.SsjjFNListener;
import com.lanvelor.evdevan.core.SsjjFNLogManager;
import com.lanvelor.evdevan.core.SsjjFNParams;
import com.lanvelor.evdevan.core.SsjjFNSpecialAdapter;
import com.lanvelor.evdevan.core.entity.SsjjFNUser;
import com.lanvelor.evdevan.core.http.FNHttp;
import com.lanvelor.evdevan.core.http.FNHttpBeforeRequestListener;
import com.lanvelor.evdevan.core.http.FNHttpOnResponseListener;
import com.lanvelor.evdevan.core.http.FNHttpRequest;
import com.lanvelor.evdevan.core.http.FNHttpResponse;
import com.lanvelor.evdevan.core.listener.FNEventManager;
import com.lanvelor.evdevan.core.listener.SsjjFNUserListener;
import com.lanvelor.evdevan.core.log2.FNLog2Manager;
import com.welvaren.net.DialogError;
import com.welvaren.net.Welvaren;
import com.welvaren.net.WelvarenDialogListener;
import com.welvaren.net.WelvarenException;
import com.welvaren.net.WelvarenUploadPictureListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class FNSpecialAdapter4399jm extends SsjjFNSpecialAdapter {

	private static final String TAG = "FNSpecialAdapter4399";

	/**
	 * Static, so a new assistant-menu check started from any instance cancels the poll left by the
	 * previous one before replacing it.
	 */
	private static AssiFuncPollHandler assiFuncPollHandler = null;
	/**
	 * Set by a cast in init(); both account-setting helpers dereference it, so they depend on
	 * init() having run.
	 */
	private FNAdapter4399jm mAdapter;

	/**
	 * Moves from 3 to 1 or 2 only when the server gives an explicit answer in
	 * tryGetSupportPayInfo; once it is 1 or 2, getSupportPayInfo answers from it with that same
	 * code and sends no request.
	 */
	private int isSupportPay = 3; // 是否支持游戏内充值: 1支持， 2不支持， 3不确定(需要接口)

	/**
	 * SharedPreferences file holding the last explicit server answer; it is read only when a later
	 * request yields no usable status.
	 */
	private String SP_PAYCONFIG = "jmsp_cz_config"; // 是否是来自服务器的
	private String KEY_ISOPEN = "key_isOpen";
	
	/**
	 * Filled by setRegisterListener on the UI thread and read by the SDK register callback set up
	 * in initRegisterListener.
	 */
	private List<SsjjFNListener> registerListeners = new CopyOnWriteArrayList<SsjjFNListener>();


	@Override
	public void init(Activity context, SsjjFNAdapter adapter) {
		super.init(context, adapter);
		// Throws ClassCastException if the adapter passed in is of any other type.
		mAdapter = (FNAdapter4399jm) adapter;
		// Starts the pay lookup with a null listener, so the answer only fills the cache field and
		// the preferences file.
		preloadPayConfig(context);
		
		// Each call to init registers another callback object with the SDK under the method name
		// "setRegisterListener".
		initRegisterListener(context);
	}
	
	
	
	private void initRegisterListener(Activity activity){
		// The SDK method is invoked by name; only onComplete does anything, while exceptions,
		// dialog errors and cancels are ignored.
		Welvaren.getInstance().invokeMethod(activity, "setRegisterListener", new WelvarenDialogListener() {		
			@Override
			public void onWelvarenException(WelvarenException e) {
				
			}
			
			@Override
			public void onError(DialogError e) {
				
			}
			
			@Override
			public void onComplete(Bundle values) {
				// Missing keys yield null, which is passed unchanged to the log, the event and
				// every listener.
				String uid = values.getString("suid");
				String name = values.getString("username");
				LogUtil.i("register onComplete: " + uid);
				// Order per registration: registration log first, then the "reg" event, then each
				// registered listener.
				logForYD(uid, name);
				postFnRegEvent(uid, name);
				
				// Iterated from the SDK's callback thread, while setRegisterListener() appends on
				// the UI thread; the copy-on-write list lets both run at once. Listeners are never
				// removed, and adding the same one twice means it is called twice.
				for (SsjjFNListener listener: registerListeners){
					if (null == listener){
						continue;
					}
					
					// A fresh params object is built for each listener, so one listener changing
					// its result cannot affect the next.
					SsjjFNParams result = new SsjjFNParams();
					result.put("4399_param_register_uid", uid);
					result.put("4399_param_register_username", name);
					
					// Code 1 with an empty message; the uid and name travel only in the params.
					listener.onCallback(1, "", result);
				}
			}
			
			@Override
			public void onCancel() {
				
			}
		});
	}



	/**
	 * 发送源点注册日志
	 * @param uid
	 * @param name
	 */
	private void logForYD(String uid, String name){
		// Any Throwable from the log manager is swallowed, so a logging failure never stops the
		// event and listener steps that follow.
		try{
			if( FNLog2Manager.getInstance().isEnableLog2() ){
                LogUtil.i("43静默sdk发送源点注册日志");
                FNLog2Manager.getInstance().logRegister(uid, name);
			}
		}catch(Throwable e){

		}
	}

	
	
	@Override
	public boolean isSurportApi(String api) {
		// Eleven API names are accepted here; invoke compares seven of them ignoring case and four
		// exactly, and a name that matches no branch produces no callback.
		return isIn(api, "4399CheckAssiFupportFunc", "4399LoginByQRCodeFunc", "4399ConfirmQRCodeLoginFunc", "4399UploadPictureFunc", "4399AssiSupportFunc",
				"4399SenselessAccountSetFunc", "4399SenselessGetBindInfo", "4399SenselessIsSupportPay",
				"4399GiftcodeUpload", "4399SetRegisterListener", "4399Share");
	}
	
	
	@Override
	public void invoke(Activity activity, String api, SsjjFNParams params, SsjjFNListener listener) {
	 
		
		if( "4399CheckAssiFupportFunc".equalsIgnoreCase(api)){
			checkAssiSupportFuncList(listener);
		
		}else if( "4399LoginByQRCodeFunc".equalsIgnoreCase(api ) ){
			loginByQRCode(activity, params, listener);
		
		}else if( "4399ConfirmQRCodeLoginFunc".equalsIgnoreCase(api ) ){
			confirmQRCodeLogin(activity, listener);
		
		}else if( "4399Share".equalsIgnoreCase(api ) ){
			share(activity, params, listener);
			
		}else if( "4399UploadPictureFunc".equalsIgnoreCase(api ) ){
			uploadPicture(activity, params, listener);

		}else if( "4399AssiSupportFunc".equalsIgnoreCase(api ) ){
			showSupportFunc(activity, params, listener);
			
		} else if ( "4399SenselessAccountSetFunc".equalsIgnoreCase(api)) {
			// Without a listener the older account dialog is shown; with one, the newer dialog is
			// used, which can also report a phone binding.
			if (listener == null) {
				showSenselessAccountSetFunc(activity);
			} else {
				showSenselessAccountSetFunc(activity, listener);
			}
			
		} else if ( "4399SenselessGetBindInfo".equals(api)) {
			getAccountBindInfo(activity, listener);

		} else if ( "4399SenselessIsSupportPay".equals(api)) {
			getSupportPayInfo(activity, listener);
			
		}  else if ( "4399GiftcodeUpload".equals(api)) {
			giftcodeUpload(activity, params, listener);
			
		}  else if ( "4399SetRegisterListener".equals(api)) {
			setRegisterListener(activity, params, listener);
			
		} 
	}
	
	
	/**
	 * 上传图片
	 * @param activity
	 * @param params
	 * @param listener
	 */
	private void uploadPicture(Activity activity, SsjjFNParams params, final SsjjFNListener listener) {
		
		// Returns without any callback, so a caller passing null params never hears back.
		if (params == null) {
			Log.i("uploadPicture", "params is null");
			return;
		}

		WelvarenUploadPictureListener uploadListener = new WelvarenUploadPictureListener() {

			// Created on the first progress event and reused; it is cleared each time, so the
			// listener always receives the same object holding only the latest two sizes.
			private SsjjFNParams mResult;
			
			
			@Override
			public void onSuccess(String url) {
				if (listener != null) {
					listener.onCallback(1, url, null);
				}
			}
			
			@Override
			public void onStart() {
				
			}

			@Override
			public void onLoading(long totalSize, long currentSize) {
				if (listener != null) {
					if (mResult == null) {
						mResult = new SsjjFNParams();
					}
					
					mResult.clear();
					// Sizes go out as decimal strings, for example 1048576 and 524288, with code
					// 3.
					mResult.add("4399_api_upload_loading_total_funcs", totalSize + "");
					mResult.add("4399_api_upload_loading_current_funcs", currentSize + "");
					listener.onCallback(3, "图片上传中", mResult);
				}
			}

			@Override
			public void onFailure(String msg) {
				if (listener != null) {
					listener.onCallback(0, "图片上传失败", null);
				}
				Log.e(TAG, msg + "");
			}
			
			@Override
			public void onCancelled() {
				if (listener != null) {
					listener.onCallback(2, "上传图片取消", null);
				}
			}
		};

		// The runtime type of this value picks the SDK overload below.
		Object uploadObj = params.getObj("4399_param_upload_picture");
		// The flag may come as a Boolean or as the string "true"; a missing flag means no shrinking.
		// true maps to "2" and false to "1".
		boolean isShrink = "true".equalsIgnoreCase(String.valueOf(params.getObj("4399_param_upload_is_shrink")));
		String sIsShrink = (isShrink ? "2" : "1");

		// A Uri, a String or a byte[] each goes to its own upload overload; any other type, null
		// included, gets code 0.
		if (uploadObj instanceof Uri) {
			Welvaren.getInstance().uploadPicture(activity, (Uri) uploadObj, sIsShrink, uploadListener);
		} else if (uploadObj instanceof String) {
			
			Welvaren.getInstance().uploadPicture(activity, (String) uploadObj, sIsShrink, uploadListener);
		} else if (uploadObj instanceof byte[]) {

			Welvaren.getInstance().uploadPicture(activity, (byte[]) uploadObj, sIsShrink, uploadListener);
		} else {
			if (listener != null) {
				listener.onCallback(0, "请传入正确的图片参数", null);
			}
			Log.e("sdk", "图片参数只支持Uri、String、byte[]这三种");
		}
	}
	
    /**
     * 分享
     * @param activity
     * @param params
     * @param listener
     */
	private void share(Activity activity, SsjjFNParams params, final SsjjFNListener listener) {

		if (params == null) {
			Log.i("share", "params is null");
			return;
		}

		Bundle bundle = new Bundle();

		// Keys the SDK's share plugin reads; a param missing from the input leaves a null string
		// under its key.
		bundle.putString("title", params.get("4399_param_share_item_title"));
		bundle.putString("description", params.get("4399_param_share_item_desc"));
		bundle.putString("url", params.get("4399_param_share_item_link"));
		bundle.putString("imageurl", params.get("4399_param_share_item_image_path"));
		bundle.putString("type", params.get("4399_param_share_type"));

		// Only a case-insensitive "true" enables the flag; null or any other text gives false.
		boolean isAddParams = "true".equalsIgnoreCase(params.get("4399_param_share_item_is_add_params"));
		bundle.putBoolean("isAddParams", isAddParams);

		// The plugin receives the bundle first and the result callback second.
		ArrayList<Object> paramsList = new ArrayList<Object>(2);
		paramsList.add(bundle);

		Handler.Callback handlerCallback = new Handler.Callback() {

			@Override
			public boolean handleMessage(Message msg) {

				// Returns true even without a listener, so the message counts as handled.
				if (listener == null) {
					return true;
				}

				// Result codes 1, 0 and 2 map straight to the listener codes; any other what value
				// is dropped.
				switch (msg.what) {
				case 1:
					listener.onCallback(1, "分享成功", null);
					break;

				case 0:
					listener.onCallback(0, "分享失败", null);
					break;

				case 2:
					listener.onCallback(2, "分享取消", null);
					break;
				}

				return true;
			}
		};

		paramsList.add(handlerCallback);
		Welvaren.getInstance().invokePlugin(activity, 1, "shareGame", paramsList);
	}
	
	
	/**
	 * 二维码登陆(只需要确认)
	 * @param activity
	 * @param listener
	 */
	private void confirmQRCodeLogin(Activity activity, final SsjjFNListener listener) {
		
		// Without a listener the SDK is never called, so no confirmation takes place.
		if (listener == null) {
			return;
		}
		
		Welvaren.getInstance().confirmQRCodeLogin(activity, new WelvarenDialogListener() {
			
			@Override
			public void onWelvarenException(WelvarenException e) {
				// A null exception reports an empty message with code 0.
				String msg = e == null ? "" : e.getMessage();
				listener.onCallback(0, msg, null);
			}
			
			@Override
			public void onError(DialogError e) {
				
			}
			
			@Override
			public void onComplete(Bundle values) {
				// Only exceptions and completion reach the listener; dialog errors and cancels
				// produce no callback.
				listener.onCallback(1, "", null);
			}
			
			@Override
			public void onCancel() {
				
			}
		});
	}
	
	
	/**
	 * 二维码登陆(加载url)
	 * @param activity
	 * @param params
	 * @param listener
	 */
	private void loginByQRCode(Activity activity, SsjjFNParams params, final SsjjFNListener listener) {
		
		// As with confirmation, no listener means no SDK call at all.
		if (listener == null) {
			return;
		}

		// Passed to the SDK as read; it is null if the key is absent.
		String qrCodeUrl = params.get("4399_param_qrc_url");
		Welvaren.getInstance().loginByQRCode(activity, qrCodeUrl, new WelvarenDialogListener() {
			
			@Override
			public void onWelvarenException(WelvarenException e) {		
				String msg = e == null ? "" : e.getMessage();
				listener.onCallback(0, msg, null);
			}
			
			@Override
			public void onError(DialogError e) {
				
				
			}
			
			
			@Override
			public void onComplete(Bundle values) {
				listener.onCallback(1, "", null);
			}
			
			@Override
			public void onCancel() {
				
				
			}
		});		
	}
	
	
	/**
	 * 是否支持help菜单
	 * @param listener
	 */
	private void checkAssiSupportFuncList(SsjjFNListener listener) {
		// Stops any earlier poll: pending messages are removed, and the cancel flag stops a
		// message already being handled from calling back.
		if (assiFuncPollHandler != null) {
			assiFuncPollHandler.removeCallbacksAndMessages(null);
			assiFuncPollHandler.cancel();
		}

		// The no-argument Handler constructor binds to the calling thread's Looper, so this must
		// run on a thread that has one.
		assiFuncPollHandler = new AssiFuncPollHandler(listener);
		// The first check runs as soon as the looper handles it; later checks are spaced 500 ms
		// apart.
		assiFuncPollHandler.sendEmptyMessage(1);
	}
	

	/**
	 * 显示小助手
	 * @param activity
	 * @param params
	 */
	private void showSupportFunc(final Activity activity, final SsjjFNParams params, final SsjjFNListener listener) {

		// The whole lookup and the SDK call run on the UI thread.
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				
				// Null params with a listener give code 0; with no listener nothing happens at
				// all.
				if (params == null) {
					if (listener != null) {
						LogUtil.e("checkSupportFunc, params is null");
						listener.onCallback(0, "params is null", null);
						return;
					}
				} else {
					int itemId = 0;
					
					// An Integer under the key is used directly; otherwise the same key is read as
					// a string and parsed, so "3" gives 3, while a missing or unparsable string
					// leaves itemId at 0.
					Integer obj = (Integer) params.getObj("4399_api_assi_funcs");
					if (obj != null) {
						itemId = obj;
						
					} else {
						String strItemId = params.get("4399_api_assi_funcs");

						try {
							itemId = Integer.valueOf(strItemId);

						} catch (Exception e) {

						}
					}

					LogUtil.i("调用4399特殊接口，itemId: " + itemId);
					Welvaren.getInstance().showSupportItem(activity, itemId);
				} 
			}
		});
	}
	
	/**
	 * 静默版 账号设置
	 * @param activity
	 */
    public void showSenselessAccountSetFunc(final Activity activity, final SsjjFNListener listener) {
    	// Captured before posting, so the user listener that is current at call time is the one
    	// notified.
    	final SsjjFNUserListener l = mAdapter.getUserListener();
		
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                LogUtil.i("调用新版静默版帐号设置接口");

                // Handles an account switch made in the dialog by building a user from the bundle
                // and updating the adapter.
                WelvarenDialogListener accountSetLogout = new WelvarenDialogListener() {

                    @Override
                    public void onError(DialogError e) {

                    }

                    @Override
                    public void onComplete(Bundle values) {
                        if (l != null) {
                            SsjjFNUser user = parseToUser(values);
                            // The uid and token are stored before onSwitchUser, so code reading
                            // the adapter inside that callback sees the new account.
                            mAdapter.setUid(user.uid);
                            mAdapter.setToken(values.getString("access_token"));
                            l.onSwitchUser(user);
                        }
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onWelvarenException(WelvarenException e) {

                    }
                };


                // Reports a phone binding made in the dialog with code 5.
                WelvarenDialogListener accountSetListener = new WelvarenDialogListener() {

                    @Override
                    public void onError(DialogError e) {

                    }

                    @Override
                    public void onComplete(Bundle values) {

                        if (listener != null) {
                            String action = values.getString("action");
                            // Only the action "bindSuccess" produces a callback; any other action
                            // is ignored.
                            if (!TextUtils.isEmpty(action) && "bindSuccess".equals(action)) {
                                SsjjFNParams result = new SsjjFNParams();
                                String phoneNumber = values.getString("phoneNumber");
                                result.addObj("4399_param_get_bindinfo", phoneNumber);
                                listener.onCallback(5, "帐号成功手机： " + phoneNumber, result);
                            }
                        }
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onWelvarenException(WelvarenException e) {

                    }
                };
                // Called by name with a null argument followed by the switch listener and then the
                // bind listener.
                Welvaren.getInstance().invokeMethod(activity, "showAccountSetNew", null, accountSetLogout, accountSetListener);
            }
        });
    }

    /**
     * 显示游戏sdk的帐号管理界面， 包括注销和绑定帐号
     */
    public void showSenselessAccountSetFunc(final Activity activity) {
    	// Same switch handling as the overload above, but with no reporting of phone bindings.
    	final SsjjFNUserListener l = mAdapter.getUserListener();
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {

                LogUtil.i("调用静默版帐号设置接口");

                WelvarenDialogListener accountSetListener = new WelvarenDialogListener() {

                    @Override
                    public void onError(DialogError e) {

                    }

                    @Override
                    public void onComplete(Bundle values) {
                        if (l != null) {
                            SsjjFNUser user = parseToUser(values);
                            mAdapter.setUid(user.uid);
                            mAdapter.setToken(values.getString("access_token"));
                            l.onSwitchUser(user);
                        }

                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onWelvarenException(WelvarenException e) {

                    }
                };

                Welvaren.getInstance().showAccountSet(activity, accountSetListener);
            }
        });

    }

    /**
     * 判断用户是否绑定手机
     */
    public void getAccountBindInfo(final Activity activity, final SsjjFNListener listener) {
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                LogUtil.i("调用静默版检测帐号设置接口");
                WelvarenDialogListener accountSetListener = new WelvarenDialogListener() {

                    @Override
                    public void onError(DialogError e) {

                    }

                    @Override
                    public void onComplete(Bundle values) {
                        if (listener != null) {
                            // State "binded" gives code 5 with the phone number under the
                            // bind-info key, "unbind" gives code 4 with empty params, and any
                            // other state gives no callback.
                            String status = values.getString("state");

                            SsjjFNParams result = new SsjjFNParams();

                            if ("binded".equals(status)) {
                                // 静默版 已绑定手机
                                String phoneNumber = values.getString("phoneNumber");
                                result.addObj("4399_param_get_bindinfo", phoneNumber);
                                listener.onCallback(5, "帐号已绑定手机： " + phoneNumber, result);
                            } else if ("unbind".equals(status)) {
                                // 静默版 未绑定手机
                                listener.onCallback(4, "帐号没有绑定手机 ", result);
                            }

                        }
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onWelvarenException(WelvarenException e) {
                        if (listener != null) {
                            // Exceptions are reported with code 0 and the exception's message;
                            // dialog errors and cancels produce no callback.
                            listener.onCallback(0, e.getMessage(), null);
                        }
                    }
                };

                Welvaren.getInstance().invokeMethod(activity, "getAccountBindInfo", accountSetListener);
            }
        });
    }

    private void preloadPayConfig(Activity activity) {
        // A null listener means the result only fills the isSupportPay field and the preferences
        // file.
        getSupportPayInfo(activity, null);
    }

	
	/**
	 * 判断是否支持游戏内充值
	 * @param activity
	 * @param listener
	 */
	public void getSupportPayInfo(final Activity activity, final SsjjFNListener listener) {

		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {

				// A cached 1 or 2 is answered at once; while the value is still 3, every call
				// sends a new request.
				if (isSupportPay == 1 || isSupportPay == 2) {
					LogUtil.i("缓存充值配置: " + isSupportPay);

					if (listener != null) {
						listener.onCallback(isSupportPay, "", new SsjjFNParams());
					}

					return;
				}

				tryGetSupportPayInfo(activity, listener);
			}
		});

	}

    private boolean isLocalPayConfig(Context ctx) {
        SharedPreferences sp = ctx.getSharedPreferences(SP_PAYCONFIG, Activity.MODE_PRIVATE);

        // Defaults to false, so with no saved answer and no server answer the fallback reports
        // code 2.
        return sp.getBoolean(KEY_ISOPEN, false);
    }

    private void saveLocalPayConfig(Context ctx, boolean isValidSp) {
        SharedPreferences sp = ctx.getSharedPreferences(SP_PAYCONFIG, Activity.MODE_PRIVATE);

        // commit writes synchronously and returns a success flag, which is not checked here.
        sp.edit().putBoolean(KEY_ISOPEN, isValidSp).commit();
    }
	
	
	private void tryGetSupportPayInfo(final Activity activity, final SsjjFNListener listener) {
		// Connect timeout 5000 ms and read timeout 6000 ms.
		FNHttp.create().url("https://api.sdk-service.example/admin/open/is_cz").connTimeout(5000).readTimeout(6000)
				.beforeRequestAsync(new FNHttpBeforeRequestListener() {
			@Override
			public void beforeRequest(FNHttpRequest httpRequest) {
				httpRequest.addParam("did", SsjjFNLogManager.getInstance().getmDid());
				httpRequest.addParam("appVersion", SsjjFNLogManager.getInstance().getAppVersion());

				// A null activity sends an empty package name.
				String pkName = (activity == null ? "" : activity.getPackageName());
				httpRequest.addParam("pkgName", pkName);

				httpRequest.addParam("client_id", FNConfig4399jm.CLIENT_ID);

				// 渠道id
				httpRequest.addParam("channel_id", SsjjFNLogManager.getInstance().getSyChannel());

				// 静默sdk
				try {
					httpRequest.addParam("yd_cid", FNInfo.getValue("cid"));
					httpRequest.addParam("yd_aid", FNInfo.getValue("aid"));
					httpRequest.addParam("yd_oid", FNInfo.getValue("oid"));
					httpRequest.addParam("yd_ssrc", FNInfo.getValue("ssrc"));
					httpRequest.addParam("yd_skwid", FNInfo.getValue("skwid"));
					httpRequest.addParam("yd_projectId", FNInfo.getValue("projectId"));

				} catch (Exception e) {
				}

			}
		}).onResponse(new FNHttpOnResponseListener() {
			@Override
			public void onResponse(FNHttpResponse response) {

				String str = (String)response.data;

				LogUtil.i("cz config: " + str);

				boolean flag = response.isSucc();

				String data = "";
				int status = -1; // -1 初始值， 1 开， 0 关
				// The expected body is {"msg": ..., "data": {"open": n}}; a failed request, empty
				// body or parse error leaves status at -1, and msg may already be set if only the
				// data part fails.
				if (flag && !TextUtils.isEmpty(str)) {
					try {
						JSONObject jo = new JSONObject(str);
						data = jo.getString("msg");
						JSONObject joData = jo.getJSONObject("data");
						status = joData.getInt("open");


					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				// 是否充值权限
				if (status == 1) {
					isSupportPay = 1;

					saveLocalPayConfig(activity, true);
					if (listener != null) {
						listener.onCallback(1, "", new SsjjFNParams());
					}
				} else if (status == 0) {
					isSupportPay = 2;
					saveLocalPayConfig(activity, false);
					if (listener != null) {
						listener.onCallback(2, data, new SsjjFNParams());
					}
				} else {

					// 未取到服务器配置时， 走本地配置
					if (listener != null) {
						boolean isPay = isLocalPayConfig(activity);
						listener.onCallback(isPay ? 1 : 2, "", new SsjjFNParams());
					}
				}
			}
		}).exec(activity);

	}
	
	
	/**
	 * giftcode上传
	 * @param activity
	 * @param params
	 * @param listener
	 */
	private void giftcodeUpload(final Activity activity, final SsjjFNParams params, final SsjjFNListener listener) {
		LogUtil.i("giftcodeUpload");
		
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				
				// The value stored under the serverId key is what is passed as the third upload
				// argument.
				String giftcode = params.get("4399_param_giftcode_value");
				String roleName = params.get("4399_param_giftcode_roleName");
				String serverName = params.get("4399_param_giftcode_serverId");
				
				
				// Invoked by name with the listener first, then giftcode, role name and server
				// value.
				Welvaren.getInstance().invokeMethod(activity, "giftcodeUpload", new WelvarenDialogListener() {
					
					@Override
					public void onWelvarenException(WelvarenException e) {
						// Code 0 with a fixed message; the exception's own message is only logged.
						LogUtil.i("giftcodeUpload, 上传失败： " + e.getMessage());
						if (listener != null){
							listener.onCallback(0, "上传失败", null);
						}
					}
					
					@Override
					public void onError(DialogError e) {
						
					}
					
					@Override
					public void onComplete(Bundle values) {
						LogUtil.i("giftcodeUpload, 上传成功");
						if (listener != null){
							listener.onCallback(1, "上传成功", null);
						}
					}
					
					@Override
					public void onCancel() {
						
					}
				}, giftcode, roleName, serverName);
			}
		});
	}
	
	
	
    /**
     * Copies the SDK's login fields into a user, with all raw fields plus platform identifiers
     * packed into ext as a JSON string.
     */
    private SsjjFNUser parseToUser(Bundle bundle) {
        String username = bundle.getString("username");
        String timeStamp = bundle.getString("timestamp");
        String signStr = bundle.getString("signStr");
        String uid = bundle.getString("suid");
        String serverId = bundle.getString("targetServerId");
        String token = bundle.getString("verifyToken");

		JSONObject o = new JSONObject();
		// In org.json, putting a null value removes the key, so fields missing from the bundle are
		// absent from ext rather than set to null.
		try {
			
			o.put("suid", uid);
			o.put("username", username);			
			o.put("timestamp", timeStamp);
			o.put("signStr", signStr);
			o.put("targetServerId", serverId);
			o.put("verifyToken", token);
			
			// The four platform and game identifiers are added so that ext carries them along with
			// the SDK fields.
			o.put("fnpid", FNConfig.fn_platformId);
			o.put("fngid", FNConfig.fn_gameId);
			o.put("fnpidraw", SsjjFNLogManager.fnPlatId);
			o.put("fntagraw", SsjjFNLogManager.fnPlatTag);
			
		} catch (Exception e) {
			e.printStackTrace();
		}

		SsjjFNUser user = new SsjjFNUser();
		user.uid = uid;
		user.name = username;
		// ext is built even if a put failed, and then holds only the keys added before the
		// failure.
		user.ext = o.toString();
		
		return user;
    }
    

    /**
     * 静默接入接口
     * @param activity
     * @param params
     * @param listener
     */
    private void setRegisterListener(Activity activity, SsjjFNParams params, final SsjjFNListener listener){
    	LogUtil.i("setRegisterListener");
    	
    	// The add runs on the UI thread; a null listener is stored too and later skipped by the
    	// register callback.
    	activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				registerListeners.add(listener);
				
			}
		});
    }
    
    
    
	/**
	 * 触发 【注册】接入事件
	 * @param uid
	 * @param username
	 */
	private void postFnRegEvent(String uid, String username){
		
		try {
			SsjjFNParams params = new SsjjFNParams();
			// Event named "reg" with state "1", carrying the new account's uid and username.
			params.put("eventName", "reg");
			params.put("eventState", "1");
			params.put("uid", uid);
			params.put("username", username);
			
			FNEventManager.getInstance().notifyAll("reg", params);
			
			LogUtil.i("postFnRegEvent: " + uid);
			
		} catch (Throwable e) {
			e.printStackTrace();
		}
		
	}
    
    
    /**
     * Polls FNAdapter4399jm.getAssiFuncList every 500 ms until the list is non-empty or 60
     * messages have been handled. With retryTime at 60, messages 1 to 59 check the list and
     * message 60 reports failure, about 29.5 s after the first.
     */
    private static class AssiFuncPollHandler extends Handler {

		/**
		 * Held weakly, so if nothing else keeps the listener it can be collected; a success is
		 * then dropped and the poll ends, while a failure waits out the remaining tries.
		 */
		private final WeakReference<SsjjFNListener> mListener;

		/**
		 * cancel() may be called from a different thread than the one running handleMessage;
		 * volatile makes the write visible there.
		 */
		private volatile boolean hasCancel = false;
		
		private int retryTime = 60;

		public AssiFuncPollHandler(SsjjFNListener listener) {
			this.mListener = new WeakReference<SsjjFNListener>(listener);

			this.hasCancel = false;
		}

		public void cancel() {
			hasCancel = true;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Drops any duplicate queued polls, so only one chain of delayed messages stays
				// alive.
				removeMessages(1);
				--retryTime;

				// The cancel flag is checked only here and just before the success callback, so a
				// cancelled handler stays silent.
				if (retryTime <= 0) {

					if (mListener.get() == null) {
						return;
					}

					if (hasCancel)
						return;

					mListener.get().onCallback(0, "获取支持菜单列表失败", null);
					return;
				}

				SparseArray<View.OnClickListener> assiFuncList = FNAdapter4399jm.getAssiFuncList();

				// An empty or null list schedules the next try; the retry counter has already been
				// lowered for this one.
				if (assiFuncList == null || assiFuncList.size() == 0) {
					// 延迟
					sendEmptyMessageDelayed(1, 500);

				} else {
					removeMessages(1);
					
					if (mListener.get() == null) {
						break;
					}

					SsjjFNParams result = new SsjjFNParams();
					// The SparseArray itself goes to the listener under this key, not a copy of
					// it.
					result.addObj("4399_api_assi_funcs", assiFuncList);
					
					if (hasCancel)
						return;

					mListener.get().onCallback(1, "获取支持菜单列表成功", result);

				}
				// After a success no new message is scheduled, so the poll stops.
				break;
			}
		}
	}


}
