/*
 * Adapts a list of category strings to the class-detail row layout, colouring the selected row's
 * text with the red theme colour and every other row black. setSelectedItem moves the selection by
 * clearing the previous position and marking the new one. It changes only state, so the caller
 * must redraw the list to see it.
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

public class ClassCategoryAdapter extends BaseAdapter {
    private Context mContext;
    private List<String> mList = new ArrayList<>();
    private SparseBooleanArray selected;
    private int oldItem = -1;

    public ClassCategoryAdapter(Context mContext, List<String> mList) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = View.inflate(mContext, R.layout.adapter_class_detail, null);
        TextView fruit_name = (TextView) view.findViewById(R.id.fruit_name);
        fruit_name.setText(mList.get(position));
        // SparseBooleanArray.get yields false for positions never stored, so rows show black until
        // selected.
        if (selected.get(position)) {
            fruit_name.setTextColor(mContext.getResources().getColor(R.color.red_theme));
        } else {
            fruit_name.setTextColor(mContext.getResources().getColor(R.color.black));
        }
        return view;
    }

    public void setSelectedItem(int position) {
        // Choosing 2 then 7 stores 2 as false and 7 as true, with oldItem at 7; -1 means there was
        // no earlier choice.
        if (oldItem != -1) {
            selected.put(oldItem, false);
        }
        selected.put(position, true);
        oldItem = position;
    }
}
