package com.avos.avoscloud.im.v2;

import com.avos.avoscloud.im.v2.callback.AVIMConversationQueryCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/** Stand-in for LeanCloud IM's AVIMConversationQuery: finds the stored conversations the client is a member of, latest first. */
public class AVIMConversationQuery {
	private final AVIMClient client;

	AVIMConversationQuery(AVIMClient client) {
		this.client = client;
	}

	public void findInBackground(final AVIMConversationQueryCallback callback) {
		final List<AVIMConversation> found = new ArrayList<AVIMConversation>();
		synchronized (AVIMClient.LOCK) {
			for (AVIMConversation.Data d : AVIMClient.conversations) {
				if (d.members.contains(client.getClientId())) {
					found.add(new AVIMConversation(client, d));
				}
			}
		}
		Collections.sort(found, new Comparator<AVIMConversation>() {
			public int compare(AVIMConversation a, AVIMConversation b) {
				return b.getUpdatedAt().compareTo(a.getUpdatedAt());
			}
		});
		AVIMClient.post(new Runnable() {
			public void run() {
				callback.done(found, null);
			}
		});
	}
}
