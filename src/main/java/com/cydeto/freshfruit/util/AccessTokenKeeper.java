/*
 * Saves the Weibo uid, access token, refresh token and expiry time under fixed keys in one private
 * preferences file, and rebuilds a token object from those keys.
 */
package com.cydeto.freshfruit.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * Keeps the Weibo access token (uid, token, refresh token, expiry) in SharedPreferences between
 * shares (ShareActivity).
 */
public class AccessTokenKeeper {
	/**
	 * The preferences file name; both methods must use the same name and keys.
	 */
	private static final String PREFERENCES_NAME = "com_weibo_sdk_android";
	private static final String KEY_UID = "uid";
	private static final String KEY_ACCESS_TOKEN = "access_token";
	private static final String KEY_REFRESH_TOKEN = "refresh_token";
	private static final String KEY_EXPIRES_IN = "expires_in";

	public static void writeAccessToken(Context context, Oauth2AccessToken token) {
		// A null context or token is ignored and nothing is written.
		if (context == null || token == null) {
			return;
		}
		// commit writes synchronously, so a read that follows sees the new values.
		context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit()
				.putString(KEY_UID, token.getUid())
				.putString(KEY_ACCESS_TOKEN, token.getToken())
				.putString(KEY_REFRESH_TOKEN, token.getRefreshToken())
				.putLong(KEY_EXPIRES_IN, token.getExpiresTime())
				.commit();
	}

	/** The kept token; its token text is "" when none was kept. */
	public static Oauth2AccessToken readAccessToken(Context context) {
		// Only a null context gives null; otherwise a token object is always returned.
		if (context == null) {
			return null;
		}
		SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		Oauth2AccessToken token = new Oauth2AccessToken();
		token.setUid(pref.getString(KEY_UID, ""));
		token.setToken(pref.getString(KEY_ACCESS_TOKEN, ""));
		token.setRefreshToken(pref.getString(KEY_REFRESH_TOKEN, ""));
		// When no token was kept, the expiry is 0 and the strings are "".
		token.setExpiresTime(pref.getLong(KEY_EXPIRES_IN, 0));
		return token;
	}
}
