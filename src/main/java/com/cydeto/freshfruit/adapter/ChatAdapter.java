/*
 * Renders a chat conversation as a list with two row types: messages whose chat type equals
 * Constant.ChatMsgType.Go use the right-side layout, and all others use the left-side layout. Each
 * row shows the sender name, an avatar loaded from the file server, and either text or an image.
 * Because the chat type is reported as the view type, the ListView recycles rows only within the
 * same side, so the holder cached in a view's tag always points at matching widgets. Tapping an
 * image opens the picture screen flagged as a chat image.
 */
package com.cydeto.freshfruit.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.activity.ViewPicActivity;
import com.cydeto.freshfruit.db.bean.ChatDetail;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.ImageUtil;
import com.cydeto.freshfruit.util.Util;
import com.cydeto.freshfruit.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ChatAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private List<ChatDetail> mList = new ArrayList<>();

	public ChatAdapter(Context context, List<ChatDetail> mList) {
		this.mContext = context;
		this.mList = mList;
		this.mInflater = LayoutInflater.from(mContext);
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

	/**
	 * ListView expects values from 0 to getViewTypeCount() - 1, so getChatType must yield only 0
	 * or 1 here.
	 */
	@Override
	public int getItemViewType(int position) {
		ChatDetail mChatBean = mList.get(position);
		return mChatBean.getChatType();
	}

	@Override
	public int getViewTypeCount() {
		return 2;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			holder = new Holder();
			// a message sent by the current user
			if (mList.get(position).getChatType() == Constant.ChatMsgType.Go) {
				// Passing parent with attachToRoot false lets the row take its layout parameters
				// from the list without being added to it.
				convertView = mInflater.inflate(R.layout.adapter_chat_right_message, parent, false);
				holder.msgTv = (TextView) convertView.findViewById(R.id.chat_send_content);
				holder.userNameTv = (TextView) convertView.findViewById(R.id.chat_send_name);
				holder.imageIv = (ImageView) convertView.findViewById(R.id.chat_send_image);
				holder.userHeadIv = (CircleImageView) convertView.findViewById(R.id.chat_send_icon);
				convertView.setTag(holder);
			} else {
				convertView = mInflater.inflate(R.layout.adapter_chat_left_message, parent, false);
				holder.msgTv = (TextView) convertView.findViewById(R.id.chat_from_content);
				holder.userNameTv = (TextView) convertView.findViewById(R.id.chat_from_name);
				holder.imageIv = (ImageView) convertView.findViewById(R.id.chat_from_image);
				holder.userHeadIv = (CircleImageView) convertView.findViewById(R.id.chat_from_icon);
				convertView.setTag(holder);
			}
		} else {
			// A recycled view comes from a row of the same view type, so its cached holder matches
			// this message's side.
			holder = (Holder) convertView.getTag();
		}

		final ChatDetail detail = mList.get(position);
		holder.userNameTv.setText(detail.getUserName());
        // Avatar paths are prefixed with the file-server download path, while message images below
        // use the content string as given.
        ImageUtil.setImage(mContext,holder.userHeadIv,Constant.URL.FileServer.DOWNLOAD_PIC_PATH+detail.getUserImg());

		// Visibility is set in both branches because a recycled row may last have shown the other
		// kind of message.
		if (detail.getMsgType() == Constant.ChatMsg.Img) {
			holder.imageIv.setVisibility(View.VISIBLE);
			holder.msgTv.setVisibility(View.GONE);
			ImageUtil.setImage(mContext, holder.imageIv, detail.getContent());
			holder.imageIv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
                    bundle.putBoolean("isChatImg",true);
					bundle.putString("pic",detail.getContent());
					Util.startActivity(mContext,ViewPicActivity.class,bundle);
				}
			});
		} else {
			holder.imageIv.setVisibility(View.GONE);
			holder.msgTv.setVisibility(View.VISIBLE);
			holder.msgTv.setText(detail.getContent());
		}

		return convertView;
	}

	static class Holder {
		CircleImageView userHeadIv;
		ImageView imageIv;
		TextView msgTv;
		TextView userNameTv;

	}
}
