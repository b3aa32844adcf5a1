/*
 * Lets the user compose a goods detail from text and pictures in a RichTextEditor, then hands it
 * back to the calling activity as an HTML-like string. A gallery pick or camera shot arrives in
 * onActivityResult, goes through ImageUtil.decodeImg, and is uploaded by uploadImg; the uuid the
 * server returns is inserted into the editor together with the local path. Tapping ok makes
 * dealEditData walk the editor blocks in order, build the markup, return it as the "detail" extra
 * with RESULT_OK, and finish.
 */
package com.cydeto.freshfruit.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.base.CommonTitleYesActivity;
import com.cydeto.freshfruit.callback.UploadPicCallBack;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.DirManager;
import com.cydeto.freshfruit.util.FLog;
import com.cydeto.freshfruit.util.ImageUtil;
import com.cydeto.freshfruit.util.NetUtil;
import com.cydeto.freshfruit.util.SelectPicUtil;
import com.cydeto.freshfruit.util.StorageFileProvider;
import com.cydeto.freshfruit.view.richeditor.RichTextEditor;
import com.cydeto.freshfruit.view.richeditor.RichTextEditor.EditData;

import java.io.File;
import java.util.List;

public class ReleaseGoodsDetailActivity extends CommonTitleYesActivity {

	private final static int REQUEST_CODE_CAPTURE_CAMEIA = 1022;
	private final static int REQUEST_CODE_PICK_IMAGE = 1023;

	private View.OnClickListener btnListener;
	private TextView ok, addPicGallery, addPicCamera;
	private RichTextEditor editor;
	/**
	 * Accumulates the markup and is never reset, so each call to dealEditData appends to whatever
	 * earlier calls left.
	 */
	private StringBuffer detail = new StringBuffer();
	/**
	 * Fixed capture file: the camera intent writes here and the camera branch of onActivityResult
	 * reads the same path back.
	 */
	private String picPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_release_goods_detail);
		// Must be set before any click, since both the capture intent and its result handling use
		// picPath.
		picPath = DirManager.getCameraCaptureFilePath(mContext);
		setTitleText("添加详情");

		addPicGallery = (TextView) findViewById(R.id.add_pic_gallery);
		addPicCamera = (TextView) findViewById(R.id.add_pic_camera);
		ok = (TextView) findViewById(R.id.ok);
		editor = (RichTextEditor) findViewById(R.id.richEditor);

		btnListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				editor.hideKeyBoard();

				if (v.getId() == addPicGallery.getId()) {
					Intent intent = new Intent(Intent.ACTION_PICK);
					// 只显示图像选项
					intent.setType("image/*");
					startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
				} else if (v.getId() == addPicCamera.getId() && SelectPicUtil.cameraAllowed(ReleaseGoodsDetailActivity.this)) {

					// Reached only when SelectPicUtil.cameraAllowed returns true; otherwise a
					// camera click does nothing beyond hiding the keyboard.
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					// Creates the parent directories first so the camera app has somewhere to
					// write the output file.
					new File(picPath).getParentFile().mkdirs();
					intent.putExtra(MediaStore.EXTRA_OUTPUT, StorageFileProvider.getUri(new File(picPath)));
					// Lets the camera app write to the provider URI passed as EXTRA_OUTPUT.
					intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

					startActivityForResult(intent, REQUEST_CODE_CAPTURE_CAMEIA);
				} else if (v.getId() == ok.getId()) {
					List<EditData> editList = editor.buildEditData();
					dealEditData(editList);
				}
			}
		};

		addPicCamera.setOnClickListener(btnListener);
		addPicGallery.setOnClickListener(btnListener);
		ok.setOnClickListener(btnListener);

	}

	protected void dealEditData(List<EditData> editList) {

		// Text is checked before image, so an item carrying both adds only its text, and an item
		// with neither adds nothing. Example: text "a\nb" followed by an image with uuid X gives
		// "a</br>b</br><img src=\"…X\"/></br>".
		for (EditData itemData : editList) {
			if (itemData.inputStr != null) {

				// inputStr 需要替换回车为br标签
				itemData.inputStr = itemData.inputStr.replace("\n", "</br>");

				detail.append(itemData.inputStr);

				FLog.d("commit inputStr=" + itemData.inputStr);
			} else if (itemData.imagePath != null) {

				// 在这里修改格式
				itemData.uuid = "</br><img src=\"" + Constant.URL.FileServer.DOWNLOAD_PIC_PATH + itemData.uuid + "\"/></br>";

				detail.append(itemData.uuid);

				FLog.d("commit imgePath=" + itemData.uuid);
			}
		}

		Intent data = new Intent();
		// trim removes only surrounding whitespace; leading or trailing </br> tags from images
		// stay.
		data.putExtra("detail", detail.toString().trim());

		setResult(RESULT_OK, data);

		finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled or failed pick and capture results are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_PICK_IMAGE:
				if (null != data) {
					Uri originalUri = data.getData(); // 获得图片的uri

					// The local file path is resolved from the returned intent by SelectPicUtil;
					// the result is then processed and uploaded the same way as a camera shot.
					String imgPath = SelectPicUtil.getImageFileFromGalleryData(mContext, data);

					String decodeImg = ImageUtil.decodeImg(mContext, imgPath);

					// 上传
					uploadImg(decodeImg);
				}
				break;
			// No null check on data here, because the photo is read from picPath rather than from
			// the intent.
			case REQUEST_CODE_CAPTURE_CAMEIA:

				// 压缩
				String decodeImg = ImageUtil.decodeImg(mContext, picPath);

				// 上传
				uploadImg(decodeImg);
				break;
			}
		}
	}

	/**
	 * The image reaches the editor only once uploadFinish delivers a uuid; dealEditData later
	 * builds the tag from that uuid, not from the local path.
	 */
	private void uploadImg(final String imagePath) {

		NetUtil.uploadPhoto(mContext, Constant.URL.FileServer.UPLOAD_IMG, null, new File(imagePath), new UploadPicCallBack() {

			@Override
			public void uploadFinish(String uuid) {
				// 上传成功后插入
				editor.insertImage(imagePath, uuid);
			}
		});
	}

}
