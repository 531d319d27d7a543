package com.melvirex.net;

import android.content.Context;
import android.os.AsyncTask;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads the plug-in that the pushed JSON names, {"name":"push","url":"http://…","log":"1"},
 * as &lt;name&gt;.zip into the plug-in dir, then tells the callback on the main thread.
 */
public class PluginDownloader extends AsyncTask<String, Void, PluginConfig>
{
    private final Context                context;
    private final PluginDownloadCallback callback;

    public PluginDownloader(Context context, PluginDownloadCallback callback)
    {
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected PluginConfig doInBackground(String... json)
    {
        HttpURLConnection conn = null;
        try
        {
            // Only the first argument is read. "name" and "url" are required, so a missing one
            // fails the download.
            JSONObject obj = new JSONObject(json[0]);
            PluginConfig config = new PluginConfig();
            config.setName(obj.getString("name"));
            // optString gives "" when "log" is absent, which leaves logging off.
            config.setLogFlag(obj.optString("log"));
            config.setPluginDir(PluginLoader.getPluginDir(context, config.getName()));
            config.setFileName(config.getName() + ".zip");

            conn = (HttpURLConnection) new URL(obj.getString("url")).openConnection();
            // 10 s to connect and 10 s for each read.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            // Any status other than 200 fails the download.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
            {
                throw new IOException("http " + conn.getResponseCode());
            }
            PluginLoader.saveFile(conn.getInputStream(), new File(config.getPluginDir(), config.getFileName()));
            return config;
        }
        catch (Exception e)
        {
            ErrorReporter.report(e);
            // Every failure ends here, and the callback then gets onDownloadFailed.
            return null;
        }
        finally
        {
            if (conn != null)
            {
                conn.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(PluginConfig config)
    {
        if (config == null)
        {
            callback.onDownloadFailed();
        }
        else
        {
            callback.onDownloadFinished(config);
        }
    }
}
