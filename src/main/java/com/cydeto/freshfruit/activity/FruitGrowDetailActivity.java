/*
 * Lists a fruit's growth-process entries in one of two modes chosen by the "view_progress" intent
 * extra. In view mode the add entry is hidden, and entries are loaded once in onCreate by goods
 * id. In edit mode the add button opens AddFruitProcessActivity with the class id. onResume then
 * clears the list and reloads it by class id, so entries added there appear on return. Both
 * loaders parse the response's "obj" array into ProgressBean items with id, creation date, name
 * and picture list, then attach a new adapter and toggle the empty tip.
 */
package com.cydeto.freshfruit.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.adapter.ProduceProgressDetailAdapter;
import com.cydeto.freshfruit.base.CommonTitleYesActivity;
import com.cydeto.freshfruit.bean.ProgressBean;
import com.cydeto.freshfruit.callback.NetCallBack;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.NetUtil;
import com.cydeto.freshfruit.util.Util;
import com.cydeto.freshfruit.util.role.User;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FruitGrowDetailActivity extends CommonTitleYesActivity{
	private String fruitName,classId,goodsId;
	private TextView addGrowProcessTv;
	private LinearLayout empty_tip;
	private ProduceProgressDetailAdapter mAdapter;
	private ArrayList<ProgressBean> mList = new ArrayList<ProgressBean>();
	private boolean isViewProgress;//仅查看商品生长过程时为true，此时隐藏添加入口
	private ListView mListView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grow_detail);
		setTitleText("生长过程详情");
		
		RelativeLayout addLayout = (RelativeLayout) findViewById(R.id.add_layout);
		addGrowProcessTv = (TextView) findViewById(R.id.add_grow_process_tv);
		addGrowProcessTv.setOnClickListener(this);
		
		// In view mode only goodsId is read, so fruitName and classId stay null. In edit mode only
		// fruitName and classId are read.
		isViewProgress = getIntent().getBooleanExtra("view_progress", false);
		if(isViewProgress){
			goodsId = getIntent().getStringExtra("goodsId");
			addLayout.setVisibility(View.GONE);
		}else{
			addLayout.setVisibility(View.VISIBLE);
			fruitName = getIntent().getStringExtra("fruitName");
			classId = getIntent().getStringExtra("classId");
		}
		TextView nameTV = (TextView) findViewById(R.id.name);
		empty_tip = (LinearLayout) findViewById(R.id.empty_tip);
		mListView = (ListView) findViewById(R.id.list);
		nameTV.setText(fruitName);
		// Edit mode loads in onResume instead, which runs after onCreate as well as after
		// returning from the add screen.
		if(isViewProgress){
			getProgressDetailAccordingGoodsId(goodsId);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_grow_process_tv:
			Bundle b = new Bundle();
			b.putString("classId", classId);
			Util.startActivity(mContext, AddFruitProcessActivity.class, b);
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * Appends to mList rather than replacing it, so callers must clear the list first. The empty
	 * tip and the list view are toggled both ways because this runs again on every resume.
	 */
	private void getProgressDetailAccordingClassId(String id){
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("token", User.getInstance(mContext).getToken());
		params.put("classId", id);
		
		NetUtil.send(mContext, Constant.URL.Api.GET_PRODUCE_PROGRESS, params, new NetCallBack(){
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject respone = new JSONObject(result);
					String succ = respone.optString("succ");
					respone.optString("msg");
					
					if("true".equals(succ)){
						JSONArray array = respone.optJSONArray("obj");
						for(int x=0;x<array.length();x++){
							JSONObject object = (JSONObject) array.get(x);
							String progressId = object.optString("id");
							String createDate= object.optString("creatDate");
							String name= object.optString("name");
							
							ProgressBean bean = new ProgressBean();
							bean.setProgressId(progressId);
							bean.setCreatDate(createDate);
							bean.setProgressName(name);
							
							// Each picture entry is copied from the JSON array into a plain string
							// list on the bean.
							JSONArray pics = object.optJSONArray("pics");
							ArrayList<String> ps = new ArrayList<String>();
							for(int i=0;i<pics.length();i++){
								String pic = pics.getString(i);
								ps.add(pic);
							}
							bean.setPics(ps);
							mList.add(bean);
						}
						
						// A new adapter is built on every successful load; classId and the mode
						// flag are passed on to it.
						mAdapter = new ProduceProgressDetailAdapter(mContext,mList,classId,isViewProgress);
						mListView.setAdapter(mAdapter);
					}
					 
					if(mList.size()==0){
						empty_tip.setVisibility(View.VISIBLE);	
						mListView.setVisibility(View.GONE);
					}else{
						empty_tip.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
					}
				} catch (JSONException e) {
				}
			}
			@Override
			public void onFailed(String error) {
			}
		});
	}
	
	/**
	 * Request keyed only by goods id, with no token. It runs once, so the empty tip is only ever
	 * switched on.
	 */
	private void getProgressDetailAccordingGoodsId(String goodsId){
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("goodsId", goodsId);
		
		NetUtil.send(mContext, Constant.URL.Api.GET_PRODUCE_PROGRESS_GOODSID, params, new NetCallBack(){
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject respone = new JSONObject(result);
					String succ = respone.optString("succ");
					respone.optString("msg");
					
					if("true".equals(succ)){
						JSONArray array = respone.optJSONArray("obj");
						for(int x=0;x<array.length();x++){
							JSONObject object = (JSONObject) array.get(x);
							String progressId = object.optString("id");
							String createDate= object.optString("creatDate");
							String name= object.optString("name");
							
							ProgressBean bean = new ProgressBean();
							bean.setProgressId(progressId);
							bean.setCreatDate(createDate);
							bean.setProgressName(name);
							
							JSONArray pics = object.optJSONArray("pics");
							ArrayList<String> ps = new ArrayList<String>();
							for(int i=0;i<pics.length();i++){
								String pic = pics.getString(i);
								ps.add(pic);
							}
							bean.setPics(ps);
							mList.add(bean);
						}
						
						mAdapter = new ProduceProgressDetailAdapter(mContext,mList,classId,isViewProgress);
						mListView.setAdapter(mAdapter);
					}
					 
					if(mList.size()==0){
						empty_tip.setVisibility(View.VISIBLE);	
						mListView.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
				}
			}
			@Override
			public void onFailed(String error) {
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(!isViewProgress){
			// Clearing before reloading keeps entries from being duplicated, since the success
			// handler appends to the same list.
			mList.clear();
			getProgressDetailAccordingClassId(classId);
		}
	}
	
}
