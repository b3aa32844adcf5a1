/*
 * Backs a list of category name strings, drawing each row from the class-detail layout and giving
 * the selected row a white background while the rest stay light grey. The owner calls
 * setSelectedItem to move the highlight; that call changes only the selection state, so the change
 * shows once the list redraws, for example after notifyDataSetChanged.
 */
package com.cydeto.freshfruit.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydeto.freshfruit.R;

import java.util.ArrayList;
import java.util.List;

public class CategoryListAdapter extends BaseAdapter {
	private Context mContext;
	private List<String> mList = new ArrayList<>();
	/**
	 * Maps positions to true when highlighted; get returns false for absent keys, so unselected
	 * rows need no entries.
	 */
	private SparseBooleanArray selected;
    private int oldItem = -1;

	public CategoryListAdapter(Context mContext, List<String> mList) {
		this.mContext = mContext;
		this.mList = mList;
		selected = new SparseBooleanArray();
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
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = View.inflate(mContext, R.layout.adapter_class_detail, null);
		TextView fruit_name = (TextView) view.findViewById(R.id.fruit_name);
		fruit_name.setText(mList.get(position));
		if (selected.get(position)) {
			fruit_name.setBackgroundResource(R.color.white);
		} else {
			fruit_name.setBackgroundResource(R.color.grey_light);
		}
		return view;
	}

	/**
	 * Selecting 3 then 5 stores 3 as false and 5 as true, and leaves oldItem at 5; -1 means
	 * nothing was selected yet.
	 */
	public void setSelectedItem(int position) {
        if(oldItem!=-1){
            selected.put(oldItem,false);
        }
		selected.put(position,true);
        oldItem=position;
	}

}
