/*
 * Runs one chat with the user in chaterId. onCreate checks the logged-in user, registers with
 * ChatMsgReveiver and opens the IM client. Once the conversation is created, history loads, and
 * only after that does send accept messages. Sent messages are added after the service confirms
 * them, received ones arrive through onRecieveMsg, and each added message also updates the
 * recent-contact record through ChatMessageController. onResume and onDestroy keep the stored
 * current chater id in step with this screen.
 */
package com.cydeto.freshfruit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;
import com.avos.avoscloud.im.v2.callback.AVIMMessagesQueryCallback;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.adapter.ChatAdapter;
import com.cydeto.freshfruit.base.CommonTitleYesActivity;
import com.cydeto.freshfruit.callback.ChatMsgReceiveCallback;
import com.cydeto.freshfruit.callback.ChatMsgReveiver;
import com.cydeto.freshfruit.callback.UploadPicCallBack;
import com.cydeto.freshfruit.db.bean.ChatDetail;
import com.cydeto.freshfruit.db.bean.Conversation;
import com.cydeto.freshfruit.util.ChatMessageController;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.DirManager;
import com.cydeto.freshfruit.util.ImageUtil;
import com.cydeto.freshfruit.util.NetUtil;
import com.cydeto.freshfruit.util.SelectPicUtil;
import com.cydeto.freshfruit.util.role.User;
import com.cydeto.freshfruit.view.NotificationToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 聊天界面: one IM conversation with chaterId (text and pictures), its history from the IM
 * service, and incoming messages handed over by CustomMessageHandler through ChatMsgReveiver.
 */
public class ChatActivity extends CommonTitleYesActivity implements ChatMsgReceiveCallback {

	/**
	 * Number of recent messages requested when the conversation opens.
	 */
	private static final int HISTORY_SIZE = 50;

	private String chaterId, chaterImg, chaterName;
	private String currentUserId;
	/**
	 * Null until createConversation succeeds. send refuses to post while it is null, and toDetail
	 * reads its id.
	 */
	private AVIMConversation conversation;

	private ListView mListView;
	private EditText msgEt;
	private ArrayList<ChatDetail> mList = new ArrayList<ChatDetail>();
	private ChatAdapter mAdapter;
	private String picPath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);

		Bundle b = getIntent().getExtras();
		if (b != null) {
			chaterId = b.getString("chaterId");
			chaterImg = b.getString("chaterImg");
			chaterName = b.getString("chaterName");
		}
		// Falls back to the id when no name was passed.
		setTitleText(TextUtils.isEmpty(chaterName) ? chaterId : chaterName);

		mListView = (ListView) findViewById(R.id.chat_listView);
		msgEt = (EditText) findViewById(R.id.chat_msg_et);
		findViewById(R.id.chat_send_bt).setOnClickListener(this);
		findViewById(R.id.chat_send_pic_layout).setOnClickListener(this);
		mAdapter = new ChatAdapter(mContext, mList);
		mListView.setAdapter(mAdapter);
		picPath = DirManager.getCameraCaptureFilePath(mContext);

		currentUserId = User.getInstance(mContext).getUserId();
		// Stops before registering the callback or opening the client when either id is missing.
		// onDestroy still runs, and its removeCallBack call and null-safe chaterId check handle
		// that case.
		if (TextUtils.isEmpty(currentUserId) || TextUtils.isEmpty(chaterId)) {
			NotificationToast.toast(mContext, "请先登录");
			finish();
			return;
		}
		ChatMsgReveiver.getInstance().addCallBack(this);
		openConversation();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// CustomMessageHandler hands a message to this screen only while it is on top with this chater
		User.getInstance(mContext).saveCurrentChaterId(chaterId);
	}

	@Override
	protected void onDestroy() {
		ChatMsgReveiver.getInstance().removeCallBack(this);
		// Clears the stored id only if it still names this chater, so an id stored since by
		// another chat screen is kept.
		if (chaterId != null && chaterId.equals(User.getInstance(mContext).getCurrentChaterId())) {
			User.getInstance(mContext).saveCurrentChaterId("");
		}
		super.onDestroy();
	}

	/**
	 * 打开IM连接，找到（或建立）与对方的会话，再读取历史消息
	 */
	private void openConversation() {
		AVIMClient.getInstance(currentUserId).open(new AVIMClientCallback() {
			@Override
			public void done(AVIMClient client, AVIMException e) {
				if (e != null) {
					NotificationToast.toast(mContext, "聊天服务连接失败");
					return;
				}
				HashMap<String, Object> attributes = new HashMap<String, Object>();
				attributes.put("chaterName", chaterName);
				attributes.put("chaterImg", chaterImg);
				// getHistory is started only from this success branch because it reads
				// conversation; chaterId is the only other member passed.
				client.createConversation(Arrays.asList(chaterId), chaterName, attributes, new AVIMConversationCreatedCallback() {
					@Override
					public void done(AVIMConversation c, AVIMException e) {
						if (e != null) {
							NotificationToast.toast(mContext, "聊天服务连接失败");
							return;
						}
						conversation = c;
						getHistory();
					}
				});
			}
		});
	}

	private void getHistory() {
		conversation.queryMessages(HISTORY_SIZE, new AVIMMessagesQueryCallback() {
			@Override
			public void done(List<AVIMMessage> messages, AVIMException e) {
				if (e != null || messages == null) {
					return;
				}
				// History replaces the list rather than appending, so a repeated load does not
				// duplicate rows. Messages that toDetail cannot convert are skipped.
				mList.clear();
				for (AVIMMessage m : messages) {
					ChatDetail d = toDetail(m);
					if (d != null) {
						mList.add(d);
					}
				}
				mAdapter.notifyDataSetChanged();
				// Scrolls to the newest row.
				mListView.setSelection(mList.size() - 1);
			}
		});
	}

	/** A stored IM message as a chat row; null for other message kinds. */
	private ChatDetail toDetail(AVIMMessage m) {
		ChatDetail d = new ChatDetail();
		if (m instanceof AVIMTextMessage) {
			d.setMsgType(Constant.ChatMsg.Text);
			d.setContent(((AVIMTextMessage) m).getText());
		} else if (m instanceof AVIMImageMessage) {
			d.setMsgType(Constant.ChatMsg.Img);
			d.setContent(((AVIMImageMessage) m).getFileUrl());
		} else {
			return null;
		}
		d.setConversationId(conversation.getConversationId());
		// The timestamp is stored as a decimal string.
		d.setTime(m.getTimestamp() + "");
		d.setUserId(m.getFrom());
		// Rows sent by the current user are outgoing and carry the user's own name and picture;
		// all others are incoming and carry the chater's.
		if (currentUserId.equals(m.getFrom())) {
			d.setChatType(Constant.ChatMsgType.Go);
			d.setUserName(User.getInstance(mContext).getNickName());
			d.setUserImg(User.getInstance(mContext).getImagePath());
		} else {
			d.setChatType(Constant.ChatMsgType.Come);
			d.setUserName(chaterName);
			d.setUserImg(chaterImg);
		}
		return d;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chat_send_bt:
			// The text is trimmed, so blank input sends nothing.
			String text = msgEt.getText().toString().trim();
			if (TextUtils.isEmpty(text)) {
				NotificationToast.toast(mContext, "请输入聊天内容");
				return;
			}
			AVIMTextMessage message = new AVIMTextMessage();
			message.setText(text);
			send(message);
			break;
		case R.id.chat_send_pic_layout:
			SelectPicUtil.showSelectPicDialog(this, picPath);
			break;
		default:
			break;
		}
	}

	private void send(final AVIMMessage message) {
		if (conversation == null) {
			NotificationToast.toast(mContext, "正在连接聊天服务，请稍候");
			return;
		}
		conversation.sendMessage(message, new AVIMConversationCallback() {
			@Override
			public void done(AVIMException e) {
				if (e != null) {
					NotificationToast.toast(mContext, "发送失败");
					return;
				}
				// The input is cleared only for text and only after the service accepts the
				// message, so a failed send leaves the text in place for another try.
				if (message instanceof AVIMTextMessage) {
					msgEt.setText("");
				}
				// Only text and image messages reach send, so toDetail returns a row here rather
				// than null.
				addMessage(toDetail(message));
			}
		});
	}

	private void addMessage(ChatDetail d) {
		mList.add(d);
		mAdapter.notifyDataSetChanged();
		mListView.setSelection(mList.size() - 1);
		// 更新最近联系人列表里这个会话的最后一条消息
		Conversation c = new Conversation();
		c.setConversationId(d.getConversationId());
		c.setCurrentUserId(currentUserId);
		c.setChaterId(chaterId);
		c.setChaterName(chaterName);
		c.setChaterImg(chaterImg);
		c.setLatestMsg(d.getContent());
		c.setLatestMsgType(d.getMsgType());
		c.setLatestTime(d.getTime());
		ChatMessageController.getInstance(mContext).insertLastMsg(c);
	}

	/**
	 * 收到对方的消息（CustomMessageHandler 只在本界面位于栈顶且对方是当前聊天对象时调用）
	 */
	@Override
	public void onRecieveMsg(ChatDetail chatDetail) {
		// Only messages whose sender is this chater are shown.
		if (chaterId.equals(chatDetail.getUserId())) {
			addMessage(chatDetail);
		}
	}

	/** 0 相册、1 拍照：压缩后上传，再把图片地址作为图片消息发出 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		String path = null;
		if (requestCode == 0 && data != null) {
			path = SelectPicUtil.getImageFileFromGalleryData(mContext, data);
		} else if (requestCode == 1) {
			path = picPath;
		}
		if (TextUtils.isEmpty(path)) {
			return;
		}
		// The picture is passed through ImageUtil.decodeImg and the resulting file is uploaded;
		// nothing is sent if the upload callback never fires.
		NetUtil.uploadPhoto(mContext, Constant.URL.FileServer.UPLOAD_IMG, null, new File(ImageUtil.decodeImg(mContext, path)),
				new UploadPicCallBack() {
					@Override
					public void uploadFinish(String netpath) {
						// The image message carries the full download URL, which toDetail later
						// reads back with getFileUrl.
						send(new AVIMImageMessage(Constant.URL.FileServer.DOWNLOAD_PIC_PATH + netpath));
					}
				});
	}
}
