package com.melvirex.net;

public interface PluginReadyListener
{
    /**
     * A single call with no data; it reports only that the plug-in is ready.
     */
    void onPluginReady();
}
