package com.cydeto.freshfruit.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import com.cydeto.freshfruit.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Image loading for every screen: a memory cache, then a disk cache under the app's cache dir,
 * then a download through LoadImgTask (which fills both caches). Also saves and shrinks local
 * pictures before upload.
 */
public class ImageUtil {
	/** longest side of a picture after decodeImg */
	private static final int MAX_SIDE = 1080;

	/**
	 * The cache holds at most an eighth of the maximum heap, counted in bytes. For example, a 256
	 * MB heap gives a 32 MB cache.
	 */
	private static LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			// The size is in bytes, so the limit above is a byte budget and not an entry count.
			return value.getRowBytes() * value.getHeight();
		}
	};

	/**
	 * Shows the picture at url in img: from memory, from disk, else downloaded in the background.
	 */
	public static void setImage(Context ctx, ImageView img, String url) {
		if (img == null) {
			return;
		}
		// A url ending in "/" or "null" names no file, so the default picture is shown and nothing
		// is downloaded.
		if (TextUtils.isEmpty(url) || url.endsWith("/") || url.endsWith("null")) {
			img.setImageResource(R.drawable.default_img);
			return;
		}
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap == null) {
			File file = diskFile(ctx, url);
			if (file.exists()) {
				bitmap = BitmapFactory.decodeFile(file.getPath());
				if (bitmap != null) {
					addBitmap2MemoryCache(url, bitmap);
				}
			}
		}
		if (bitmap != null) {
			img.setImageBitmap(bitmap);
		} else {
			img.setImageResource(R.drawable.default_img);
			// On mobile data, pictures are downloaded only when the CellularShowImg setting is
			// "true"; otherwise the default picture stays.
			if (!NetUtil.isMobile(ctx) || "true".equals(SpUtil.getInstance(ctx).getString(Constant.SPConstant.CellularShowImg))) {
				new LoadImgTask(ctx, img, url).execute();
			}
		}
	}

	public static void addBitmap2MemoryCache(String url, Bitmap bitmap) {
		// An existing entry is kept and not replaced.
		if (url != null && bitmap != null && memoryCache.get(url) == null) {
			memoryCache.put(url, bitmap);
		}
	}

	public static void addBitmap2Disk(Context ctx, String url, Bitmap bitmap) {
		if (url != null && bitmap != null) {
			saveFile(ctx, bitmap, diskFile(ctx, url).getPath());
		}
	}

	/**
	 * Writes the bitmap as a JPEG to path, creating its folder.
	 */
	public static void saveFile(Context ctx, Bitmap bitmap, String path) {
		File file = new File(path);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Shrinks the picture at path (longest side MAX_SIDE) into the compress dir and returns the new
	 * path; the original path when it can't be decoded.
	 */
	public static String decodeImg(Context ctx, String path) {
		if (TextUtils.isEmpty(path)) {
			return path;
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int side = Math.max(opts.outWidth, opts.outHeight);
		opts.inSampleSize = 1;
		// The sample size stays a power of two and doubles while the halved side would still be at
		// least MAX_SIDE. For example, a 4000 px side gives 2, so the result is 2000 px. The
		// longest side ends between 1080 and 2159, or smaller if the source already was. When the
		// bounds can't be read, the side is not positive and the loop doesn't run.
		while (side / (opts.inSampleSize * 2) >= MAX_SIDE) {
			opts.inSampleSize *= 2;
		}
		opts.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		if (bitmap == null) {
			return path;
		}
		String target = DirManager.getImageCompressFilePath(ctx);
		saveFile(ctx, bitmap, target);
		return target;
	}

	/** the disk cache file of a url: its hash, in the cache dir */
	private static File diskFile(Context ctx, String url) {
		// The length is appended to the hash so that urls with equal hashCodes but different
		// lengths get different files.
		return new File(DirManager.getCacheDir(ctx), Integer.toHexString(url.hashCode()) + "_" + url.length());
	}
}
