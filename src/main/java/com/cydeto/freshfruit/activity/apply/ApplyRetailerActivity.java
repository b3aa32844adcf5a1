/*
 * Registers the signed-in user as a retailer. The form needs contact details, a region and at
 * least one uploaded photo. Photos come from the album or camera through onActivityResult and
 * handleImage. submit uploads each photo and adds it to mList only once the server returns a UUID.
 * The grid shows mList, which holds up to five photos plus an "add" placeholder while there is
 * room. On submit, the photo UUIDs are joined and sent with the form by applyRetailer.
 */
package com.cydeto.freshfruit.activity.apply;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.activity.ProvinceCityActivity;
import com.cydeto.freshfruit.activity.WebActivity;
import com.cydeto.freshfruit.adapter.ImageAddAdapter;
import com.cydeto.freshfruit.base.CommonTitleYesActivity;
import com.cydeto.freshfruit.bean.AddImage;
import com.cydeto.freshfruit.bean.AddressInformation;
import com.cydeto.freshfruit.callback.BtnClickListener;
import com.cydeto.freshfruit.callback.NetCallBack;
import com.cydeto.freshfruit.callback.UploadPicCallBack;
import com.cydeto.freshfruit.dialog.CommonDialog;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.DirManager;
import com.cydeto.freshfruit.util.ImageUtil;
import com.cydeto.freshfruit.util.NetUtil;
import com.cydeto.freshfruit.util.SelectPicUtil;
import com.cydeto.freshfruit.util.Util;
import com.cydeto.freshfruit.util.role.Retailer;
import com.cydeto.freshfruit.util.role.User;
import com.cydeto.freshfruit.view.FGridView;
import com.cydeto.freshfruit.view.NotificationToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

/***
 * 零售商认证
 * 
 * **/
public class ApplyRetailerActivity extends CommonTitleYesActivity implements AdapterView.OnItemClickListener {
	private static final int SELECT_ADDRESS = 1000;

	private TextView placeDataTv, identityTv;

	private EditText name, phoneNum, adderss;

	private CheckBox isCheckBox;

	private String derectorName, derectorPhoneNum, detailAdderss;

	private String divisionName; // 地区名称
	private String divisionCode; // 地区代码

	private AddressInformation info;

	/**
	 * Backs the grid adapter and is shared by the upload callback, the delete dialog and
	 * checkInput. The placeholder entry has no UUID of its own.
	 */
	private List<AddImage> mList;

	private Bitmap addBmp, imageBitmap;
	private FGridView mGridView;
	private ImageAddAdapter mAdapter;
	
	private String picPath; // 照片路径
	
	/**
	 * True while the list is full and the placeholder has been taken out. The delete handler reads
	 * it to put the placeholder back.
	 */
	private boolean isAddImage; // 加号图片是否已被移除（图片已满）

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_retailer);
		setTitleText("零售商认证");
		
		picPath = DirManager.getCameraCaptureFilePath(mContext);
		
		initView();
	}

	private void initView() {
		TextView agree_tv = (TextView) findViewById(R.id.agree_tv);
		agree_tv.setOnClickListener(this);

		mGridView = (FGridView) findViewById(R.id.retailer_gv);
		placeDataTv = (TextView) findViewById(R.id.place_data_tv);
		identityTv = (TextView) findViewById(R.id.identity_bt);
		name = (EditText) findViewById(R.id.user_name_et);
		phoneNum = (EditText) findViewById(R.id.user_id_et);
		adderss = (EditText) findViewById(R.id.address_detail_et);
		isCheckBox = (CheckBox) findViewById(R.id.agree_checkbox);
		placeDataTv.setOnClickListener(this);
		identityTv.setOnClickListener(this);

		mList = new ArrayList<AddImage>();
		AddImage addImage = new AddImage();
		addBmp = BitmapFactory.decodeResource(getResources(), R.drawable.add_pic);
		addImage.setBmp(addBmp);
		// The placeholder gets id 10, while photos get ids from the list size at pick time.
		// Sorting later uses AddImage's own ordering.
		addImage.setId(10);
		addImage.setAddImage(true);
		mList.add(addImage);

		mAdapter = new ImageAddAdapter(mContext, mList);
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.agree_tv:
			Bundle b = new Bundle();
			b.putString("urlString", Constant.AgreeUrl.Retailer);
			Util.startActivity(mContext, WebActivity.class, b);
			break;
		case R.id.place_data_tv:
			Util.startActivityForResult(ApplyRetailerActivity.this, ProvinceCityActivity.class, null, SELECT_ADDRESS);
			break;

		case R.id.identity_bt:
			if (checkInput()) {
				// Only entries with a non-empty UUID are joined, so the placeholder is skipped.
				// Each UUID is followed by a comma, so two photos give "u1,u2,".
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < mList.size(); i++) {
					String strUUID = mList.get(i).getImageUUID();
					if (!TextUtils.isEmpty(strUUID)) {
						sb.append(strUUID).append(",");
					}
				}
				String imageUUID = sb.toString();
				applyRetailer(imageUUID);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 如果是直接从相册获取
		if (requestCode == 0) {
			// Request codes 0 and 1 are the album and camera results, as the existing comments
			// say. SELECT_ADDRESS is this screen's own region picker.
			if (resultCode == RESULT_OK) {
				Uri uri = data.getData();
				handleImage(data, uri);
			}
			// 如果是调用相机拍照时
		} else if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				// For the camera case the photo is read from picPath, not from the result intent.
				File imageFile = new File(picPath);
				Uri uri = Uri.fromFile(imageFile);
				handleImage(data, uri);
			}
		} else if (requestCode == SELECT_ADDRESS) {
			if (resultCode == RESULT_OK) {
				// The region text and divisionCode are taken from the picker's extras. A null info
				// leaves the shown text unchanged.
				Bundle bundle = data.getExtras();
				info = (AddressInformation) bundle.getSerializable("INFO");
				divisionCode = bundle.getString("DIVISIONCODE");

				if (info != null) {
					placeDataTv.setText(info.getPartName());
				}
			}
		}
	}

	private void handleImage(Intent data, Uri uri) {
		if (uri != null) {
			try {
				// If the stream cannot be opened, the exception is printed and imageBitmap keeps
				// whatever it held before.
				imageBitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			if (imageBitmap != null) {
				// 将图片保存到文件中
				ImageUtil.saveFile(mContext, imageBitmap, picPath);
				AddImage addImage = new AddImage();
				addImage.setBmp(imageBitmap);
				addImage.setImageUrl(picPath);
				// The id is the current size minus one. With only the placeholder present, the
				// first photo gets 0.
				addImage.setId(mList.size() - 1);
				addImage.setAddImage(false);

				submit(addImage);
			}
		}
	}

	private void submit(final AddImage addImage) {
		String imageUrl = addImage.getImageUrl();
		// The entry joins mList only in uploadFinish. A photo whose upload never reports back is
		// never shown and never sent.
		NetUtil.uploadPhoto(mContext, Constant.URL.FileServer.UPLOAD_IMG, null, new File(imageUrl),
				new UploadPicCallBack() {

					@Override
					public void uploadFinish(String uuid) {
						addImage.setImageUUID(uuid);
						mList.add(addImage);
						Collections.sort(mList);
						// Size 6 means five photos plus the placeholder. After sorting, index 5 is
						// removed and the grid holds five photos with no add slot.
						if (mList.size() == 6) {
							mList.remove(5);
							isAddImage = true;
						}
						mAdapter.notifyDataSetChanged();
					}
				});

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

		// Taps are handled only while the list has fewer than six entries.
		if (mList.size() < 6) {
			// Tapping the placeholder opens the album/camera chooser, which writes to picPath.
			// Tapping a photo asks before deleting it.
			if (mList.get(position).getAddImage()) {
				SelectPicUtil.showSelectPicDialog(ApplyRetailerActivity.this, picPath);
			} else {
				String[] strs = new String[] { "取消", "删除" };
				CommonDialog.create(mContext, strs, "要删除上传图片吗？", new BtnClickListener() {

					@Override
					public void btnLeft() {
						
					}
					
					@Override
					public void btnRight() {
						// Removes by the tapped position, which is captured when the dialog opens.
						mList.remove(position);
						// Removing from a full list frees a slot, so the placeholder is appended
						// again and the flag cleared.
						if (isAddImage) {
							isAddImage = false;
							AddImage addImage = new AddImage();
							addImage.setBmp(addBmp);
							addImage.setId(10);
							addImage.setAddImage(true);
							mList.add(addImage);
							mAdapter.notifyDataSetChanged();
						}
						mAdapter.notifyDataSetChanged();
					}

				}, true).show();
			}
		}
	}

	/***
	 * 检查输入数据
	 * 
	 * **/
	private boolean checkInput() {
		boolean isTrue = false;

		derectorName = name.getText().toString().trim();
		derectorPhoneNum = phoneNum.getText().toString().trim();
		divisionName = placeDataTv.getText().toString().trim();
		detailAdderss = adderss.getText().toString().trim();

		if (TextUtils.isEmpty(derectorName)) {
			NotificationToast.toast(mContext, "负责人不能为空");
		} else if (TextUtils.isEmpty(derectorPhoneNum)) {
			NotificationToast.toast(mContext, "负责人手机号不能为空");
		} else if (derectorPhoneNum.length() != 11) {// 手机号电话11位
			NotificationToast.toast(mContext, "负责人手机号不正确");
		} else if (TextUtils.isEmpty(divisionName)) {
			NotificationToast.toast(mContext, "所在地区不能为空");
		} else if (TextUtils.isEmpty(detailAdderss)) {
			NotificationToast.toast(mContext, "详细地址不能为空");
		} else if (mList.size() < 2) {
			NotificationToast.toast(mContext, "请上传图片");
		} else if (!isCheckBox.isChecked()) {
			NotificationToast.toast(mContext, "未同意鲜果汇用户使用协议");
		} else {
			isTrue = true;
		}

		return isTrue;
	}

	/***
	 * 申请零售商接口
	 * 
	 * **/
	private void applyRetailer(final String imageUUID) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("token", User.getInstance(mContext).getToken());
		params.put("orchardLinkPeople", derectorName);
		params.put("linkPeoplePhone", derectorPhoneNum);
		// Null if no region was picked, but checkInput has already required region text.
		params.put("divisionCode", divisionCode);
		params.put("addressInfo", detailAdderss);
		params.put("attachFilesIds", imageUUID);

		NetUtil.send(mContext, Constant.URL.Api.APPLY_RETAILER, params, new NetCallBack() {

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsonObj = new JSONObject(result);
					String succ = jsonObj.getString("succ");
					// On success the returned id, the combined region-and-detail address, the
					// contact and the joined photo UUIDs are stored in the Retailer store, and the
					// screen closes.
					if ("true".equals(succ)) {
						Retailer.getInstance(mContext).saveId(jsonObj.getString("obj"));
						Retailer.getInstance(mContext).saveAddress(info.getPartName() + detailAdderss);
						Retailer.getInstance(mContext).savePeopleName(derectorName);
						Retailer.getInstance(mContext).savePeoplePhone(derectorPhoneNum);
						Retailer.getInstance(mContext).saveLogoPath(imageUUID);

						finish();
					}
				} catch (Exception e) {
				}
			}

			// A failed request changes nothing, and the form stays filled for another try.
			@Override
			public void onFailed(String error) {
				
			}
		});

	}

}
