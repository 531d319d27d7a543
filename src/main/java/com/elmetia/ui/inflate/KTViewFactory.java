package com.elmetia.ui.inflate;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.elmetia.open.ElmeTia;

import java.lang.reflect.Constructor;

public class KTViewFactory implements LayoutInflater.Factory
{

    private static KTViewFactory instance;

    public static synchronized KTViewFactory getInstance()
    {
        if (instance == null) {
            instance = new KTViewFactory();
        }
        return instance;
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attribute)
    {
        if (name.startsWith("com.elmetia.")) {

            try {
                Class<?> clazz = null;
                try {
                    clazz = Class.forName(name);
                } catch (Exception e) {
                }
                // fall back to the ElmeTia class loader for views not on the app's class path
                if (clazz == null) {
                    clazz = ElmeTia.ktClassLoader().loadClass(name);
                }
                Constructor<?> c = clazz.getConstructor(new Class[] { Context.class, AttributeSet.class });
                return (View) c.newInstance(new Object[] { context, attribute });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

}
