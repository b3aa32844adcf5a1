/*
 * Shows a two-item list dialog and reports the user's choice to a listener as a 1-based code.
 */
package com.cydeto.freshfruit.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.cydeto.freshfruit.callback.SelectSexListener;

public class SelectSexUtil
{
	/**
	 * 选中性别
	 * @param context
	 * @param listener
	 */
	public static void showSelectSexDialog(Context context, final SelectSexListener listener)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("修改性别");
		final String[] sex =
		{ "男", "女" };
		builder.setItems(sex, new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int position)
			{
				//回调相关
				listener.onSelectSex(position + 1);

			}
		});
		builder.show();
	}
}
