/*
 * Backs a list of work types in which each row shows an item's name and description on a grey or
 * white background. A row is grey when its position is the one last passed to setSelectedItem, or
 * when the item's own select flag is set; otherwise it is white. setSelectedItem only updates the
 * map of selected positions, so the new colour appears when rows are next drawn.
 */
package com.cydeto.freshfruit.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.bean.WorkTypeBean;

import java.util.List;

public class WorkTypeAdapter extends BaseAdapter {

	private List<WorkTypeBean> mList;
	private Context mContext;
	/**
	 * Positions marked as selected. A position missing from the map reads as false, so every row
	 * starts white.
	 */
	private SparseBooleanArray selected;
	/**
	 * Last position passed to setSelectedItem, or -1 before the first call, so the first call has
	 * nothing to clear.
	 */
	private int oldItem = -1;

	public WorkTypeAdapter(List<WorkTypeBean> mList, Context mContext) {
		this.mList = mList;
		this.mContext = mContext;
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
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.adapter_work_type, null);
		TextView title = (TextView) view.findViewById(R.id.work_type_name);
		TextView descri = (TextView) view
				.findViewById(R.id.work_type_descrition);
		LinearLayout ll = (LinearLayout) view.findViewById(R.id.work_type_ll);
		title.setText(mList.get(position).getName());
		descri.setText(mList.get(position).getDescription());

		if (selected.get(position)) {
			ll.setBackgroundResource(R.color.grey);
		} else {
            ll.setBackgroundResource(R.color.white);
		}

		// a one-shot highlight requested by the item itself
		if (mList.get(position).isSelect()) {
			ll.setBackgroundResource(R.color.grey);
			// Clearing the flag right after drawing means a later redraw of this row falls back to
			// the selected map. For example, a flagged row at position 4 shows grey once, then
			// white on refresh unless 4 was selected.
			mList.get(position).setSelect(false);
		}

		return view;
	}

	/**
	 * Keeps at most one true entry. Selecting 3 and then 5 leaves 3 false and 5 true; selecting 5
	 * again just rewrites true.
	 */
	public void setSelectedItem(int selectedItem){
		if(oldItem != -1) {
            selected.put(oldItem , false);
		}
		selected.put(selectedItem, true);
		oldItem = selectedItem;
	}

}
