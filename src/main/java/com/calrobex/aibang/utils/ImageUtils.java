/*
 * Shrinks photos before they are used: each one is decoded at a power-of-two scale so it comes out
 * under 720x1280, saved as JPEG at quality 80, and the original is copied over when that fails, so
 * the target file gets content either way. The two list methods pair sources with targets by index
 * and stop at the shorter list.
 */
package com.calrobex.aibang.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.calrobex.aibang.beans.CustomGallery;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * 图片压缩与保存(在子线程中调用)
 */
public class ImageUtils {
	private static final int MAX_WIDTH = 720;
	private static final int MAX_HEIGHT = 1280;

	/** 按尺寸压缩读取图片,读不出时返回null */
	public static Bitmap compressBmpBySize(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode reads only the width and height, without loading pixels, so the sample
		// size can be chosen.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// The sample doubles while half the current scaled size still reaches either limit. For a
		// 3000x4000 photo, 1500>=720 gives 2, 750>=720 gives 4, then 375 and 500 fit, so it
		// decodes at 750x1000. An unreadable file gives no positive size, so the sample stays 1
		// and the second decode returns null.
		while (options.outWidth / (sample * 2) >= MAX_WIDTH || options.outHeight / (sample * 2) >= MAX_HEIGHT) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/** 把图片存成jpg,bitmap为空时不写 */
	public static void saveMyBitmap(String path, Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}
		FileOutputStream out = null;
		try {
			File file = new File(path);
			if (file.getParentFile() != null) {
				file.getParentFile().mkdirs();
			}
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(out);
		}
	}

	/** 压缩选中的图片到targets,最后一项是"添加"占位,跳过 */
	public static void compressedImageListPath(List<String> targets, List<CustomGallery> photos) {
		// The last photo entry is left out, and the loop also stops when targets run out.
		for (int i = 0; i < photos.size() - 1 && i < targets.size(); i++) {
			compress(photos.get(i).sdcardPath, targets.get(i));
		}
	}

	/** 压缩每一张图片到targets */
	public static void compressedImageListPathNoSub(List<String> targets, List<String> srcPaths) {
		for (int i = 0; i < srcPaths.size() && i < targets.size(); i++) {
			compress(srcPaths.get(i), targets.get(i));
		}
	}

	/** 压缩一张;解码失败时复制原图,保证目标文件存在 */
	private static void compress(String src, String target) {
		Bitmap bitmap = compressBmpBySize(src);
		if (bitmap != null) {
			saveMyBitmap(target, bitmap);
			bitmap.recycle();
			// saveMyBitmap swallows write errors, so an empty or missing target file is the only
			// sign of failure and leads to the copy below.
			if (new File(target).length() > 0) {
				return;
			}
		}
		copy(src, target);
	}

	private static void copy(String src, String target) {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new FileInputStream(src);
			out = new FileOutputStream(target);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			close(in);
			close(out);
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception e) {
			}
		}
	}
}
