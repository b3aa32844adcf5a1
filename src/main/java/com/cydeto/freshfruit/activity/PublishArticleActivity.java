/*
 * Lets the user write an article made of a title and a rich-text body of text and pictures, then
 * posts it to the server. Pictures come from the gallery or the camera: onActivityResult turns the
 * result into a local path, uploadImg sends the file, and once the server hands back a uuid the
 * editor inserts the image tagged with it. On publish the title and body are checked, dealEditData
 * turns the editor blocks into HTML in articleContent, and publishArticles posts it, closing the
 * screen on success. The camera's target file survives activity recreation through the saved
 * instance state.
 */
package com.cydeto.freshfruit.activity;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.base.CommonTitleYesActivity;
import com.cydeto.freshfruit.callback.NetCallBack;
import com.cydeto.freshfruit.callback.UploadPicCallBack;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.FLog;
import com.cydeto.freshfruit.util.NetUtil;
import com.cydeto.freshfruit.util.SelectPicUtil;
import com.cydeto.freshfruit.util.StorageFileProvider;
import com.cydeto.freshfruit.util.role.User;
import com.cydeto.freshfruit.view.NotificationToast;
import com.cydeto.freshfruit.view.richeditor.RichTextEditor;
import com.cydeto.freshfruit.view.richeditor.RichTextEditor.EditData;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PublishArticleActivity extends CommonTitleYesActivity {
	/**
	 * Camera photos are written under DCIM/Camera on external storage, and openCamera creates the
	 * folder if it is missing.
	 */
	private static final File PHOTO_DIR = new File(Environment.getExternalStorageDirectory()
			+ "/DCIM/Camera");
	/**
	 * These request codes tell camera and gallery results apart in onActivityResult.
	 */
	private static final int REQUEST_CODE_CAPTURE_CAMEIA = 1022;
	private static final int REQUEST_CODE_PICK_IMAGE = 1023;
	private EditText articleTitle;
	private TextView addPicGallery, addPicCamera,ok;
	/**
	 * Reused between publishes; dealEditData empties it before building each HTML body.
	 */
	private StringBuffer articleContent = new StringBuffer();
	private String articleContentTemp = "";
	/**
	 * The file the camera app is told to write into; onActivityResult reads the photo from here,
	 * not from the returned Intent.
	 */
	private File mCurrentPhotoFile;
	private RichTextEditor editor;
	private OnClickListener btnListener;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the camera target path if the activity was recreated while the camera app was
		// open, so the capture can still be uploaded.
		if (savedInstanceState != null) {
			String photoPath = savedInstanceState.getString("currentPhotoFile");
			if (photoPath != null) {
				mCurrentPhotoFile = new File(photoPath);
			}
		}
		setContentView(R.layout.activity_publish_article);
		setTitleText("发布文章");
		articleTitle = (EditText)findViewById(R.id.article_title);
		
		addPicGallery = (TextView)findViewById(R.id.add_pic_gallery);
		addPicCamera = (TextView)findViewById(R.id.add_pic_camera);
		ok = (TextView)findViewById(R.id.ok);
		editor = (RichTextEditor)findViewById(R.id.richEditor);
		btnListener = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Every button hides the keyboard first.
				editor.hideKeyBoard();
				if (v.getId() == addPicGallery.getId()) {
        			Intent intent = new Intent(Intent.ACTION_PICK);
    				intent.setType("image/*");
					startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
        		} else if (v.getId() == addPicCamera.getId() && SelectPicUtil.cameraAllowed(PublishArticleActivity.this)) {
        			openCamera();
        		} else if (v.getId() == ok.getId()) {
        			//发布文章
        			String title = articleTitle.getText().toString().trim();
        			if (TextUtils.isEmpty(title)) {
        				NotificationToast.toast(mContext, "请输入文章标题");
        				return;
        			}
        			// buildEditData returns the editor's blocks in order, each holding either text
        			// or an image path with its uuid.
        			List<EditData> editList = editor.buildEditData();
					//对数据进行非空判断
        			if (articleContentIsEmpty(editList)) {
						NotificationToast.toast(mContext, "请输入文章内容");
						return;
					}
					//处理数据
					dealEditData(editList);
        			publishArticles(title,articleContent.toString());
        		}
			}
		};
		addPicCamera.setOnClickListener(btnListener);
		addPicGallery.setOnClickListener(btnListener);
		ok.setOnClickListener(btnListener);
		
	}
	
	/**
	 * Returns true when the body has neither text nor an image. Text blocks add their text and
	 * image blocks their uuid, then newlines are stripped, so a body of only blank lines counts as
	 * empty while a single picture does not. The literal string "null" also counts as empty.
	 */
	protected boolean articleContentIsEmpty(List<EditData> editList) {
		articleContentTemp = "";
		for (EditData itemData : editList) {
			if (!TextUtils.isEmpty(itemData.inputStr))
				articleContentTemp += itemData.inputStr;
			else if (!TextUtils.isEmpty(itemData.imagePath))
				articleContentTemp += itemData.uuid;
		}
		articleContentTemp = articleContentTemp.replace("\n", "");
		if (TextUtils.isEmpty(articleContentTemp) || "null".equals(articleContentTemp))
			return true;
		return false;
	}
	/**
	 * Builds the HTML body in articleContent and rewrites the blocks in place. Newlines in text
	 * become </br>, and an image block's uuid field is replaced by an img tag that points at the
	 * server's preview path for that uuid, with a line break on each side.
	 */
	protected void dealEditData(List<EditData> editList) {
		articleContent.setLength(0);
		for (EditData itemData : editList) {
			if (itemData.inputStr != null) {
				itemData.inputStr = itemData.inputStr.replace("\n", "</br>");
				articleContent.append(itemData.inputStr);
				FLog.d("commit inputStr=" + itemData.inputStr);
			} else if (itemData.imagePath != null) {
				itemData.uuid = "</br><img src=\"http://file.orchard.example:82/file/image/preview/" + itemData.uuid + "\"></img></br>";
				articleContent.append(itemData.uuid);
				FLog.d("commit imgePath=" + itemData.uuid);
			}
		}
		
	}
	/**
	 * If no app can handle the capture intent, the exception is caught and the tap does nothing.
	 */
	protected void openCamera() {
		try {
			PHOTO_DIR.mkdirs();// 创建照片的存储目录
			mCurrentPhotoFile = new File(PHOTO_DIR, getPhotoFileName());// 给新照的照片文件命名
			final Intent intent = getTakePickIntent(mCurrentPhotoFile);
			startActivityForResult(intent, REQUEST_CODE_CAPTURE_CAMEIA);
		} catch (ActivityNotFoundException e) {
		}
	}
	/**
	 * Points the camera app at the given file through StorageFileProvider and grants it write
	 * access to that Uri.
	 */
	public static Intent getTakePickIntent(File f) {
    	Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE, null);
    	intent.putExtra(MediaStore.EXTRA_OUTPUT, StorageFileProvider.getUri(f));
    	intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    	return intent;
    }
	private String getPhotoFileName() {
	    Date date = new Date(System.currentTimeMillis());
	    // Names come out as IMG_ followed by the date and the time to the second, then .jpg, so
	    // two shots in the same second get the same name.
	    SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'" + "_yyyy-MM-dd HH:mm:ss");
	    return dateFormat.format(date) + ".jpg";
	}
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (mCurrentPhotoFile != null) {
			outState.putString("currentPhotoFile", mCurrentPhotoFile.getAbsolutePath());
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled picks and captures are ignored.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST_CODE_PICK_IMAGE) {  
	    		Uri uri = data.getData();
	    		// getRealFilePath may return null for unknown schemes or a missing DATA column,
	    		// in which case nothing is uploaded.
	    		String path = getRealFilePath(uri);
	    		if (path != null) {
	    			uploadImg(path);
	    		}
            } else if (requestCode == REQUEST_CODE_CAPTURE_CAMEIA) {
            	if (mCurrentPhotoFile != null) {
            		uploadImg(mCurrentPhotoFile.getAbsolutePath());
            	}
            }
		}
	}
	private void uploadImg (String imagePath) {
		NetUtil.uploadPhoto(mContext, Constant.URL.FileServer.UPLOAD_IMG, null, new File(imagePath), new UploadPicCallBack() {
			@Override
			public void uploadFinish(String uuid) {
				// The editor gets the local path to show the picture, and the server's uuid, which
				// dealEditData later turns into the img tag.
				editor.insertImage(imagePath, uuid);
			}
		});
	}
	/**
	 * Turns a picked image Uri into a file path. A Uri with no scheme or with the file scheme
	 * yields its path, and a content Uri is resolved through the media DATA column. Any other
	 * scheme, or a null Uri, yields null.
	 */
	public String getRealFilePath(Uri uri) {
        String data = null;
        if (uri == null) {
            return data;
        }
        String scheme = uri.getScheme();
        if (scheme == null) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = getContentResolver().query(uri, new String[]{
                    MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                // The cursor is closed whether or not a row was read.
                cursor.close();
            }
        }
        return data;
    }
	private void publishArticles(String title, String details) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("token", User.getInstance(mContext).getToken());
		params.put("title", title);
		params.put("news_content", details);
		NetUtil.send(mContext, Constant.URL.Api.PUBLISH_ARTICLES, params, new NetCallBack() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject respone = new JSONObject(result);
					String succ = respone.optString("succ");
					String msg = respone.optString("msg");
					// The server's msg is shown for every reply that parses, but the screen closes
					// only when succ is "true".
					NotificationToast.toast(mContext, msg);
					if ("true".equals(succ)) {
						finish();
					}
				} catch (JSONException e) {
					NotificationToast.toast(mContext, "发布失败");
				}
			}
			@Override
			public void onFailed(String error) {
				NotificationToast.toast(mContext, "网络出了点问题");
			}
		});
	}
	
}
