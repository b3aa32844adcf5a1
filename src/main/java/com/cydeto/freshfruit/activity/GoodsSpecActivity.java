/*
 * Shows a list of goods specifications taken from the goodsSpecValue intent extra, which fastjson
 * parses as a JSON array of SelectSpec items and hands to GoodsSpecAdapter.
 */
package com.cydeto.freshfruit.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.adapter.GoodsSpecAdapter;
import com.cydeto.freshfruit.base.CommonTitleYesActivity;
import com.cydeto.freshfruit.bean.fastjson.SelectSpec;

import java.util.ArrayList;

public class GoodsSpecActivity extends CommonTitleYesActivity {
	private ListView specListView;
	private ArrayList<SelectSpec> mList;
	private GoodsSpecAdapter mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goods_spec);
		setTitleText("商品规格");
		
		specListView = (ListView) findViewById(R.id.goods_spec_lv);
		
		try{
			String data =getIntent().getStringExtra("goodsSpecValue");
			// A missing or empty extra leaves the list without an adapter; any parse failure is
			// swallowed by the empty catch, with the same result.
			if(!TextUtils.isEmpty(data)){
				ArrayList<SelectSpec> values = (ArrayList<SelectSpec>) JSON.parseArray(data, SelectSpec.class);
				mAdapter = new GoodsSpecAdapter(mContext, values);
				specListView.setAdapter(mAdapter);	
			}
		}catch(Exception e){
			
		}
		
	}
}
