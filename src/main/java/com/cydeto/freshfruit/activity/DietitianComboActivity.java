/*
 * Shows the current dietitian's combos in a grid, and each item opens its detail page in
 * WebActivity. onCreate creates an empty list, starts the request with the dietitian's id and
 * binds an adapter to that same list. The success callback refills the list in place and notifies
 * the adapter, so the list and the adapter share one List instance that must not be replaced.
 */
package com.cydeto.freshfruit.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.adapter.DietitanComboAdapter;
import com.cydeto.freshfruit.base.CommonTitleYesActivity;
import com.cydeto.freshfruit.bean.DietianCombo;
import com.cydeto.freshfruit.callback.NetCallBack;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.NetUtil;
import com.cydeto.freshfruit.util.Util;
import com.cydeto.freshfruit.util.role.Dietitian;
import com.cydeto.freshfruit.view.NotificationToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DietitianComboActivity extends CommonTitleYesActivity {

	private GridView mGridView;
	private List<DietianCombo> mList;
	private DietitanComboAdapter mAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dietitian_combo);
		setTitleText("我的套餐");
		mGridView = (GridView) findViewById(R.id.combo_gv);
		mList =  new ArrayList<DietianCombo>();
		getComboData();
		mAdapter = new DietitanComboAdapter(mContext, mList);
		mGridView.setAdapter(mAdapter);
		
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				// Reads from mList, which is the adapter's own list, so the position matches the
				// item shown; e.g. id 7 opens SETMEA_DETAIL?id=7.
				String urlId = mList.get(position).getId();
				bundle.putString("urlString", Constant.URL.PhoneWeb.SETMEA_DETAIL+"?id="+urlId);
				Util.startActivity(mContext,WebActivity.class,bundle);				
			}
		});
		
	}
	
	/**
	 * 通过服务器获取套餐列表信息
	 */
	private void getComboData(){
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		// Combos are requested for the id held by the Dietitian singleton.
		params.put("id", Dietitian.getInstance(mContext).getId());		
		NetUtil.send(mContext, Constant.URL.Api.GET_DIETICAN_COMBO_LIST, params, new NetCallBack() {
			
			@Override
			public void onSuccess(String result) {
				JSONObject respone;
				try {
					respone = new JSONObject(result);
					String succ = respone.optString("succ");
					String msg = respone.optString("msg");
					if("true".equals(succ)){
						// getJSONArray throws if obj is missing or is not an array, which lands in
						// the catch.
						JSONArray array = respone.getJSONArray("obj");
						// Cleared first so that a reload replaces the entries instead of appending
						// to them.
						mList.clear();
						if(array!=null){
							if(array.length()!=0){
								for(int i=0;i<array.length();i++){
									JSONObject object = array.getJSONObject(i);
									// getString throws on any missing field, which abandons the
									// rest of the loop.
									String id = object.getString("id");
									String name = object.getString("setmealName");
									String imageUrl = object.getString("pic");
									mList.add(new DietianCombo(id, name, imageUrl));
								}
								mAdapter.notifyDataSetChanged();								
							}else{
								// An empty array means the dietitian has not published any combo
								// yet.
								NotificationToast.toast(mContext, "您尚未发表过套餐！");
							}	
						}		
					}					
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void onFailed(String error) {
				
			}
		});
	}

}
