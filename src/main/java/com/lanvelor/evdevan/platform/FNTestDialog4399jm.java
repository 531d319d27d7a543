/*
 * Builds a scrolling column of test buttons, each of which first asks
 * SsjjFNSpecial.getInstance().isSurportApi whether a named feature is available and, if so, calls
 * it through FNSpecialApi4399jm or SsjjFNSpecial.invoke, reporting callback results as toasts or
 * log lines. onClick is the single dispatcher for every fixed button. The QR-code path continues
 * into showConfirmDialog, and the assistant-list path rebuilds mLlContainer with one button per
 * returned entry through createBtnByList. The Activity held from construction is reused for every
 * call, toast and nested dialog, and mToast is shared so a new message replaces the one on screen.
 */
package com.lanvelor.evdevan.platform;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.Log;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.lanvelor.evdevan.core.SsjjFNListener;
import com.lanvelor.evdevan.core.SsjjFNParams;
import com.lanvelor.evdevan.core.SsjjFNSpecial;

public class FNTestDialog4399jm extends Dialog implements View.OnClickListener {
	private static final String TAG = "FNTestDialog4399";
	private Button btnOpenZHW;
	/**
	 * Shared wrap-content, horizontally centered params reused for the fixed buttons, the
	 * container and the buttons made in createBtnByList, so that method relies on initDialog
	 * having set it first.
	 */
	private LinearLayout.LayoutParams lpLl;
	private String qrcUrl = "http://www.4399.cn/app-wap-qd-login4399.html?p=24f7b8a7-65e7-4c64-807e-b7a13fa778d5_1444815695415_737eb21d";
	/**
	 * Flipped on every upload tap and passed to uploadPicture, so successive taps alternate true,
	 * false, true, starting from true.
	 */
	private boolean isShrink;
	private String uploadPic = "/mnt/sdcard/upload4399.png";
	private Button mBtnUpload;
	private Button mBtnQRCScan;
	private Button mBtnSenselessAccountset;
	private Button mBtnSenselessGetBindInfo;
	private Button mBtnSenselessSupportPay;
	private Activity mAcitivity;
	private Button mBtnGiftcodeUpload;
	/**
	 * Holds only the buttons built from the assistant function list; it is emptied before each
	 * rebuild.
	 */
	private LinearLayout mLlContainer;
	/**
	 * Last toast shown, kept so toast() can cancel it before showing the next one.
	 */
	private Toast mToast;

	public FNTestDialog4399jm(Context context) {
		super(context);

		// The cast requires the Context to be an Activity; any other Context throws
		// ClassCastException before the layout is built.
		this.mAcitivity = (Activity) context;
		initDialog(context);
	}

	private void initDialog(Context context) {
		ScrollView sl = new ScrollView(context);
		sl.setBackgroundColor(Color.GRAY);
		LinearLayout ll = new LinearLayout(context);
		ll.setOrientation(LinearLayout.VERTICAL);

		// The inner column gets a fixed 200 by 200 dp size, converted to pixels through dip2px.
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(dip2px(200), dip2px(200));

		lpLl = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lpLl.gravity = Gravity.CENTER_HORIZONTAL;

		btnOpenZHW = new Button(context);
		btnOpenZHW.setText("获取小助手功能支持列表");
		btnOpenZHW.setOnClickListener(this);
		ll.addView(btnOpenZHW, lpLl);

		mBtnUpload = new Button(context);
		mBtnUpload.setText("图片上传");
		mBtnUpload.setOnClickListener(this);
		ll.addView(mBtnUpload, lpLl);

		mBtnQRCScan = new Button(context);
		mBtnQRCScan.setText("扫码登录");
		mBtnQRCScan.setOnClickListener(this);
		ll.addView(mBtnQRCScan, lpLl);

		mBtnSenselessAccountset = new Button(context);
		mBtnSenselessAccountset.setText("帐号设置");
		mBtnSenselessAccountset.setOnClickListener(this);
		ll.addView(mBtnSenselessAccountset, lpLl);

		mBtnSenselessGetBindInfo = new Button(context);
		mBtnSenselessGetBindInfo.setText("获取帐号绑定信息");
		mBtnSenselessGetBindInfo.setOnClickListener(this);
		ll.addView(mBtnSenselessGetBindInfo, lpLl);

		mBtnSenselessSupportPay = new Button(context);
		mBtnSenselessSupportPay.setText("是否支持充值");
		mBtnSenselessSupportPay.setOnClickListener(this);
		ll.addView(mBtnSenselessSupportPay, lpLl);

		mBtnGiftcodeUpload = new Button(context);
		mBtnGiftcodeUpload.setText("上传礼包激活码");
		mBtnGiftcodeUpload.setOnClickListener(this);
		ll.addView(mBtnGiftcodeUpload, lpLl);

		// Added after the fixed buttons, so buttons created later from the assistant list appear
		// below them.
		mLlContainer = new LinearLayout(context);
		mLlContainer.setOrientation(LinearLayout.VERTICAL);

		ll.addView(mLlContainer,lpLl);
		sl.addView(ll, lp);
		setContentView(sl);

		// Both the back key and a touch outside the window close the dialog.
		this.setCancelable(true);
		this.setCanceledOnTouchOutside(true);
	}

	/**
	 * @param dpValue dp单位值
	 * @return 屏幕像素值
	 */
	public int dip2px(int dpValue) {
		final float scale = getContext().getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds to the nearest pixel: 200 dp at density 2.0 gives
		// 400.5, which becomes 400.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * @param pxValue 屏幕像素值
	 * @return dp单位值
	 */
	public int px2dip(int pxValue) {
		final float scale = getContext().getResources().getDisplayMetrics().density;
		// The reverse conversion with the same rounding: 301 px at density 1.5 gives 200.67 + 0.5
		// = 201.17, which becomes 201.
		return (int) (pxValue / scale + 0.5f);
	}

	@Override
	public void onClick(View v) {
		// Buttons are matched by reference, and a view that matches none of the fields does
		// nothing.
		if (btnOpenZHW == v) {
		    //小助手
		    if(!SsjjFNSpecial.getInstance().isSurportApi("4399CheckAssiFupportFunc")){return ;}

            FNSpecialApi4399jm.getAssiSupportFuncs(mAcitivity, new SsjjFNListener() {
                @Override
                public void onCallback(int code, String desc, SsjjFNParams params) {
                    switch (code){
                        case 1:
                            toast(desc);
                            // On code 1 the object stored under this key is handed to
                            // createBtnByList; codes other than 1 and 0 are ignored.
                            createBtnByList(params.getObj("4399_api_assi_funcs"));
                            break;

                        case 0:
                            toast(desc);
                            break;
                    }
                }
            });
		}
		else if (mBtnQRCScan == v) {
		    //扫码
		    if(!SsjjFNSpecial.getInstance().isSurportApi("4399LoginByQRCodeFunc")){return ;}

			FNSpecialApi4399jm.loginByQRCode(mAcitivity, qrcUrl, new SsjjFNListener() {
				@Override
				public void onCallback(int code, String desc, SsjjFNParams params) {
					switch (code) {
					// A successful scan only opens the confirmation step, and the login completes
					// only if confirmQRCodeLogin is then called from that dialog.
					case 1://扫码成功就会 code=1；失败 code=0
						showConfirmDialog();
						break;
					case 0:
						toast(desc);
						break;

					default:
						break;
					}
				}
			});
		}
		else if (mBtnUpload == v) {
		    //上传
			isShrink = !isShrink;
            if(!SsjjFNSpecial.getInstance().isSurportApi("4399UploadPictureFunc")){return ;}

			FNSpecialApi4399jm.uploadPicture(mAcitivity, uploadPic, isShrink, new SsjjFNListener() {
				@Override
				public void onCallback(int code, String desc, SsjjFNParams fnparam) {
					switch (code) {
					case 1:
						Log.i(TAG, "succeed: " + desc);

						break;

					case 0:
						Log.i(TAG, "failed: " + desc);
						break;

					case 2:
						Log.i(TAG, "cancel: " + desc);
						break;

					// Progress updates read the current and total values as strings and log them
					// as, for example, "3/10" after desc.
					case 3:
						// upload progress
						String total = fnparam.get("4399_api_upload_loading_total_funcs");
						String current = fnparam.get("4399_api_upload_loading_current_funcs");
						Log.i(TAG, "loading: " + desc + current + "/" + total);
					default:
						break;
					}

				}
			});
		}
        else if (mBtnSenselessAccountset == v) {
            //帐号设置
            if(!SsjjFNSpecial.getInstance().isSurportApi("4399SenselessAccountSetFunc")){return ;}

            SsjjFNSpecial.getInstance().invoke(mAcitivity, "4399SenselessAccountSetFunc", null, new SsjjFNListener() {
                @Override
                public void onCallback(int code, String desc, SsjjFNParams params) {
                    // Only code 5 is acted on, showing the bound phone value; every other code is
                    // ignored.
                    if(code == 5){
                        String bindInfo = (String) params.getObj("4399_param_get_bindinfo");
                        Toast.makeText(mAcitivity,"帐号成功手机： "+bindInfo,Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
		else if (mBtnSenselessGetBindInfo == v) {
		    //获取帐号绑定信息
            if(!SsjjFNSpecial.getInstance().isSurportApi("4399SenselessGetBindInfo")){ return; }

            SsjjFNSpecial.getInstance().invoke(mAcitivity, "4399SenselessGetBindInfo", null, new SsjjFNListener() {
                @Override
                public void onCallback(int code, String desc, SsjjFNParams params) {
                    // Code 5 means bound, 0 means lookup failed and 4 means not bound; any other
                    // code shows nothing.
                    if(code == 5){
                        String bindInfo = (String) params.getObj("4399_param_get_bindinfo");
                        Toast.makeText(mAcitivity,"帐号已绑定手机： "+bindInfo,Toast.LENGTH_SHORT).show();
                    }
                    else if(code == 0){
                        Toast.makeText(mAcitivity,"帐号绑定手机信息获取失败："+desc,Toast.LENGTH_SHORT).show();
                    }
                    else if(code==4){
                        Toast.makeText(mAcitivity,"帐号没有绑定手机",Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
		else if (mBtnSenselessSupportPay == v) {
            //是否支持充值
            if(!SsjjFNSpecial.getInstance().isSurportApi("4399SenselessIsSupportPay")){return ;}

            SsjjFNSpecial.getInstance().invoke(mAcitivity, "4399SenselessIsSupportPay", null, new SsjjFNListener() {
                @Override
                public void onCallback(int code, String desc, SsjjFNParams fnparam) {
                    // Code 1 reports that recharge is available and code 2 that it is not; other
                    // codes are ignored.
                    if(code == 1){
                        Toast.makeText(mAcitivity,"可以充值",Toast.LENGTH_LONG).show();
                    }
                    else if(code == 2){
                        Toast.makeText(mAcitivity,"不支持充值",Toast.LENGTH_LONG).show();
                    }
                }
            });

        }
		else if (mBtnGiftcodeUpload == v){
		    //礼包激活码上传
            if(!SsjjFNSpecial.getInstance().isSurportApi("4399GiftcodeUpload")){return ;}
            // Fixed sample values for the code, role name and server id are sent on every tap.
            SsjjFNParams giftcodeParams = new SsjjFNParams();
            giftcodeParams.put("4399_param_giftcode_value","123asdfuc");
            giftcodeParams.put("4399_param_giftcode_roleName","夏天总是下雨");
            giftcodeParams.put("4399_param_giftcode_serverId","1002");
            SsjjFNSpecial.getInstance().invoke(mAcitivity, "4399GiftcodeUpload", giftcodeParams, new SsjjFNListener() {
                @Override
                public void onCallback(int code, String desc, SsjjFNParams params) {
                    // Every code other than 1 is logged as a failure.
                    if(code == 1){
                        Log.i("evdevan", "上传激活码成功");
                    }else {
                        Log.i("evdevan", "上传激活码失败");
                    }
                }
            });
        }
	}

	protected void showConfirmDialog() {
	    //扫码登陆确认对话框
        if(!SsjjFNSpecial.getInstance().isSurportApi("4399ConfirmQRCodeLoginFunc")){return;}

        AlertDialog.Builder builder = new AlertDialog.Builder(mAcitivity);
		builder.setPositiveButton("确认登录", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The confirmation is sent only when the positive button is pressed, and the
				// negative button just dismisses.
				FNSpecialApi4399jm.confirmQRCodeLogin(mAcitivity, new SsjjFNListener() {
					@Override
					public void onCallback(int code, String desc, SsjjFNParams params) {
						switch (code) {
						case 1:
							toast("扫码登录成功");
							break;

						case 0:
							toast(desc);
							break;

						default:
							break;
						}
					}
				});
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.show();
	}

	private void toast(String msg) {
		// Cancelling the previous toast stops rapid messages from queueing behind each other.
		if (mToast != null) {
			mToast.cancel();
		}

		mToast = Toast.makeText(mAcitivity, msg, Toast.LENGTH_SHORT);
		mToast.show();
	}

	protected void createBtnByList(Object object) {
        mLlContainer.removeAllViews();//移除上一次展示
        // The list stays null unless the object is a SparseArray, and the cast is unchecked, so
        // value types are not verified until a button is clicked.
        SparseArray<View.OnClickListener> list = null;
        if(object instanceof  SparseArray){
            list = (SparseArray<View.OnClickListener>) object;
        }
        // A null object, a non-SparseArray and an empty array all end in the "support 0" toast,
        // with the container already cleared.
        if(list != null && list.size() != 0){
            int size = list.size();
            for(int i=0; i<size; i++){
                int id = list.keyAt(i);
                Button btn = new Button(mAcitivity);
                // The empty-string concatenation always yields a String, so a null name shows as
                // "null".
                btn.setText(""+ FNSpecialApi4399jm.AssiFunc.getNameById(id));
                // keyAt and valueAt use the same index, pairing each id with its own listener.
                btn.setOnClickListener(list.valueAt(i));
                mLlContainer.addView(btn,lpLl);
            }
        }
        else {
            toast("support 0");
        }
	}
    /**
     * Reads the listener stored under AssiFunc.ID_ACCOUNT from a non-empty SparseArray;
     * SparseArray.get returns null when that key is absent.
     */
    private void doForFuncList(Object object) {
        if (object instanceof SparseArray) {
            SparseArray<View.OnClickListener> array = (SparseArray<View.OnClickListener>) object;
            if (array != null && array.size() > 0) {
                View.OnClickListener listener = array.get(FNSpecialApi4399jm.AssiFunc.ID_ACCOUNT);
            }
        }
    }
}
