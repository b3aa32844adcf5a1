/*
 * Binds each Division to a name and a check box in the shared check-box row layout. The box's
 * state is written back to the division's select flag on each tap, so the selection lives in the
 * caller's list.
 */
package com.cydeto.freshfruit.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.bean.Division;

import java.util.List;

/**
 * 省份多选: one check box per item; ticking it marks the item selected.
 */
public class DivisionSelectionAdapter extends BaseAdapter {
	private Context mContext;
	private List<Division> list;

	public DivisionSelectionAdapter(List<Division> list, Context context) {
		mContext = context;
		this.list = list;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.adapter_select_function, null);
		}
		final Division item = list.get(position);
		final CheckBox cb = (CheckBox) convertView.findViewById(R.id.cb_function);
		((TextView) convertView.findViewById(R.id.function_name)).setText(item.getName());
		// Setting the box while binding fires no click, so only a user tap changes the division.
		cb.setChecked(item.isSelect());
		cb.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The box has already toggled when onClick runs, so isChecked is the state just
				// chosen.
				item.setSelect(cb.isChecked());
			}
		});
		return convertView;
	}
}
