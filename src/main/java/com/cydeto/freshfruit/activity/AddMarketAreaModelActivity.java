/*
 * Adds or edits one market delivery area. The intent picks the mode: no from extra plus a
 * serialized MarketAreaModel means edit and prefills the fields, no model means add, and
 * from=guide_line means add within the guide flow. Tapping the area row opens
 * FarmerMarketAreaActivity, and its result replaces divisionCodes and the shown area text. Saving
 * checks the name and area text, posts token, an optional id, name and divisionCodes, and disables
 * the button until a callback restores it. On success the screen closes, and in the guide flow
 * ReleaseGoodsActivity opens next.
 */
package com.cydeto.freshfruit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.base.CommonTitleYesActivity;
import com.cydeto.freshfruit.bean.AddressInformation;
import com.cydeto.freshfruit.bean.fastjson.MarketAreaModelBean;
import com.cydeto.freshfruit.callback.NetCallBack;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.NetUtil;
import com.cydeto.freshfruit.util.Util;
import com.cydeto.freshfruit.util.role.User;
import com.cydeto.freshfruit.view.NotificationToast;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class AddMarketAreaModelActivity extends CommonTitleYesActivity {

	private String from;
	private String id;
	private boolean isUpdate;
	private MarketAreaModelBean.MarketAreaModel bean;
	private EditText nameEt;
	private TextView saveAreaTv;
	private RelativeLayout areasRl;
	private AddressInformation areasInfo;
	private TextView areasTv;
	private String divisionCodes;
	private String areas;
	/**
	 * Request code that onActivityResult matches to recognise the area picker's result.
	 */
	private final int SelectArea = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_market_area);
		from = getIntent().getStringExtra("from");
		// With no from extra, a serialized update model selects edit mode. A from value that is
		// neither empty nor guide_line leaves the title unset and isUpdate false.
		if (TextUtils.isEmpty(from)) {
			bean = (MarketAreaModelBean.MarketAreaModel) getIntent().getSerializableExtra("update");
			if (bean == null) {
				setTitleText("添加配送地区");
				isUpdate = false;
			} else {
				setTitleText("修改配送地区");
				isUpdate = true;
				// id and divisionCodes are copied from the model, so an edit can be saved without
				// reopening the picker.
				id = bean.id;
				divisionCodes = bean.divisionCodes;
			}
		} else if ("guide_line".equals(from)) {
			setTitleText("添加配送地区");
			isUpdate = false;
		}
		
		initView();
		// Prefilling runs only in edit mode, and only after initView has bound the fields it
		// writes to.
		if(isUpdate)
			initData();
	}

	private void initData() {
		nameEt.setText(bean.name);
		areasTv.setText(bean.areaName);
	}

	private void initView() {
		nameEt = (EditText) findViewById(R.id.name_et);
		saveAreaTv = (TextView) findViewById(R.id.add_new_areas);
		saveAreaTv.setOnClickListener(this);
		areasRl = (RelativeLayout) findViewById(R.id.areas_rl);
		areasRl.setOnClickListener(this);
		areasTv = (TextView) findViewById(R.id.areas_tv);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_new_areas:
			submitMarketAreaData(isUpdate);
			break;
		case R.id.areas_rl:
			Bundle bundle = new Bundle();
			// The current codes go to the picker under divisionCodes. They are null until either
			// an edited model or an earlier pick has supplied them.
			bundle.putString("divisionCodes", divisionCodes);
			Util.startActivityForResult(this, FarmerMarketAreaActivity.class,
					bundle, SelectArea);
			break;
		default:
			break;
		}
	}

	private void submitMarketAreaData(boolean isUpdate) {
		final String name = nameEt.getText().toString().trim();
		// Submission is gated on the displayed area text being non-empty; divisionCodes itself is
		// sent exactly as held.
		final String areasString = areasTv.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			NotificationToast.toast(mContext, "名称不能为空");
		} else if (TextUtils.isEmpty(areasString)) {
			NotificationToast.toast(mContext, "区域不能为空");
		} else {
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			params.put("token", User.getInstance(mContext).getToken());
			// id is added only in edit mode; an add sends just token, name and divisionCodes.
			if (isUpdate)
				params.put("id", id);
			params.put("name", name);
			params.put("divisionCodes", divisionCodes);
			// The button stays disabled until one of the callbacks re-enables it, which blocks
			// repeat submissions while a request is in flight.
			saveAreaTv.setText("正在保存...");
			saveAreaTv.setEnabled(false);
			NetUtil.sendWithOKHttp(mContext,
					Constant.URL.Api.SAVE_MARKET_AREA_MODEL, params,
					new NetCallBack() {

						@Override
						public void onSuccess(String result) {

							// The button is restored first and on the UI thread, so it comes back
							// whether or not the reply parses.
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									saveAreaTv.setText("保存");
									saveAreaTv.setEnabled(true);
								}
							});
							try {

								JSONObject respone = new JSONObject(result);
								String succ = respone.optString("succ");
								final String msg = respone.optString("msg");
								// succ is compared as text. Any value other than true or false, or
								// a JSON parse failure, leaves the screen open with no message.
								if ("true".equals(succ)) {
									finish();
									// In the guide flow, ReleaseGoodsActivity is started with
									// from=guide_line and a hint toast is shown.
									if ("guide_line".equals(from)) {
										Bundle b = new Bundle();
										b.putString("from", "guide_line");
										Util.startActivity(mContext,
												ReleaseGoodsActivity.class, b);
										runOnUiThread(new Runnable() {

											@Override
											public void run() {
												NotificationToast.toast(
														mContext, "可以发布商品啦");
											}
										});
									}

								} else if ("false".equals(succ)) {
									runOnUiThread(new Runnable() {

										@Override
										public void run() {
											NotificationToast.toast(mContext,
													msg);
										}
									});
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailed(String error) {
							// On failure the button is only re-enabled, posted to the view so it
							// runs on the UI thread; no message is shown.
							saveAreaTv.post(new Runnable() {

								@Override
								public void run() {
									saveAreaTv.setText("保存");
									saveAreaTv.setEnabled(true);
								}
							});
						}
					});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK reply to the SelectArea request changes state; a cancelled pick keeps
		// the previous codes and text.
		if (requestCode == SelectArea && resultCode == RESULT_OK) {
			Bundle bundle = data.getExtras();
			// The picker returns codes and areas as Serializable extras, which are cast to String
			// here.
			divisionCodes = (String) bundle.getSerializable("codes");
			areas = (String) bundle.getSerializable("areas");
			areasTv.setText(areas);
		}
	}
}
