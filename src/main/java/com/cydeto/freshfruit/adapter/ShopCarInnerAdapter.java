/*
 * Renders the goods of one shop inside the shopping cart and keeps quantities and selection in
 * step with the server, the local database and the outer shop list. Every quantity change, whether
 * typed into the dialog or stepped with minus or plus, goes through updateCartNum, which asks the
 * server and then shows the number the server returns. Ticking a row stores the flag on the
 * CartFruit and through DBUtil, then refreshes the outer adapter and notifies CartSelectList.
 */
package com.cydeto.freshfruit.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.activity.FruitDetailActivity;
import com.cydeto.freshfruit.bean.CartFruit;
import com.cydeto.freshfruit.callback.CartChangeNum;
import com.cydeto.freshfruit.callback.CartSelectList;
import com.cydeto.freshfruit.callback.ClickListener;
import com.cydeto.freshfruit.callback.NetCallBack;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.DBUtil;
import com.cydeto.freshfruit.util.ImageUtil;
import com.cydeto.freshfruit.util.NetUtil;
import com.cydeto.freshfruit.util.Util;
import com.cydeto.freshfruit.util.role.User;
import com.cydeto.freshfruit.view.NotificationToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopCarInnerAdapter extends BaseAdapter {
	private Context context;
	private List<CartFruit> fruitList = new ArrayList<CartFruit>();
	/**
	 * The owning outer adapter. It is refreshed on each checkbox change because its shop checkbox
	 * is derived from the selection of these rows.
	 */
	private ShopCarOuterAdapter adapter;

	public ShopCarInnerAdapter(Context context, List<CartFruit> fruitList, ShopCarOuterAdapter adapter) {
		this.context = context;
		this.fruitList = fruitList;
		this.adapter = adapter;
	}

	@Override
	public int getCount() {
		return fruitList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is not used, so the listeners set
		// below belong only to this row.
		View view = View.inflate(context, R.layout.adapter_shop_car_inner, null);
		final TextView tv_name, tv_number;
		final ImageView iv_minus, iv_img, iv_add;
		final TextView tv_price;
		final CheckBox cbCheckBox;
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		tv_number = (TextView) view.findViewById(R.id.tv_number);
		iv_minus = (ImageView) view.findViewById(R.id.iv_jian);
		iv_img = (ImageView) view.findViewById(R.id.iv_1);
		iv_add = (ImageView) view.findViewById(R.id.iv_jia);
		tv_price = (TextView) view.findViewById(R.id.tv_price);
		cbCheckBox = (CheckBox) view.findViewById(R.id.cbCheckBox);

		final CartFruit cartFruit = fruitList.get(position);
		
		tv_number.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog starts from the quantity held in fruitList, not from the text on
				// screen.
				Util.showChangeNumDialog(context, fruitList.get(position).getFruitNum(), new ClickListener() {
					
					@Override
					public void btnRight(String num) {
						updateCartNum(position,tv_number,num);
					}

					@Override
					public void btnLeft() {
					}
				});
			}
		});

		iv_img.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				bundle.putString("goodsId", cartFruit.getGoodsId());
				Util.startActivity(context, FruitDetailActivity.class, bundle);

			}
		});

		ImageUtil.setImage(context, iv_img, Constant.URL.FileServer.DOWNLOAD_PIC_PATH + cartFruit.getFruitImg());
		tv_name.setText(cartFruit.getFruitName());
		cbCheckBox.setChecked(cartFruit.isSelected());
		tv_number.setText(cartFruit.getFruitNum());
		tv_price.setText("￥" + Util.toPrice(cartFruit.getPrice()) + "/" + cartFruit.getUnitName());

		iv_minus.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The count comes from the text shown, which changes only after the server
				// replies. For example, 3 sends a request for 2, and at 1 a toast refuses to go
				// lower.
				String Number = tv_number.getText().toString();
				int num = Integer.parseInt(Number);

				if (num > 1) {
					num--;
					updateCartNum(position,tv_number,num+"");
				} else {
					NotificationToast.toast(context, "商品至少要有一件");
				}

			}
		});

		iv_add.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String Number = tv_number.getText().toString();
				// No upper limit is checked here. For example, 5 sends a request for 6, and the
				// number kept is the one the server returns.
				int num = Integer.parseInt(Number);
				++num;
				updateCartNum(position,tv_number,num+"");
			}
		});

		cbCheckBox.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The change is kept in memory and in the local database before the outer list is
				// redrawn.
				cartFruit.setSelected(isChecked);
				DBUtil.getInstance(context).setCartSelect(cartFruit.getCartId(), isChecked);
				adapter.notifyDataSetChanged();
				
				CartSelectList.getInstance().onSelect();
			}
		});

		return view;
	}

	/**
	 * Sends the cart row id, the session token and the requested number. When succ is "true", the
	 * server's obj value becomes both the stored and the shown quantity. Otherwise the server
	 * message is toasted and nothing changes.
	 */
	public void updateCartNum(final int position,final TextView tv_number,final String fruitNum) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("id", fruitList.get(position).getCartId());
		params.put("token", User.getInstance(context).getToken());
		params.put("number", fruitNum+"");

		NetUtil.send(context, Constant.URL.Api.UPDATE_CART_NUM, params, new NetCallBack() {

			@Override
			public void onSuccess(String result) {
				JSONObject respone;
				try {
					respone = new JSONObject(result);
					String succ = respone.optString("succ");
					String msg = respone.optString("msg");

					if ("true".equals(succ)) {
						String num = respone.optString("obj");
						fruitList.get(position).setFruitNum(num+"");
						tv_number.setText(num+"");
					}else {
						NotificationToast.toast(context, msg);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// Both notifications fire after every reply that reaches onSuccess, whether
				// parsing succeeded or not, but not on onFailed, which does nothing.
				CartSelectList.getInstance().onSelect();
				CartChangeNum.getInstance().onNumChange();
			}

			@Override
			public void onFailed(String error) {
			}
		});
}
	
	/**
	 * Reports only whether the single row at this position is selected.
	 */
	public boolean isAllSelect(int position){
		return fruitList.get(position).isSelected();
	}
}
