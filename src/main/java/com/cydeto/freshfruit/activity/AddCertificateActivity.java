/*
 * Adds or edits a food-safety certificate of the class passed in safe_class. onCreate reads the
 * extras, prefills the form from certificate_bean when present and loads the shop's fruit types
 * into the spinner. A tap on the picture opens the picker; onActivityResult uploads the chosen
 * image and stores the returned file id in safeFiles, which is both displayed and sent. save
 * validates the fields in order and posts them, adding id only when editing.
 */
package com.cydeto.freshfruit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.adapter.SFruitTypeAdapter;
import com.cydeto.freshfruit.base.CommonTitleYesActivity;
import com.cydeto.freshfruit.bean.SFruitType;
import com.cydeto.freshfruit.bean.fastjson.CertificateBean;
import com.cydeto.freshfruit.callback.NetCallBack;
import com.cydeto.freshfruit.callback.UploadPicCallBack;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.DirManager;
import com.cydeto.freshfruit.util.ImageUtil;
import com.cydeto.freshfruit.util.NetUtil;
import com.cydeto.freshfruit.util.SelectPicUtil;
import com.cydeto.freshfruit.util.role.User;
import com.cydeto.freshfruit.view.NotificationToast;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 添加或修改食品安全证书（有机 1 / 绿色 2 / 无公害 3）：证书编号、有效期、产品（店铺的水果种类）、证书照片。
 * is_add=false 时用 certificate_bean 预填并带 id 保存。
 */
public class AddCertificateActivity extends CommonTitleYesActivity {
	/**
	 * true for a new certificate; when false, save sends id so the server updates that record.
	 */
	private boolean isAdd;
	private String id;
	private String safeClass;
	/**
	 * Certificate being edited, or null. Its fruitIds picks the spinner entry once the fruit list
	 * arrives.
	 */
	private CertificateBean.Certificate bean;
	/**
	 * Uploaded picture id. It is "" until an upload finishes or a bean supplies one, and save
	 * refuses to post while it is empty.
	 */
	private String safeFiles = "";
	/**
	 * File the camera writes to, read back when the picker returns with request code 1.
	 */
	private String picPath;

	private EditText safeNoEt, startDateEt, endDateEt;
	private Spinner fruitSp;
	private ImageView certIv;
	private ArrayList<SFruitType> fruitList = new ArrayList<SFruitType>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_certificate);
		Bundle b = getIntent().getExtras();
		// getExtras() is used without a null check, so callers must always pass the extras bundle.
		isAdd = b.getBoolean("is_add");
		safeClass = (String) b.getSerializable("safe_class");
		id = b.getString("id");
		bean = (CertificateBean.Certificate) b.getSerializable("certificate_bean");
		setTitleText(isAdd ? "添加证书" : "修改证书");
		picPath = DirManager.getCameraCaptureFilePath(mContext);

		safeNoEt = (EditText) findViewById(R.id.safe_no_et);
		startDateEt = (EditText) findViewById(R.id.start_date_et);
		endDateEt = (EditText) findViewById(R.id.end_date_et);
		fruitSp = (Spinner) findViewById(R.id.fruit_sp);
		certIv = (ImageView) findViewById(R.id.cert_iv);
		certIv.setOnClickListener(this);
		findViewById(R.id.save_tv).setOnClickListener(this);
		if (bean != null) {
			safeNoEt.setText(bean.safeNo);
			startDateEt.setText(bean.startDate);
			endDateEt.setText(bean.endDate);
			safeFiles = bean.safeFiles;
			// Shows the saved picture by appending its file id to the download path.
			ImageUtil.setImage(mContext, certIv, Constant.URL.FileServer.DOWNLOAD_PIC_PATH + safeFiles);
		}
		getFruitType();
	}

	/** 证书对应的产品从店铺已添加的水果种类中选 */
	private void getFruitType() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("token", User.getInstance(mContext).getToken());
		params.put("type", "1");
		NetUtil.send(mContext, Constant.URL.Api.GET_FRUIT_TYPE, params, new NetCallBack() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONArray array = new JSONObject(result).optJSONArray("obj");
					// A missing obj array leaves the list empty, which save then reports.
					for (int i = 0; array != null && i < array.length(); i++) {
						JSONObject o = array.getJSONObject(i);
						fruitList.add(new SFruitType(o.optString("fruitId"), o.optString("pGardeningId"),
								o.optString("fruitName") + "-" + o.optString("gardeningName")));
					}
					fruitSp.setAdapter(new SFruitTypeAdapter(mContext, fruitList));
					for (int i = 0; bean != null && i < fruitList.size(); i++) {
						// bean.fruitIds is a comma-separated list, and only its first id is
						// compared. fruitId "12" matches "12,5," and "12" but not "123,".
						if (bean.fruitIds.startsWith(fruitList.get(i).getFruitId() + ",") || bean.fruitIds.equals(fruitList.get(i).getFruitId())) {
							fruitSp.setSelection(i);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailed(String error) {
				NotificationToast.toast(mContext, "服务器连接失败！");
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cert_iv:
			SelectPicUtil.showSelectPicDialog(this, picPath);
			break;
		case R.id.save_tv:
			save();
			break;
		default:
			break;
		}
	}

	private void save() {
		String safeNo = safeNoEt.getText().toString().trim();
		String startDate = startDateEt.getText().toString().trim();
		String endDate = endDateEt.getText().toString().trim();
		// Checks run in order and stop at the first failure, so one tap shows at most one toast.
		if (TextUtils.isEmpty(safeNo)) {
			NotificationToast.toast(mContext, "请填写证书编号");
			return;
		} else if (TextUtils.isEmpty(startDate) || TextUtils.isEmpty(endDate)) {
			NotificationToast.toast(mContext, "请填写有效期");
			return;
		} else if (fruitList.isEmpty()) {
			NotificationToast.toast(mContext, "请先添加水果种类");
			return;
		} else if (TextUtils.isEmpty(safeFiles)) {
			NotificationToast.toast(mContext, "请上传证书图片");
			return;
		}
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("token", User.getInstance(mContext).getToken());
		if (!isAdd) {
			params.put("id", id);
		}
		params.put("safeClass", safeClass);
		params.put("safeNo", safeNo);
		params.put("startDate", startDate);
		params.put("endDate", endDate);
		// Sends the single selected fruit id with a trailing comma, such as "12,", the same shape
		// the prefill match accepts.
		params.put("fruitIds", fruitList.get(fruitSp.getSelectedItemPosition()).getFruitId() + ",");
		params.put("safeFiles", safeFiles);
		NetUtil.send(mContext, Constant.URL.Api.ADD_UPDATE_SAFE, params, new NetCallBack() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject respone = new JSONObject(result);
					if ("true".equals(respone.optString("succ"))) {
						NotificationToast.toast(mContext, "保存成功");
						finish();
					} else {
						NotificationToast.toast(mContext, respone.optString("msg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailed(String error) {
				NotificationToast.toast(mContext, "服务器连接失败！");
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		String path = null;
		// Request code 0 is the gallery and 1 is the camera shot at picPath. Code 0 without data
		// yields no path, so nothing is uploaded.
		if (requestCode == 0 && data != null) {
			path = SelectPicUtil.getImageFileFromGalleryData(mContext, data);
		} else if (requestCode == 1) {
			path = picPath;
		}
		if (path != null) {
			// The image is passed through ImageUtil.decodeImg and the file at the returned path is
			// uploaded. safeFiles changes only when the callback fires, so a save before then
			// still sends the previous value.
			NetUtil.uploadPhoto(mContext, Constant.URL.FileServer.UPLOAD_IMG, null, new File(ImageUtil.decodeImg(mContext, path)),
					new UploadPicCallBack() {
						@Override
						public void uploadFinish(String uuid) {
							safeFiles = uuid;
							ImageUtil.setImage(mContext, certIv, Constant.URL.FileServer.DOWNLOAD_PIC_PATH + uuid);
						}
					});
		}
	}
}
