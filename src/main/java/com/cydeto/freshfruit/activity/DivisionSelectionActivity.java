/*
 * Lets the user pick regions from a province list served by the server, then returns the picks to
 * the calling activity. getDivisionData fills mList with unselected Division items and builds the
 * grid adapter over that list. applyResult reads back each Division's isSelect flag and joins the
 * selected ids and names into comma-terminated strings. It returns them as extras with RESULT_OK
 * and closes the screen; with nothing selected it shows a toast and stays open.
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
import com.cydeto.freshfruit.adapter.DivisionSelectionAdapter;
import com.cydeto.freshfruit.base.CommonTitleYesActivity;
import com.cydeto.freshfruit.bean.Division;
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

public class DivisionSelectionActivity extends CommonTitleYesActivity {
	
	private GridView divisionGV;
	private TextView applyTV;
	private List<Division> mList;
	private DivisionSelectionAdapter mAdapter;
	/**
	 * Comma-terminated accumulators, e.g. selecting codes 11 and 31 gives "11,31,"; the names
	 * follow in the same order.
	 */
	private String divisionsIds = "";
	private String divisionsNames = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_division_selection);
		setTitleText("地区选择");
		
		divisionGV = (GridView) findViewById(R.id.division_gv);
		applyTV = (TextView) findViewById(R.id.apply_tv);
		applyTV.setOnClickListener(this);
		mList = new ArrayList<Division>();
		getDivisionData();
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
	
	/**
	 * 结果返回
	 */
	private void applyResult() {
		// Walks the list in order, so ids and names line up position by position.
		for (int i = 0; i < mList.size(); i++) {
			if (mList.get(i).isSelect()) {
				divisionsIds += mList.get(i).getId()+",";
				divisionsNames += mList.get(i).getName()+",";
			} 
		}
		// Empty ids means no item was selected, so no result is set and the screen stays open.
		if (TextUtils.isEmpty(divisionsIds)) {
			NotificationToast.toast(mContext, "请选择");
		} else {
			Intent i = new Intent();
			// The caller reads both strings back under these two keys.
			i.putExtra("divisionsIds", divisionsIds);
			i.putExtra("divisionsNames", divisionsNames);
			setResult(Activity.RESULT_OK, i);
			finish();
		}		
	}

	private void getDivisionData(){
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();	
		// The province request is sent with the user's token.
		params.put("token", User.getInstance(mContext).getToken());
		NetUtil.send(mContext, Constant.URL.Api.GET_ALL_PROVINCE, params, new NetCallBack() {
			
			@Override
			public void onSuccess(String result) {
				JSONObject respone;
				try {
					respone = new JSONObject(result);
					String succ = respone.optString("succ");
					if("true".equals(succ)){//访问成功
						mList.clear();
						JSONArray array = respone.optJSONArray("obj");//省市列表数组
						if(array!=null){
							if(array.length()!=0){
								for(int i=0;i<array.length();i++){
									JSONObject object = array.getJSONObject(i);
									if(object!=null){
										// The server's code field serves as the Division id that
										// is returned to the caller.
										String id = object.optString("code");
										String name = object.optString("name");
										// Every item starts unselected; only the isSelect flag
										// marks a pick.
										boolean isSelect = false;
										mList.add(new Division(id, name, isSelect));
									}									
								}
								// The adapter is created only for a non-empty response; otherwise
								// the grid has no adapter and applyResult finds an empty list.
								mAdapter = new DivisionSelectionAdapter(mList, mContext);
								divisionGV.setAdapter(mAdapter);								
							}else{
								NotificationToast.toast(mContext, "省市信息获取失败！请重新操作！");
							}
						}					
					}				
				} catch (JSONException e) {
					e.printStackTrace();
					// A parse error shows the same toast as a network failure.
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
	 * 判断字符串是否在数组中
	 * @param array
	 * @param str
	 * @return
	 */
	private boolean strCompareArray(String[] array, String str) {
		// Linear scan that stops at the first element equal to str; an empty array returns false,
		// and a null element throws NullPointerException.
		boolean isIn = false;
		for (int i = 0; i < array.length; i++) {
			if (array[i].equals(str)) {
				isIn = true;
				break;
			}
		}
		return isIn;
	}
	
}
