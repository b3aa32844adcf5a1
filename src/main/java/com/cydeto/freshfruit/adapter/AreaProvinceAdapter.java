/*
 * Lists provinces, each with a name and a three-state checkbox image, and passes taps on the
 * checkbox to a ProvinceSelectCallBack. The adapter never changes a check state itself. The
 * callback receives the row position and whether that row should become checked. The image changes
 * only after the callback's owner updates the list and the view redraws.
 */
package com.cydeto.freshfruit.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.bean.AreaProvince;
import com.cydeto.freshfruit.callback.ProvinceSelectCallBack;

import java.util.ArrayList;

/**
 * 省
 */
public class AreaProvinceAdapter extends BaseAdapter {
    private ArrayList<AreaProvince> arrayList;
    private Context mContext;
    /**
     * This is called on every checkbox tap without a null check, so it must be non-null.
     */
    private ProvinceSelectCallBack callback;

    public AreaProvinceAdapter(Context context, ArrayList<AreaProvince> arrayList, ProvinceSelectCallBack callback){
        mContext = context;
        this.arrayList = arrayList;
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        if(convertView==null){
            holder = new Holder();
            convertView = View.inflate(mContext, R.layout.adapter_area_province, null);
            holder.stateTV = (ImageView) convertView.findViewById(R.id.state_tv);
            holder.nameTV = (TextView) convertView.findViewById(R.id.name_tv);
            convertView.setTag(holder);
        }else{
            holder = (Holder) convertView.getTag();
        }

        holder.nameTV.setText(arrayList.get(position).getName());
        // The check states are 0 for unchecked, 1 for checked and 2 for partly checked.
        if (arrayList.get(position).getCheckState()==0){
            holder.stateTV.setImageResource(R.drawable.checkbox_unchecked_small);
        }else if (arrayList.get(position).getCheckState()==1){
            holder.stateTV.setImageResource(R.drawable.checkbox_checked_small);
        }else if (arrayList.get(position).getCheckState()==2){
            holder.stateTV.setImageResource(R.drawable.checkbox_partchecked_small);
        }

        holder.stateTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Tapping an unchecked (0) or partly checked (2) province requests true, so a
				// partial province becomes fully selected. Tapping a checked (1) province requests
				// false. Any other state does nothing.
				if (arrayList.get(position).getCheckState() == 0) {
					callback.onProvince(position, true);
				} else if (arrayList.get(position).getCheckState() == 1) {
					callback.onProvince(position, false);
				} else if (arrayList.get(position).getCheckState() == 2) {
					callback.onProvince(position, true);
				}
			}
		});
        return convertView;
    }

    class Holder{
        ImageView stateTV;
        TextView nameTV;
    }
}
