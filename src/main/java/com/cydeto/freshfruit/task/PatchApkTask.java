/*
 * Runs in the background: merges a downloaded patch with the installed APK into a new file, then
 * compares that file's MD5 with the expected one. On the main thread it either starts the package
 * installer for the new file, or deletes the file and shows why the update failed.
 */
package com.cydeto.freshfruit.task;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.cydeto.freshfruit.util.DirManager;
import com.cydeto.freshfruit.view.NotificationToast;
import com.cydeto.util.PatchUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * The smart update: merges a downloaded patch with the installed APK (PatchUtils, native),
 * checks the new APK's md5 and starts the installer. Without the native library the merge
 * fails and the user is told so.
 */
public class PatchApkTask extends AsyncTask<String, Void, Integer> {
	/**
	 * Result codes that pass from doInBackground to onPostExecute.
	 */
	public static final int OK = 0;
	public static final int PATCH_FAIL = 1;
	public static final int MD5_FAIL = 2;

	private Context ctx;
	private String patchPath;
	private String md5;
	private String newApkPath;

	public PatchApkTask(Context ctx, String patchPath, String md5) {
		this.ctx = ctx;
		this.patchPath = patchPath;
		this.md5 = md5;
		// A timestamp in the name gives each run its own output file in the download directory.
		this.newApkPath = DirManager.getDownloadDir(ctx) + "patched_" + System.currentTimeMillis() + ".apk";
	}

	@Override
	protected Integer doInBackground(String... params) {
		try {
			// The APK currently installed, used as the base for the patch.
			String oldApkPath = ctx.getApplicationInfo().sourceDir;
			// Any non-zero return from the merge counts as a failure.
			if (PatchUtils.patch(oldApkPath, newApkPath, patchPath) != 0) {
				return PATCH_FAIL;
			}
		} catch (LinkageError e) {
			// no gzapkpatch library on this device
			e.printStackTrace();
			return PATCH_FAIL;
		}
		// A null expected MD5 gives MD5_FAIL; md5Of returns "" when the file cannot be read.
		return md5 != null && md5.equalsIgnoreCase(md5Of(newApkPath)) ? OK : MD5_FAIL;
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (result == OK) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Opens the new APK by a file URI with the package-archive type, so the system
			// installer handles it.
			intent.setDataAndType(Uri.parse("file://" + newApkPath), "application/vnd.android.package-archive");
			ctx.startActivity(intent);
		} else {
			// The partly or wrongly built file is deleted so it does not stay on storage.
			new File(newApkPath).delete();
			NotificationToast.toast(ctx, result == MD5_FAIL ? "更新包校验失败" : "更新失败");
		}
	}

	private static String md5Of(String path) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			InputStream in = new FileInputStream(path);
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0; ) {
				digest.update(buf, 0, n);
			}
			in.close();
			// Pads to 32 hex digits, so a digest that starts with a zero byte keeps its leading
			// zeros.
			return String.format("%032x", new BigInteger(1, digest.digest()));
		} catch (Exception e) {
			return "";
		}
	}
}
