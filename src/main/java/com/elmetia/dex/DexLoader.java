package com.elmetia.dex;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;

import dalvik.system.DexClassLoader;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;

@TargetApi(8)
public class DexLoader
{
    static Vector<ResultCallback> pendingCallbacks = new Vector<ResultCallback>();

    static int                    mode             = 0;

    public interface ResultCallback
    {
        Object onResult(boolean ok);
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    public synchronized static Object invokeMethod(Object receiver, String methodName, Class[] parameterTypes, Object... args)
    {
        if (receiver != null) {
            Class receiverClass = receiver.getClass();
            try {
                Method m = receiverClass.getDeclaredMethod(methodName, parameterTypes);
                return m.invoke(receiver, args);
            } catch (Exception e) {
            }
        }

        return null;
    }

    public static Object readField(Object o, String fieldName)
    {
        Class receiverClass = o.getClass();
        try {
            Field f = receiverClass.getField(fieldName);
            return f.get(o);
        } catch (Exception e) {
        }
        return null;
    }

    public static Object[] loadDex(Context context)
    {
        Object result[] = null;

        String dirpath = "";
        String fullPath = "";

        dirpath = context.getFilesDir() + "/elmetia-dex/dex/";
        File file = new File(dirpath);
        if (!file.exists()) {
            file.mkdirs();
        }
        String dexOutputDir = context.getFilesDir() + "/elmetia-dex/output/";

        fullPath = dirpath + "elmetia.dex";

        DexClassLoader dexloader = null;
        InputStream is = null;
        FileOutputStream fos = null;
        String oldVersionString = null;
        String currentVersionString = null;

        try {
            int resId = context.getResources().getIdentifier("elmetia", "raw", context.getPackageName());
            is = context.getResources().openRawResource(resId);

            DataInputStream dis = new DataInputStream(is);

            SharedPreferences pf = context.getSharedPreferences("elmetia", Context.MODE_PRIVATE);
            oldVersionString = pf.getString("kt_dex_version", null);

            currentVersionString = dis.readUTF();

            boolean copyDex = true;
            if (currentVersionString.equals(oldVersionString)) {
                copyDex = false;
                try {
                    dexloader = new DexClassLoader(new File(fullPath).getAbsolutePath(), new File(dexOutputDir).getAbsolutePath(), null,
                            context.getClass().getClassLoader());
                } catch (Exception e) {
                    copyDex = true;
                }
            }

            if (copyDex) {
                int count = "elmetia".getBytes().length;

                while (count-- > 0) {
                    dis.readByte();
                }

                fos = new FileOutputStream(fullPath);
                byte[] buffer = new byte[1024 * 100];
                int read = 0;

                // the raw resource stores the dex with every byte inverted
                while ((read = is.read(buffer)) > 0) {
                    for (int i = 0; i < read; i++) {
                        buffer[i] = (byte) ~buffer[i];
                    }
                    fos.write(buffer, 0, read);
                }

                fos.flush();
                fos.close();
            }

            is.close();
        } catch (Exception e) {
            try {
                if (fos != null) {
                    fos.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (Exception closeError) {
            }
            return result;
        }

        if (dexloader == null) {
            file = new File(dexOutputDir);
            if (!file.exists()) {
                file.mkdirs();
            }

            dexloader = new DexClassLoader(new File(fullPath).getAbsolutePath(), new File(dexOutputDir).getAbsolutePath(), null,
                    context.getClass().getClassLoader());
        }

        Class c = null;
        try {
            c = dexloader.loadClass("com.elmetia.bridge.ElmeTia");
            if (c != null) {
                if (currentVersionString != null) {
                    if (!currentVersionString.equals(oldVersionString)) {
                        SharedPreferences.Editor e = context.getSharedPreferences("elmetia", Context.MODE_PRIVATE).edit();
                        e.putString("kt_dex_version", currentVersionString);
                        e.commit();
                    }
                }

            }
        } catch (Exception e) {

        }
        result = new Object[] { dexloader, c };
        return result;
    }

    // mode 1 and 2 answer at once, mode 0 queues the callback until flushPending()
    public synchronized static Object callOrQueue(ResultCallback callback)
    {
        if (mode == 1) {
            return callback.onResult(true);
        } else if (mode == 2) {
            return callback.onResult(false);
        } else {
            if (mode == 0) {
                pendingCallbacks.add(callback);
            }
            return null;
        }
    }

    public synchronized static Context asContext(Context context)
    {
        return context;
    }

    public synchronized static void flushPending()
    {
        for (ResultCallback callback : pendingCallbacks) {
            callback.onResult(true);
        }

        pendingCallbacks.clear();
    }

    public static void setMode(int m)
    {
        mode = m;
    }
}
