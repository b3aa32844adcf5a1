package com.avos.avoscloud.im.v2;

/** Stand-in for LeanCloud IM's AVIMException: the error handed to IM callbacks. */
public class AVIMException extends Exception {
	/**
	 * Carries only a message; LeanCloud's also carries an error code.
	 */
	public AVIMException(String message) {
		super(message);
	}
}
