/*
 * Builds a view of three lists, each filled with ten copies of one placeholder spec and bound to
 * its own GoodsSpecAdapter. The goods id given to the constructor is stored but not read here.
 */
package com.cydeto.freshfruit.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.adapter.GoodsSpecAdapter;
import com.cydeto.freshfruit.base.BaseFragment;
import com.cydeto.freshfruit.bean.fastjson.SelectSpec;
import com.cydeto.freshfruit.view.FListView;

import java.util.ArrayList;

@SuppressLint("SetJavaScriptEnabled")
public class FruitPropertyFragment extends BaseFragment{
	private FListView listView1,listView2,listView3;
	/**
	 * list, list2 and list3 each back exactly one adapter below.
	 */
	private ArrayList<SelectSpec> list = new ArrayList<SelectSpec>(),list2 = new ArrayList<SelectSpec>(),list3 = new ArrayList<SelectSpec>(),mList;
	private GoodsSpecAdapter mAdapter1,mAdapter2,mAdapter3;
	private String goodsId;

	public FruitPropertyFragment(){
	}

	public FruitPropertyFragment(String goodsId){
		this.goodsId = goodsId;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_fruit_detail_property,null);
		
		listView1 = (FListView) view.findViewById(R.id.list_one);
		listView2 = (FListView) view.findViewById(R.id.list_two);
		listView3 = (FListView) view.findViewById(R.id.list_three);
		
		// fill the three lists with placeholder specs
		SelectSpec selectSpec = new SelectSpec();
		selectSpec.specIdName = "果径";
		selectSpec.specValueName = "123cm";
		// The same SelectSpec object is added ten times to every list, so all thirty rows share
		// one instance, and a change to its fields shows in every row at once.
		for(int i = 0;i<10;i++){
			list.add(selectSpec);
			list2.add(selectSpec);
			list3.add(selectSpec);
		}
		
		// Each adapter gets its own list, but the lists hold the same element.
		mAdapter1 = new GoodsSpecAdapter(mContext, list);
		mAdapter2 = new GoodsSpecAdapter(mContext, list2);
		mAdapter3 = new GoodsSpecAdapter(mContext, list3);
		listView1.setAdapter(mAdapter1);
		listView2.setAdapter(mAdapter2);
		listView3.setAdapter(mAdapter3);
		return view;
	}
}
