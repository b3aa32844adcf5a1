/*
 * Shows message rows with a title, intro and time, styled by the message's read flag. Both flag
 * values make the title bold; 0 paints all three texts grey and 1 paints them black. Rows are
 * reused through a Holder tag, and the texts are rebound on every call.
 */
package com.cydeto.freshfruit.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.db.bean.Message;

import java.util.ArrayList;

public class MessageAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * No initializer is given, so the list passed to the constructor must be non-null before
	 * getCount runs.
	 */
	private ArrayList<Message> mList;
	
	public MessageAdapter(Context context, ArrayList<Message> list) {
		this.mContext = context;
		this.mList = list;
	}
	
	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		// This returns the position boxed as an Integer, not the Message, so a caller that needs
		// the message must index its own list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.adapter_message, null);
			holder = new Holder();
			holder.messageTitleTV = (TextView) convertView.findViewById(R.id.message_title_tv);
			holder.messageContentTV = (TextView) convertView.findViewById(R.id.message_content_tv);
			holder.messageDateTimeTV = (TextView) convertView.findViewById(R.id.message_date_time_tv);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();	
		}
		// Only 0 and 1 change the style. Any other value leaves whatever typeface and colours the
		// recycled row had, or the layout defaults on a new row.
		switch (mList.get(position).isHasRead()) {
		case 0:
			// Bold is set in both cases, so only the colour tells the two states apart.
			holder.messageTitleTV.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			holder.messageTitleTV.setTextColor(mContext.getResources().getColor(R.color.grey));
			holder.messageContentTV.setTextColor(mContext.getResources().getColor(R.color.grey));
			holder.messageDateTimeTV.setTextColor(mContext.getResources().getColor(R.color.grey));
			break;
		case 1:
			holder.messageTitleTV.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			holder.messageTitleTV.setTextColor(mContext.getResources().getColor(R.color.black));
			holder.messageContentTV.setTextColor(mContext.getResources().getColor(R.color.black));
			holder.messageDateTimeTV.setTextColor(mContext.getResources().getColor(R.color.black));
			break;
		default:
			break;
		}
		// The texts are set whatever the read state, so a recycled row never shows stale content.
		holder.messageTitleTV.setText(mList.get(position).getTitle());
		holder.messageContentTV.setText(mList.get(position).getIntro());
		holder.messageDateTimeTV.setText(mList.get(position).getTime());
		
		return convertView;
	}
	
	static class Holder {
		TextView messageTitleTV;
		TextView messageContentTV;
		TextView messageDateTimeTV;
	}

}
