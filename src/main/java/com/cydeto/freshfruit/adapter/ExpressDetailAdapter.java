/*
 * Lists delivery companies, each row showing name and code, contact person and phone, address and
 * served areas. The row whose id equals the delivery id given at construction gets a light grey
 * background. Its "view detail" link opens WebActivity on the express detail API with that entry's
 * id as freightId.
 */
package com.cydeto.freshfruit.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.activity.WebActivity;
import com.cydeto.freshfruit.bean.fastjson.ExpressList;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.Util;

import java.util.ArrayList;

public class ExpressDetailAdapter extends BaseAdapter {

    private ArrayList<ExpressList.ExpressP> mList = new ArrayList<ExpressList.ExpressP>();

    private Context mContext;
    
    /**
     * Fixed at construction with no setter, so changing the highlighted row needs a new adapter.
     */
    private String selectedDeliveryId;

    public ExpressDetailAdapter(Context context, ArrayList<ExpressList.ExpressP> list, String id) {
        mContext = context;
        mList = list;
        selectedDeliveryId = id;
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
    	
    	// Rows are recycled, but the text views are looked up again on every bind.
    	if (convertView == null) {
    		convertView = View.inflate(mContext, R.layout.adapter_express_detail, null);
    	}
        LinearLayout background = (LinearLayout)convertView.findViewById(R.id.background);
        TextView express_name = (TextView)convertView.findViewById(R.id.express_name);
        TextView people_phone = (TextView)convertView.findViewById(R.id.people_phone);
        TextView address = (TextView)convertView.findViewById(R.id.address);
        TextView area = (TextView)convertView.findViewById(R.id.area);
        TextView view_detail = (TextView)convertView.findViewById(R.id.view_detail);

        final ExpressList.ExpressP express = mList.get(position);
        express_name.setText(express.express.expressName + " 编号：" + express.express.expressCode);
        people_phone.setText("负责人：" + express.express.linkPeople + " 电话：" + express.express.linkPeoplePhone);
        address.setText("地址：" + express.express.detailAddress);
        area.setText("负责区域：" + express.express.areas);
        // A new listener on every bind replaces the one from the row's previous position, so a
        // recycled row opens the right detail page.
        view_detail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// For example, an entry with id 7 opens EXPRESS_DETAIL + "?freightId=7".
				bundle.putString("urlString", Constant.URL.Api.EXPRESS_DETAIL + "?freightId=" + express.id);
				Util.startActivity(mContext, WebActivity.class, bundle);
			}
		});
        
        // equals is called on express.id, so each entry needs a non-null id; a null
        // selectedDeliveryId matches no row and leaves every row white.
        if(express.id.equals(selectedDeliveryId)) {
        	// Both branches set a color, so a recycled row never keeps a highlight from a previous
        	// position.
        	background.setBackgroundColor(mContext.getResources().getColor(R.color.grey_light));
        } else {
        	background.setBackgroundColor(mContext.getResources().getColor(R.color.white));
        }

        return convertView;
    }

}
