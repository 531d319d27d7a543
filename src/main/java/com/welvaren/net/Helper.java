package com.welvaren.net;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class Helper {
	public static List<DatEntry> parseWebJSONS(Context context, String json) { return new ArrayList<DatEntry>(); }
	public static File getFile(Context context, String name) { return context.getFileStreamPath(name); }
	public static File getNewFilePath(Context context, String name) { return context.getFileStreamPath(name); }
	public static String getDirFilePath(Context context, String name) { return context.getFilesDir() + "/" + name; }
	public static String md5sum(String path) { return null; }
	public static void deleteFolder(File file) { }
	public static boolean unzip(File zip, String dir) { return false; }
}
