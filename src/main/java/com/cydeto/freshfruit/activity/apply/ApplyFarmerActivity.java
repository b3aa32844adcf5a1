/*
 * Registers the signed-in user as a farmer. initView wires the form, and the region picker fills
 * divisionCode and info through onActivityResult. The submit button runs checkInput, then
 * applyFarmer, which posts the form and stores the returned id and details in the Farmer store.
 * The "from" extra read in onCreate decides where the user goes after a successful reply.
 */
package com.cydeto.freshfruit.activity.apply;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.activity.MainActivity;
import com.cydeto.freshfruit.activity.ProvinceCityActivity;
import com.cydeto.freshfruit.activity.WebActivity;
import com.cydeto.freshfruit.activity.role.FarmerShopInfoActivity;
import com.cydeto.freshfruit.base.CommonTitleYesActivity;
import com.cydeto.freshfruit.bean.AddressInformation;
import com.cydeto.freshfruit.callback.NetCallBack;
import com.cydeto.freshfruit.util.ActivityManager;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.DirManager;
import com.cydeto.freshfruit.util.NetUtil;
import com.cydeto.freshfruit.util.Util;
import com.cydeto.freshfruit.util.role.Farmer;
import com.cydeto.freshfruit.util.role.User;
import com.cydeto.freshfruit.view.NotificationToast;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public class ApplyFarmerActivity extends CommonTitleYesActivity {
	private static final int SELECT_ADDRESS = 1000;

	private EditText name, phoneNum, adderss;// 联系人，联系人手机，详细地址
	private TextView placeDataTv, identityTv, fontContTv;// 所在地区,身份认证,选填个数
	private CheckBox isCheckBox; // 是否同意
	/**
	 * Set once from the launching intent. Only "main" and "guide_line" lead to navigation after
	 * success. Any other value, or none, keeps this screen open.
	 */
	private String from; // 从哪里来的

	private String derectorName, derectorPhoneNum, detailAdderss;

	/**
	 * Never edited on this screen, so an empty intro is both sent as orchardIntro and saved
	 * locally.
	 */
	private String gardenDescription = "";
	/**
	 * Filled only by the region picker result. checkInput checks the region's displayed text, not
	 * this code.
	 */
	private String divisionCode; // 代码
	private String divisionName; // 地区名称

	private AddressInformation info;
	
	private Bitmap imageBitmap; // 照片BMP
	
	private String picPath; // 照片路径
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_farmer);
		setTitleText("果农认证");
		
		Intent intent = this.getIntent();
		from = intent.getStringExtra("from");
		
		picPath = DirManager.getCameraCaptureFilePath(mContext);
		
		initView();
	}

	private void initView() {
		TextView agree_tv = (TextView) findViewById(R.id.agree_tv);
		agree_tv.setOnClickListener(this);
		name = (EditText) findViewById(R.id.user_name_et);
		phoneNum = (EditText) findViewById(R.id.user_id_et);
		placeDataTv = (TextView) findViewById(R.id.place_data_tv);
		identityTv = (TextView) findViewById(R.id.identity_bt);
		fontContTv = (TextView) findViewById(R.id.num_size);
		adderss = (EditText) findViewById(R.id.address_detail_et);
		isCheckBox = (CheckBox) findViewById(R.id.agree_checkbox);

		placeDataTv.setOnClickListener(this);
		identityTv.setOnClickListener(this);
	}

	/***
	 * 检查输入数据
	 * 
	 * **/
	private boolean checkInput() {
		// Checks run in a fixed order, and only the first failure is toasted. For example, an
		// empty name hides a missing region. Each field is trimmed first, so input of only spaces
		// counts as empty.
		boolean isTrue = false;

		derectorName = name.getText().toString().trim();
		derectorPhoneNum = phoneNum.getText().toString().trim();
		divisionName = placeDataTv.getText().toString().trim();
		detailAdderss = adderss.getText().toString().trim();

		if (TextUtils.isEmpty(derectorName)) {
			NotificationToast.toast(mContext, "负责人不能为空");
		} else if (TextUtils.isEmpty(derectorPhoneNum)) {
			NotificationToast.toast(mContext, "负责人手机号不能为空");
		} else if (TextUtils.isEmpty(divisionName)) {
			NotificationToast.toast(mContext, "所在地区不能为空");
		} else if (TextUtils.isEmpty(detailAdderss)) {
			NotificationToast.toast(mContext, "详细地址不能为空");
		} else if (!isCheckBox.isChecked()) {
			NotificationToast.toast(mContext, "未同意鲜果汇果农用户使用协议");
		} else {
			isTrue = true;
		}
		return isTrue;
	}


	/***
	 * 申请果农接口
	 * 
	 * **/
	private void applyFarmer(final String imageUUID) {
		// LinkedHashMap keeps the parameters in insertion order. imageUUID goes out as
		// attachFilesIds exactly as passed in.
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("token", User.getInstance(mContext).getToken());
		params.put("orchardLinkPeople", derectorName);
		params.put("linkPeoplePhone", derectorPhoneNum);
		params.put("divisionCode", divisionCode);
		params.put("addressInfo", detailAdderss);
		params.put("orchardIntro", gardenDescription);
		params.put("attachFilesIds", imageUUID);

		NetUtil.send(mContext, Constant.URL.Api.APPLY_FARMER, params, new NetCallBack() {

			@Override
			public void onSuccess(String result) {
				// Re-enabling here and in onFailed undoes the disable done in onClick. Either
				// reply lets the user submit again.
				identityTv.setClickable(true);
				
				try {
					JSONObject jsonObj = new JSONObject(result);
					String succ = jsonObj.getString("succ");
					// "succ" is compared as a string. Any parsing or store error falls into the
					// empty catch, and the screen stays as it is.
					if ("true".equals(succ)) {
						Farmer.getInstance(mContext).saveId(jsonObj.getString("obj"));
						// The saved address joins the region name and the typed detail with no
						// separator. For example, region "A" and detail "B" give "AB".
						Farmer.getInstance(mContext).saveAddress(info.getPartName() + detailAdderss);
						Farmer.getInstance(mContext).saveIntro(gardenDescription);
						Farmer.getInstance(mContext).saveLogoPath(imageUUID);
						
						if ("main".equals(from)) {
							finish();
						} else if ("guide_line".equals(from)) {
							// Closes every activity managed by ActivityManager except
							// MainActivity. The shop info screen opens on top and is told it came
							// from the guide flow.
							ActivityManager.getInstance().finishAll(MainActivity.class);
							Bundle b = new Bundle();
							b.putString("from", "guide_line");
							Util.startActivity(mContext, FarmerShopInfoActivity.class, b);
						}

					}

				} catch (Exception e) {
				}
			}

			@Override
			public void onFailed(String error) {
				 identityTv.setClickable(true);
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.agree_tv:
			Bundle b = new Bundle();
			b.putString("urlString", Constant.AgreeUrl.Farmer);
			Util.startActivity(mContext, WebActivity.class, b);
			break;		

		case R.id.place_data_tv:
			// The result returns to onActivityResult under SELECT_ADDRESS.
			Util.startActivityForResult(ApplyFarmerActivity.this, ProvinceCityActivity.class, null, SELECT_ADDRESS);
			break;

		case R.id.identity_bt:
			if (checkInput()) {
				// Disabled before the request is sent so that repeated taps cannot post the
				// application twice while it is in flight.
				identityTv.setClickable(false);
				applyFarmer("");
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled picker or one that returns no intent leaves the earlier region and code
		// unchanged.
		if (requestCode == SELECT_ADDRESS && data != null) {
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				info = (AddressInformation) bundle.getSerializable("INFO");
				divisionCode = bundle.getString("DIVISIONCODE");

				if (info != null) {
					placeDataTv.setText(info.getPartName());
				}
			}
		}
	}
	
}
