/*
 * Form for adding or editing a delivery address. Intent extras supply the mode (new or edit), an
 * optional existing address used to prefill the fields, and a division code. Tapping the region
 * row opens ProvinceCityActivity for a result. onActivityResult then replaces the displayed region
 * name and the division code. Saving first copies the field texts into the partName to mobilePhone
 * fields through checkInput, then posts them to the insert or update endpoint according to the
 * mode. A successful reply closes the screen; otherwise the server message is toasted.
 */
package com.cydeto.freshfruit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.base.CommonTitleYesActivity;
import com.cydeto.freshfruit.bean.AddressInformation;
import com.cydeto.freshfruit.callback.NetCallBack;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.NetUtil;
import com.cydeto.freshfruit.util.TagDate;
import com.cydeto.freshfruit.util.Util;
import com.cydeto.freshfruit.util.role.User;
import com.cydeto.freshfruit.view.NotificationToast;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 收货地址的编辑
 *
 */
public class EditAddressActivity extends CommonTitleYesActivity {
	private RelativeLayout addressGetRL; //所在地区
	private TextView part; //所在地区分类的文本显示
	private EditText addressET; //详细地址
	private EditText phonenumberET; //电话号码
	private EditText postcodeET; //邮编
	private EditText nameET; //收货人姓名
	private CheckBox defaultAddressCB; //设置默认地址
	private Button saveButton; //信息保存
	/**
	 * Also overwritten by the region picker's result in onActivityResult. addressId is copied out
	 * in viewInit beforehand, so an update still sends the original address id.
	 */
	private AddressInformation info; //如果是编辑地址则为当前地址，否则为空
	private String addressSt; //详细地址
	private String postcodeSt; //邮编
	private String receiverNameSt; //收货人姓名
	private String cellPhoneNumSt; //电话号码
	//addressType是新增还是编辑地址的标识，直译为创建地址的类型
	private int addressType;
	private String partNameSt; //所在地区名称
	private String addressId; //地址id
	/**
	 * Starts from the intent extra, not from info. It is replaced by each region pick and sent
	 * unchanged in both requests.
	 */
	private String divisionCode; //地区code

	/**
	 * These five are filled by checkInput from the current field texts and then read by
	 * insertAddress and updateAddress, so checkInput must run first. partName is used only for the
	 * empty check.
	 */
	private String partName;
	private String address;
	private String postCode;
	private String receiveName;
	private String mobilePhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_consumer_address);
		// Must come first because setTitle, viewInit and setCheckBoxListeners all read addressType
		// or info.
		getInfo();
		setTitle();
		viewInit();
		// Sets only the initial checked state; no listener is attached.
		setCheckBoxListeners();
	}

	private void getInfo() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Bundle.getInt returns 0 when the key is absent.
			addressType = bundle.getInt(TagDate.AddressType.TYPE);
			info = (AddressInformation) bundle.getSerializable("address_info");
			divisionCode = bundle.getString("address_divisioncode");
		}
	}

	private void setTitle() {
		switch (addressType) {
			case TagDate.AddressType.NEW_ADDRESS: //新增地址
				setTitleText("新增收货地址");
				break;
			case TagDate.AddressType.EDIT_ADDRESS: //编辑地址
				setTitleText("编辑收货地址");
				break;
			default:
				break;
		}
	}

	private void viewInit() {
		addressGetRL = (RelativeLayout) findViewById(R.id.address_get_rl);
		part = (TextView) findViewById(R.id.part_textview);
		addressET = (EditText) findViewById(R.id.detailedaddress_edittext);
		nameET = (EditText) findViewById(R.id.receivername_edittext);
		phonenumberET = (EditText) findViewById(R.id.editing_phonenumber_edittext);
		postcodeET = (EditText) findViewById(R.id.postcode_edittext);
		saveButton = (Button) findViewById(R.id.save);
		defaultAddressCB = (CheckBox) findViewById(R.id.default_address_cb);
		//编辑地址则显示地址信息
		if (info != null) {
			partNameSt = info.getPartName();
			part.setText(partNameSt);
			addressSt = info.getAddress();
			addressET.setText(addressSt);
			receiverNameSt = info.getName();
			nameET.setText(receiverNameSt);
			cellPhoneNumSt = info.getCellPhoneNum();
			phonenumberET.setText(cellPhoneNumSt);
			postcodeSt = info.getPostCode();
			postcodeET.setText(postcodeSt);
			// addressId is set only when an existing address was passed, so in new mode it stays
			// null and is never sent.
			addressId = info.getId();
		}

		saveButton.setOnClickListener(this);
		addressGetRL.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.save:
				save();
				break;
			case R.id.address_get_rl:
				// Uses request code 0. The result arrives in onActivityResult, which does not
				// check either code.
				Util.startActivityForResult(this, ProvinceCityActivity.class, null, 0);
				break;
			default:
				break;
		}
	}

	private void save() {
		switch (addressType) {
			case TagDate.AddressType.NEW_ADDRESS: //新增地址
				// Validation sits inside each case, so an unknown mode neither validates nor sends
				// anything.
				if (checkInput()) {
					insertAddress();
				}
				break;
			case TagDate.AddressType.EDIT_ADDRESS: //编辑地址
				if (checkInput()) {
					updateAddress();
				}
				break;
			default:
				break;
		}
	}

	private void setCheckBoxListeners() {
		// Checked only when an existing address has isDefault "1"; new addresses start unchecked.
		defaultAddressCB.setChecked(info != null && "1".equals(info.getIsDefault()));
	}

	/**
	 * 修改地址
	 */
	private void updateAddress() {
		LinkedHashMap<String, String> params = new LinkedHashMap<>();
		params.put("token", User.getInstance(mContext).getToken());
		params.put("id", addressId);
		params.put("divisionCode", divisionCode);
		params.put("address", address);
		params.put("postCode", postCode);
		params.put("receiveName", receiveName);
		params.put("mobilePhone", mobilePhone);
		// The checkbox is encoded as "1" or "0", the same form read back in setCheckBoxListeners.
		params.put("isDefault", defaultAddressCB.isChecked() ? "1" : "0");
		NetUtil.send(mContext, Constant.URL.Api.UPDATE_ADDRESS, params, new NetCallBack() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject respone = new JSONObject(result);
					String succ = respone.optString("succ");
					String msg = respone.optString("msg");
					if ("true".equals(succ)) {
						finish();
					} else {
						NotificationToast.toast(mContext, msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailed(String error) {
				NotificationToast.toast(mContext, "服务器连接失败！");
			}
		});
	}

	/**
	 * 添加地址
	 */
	private void insertAddress() {
		LinkedHashMap<String, String> params = new LinkedHashMap<>();
		params.put("token", User.getInstance(mContext).getToken());
		params.put("divisionCode", divisionCode);
		params.put("address", address);
		params.put("postCode", postCode);
		params.put("receiveName", receiveName);
		params.put("mobilePhone", mobilePhone);
		params.put("isDefault", defaultAddressCB.isChecked() ? "1" : "0");
		NetUtil.send(mContext, Constant.URL.Api.INSERT_ADDRESS, params, new NetCallBack() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject respone = new JSONObject(result);
					String succ = respone.optString("succ");
					String msg = respone.optString("msg");
					if ("true".equals(succ)) {
						finish();
					} else {
						NotificationToast.toast(mContext, msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailed(String error) {
				NotificationToast.toast(mContext, "服务器连接失败！");
			}
		});
	}

	/**
	 * 判断是否符合规则
	 */
	private boolean checkInput() {
		boolean flag = false;

		// The region counts as filled only if it was prefilled or picked, since it comes from the
		// displayed text.
		partName = part.getText().toString();
		address = addressET.getText().toString();
		postCode = postcodeET.getText().toString();
		receiveName = nameET.getText().toString();
		mobilePhone = phonenumberET.getText().toString();

		// Checks run in this order and only the first failure is toasted per tap. For example, a
		// 10-character phone passes the empty check but fails the length check. Length counts
		// characters, so non-digits are not rejected.
		if (TextUtils.isEmpty(partName)) {
			NotificationToast.toast(mContext, "所在地区不能为空！");
		} else if (TextUtils.isEmpty(address)) {
			NotificationToast.toast(mContext, "详细地址不能为空！");
		} else if (TextUtils.isEmpty(receiveName)) {
			NotificationToast.toast(mContext, "收货人不能为空！");
		} else if (TextUtils.isEmpty(mobilePhone)) {
			NotificationToast.toast(mContext, "手机号不能为空！");
		} else if (mobilePhone.length() != 11) {
			NotificationToast.toast(mContext, "手机号格式有误！必须为11位！");
		} else if (TextUtils.isEmpty(postCode)) {
			NotificationToast.toast(mContext, "邮编不能为空！");
		} else if (postCode.length() != 6) {
			NotificationToast.toast(mContext, "邮编格式有误！必须为6位");
		} else {
			flag = true;
		}

		return flag;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Bundle bundle;

		//如果有返回值则读取
		if (data != null) {
			bundle = data.getExtras();

			info = (AddressInformation)bundle.getSerializable("INFO");
			// Replaced even when the picked info is null, in which case the displayed region text
			// keeps its old value.
			divisionCode = bundle.getString("DIVISIONCODE");
			if(info != null) {
				partNameSt = info.getPartName();
				part.setText(partNameSt);
			}

		}
	}
}
