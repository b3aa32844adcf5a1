/*
 * Collects a set meal's fields and posts them with the token. Each picker row starts its selection
 * screen for a result under its own request code. onActivityResult stores the returned id string
 * for that request and shows the returned names on the row. release checks the name, the foods and
 * the price, then sends all id strings as received, with "" for any picker never used.
 */
package com.cydeto.freshfruit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.base.CommonTitleYesActivity;
import com.cydeto.freshfruit.callback.NetCallBack;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.NetUtil;
import com.cydeto.freshfruit.util.Util;
import com.cydeto.freshfruit.util.role.User;
import com.cydeto.freshfruit.view.NotificationToast;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布套餐 (dietitian): name, price and note typed in; foods, TCM effects, solar terms and regions
 * picked in ChoiceFood, SelectFunction, SolartermsSelection and DivisionSelection; saved with
 * ADD_SET_MEAL.
 */
public class ReleaseComboActivity extends CommonTitleYesActivity {
	/**
	 * Request codes that tell onActivityResult which picker answered.
	 */
	private static final int FOOD = 1, FUNCTION = 2, SOLARTERM = 3, DIVISION = 4;
	private EditText nameEt, moneyEt, noteEt;
	private TextView foodTv, functionTv, solartermTv, divisionTv;
	/**
	 * Id strings from the pickers, kept as received and sent unchanged. Each stays "" until its
	 * picker returns OK.
	 */
	private String foodIds = "", effectIds = "", solartermIds = "", divisionIds = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_releasecombo);
		setTitleText("发布套餐");
		nameEt = (EditText) findViewById(R.id.et_name);
		moneyEt = (EditText) findViewById(R.id.et_money);
		noteEt = (EditText) findViewById(R.id.et_note);
		foodTv = (TextView) findViewById(R.id.choose_food);
		functionTv = (TextView) findViewById(R.id.et_effect);
		solartermTv = (TextView) findViewById(R.id.solarterms_select_tv);
		divisionTv = (TextView) findViewById(R.id.division_select_tv);
		foodTv.setOnClickListener(this);
		functionTv.setOnClickListener(this);
		solartermTv.setOnClickListener(this);
		divisionTv.setOnClickListener(this);
		findViewById(R.id.btn_release).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.choose_food:
			Util.startActivityForResult(this, ChoiceFoodActivity.class, null, FOOD);
			break;
		case R.id.et_effect:
			Util.startActivityForResult(this, SelectFunctionActivity.class, null, FUNCTION);
			break;
		case R.id.solarterms_select_tv:
			Util.startActivityForResult(this, SolartermsSelectionActivity.class, null, SOLARTERM);
			break;
		case R.id.division_select_tv:
			Util.startActivityForResult(this, DivisionSelectionActivity.class, null, DIVISION);
			break;
		case R.id.btn_release:
			release();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker, or one that returns no data, keeps the previous selection.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		switch (requestCode) {
		case FOOD:
			// If the picker returns no foodIds extra this becomes null, and release treats null
			// the same as nothing chosen.
			foodIds = data.getStringExtra("foodIds");
			foodTv.setText(data.getStringExtra("foods"));
			break;
		case FUNCTION:
			effectIds = data.getStringExtra("effectIds");
			functionTv.setText(data.getStringExtra("select_funtion"));
			break;
		case SOLARTERM:
			solartermIds = data.getStringExtra("solartermsIds");
			solartermTv.setText(data.getStringExtra("solartermsNames"));
			break;
		case DIVISION:
			// Division ids are sent under the name divisionCodes.
			divisionIds = data.getStringExtra("divisionsIds");
			divisionTv.setText(data.getStringExtra("divisionsNames"));
			break;
		default:
			break;
		}
	}

	private void release() {
		String name = nameEt.getText().toString().trim();
		String price = moneyEt.getText().toString().trim();
		// Checks stop at the first failure. Effects, solar terms, regions and the note are
		// optional.
		if (TextUtils.isEmpty(name)) {
			NotificationToast.toast(mContext, "请输入套餐名称");
			return;
		}
		if (TextUtils.isEmpty(foodIds)) {
			NotificationToast.toast(mContext, "请选择美食");
			return;
		}
		// Accepts a whole number or one with one or two decimals: "12", "12.5" and "12.50" pass,
		// while "12.", "12.345" and an empty price fail.
		if (!price.matches("\\d+(\\.\\d{1,2})?")) {
			NotificationToast.toast(mContext, "请输入正确的价格");
			return;
		}
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("token", User.getInstance(mContext).getToken());
		params.put("setmealName", name);
		params.put("price", price);
		params.put("description", noteEt.getText().toString().trim());
		params.put("foodIds", foodIds);
		params.put("effectIds", effectIds);
		params.put("solartermIds", solartermIds);
		params.put("divisionCodes", divisionIds);
		NetUtil.send(mContext, Constant.URL.Api.ADD_SET_MEAL, params, new NetCallBack() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject respone = new JSONObject(result);
					if ("true".equals(respone.optString("succ"))) {
						NotificationToast.toast(mContext, "发布成功");
						finish();
					} else {
						NotificationToast.toast(mContext, respone.optString("msg"));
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
}
