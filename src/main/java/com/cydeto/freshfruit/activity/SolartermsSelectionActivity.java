/*
 * Lets the user pick one or more solar terms from a grid loaded from the server and hands the
 * choice back to the calling activity. onCreate binds the grid and apply button and starts the
 * request; the response fills mList with unselected Solarterms and attaches a new adapter built on
 * that list. Tapping apply gathers every item marked selected and returns their ids and names as
 * comma-joined strings with RESULT_OK, or shows a toast and stays open when nothing is selected.
 */
package com.cydeto.freshfruit.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.adapter.SolartermsSelectionAdapter;
import com.cydeto.freshfruit.base.CommonTitleYesActivity;
import com.cydeto.freshfruit.bean.Solarterms;
import com.cydeto.freshfruit.callback.NetCallBack;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.NetUtil;
import com.cydeto.freshfruit.view.NotificationToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 节气选择
 * 
 */
public class SolartermsSelectionActivity extends CommonTitleYesActivity {

	private GridView solartermsGV;
	private TextView applyTV;

	private List<Solarterms> mList;
	private SolartermsSelectionAdapter mAdapter;

	/**
	 * Built up in applyResult; each selected id is followed by a comma, so ids 3 and 7 give
	 * "3,7,".
	 */
	private String solartermsIds = "";//节气ID
	private String solartermsNames="";//节气名字
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_solarterms_selection);

		setTitleText("节气选择");

		solartermsGV = (GridView) findViewById(R.id.solarterms_gv);
		applyTV = (TextView) findViewById(R.id.apply_tv);
		applyTV.setOnClickListener(this);

		mList = new ArrayList<Solarterms>();

		getSolartermData();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.apply_tv:
			applyResult();
			break;
		default:
			break;
		}
	}

	private void applyResult() {
		// Ids and names are appended in list order, so the two strings line up position by
		// position.
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).isSelect()) {
				solartermsIds += mList.get(i).getId() + ",";
				solartermsNames+=mList.get(i).getName()+ ",";
			}
		}
		// An empty id string means nothing was selected, so the activity stays open.
		if (TextUtils.isEmpty(solartermsIds)) {
			NotificationToast.toast(mContext,"请选择");
		} else {
			Intent i = new Intent();
			i.putExtra("solartermsIds", solartermsIds);
			i.putExtra("solartermsNames", solartermsNames);
			setResult(Activity.RESULT_OK, i);
			finish();
		}
	}

	/**
	 * 获取节气数据
	 */
	private void getSolartermData() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		NetUtil.send(mContext, Constant.URL.Api.GET_SOLARTERM, params,
				new NetCallBack() {
					@Override
					public void onSuccess(String result) {
						try {
							JSONObject respone = new JSONObject(result);
							String succ = respone.optString("succ");
							if ("true".equals(succ)) {
								// When the array is missing or empty the list is only cleared and
								// no new adapter is set; otherwise a fresh list replaces mList and
								// a new adapter is built on it, so the grid and applyResult read
								// the same list.
								mList.clear();
								JSONArray array = respone.optJSONArray("obj");
								if (array == null || array.length() == 0) {
								} else {
									mList = new ArrayList<Solarterms>();
									for (int i = 0; i < array.length(); i++) {
										JSONObject object = array
												.getJSONObject(i);
										// Each entry's "id" and "solarTerm" become an unselected
										// item; optString gives an empty string for a missing key.
										if (object != null) {
											String id = object.optString("id");
											String name = object
													.optString("solarTerm");
											mList.add(new Solarterms(id, name,false));
										}
									}

									mAdapter = new SolartermsSelectionAdapter(mList, mContext);
									solartermsGV.setAdapter(mAdapter);
								}

							}
						} catch (JSONException e) {
							e.printStackTrace();
							NotificationToast
							.toast(mContext, "请求数据失败");
						}
					}

					@Override
					public void onFailed(String error) {
						NotificationToast
								.toast(mContext, "请求数据失败");
					}
				});

	}

	/**
	 * Returns true as soon as an array element equals str and false for an empty array; str itself
	 * is only passed to equals, never dereferenced.
	 */
	private boolean strCompareArray(String[] strArray, String str) {
		boolean isSelected = false;
		for (int i = 0; i < strArray.length; i++) {
			if (strArray[i].equals(str)) {
				isSelected = true;
				break;
			}
		}
		return isSelected;
	}
}
