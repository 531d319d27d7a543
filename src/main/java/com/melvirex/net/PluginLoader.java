package com.melvirex.net;

import android.content.Context;

import dalvik.system.DexClassLoader;

import java.io.File;

public class PluginLoader {
	public static String getPluginDir(Context context, String name) { return null; }
	public static String getDexOutputDir(Context context, String name) { return null; }
	public static String getFilePath(Context context, String name) { return context.getFilesDir() + "/" + name; }
	public static void deleteFile(File file) { }
	public static DexClassLoader createClassLoader(Context context, PluginConfig config) { return null; }
}
