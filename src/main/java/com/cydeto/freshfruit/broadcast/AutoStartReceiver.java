/*
 * Broadcast receiver that logs whatever action arrives and then starts TimedRequestNetworkService.
 */
package com.cydeto.freshfruit.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cydeto.freshfruit.service.TimedRequestNetworkService;
import com.cydeto.freshfruit.util.FLog;

public class AutoStartReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		FLog.d(intent.getAction()+"----"+AutoStartReceiver.class.getSimpleName());
		
		// The action is never checked, so every broadcast this receiver is registered for starts
		// the service; starting an already running service does not create a second instance.
		Intent startIntent = new Intent(context, TimedRequestNetworkService.class);
		context.startService(startIntent);
	}
}
