/*
 * Binds the same order confirmation groups as ConfirmMiddleAdapter from the
 * adapter_confirm_order_middle2 layout: an optional freight chooser, a message box whose text is
 * copied into the group's msg field, and a nested goods list shown by ConfirmInnerAdapter2. A
 * freight pick updates the group's ConfirmShopSub2 and is reported through SelectFreightCallback2
 * with the outer position given at construction and this row's index. Tapping a goods row opens
 * FruitDetailActivity with its goods id and the shop id.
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
import com.cydeto.freshfruit.bean.ConfirmFreight2;
import com.cydeto.freshfruit.bean.ConfirmShopSub2;
import com.cydeto.freshfruit.callback.SelectFreightCallback2;
import com.cydeto.freshfruit.util.Util;
import com.cydeto.freshfruit.view.FListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The Buy page's middle data.
 */
public class ConfirmMiddleAdapter2 extends BaseAdapter {
	
	private List<ConfirmShopSub2> mList = new ArrayList<ConfirmShopSub2>();
	private Context mContext;
	/**
	 * Passed back unchanged as the first argument of onSelectFreight, next to the row index.
	 */
	private int outerPosition;
	private SelectFreightCallback2 callback;
	private String shopId;
	
	public ConfirmMiddleAdapter2(Context context,int outerPosition_, List<ConfirmShopSub2> list,String id,SelectFreightCallback2 callback){
		
		this.mContext = context;
		this.mList = list;
		outerPosition = outerPosition_;
		shopId = id;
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
	public View getView(final int innerPosition, View convertView, ViewGroup parent) {
		// Every call inflates a new row and ignores the convertView passed in, so each EditText
		// starts with no watcher and none has to be removed; the Holder is set as the tag but is
		// not read back here.
		Holder holder = new Holder();
		convertView = View.inflate(mContext, R.layout.adapter_confirm_order_middle2, null);
		holder.lvFruit = (FListView) convertView.findViewById(R.id.flv_list_middle);
		holder.freightLayout = (LinearLayout)convertView.findViewById(R.id.freight_layout);
		holder.freight = (TextView)convertView.findViewById(R.id.freight);
		holder.edWords=(EditText) convertView.findViewById(R.id.words_edittext);
		convertView.setTag(holder);
		
		// Only freightType 1 shows the freight chooser; other values hide the layout.
		if(mList.get(innerPosition).freightType==1){
			holder.freightLayout.setVisibility(View.VISIBLE);
			holder.freightLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setTitle("选择运送方式");
					final List<ConfirmFreight2> freights = mList.get(innerPosition).freights;
					// Each label is the logistic name from Util.name4Logistic, then ￥ and the
					// formatted total price, in the same order as freights, so which indexes the
					// entry that was picked.
					String[] f = new String[freights.size()];
					for(int x = 0 ; x < freights.size() ;x ++){
						String freight = freights.get(x).totalPrice + "";
						f[x] = Util.name4Logistic(freights.get(x).name) + "￥" + Util.toPrice(freight);
					}
					builder.setItems(f, new DialogInterface.OnClickListener ()  {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The pick is written to the group before the callback; the freight
							// label below is set only while binding, so it changes only after the
							// next getView.
							mList.get(innerPosition).selectfreightName = freights.get(which).name;
							mList.get(innerPosition).selectfreightPrice = freights.get(which).totalPrice;
							mList.get(innerPosition).selectfreightSubId = freights.get(which).id;
							callback.onSelectFreight(outerPosition, innerPosition, freights.get(which).id);
						}
					});
					builder.show();
				}
			});
			holder.freight.setText(Util.name4Logistic(mList.get(innerPosition).selectfreightName) + ":" + "￥" + Util.toPrice(mList.get(innerPosition).selectfreightPrice + ""));
		}else{
			holder.freightLayout.setVisibility(View.GONE);
		}
		
		final EditText word = holder.edWords;
		// setText runs before the watcher is added, so loading the stored message does not trigger
		// a write back.
		word.setText(mList.get(innerPosition).msg);
		word.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The stored message is trimmed, so leading and trailing spaces the user types are
				// not kept in msg.
				mList.get(innerPosition).msg = word.getText().toString().trim();
			}
		});
		
		ConfirmInnerAdapter2 adapter = new ConfirmInnerAdapter2(mContext, mList.get(innerPosition).details);
		holder.lvFruit.setAdapter(adapter);
		holder.lvFruit.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Bundle bundle = null;
				bundle = new Bundle();
				// Here position indexes the group's details list, while innerPosition is the
				// group's row in this adapter.
				bundle.putString("goodsId", mList.get(innerPosition).details.get(position).goodsid);
				bundle.putString("shopId", shopId);
				Util.startActivity(mContext, FruitDetailActivity.class, bundle);
			}
			
		});
		
		return convertView;
	}
	
	class Holder{
		TextView freight;
		LinearLayout freightLayout;
		FListView lvFruit;
		EditText edWords;
	}
	
}
