package com.melvirex.net;

import android.content.Context;

class PluginDownloadListener implements PluginDownloadCallback
{
    final WelvarenPush pushSdk;
    final Context    context;

    PluginDownloadListener(WelvarenPush pushSdk, Context context)
    {
        this.pushSdk = pushSdk;
        this.context = context;
    }

    @Override
    public void onDownloadFailed()
    {
        Logger.log("push sdk", "dl plugin failed");
    }

    @Override
    public void onDownloadFinished(PluginConfig config)
    {
        if (config != null)
        {
            Logger.log("push sdk", "dl " + config.getName() + " ok");
        }
        else
        {
            return;
        }
        if ("push".equals(config.getName()))
        {
            Logger.log("push sdk", "restart " + config.getName() + " ok");
            pushSdk.initPlugin(this.context);
            Logger.log("push sdk", "restart end base version:" + WelvarenPush.getBaseVersion(this.context));
        }
        else
        {
            Logger.log("push sdk", "dl " + config.getName() + " false");
            WelvarenPush.setLogEnabled(config.isLogEnabled());
        }
    }
}
