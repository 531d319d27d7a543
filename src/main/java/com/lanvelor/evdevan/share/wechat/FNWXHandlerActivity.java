package com.lanvelor.evdevan.share.wechat;

import android.app.Activity;

public class FNWXHandlerActivity extends Activity {
}
