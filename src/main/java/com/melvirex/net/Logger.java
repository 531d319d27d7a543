package com.melvirex.net;

import android.util.Log;

public class Logger
{
    /**
     * Off by default; only code in this package can switch it on.
     */
    static boolean enabled;

    public static void log(String tag, String msg)
    {
        if (enabled)
        {
            Log.i(tag, msg);
        }
    }
}
