package com.brarorex.cnzs.wxapi;

import com.lanvelor.evdevan.share.wechat.FNWXHandlerActivity;

public class WXEntryActivity extends FNWXHandlerActivity {

}
