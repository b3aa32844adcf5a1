package com.avos.avoscloud.im.v2;

/**
 * Stand-in for LeanCloud IM's AVIMClientEventHandler (set with AVIMClient.setClientEventHandler).
 * onClientOffline(client, 4111) comes when the same client id is opened on another device.
 */
public abstract class AVIMClientEventHandler {
	public abstract void onConnectionPaused(AVIMClient client);

	public abstract void onConnectionResume(AVIMClient client);

	public abstract void onClientOffline(AVIMClient client, int code);
}
