package com.avos.avoscloud.im.v2;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for LeanCloud IM's AVIMMessageManager: the message handlers of this device. A handler
 * registered for a message class gets those messages; the default handler gets the rest.
 */
public class AVIMMessageManager {
	private static final Map<Class<? extends AVIMMessage>, AVIMMessageHandler> handlers = new LinkedHashMap<Class<? extends AVIMMessage>, AVIMMessageHandler>();
	private static AVIMMessageHandler defaultHandler;

	public static synchronized void registerDefaultMessageHandler(AVIMMessageHandler handler) {
		defaultHandler = handler;
	}

	public static synchronized void registerMessageHandler(Class<? extends AVIMMessage> type, AVIMMessageHandler handler) {
		handlers.put(type, handler);
	}

	static synchronized AVIMMessageHandler handlerFor(AVIMMessage message) {
		for (Map.Entry<Class<? extends AVIMMessage>, AVIMMessageHandler> e : handlers.entrySet()) {
			if (e.getKey().isInstance(message)) {
				return e.getValue();
			}
		}
		return defaultHandler;
	}
}
