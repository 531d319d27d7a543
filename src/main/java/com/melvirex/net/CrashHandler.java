package com.melvirex.net;

import android.content.Context;

public class CrashHandler implements Thread.UncaughtExceptionHandler
{
    private static CrashHandler                   instance;
    private final Thread.UncaughtExceptionHandler previousHandler;

    private CrashHandler()
    {
        // Taken once, when the singleton is first built. A default handler set later is not seen.
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    public synchronized static CrashHandler getInstance(Context context)
    {
        if (instance == null)
        {
            instance = new CrashHandler();
        }

        return instance;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable e)
    {
        // Reported before passing on, since the previous handler may end the process.
        ErrorReporter.report(e);
        if (previousHandler != null)
        {
            previousHandler.uncaughtException(thread, e);
        }
    }
}
