/*
 * Lets the user pick diseases to follow from a grid and save the choice. onCreate calls
 * getCareDieaseData, which loads the diseases from the server, marks those whose ids appear in the
 * comma-separated string stored on User, and installs a new adapter over mList. The save button
 * runs submit, which joins the ids of the selected items and posts them. On success it stores the
 * same string on User and closes the screen, so the next load shows those marks.
 */
package com.cydeto.freshfruit.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.adapter.CareDiseaseAdapter;
import com.cydeto.freshfruit.base.CommonTitleYesActivity;
import com.cydeto.freshfruit.bean.CareDisease;
import com.cydeto.freshfruit.callback.NetCallBack;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.NetUtil;
import com.cydeto.freshfruit.util.role.User;
import com.cydeto.freshfruit.view.NotificationToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 关注的疾病
 * 
 *
 */
public class CareDiseaseActivity extends CommonTitleYesActivity {
	
	private GridView diseaseGrid;
	private TextView saveCare;
	private List<CareDisease> mList;
	private CareDiseaseAdapter mAdapter;
	/**
	 * Built by submit and read again in its success callback, so the value sent is the value saved
	 * locally.
	 */
	private String ids = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_care_disease);
		setTitleText("关注的疾病");
		
		diseaseGrid = (GridView) findViewById(R.id.care_gride);
		saveCare = (TextView) findViewById(R.id.save_care);
		saveCare.setOnClickListener(this);
		mList = new ArrayList<CareDisease>();
		getCareDieaseData();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save_care:
			submit();
			break;

		default:
			break;
		}
	}

	/**
	 * 提交关注
	 */
	private void submit() {
		// Rebuilt from scratch on each tap; selected ids 3 and 7 give "3,7,", trailing comma
		// included, which is both sent and stored.
		ids = "";
		for (int i = 0; i < mList.size(); i++) {
			if(mList.get(i).isSelect()){
				ids = ids + mList.get(i).getId() + ",";
			}
		}
		// Empty means nothing is selected, so no request is made and the user is prompted.
		if(TextUtils.isEmpty(ids)){
			NotificationToast.toast(mContext, "请选择");
			return;
		}
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("token", User.getInstance(mContext).getToken());
		params.put("diseaseIds", ids);
		NetUtil.send(mContext, Constant.URL.Api.UPDATE_USER_MORE, params, new NetCallBack() {
			
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject respone = new JSONObject(result);
					String succ = respone.optString("succ");
					if("true".equals(succ)){
						
						// Saved only after the server reports success, so a later load preselects
						// what the server accepted.
						User.getInstance(mContext).saveDiseaseIds(ids);
						CareDiseaseActivity.this.finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					NotificationToast.toast(mContext, "提交失败");
				}
			}
			
			@Override
			public void onFailed(String error) {
				NotificationToast.toast(mContext, "提交失败");
			}
		});	
	}

	/**
	 * 请求疾病数据
	 */
	private void getCareDieaseData() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("token", User.getInstance(mContext).getToken());
		NetUtil.send(mContext, Constant.URL.Api.NUTRITION_FUNCTION, params, new NetCallBack() {
			
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject respone = new JSONObject(result);
					String succ = respone.optString("succ");
					if("true".equals(succ)){
						mList.clear();
						
						
						// A stored "3,7," splits into ["3","7"], because String.split drops
						// trailing empty strings.
						String selectId = User.getInstance(mContext).getDiseaseIds();
						String[] selectIds = null;
						// selectIds stays null when nothing is stored; the isEmpty check in the
						// loop keeps strCompareArray from being called with it.
						if(!TextUtils.isEmpty(selectId)){
							selectIds = selectId.split(",");
						}
						JSONArray array = respone.optJSONArray("obj");
						
						for (int i = 0; i < array.length(); i++) {
							JSONObject jObject = array.optJSONObject(i);
							String id = jObject.optString("id");
							
							boolean isSelect = false;
							if(!TextUtils.isEmpty(selectId) && strCompareArray(selectIds, id)){
								isSelect = true;
							} 
							
							String name = jObject.optString("diseaseName");
							
							mList.add(new CareDisease(id, name, isSelect));
						}
						// A new adapter is created on each successful load; until this runs mList
						// is empty, so pressing save earlier gets the "请选择" prompt.
						mAdapter = new CareDiseaseAdapter(mList, mContext);
						diseaseGrid.setAdapter(mAdapter);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					NotificationToast.toast(mContext, "请求数据失败");
				}
			}
			
			@Override
			public void onFailed(String error) {
				NotificationToast.toast(mContext, "请求数据失败");
			}
		});		
	}
	
	
	/**
	 * Linear scan with exact string equality, so "3" does not match "30"; the caller must pass a
	 * non-null array.
	 */
	private boolean strCompareArray(String[] array, String target){
		
		for (int i = 0; i < array.length; i++) {
			if(array[i].equals(target)){
				return true;
			}
		}
		return false;
	}
}
