/*
 * Binds commitment items to rows showing a title, a message and a checkbox, and ticking the box
 * writes straight into the item's isState flag, so the caller's list holds the choices. The first
 * eight rows get a title background from a fixed colour table, and when the constructor flag is
 * true the checkbox is hidden in every row.
 */
package com.cydeto.freshfruit.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.bean.fastjson.CommitmentBean;

import java.util.ArrayList;

public class CommitmentAdapter extends BaseAdapter{
	private ArrayList<CommitmentBean.Commitment> list = new ArrayList<CommitmentBean.Commitment>();
	private Context mContext;
	private String id;
	private boolean isShow = false;
	/**
	 * Indexed by row position; rows from index 8 onward keep the layout's own title background.
	 */
	private int[] colorBuf = {R.color.green,R.color.organge,R.color.bluee,R.color.fen,R.color.lv,R.color.zi,R.color.hui,R.color.feng};
	
	public CommitmentAdapter(Context mContext,ArrayList<CommitmentBean.Commitment> list,boolean isShow){
		this.mContext=mContext;
		this.list=list;
		this.isShow=isShow;
	}
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// A new row is inflated on every call and convertView is not reused, so each checkbox
		// starts with no listener attached.
		View view =View.inflate(mContext, R.layout.adapter_commitment, null);
		TextView tv_title = (TextView)view.findViewById(R.id.tv_title);
		TextView tv_msg = (TextView)view.findViewById(R.id.tv_msg);
		CheckBox cb_box = (CheckBox)view.findViewById(R.id.cb_box);
		if(position<8){
			tv_title.setBackgroundResource(colorBuf[position]);
		}
		// The checked state is set before the listener is attached, so binding a row never writes
		// back into the item.
		if(list.get(position).isState){
			cb_box.setChecked(true);
		}else{
			cb_box.setChecked(false);
		}
		
		cb_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					list.get(position).isState=true;
				}else{
					list.get(position).isState=false;
				}
				
			}
		});
		if(isShow){
			cb_box.setVisibility(View.GONE);
		}
		tv_title.setText(list.get(position).name);
		tv_msg.setText(list.get(position).content);
		
		return view;
	}
}
