/*
 * Shows a DIY shop's details from the local DIY store, then fetches the server copy, writes each
 * field into the store and redraws. Running both steps in onResume means edits made in
 * UpdateMsgActivity or SelectAddressActivity are visible on return. Every row except address opens
 * UpdateMsgActivity with its own TITLEID, and the address row opens the address picker instead.
 */
package com.cydeto.freshfruit.activity.role;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.activity.SelectAddressActivity;
import com.cydeto.freshfruit.activity.UpdateMsgActivity;
import com.cydeto.freshfruit.base.CommonTitleYesActivity;
import com.cydeto.freshfruit.callback.NetCallBack;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.NetUtil;
import com.cydeto.freshfruit.util.TagDate;
import com.cydeto.freshfruit.util.Util;
import com.cydeto.freshfruit.util.role.DIY;
import com.cydeto.freshfruit.util.role.User;

import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * DIY 店铺信息：店名、负责人、电话、卫生许可证、营业执照（UpdateMsgActivity 40-44）和地址（SelectAddressActivity）。
 */
public class DiyShopInfoActivity extends CommonTitleYesActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_info_diy);
		setTitleText("店铺信息");
		int[] rows = { R.id.shop_name_rl, R.id.link_people_rl, R.id.link_phone_rl, R.id.hygiene_license_rl, R.id.business_license_rl, R.id.address_rl };
		for (int id : rows) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Local values are shown at once; the server reply, if it succeeds, overwrites the store
		// and calls showInfo again.
		showInfo();
		getInfo();
	}

	private void showInfo() {
		DIY diy = DIY.getInstance(mContext);
		((TextView) findViewById(R.id.shop_name_tv)).setText(diy.getShopName());
		((TextView) findViewById(R.id.link_people_tv)).setText(diy.getPeopleName());
		((TextView) findViewById(R.id.link_phone_tv)).setText(diy.getPeoplePhone());
		((TextView) findViewById(R.id.hygiene_license_tv)).setText(diy.getHygieneLicense());
		((TextView) findViewById(R.id.business_license_tv)).setText(diy.getBusinessLicense());
		((TextView) findViewById(R.id.address_tv)).setText(diy.getAddress());
	}

	/** 从服务器取最新的店铺信息，存到本地后显示 */
	private void getInfo() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("token", User.getInstance(mContext).getToken());
		NetUtil.send(mContext, Constant.URL.Api.GET_DIY_INFO, params, new NetCallBack() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject respone = new JSONObject(result);
					JSONObject obj = respone.optJSONObject("obj");
					// Saving happens only when succ equals "true" and obj exists. A key missing
					// from obj is stored as "" by optString, which blanks that row. The contact
					// name is read from the orchardLinkPeople key.
					if ("true".equals(respone.optString("succ")) && obj != null) {
						DIY diy = DIY.getInstance(mContext);
						diy.saveShopName(obj.optString("diyShopName"));
						diy.savePeopleName(obj.optString("orchardLinkPeople"));
						diy.savePeoplePhone(obj.optString("linkPeoplePhone"));
						diy.saveHygieneLicense(obj.optString("hygieneLicense"));
						diy.saveBusinessLicense(obj.optString("businessLicense"));
						diy.saveAddress(obj.optString("diyAddress"));
						showInfo();
					}
				} catch (Exception e) {
					// Bad JSON is only printed and onFailed is empty, so a failed refresh leaves
					// the cached values in place without telling the user.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailed(String error) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		Bundle b = new Bundle();
		switch (v.getId()) {
		case R.id.shop_name_rl:
			b.putInt(TagDate.UserMsgInfo.TITLEID, TagDate.UserMsgInfo.DIY_SHOP_NAME);
			break;
		case R.id.link_people_rl:
			b.putInt(TagDate.UserMsgInfo.TITLEID, TagDate.UserMsgInfo.DIY_SHOP_LINK_PEOPLE);
			break;
		case R.id.link_phone_rl:
			b.putInt(TagDate.UserMsgInfo.TITLEID, TagDate.UserMsgInfo.DIY_SHOP_LINK_PEOPLE_PHONE);
			break;
		case R.id.hygiene_license_rl:
			b.putInt(TagDate.UserMsgInfo.TITLEID, TagDate.UserMsgInfo.DIY_SHOP_HYGIENE_LICENSE);
			break;
		case R.id.business_license_rl:
			b.putInt(TagDate.UserMsgInfo.TITLEID, TagDate.UserMsgInfo.DIY_SHOP_BUSINESS_LICENSE);
			break;
		// The address row passes DivisionRole.DIY so the picker knows whose address it edits, and
		// it returns so the UpdateMsgActivity launch below is skipped. The default branch also
		// returns, so only the five text rows reach that launch.
		case R.id.address_rl:
			b.putInt(TagDate.DivisionRole.ROLE, TagDate.DivisionRole.DIY);
			Util.startActivity(mContext, SelectAddressActivity.class, b);
			return;
		default:
			return;
		}
		Util.startActivity(mContext, UpdateMsgActivity.class, b);
	}
}
