/*
 * Shows recent chat conversations, one row per Conversation with the partner's name and avatar,
 * the formatted time of the last message and a preview of it. Rows are recycled through a static
 * Holder kept in the view tag. Image messages preview as a fixed placeholder and text messages as
 * their text, and the preview colour follows the conversation's read flag.
 */
package com.cydeto.freshfruit.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.db.bean.Conversation;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.ImageUtil;
import com.cydeto.freshfruit.util.Util;
import com.cydeto.freshfruit.view.CircleImageView;

import java.util.ArrayList;

public class RecentChatAdapter extends BaseAdapter {

	private Context mContext;

	private LayoutInflater mInflater;
	private ArrayList<Conversation> mList = new ArrayList<Conversation>();

	public RecentChatAdapter(Context context, ArrayList<Conversation> list) {
		mContext = context;
		mList = list;

		mInflater = LayoutInflater.from(mContext);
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
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();

			// Inflating against the parent with attachToRoot false keeps the layout's own width
			// and height without adding the row to the list.
			convertView = mInflater.inflate(R.layout.adapter_chat_recent_contact, parent, false);

			holder.name = (TextView) convertView.findViewById(R.id.chat_contact_name);
			holder.content = (TextView) convertView.findViewById(R.id.chat_contact_content);
			holder.time = (TextView) convertView.findViewById(R.id.chat_contact_time);
			holder.image = (CircleImageView) convertView.findViewById(R.id.chat_contact_icon);

			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		Conversation conversation = mList.get(position);// 当前会话对象

		holder.name.setText(conversation.getChaterName());

		String time = conversation.getLatestTime();
		// getLatestTime must hold a decimal long, which Util.long2Date turns into display text; a
		// null or non-numeric value makes parseLong throw NumberFormatException.
		holder.time.setText(Util.long2Date(Long.parseLong(time)));

		ImageUtil.setImage(mContext, holder.image, Constant.URL.FileServer.DOWNLOAD_PIC_PATH + conversation.getChaterImg());

		// An image message shows the fixed placeholder [图片] instead of a message body.
		if (conversation.getLatestMsgType() == Constant.ChatMsg.Img) {
			holder.content.setText("[图片]");
		} else if (conversation.getLatestMsgType() == Constant.ChatMsg.Text) {
			holder.content.setText(conversation.getLatestMsg());
		}

		// Read flag 0 uses the dark gray colour and 1 the theme red.
		if (conversation.getReadFlag() == 0) {
			holder.content.setTextColor(mContext.getResources().getColor(R.color.gray_dark));
		} else if (conversation.getReadFlag() == 1) {
			holder.content.setTextColor(mContext.getResources().getColor(R.color.red_theme));
		}

		return convertView;
	}

	static class Holder {
		CircleImageView image;
		TextView name;
		TextView content;
		TextView time;

	}
}
