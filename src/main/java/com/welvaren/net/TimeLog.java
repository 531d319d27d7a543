/*
 * Keeps named groups of timestamps in static maps and mirrors each group into a text file under
 * SAVE_PATH. start opens a group with a base item and truncates its file. toc appends an item that
 * holds the milliseconds since the previous item and writes one line for it, opening the group
 * first when needed. getFormatStr renders a group with its total span and marks it as logged for
 * hasLog, while init only adds the package name to file names.
 */
package com.welvaren.net;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 记录时间差
 */
public class TimeLog {
	private static WeakReference<Context> mWeakRContext;

	private final static String TAG = "time_line";
	/**
	 * When false, start and toc record nothing and return null.
	 */
	private static boolean isRecord = true;
	private static boolean isSaveToFile = true;
	private static boolean isLog = false;

	/**
	 * Directory on shared external storage; the static block creates it when the class loads and
	 * only prints any failure.
	 */
	private static final String SAVE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.welvaren/sdklog/";

	static {
		try {
			// 创建文件夹
			File folder = new File(SAVE_PATH);
			if (!folder.exists()) {
				folder.mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化数据，保存日志时文件名带上包名，保存到 SAVE_PATH 下的 包名.group 文件中
	 */
	public static void init(Context context) {
		mWeakRContext = new WeakReference<Context>(context);
	}

	/**
	 * Counts the group's items, including the base item from start; an unknown group gives 0.
	 */
	public static int size(String group) {
		int size = 0;
		try {
			if (mLogMap.containsKey(group)) {
				size = mLogMap.get(group).size();
			}
		} catch (Exception e) {
			e.printStackTrace();
			size = 0;
		}
		return size;
	}

	private static HashMap<String, Boolean> mHasLogMap = new HashMap<String, Boolean>();

	/**
	 * False until getFormatStr renders the group, and reset to false whenever start reopens it.
	 */
	public static boolean hasLog(String group) {
		boolean hasLog = false;
		try {
			if (mHasLogMap.containsKey(group)) {
				hasLog = mHasLogMap.get(group);
			}
		} catch (Exception e) {
			e.printStackTrace();
			hasLog = false;
		}
		return hasLog;
	}

	public static class TimeItem {
		long delta = 0;
		long time = 0;
		String tag = "";

		TimeItem() {
		}

		TimeItem(long time, String tag) {
			this.time = time;
			this.tag = tag;
		}
	}

	private static HashMap<String, ArrayList<TimeItem>> mLogMap = new HashMap<String, ArrayList<TimeItem>>();

	public static ArrayList<TimeItem> start(String group) {
		return start(group, "start");
	}

	public static ArrayList<TimeItem> start(String group, String tag) {
		if (!isRecord) {
			return null;
		}

		ArrayList<TimeItem> list = new ArrayList<TimeItem>();
		try {
			mLogMap.put(group, list);
			mHasLogMap.put(group, false);

			TimeItem item = new TimeItem(System.currentTimeMillis(), tag);
			list.add(item);
			String log = "[" + group + "]";
			saveStart(group, log);
			if (isLog) {
				Log.i(group, log);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	public static ArrayList<TimeItem> toc(String group) {
		return toc(group, "");
	}

	/**
	 * An unknown group is first opened through start, which also truncates its file. The delta is
	 * measured from the previous item; for example, items at 1000 ms and 1035 ms give the new item
	 * a delta of 35.
	 */
	public static ArrayList<TimeItem> toc(String group, String tag) {
		if (!isRecord) {
			return null;
		}

		ArrayList<TimeItem> list = null;
		try {
			if (mLogMap.containsKey(group)) {
				list = mLogMap.get(group);
			} else {
				list = start(group);
			}
			// The stored list is the one handed back to callers, so it can be emptied; a base item
			// then gives the new item something to measure from.
			if (list.size() == 0) {
				list.add(new TimeItem(System.currentTimeMillis(), tag));
			}
			TimeItem item = new TimeItem();
			item.time = System.currentTimeMillis();
			if (list.size() > 0) {
				item.delta = item.time - list.get(list.size() - 1).time;
			}
			item.tag = tag;
			list.add(item);
			// The delta is left-aligned in seven columns, so 35 and "dl end" become "\n35     dl
			// end".
			String log = String.format("\n%-7d%s", item.delta, item.tag);
			saveAppend(group, log);
			if (isLog) {
				Log.i(group, log);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	public static void log(String group) {
		if (isLog) {
			String tmp = getFormatStr(group);
			Log.i(TAG, "----------");
			Log.i("", tmp);
		}
	}

	private static void saveStart(String group, String val) {
		if (isSaveToFile) {
			File file = new File(getSaveFileName(group));
			if (file.exists()) {
				file.delete();
			}
			saveToFile(group, val, false);
		}
	}

	private static void saveAppend(String group, String val) {
		if (isSaveToFile) {
			saveToFile(group, val, true);
		}
	}

	/**
	 * With a live context the file is SAVE_PATH plus <package>.<group>; without one it is
	 * SAVE_PATH plus the group name.
	 */
	private static String getSaveFileName(String group) {
		String fileName = null;
		if (mWeakRContext != null && mWeakRContext.get() != null) {
			fileName = SAVE_PATH + mWeakRContext.get().getPackageName() + "." + group;
		} else {
			fileName = SAVE_PATH + group;
		}
		return fileName;
	}

	/**
	 * With isAdd set it seeks to the end and appends; otherwise it writes from offset 0. Write
	 * errors are dropped.
	 */
	private static void saveToFile(String group, String val, boolean isAdd) {
		String fileName = getSaveFileName(group);
		try (RandomAccessFile raf = new RandomAccessFile(fileName, "rw")) {
			if (isAdd) {
				long fileLength = raf.length();
				raf.seek(fileLength);
			}
			raf.write(val.getBytes("utf-8"));
		} catch (IOException e) {
		}
	}

	public static String getSave(String tag) {
		String fileName = getSaveFileName(tag);
		String ret = "";
		// Opening in "rw" mode creates an empty file if none exists; any IOException leaves the
		// result as "".
		try (RandomAccessFile raf = new RandomAccessFile(fileName, "rw")) {
			byte[] bs = new byte[(int) raf.length()];
			raf.read(bs);
			ret = new String(bs, "utf-8");
		} catch (IOException e) {
		}
		return ret;
	}

	public static void clearSave(String tag) {
		String fileName = getSaveFileName(tag);
		File file = new File(fileName);
		if (file.exists()) {
			file.delete();
		}
	}

	public static String getFormatStr(String group) {
		String ret = "error";
		try {
			ArrayList<TimeItem> list = null;
			if (mLogMap.containsKey(group)) {
				list = mLogMap.get(group);
			}
			StringBuilder sb = new StringBuilder(1024);
			sb.append("[" + group + "]");
			if (list == null) {
				sb.append("\nno this group");
			} else {
				for (TimeItem item : list) {
					sb.append(String.format("\n%-7d%s", item.delta, item.tag));
				}
				long total = 0;
				// The total spans the first item to the last; for example, a base item at 1000 ms
				// and a last item at 1250 ms give "[250] \t total".
				total = list.get(list.size() - 1).time - list.get(0).time;
				sb.append("\n[" + total + "] \t total");

				mHasLogMap.put(group, true);
			}
			ret = sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
}
