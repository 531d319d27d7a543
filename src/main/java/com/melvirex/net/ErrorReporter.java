package com.melvirex.net;

import android.util.Log;

public class ErrorReporter
{
    public static void report(Throwable e)
    {
        // Passing e as well logs its stack trace under the "push sdk" tag.
        Log.e("push sdk", "error: " + e, e);
    }
}
