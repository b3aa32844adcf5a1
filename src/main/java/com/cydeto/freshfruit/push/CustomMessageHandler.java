/*
 * Receives instant messages from the AVOSCloud IM client and turns each new one into a ChatDetail
 * for the chat screen or a status-bar notification. onMessage first drops a message whose id
 * equals the one stored in preMessageId. It then starts TimedRequestNetworkService and asks the
 * server for the sender's phone and head picture. When that reply arrives, or the request fails,
 * the callback builds the incoming ChatDetail and routes it. It goes straight to ChatMsgReveiver
 * when ChatActivity is on top and already chatting with this sender, otherwise to
 * Util.showChatNotification. Message receipts are accepted and ignored.
 */
package com.cydeto.freshfruit.push;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.AVIMMessageHandler;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.cydeto.freshfruit.activity.ChatActivity;
import com.cydeto.freshfruit.callback.ChatMsgReveiver;
import com.cydeto.freshfruit.callback.NetCallBack;
import com.cydeto.freshfruit.db.bean.ChatDetail;
import com.cydeto.freshfruit.service.TimedRequestNetworkService;
import com.cydeto.freshfruit.util.ActivityManager;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.NetUtil;
import com.cydeto.freshfruit.util.Util;
import com.cydeto.freshfruit.util.role.User;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomMessageHandler extends AVIMMessageHandler {
	private Context mContext;
	/**
	 * Id of the message handled just before. Only back-to-back duplicates are caught, not a repeat
	 * that arrives after a different message.
	 */
	private String preMessageId;
	public CustomMessageHandler(Context context) {
		mContext = context;
	}
	 
	@Override
	public void onMessage(AVIMMessage message, AVIMConversation c, AVIMClient client) {
		if (TextUtils.isEmpty(preMessageId)) {			//忽略重复收到的同一条消息
			preMessageId = message.getMessageId();
		} else if (preMessageId.equals(message.getMessageId())){
			return;
		} else {
			preMessageId = message.getMessageId();
		}
		
		Intent i = new Intent(mContext, TimedRequestNetworkService.class);
		// Started for each non-duplicate message, before the sender lookup.
		mContext.startService(i);
		
		LinkedHashMap<String,String> param = new LinkedHashMap<String, String>();
		param.put("userId", message.getFrom());
		
		NetUtil.send(mContext, Constant.URL.Api.GET_PIC_NAME, param, new NetCallBack() {
			
			@Override
			public void onSuccess(String result) {
				String chaterImg = "", chaterName = "";
				
				try {
					JSONObject respone = new JSONObject(result);
					chaterName = respone.getJSONObject("obj").getString("phone");
					chaterImg = respone.getJSONObject("obj").getString("headPic");
				} catch (JSONException e) {
					e.printStackTrace();
					// On a parse failure the name falls back to the sender id and the image stays
					// empty. If phone parses but headPic is missing, the name is still replaced by
					// the sender id.
					chaterName = message.getFrom();
				}
				
				
				//接受消息
				ChatDetail chatDetail = new ChatDetail();
				
				// Always marked incoming. Message type and content are set only for text and image
				// messages, so any other kind leaves them unset.
				chatDetail.setChatType(Constant.ChatMsgType.Come);
							//设置消息类型
				if (message instanceof AVIMTextMessage) {
					AVIMTextMessage msg = (AVIMTextMessage)message;
					chatDetail.setMsgType(Constant.ChatMsg.Text);
					chatDetail.setContent(msg.getText());
				} else if (message instanceof AVIMImageMessage) {
					AVIMImageMessage msg = (AVIMImageMessage)message;
					chatDetail.setMsgType(Constant.ChatMsg.Img);
					// For images the content is the file URL, not the image data.
					chatDetail.setContent(msg.getFileUrl());
				}
				
				//设置消息信息
				chatDetail.setUserId(message.getFrom());
				chatDetail.setConversationId(c.getConversationId());
				// The time is when this callback runs, in milliseconds as a string, not when the
				// message was sent.
				chatDetail.setTime(System.currentTimeMillis() + "");
				chatDetail.setUserImg(chaterImg);
				chatDetail.setUserName(chaterName);
				
				
				// Messages sent by the logged-in user land in the empty branch and are neither
				// passed to the chat screen nor notified.
				if (chatDetail.getUserId().equals(User.getInstance(mContext).getUserId())) {
					
				} else {
					//若是聊天界面就直接发送广播，否则在状态栏显示消息
					if (ActivityManager.getInstance().isTop(ChatActivity.class) && User.getInstance(mContext).getCurrentChaterId().equals(message.getFrom())) {
						
						ChatMsgReveiver.getInstance().onReceiveMsg(chatDetail);
					} else {
						Util.showChatNotification(mContext, chatDetail);
					}
				}
				
				
				
				
			}
			
			@Override
			public void onFailed(String error) {
				// Failure reuses the success path with an empty string. new JSONObject("") throws,
				// so the sender id becomes the name, the image stays empty, and the message is
				// still routed.
				onSuccess("");
				
			}
		});
		
		
		
		

	}    

	@Override
	public void onMessageReceipt(AVIMMessage message, AVIMConversation conversation, AVIMClient client) {
		// 返回消息发出的消息回执: message 为已接收的消息
	}

	
}
