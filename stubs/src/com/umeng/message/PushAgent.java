package com.umeng.message;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for Umeng push's PushAgent: no push service and no notification settings to apply; it
 * keeps the aliases (by type) and the message handler, and enable() reports a device token on the
 * main thread. A test hands a push to the app through getMessageHandler().getNotification(..).
 */
public class PushAgent {
	private static PushAgent instance;
	private final String deviceToken = UUID.randomUUID().toString().replace("-", "");
	private final Map<String, String> aliases = new HashMap<String, String>();
	private UmengMessageHandler messageHandler;

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent();
		}
		return instance;
	}

	public void enable(final IUmengRegisterCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.onRegistered(deviceToken);
			}
		});
	}

	/** Nothing to record: there is no push service. The setters below have nothing to apply either. */
	public void onAppStart() {
	}

	public void setDebugMode(boolean debugMode) {
	}

	public synchronized void setAlias(String alias, String type) {
		aliases.put(type, alias);
	}

	public synchronized void deleteAlias(String alias, String type) {
		if (alias != null && alias.equals(aliases.get(type))) {
			aliases.remove(type);
		}
	}

	/** The alias last set for the type, or null. */
	public synchronized String getAlias(String type) {
		return aliases.get(type);
	}

	public void setMessageHandler(UmengMessageHandler handler) {
		messageHandler = handler;
	}

	public UmengMessageHandler getMessageHandler() {
		return messageHandler;
	}

	public void setNotificationPlaySound(int mode) {
	}

	public void setNotificationPlayLights(int mode) {
	}

	public void setNotificationPlayVibrate(int mode) {
	}

	public void setDisplayNotificationNumber(int number) {
	}
}
