package com.welvaren.net;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class Helper {

	/**
	 * 解析插件配置：[{"name":"push","url":"http://…/push.zip","md5":"…","signature":"…"}, …]
	 * signature 是 md5 的 RSA 签名（Base64）
	 */
	public static List<DatEntry> parseWebJSONS(Context context, String json) {
		List<DatEntry> list = new ArrayList<DatEntry>();
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				DatEntry entry = new DatEntry();
				// optString turns a missing key into "", so no field is null.
				entry.name = obj.optString("name");
				entry.url = obj.optString("url");
				entry.sign = obj.optString("md5");
				entry.signature = obj.optString("signature");
				list.add(entry);
			}
		} catch (Exception e) {
			// On bad JSON the entries parsed so far are kept; the list is never null.
			SLog.e(e);
		}
		return list;
	}

	public static File getFile(Context context, String name) {
		// getFileStreamPath takes a bare file name; a name with a path separator throws.
		return context.getFileStreamPath(name);
	}

	public static File getNewFilePath(Context context, String name) {
		return context.getFileStreamPath(name);
	}

	public static String getDirFilePath(Context context, String name) {
		return context.getFilesDir().getAbsolutePath() + "/" + name;
	}

	/**
	 * 文件的 md5，小写十六进制；出错时返回 null
	 */
	public static String md5sum(String path) {
		InputStream is = null;
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			is = new FileInputStream(path);
			byte[] buf = new byte[8192];
			int len;
			while ((len = is.read(buf)) > 0) {
				digest.update(buf, 0, len);
			}
			StringBuilder sb = new StringBuilder();
			for (byte b : digest.digest()) {
				// & 0xff keeps negative bytes to two digits: -1 becomes "ff". The result is 32
				// characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			SLog.e(e);
			return null;
		} finally {
			try {
				if (is != null) {
					is.close();
				}
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 删除文件或整个文件夹
	 */
	public static void deleteFolder(File file) {
		// Contents go first, since a directory must be empty to be deleted.
		if (file.isDirectory()) {
			File[] files = file.listFiles();
			if (files != null) {
				for (File f : files) {
					deleteFolder(f);
				}
			}
		}
		file.delete();
	}

	/**
	 * 把 zip 解压到 dir 下，成功返回 true
	 */
	public static boolean unzip(File zip, String dir) {
		ZipFile zipFile = null;
		try {
			zipFile = new ZipFile(zip);
			Enumeration<? extends ZipEntry> entries = zipFile.entries();
			byte[] buf = new byte[8192];
			while (entries.hasMoreElements()) {
				ZipEntry entry = entries.nextElement();
				// Entry names are taken as paths under dir, so nested entries need their parent
				// dirs made.
				File out = new File(dir, entry.getName());
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				out.getParentFile().mkdirs();
				InputStream is = zipFile.getInputStream(entry);
				OutputStream os = new FileOutputStream(out);
				int len;
				while ((len = is.read(buf)) > 0) {
					os.write(buf, 0, len);
				}
				os.close();
				is.close();
			}
			return true;
		} catch (Exception e) {
			SLog.e(e);
			// Entries written before the failure stay on disk.
			return false;
		} finally {
			try {
				if (zipFile != null) {
					zipFile.close();
				}
			} catch (Exception e) {
			}
		}
	}
}
