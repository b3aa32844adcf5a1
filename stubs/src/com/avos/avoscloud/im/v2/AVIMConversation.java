package com.avos.avoscloud.im.v2;

import com.avos.avoscloud.im.v2.callback.AVIMConversationCallback;
import com.avos.avoscloud.im.v2.callback.AVIMMessagesQueryCallback;
import com.avos.avoscloud.im.v2.callback.AVIMSingleMessageQueryCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for LeanCloud IM's AVIMConversation: one client's view of a conversation stored in the
 * hub (members, attributes, messages). Callbacks run on the main thread.
 */
public class AVIMConversation {
	/** The stored conversation, shared by all its members' views. */
	static class Data {
		final String id;
		final List<String> members;
		final String name;
		final Map<String, Object> attributes = new HashMap<String, Object>();
		final List<AVIMMessage> messages = new ArrayList<AVIMMessage>();
		final Date createdAt = new Date();
		Date updatedAt = createdAt;

		Data(String id, List<String> members, String name) {
			this.id = id;
			this.members = members;
			this.name = name;
		}
	}

	private final AVIMClient client;
	final Data data;

	AVIMConversation(AVIMClient client, Data data) {
		this.client = client;
		this.data = data;
	}

	public String getConversationId() {
		return data.id;
	}

	public List<String> getMembers() {
		synchronized (AVIMClient.LOCK) {
			return new ArrayList<String>(data.members);
		}
	}

	/**
	 * Gives the stored value's toString(); LeanCloud's getAttribute returns the stored Object
	 * itself.
	 */
	public String getAttribute(String key) {
		synchronized (AVIMClient.LOCK) {
			Object v = data.attributes.get(key);
			return v == null ? null : v.toString();
		}
	}

	public Date getUpdatedAt() {
		return data.updatedAt;
	}

	/** Stores the message and hands it to the other members; fails when this client is not open. */
	public void sendMessage(final AVIMMessage message, final AVIMConversationCallback callback) {
		final AVIMException error = client.isOnline() ? null : new AVIMException("client not open: " + client.getClientId());
		if (error == null) {
			synchronized (AVIMClient.LOCK) {
				message.from = client.getClientId();
				message.conversationId = data.id;
				message.messageId = UUID.randomUUID().toString();
				message.timestamp = System.currentTimeMillis();
				data.messages.add(message);
				data.updatedAt = new Date(message.timestamp);
			}
			AVIMClient.deliver(message, data);
		}
		AVIMClient.post(new Runnable() {
			public void run() {
				if (callback != null) {
					callback.done(error);
				}
			}
		});
	}

	public void getLastMessage(final AVIMSingleMessageQueryCallback callback) {
		final AVIMMessage last;
		synchronized (AVIMClient.LOCK) {
			last = data.messages.isEmpty() ? null : data.messages.get(data.messages.size() - 1);
		}
		AVIMClient.post(new Runnable() {
			public void run() {
				callback.done(last, null);
			}
		});
	}

	/** The latest `limit` messages, oldest first. */
	public void queryMessages(int limit, final AVIMMessagesQueryCallback callback) {
		final List<AVIMMessage> list;
		synchronized (AVIMClient.LOCK) {
			int n = data.messages.size();
			list = new ArrayList<AVIMMessage>(data.messages.subList(Math.max(0, n - limit), n));
		}
		AVIMClient.post(new Runnable() {
			public void run() {
				callback.done(list, null);
			}
		});
	}
}
