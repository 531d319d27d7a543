package com.melvirex.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.util.HashMap;

public class WelvarenPush
{
    public static final String    MIN_VERSION_BASE = "";
    public static final String    SDK_VERSION      = "3.0.1.2";

    private static WelvarenPush     instance         = null;
    private static DexClassLoader dexLoader        = null;
    private static Context        appContext;
    public static String          mAppId;
    public static Object          mLibrary;
    public static Class           mClaszz;

    private boolean               pluginLoaded     = false;

    private PluginReadyListener   pluginListener;

    private WelvarenPush()
    {

    }

    public synchronized static WelvarenPush getInstance()
    {
        if (instance == null)
        {
            instance = new WelvarenPush();
        }

        return instance;
    }

    public void init(Context context)
    {
        appContext = context;
        if (isSdkVersionChanged(context))
        {
            // SDK版本号已经变更，删除旧版本的Dex
            PluginLoader.deleteFile(new File(PluginLoader.getFilePath(context, "push")));
            PluginLoader.deleteFile(new File(PluginLoader.getFilePath(context, "push.zip")));
            saveSdkVersion(context);
        }

        initPlugin(context);
    }

    public static void initUncaughtExceptionHandler(Context context)
    {
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler.getInstance(context));
    }

    protected static void saveSdkVersion(Context context)
    {
        SharedPreferences.Editor editor = context.getSharedPreferences("push_sdk_version", Context.MODE_PRIVATE).edit();
        editor.putString("push_sdk", SDK_VERSION);
        editor.commit();
    }

    protected boolean isSdkVersionChanged(Context context)
    {
        String version = context.getSharedPreferences("push_sdk_version", Context.MODE_PRIVATE).getString("push_sdk", ""); // 获取上一次保存的版本号
        if (SDK_VERSION.equalsIgnoreCase(version))
        {
            return false;
        }

        return true;
    }

    @SuppressLint("NewApi")
    final void initPlugin(Context context)
    {
        PluginConfig pluginConfig = new PluginConfig();
        pluginConfig.setPluginDir(PluginLoader.getPluginDir(context, "push"));
        pluginConfig.setDexOutputDir(PluginLoader.getDexOutputDir(context, "push"));
        pluginConfig.setFileName("push.zip");
        pluginConfig.setClassName("com.lanvelor.push.manager.PushManager");
        pluginConfig.setLogFlag("1");
        pluginConfig.setName("push");

        // init
        dexLoader = null;
        mClaszz = null;
        mLibrary = null;

        DexClassLoader loader = PluginLoader.createClassLoader(context, pluginConfig);
        if (loader == null)
        {
            Log.i("sdk", "loader 1st null");

            // file error
            File apk = new File(PluginLoader.getFilePath(context, "push"));
            PluginLoader.deleteFile(apk);
            apk = new File(PluginLoader.getFilePath(context, "push.zip"));
            PluginLoader.deleteFile(apk);

            loader = PluginLoader.createClassLoader(context, pluginConfig);
        }
        try
        {
            dexLoader = loader;
            mClaszz = dexLoader.loadClass(pluginConfig.getClassName());
            mLibrary = mClaszz.newInstance();
            setLogEnabled(pluginConfig.isLogEnabled());

            if (mLibrary == null)
            {
                initPlugin(context);
            }

            pluginLoaded = true;
            if (pluginListener != null)
            {
                pluginListener.onPluginReady();
            }

            // push版本与SDK版本必须一致
            String pushVersion = getBaseVersion(context);
            if (pushVersion != null && pushVersion.trim().length() > 0)
            {
                // 只比较前两段
                int index = pushVersion.indexOf(".");
                index = pushVersion.indexOf(".", index + 1);
                String shortVersion = pushVersion.substring(0, index > 0 ? index : pushVersion.length());
                index = SDK_VERSION.indexOf(".");
                index = SDK_VERSION.indexOf(".", index + 1);
                String curVersion = SDK_VERSION.substring(0, index > 0 ? index : SDK_VERSION.length());
                int cmp = cmpVersion(shortVersion, curVersion);

                if (cmp != 0)
                {
                    Log.e("sdk", "注意：push.zip 的版本号与 SDK的版本号不匹配！请检查是否已使用匹配的push，否则可能导致SDK不能正常工作！");
                    Log.e("sdk", "SDK 的版本号为：" + SDK_VERSION);
                    Log.e("sdk", "push.zip 的版本号为：" + pushVersion);
                    Log.e("sdk", "如有疑问请联系SDK相关人员");
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            ErrorReporter.report(e);
        }

        if (dexLoader == null)
        {
            Log.i("sdk", "init error 3");
        }

        if (mClaszz == null)
        {
            Log.i("sdk", "init error 5");
        }

        if (mLibrary == null)
        {
            Log.i("sdk", "init error 7");
        }
    }

    public static int cmpVersion(String a, String b)
    {
        if (a == null || a.length() == 0 || b == null || b.length() == 0)
        {
            throw new IllegalArgumentException("Invalid parameter!");
        }

        int indexa = 0, indexb = 0;
        int numa = 0, numb = 0;
        while (indexa < a.length() && indexb < b.length())
        {
            int[] va = getValue(a, indexa);
            int[] vb = getValue(b, indexb);
            indexa = va[1] + 1;
            indexb = vb[1] + 1;
            numa = va[0];
            numb = vb[0];
            if (numa < numb)
            {
                return -1;
            }
            else if (numa > numb)
            {
                return 1;
            }
        }

        // step back over the separator skipped after the last segment
        indexa--;
        indexb--;

        if (indexa != a.length() || indexb != b.length())
            return indexa < a.length() ? 1 : -1;
        else
            return 0;
    }

    public static int[] getValue(String s, int index)
    {
        int[] value = new int[2];
        StringBuilder sb = new StringBuilder();
        while (index < s.length() && s.charAt(index) != '.')
        {
            sb.append(s.charAt(index));
            index++;
        }
        value[0] = Integer.parseInt(sb.toString());
        value[1] = index;
        return value;
    }

    public static String getBaseVersion(Context context)
    {
        String result = "";
        if (mClaszz != null && mLibrary != null)
        {
            try
            {
                result = (String) mClaszz.getField("VERSION").get(mLibrary);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                ErrorReporter.report(e);
            }
        }
        else
        {
            DexClassLoader loader = getInstance().newDexClassLoader(context);
            try
            {
                Class clazz = loader.loadClass("com.lanvelor.push.manager.PushManager");
                Object lib = clazz.newInstance();
                result = (String) clazz.getField("VERSION").get(lib);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        return result;
    }

    public DexClassLoader newDexClassLoader(Context context)
    {
        PluginConfig pluginConfig = new PluginConfig();
        pluginConfig.setPluginDir(PluginLoader.getPluginDir(context, "push"));
        pluginConfig.setDexOutputDir(PluginLoader.getDexOutputDir(context, "push"));
        pluginConfig.setFileName("push.zip");
        pluginConfig.setClassName("com.lanvelor.push.manager.PushManager");
        pluginConfig.setLogFlag("1");
        pluginConfig.setName("push");

        return PluginLoader.createClassLoader(context, pluginConfig);
    }

    static void setLogEnabled(boolean enabled)
    {
        Logger.enabled = enabled;
    }

    public void setPluginListener(PluginReadyListener listener)
    {
        pluginListener = listener;

        if (pluginLoaded)
        {
            pluginListener.onPluginReady();
        }
    }

    public void onDestroy()
    {
        try
        {
            if (mLibrary != null)
            {
                mClaszz.getMethod("unBindService", new Class[] { Context.class }).invoke(mLibrary, new Object[] { appContext });
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void startPushService(Context context, String serverAddress, String appId, String appKey, String oemId, String oemKey)
    {
        WelvarenPush.mAppId = appId;
        try
        {
            if (mLibrary != null)
            {
                mClaszz.getMethod("startPushService", new Class[] { Context.class, String.class, String.class, String.class, String.class, String.class })
                .invoke(mLibrary, new Object[] { context, serverAddress, appId, appKey, oemId, oemKey });
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void stopPushService(Context context)
    {
        try
        {
            if (mLibrary != null)
            {
                mClaszz.getMethod("stopPushService", new Class[] { Context.class }).invoke(mLibrary, new Object[] { context });
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public String getAppUid()
    {
        try
        {
            if (mLibrary != null)
            {
                return (String) mClaszz.getMethod("GetAppUid", new Class[] { Context.class }).invoke(mLibrary, new Object[] { appContext });
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return "";
    }

    public HashMap getTag()
    {
        HashMap map = null;
        try
        {
            if (mLibrary != null)
            {
                map = (HashMap) mClaszz.getMethod("getTag", new Class[] {}).invoke(mLibrary, new Object[] {});
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return map;
    }

    public String getPushSdkVer()
    {
        try
        {
            if (mLibrary != null)
            {
                return (String) mClaszz.getMethod("GetVersion", new Class[] {}).invoke(mLibrary, new Object[] {});
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return "";
    }

    public boolean setTag(String key, String value)
    {
        try
        {
            if (mLibrary != null)
            {
                return (Boolean) mClaszz.getMethod("SetTag", new Class[] { String.class, String.class }).invoke(mLibrary, new Object[] { key, value });
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }

    public void initFLog(boolean isDebug)
    {
        try
        {
            if (mLibrary != null)
            {
                mClaszz.getMethod("initFLog", new Class[] { Context.class, boolean.class }).invoke(mLibrary, new Object[] { appContext, isDebug });
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public void updatePush(Context context, Bundle bundle)
    {
        String newVersion = bundle.getString("version");

        Log.d("push sdk", "当前push版本：" + getBaseVersion(context) + " 推送过来的push版本：" + newVersion);
        if (!getBaseVersion(context).equals("") && cmpVersion(newVersion, getBaseVersion(context)) == 1)
        {
            startPluginDownload(context, bundle);
        }
        else
        {
            Log.d("push sdk", "当前base版本大于或等于推送过来的push版本，不需要更新");
        }
    }

    private void startPluginDownload(Context context, Bundle bundle)
    {
        Logger.log("", "start check plugin");
        // download plugins
        Log.i("push sdk", "下载base");
        PluginDownloader pd = new PluginDownloader(context, new PluginDownloadListener(this, context));
        String json = bundle.getString("json");
        Logger.log("", "" + json);
        pd.execute(new String[] { json });
    }
}
