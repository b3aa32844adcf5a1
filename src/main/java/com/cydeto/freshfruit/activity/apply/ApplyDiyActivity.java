/*
 * Collects a DIY certification application, checks it locally, submits it and caches what was
 * sent. The region is picked in ProvinceCityActivity, whose result fills info and divisionCode,
 * and the other values come from the form. The activity handles clicks on the region field, the
 * agreement link and the submit text. Submitting runs checkInput, which copies the form into the
 * string fields, and only if every check passes does applyDiy send them. A successful reply saves
 * the details through DIY and closes the screen.
 */
package com.cydeto.freshfruit.activity.apply;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.activity.ProvinceCityActivity;
import com.cydeto.freshfruit.activity.WebActivity;
import com.cydeto.freshfruit.base.CommonTitleYesActivity;
import com.cydeto.freshfruit.bean.AddressInformation;
import com.cydeto.freshfruit.callback.NetCallBack;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.NetUtil;
import com.cydeto.freshfruit.util.Util;
import com.cydeto.freshfruit.util.role.DIY;
import com.cydeto.freshfruit.util.role.User;
import com.cydeto.freshfruit.view.NotificationToast;

import java.util.LinkedHashMap;

import org.json.JSONObject;

public class ApplyDiyActivity extends CommonTitleYesActivity {
	private EditText userNameET, userPhoneET, addressDetailET, businessLicenseET, hygieneLicenseET;
	private TextView placeDataTV, identityTV, agreeTV;
	private CheckBox agreeCB;
	private AddressInformation info;
	private String divisionCode;
	private String userName, userPhone, placeData, addressDetail, hygieneLicense, businessLicense;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_diy);
		setTitleText("DIY认证");

		initView();
	}

	private void initView() {
		userNameET = (EditText) findViewById(R.id.user_name_et);
		userPhoneET = (EditText) findViewById(R.id.user_phone_et);

		placeDataTV = (TextView) findViewById(R.id.place_data_tv);

		addressDetailET = (EditText) findViewById(R.id.address_detail_et);
		hygieneLicenseET = (EditText) findViewById(R.id.hygiene_license_et);
		businessLicenseET = (EditText) findViewById(R.id.business_license_et);

		agreeCB = (CheckBox) findViewById(R.id.agree_cb);
		agreeTV = (TextView) findViewById(R.id.agree_tv);
		identityTV = (TextView) findViewById(R.id.identity_tv);
		// Starts unticked so the agreement has to be accepted each time this screen opens.
		agreeCB.setChecked(false);
		placeDataTV.setOnClickListener(this);
		agreeTV.setOnClickListener(this);
		identityTV.setOnClickListener(this);
	}

	/**
	 * Checks the fields in a fixed order and toasts only the first problem, returning true only
	 * when all pass. It also refreshes the strings that applyDiy sends, so it must run just before
	 * each submit.
	 */
	private boolean checkInput() {
		boolean result = false;

		userName = userNameET.getText().toString();
		userPhone = userPhoneET.getText().toString();
		placeData = placeDataTV.getText().toString();
		addressDetail = addressDetailET.getText().toString();
		hygieneLicense = hygieneLicenseET.getText().toString();
		businessLicense = businessLicenseET.getText().toString();

		if (TextUtils.isEmpty(userName))
			NotificationToast.toast(mContext, "DIY负责人不能为空");
		else if (TextUtils.isEmpty(userPhone))
			NotificationToast.toast(mContext, "负责人手机号不能为空");
		else if (userPhone.length() != 11)
			NotificationToast.toast(mContext, "负责人手机号不合法");
		else if (TextUtils.isEmpty(placeData))
			NotificationToast.toast(mContext, "所在地区不能为空");
		else if (TextUtils.isEmpty(addressDetail))
			NotificationToast.toast(mContext, "详细地址不能为空");
		else if (TextUtils.isEmpty(hygieneLicense))
			NotificationToast.toast(mContext, "卫生许可证不能为空");
		else if (TextUtils.isEmpty(businessLicense))
			NotificationToast.toast(mContext, "营业执照不能为空");
		else if (!agreeCB.isChecked())
			NotificationToast.toast(mContext, "未同意臻耕园用户使用协议");
		else
			result = true;

		return result;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.agree_tv:
			Bundle b = new Bundle();
			b.putString("urlString", Constant.AgreeUrl.DIY);
			Util.startActivity(mContext, WebActivity.class, b);
			break;
		case R.id.place_data_tv:
			// Request code 0. onActivityResult does not look at the code, so any OK result is
			// taken as a region pick.
			Util.startActivityForResult(this, ProvinceCityActivity.class, null, 0);
			break;
		case R.id.identity_tv:
			if (checkInput())
				applyDiy();
			break;
		}
	}

	private void applyDiy() {
		LinkedHashMap<String, String> params = new LinkedHashMap<>();
		params.put("token", User.getInstance(mContext).getToken());
		params.put("orchardLinkPeople", userName);
		params.put("linkPeoplePhone", userPhone);
		// Taken from the picker's extras, not from the region text that checkInput checks.
		params.put("divisionCode", divisionCode);
		params.put("addressInfo", addressDetail);
		params.put("hygieneLicense", hygieneLicense);
		params.put("businessLicense", businessLicense);

		NetUtil.send(mContext, Constant.URL.Api.APPLY_DIY, params, new NetCallBack() {

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsonObj = new JSONObject(result);
					// getString returns the value as text, so a JSON boolean true also matches
					// "true" below.
					String succ = jsonObj.getString("succ");
					if ("true".equals(succ)) {
						DIY.getInstance(mContext).saveId(jsonObj.getString("obj"));
						// The cached address is the region name followed directly by the detail
						// text, with no separator.
						DIY.getInstance(mContext).saveAddress(new StringBuilder(String.valueOf(info.getPartName())).append(addressDetail).toString());
						DIY.getInstance(mContext).saveBusinessLicense(businessLicense);
						DIY.getInstance(mContext).saveHygieneLicense(hygieneLicense);
						DIY.getInstance(mContext).savePeopleName(userName);
						DIY.getInstance(mContext).savePeoplePhone(userPhone);
						// The screen closes only on a successful reply. Otherwise the filled form
						// stays as it is.
						finish();
					}
				} catch (Exception e) {
				}
			}

			@Override
			public void onFailed(String error) {

			}

		});
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			// The picker returns its choice in the extras "INFO" and "DIVISIONCODE".
			info = (AddressInformation) bundle.getSerializable("INFO");
			divisionCode = bundle.getString("DIVISIONCODE");
			// Only the label depends on info being present; divisionCode is assigned from the
			// extras either way.
			if (info != null) {
				placeDataTV.setText(info.getPartName());
			}
		}
	}
}
