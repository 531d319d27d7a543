package com.lanvelor.evdevan.share.wechat;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Receives WeChat's callbacks and closes after any one of them; it shows nothing itself.
 */
public class FNWXHandlerActivity extends Activity implements IWXAPIEventHandler {
    private static final String TAG = "FNWXHandlerActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IWXAPI api = WXAPIFactory.createWXAPI(this, FNShareConfig.wxAppId, false);
        // 不是微信发来的消息，直接关闭
        if (!api.handleIntent(getIntent(), this)) {
            Log.i(TAG, "handleIntent fail");
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests and responses are only logged; the activity closes either way.
        Log.i(TAG, "onReq type=" + req.getType() + " transaction=" + req.transaction);
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.i(TAG, "onResp type=" + resp.getType() + " errCode=" + resp.errCode + " errStr=" + resp.errStr);
        finish();
    }
}
