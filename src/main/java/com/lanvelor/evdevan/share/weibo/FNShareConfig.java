/*
 * Holds mutable static Weibo settings: the platform id, the plugin tag and the app key.
 */
package com.lanvelor.evdevan.share.weibo;

public class FNShareConfig {
    // 微博平台id
    public static String fn_pluginId = "12";

    // 微博插件标记
    public static String fn_pluginTag = "weibo";

    // 微博
    public static String weiboAppKey = "YOUR_WEIBO_APP_KEY";
}
