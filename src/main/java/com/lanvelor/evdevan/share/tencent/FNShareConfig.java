/*
 * Holds mutable static QQ and QQ Zone settings: the platform id, the plugin tag, the app id and
 * the login scope.
 */
package com.lanvelor.evdevan.share.tencent;

public class FNShareConfig {
    // QQ/QQ空间平台id
    public static String fn_pluginId = "10";

    // QQ/QQ空间插件标记
    public static String fn_pluginTag = "tencent";

    // QQ
    public static String qqAppId = "YOUR_QQ_APP_ID";

    // QQ scope字段
    public static String qqLoginScope = "get_simple_userinfo";
}
