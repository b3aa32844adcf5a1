/*
 * Lists the user's freight templates, each with its list of details, fetched in a single unpaged
 * request with the user's token. getFreightModelData parses the reply with org.json into
 * FreightModel objects holding FreightModelDetails lists and refills the list the adapter shares.
 * The data is loaded in onCreate and again in every onResume, so returning from the edit screen
 * reloads the templates. Tapping a row opens AddFreightModelActivity with that template under
 * "update", and the add button opens it without a bundle.
 */
package com.cydeto.freshfruit.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.adapter.FreightModelAdapter;
import com.cydeto.freshfruit.base.CommonTitleYesActivity;
import com.cydeto.freshfruit.bean.FreightModel;
import com.cydeto.freshfruit.bean.FreightModelDetails;
import com.cydeto.freshfruit.callback.NetCallBack;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.NetUtil;
import com.cydeto.freshfruit.util.Util;
import com.cydeto.freshfruit.util.role.User;
import com.cydeto.freshfruit.view.FListView;
import com.cydeto.freshfruit.view.NotificationToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FreightModelActivity extends CommonTitleYesActivity implements AdapterView.OnItemClickListener {
	
	/**
	 * Shared with the adapter by reference, so it is refilled in place rather than replaced.
	 */
	private ArrayList<FreightModel> freightModelList;
	private FreightModelAdapter freightModelAdapter;
	private TextView addModelTv;
	private FListView mListView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_freight_model);
		setTitleText("运费模板");
		
		
		initView();
		// onResume also runs right after onCreate, so the request is sent twice on first display.
		// Each successful reply clears the list before adding, so a later reply replaces the
		// earlier one's rows.
		getFreightModelData();
	}

	private void getFreightModelData() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("token", User.getInstance(mContext).getToken());
		NetUtil.send(mContext, Constant.URL.Api.GET_FREIGHT_MODEL, params,
				new NetCallBack() {
					
					@Override
					public void onSuccess(String result) {
						try {
							JSONObject respone = new JSONObject(result);
							String succ = respone.optString("succ");
							if ("true".equals(succ)) {
								// The list is cleared only when succ is "true", so a failed or
								// unsuccessful reply leaves the previous templates on screen.
								freightModelList.clear();
								JSONArray array = respone.optJSONArray("obj");
								if (null != array) {
									if (array.length() == 0) {
										freightModelAdapter.notifyDataSetChanged();
										NotificationToast.toast(mContext, "您尚未添加运费模板！");
									} else {
										for (int i = 0; i < array.length(); i++) {
											JSONObject object = array.getJSONObject(i);
											// optString yields an empty string for a missing key,
											// so incomplete templates are still listed rather than
											// ending the loop. Only a non-object array element
											// throws.
											String id = object.optString("id");
											String name = object.optString("name");
											String sendDate = object.optString("sendDate");
											String fruitAddress = object.optString("fruitAddress");
											// A missing "details" array yields null and the template
											// is kept with an empty detail list.
											JSONArray detailArray = object.optJSONArray("details");
											FreightModel freightModel = new FreightModel(id, name, sendDate, fruitAddress, new ArrayList<FreightModelDetails>());
											if(detailArray != null && detailArray.length() != 0) {
												for(int j = 0; j < detailArray.length(); j++) {
													JSONObject obj = detailArray.getJSONObject(j);
													String did = obj.optString("id");
													String freightId = obj.optString("freightId");
													String dname = obj.optString("name");
													String startNum = obj.optString("startNum");
													String startPrice = obj.optString("startPrice");
													String addNum = obj.optString("addNum");
													// The added price is read from the key "price", not
													// "addPrice".
													String addPrice = obj.optString("price");
													FreightModelDetails freightModelDetails = new FreightModelDetails(did, freightId, dname, startNum, startPrice, addNum, addPrice);
													freightModel.getList().add(freightModelDetails);
												}
											}
											freightModelList.add(freightModel);
										}
										freightModelAdapter.notifyDataSetChanged();
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					
					// Failures are silent and keep whatever list was last shown.
					@Override
					public void onFailed(String error) {
					}
				});
		
	}

	private void initView() {
		mListView = (FListView) findViewById(R.id.freight_lv);
		addModelTv = (TextView) findViewById(R.id.add_new_freight);
		addModelTv.setOnClickListener(this);
		freightModelList = new ArrayList<FreightModel>();
		mListView.setOnItemClickListener(this);
		freightModelAdapter = new FreightModelAdapter(mContext, freightModelList);
		mListView.setAdapter(freightModelAdapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.add_new_freight:
			Util.startActivity(this, AddFreightModelActivity.class, null);
			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		getFreightModelData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		FreightModel freightModel = freightModelList.get(position);
		Bundle bundle = new Bundle();
		bundle.putSerializable("update", freightModel);
		Util.startActivity(this, AddFreightModelActivity.class, bundle);
	}

}
