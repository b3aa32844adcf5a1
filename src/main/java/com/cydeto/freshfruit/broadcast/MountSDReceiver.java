/*
 * Broadcast receiver for storage-card events that always starts TimedRequestNetworkService and
 * then either re-initialises the card directory or shows a removal toast, depending on the action.
 */
package com.cydeto.freshfruit.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cydeto.freshfruit.service.TimedRequestNetworkService;
import com.cydeto.freshfruit.util.FLog;
import com.cydeto.freshfruit.util.Util;
import com.cydeto.freshfruit.view.NotificationToast;

public class MountSDReceiver extends BroadcastReceiver{
	@Override
	public void onReceive(Context context, Intent intent) {

		// The service starts before the action is examined, so it runs even for actions that match
		// neither branch below.
		Intent startintent = new Intent(context, TimedRequestNetworkService.class);
	    context.startService(startintent);

		String action = intent.getAction();
		FLog.d("sdcard action:::::"+action);
		
		// Mount and both scanner events call Util.initSdDir; removed, unmounted and bad-removal
		// events only show a toast; any other action just logs.
		if(Intent.ACTION_MEDIA_MOUNTED.equals(action) || Intent.ACTION_MEDIA_SCANNER_STARTED.equals(action) || Intent.ACTION_MEDIA_SCANNER_FINISHED.equals(action)){
			Util.initSdDir(context);
		}else if(Intent.ACTION_MEDIA_REMOVED.equals(action) || Intent.ACTION_MEDIA_UNMOUNTED.equals(action) || Intent.ACTION_MEDIA_BAD_REMOVAL.equals(action)){
			NotificationToast.toast(context, "移除了SD卡");
		}
	}
}
