package com.cydeto.freshfruit.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Process;
import android.provider.MediaStore;

import java.io.File;

/**
 * Picture picking for uploads. The caller's onActivityResult gets request 0 for the gallery
 * (data = the picked picture), 1 for the camera (the photo is written to the given path) and
 * 2 for cropPhoto (extras "data" = the cropped Bitmap).
 */
public class SelectPicUtil {
	public static final int GALLERY = 0;
	public static final int CAMERA = 1;
	public static final int CROP = 2;

	/**
	 * Offers 从相册选择 / 拍照; a photo is saved at capturePath.
	 */
	public static void showSelectPicDialog(final Activity activity, final String capturePath) {
		new AlertDialog.Builder(activity).setItems(new String[] { "从相册选择", "拍照", "取消" },
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							intent.setType("image/*");
							activity.startActivityForResult(intent, GALLERY);
						} else if (which == 1 && cameraAllowed(activity)) {
							File file = new File(capturePath);
							if (file.getParentFile() != null) {
								file.getParentFile().mkdirs();
							}
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							intent.putExtra(MediaStore.EXTRA_OUTPUT, StorageFileProvider.getUri(file));
							intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
							activity.startActivityForResult(intent, CAMERA);
						}
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * Whether the camera may be asked for a photo: as the app declares the CAMERA permission (the
	 * QR scanner needs it), the camera refuses it with a SecurityException until that is granted.
	 * If it isn't, it is asked for, and the user taps 拍照 again.
	 */
	public static boolean cameraAllowed(Activity activity) {
		if (activity.checkPermission(Manifest.permission.CAMERA, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED) {
			return true;
		}
		activity.requestPermissions(new String[] { Manifest.permission.CAMERA }, CAMERA);
		return false;
	}

	/**
	 * The file path of the picture a gallery answer points to, or null.
	 */
	public static String getImageFileFromGalleryData(Context ctx, Intent data) {
		if (data == null || data.getData() == null) {
			return null;
		}
		Uri uri = data.getData();
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = ctx.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
			cursor.close();
		}
		return path;
	}

	/**
	 * Opens the system cropper (square aspect) on uri; the cropped width x height Bitmap comes back
	 * as extras "data" with request CROP.
	 */
	public static void cropPhoto(Activity activity, Uri uri, int width, int height) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		// A file of the shared storage goes out as content://, as for the camera.
		Uri shared = "file".equals(uri.getScheme()) ? StorageFileProvider.getUri(new File(uri.getPath())) : null;
		intent.setDataAndType(shared != null ? shared : uri, "image/*");
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", width);
		intent.putExtra("outputY", height);
		intent.putExtra("return-data", true);
		activity.startActivityForResult(intent, CROP);
	}
}
