/*
 * Edits the caller's ReleaseGoodsStepPrice list in place. Each row shows an item's start number,
 * end number and price. A watcher on each field writes the trimmed text back to that item on every
 * change, so the caller reads the ranges from its own list.
 */
package com.cydeto.freshfruit.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.bean.ReleaseGoodsStepPrice;

import java.util.List;

/**
 * 发布商品的阶梯价区间：每行起始数量、结束数量、价格，输入即写回区间对象
 */
public class ReleaseGoodsListAdapter extends BaseAdapter {
	private Context mContext;
	private List<ReleaseGoodsStepPrice> mList;

	public ReleaseGoodsListAdapter(Context context, List<ReleaseGoodsStepPrice> list) {
		mContext = context;
		mList = list;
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
		// a fresh row each time, so no watcher of another row is left on the EditTexts
		convertView = View.inflate(mContext, R.layout.adapter_release_price_list, null);
		// The item is captured as final so each watcher writes to this row's item.
		final ReleaseGoodsStepPrice item = mList.get(position);
		EditText startEt = (EditText) convertView.findViewById(R.id.start_et);
		EditText endEt = (EditText) convertView.findViewById(R.id.end_et);
		EditText priceEt = (EditText) convertView.findViewById(R.id.price_et);
		// The texts are set before the watchers are attached, so filling the row does not write
		// anything back to the item.
		startEt.setText(item.getStartNum());
		endEt.setText(item.getEndNum());
		priceEt.setText(item.getPrice());
		startEt.addTextChangedListener(new Watcher() {
			@Override
			public void afterTextChanged(Editable s) {
				// The text is trimmed, so typing " 5 " stores "5". An emptied field stores an
				// empty string.
				item.setStartNum(s.toString().trim());
			}
		});
		endEt.addTextChangedListener(new Watcher() {
			@Override
			public void afterTextChanged(Editable s) {
				item.setEndNum(s.toString().trim());
			}
		});
		priceEt.addTextChangedListener(new Watcher() {
			@Override
			public void afterTextChanged(Editable s) {
				item.setPrice(s.toString().trim());
			}
		});
		return convertView;
	}

	/**
	 * Leaves the two unused TextWatcher callbacks empty, so each field only needs to override
	 * afterTextChanged.
	 */
	private abstract static class Watcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}
	}
}
