/*
 * Hooks Umeng push notification building to keep stored verification states current.
 * getNotification starts TimedRequestNetworkService for every push. For builder id MSG it reads
 * the extra map, and when the key names a verification kind it saves the value through the
 * matching User save call, then prepares a Notification. Any other builder id gets
 * UmengMessageHandler's default notification.
 */
package com.cydeto.freshfruit.push;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.service.TimedRequestNetworkService;
import com.cydeto.freshfruit.util.role.User;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;

import java.util.Map;
import java.util.Set;

/**
* 使用自定义通知来处理消息
*/
public class PushMessageHandler extends UmengMessageHandler {
	
	/**
	 * Builder id that selects the custom handling below.
	 */
	private static final int MSG = 1;
	
   @Override
   public Notification getNotification(Context context, UMessage msg) {
	   Intent i = new Intent(context,TimedRequestNetworkService.class);
		
		context.startService(i);
	   
       switch (msg.builder_id) {
       case MSG:
           // After the loop, key and value hold the last entry iterated. With null or empty extras
           // both stay empty and no branch below matches.
           String key = "", value = "";
    		Map<String,String> extras = msg.extra;
    		if (extras != null) {
    			Set<Map.Entry<String, String>> set = extras.entrySet();
    			for (Map.Entry<String, String> entry : set) {
    				key = entry.getKey();
    				value = entry.getValue();
    			}
    		}
    		
    		// Each recognised key maps to one User save call; ApplyDeliveryState and unknown keys
    		// save nothing.
    		if ("RealnameAuthState".equals(key)) {			//改变实名认证状态
    			User.getInstance(context).saveRealNameVerifyState(value);
    		} else if ("ApplyFarmerState".equals(key)) {			//农户 状态
    			User.getInstance(context).saveFarmerVerifyState(value);
    		} else if ("ApplyRetailerState".equals(key)) {
    			User.getInstance(context).saveRetailerVerifyState(value);
    		} else if ("ApplyDIYState".equals(key)) {
    			User.getInstance(context).saveDIYVerifyState(value);
    		} else if ("ApplyDietitianState".equals(key)) {
    			User.getInstance(context).saveDieticianVerifyState(value);
    		} else if ("ApplyDeliveryState".equals(key)) {
    			
    		}
           
           
           Intent intent = new Intent();
           // Request code 0 with FLAG_UPDATE_CURRENT makes each call update the same pending
           // intent, whose intent names no target component.
           PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
           
           Notification mNotification = new android.app.Notification();
           // 图标  
           mNotification.icon = R.drawable.ic_launcher;
           mNotification.when = System. currentTimeMillis();; 
           // 跑马灯效果内容  
           mNotification.tickerText = msg.text;
           // 通知内容  
           mNotification.setLatestEventInfo(context, "臻耕园", mNotification.tickerText, pendingIntent);
           // 通知效果  
           mNotification.flags |= Notification.FLAG_AUTO_CANCEL;  
           return null;
           
       	default:
           return super.getNotification(context, msg);
       }
   }
}
