/*
 * Lists stored system messages and opens one in detail. The list is read from DBUtil once in
 * onCreate and shared with the adapter. Tapping a row marks that message read both in the database
 * and on the in-memory item, redraws the list, and starts MessageDetailActivity with the message's
 * id.
 */
package com.cydeto.freshfruit.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.adapter.MessageAdapter;
import com.cydeto.freshfruit.base.CommonTitleYesActivity;
import com.cydeto.freshfruit.db.bean.Message;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.DBUtil;
import com.cydeto.freshfruit.util.Util;

import java.util.ArrayList;

public class MessageListActivity extends CommonTitleYesActivity
		implements AdapterView.OnItemClickListener {

	private int openType;
	/**
	 * The same list instance the adapter holds, so editing an item here and notifying the adapter
	 * updates the row. It is not reloaded when the user comes back to this screen.
	 */
	private ArrayList<Message> messageList;
	private MessageAdapter mAdapter;

	private ListView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_list);
		setTitleText("消息中心");

		// 获取列表
		messageList = DBUtil.getInstance(mContext)
				.getAllMessage(Constant.MsgType.SysMsg);
		// Must run after messageList is loaded, since the adapter is built around that list.
		initView();
	}

	private void initView() {
		mListView = (ListView) findViewById(R.id.message_lv);

		mAdapter = new MessageAdapter(mContext, messageList);
		mListView.setAdapter(mAdapter);

		mListView.setOnItemClickListener(this);
	}

	/**
	 * 设置列表项目的点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 获取该消息在数据库中的数据Id
		int messageId = messageList.get(position).getId();
		
		// 将相应的消息设置为已读
		DBUtil.getInstance(mContext).setMessageRead(messageId);
		// 刷新列表
		messageList.get(position).setHasRead(0);
		// Only the in-memory item was changed, so the adapter must be told to redraw; the database
		// is not queried again.
		mAdapter.notifyDataSetChanged();

		// 跳转到详情界面
		Bundle bundle = new Bundle();
		// MessageDetailActivity reads this key back with getInt, so the key name must match on
		// both sides.
		bundle.putInt("messageId", messageId);
		Util.startActivity(mContext, MessageDetailActivity.class, bundle);
	}

	@Override
	public void onClick(View v) {

	}

}
