/*
 * Static helpers that empty the app's internal cache, external cache and files directories, and
 * report a folder's total size as readable text. Clearing removes the contents but keeps each top
 * directory itself. The size walks subfolders recursively and sums file lengths.
 */
package com.calrobex.aibang.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存大小统计与清除
 */
public class DataCleanManager {

	/** 清除 /data/data/包名/cache 中的内容 */
	public static void cleanInternalCache(Context context) {
		deleteContents(context.getCacheDir());
	}

	/** 清除外部cache下的内容(sdcard可用时) */
	public static void cleanExternalCache(Context context) {
		// getExternalCacheDir can still return null here, and deleteContents ignores a null
		// directory.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			deleteContents(context.getExternalCacheDir());
		}
	}

	/** 清除 /data/data/包名/files 中的内容 */
	public static void cleanFiles(Context context) {
		deleteContents(context.getFilesDir());
	}

	/** 目录大小,格式化为 KB/MB/GB */
	public static String getCacheSize(File file) throws Exception {
		return getFormatSize(getFolderSize(file));
	}

	private static long getFolderSize(File file) throws Exception {
		long size = 0;
		File[] files = file.listFiles();
		if (files == null) {
			// listFiles returns null for a plain file or an unlistable path. A plain file then
			// counts its own length, and anything else counts as zero.
			return file.isFile() ? file.length() : 0;
		}
		for (File f : files) {
			size += f.isDirectory() ? getFolderSize(f) : f.length();
		}
		return size;
	}

	private static void deleteContents(File dir) {
		if (dir == null) {
			return;
		}
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				// Children are removed first because File.delete only removes a directory that is
				// empty.
				deleteContents(f);
			}
			f.delete();
		}
	}

	private static String getFormatSize(double size) {
		double kb = size / 1024;
		// Under 1024 bytes the result is 0KB. 1536 bytes gives 1.50KB and 3145728 bytes gives
		// 3.00MB.
		if (kb < 1) {
			return "0KB";
		}
		double mb = kb / 1024;
		if (mb < 1) {
			return new BigDecimal(kb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "KB";
		}
		double gb = mb / 1024;
		if (gb < 1) {
			return new BigDecimal(mb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "MB";
		}
		return new BigDecimal(gb).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "GB";
	}
}
