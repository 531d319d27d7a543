package com.melvirex.net;

import android.content.Context;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PluginLoader
{
    // the plug-in files (e.g. push.zip) lie in the app's files dir
    public static String getPluginDir(Context context, String name)
    {
        // The name is not used: every plug-in file lies directly in the files dir.
        return context.getFilesDir().getPath();
    }

    // the dex output of a plug-in lies in a dir named after it (e.g. files/push)
    public static String getDexOutputDir(Context context, String name)
    {
        File dir = new File(getFilePath(context, name));
        // The result of mkdirs is ignored; a dir that already exists is fine.
        dir.mkdirs();
        return dir.getPath();
    }

    public static String getFilePath(Context context, String name)
    {
        return context.getFilesDir() + "/" + name;
    }

    public static void deleteFile(File file)
    {
        // listFiles gives null for a plain file, which ends the recursion. Children go first
        // because a dir must be empty to be deleted.
        File[] children = file.listFiles();
        if (children != null)
        {
            for (File child : children)
            {
                deleteFile(child);
            }
        }
        file.delete();
    }

    public static DexClassLoader createClassLoader(Context context, PluginConfig config)
    {
        File plugin = new File(config.getPluginDir(), config.getFileName());
        try
        {
            if (!plugin.exists())
            {
                // none there yet: copy in the plug-in bundled in the assets
                saveFile(context.getAssets().open(config.getFileName()), plugin);
            }
            // Plug-in classes resolve through the app's class loader as parent; no native library
            // path.
            return new DexClassLoader(plugin.getPath(), config.getDexOutputDir(), null, context.getClassLoader());
        }
        catch (IOException e)
        {
            ErrorReporter.report(e);
            // Null when the bundled asset could not be copied.
            return null;
        }
    }

    // writes the stream to a temporary file first, so that a broken copy never stands as the file
    static void saveFile(InputStream in, File file) throws IOException
    {
        File tmp = new File(file.getPath() + ".tmp");
        FileOutputStream out = new FileOutputStream(tmp);
        try
        {
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1)
            {
                out.write(buf, 0, len);
            }
        }
        finally
        {
            out.close();
            // The caller's stream is closed here too, so callers must not reuse it.
            in.close();
        }
        // A failed rename leaves the .tmp file in place and fails the save.
        if (!tmp.renameTo(file))
        {
            throw new IOException("can't rename " + tmp + " to " + file);
        }
    }
}
