/*
 * Two-level browser for fruit groups under the category named by the "className" extra.
 * getListData maps that title to a fixed id and fetches first-level entries into jsonList;
 * setListAdapterData copies their names into the left ListView and loads the first entry's
 * children with sendGridView(0). Each left click requests the same endpoint with the chosen
 * entry's id and refills jGridViewList and categoryGridList, which back the GridView. Tapping a
 * grid cell opens WebActivity on a page built from that cell's id, so each entry list must stay
 * index-aligned with its name list.
 */
package com.cydeto.freshfruit.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.adapter.CategoryListAdapter;
import com.cydeto.freshfruit.adapter.ClassCategoryAdapter;
import com.cydeto.freshfruit.base.CommonTitleYesActivity;
import com.cydeto.freshfruit.bean.JsonFruitName;
import com.cydeto.freshfruit.callback.NetCallBack;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.NetUtil;
import com.cydeto.freshfruit.util.Util;
import com.cydeto.freshfruit.view.NotificationToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassCategoryActivity extends CommonTitleYesActivity {

	//标题栏Text
	private String titleString;
	
	private ListView categoryListView;
	private GridView categoryGridView;
	
	private List<JsonFruitName> jsonList;
	private List<String> categoryList;
	private List<String> categoryGridList;
	private List<JsonFruitName> jGridViewList;
	
	private CategoryListAdapter categoryListAdapter;
	private ClassCategoryAdapter gridViewAdapter;
	
	private boolean flag = false;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_detail);
		
		// The code expects extras with "className"; getExtras returns null when the intent carries
		// none.
		Bundle bundle = this.getIntent().getExtras();
		titleString = bundle.getString("className");
		setTitleText(titleString);
		
		categoryListView= (ListView) findViewById(R.id.category_fruit);
		categoryGridView= (GridView) findViewById(R.id.category_name);
		
		jsonList = new ArrayList<JsonFruitName>();
		categoryList = new ArrayList<String>();
		categoryGridList = new ArrayList<String>();
		jGridViewList = new ArrayList<JsonFruitName>();
	
		getListData();
	}

	//获取水果园圃Json数据
	private void getListData(){
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

		// A title matching none of these branches leaves params empty, and the request goes out
		// without an id.
		if ("仁果类".equals(titleString)) {
			params.put("id", "828");
		}else if ("核果类".equals(titleString)) {
			params.put("id", "829");
		}else if ("浆果类".equals(titleString)) {
			params.put("id", "830");
		}else if ("坚果类".equals(titleString)) {
			params.put("id", "831");
		}else if ("柑橘类".equals(titleString)) {
			params.put("id", "832");
		}else if ("热带水果类".equals(titleString)) {
			params.put("id", "268");
		}else if ("瓜果类".equals(titleString)) {
			params.put("id", "281");
		}else if ("其它水果".equals(titleString)) {
			params.put("id", "286");
		}

		NetUtil.send(mContext, Constant.URL.Api.FRUIT_GARDEN, params, new NetCallBack() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject respone = new JSONObject(result);
					JSONArray objArr = new JSONArray();

					String msg = respone.optString("msg");
					String succ = respone.optString("succ");
						if("true".equals(succ)){
							objArr = respone.optJSONArray("obj");
							for (int i = 0; i < objArr.length(); i++) {
								String id = objArr.getJSONObject(i).optString("id").toString();
								String statusFlag = objArr.getJSONObject(i).optString("statusFlag").toString();
								String name = objArr.getJSONObject(i).optString("gardeningName").toString();
								// Appends each entry; getListData runs once per onCreate, so
								// jsonList only grows here.
								jsonList.add(new JsonFruitName(id, name, statusFlag));
							}
							// jsonList is assigned in onCreate and never reassigned, so this runs
							// on every successful reply; with zero entries the ListView gets an
							// empty adapter and sendGridView(0) returns early.
							if (jsonList != null) {
								setListAdapterData();
							}
							
						}

				} catch (JSONException e) {
					e.printStackTrace();
					NotificationToast.toast(mContext, "获取失败");
				}
			}
		
		@Override
		public void onFailed(String error) {
			NotificationToast.toast(mContext, "获取失败");
		}
	});
}
	
	//适配ListView
	private void setListAdapterData() {
		if (categoryList == null || jsonList == null) {
			return;
		}
		
		for (JsonFruitName j : jsonList) {
			categoryList.add(j.getName());
		}
		
		categoryListAdapter = new CategoryListAdapter(mContext, categoryList);
		categoryListView.setAdapter(categoryListAdapter);
		categoryListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// Highlights the first row to match the grid content loaded by sendGridView(0) below.
		categoryListAdapter.setSelectedItem(0);
		categoryListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				categoryListAdapter.setSelectedItem(position);
				categoryListAdapter.notifyDataSetChanged();
				
				if (categoryGridList != null) {
					// Drops the previous names at once; the reply to sendGridView refills the
					// list.
					categoryGridList.clear();
				}
				sendGridView(position);
				
			}
		});
		sendGridView(0);//默认加载第一项
		
	}
	
	//适配GridView
	private void setGridViewData(List<String> list) {
		// The adapter is built over the field categoryGridList, the list sendGridView just filled;
		// a new adapter is made for every reply.
		gridViewAdapter = new ClassCategoryAdapter(mContext, categoryGridList);
		categoryGridView.setAdapter(gridViewAdapter);
		categoryGridView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// flag turns true after the first fill, so the listener is attached once; it still reaches
		// the newest adapter because it reads gridViewAdapter when clicked.
		if (!flag) {
			categoryGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					gridViewAdapter.setSelectedItem(position);
					gridViewAdapter.notifyDataSetChanged();
					
					changeActivity(position);
				}
			});
		}
	}
	
	//点击GridView之后跳转界面
	private void changeActivity(int position) {
		Bundle bundle = new Bundle();
		// URL is FRUIT_GARDEN_URL + id + ".html"; the position comes from the grid, whose rows
		// line up with jGridViewList.
		bundle.putString("urlString", Constant.URL.PhoneWeb.FRUIT_GARDEN_URL + jGridViewList.get(position).getId() + ".html");
		Util.startActivity(mContext, WebActivity.class, bundle);
	}

	@Override
	public void onClick(View v) {
	}

	//根据左侧选中项获取GridView数据
	private void sendGridView(int position) {
		// Guards get(position) when the first-level reply had no entries.
		if (jsonList == null || jsonList.isEmpty()) {
			return;
		}
		
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

		// The chosen left-side entry's id is sent to the same FRUIT_GARDEN endpoint to fetch its
		// children.
		String idStr = jsonList.get(position).getId();
		params.put("id", idStr);
		
		NetUtil.send(mContext, Constant.URL.Api.FRUIT_GARDEN, params, new NetCallBack() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject respone = new JSONObject(result);
					JSONArray objArr = new JSONArray();

					String msg = respone.optString("msg");
					String succ = respone.optString("succ");
						if("true".equals(succ)){
							if (jGridViewList != null) {
								// Both backing lists are cleared before the refill so their
								// positions stay aligned.
								jGridViewList.clear();
							}
							categoryGridList.clear();
							objArr = respone.optJSONArray("obj");
							for (int i = 0; i < objArr.length(); i++) {
								String idStr = objArr.getJSONObject(i).optString("id").toString();
								String statusFlagStr = objArr.getJSONObject(i).optString("statusFlag").toString();
								String nameStr = objArr.getJSONObject(i).optString("gardeningName").toString();
								jGridViewList.add(new JsonFruitName(idStr,statusFlagStr, nameStr));
								categoryGridList.add(nameStr);
							}
							setGridViewData(categoryGridList);
							// Set only after the first grid fill, which stops setGridViewData from
							// attaching the click listener again.
							flag = true;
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
