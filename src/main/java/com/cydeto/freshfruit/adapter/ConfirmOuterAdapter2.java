/*
 * Shows one row per ConfirmShop2 with the shop name and a nested list built from that shop's
 * shopSubs by ConfirmMiddleAdapter2. The row position, shop id and SelectFreightCallback2 are all
 * handed to that middle adapter, and this class does nothing else with the callback.
 */
package com.cydeto.freshfruit.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.bean.ConfirmShop2;
import com.cydeto.freshfruit.callback.SelectFreightCallback2;
import com.cydeto.freshfruit.view.FListView;

import java.util.ArrayList;
import java.util.List;

public class ConfirmOuterAdapter2 extends BaseAdapter {
    
    private Context mContext;
    
    private List<ConfirmShop2> mList = new ArrayList<ConfirmShop2>();
    
    private SelectFreightCallback2 callback;
    
    public ConfirmOuterAdapter2(Context context, List<ConfirmShop2> list, SelectFreightCallback2 callback) {
        mContext = context;
        mList = list;
        this.callback = callback;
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
        // A new row is inflated on every call, ignoring convertView, so each bind also builds a
        // new middle adapter.
        convertView = View.inflate(mContext, R.layout.adapter_confirm_order_outer2, null);
        FListView mInnerGridView = (FListView)convertView.findViewById(R.id.flv_list);
        TextView storeName = (TextView)convertView.findViewById(R.id.store_name);
        
        final ConfirmShop2 confirmShop = mList.get(position);
        
        storeName.setText(confirmShop.getShopName());
        
        // The outer position and shopId travel with the callback so the nested adapter can tie
        // each event to this shop.
        ConfirmMiddleAdapter2 adapter = new ConfirmMiddleAdapter2(mContext, position, confirmShop.shopSubs, mList.get(position).shopId, callback);
        
        mInnerGridView.setAdapter(adapter);

        
        return convertView;
    }
    
}
