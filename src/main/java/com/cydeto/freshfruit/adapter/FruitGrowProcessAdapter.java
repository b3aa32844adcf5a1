/*
 * Lists produce growth stages, one row per stage with its gardening name, the name and date of the
 * stage's first record, and up to four square pictures from that record. A row whose record date
 * is empty, or which has no record, shows a tip box in place of the pictures. Picture and tip
 * sizes come from a quarter of the screen width, computed once in the constructor. Every call
 * inflates a fresh row, so no view state is shared between items.
 */
package com.cydeto.freshfruit.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.bean.fastjson.ProduceProgressBean;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.ImageUtil;
import com.cydeto.freshfruit.util.Util;

import java.util.ArrayList;

public class FruitGrowProcessAdapter extends BaseAdapter {

	private Context mContext;
	private ArrayList<ProduceProgressBean.ProduceProgress> mList;
	/**
	 * A quarter of the screen width, e.g. 1080 gives 270; used as each picture's side and as the
	 * tip's height, so four pictures fill one row.
	 */
	private int mWidth;

	public FruitGrowProcessAdapter(Context mContext,
			ArrayList<ProduceProgressBean.ProduceProgress> list) {
		super();
		this.mContext = mContext;
		this.mList = list;
		mWidth = Util.getWindowWidth(mContext)/4;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// A fresh inflate on every call means the visibilities set below start from the layout's
		// defaults each time.
		View v = View.inflate(mContext, R.layout.adapter_grow_process, null);
		TextView name = (TextView) v.findViewById(R.id.fruit_type_tv);
		TextView time = (TextView) v.findViewById(R.id.fruit_result_tv);
		ImageView pic0 = (ImageView) v.findViewById(R.id.pic0);
		ImageView pic1 = (ImageView) v.findViewById(R.id.pic1);
		ImageView pic2 = (ImageView) v.findViewById(R.id.pic2);
		ImageView pic3 = (ImageView) v.findViewById(R.id.pic3);
		
		LinearLayout picLl = (LinearLayout) v.findViewById(R.id.pic_ll);
		
		TextView tip = (TextView) v.findViewById(R.id.tip);
		
		// Pictures are squared in code on each bind, overriding the sizes from the layout.
		pic0.setLayoutParams(new LinearLayout.LayoutParams(mWidth, mWidth));
		pic1.setLayoutParams(new LinearLayout.LayoutParams(mWidth, mWidth));
		pic2.setLayoutParams(new LinearLayout.LayoutParams(mWidth, mWidth));
		pic3.setLayoutParams(new LinearLayout.LayoutParams(mWidth, mWidth));
		
		// The tip spans the full width at the same height as the picture strip.
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, mWidth);
		tip.setLayoutParams(lp1);
		
		ProduceProgressBean.ProduceProgress produceProgress = mList.get(position);
		name.setText(produceProgress.gardeningName);
		ArrayList<String> pics = null;
		
		// Stays empty when the stage has no records, which sends the row to the tip branch below.
		String creatDateStr = "";
		// Only the first record of the stage is shown; later records are not read.
		if(produceProgress.list.size()>0){
			time.setText(produceProgress.list.get(0).name +":"+ produceProgress.list.get(0).creatDate);
			pics = produceProgress.list.get(0).pics;
			creatDateStr = produceProgress.list.get(0).creatDate;
		}
		
		if(TextUtils.isEmpty(creatDateStr)){// no record yet: show the tip instead of pictures
			tip.setVisibility(View.VISIBLE);
			picLl.setVisibility(View.GONE);
			// Clears the text set above, so a record with an empty date shows neither its name nor
			// its date.
			time.setText("");
		}else{
			picLl.setVisibility(View.VISIBLE);
			tip.setVisibility(View.GONE);
			
			// A null pics list shows the picture strip with no images set.
			if(pics != null){
				// Each count from 1 to 4 reveals that many image views in order and loads the
				// matching pictures; 0 reveals none.
				int s = pics.size();
				if(s == 0){
					
				}else if(s == 1){
					pic0.setVisibility(View.VISIBLE);
					
					ImageUtil.setImage(mContext, pic0, Constant.URL.FileServer.DOWNLOAD_PIC_PATH + pics.get(0));
				}else if(s == 2){
					pic0.setVisibility(View.VISIBLE);
					pic1.setVisibility(View.VISIBLE);
					
					ImageUtil.setImage(mContext, pic0, Constant.URL.FileServer.DOWNLOAD_PIC_PATH + pics.get(0));
					ImageUtil.setImage(mContext, pic1, Constant.URL.FileServer.DOWNLOAD_PIC_PATH + pics.get(1));
				}else if(s == 3){
					pic0.setVisibility(View.VISIBLE);
					pic1.setVisibility(View.VISIBLE);
					pic2.setVisibility(View.VISIBLE);
					
					ImageUtil.setImage(mContext, pic0, Constant.URL.FileServer.DOWNLOAD_PIC_PATH + pics.get(0));
					ImageUtil.setImage(mContext, pic1, Constant.URL.FileServer.DOWNLOAD_PIC_PATH + pics.get(1));
					ImageUtil.setImage(mContext, pic2, Constant.URL.FileServer.DOWNLOAD_PIC_PATH + pics.get(2));
				}else if(s == 4){
					pic0.setVisibility(View.VISIBLE);
					pic1.setVisibility(View.VISIBLE);
					pic2.setVisibility(View.VISIBLE);
					pic3.setVisibility(View.VISIBLE);
					
					ImageUtil.setImage(mContext, pic0, Constant.URL.FileServer.DOWNLOAD_PIC_PATH + pics.get(0));
					ImageUtil.setImage(mContext, pic1, Constant.URL.FileServer.DOWNLOAD_PIC_PATH + pics.get(1));
					ImageUtil.setImage(mContext, pic2, Constant.URL.FileServer.DOWNLOAD_PIC_PATH + pics.get(2));
					ImageUtil.setImage(mContext, pic3, Constant.URL.FileServer.DOWNLOAD_PIC_PATH + pics.get(3));
				}else{
					pic0.setVisibility(View.VISIBLE);
					pic1.setVisibility(View.VISIBLE);
					pic2.setVisibility(View.VISIBLE);
					pic3.setVisibility(View.VISIBLE);
					
					ImageUtil.setImage(mContext, pic0, Constant.URL.FileServer.DOWNLOAD_PIC_PATH + pics.get(0));
					ImageUtil.setImage(mContext, pic1, Constant.URL.FileServer.DOWNLOAD_PIC_PATH + pics.get(1));
					ImageUtil.setImage(mContext, pic2, Constant.URL.FileServer.DOWNLOAD_PIC_PATH + pics.get(2));
					ImageUtil.setImage(mContext, pic3, Constant.URL.FileServer.DOWNLOAD_PIC_PATH + pics.get(3));
				}
			}
			
			
		}
		
		return v;
	}
}
