/*
 * Shows one stored message in full. The id passed in the launching intent's extras selects a
 * Message from DBUtil, whose title (in bold), time and detail fill three text views.
 */
package com.cydeto.freshfruit.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.base.CommonTitleYesActivity;
import com.cydeto.freshfruit.db.bean.Message;
import com.cydeto.freshfruit.util.DBUtil;

public class MessageDetailActivity extends CommonTitleYesActivity {

	private int mMessageId;

	private TextView mTitleTV, mTimeTV, mContentTV;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_detail);
		setTitleText("消息详情");

		mTitleTV = (TextView) findViewById(R.id.title_tv);
		mTimeTV = (TextView) findViewById(R.id.time_tv);
		mContentTV = (TextView) findViewById(R.id.content_tv);

		// 获取传递信息
		getMessageId();
		// Needs mMessageId, so it must run after getMessageId. Without extras, or without the key,
		// the id stays 0 and that is what gets looked up.
		getMessage();
	}

	/**
	 * 获取传递进来的信息
	 */
	private void getMessageId() {
		Bundle bundle = getIntent().getExtras();
		if (null != bundle) {
			mMessageId = bundle.getInt("messageId");
		}
	}

	/**
	 * 获取相应消息id对应的消息
	 */
	private void getMessage() {
		Message currentMessage = DBUtil.getInstance(mContext).getMessage(
				mMessageId);

		mTitleTV.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		mTitleTV.setText(currentMessage.getTitle());
		mTimeTV.setText(currentMessage.getTime());

		mContentTV.setText(currentMessage.getDetail());
	}

}
