/*
 * Shows the message-centre entry screen, where one row opens the system message list and another
 * opens the recent chat list. On each resume, for a logged-in user, it opens the chat client and
 * fetches conversations. For each conversation it builds a local Conversation record from the
 * conversation id, the update time, the other member, and the name and image attributes. A record
 * is saved through ChatMessageController only after that conversation's last message comes back,
 * and the whole chain runs asynchronously.
 */
package com.cydeto.freshfruit.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMConversationQuery;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationQueryCallback;
import com.avos.avoscloud.im.v2.callback.AVIMSingleMessageQueryCallback;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.base.CommonTitleYesActivity;
import com.cydeto.freshfruit.db.bean.Conversation;
import com.cydeto.freshfruit.util.ChatMessageController;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.Util;
import com.cydeto.freshfruit.util.role.User;

import java.util.Date;
import java.util.List;

public class MessageActivity extends CommonTitleYesActivity implements View.OnClickListener {

	/**
	 * Read once in onCreate. An empty id leaves client null, which getRecentChatPerson treats as
	 * not logged in.
	 */
	private String currentUserId;
	private AVIMClient client;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		currentUserId = User.getInstance(mContext).getUserId();
		
		if (!TextUtils.isEmpty(currentUserId)) {
			client = AVIMClient.getInstance(currentUserId);
		}
		
		// 关闭消息查询缓存
        AVIMClient.setMessageQueryCacheEnable(false);
		
		setContentView(R.layout.activity_message);
		setTitleText("消息中心");

		LinearLayout sysMsgLayout = (LinearLayout) findViewById(R.id.sys_msg_layout);
		sysMsgLayout.setOnClickListener(this);
		LinearLayout chatMsgLayout = (LinearLayout) findViewById(R.id.chat_msg_layout);
		chatMsgLayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sys_msg_layout:
			Util.startActivity(mContext, MessageListActivity.class, null);
			break;
		case R.id.chat_msg_layout:
			Util.startActivity(mContext, RecentChatActivity.class, null);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Runs on every resume, so the stored latest message per conversation is refreshed each
		// time the screen returns to the front.
		getRecentChatPerson();
	}
	
	private void getRecentChatPerson(){
		// 未登录时没有 IMClient
		if (client == null) {
			return;
		}
		
		// 打开 IMClient 连接
		client.open(new AVIMClientCallback() {
            @Override
            public void done(AVIMClient c, AVIMException e) {
                // When opening fails, nothing is queried and nothing is stored.
                if (e == null) {
                	AVIMConversationQuery conversationQuery = c.getQuery();
                    conversationQuery.findInBackground(new AVIMConversationQueryCallback() {
                        @Override
                        public void done(List<AVIMConversation> cList, AVIMException exception) {

                        	// A failed query or a null result leaves the stored records as they
                        	// are.
                        	if(exception==null&&cList!=null){
                        		for(int x=0;x<cList.size();x++){
                        			AVIMConversation conversation = cList.get(x);

                        			// Declared final because the last-message callback below fills
                        			// in and saves it after this loop iteration has moved on. Each
                        			// conversation gets its own record.
                        			final Conversation c = new Conversation();
                        			c.setCurrentUserId(currentUserId);
                        			c.setConversationId(conversation.getConversationId());
                    
                        			Date updatedAt = conversation.getUpdatedAt();
                        			// Stored as a millisecond count in string form; for example, a
                        			// getTime() of 5000 becomes "5000".
                        			c.setLatestTime(updatedAt.getTime()+"");
                        			
                        			List<String> members = conversation.getMembers();
                        			// Every member other than the current user overwrites the
                        			// chater fields, so with several other members the last one in
                        			// the list wins. With no other member those fields stay unset.
                        			for(int i=0;i<members.size();i++){
                        				//得到用户列表里不是自己的一个人
                        				if(!members.get(i).equals(currentUserId)){
                        					c.setChaterId(members.get(i));
                        					
                        					// The name and image come from the conversation's
                        					// attributes, not from the member, so they are the
                        					// same whichever member is picked.
                        					String chaterName = (String) conversation.getAttribute("chaterName");
                        					c.setChaterName(chaterName);
                        					String chaterImg = (String) conversation.getAttribute("chaterImg");
                        					c.setChaterImg(chaterImg);
                        				}
                        			}

        	                        // One query is issued per conversation. Results return in
        	                        // whatever order the callbacks fire, so inserts do not follow
        	                        // the loop order.
        	                        conversation.getLastMessage(new AVIMSingleMessageQueryCallback() {
        								@Override
        								public void done(AVIMMessage message, AVIMException exception) {
        									// A null message means the record for this
        									// conversation is never saved.
        									if(message!=null){
        										// Only image and text messages set the latest
        										// message and its type; any other type is still
        										// inserted with those two fields unset. For images,
        										// the file URL is stored rather than the content.
        										if(message instanceof AVIMImageMessage){
        											AVIMImageMessage a = (AVIMImageMessage) message;
        											c.setLatestMsg(a.getFileUrl());
        											c.setLatestMsgType(Constant.ChatMsg.Img);
        										}else if(message instanceof AVIMTextMessage){
        											AVIMTextMessage a = (AVIMTextMessage) message;
        											c.setLatestMsg(a.getText());
        											c.setLatestMsgType(Constant.ChatMsg.Text);
        										}
                            					
                            					ChatMessageController.getInstance(mContext).insertLastMsg(c);
        									}
        								}
        	                        });
                        			
                        		}
                        	}
                        }
                    });
                }
            }
        });
		
	}

}
