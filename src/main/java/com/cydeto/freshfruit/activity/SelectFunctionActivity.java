/*
 * Loads the list of effects from the server into a grid and, on save, returns the names and ids of
 * the checked entries to the calling activity. onCreate starts getFunction, whose success callback
 * builds mList with every entry unselected and hands that same list to SelectFunctionAdapter.
 * onClick later reads isSelect from those same list objects to build its result.
 */
package com.cydeto.freshfruit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.adapter.SelectFunctionAdapter;
import com.cydeto.freshfruit.base.CommonTitleYesActivity;
import com.cydeto.freshfruit.bean.SelectFunction;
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
 * 选择中医功效
 * 
 */
public class SelectFunctionActivity extends CommonTitleYesActivity {
	private GridView mGridView;
	private List<SelectFunction> mList;
	private SelectFunctionAdapter mAdapter;
	private TextView saveTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_function);
		setTitleText("添加中医功效");
		mGridView = (GridView) findViewById(R.id.select_gride);
		saveTv = (TextView) findViewById(R.id.save_tv);
		// Taps on the save text go to this activity's onClick, where save_tv is the only case
		// handled.
		saveTv.setOnClickListener(this);
		getFunction();
	}

	private void getFunction() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		NetUtil.send(mContext, Constant.URL.Api.GET_FUNCTION, params,
				new NetCallBack() {

					@Override
					public void onSuccess(String result) {
						try {
							JSONObject respone = new JSONObject(result);
							String succ = respone.optString("succ");
							String msg = respone.optString("msg");
							// succ is compared as a string. optString gives an empty string when
							// the field is missing, so a reply without it takes the error branch
							// and shows msg, which may also be empty.
							if ("true".equals(succ)) {
								JSONArray array = respone.optJSONArray("obj");
								// A missing or empty array leaves mList null and the grid without
								// an adapter, with no message shown.
								if (array == null || array.length() == 0)
									return;
								mList = new ArrayList<SelectFunction>();
								for (int i = 0; i < array.length(); i++) {
									JSONObject object = array.getJSONObject(i);
									String id = object.optString("id");
									String effectName = object
											.optString("effectName");
									SelectFunction selectFunction = new SelectFunction(
											id, effectName, false);
									mList.add(selectFunction);
								}
								mAdapter = new SelectFunctionAdapter(mContext,
										mList);
								mGridView.setAdapter(mAdapter);

							} else {
								NotificationToast.toast(mContext, msg);
							}
						} catch (JSONException e) {
							// Parse errors are only printed, so the grid keeps whatever it showed
							// before.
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
		case R.id.save_tv:
			String backData = "";
			String effectIds = "";
			// mList is only assigned once the server returns a non-empty list, so a tap on save
			// before that or after an empty reply finds a null list and returns no selection.
			for (int i = 0; mList != null && i < mList.size(); i++) {
				if (mList.get(i).isSelect()) {
					backData += mList.get(i).getName() + ",";
					effectIds += mList.get(i).getId() + ",";
				}
			}
			// Only the name string loses its trailing comma. For example, selecting "A" (id 1) and
			// "B" (id 2) gives "A,B", while effectIds stays "1,2,".
			if (backData.length() > 0)
				backData = backData.substring(0, backData.length() - 1);
			Intent intent = new Intent();
			intent.putExtra("select_funtion", backData);
			intent.putExtra("effectIds", effectIds);
			// RESULT_OK is returned even when nothing is selected, with both extras as empty
			// strings.
			setResult(RESULT_OK, intent);
			finish();
			break;
		}
	}

}
