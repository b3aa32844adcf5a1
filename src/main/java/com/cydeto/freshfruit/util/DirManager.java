/*
 * Builds absolute directory and file paths under a per-package folder at the root of external
 * storage and creates those folders on demand. Each getter appends a subfolder name to
 * getStorageRootDir, and createStorageDir creates every folder with mkdirs. The size helpers log
 * and return space figures for the external storage root.
 */
package com.cydeto.freshfruit.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class DirManager {

	public static String DOWNLOAD_DIR 				= "download";
	public static String CACHE_DIR 					= "cache";
	public static String IMAGE_DIR 					= "image";
	public static String LOG_DIR 					= "log";
	public static String FILE_DIR 					= "file";

	/**
	 * Computed once at class load from IMAGE_DIR, so reassigning IMAGE_DIR later changes neither
	 * this path nor the two below.
	 */
	public static String CAMERA_CAPTURE_DIR = IMAGE_DIR + "/cameracapture";

	public static String IMAGE_COMPRESS_DIR = IMAGE_DIR + "/compress";
	public static String IMAGE_GOODSQR_DIR = IMAGE_DIR + "/goodsqr";

	private static void createDir(String path) {
		File file = new File(path);
		// Existing folders are left alone, and mkdirs also creates any missing parent folders.
		if (!file.exists()) {
			file.mkdirs();
		}
	}

	/**
	 * 程序启动时创建存储目录
	 */
	public static void createStorageDir(Context ctx) {
		createDir(getStorageRootDir(ctx));
		createDir(getCacheDir(ctx));
		createDir(getImageDir(ctx));
		createDir(getCameraCaptureDir(ctx));
		createDir(getImageCompressDir(ctx));
		createDir(getImageGoodsQRDir(ctx));
		createDir(getLogDir(ctx));
		createDir(getFileDir(ctx));
		createDir(getDownloadDir(ctx));
	}

	/**
	 * SD卡默认根目录
	 */
	public static File getSdPath() {
		return Environment.getExternalStorageDirectory();
	}

	/**
	 * 存储根目录
	 */
	public static String getStorageRootDir(Context ctx) {
		// Example: with package name com.cydeto.freshfruit the root is the external storage path
		// plus /com.cydeto.freshfruit/, and each getter below adds one more segment and a trailing
		// slash.
		return getSdPath().getPath() + "/" + ctx.getPackageName() + "/";
	}

	/**
	 * 图片目录
	 */
	public static String getImageDir(Context ctx) {
		return getStorageRootDir(ctx) + IMAGE_DIR + "/";
	}

	/**
	 * 下载目录
	 */
	public static String getDownloadDir(Context ctx) {
		return getStorageRootDir(ctx) + DOWNLOAD_DIR + "/";
	}
	
	/**
	 * 相机拍摄图片目录
	 */
	public static String getCameraCaptureDir(Context ctx) {
		return getStorageRootDir(ctx) + CAMERA_CAPTURE_DIR + "/";
	}

	/**
	 * 相机拍摄图片路径
	 */
	public static String getCameraCaptureFilePath(Context ctx) {
		// The file name is the current time in milliseconds plus .jpg, so two calls within the
		// same millisecond return the same path.
		return getStorageRootDir(ctx) + CAMERA_CAPTURE_DIR + "/"
				+ System.currentTimeMillis() + ".jpg";
	}

	/**
	 * 压缩后的图片目录
	 */
	public static String getImageCompressDir(Context ctx) {
		return getStorageRootDir(ctx) + IMAGE_COMPRESS_DIR + "/";
	}
	
	/**
	 * 商品二维码图片目录
	 */
	public static String getImageGoodsQRDir(Context ctx) {
		return getStorageRootDir(ctx) + IMAGE_GOODSQR_DIR + "/";
	}

	/**
	 * 压缩后的图片路径
	 */
	public static String getImageCompressFilePath(Context ctx) {
		return getStorageRootDir(ctx) + IMAGE_COMPRESS_DIR + "/"
				+ System.currentTimeMillis() + ".jpg";
	}
	
	/**
	 * 缓存文件目录
	 */
	public static String getCacheDir(Context ctx) {
		return getStorageRootDir(ctx) + CACHE_DIR + "/";
	}
	
	/**
	 * 日志目录
	 */
	public static String getLogDir(Context ctx) {
		return getStorageRootDir(ctx) + LOG_DIR + "/";
	}
	
	/**
	 * 文件目录
	 */
	public static String getFileDir(Context ctx) {
		return getStorageRootDir(ctx) + FILE_DIR + "/";
	}

	/**
	 * 获取SD卡剩余空间
	 */
	public static long getSdAvaliableSize() {
		File path = getSdPath();
		FLog.d(path.getFreeSpace() + "-----FreeSpace");
		return path.getFreeSpace();
	}
	
	/**
	 * 获取SD卡总空间
	 */
	public static long getSdTotalSize() {
		File path = getSdPath();
		FLog.d(path.getTotalSpace() + "-----TotalSpace");
		return path.getTotalSpace();
	}
	
	/**
	 * 获取SD卡可用空间
	 */
	public static long getSdUsedSize() {
		File path = getSdPath();
		FLog.d(path.getUsableSpace() + "-----UsableSpace");
		// Returns getUsableSpace, the bytes on that volume available to this application.
		return path.getUsableSpace();
	}
}
