package com.melvirex.net;

/**
 * Both methods run on the main thread, from PluginDownloader.onPostExecute.
 */
public interface PluginDownloadCallback
{
    void onDownloadFailed();

    void onDownloadFinished(PluginConfig config);
}
