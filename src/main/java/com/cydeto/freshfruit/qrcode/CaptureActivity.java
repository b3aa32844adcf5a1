/*
 * Opens the camera only once the preview surface exists and camera permission is granted, and
 * closes it when the surface is destroyed. Frames arrive one at a time through one-shot preview
 * callbacks: each frame is decoded, and either the next frame is requested or the result is
 * handled. A goods link or a web address opens its screen and ends this one. Any other text is
 * shown, and asking for the next frame keeps the loop going.
 */
package com.cydeto.freshfruit.qrcode;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.activity.FruitDetailActivity;
import com.cydeto.freshfruit.activity.WebActivity;
import com.cydeto.freshfruit.base.BaseActivity;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.Util;
import com.cydeto.freshfruit.view.NotificationToast;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * 扫一扫: shows the camera preview and decodes its frames with ZXing, one frame at a time. A goods QR
 * code (the fruit-detail dialog's SHARE_FRUIT_DETAIL?goodsId=..) opens that goods, another web
 * address opens in WebActivity, any other text is shown and scanning goes on.
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	/**
	 * One reader is reused for every frame; it is reset after each decode attempt.
	 */
	private final MultiFormatReader reader = new MultiFormatReader();
	private Camera camera;
	private SurfaceHolder holder;
	private TextView resultTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_qr_code);
		// Hints limit decoding to QR codes and read their text as UTF-8.
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
		hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
		reader.setHints(hints);
		resultTv = (TextView) findViewById(R.id.scan_result_tv);
		findViewById(R.id.back_btn).setOnClickListener(this);
		((SurfaceView) findViewById(R.id.preview_view)).getHolder().addCallback(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.back_btn) {
			finish();
		}
	}

	/**
	 * The preview needs a surface, so the camera is opened here and not in onCreate.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		this.holder = holder;
		if (checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
			openCamera();
		} else {
			requestPermissions(new String[] {Manifest.permission.CAMERA}, 1);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// The holder is checked again because the surface may be gone by the time the user
		// answers; otherwise the user is told the camera cannot be opened.
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && holder != null) {
			openCamera();
		} else {
			NotificationToast.toast(mContext, "无法打开相机");
		}
	}

	private void openCamera() {
		try {
			// Any failure along the way (no camera, camera in use, bad surface) lands in the
			// catch, which releases whatever was opened.
			camera = Camera.open();
			// Turns the preview 90 degrees to suit the portrait layout.
			camera.setDisplayOrientation(90);
			camera.setPreviewDisplay(holder);
			camera.startPreview();
			// One-shot callback: only one frame is delivered, and decodeFrame asks for the next
			// one after it.
			camera.setOneShotPreviewCallback(this);
		} catch (Exception e) {
			releaseCamera();
			NotificationToast.toast(mContext, "无法打开相机");
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	/** The surface goes when the screen leaves the foreground: so does the camera. */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Cleared so that a late permission answer does not open the camera without a surface.
		this.holder = null;
		releaseCamera();
	}

	private void releaseCamera() {
		if (camera != null) {
			// The callback is removed before stopping, so no frame arrives for a released camera.
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		// The preview size gives the width and height that describe the bytes in data.
		Camera.Size size = cam.getParameters().getPreviewSize();
		decodeFrame(data, size.width, size.height);
	}

	/**
	 * Decodes one frame: its first width*height bytes are the luminance (the Y plane of the camera's
	 * NV21 frames). Without a QR code in it the next frame is asked for.
	 */
	public void decodeFrame(byte[] data, int width, int height) {
		String text = null;
		try {
			// The whole frame is decoded, starting at 0,0 with full width and height and no
			// mirroring.
			text = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
					new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false)))).getText();
		} catch (ReaderException e) {
			// no code in this frame
		} finally {
			// Reset in finally so state from this frame, success or not, does not carry over to
			// the next one.
			reader.reset();
		}
		if (text == null) {
			nextFrame();
		} else {
			handleResult(text);
		}
	}

	private void nextFrame() {
		if (camera != null) {
			camera.setOneShotPreviewCallback(this);
		}
	}

	private void handleResult(String text) {
		// Beeps only for text that differs from what is shown, so when plain text "abc" is decoded
		// again in later frames it does not beep each time.
		if (!text.equals(resultTv.getText().toString())) {
			beepAndVibrate();
		}
		Bundle bundle = new Bundle();
		if (text.startsWith(Constant.URL.PhoneWeb.SHARE_FRUIT_DETAIL)) {
			// the QR dialog writes ?goodsId=, the share link ?id=
			Uri uri = Uri.parse(text);
			String goodsId = uri.getQueryParameter("goodsId");
			// For "...?goodsId=12" this passes "12"; for "...?id=7" goodsId is null or empty, so
			// "7" is used.
			bundle.putString("goodsId", TextUtils.isEmpty(goodsId) ? uri.getQueryParameter("id") : goodsId);
			Util.startActivity(mContext, FruitDetailActivity.class, bundle);
			finish();
		} else if (text.startsWith("http://") || text.startsWith("https://")) {
			bundle.putString("urlString", text);
			Util.startActivity(mContext, WebActivity.class, bundle);
			finish();
		} else {
			// Unknown text stays on screen, and the next frame is asked for so scanning goes on.
			resultTv.setText(text);
			nextFrame();
		}
	}

	private void beepAndVibrate() {
		// create can return null; the player is released when playback completes.
		MediaPlayer player = MediaPlayer.create(mContext, R.raw.beep);
		if (player != null) {
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					mp.release();
				}
			});
			player.start();
		}
		((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(200);
	}
}
