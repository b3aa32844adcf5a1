/*
 * Shows a short toast; appending "" turns a null msg into "null".
 */
package com.cydeto.freshfruit.view;

import android.content.Context;
import android.widget.Toast;

public class NotificationToast {
	public static void toast(Context context, String msg) {

		Toast.makeText(context, msg + "", Toast.LENGTH_SHORT).show();
	}
}
