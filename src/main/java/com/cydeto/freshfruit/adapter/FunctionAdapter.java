/*
 * Lists effect names from a ResultEffects list that it may fill itself. Given an empty list, the
 * constructor requests GET_FUNCTION with no parameters and appends each returned effect to that
 * same list object, so the caller's reference sees the new entries. A list that already has items
 * is shown as is, with no request.
 */
package com.cydeto.freshfruit.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.bean.ResultEffects;
import com.cydeto.freshfruit.callback.NetCallBack;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.NetUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The effect grid of the search result's filter popup. The screen hands it an empty list: the
 * adapter fills that same list from GET_FUNCTION, so the screen's item clicks index the effects.
 */
public class FunctionAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<ResultEffects> mList;

	public FunctionAdapter(Context context, ArrayList<ResultEffects> list) {
		mContext = context;
		mList = list;
		// Only an empty list triggers a fetch, so reusing a filled list does not add duplicates.
		if (mList.isEmpty()) {
			getEffects();
		}
	}

	private void getEffects() {
		NetUtil.send(mContext, Constant.URL.Api.GET_FUNCTION, new LinkedHashMap<String, String>(), new NetCallBack() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject respone = new JSONObject(result);
					JSONArray array = respone.optJSONArray("obj");
					// optString also turns a JSON true into "true", so both a boolean and a string
					// succ pass. A missing or non-array obj leaves the list unchanged.
					if ("true".equals(respone.optString("succ")) && array != null) {
						for (int i = 0; i < array.length(); i++) {
							JSONObject obj = array.getJSONObject(i);
							// Missing id or effectName fields become empty strings. If an element
							// is not an object, getJSONObject throws, the entries before it stay,
							// and the redraw below is skipped.
							mList.add(new ResultEffects(obj.optString("id"), obj.optString("effectName")));
						}
						notifyDataSetChanged();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// A failed request adds nothing, so the grid stays empty.
			@Override
			public void onFailed(String error) {
			}
		});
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
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.adapter_textview, null);
		}
		((TextView) convertView.findViewById(R.id.tv)).setText(mList.get(position).getName());
		return convertView;
	}
}
