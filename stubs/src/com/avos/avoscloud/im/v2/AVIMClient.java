package com.avos.avoscloud.im.v2;

import android.os.Handler;
import android.os.Looper;

import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.avos.avoscloud.im.v2.callback.AVIMConversationCreatedCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for LeanCloud IM's AVIMClient: an in-process message hub kept in static state of this
 * JVM. getInstance(id) gives this device's client for an id; open() makes it online. Opening the
 * same id from another device (getInstanceOnOtherDevice) takes it offline here: the event handler
 * gets onClientOffline(client, 4111). Every callback runs on the main thread.
 */
public class AVIMClient {
	static final Object LOCK = new Object();
	/** this device's clients, by id */
	private static final Map<String, AVIMClient> clients = new HashMap<String, AVIMClient>();
	/** the open session of each id, on whichever device */
	private static final Map<String, AVIMClient> online = new HashMap<String, AVIMClient>();
	static final List<AVIMConversation.Data> conversations = new ArrayList<AVIMConversation.Data>();
	private static AVIMClientEventHandler eventHandler;

	private final String clientId;

	private AVIMClient(String clientId) {
		this.clientId = clientId;
	}

	public static AVIMClient getInstance(String clientId) {
		return getInstance(clientId, null);
	}

	/** The tag names the device kind; this hub keeps one session per id whatever the tag. */
	public static AVIMClient getInstance(String clientId, String tag) {
		synchronized (LOCK) {
			AVIMClient c = clients.get(clientId);
			if (c == null) {
				c = new AVIMClient(clientId);
				clients.put(clientId, c);
			}
			return c;
		}
	}

	/** A client for the id on another device: opening it takes this device's client offline (4111). */
	public static AVIMClient getInstanceOnOtherDevice(String clientId, String tag) {
		return new AVIMClient(clientId);
	}

	public static void setClientEventHandler(AVIMClientEventHandler handler) {
		eventHandler = handler;
	}

	/** Queries always read the hub's store; there is no cache to switch. */
	public static void setMessageQueryCacheEnable(boolean enable) {
	}

	public String getClientId() {
		return clientId;
	}

	public void open(final AVIMClientCallback callback) {
		final AVIMClient kicked;
		synchronized (LOCK) {
			AVIMClient old = online.put(clientId, this);
			// A session taken back from the other device gets no onClientOffline, unlike
			// LeanCloud's single-device login, which tells the device that lost it.
			kicked = old != null && old != this && clients.get(clientId) == old ? old : null;
		}
		if (kicked != null) {
			post(new Runnable() {
				public void run() {
					AVIMClientEventHandler h = eventHandler;
					if (h != null) {
						h.onClientOffline(kicked, 4111);
					}
				}
			});
		}
		post(new Runnable() {
			public void run() {
				if (callback != null) {
					callback.done(AVIMClient.this, null);
				}
			}
		});
	}

	public void close(final AVIMClientCallback callback) {
		synchronized (LOCK) {
			if (online.get(clientId) == this) {
				online.remove(clientId);
			}
		}
		post(new Runnable() {
			public void run() {
				if (callback != null) {
					callback.done(AVIMClient.this, null);
				}
			}
		});
	}

	boolean isOnline() {
		synchronized (LOCK) {
			return online.get(clientId) == this;
		}
	}

	public AVIMConversationQuery getQuery() {
		return new AVIMConversationQuery(this);
	}

	/**
	 * Creates a conversation of this client and the given members; when one with exactly these
	 * members exists, that one is returned (its attributes updated with the given ones).
	 */
	public void createConversation(List<String> members, String name, Map<String, Object> attributes,
			final AVIMConversationCreatedCallback callback) {
		HashSet<String> all = new HashSet<String>(members);
		all.add(clientId);
		AVIMConversation.Data found = null;
		synchronized (LOCK) {
			for (AVIMConversation.Data d : conversations) {
				if (new HashSet<String>(d.members).equals(all)) {
					found = d;
				}
			}
			if (found == null) {
				found = new AVIMConversation.Data("conv" + (conversations.size() + 1), new ArrayList<String>(all), name);
				conversations.add(found);
			}
			if (attributes != null) {
				found.attributes.putAll(attributes);
			}
		}
		final AVIMConversation c = new AVIMConversation(this, found);
		post(new Runnable() {
			public void run() {
				callback.done(c, null);
			}
		});
	}

	/** Hands a sent message to the handlers of this device's open clients among the members. */
	static void deliver(final AVIMMessage message, AVIMConversation.Data data) {
		synchronized (LOCK) {
			for (String member : data.members) {
				final AVIMClient target = online.get(member);
				if (member.equals(message.from) || target == null || clients.get(member) != target) {
					continue;
				}
				final AVIMMessageHandler handler = AVIMMessageManager.handlerFor(message);
				final AVIMConversation c = new AVIMConversation(target, data);
				if (handler != null) {
					post(new Runnable() {
						public void run() {
							handler.onMessage(message, c, target);
						}
					});
				}
			}
		}
	}

	static void post(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
