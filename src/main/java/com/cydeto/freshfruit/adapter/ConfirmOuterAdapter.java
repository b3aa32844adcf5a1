/*
 * Builds one row per shop on the order-confirmation list, showing the shop name, its subtotal, a
 * nested list of its goods, a buyer note and, only when the freight type is "1", a freight line
 * the user can tap. getView binds a ConfirmShop from the shared list and wires three listeners. A
 * dialog reports the chosen freight to the SelectFreightCallback with the row position. Taps on
 * goods open FruitDetailActivity with the goods and shop ids. A TextWatcher writes the trimmed
 * note back into the same ConfirmShop. The constructor keeps the caller's list by reference, so
 * notes typed here end up in the caller's objects.
 */
package com.cydeto.freshfruit.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.activity.FruitDetailActivity;
import com.cydeto.freshfruit.bean.ConfirmFreight;
import com.cydeto.freshfruit.bean.ConfirmShop;
import com.cydeto.freshfruit.callback.SelectFreightCallback;
import com.cydeto.freshfruit.util.Util;
import com.cydeto.freshfruit.view.FListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:选购界面外部adapter
 */
public class ConfirmOuterAdapter extends BaseAdapter {
    
    private Context mContext;
    
    /**
     * The empty list is only an initial value; the constructor replaces it with the caller's list.
     */
    private List<ConfirmShop> mList = new ArrayList<ConfirmShop>();
    
    /**
     * Receives the row position plus the chosen freight's id, total price and name; this adapter
     * never changes the shop's freight itself.
     */
    private SelectFreightCallback callback;
    
    public ConfirmOuterAdapter(Context context, List<ConfirmShop> list, SelectFreightCallback callback) {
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
        // convertView is ignored and a new row is inflated on every call, so listeners and the
        // inner adapter never carry over from another position.
        convertView = View.inflate(mContext, R.layout.adapter_confirm_order_outer, null);
        FListView mInnerGridView = (FListView)convertView.findViewById(R.id.flv_list);
        TextView storeName = (TextView)convertView.findViewById(R.id.store_name);
        final EditText wordsEditText =(EditText) convertView.findViewById(R.id.words_edittext);
        // 运费方式
        LinearLayout freightLayout = (LinearLayout) convertView.findViewById(R.id.freight_layout);
        // 运费
        TextView freight = (TextView) convertView.findViewById(R.id.freight);
        // 运费价格
        TextView freight_price = (TextView) convertView.findViewById(R.id.freight_price);
        //合计
        TextView totalMoney = (TextView) convertView.findViewById(R.id.total_money);
        
        final ConfirmShop confirmShop = mList.get(position);
        String methodStr = confirmShop.getFreightType();
        // methodStr为1的时候，可选择运费方式
        if ("1".equals(methodStr)) {
        	freight_price.setVisibility(View.VISIBLE);
        	freight_price.setText("运费：￥" + Util.toPrice(confirmShop.getFreightPrice()));
        	 
			View.OnClickListener clickListener = new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder=new AlertDialog.Builder(mContext);
			    	builder.setTitle("选择运费方式");
			    	// The freight options are read when the dialog opens, not when the row is
			    	// bound, so the current list on the shop is used.
			    	final List<ConfirmFreight>  freights = confirmShop.getFreights();
			    	// Labels are numbered from 1, so the entry at index 0 reads "方式1:" plus its
			    	// name and price; the dialog's index maps straight back into freights.
			    	String[] f = new String[freights.size()];
			    	for(int x = 0; x < freights.size(); x ++) {
			    		String freight = freights.get(x).getTotalPrice();
			    		f[x] = "方式" + (x + 1) + ":" + Util.name4Logistic(freights.get(x).getName()) + "￥" + Util.toPrice(freight);
			    	}
			    	builder.setItems(f, 
			    			  new DialogInterface.OnClickListener() {           
			                       public void onClick(DialogInterface dialog, int index) 
			                       {
			                    	   // position is the outer row index captured from getView, so
			                    	   // the callback knows which shop the chosen freight belongs
			                    	   // to.
			                    	   callback.onSelectFreight(position, (freights.get(index).getId()), (freights.get(index).getTotalPrice()), (freights.get(index).getName()));
			                       }
			          });			    	
			    	
			    	builder.show();
				}

			};
        	
        	freightLayout.setVisibility(View.VISIBLE);
        	freightLayout.setOnClickListener(clickListener);
        	freight.setText(Util.name4Logistic(confirmShop.getFreightName()) + ":" + "￥" + Util.toPrice( "" + confirmShop.getFreightPrice()));
		} else {
			freightLayout.setVisibility(View.GONE);
			freight_price.setVisibility(View.INVISIBLE);
		}
        
        totalMoney.setText("小计：￥" + Util.toPrice(confirmShop.getSumPrice()));
        
        // A fresh inner adapter is created for each bind over this shop's details list.
        ConfirmInnerAdapter adapter = new ConfirmInnerAdapter(mContext, confirmShop.getDetails());
        storeName.setText(confirmShop.getShopName());
        mInnerGridView.setAdapter(adapter);
        
        mInnerGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// This position indexes the shop's details list and shadows the outer row position.
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				bundle.putString("goodsId", confirmShop.getDetails().get(position).getGoodsid());
				bundle.putString("shopId", confirmShop.getShopId());
				Util.startActivity(mContext, FruitDetailActivity.class, bundle);
			}
        	
        });
        
        // The saved note is set before the watcher is attached, so restoring it does not trigger a
        // write back.
        wordsEditText.setText(confirmShop.getMsg());
        wordsEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Writes into mList at the captured row index, so the note survives the row being
				// rebuilt and stays with the shop object.
				mList.get(position).setMsg(wordsEditText.getText().toString().trim());
			}
        	
        });
        
        
        return convertView;
    }
    
}
