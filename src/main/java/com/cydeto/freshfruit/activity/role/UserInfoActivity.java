/*
 * Lets the user view and change their head picture, nickname, sex, phone number and password. Head
 * and sex changes are sent to the server here and saved to the local User store only after the
 * reply reports success. The nickname, phone and password are edited in other screens, and
 * onResume redraws from the store when the user comes back. A new head picture goes through pick
 * or capture, then crop, then upload of the file, then a second call that sets the returned id as
 * the head picture.
 */
package com.cydeto.freshfruit.activity.role;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.activity.ChangePwdTelActivity;
import com.cydeto.freshfruit.activity.UpdateMsgActivity;
import com.cydeto.freshfruit.base.CommonTitleYesActivity;
import com.cydeto.freshfruit.callback.NetCallBack;
import com.cydeto.freshfruit.callback.SelectSexListener;
import com.cydeto.freshfruit.callback.UploadPicCallBack;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.DirManager;
import com.cydeto.freshfruit.util.ImageUtil;
import com.cydeto.freshfruit.util.NetUtil;
import com.cydeto.freshfruit.util.SelectPicUtil;
import com.cydeto.freshfruit.util.SelectSexUtil;
import com.cydeto.freshfruit.util.TagDate;
import com.cydeto.freshfruit.util.Util;
import com.cydeto.freshfruit.util.role.User;
import com.cydeto.freshfruit.view.NotificationToast;

import java.io.File;
import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * 个人信息：头像（上传后 UPDATE_USER_HEAD）、昵称（UpdateMsgActivity 10）、性别（UPDATE_USER_INFO），
 * 以及修改手机号、登录密码（ChangePwdTelActivity）。
 * TagDate.UserInfoSet.PART 只显示头像、昵称和性别，ALL（默认）还显示账号两行。
 */
public class UserInfoActivity extends CommonTitleYesActivity {
	private ImageView headIV;
	/**
	 * One file path serves as both the camera output and the cropped-image file that is uploaded,
	 * so each capture or crop overwrites the previous one.
	 */
	private String picPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info);
		setTitleText("个人信息");
		headIV = (ImageView) findViewById(R.id.user_img);
		picPath = DirManager.getCameraCaptureFilePath(mContext);
		int[] rows = { R.id.head_rl, R.id.username_rl, R.id.sex_rl, R.id.chg_phonenum, R.id.chg_paswd };
		for (int id : rows) {
			findViewById(id).setOnClickListener(this);
		}
		// A missing TYPE extra defaults to ALL, so the account rows are hidden only when PART is
		// passed explicitly.
		if (getIntent().getIntExtra(TagDate.UserInfoSet.TYPE, TagDate.UserInfoSet.ALL) == TagDate.UserInfoSet.PART) {
			findViewById(R.id.account_ll).setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		showInfo();
	}

	private void showInfo() {
		User user = User.getInstance(mContext);
		// The picture is loaded only when a path is stored; the image URL is the download prefix
		// followed by the stored file id.
		if (!TextUtils.isEmpty(user.getImagePath())) {
			ImageUtil.setImage(mContext, headIV, Constant.URL.FileServer.DOWNLOAD_PIC_PATH + user.getImagePath());
		}
		((TextView) findViewById(R.id.username_textview)).setText(user.getNickName());
		// The stored sex is a string code: "1" shows 男, "2" shows 女, and anything else, including
		// null, shows 未设置.
		String sex = user.getSex();
		((TextView) findViewById(R.id.sex_tv)).setText("1".equals(sex) ? "男" : "2".equals(sex) ? "女" : "未设置");
		((TextView) findViewById(R.id.phone_num_tv)).setText(user.getPhoneNum());
	}

	@Override
	public void onClick(View v) {
		Bundle b = new Bundle();
		switch (v.getId()) {
		case R.id.head_rl:
			SelectPicUtil.showSelectPicDialog(this, picPath);
			break;
		case R.id.username_rl:
			b.putInt(TagDate.UserMsgInfo.TITLEID, TagDate.UserMsgInfo.CONSUMER_NAME);
			b.putString("user_name", User.getInstance(mContext).getNickName());
			Util.startActivity(mContext, UpdateMsgActivity.class, b);
			break;
		case R.id.sex_rl:
			SelectSexUtil.showSelectSexDialog(mContext, new SelectSexListener() {
				@Override
				public void onSelectSex(int sex) {
					// The dialog's int choice is sent as its decimal string, which must match the
					// "1"/"2" codes that showInfo reads.
					setSex(String.valueOf(sex));
				}
			});
			break;
		case R.id.chg_phonenum:
			b.putString("todo", "change_tel");
			Util.startActivity(mContext, ChangePwdTelActivity.class, b);
			break;
		case R.id.chg_paswd:
			b.putString("todo", "change_pwd");
			Util.startActivity(mContext, ChangePwdTelActivity.class, b);
			break;
		default:
			break;
		}
	}

	private void setSex(final String sex) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("token", User.getInstance(mContext).getToken());
		params.put("sex", sex);
		NetUtil.send(mContext, Constant.URL.Api.UPDATE_USER_INFO, params, new NetCallBack() {
			@Override
			public void onSuccess(String result) {
				if (isSucc(result)) {
					// The new value is saved locally only after the server confirms, so a failed
					// call leaves the old sex on screen along with the toast.
					User.getInstance(mContext).saveSex(sex);
					showInfo();
				} else {
					NotificationToast.toast(mContext, "修改失败");
				}
			}

			@Override
			public void onFailed(String error) {
				NotificationToast.toast(mContext, "修改失败");
			}
		});
	}

	/** 上传裁剪后的头像，再把文件id设为用户头像 */
	private void uploadHead() {
		// No failure callback is supplied for the upload itself, so a failed upload shows no
		// message. Only the second call, which sets the head picture, reports failure.
		NetUtil.uploadPhoto(mContext, Constant.URL.FileServer.UPLOAD_IMG, null, new File(picPath), new UploadPicCallBack() {
			@Override
			public void uploadFinish(final String uuid) {
				LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
				params.put("token", User.getInstance(mContext).getToken());
				params.put("photoPath", uuid);
				NetUtil.send(mContext, Constant.URL.Api.UPDATE_USER_HEAD, params, new NetCallBack() {
					@Override
					public void onSuccess(String result) {
						if (isSucc(result)) {
							// The stored image path is the uuid returned by the upload, which
							// showInfo later appends to the download prefix.
							User.getInstance(mContext).saveImagePath(uuid);
							showInfo();
						} else {
							NotificationToast.toast(mContext, "修改失败");
						}
					}

					@Override
					public void onFailed(String error) {
						NotificationToast.toast(mContext, "修改失败");
					}
				});
			}
		});
	}

	/**
	 * A result that is not valid JSON, or whose succ is anything other than the string "true",
	 * counts as failure.
	 */
	private static boolean isSucc(String result) {
		try {
			return "true".equals(new JSONObject(result).optString("succ"));
		} catch (Exception e) {
			return false;
		}
	}

	/** 0 相册、1 拍照，都先裁剪成 150x150；2 是裁剪结果 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0 && resultCode == RESULT_OK) {
			String path = SelectPicUtil.getImageFileFromGalleryData(mContext, data);
			SelectPicUtil.cropPhoto(this, Uri.fromFile(new File(path)), 150, 150);
		} else if (requestCode == 1 && resultCode == RESULT_OK) {
			SelectPicUtil.cropPhoto(this, Uri.fromFile(new File(picPath)), 150, 150);
		} else if (requestCode == 2 && data != null && data.getExtras() != null) {
			Bitmap bitmap = data.getExtras().getParcelable("data");
			if (bitmap != null) {
				// The 150x150 bitmap is written over picPath before upload, because uploadHead
				// reads the file from that path.
				ImageUtil.saveFile(mContext, bitmap, picPath);
				uploadHead();
			}
		}
	}
}
