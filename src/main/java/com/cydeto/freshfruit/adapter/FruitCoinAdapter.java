/*
 * Shows the caller's FruitCoin records as rows of three texts. Views are recycled through a Holder
 * kept in the row tag, so each inflated row does its three lookups once and later binds only set
 * text.
 */
package com.cydeto.freshfruit.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.bean.FruitCoin;

import java.util.ArrayList;

/**
 * Fruit coin history rows: date, what earned the coins, and the amount.
 */
public class FruitCoinAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<FruitCoin> coinList;

	public FruitCoinAdapter(Context context, ArrayList<FruitCoin> coinList) {
		this.context = context;
		this.coinList = coinList;
	}

	@Override
	public int getCount() {
		return coinList.size();
	}

	@Override
	public Object getItem(int position) {
		return coinList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.adapter_fruit_coin, null);
			holder = new Holder();
			holder.dateTV = (TextView) convertView.findViewById(R.id.coin_date_tv);
			holder.typeTV = (TextView) convertView.findViewById(R.id.coin_type_tv);
			holder.numTV = (TextView) convertView.findViewById(R.id.coin_num_tv);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// All three fields are set on every bind, so nothing from a previous record is left on a
		// reused row.
		FruitCoin coin = coinList.get(position);
		holder.dateTV.setText(coin.getCoinDate());
		holder.typeTV.setText(coin.getCoinType());
		holder.numTV.setText(coin.getCoinNum());
		return convertView;
	}

	/**
	 * The fields must match the ids looked up in getView, so a new text added to the layout needs
	 * a field here too.
	 */
	static class Holder {
		TextView dateTV;
		TextView typeTV;
		TextView numTV;
	}
}
