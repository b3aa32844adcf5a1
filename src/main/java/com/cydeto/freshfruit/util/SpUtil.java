/*
 * A lazily created singleton around one SharedPreferences file named by Config.TAG in private mode
 * (0); the context from the first call fixes the file for every later call.
 */
package com.cydeto.freshfruit.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtil
{
	private static SpUtil instance;
	private SharedPreferences sp;

	private SpUtil(Context context)
	{
		sp = context.getSharedPreferences(Config.TAG, 0);
	}

	public static SpUtil getInstance(Context context)
	{
		if(instance == null)
		{
			instance = new SpUtil(context);
		}
		return instance;
	}

	public void setString(String key, String s)
	{
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, s);
		editor.commit();
	}

	public String getString(String key)
	{
		// A key that was never set reads as the empty string, not null.
		return sp.getString(key, "");
	}

	public SharedPreferences getSp()
	{
		return sp;
	}
}
