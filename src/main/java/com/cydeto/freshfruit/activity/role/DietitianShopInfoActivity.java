/*
 * Shows a dietitian's profile from the local Dietitian store, then asks the server for the current
 * copy, saves each field back into that store and redraws from it. Both steps run on every
 * onResume, so values changed in UpdateMsgActivity or ApplyDieticianActivity appear when the user
 * comes back. Each tappable row only picks which editor to open and with which key.
 */
package com.cydeto.freshfruit.activity.role;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.activity.UpdateMsgActivity;
import com.cydeto.freshfruit.activity.apply.ApplyDieticianActivity;
import com.cydeto.freshfruit.base.CommonTitleYesActivity;
import com.cydeto.freshfruit.callback.NetCallBack;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.NetUtil;
import com.cydeto.freshfruit.util.TagDate;
import com.cydeto.freshfruit.util.Util;
import com.cydeto.freshfruit.util.role.Dietitian;
import com.cydeto.freshfruit.util.role.User;

import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * 营养师个人信息：毕业学校、工作单位、工作年限（UpdateMsgActivity 30-32），等级（ApplyDieticianActivity open_type 1）。
 */
public class DietitianShopInfoActivity extends CommonTitleYesActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_info_dietitian);
		setTitleText("个人信息");
		int[] rows = { R.id.school_rl, R.id.work_unit_rl, R.id.work_year_rl, R.id.level_rl };
		for (int id : rows) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The cached values are drawn first so the screen is filled before the network reply;
		// getInfo then replaces them if the server answers with success.
		showInfo();
		getInfo();
	}

	private void showInfo() {
		Dietitian dietitian = Dietitian.getInstance(mContext);
		((TextView) findViewById(R.id.name_tv)).setText(dietitian.getRealName());
		((TextView) findViewById(R.id.school_tv)).setText(dietitian.getSchool());
		((TextView) findViewById(R.id.work_unit_tv)).setText(dietitian.getWorkOrganization());
		((TextView) findViewById(R.id.work_year_tv)).setText(dietitian.getWorkYear());
		((TextView) findViewById(R.id.level_tv)).setText("临床 " + dietitian.getClinicalType() + " / 公共 " + dietitian.getPublicType());
	}

	/** 从服务器取最新的营养师信息，存到本地后显示 */
	private void getInfo() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("token", User.getInstance(mContext).getToken());
		NetUtil.send(mContext, Constant.URL.Api.GET_DIETITIAN_INFO, params, new NetCallBack() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject respone = new JSONObject(result);
					JSONObject obj = respone.optJSONObject("obj");
					// The store is changed only when succ is the string "true" and obj is present.
					// Because optString returns "" for a missing key, a field absent from obj
					// clears the stored value.
					if ("true".equals(respone.optString("succ")) && obj != null) {
						Dietitian dietitian = Dietitian.getInstance(mContext);
						dietitian.saveRealName(obj.optString("zsUserName"));
						dietitian.saveSchool(obj.optString("graduateSchool"));
						dietitian.saveWorkOrganization(obj.optString("workUnit"));
						dietitian.saveWorkYear(obj.optString("workYear"));
						dietitian.saveClinicalType(obj.optString("linLeval"));
						dietitian.savePublicType(obj.optString("gongLeval"));
						showInfo();
					}
				} catch (Exception e) {
					// A parse error is only printed and the failure callback does nothing, so the
					// screen keeps showing the cached values.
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
		// The school, work-unit and work-year rows all open UpdateMsgActivity and differ only in
		// the TITLEID they pass. The level row opens ApplyDieticianActivity and returns before
		// reaching that call. An unknown view returns and opens nothing.
		switch (v.getId()) {
		case R.id.school_rl:
			b.putInt(TagDate.UserMsgInfo.TITLEID, TagDate.UserMsgInfo.DITITIAN_SCHOOOL);
			break;
		case R.id.work_unit_rl:
			b.putInt(TagDate.UserMsgInfo.TITLEID, TagDate.UserMsgInfo.DITITIAN_WORK_UNIT);
			break;
		case R.id.work_year_rl:
			b.putInt(TagDate.UserMsgInfo.TITLEID, TagDate.UserMsgInfo.DITITIAN_WORK_YEAR);
			break;
		case R.id.level_rl:
			b.putInt(TagDate.DietitianOpenType.OPEN_TYPE, TagDate.DietitianOpenType.DIETITIAN_LEVEL_CHOOSE);
			Util.startActivity(mContext, ApplyDieticianActivity.class, b);
			return;
		default:
			return;
		}
		Util.startActivity(mContext, UpdateMsgActivity.class, b);
	}
}
