/*
 * Opens web pages for a game in several ways. The public showPopPage reads the type, url and
 * fullscreen keys and dispatches to an in-app web dialog, the system browser or the server-config
 * flow. The server-config flow (showPopPage with a listener, or showX5PopPage) shows a loading
 * dialog and runs an AsyncTask that fetches a page address. After the fetch it reports to the
 * listener and, for the Android type, starts FNWebActivity. The singleton's popPageConfigTask,
 * loadingDialog and isShowingLoading are shared state. A non-null task blocks new requests until
 * it is cleared on completion or by a back press.
 */
package com.lanvelor.evdevan.tool.fnpopweb;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.lanvelor.evdevan.core.FNInfo;
import com.lanvelor.evdevan.core.LogUtil;
import com.lanvelor.evdevan.core.SsjjFNException;
import com.lanvelor.evdevan.core.SsjjFNListener;
import com.lanvelor.evdevan.core.SsjjFNParams;
import com.lanvelor.evdevan.core.SsjjFNUtility;
import com.lanvelor.evdevan.core.entity.SsjjFNParameters;
import com.lanvelor.evdevan.lang.SsjjFNLang;
import com.lanvelor.evdevan.platform.FNConfig;
import com.lanvelor.evdevan.tool.fnpopweb.util.LogTool;
import com.lanvelor.evdevan.tool.fnpopweb.util.WebUtil;

/**
 * popPage用来动态的创建弹窗工具类.(动态弹出一个页面)
 * <p/>
 * 作用：
 * 向服务器发送请求，请求获得对应游戏的页面信息
 */
public class FNPopPage {
    private static final int STATE_SUCCESS = 0;
    private static final int STATE_FAILURE = 1;
    private static final int STATE_EXCEPTION = 2;
    /**
     * This is the fallback config address, used only when both SsjjFNLang lookups in
     * getPageConfigUrl() fail.
     */
    private static final String URL_PopPage_CONFIG = "http://api.example/sdk/api/inlinepage.php";

    /**
     * 使用android自带的webview打开
     */
    public final static int WEB_TYPE_ANDROID = 1;

    /**
     * 使用腾讯x5内核的webview打开
     */
    public final static int WEB_TYPE_X5 = 2;

    private static FNPopPage instance;
    private boolean isShowingLoading = false;
    private FNLoadingDialog loadingDialog;
    private GetPopPageConfigTask popPageConfigTask;
    /**
     * A non-empty value makes the listener flow open this link directly and skip the server.
     */
    private static String testUrl = "";

    /**
     * 设置测试链接
     */
    public static void setTestUrl(String testUrl) {
        FNPopPage.testUrl = testUrl;
    }

    /**
     * 获取页面配置的网址
     */
    private static String getPageConfigUrl() {
        // 默认地址
        String url = URL_PopPage_CONFIG;

        // 新地址
        try {
            // Each attempt overwrites url only if it completes, so the last successful one wins.
            // Any Throwable, including a linkage error from SsjjFNLang, keeps the previous value.
            url = SsjjFNLang.URL_FNS + "sdk/api/inlinepage.php";
        } catch (Throwable t) {
        }

        try {
            url = SsjjFNLang.concat(SsjjFNLang.URL_FNAPI, "sdk/api/inlinepage.php");
        } catch (Throwable t) {
        }

        return url;
    }

    /**
     * The instance is created lazily, once, under the class lock.
     */
    static FNPopPage getInstance() {
        if (instance == null) {
            synchronized (FNPopPage.class) {
                if (instance == null) {
                    instance = new FNPopPage();
                }
            }
        }
        return instance;
    }

    /**
     * 展示弹窗WEB
     */
    public void showPopPage(Activity activity, SsjjFNParams param, SsjjFNListener listener) {

        // instanceof is also false for null, so a null activity returns here silently.
        if (!(activity instanceof Activity)) {
            return;
        }

        String message;
        if (param == null) {
            // 参数为空
            message = "传入的参数pararm为空";
        } else {
            // 参数不为空，兼容下划线和驼峰两种键名
            String webType = param.get(param.get("web_type") != null ? "web_type" : "webType");
            String webUrl = param.get(param.get("web_url") != null ? "web_url" : "webUrl");
            boolean isFullScreen = false;
            try {
                String key = param.get("full_screen") != null ? "full_screen" : "fullScreen";
                // Boolean.valueOf gives true only for "true" in any letter case. A missing value
                // gives false.
                isFullScreen = Boolean.valueOf(param.get(key));
            } catch (Exception e) {
            }

            // One non-empty value is enough to dispatch. Only when both are empty is the message
            // logged.
            if (!TextUtils.isEmpty(webType) || !TextUtils.isEmpty(webUrl)) {
                showWebViewByType(activity, webType, webUrl, isFullScreen, listener);
                return;
            } else {
                message = "传入的type和url都为空";
            }
        }

        LogTool.e(message);

    }

    private void showWebViewByType(Activity activity, String type, String url, boolean fullScreen, SsjjFNListener listener) {
        // An empty type with a url, or the type "url", opens that url. Types are compared ignoring
        // case, and an unknown type does nothing.
        if ((TextUtils.isEmpty(type) && !TextUtils.isEmpty(url)) ||
                "url".equalsIgnoreCase(type)) { // 自定义页面界面

            LogTool.i("自定义Url：" + url);
            showWebViewDialog(activity, type, url, fullScreen);

        } else if ("kefu".equalsIgnoreCase(type)) { // 客服弹窗界面

            LogTool.i("客服Webview");
            if (!TextUtils.isEmpty(url)) {
                // A kefu url replaces the stored FNToolConfig.keFuProtocol for all later calls,
                // not just this one.
                FNToolConfig.keFuProtocol = url;
            }

            showWebViewDialog(activity, type, FNToolConfig.keFuProtocol, fullScreen);

        } else if ("user".equalsIgnoreCase(type)) { // 用户协议弹窗界面

            LogTool.i("用户协议web:" + FNToolConfig.userProtocol);
            showWebViewDialog(activity, type, FNToolConfig.userProtocol, fullScreen);

        } else if ("yinsi".equalsIgnoreCase(type)) { // 隐私协议弹窗界面

            LogTool.i("隐私协议web:" + FNToolConfig.secretProtocol);
            showWebViewDialog(activity, type, FNToolConfig.secretProtocol, fullScreen);

        } else if ("shipin".equalsIgnoreCase(type)) { // 视屏播放页面

            LogTool.i("视屏web...");
            // The video type ignores url and runs the server-config flow with the listener.
            showPopPage(activity, listener);

        } else if ("browser".equalsIgnoreCase(type)) { // 外部浏览器

            LogTool.i("外部浏览器打开..." + url);
            WebUtil.openUrlBySystemBrowser(activity, url);

        }
    }

    private void showWebViewDialog(Activity activity, String type, String url, boolean fullScreen) {
        FNWebDialog dialog = new FNWebDialog(activity, fullScreen);
        dialog.setType(type);
        String startChar = url.indexOf("?") < 0 ? "?" : "&";
        Bundle extraParams = new Bundle();
        extraParams.putString("pkgName", activity.getPackageName());
        url = url + startChar + addUrlCommonParam(extraParams);
        LogUtil.i("打开URl:" + url);
        dialog.loadUrl(url);
        dialog.show();
    }

    /**
     * Builds the common query string from game id, platform id, OS, OS version, device model and
     * SDK version. Entries copied from entryParams come later and replace common keys with the
     * same name. A null release or model becomes an empty string.
     */
    private String addUrlCommonParam(Bundle entryParams) {
        Bundle params = new Bundle();
        params.putString("client_id", FNConfig.fn_gameId);
        params.putString("fnpid", FNConfig.fn_platformId);
        params.putString("os", "android");
        params.putString("osVersion", Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE);
        params.putString("device", Build.MODEL == null ? "" : Build.MODEL);
        params.putString("sdk_version", WebUtil.urlEncode("3.1.7.5"));
        if (entryParams != null) {
            for (String key : entryParams.keySet()) {
                params.putString(key, entryParams.getString(key));
            }
        }

        return WebUtil.encodeUrl(params);
    }

    /**
     * 展示POPPAGE
     *
     * @param activity 生命周期
     */
    void showPopPage(final Activity activity, final SsjjFNListener listener) {
        // A null listener is rejected first, because every failure here is reported through it.
        if (listener == null) {
            return;
        }

        if (!(activity instanceof Activity)) {
            return;
        }

        // The test link opens straight into FNWebActivity with the activity's current orientation,
        // and no callback is made.
        if (!TextUtils.isEmpty(testUrl)) {
            Toast.makeText(activity, "打开测试链接： " + testUrl, Toast.LENGTH_LONG).show();
            int orientation = activity.getResources().getConfiguration().orientation;
            FNWebActivity.startActivity(activity, testUrl, orientation);
            return;
        }

        final String gameId = FNConfig.fn_gameId;
        if (TextUtils.isEmpty(gameId)) {
            // An empty game id is reported as code 1 on the UI thread, and no request is made.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onCallback(1, "gameId为空", new SsjjFNParams());
                }
            });
            return;
        }

        // While a task is pending, further calls are ignored without any callback.
        if (popPageConfigTask == null) {
            showLoading(activity);
            popPageConfigTask = new GetPopPageConfigTask(activity, gameId, WEB_TYPE_ANDROID, listener);
            popPageConfigTask.execute();
        }
    }

    /**
     * 展示POPPAGE
     *
     * @param activity 生命周期
     */
    public void showX5PopPage(Activity activity, final SsjjFNListener listener) {
        if (listener == null) {
            return;
        }

        if (!(activity instanceof Activity)) {
            return;
        }

        final String gameId = FNConfig.fn_gameId;
        if (TextUtils.isEmpty(gameId)) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    listener.onCallback(1, "gameId为空", new SsjjFNParams());
                }
            });
            return;
        }

        if (popPageConfigTask == null) {
            showLoading(activity);
            popPageConfigTask = new GetPopPageConfigTask(activity, gameId, WEB_TYPE_X5, listener);
            popPageConfigTask.execute();
        }
    }

    /**
     * The dialog is built on first use. isShowingLoading prevents a second show() while it is
     * already up.
     */
    private void showLoading(Activity activity) {
        if (loadingDialog == null) {
            loadingDialog = new FNLoadingDialog(activity) {
                @Override
                protected void onBackPressed() {
                    // Back hides the loading dialog and cancels the pending task. Clearing the
                    // field lets a new request start at once.
                    FNPopPage.this.hideLoding();
                    if (popPageConfigTask != null) {
                        popPageConfigTask.cancel(true);
                        popPageConfigTask = null;
                    }
                }
            };
        }

        if (!isShowingLoading) {
            loadingDialog.show();
            isShowingLoading = true;
        }
    }

    /**
     * 隐藏加载框
     */
    public void hideLoding() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            isShowingLoading = false;
            loadingDialog = null;
        }
    }

    private static class WebConfig {
        /**
         * The state starts as failure, so a result counts as success only when it is set
         * explicitly.
         */
        public int state = STATE_FAILURE;
        public String result = "";
    }

    private class GetPopPageConfigTask extends AsyncTask<Void, String, WebConfig> {

        private Activity activity;
        private String gameId;
        private SsjjFNParameters getParams;
        private int webType;
        private SsjjFNListener listener;

        public GetPopPageConfigTask(Activity activity, String gameId, int webType, SsjjFNListener listener) {
            this.activity = activity;
            this.gameId = gameId;
            this.webType = webType;
            this.listener = listener;
            // The query parameters are built once, on the calling thread, when the task is
            // created.
            getParams = new SsjjFNParameters();
            getParams.add("client_id", gameId);
            getParams.add("fnpid", FNInfo.getFNPid());
            getParams.add("fnpidraw", FNInfo.getRawFNPid());
            getParams.add("did", FNInfo.getDeviceId(activity));
            getParams.add("device", FNInfo.getDeviceName());
        }

        @Override
        protected WebConfig doInBackground(Void... params) {
            WebConfig webConfig = new WebConfig();
            try {
                // Runs off the UI thread as a GET with the query parameters. An empty body counts
                // as failure, and any other body is kept as the page address.
                String result = SsjjFNUtility.openUrl(activity, getPageConfigUrl(), "GET", getParams);
                LogUtil.i("onPostExecut result is " + result);
                if (TextUtils.isEmpty(result)) {
                    webConfig.state = STATE_FAILURE;
                    webConfig.result = "";
                } else {
                    webConfig.state = STATE_SUCCESS;
                    webConfig.result = result;
                }
            } catch (SsjjFNException e) {
                e.printStackTrace();
                String errorMsg = e.getMessage();
                // An exception without a message is reported with a generic text instead.
                if (TextUtils.isEmpty(errorMsg)) {
                    errorMsg = "获取网页失败";
                }
                webConfig.state = STATE_EXCEPTION;
                webConfig.result = errorMsg;
            }

            return webConfig;
        }

        @Override
        protected void onPostExecute(WebConfig webConfig) {
            // If the task was cancelled, only the references are cleared: no callback is made and
            // no page is opened.
            if (isCancelled()) {
                activity = null;
                popPageConfigTask = null;
                return;
            }

            // Failure and exception both hide the loading dialog and report code 1. Exception
            // passes the caught message to the listener.
            if (webConfig.state == STATE_FAILURE) {
                hideLoding();
                if (listener != null) {
                    listener.onCallback(1, "获取网页为空", new SsjjFNParams());
                }
            } else if (webConfig.state == STATE_EXCEPTION) {
                hideLoding();
                if (listener != null) {
                    listener.onCallback(1, webConfig.result, new SsjjFNParams());
                }
            } else if (webConfig.state == STATE_SUCCESS) {
                // Success reports code 0 before opening the fetched address with the calling
                // activity's orientation.
                if (listener != null) {
                    listener.onCallback(0, "获取网页成功，正在打开网页", new SsjjFNParams());
                }
                String result = webConfig.result;
                int orientation = activity.getResources().getConfiguration().orientation;
                if (webType == WEB_TYPE_ANDROID) {
                    FNWebActivity.startActivity(activity, result, orientation);
                } else if (webType == WEB_TYPE_X5) {
                    // X5内核暂不处理
                }
            }

            // Clearing the task field is what lets the next showPopPage or showX5PopPage call
            // start a request.
            activity = null;
            popPageConfigTask = null;
        }
    }
}
