/*
 * Holds mutable static WeChat settings: the platform id, the plugin tag, the app key, the app id
 * and the requested login scope.
 */
package com.lanvelor.evdevan.share.wechat;

public class FNShareConfig {
    // 微信平台id
    public static String fn_pluginId = "8";

    // 微信插件标记
    public static String fn_pluginTag = "wechat";

    // 微信
    public static String wxAppKey = "YOUR_WX_APP_KEY";
    public static String wxAppId = "";

    // 微信scope字段
    public static String wxLoginScope = "snsapi_userinfo";
}
