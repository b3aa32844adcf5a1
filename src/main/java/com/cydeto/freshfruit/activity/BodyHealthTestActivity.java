/*
 * Shows the result of a body health test and a grid of recommended fruits. The BMI label is filled
 * from the User singleton, where BodyHealthTestStartActivity saves the BMI value and BMI name
 * after a successful test, and the healthy-weight and standard-weight rows are hidden. The user's
 * token is then posted to the BMI fruit recommendation API. The reply is parsed into
 * recommendFruitList, the same list the grid adapter was built on, so a tapped cell's position
 * maps straight to a fruit whose goods and shop ids open FruitDetailActivity.
 */
package com.cydeto.freshfruit.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.adapter.FruitRecommendAdapter;
import com.cydeto.freshfruit.base.CommonTitleYesActivity;
import com.cydeto.freshfruit.bean.RecommendFruit;
import com.cydeto.freshfruit.bean.RecommendFruitPic;
import com.cydeto.freshfruit.callback.NetCallBack;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.NetUtil;
import com.cydeto.freshfruit.util.Util;
import com.cydeto.freshfruit.util.role.User;
import com.cydeto.freshfruit.view.FGridView;
import com.cydeto.freshfruit.view.NotificationToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 身体健康测试结果
 */
public class BodyHealthTestActivity extends CommonTitleYesActivity implements View.OnClickListener, AdapterView.OnItemClickListener{

	
	private TextView	healthWeigh;	//健康体重
	private TextView	healthWeighNum;	//健康体重的数值
	private TextView	standardWeigh;	//标准体重
	private TextView	standardWeighNum;	//标准体重的数值
	
	private TextView	userBmiTV;		//用户的BMI 值
	
	private TextView 	what_is_bmi;
	
	private FruitRecommendAdapter	fruitAdapter;
	private FGridView fruitGridView;
	
	/**
	 * Created once in initView and only changed in place with clear and add, so fruitAdapter keeps
	 * seeing this instance and grid positions stay aligned with it.
	 */
	private List<RecommendFruit> recommendFruitList;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_body_health_test);
		setTitleText("身体健康测试");
		
		initView();
		displayView();
		getFruitRecommendData();
	}
	
	/**
	 * 获取推荐水果的数据
	 */
	private void getFruitRecommendData() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("token", User.getInstance(mContext).getToken());
		
		NetUtil.send(mContext, Constant.URL.Api.BMI_RECOMMEND_FRUIT, params, new NetCallBack() {
			
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject respone = new JSONObject(result);
					String succ = respone.optString("succ");
					if("true".equals(succ)){
						// The list is cleared only on a success reply, so a non-success reply
						// leaves the current grid alone, and a repeated load does not duplicate
						// items.
						recommendFruitList.clear();
						//获取对象
						JSONArray array = respone.getJSONArray("obj");
						if(array != null && array.length() > 0){
							// Each element must carry every string field and a "pic" array; a
							// missing one makes getString or getJSONArray throw JSONException,
							// which ends the loop in the catch below with the fruits already added
							// still listed.
							for(int i = 0; i < array.length(); i++) {
								JSONObject obj = array.getJSONObject(i);
								String id = obj.getString("id");
								String unit = obj.getString("unit");
								String name = obj.getString("name");
								String shopId = obj.getString("shopId");
								String startStep = obj.getString("startStep");
								String salePrice = obj.getString("salePrice");
								String salesVolume = obj.getString("salesVolume");
								JSONArray picArray = obj.getJSONArray("pic");
								// The fruit starts with an empty picture list that the inner loop
								// fills through getArrayList, so a fruit with an empty "pic" array
								// is still added, just without pictures.
								RecommendFruit recommendFruit = new RecommendFruit(id, unit, name, shopId, startStep, salePrice, salesVolume, new ArrayList<RecommendFruitPic>());
								if(picArray != null && picArray.length() > 0) {
									for(int j = 0; j < picArray.length(); j++) {
										JSONObject picObj = picArray.getJSONObject(j);
										String picId = picObj.getString("id");
										String bigFileId = picObj.getString("bigFileId");
										String midFileId = picObj.getString("midFileId");
										String smallFileId = picObj.getString("smallFileId");
										String goodsId = picObj.getString("goodsId");
										RecommendFruitPic recommendFruitPic = new RecommendFruitPic(picId, bigFileId, midFileId, smallFileId, goodsId);
										recommendFruit.getArrayList().add(recommendFruitPic);
									}
								}
								
								recommendFruitList.add(recommendFruit);
								// The adapter is notified after each added fruit, so a reply with
								// three fruits notifies it three times.
								fruitAdapter.notifyDataSetChanged();
							}
						}else {
							// Reached when "obj" is an empty array; the list was just cleared, so
							// the grid is empty alongside this toast.
							NotificationToast.toast(mContext, "暂无推荐数据");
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.what_is_bmi:		//什么是BMI
			Bundle b = new Bundle();
			b.putString("urlString", Constant.URL.PhoneWeb.WHAT_IS_BMI);
			Util.startActivity(mContext, WebActivity.class, b);
			break;

		default:
			break;
		}
	}
	
	private void displayView(){
		healthWeigh.setVisibility(View.GONE);	//健康体重
		healthWeighNum.setVisibility(View.GONE);
		standardWeigh.setVisibility(View.GONE);
		standardWeighNum.setVisibility(View.GONE);
	}
	
	private void initView(){
		healthWeigh = (TextView) findViewById(R.id.health_weight_name);
		healthWeighNum = (TextView) findViewById(R.id.health_weight_num);
		standardWeigh = (TextView) findViewById(R.id.standard_weight_name);
		standardWeighNum = (TextView) findViewById(R.id.standard_weight_num);
		userBmiTV = (TextView) findViewById(R.id.user_bmi_tv);
		what_is_bmi = (TextView) findViewById(R.id.what_is_bmi);
		// Stored value followed by its name in parentheses, e.g. value "21.3" and name "normal"
		// give "21.3(normal)".
		userBmiTV.setText(User.getInstance(mContext).getBmi() + "(" +User.getInstance(mContext).getBmiWeight() + ")");
		
		what_is_bmi.setOnClickListener(this);
		
		fruitGridView = (FGridView) findViewById(R.id.fruit_gv);
		recommendFruitList = new ArrayList<RecommendFruit>();
		fruitAdapter = new FruitRecommendAdapter(mContext, recommendFruitList);
		fruitGridView.setAdapter(fruitAdapter);
		
		fruitGridView.setOnItemClickListener(this);
	}
	
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes recommendFruitList directly because the grid's adapter was built on
		// that list; the ids travel under the keys "goodsId" and "shopId".
		Bundle bundle = new Bundle();
		// The goods id is read from the fruit itself, so it does not depend on any pictures.
		bundle.putString("goodsId", recommendFruitList.get(position).getId());
		bundle.putString("shopId", recommendFruitList.get(position).getShopId());
		Util.startActivity(mContext, FruitDetailActivity.class, bundle);
	}

}
