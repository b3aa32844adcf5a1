/*
 * Binds the groups of an order confirmation page: each row has an optional freight chooser, a
 * message box and a nested list of goods shown by ConfirmInnerAdapter2. Choosing a freight option
 * writes the choice into that group's ConfirmShopSub2 and reports it through
 * SelectFreightCallback2, with the outer position given at construction and the row's own
 * position. Message text is copied back into the group's msg field as the user types, and tapping
 * a goods row opens FruitDetailActivity with its goods id and this adapter's shop id. Row views
 * are recycled through a Holder kept in the view's tag.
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

public class ConfirmMiddleAdapter extends BaseAdapter {
	
	private List<ConfirmShopSub2> mList = new ArrayList<ConfirmShopSub2>();
	private Context mContext;
	/**
	 * Position supplied by the creator, passed back unchanged as the first argument of
	 * onSelectFreight.
	 */
	private int outerPosition;
	private SelectFreightCallback2 callback;
	/**
	 * Shop id sent with each goods detail screen opened from this adapter.
	 */
	private String shopId;
	
	public ConfirmMiddleAdapter(Context context,int position, List<ConfirmShopSub2> list,String id,SelectFreightCallback2 callback){
		
		this.mContext = context;
		this.mList = list;
		outerPosition = position;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if(convertView == null){
			holder = new Holder();
			convertView = View.inflate(mContext, R.layout.adapter_confirm_order_middle, null);
			holder.lvFruit = (FListView) convertView.findViewById(R.id.flv_list_middle);
			holder.freightLayout = (LinearLayout)convertView.findViewById(R.id.freight_layout);
			holder.freight = (TextView)convertView.findViewById(R.id.freight);
			holder.edWords=(EditText) convertView.findViewById(R.id.words_edittext);
			convertView.setTag(holder);
		}else{
			holder = (Holder) convertView.getTag();
		}
		
		// The freight chooser appears only for groups whose freightType is 1; any other value
		// hides it.
		if(mList.get(position).freightType==1){
			holder.freightLayout.setVisibility(View.VISIBLE);
			holder.freightLayout.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setTitle("选择运送方式");
					final List<ConfirmFreight2> freights = mList.get(position).freights;
					// The dialog labels line up with freights by index, so the which value of a
					// tap picks the same ConfirmFreight2 entry.
					String[] f = new String[freights.size()];
					for(int x = 0 ; x < freights.size() ;x ++){
						String freight = freights.get(x).totalPrice + "";
						f[x] = Util.name4Logistic(freights.get(x).name) + "￥" + Util.toPrice(freight);
					}
					builder.setItems(f, new DialogInterface.OnClickListener ()  {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The choice is stored on the group before the callback runs; the
							// freight label on screen is set only in getView, so it shows the new
							// pick once the list is bound again.
							mList.get(position).selectfreightName = freights.get(which).name;
							mList.get(position).selectfreightPrice = freights.get(which).totalPrice;
							mList.get(position).selectfreightSubId = freights.get(which).id;
							callback.onSelectFreight(outerPosition, position, freights.get(which).id);
						}
					});
					builder.show();
				}
			});
			holder.freight.setText(Util.name4Logistic(mList.get(position).selectfreightName) + ":" + "￥" + Util.toPrice(mList.get(position).selectfreightPrice + ""));
		}else{
			holder.freightLayout.setVisibility(View.GONE);
		}
		
		final EditText word = holder.edWords;
		// The watcher from an earlier getView is removed from the reused EditText before the
		// row's own message is shown and a new watcher is added.
		if(word.getTag() instanceof TextWatcher){
			word.removeTextChangedListener((TextWatcher) word.getTag());
		}
		// Removing the old watcher first matters because setText would otherwise fire it and write
		// this row's message into the group the reused view showed before.
		word.setText(mList.get(position).msg);
		TextWatcher watcher = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				mList.get(position).msg = word.getText().toString().trim();
			}
		};
		word.addTextChangedListener(watcher);
		// The watcher is kept in the tag so that the next reuse of this EditText can find it and
		// remove it.
		word.setTag(watcher);
		
		// A new inner adapter is made on every bind, over the group's own details list.
		ConfirmInnerAdapter2 adapter = new ConfirmInnerAdapter2(mContext, mList.get(position).details);
		holder.lvFruit.setAdapter(adapter);
		holder.lvFruit.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int innerPosition,
					long id) {
				Bundle bundle = null;
				bundle = new Bundle();
				bundle.putString("goodsId", mList.get(position).details.get(innerPosition).goodsid);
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
