/*
 * Lists the fruits for one taste label passed in as the "classTaste" extra. getGridViewDate maps
 * the label to fixed id and number params and posts them to TASTE_GARDEN. On success it fills
 * tasteList with names and jsonFruitNames with entries in the same pass, then gridViewFillData
 * binds the grid. Tapping a cell opens WebActivity for that entry's page, looked up by position,
 * so the two lists must stay index-aligned.
 */
package com.cydeto.freshfruit.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.cydeto.freshfruit.R;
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

/**
 * 按性味分类的水果列表
 */
public class ClassTasteActivity extends CommonTitleYesActivity {

	private GridView mGridView;
	
	private ClassCategoryAdapter gridAdapter;
	
	private List<String> tasteList;
	private List<JsonFruitName> jsonFruitNames;
	//接收传过来的性味数据
	private String titleString;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_class_taste);	
		
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			titleString = bundle.getString("classTaste");
		}
		// With no extras titleString stays null, and Java concatenation turns the title into
		// "性味-null".
		setTitleText("性味-"+titleString);
		
		mGridView = (GridView) findViewById(R.id.taste_name);
		
		tasteList = new ArrayList<String>();
		jsonFruitNames = new ArrayList<JsonFruitName>();

		getGridViewDate();
	}
	
	private void getGridViewDate() {
		LinkedHashMap<String,String> params=new LinkedHashMap<String, String>();
		
		//根据性味名称确定请求参数
		
		if ("酸".equals(titleString)) {
			// A label matching no branch sends empty params.
			params.put("id", "95");
			params.put("number", "1");
		}else if ("寒".equals(titleString)) {
			params.put("id", "772");
			params.put("number", "0");
		}else if ("亚酸".equals(titleString)) {
			params.put("id", "105");
			params.put("number", "1");
		}else if ("凉".equals(titleString)) {
			params.put("id", "773");
			params.put("number", "0");
		}else if ("甜".equals(titleString)) {
			params.put("id", "106");
			params.put("number", "1");
		}else if ("平".equals(titleString)) {
			params.put("id", "771");
			params.put("number", "0");
		}else if ("涩".equals(titleString)) {
			params.put("id", "108");
			params.put("number", "1");
		}else if ("温".equals(titleString)) {
			params.put("id", "115");
			params.put("number", "0");
		}else if ("淡".equals(titleString)) {
			params.put("id", "107");
			params.put("number", "1");
		}else if ("热".equals(titleString)) {
			params.put("id", "116");
			params.put("number", "0");
		}
		
		NetUtil.send(mContext, Constant.URL.Api.TASTE_GARDEN, params, new NetCallBack() {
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
							// Each entry goes into both lists in the same iteration, which keeps a
							// grid position valid for jsonFruitNames.
							jsonFruitNames.add(new JsonFruitName(id, name, statusFlag));
							tasteList.add(name);	
						}
						// Runs only when succ is "true"; any other reply leaves the grid without
						// an adapter and shows no message.
						gridViewFillData();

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
	
	protected void gridViewFillData() {
		// Built once per screen, since getGridViewDate is called only from onCreate.
		gridAdapter = new ClassCategoryAdapter(mContext, tasteList);
		mGridView.setAdapter(gridAdapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Marks the tapped cell and refreshes it before navigating away.
				gridAdapter.setSelectedItem(position);
				gridAdapter.notifyDataSetChanged();
				
				changeActivity(position);
			}
		});
	}
	
	private void changeActivity(int position) {
		Bundle bundle = new Bundle();
		String urlId = jsonFruitNames.get(position).getId();
		// Same page form as the category screen: FRUIT_GARDEN_URL + id + ".html".
		bundle.putString("urlString", Constant.URL.PhoneWeb.FRUIT_GARDEN_URL + urlId + ".html");
		Util.startActivity(mContext, WebActivity.class,bundle);
	}

	@Override
	public void onClick(View v) {
	}

}
