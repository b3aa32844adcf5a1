/*
 * Lets the user pick a region and type a detailed address, then saves it through the update
 * endpoint for the role passed in the Intent (farmer, DIY shop or retailer). The region comes back
 * from ProvinceCityActivity, started for a result, along with its divisionCode. On save,
 * checkInput copies both texts into fields and rejects empty ones, and updateAddress posts the
 * token, divisionCode and detailed address. On success it stores region plus detail in that role's
 * local record and closes the screen.
 */
package com.cydeto.freshfruit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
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
import com.cydeto.freshfruit.util.role.DIY;
import com.cydeto.freshfruit.util.role.Farmer;
import com.cydeto.freshfruit.util.role.Retailer;
import com.cydeto.freshfruit.util.role.User;
import com.cydeto.freshfruit.view.NotificationToast;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择地址页面
 */
public class SelectAddressActivity extends CommonTitleYesActivity {

	private RelativeLayout divisionRL;// 所在地区

	private TextView divisionTV;// 所在地区

	private EditText detailedAddressET; // 详细地址

	private Button saveBT; // 保存修改

	/**
	 * Read from the extras; stays 0 when the Intent carries none.
	 */
	private int divisionRole;// 地址类型
	private String division; // 所在地区
	private String detailedAddress; // 详细地址
	private AddressInformation info;// 地址等级实例
	/**
	 * Set only when the region picker returns OK; null until then and sent as-is.
	 */
	private String divisionCode;// 地址区划码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_address);
		// The role must be known before a save, since both onClick and the response handler branch
		// on it.
		getDivisionRole();
		setTitleText("选择地址");
		viewInit();
	}

	private void getDivisionRole() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			divisionRole = bundle.getInt(TagDate.DivisionRole.ROLE);
		}
	}

	private void viewInit() {
		divisionRL = (RelativeLayout) findViewById(R.id.division_rl);
		divisionTV = (TextView) findViewById(R.id.division_tv);
		detailedAddressET = (EditText) findViewById(R.id.address_et);
		saveBT = (Button) findViewById(R.id.save_bt);
		divisionRL.setOnClickListener(this);
		saveBT.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.division_rl:
			// 控制省市区联级列表视图
			Util.startActivityForResult(this, ProvinceCityActivity.class, null, 0);
			break;
		case R.id.save_bt:
			if (checkInput()) {
				// 保存更改信息
				switch (divisionRole) {
				case TagDate.DivisionRole.FARMER:
					// The address is saved locally only after the server reports success.
					updateAddress("address", Constant.URL.Api.UPDATE_FARMER_INFO);
					break;
				case TagDate.DivisionRole.DIY:
					updateAddress("diyAddress", Constant.URL.Api.UPDATE_DIY_SHOP_INFO);
					break;
				case TagDate.DivisionRole.RETAILER:
					updateAddress("retailerAddress", Constant.URL.Api.UPDATE_RETAILER_SHOP_INFO);
					break;
				default:
					break;
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * <p>
	 * 功能说明：更新用户地址
	 * </p>
	 * 
	 * @param id
	 *            详细地址的参数名
	 * @param url
	 *            接口地址
	 */
	private void updateAddress(String id, String url) {
		// Region and detail are joined with no separator, so region "X" plus detail "Y" is stored
		// locally as "XY", while the server receives only the detail and divisionCode.
		final String fullAddress = division + detailedAddress;
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("token", User.getInstance(mContext).getToken());
		params.put("divisionCode", divisionCode);
		// The parameter name for the detail differs by role: "address", "diyAddress" or
		// "retailerAddress".
		params.put(id, detailedAddress);
		NetUtil.send(mContext, url, params, new NetCallBack() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject respone = new JSONObject(result);
					// optString turns the value into text and gives "" when the key is missing, so
					// only a succ of true (boolean or string) counts as success.
					String succ = respone.optString("succ");
					String msg = respone.optString("msg");
					if ("true".equals(succ)) {
						switch (divisionRole) {
						case TagDate.DivisionRole.FARMER:
							Farmer.getInstance(mContext).saveAddress(fullAddress);
							break;
						case TagDate.DivisionRole.DIY:
							DIY.getInstance(mContext).saveAddress(fullAddress);
							break;
						case TagDate.DivisionRole.RETAILER:
							Retailer.getInstance(mContext).saveAddress(fullAddress);
							break;
						default:
							break;
						}
						NotificationToast.toast(mContext, "修改成功");
						finish();
					} else {
						NotificationToast.toast(mContext, msg);
					}
				} catch (JSONException e) {
					// A response that is not valid JSON is only logged; the user sees no message
					// and stays on the screen.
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
	 * <p>
	 * 功能说明：检测控件内容是否为空
	 * </p>
	 * 
	 * @return boolean
	 */
	private boolean checkInput() {
		boolean valid = false;
		// Besides checking, this fills the division and detailedAddress fields that updateAddress
		// then reads, so it must run before updateAddress.
		division = divisionTV.getText().toString();
		detailedAddress = detailedAddressET.getText().toString();
		if (TextUtils.isEmpty(division)) {
			NotificationToast.toast(mContext, "所在地区不能为空！");
		} else if (TextUtils.isEmpty(detailedAddress)) {
			NotificationToast.toast(mContext, "详细地址不能为空！");
		} else {
			valid = true;
		}
		return valid;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// The picker's result Bundle carries the region object under "INFO" and its code under
			// "DIVISIONCODE".
			Bundle bundle = data.getExtras();
			info = (AddressInformation) bundle.getSerializable("INFO");
			divisionCode = bundle.getString("DIVISIONCODE");
		}
		// Checked even when the picker was cancelled, so the region shown falls back to the last
		// OK choice.
		if (info != null) {
			division = info.getPartName();
			divisionTV.setText(division);
		}
	}
}
