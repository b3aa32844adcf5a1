/*
 * Hosts the app's four-tab shell. A bottom bar of home, presale, cart and me entries switches
 * which of four reused fragment instances fills the content frame, greying every tab before
 * highlighting the chosen one. On creation it also opens the chat client for a logged-in user,
 * registers storage and screen/time broadcast receivers, starts a background service, asks the
 * server for a newer version, and configures the push agent. The push alias is bound to the user
 * id on each resume. Back sends the user to the launcher instead of closing, and activity results
 * are forwarded to all four fragments.
 */
package com.cydeto.freshfruit.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessageManager;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.base.CommonTitleNoActivity;
import com.cydeto.freshfruit.broadcast.AutoStartReceiver;
import com.cydeto.freshfruit.broadcast.MountSDReceiver;
import com.cydeto.freshfruit.callback.NetCallBack;
import com.cydeto.freshfruit.fragment.CartFragment;
import com.cydeto.freshfruit.fragment.HomeFragment;
import com.cydeto.freshfruit.fragment.PresaleFragment;
import com.cydeto.freshfruit.fragment.role.MeFragment;
import com.cydeto.freshfruit.push.CustomMessageHandler;
import com.cydeto.freshfruit.push.PushMessageHandler;
import com.cydeto.freshfruit.service.TimedRequestNetworkService;
import com.cydeto.freshfruit.util.NetUtil;
import com.cydeto.freshfruit.util.Util;
import com.cydeto.freshfruit.util.role.User;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends CommonTitleNoActivity {

	/**
	 * Every tab fragment is placed into this one container id.
	 */
	private final int CONTENT_FRAME_ID = R.id.content_frame;
	/**
	 * The four fragments are built once with the activity and reused on every tab switch, so each
	 * keeps its own instance while the activity lives. They are also the targets of
	 * onActivityResult forwarding.
	 */
	private HomeFragment homeFragment = new HomeFragment();
	private PresaleFragment presaleFragment = new PresaleFragment();
	private CartFragment cartFragment = new CartFragment();
	private MeFragment meFragment = new MeFragment();
	
	/**
	 * Resolved once in initColor. onCreate calls initColor before the first bar reset and
	 * highlight, which read these values.
	 */
	private int redThemeColor,grayDarkColor;
	
	private LinearLayout home_ll,presale_ll,basket_ll,me_ll;
	private ImageView home_img,presale_img,basket_img,me_img;
	private TextView home_text,presale_text,basket_text,me_text;

	/**
	 * Registered in registerSDCardListener and unregistered in onDestroy. It must exist before
	 * registration, which is why onCreate builds it before calling registerSDCardListener.
	 */
	private MountSDReceiver sdcardMountReceiver;
	
	private AutoStartReceiver autoStartReceiver;
	
	private PushAgent mPushAgent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before content is set, so this must
		// stay ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);
		initColor();
		setMessageHandler();
		
		home_ll= (LinearLayout) findViewById(R.id.home_ll);
		home_img= (ImageView) findViewById(R.id.home_img);
		home_text= (TextView) findViewById(R.id.home_text);
		home_ll.setOnClickListener(this);

		presale_ll= (LinearLayout) findViewById(R.id.presale_ll);
		presale_img= (ImageView) findViewById(R.id.presale_img);
		presale_text= (TextView) findViewById(R.id.presale_text);
		presale_ll.setOnClickListener(this);

		basket_ll= (LinearLayout) findViewById(R.id.basket_ll);
		basket_img= (ImageView) findViewById(R.id.basket_img);
		basket_text= (TextView) findViewById(R.id.basket_text);
		basket_ll.setOnClickListener(this);
		
		me_ll= (LinearLayout) findViewById(R.id.me_ll);
		me_img= (ImageView) findViewById(R.id.me_img);
		me_text= (TextView) findViewById(R.id.me_text);
		me_ll.setOnClickListener(this);
		
		sdcardMountReceiver = new MountSDReceiver();
		registerSDCardListener();
		registerAutoStartListener();

		startService(new Intent(this,TimedRequestNetworkService.class));
		checkUpdate();
		
		// mPushAgent is assigned here, and onResume, which always follows onCreate, relies on it
		// being set.
		setPush();
		
		// The home tab is selected at start with the same reset-then-highlight sequence that
		// onClick uses for home_ll.
		switchFragment(CONTENT_FRAME_ID, homeFragment);
		initBottomBar();
		home_text.setTextColor(redThemeColor);
		home_img.setImageResource(R.drawable.home_checked);
	}
	
	private void setMessageHandler(){
		// Without a logged-in user there is no id to open a chat client with, so no message
		// handler is registered.
		if(User.getInstance(mContext).isLogin()){

			AVIMClient imClient = AVIMClient.getInstance(User.getInstance(mContext).getUserId());
	        // 关闭消息查询缓存
	        AVIMClient.setMessageQueryCacheEnable(false);

	        // 打开 IMClient 连接
	        imClient.open(new AVIMClientCallback() {
	            // The handler is registered whether or not the open reported an exception.
	            @Override
	            public void done(AVIMClient client, AVIMException exception) {
	                //注册自定义消息和对应的处理器
	                AVIMMessageManager.registerDefaultMessageHandler(new CustomMessageHandler(getApplicationContext()));
	            }
	        });
		}
	}
	
	private void initColor(){
		grayDarkColor = getResources().getColor(R.color.gray_dark);
		redThemeColor = getResources().getColor(R.color.red_theme);		
	}
	
	private void registerAutoStartListener(){
		// 创建广播接受者对象
		autoStartReceiver = new AutoStartReceiver();

		// 设置广播的过滤器
		IntentFilter intentFilter = new IntentFilter();
		// Android delivers these three actions only to receivers registered at runtime, so this
		// registration is what lets AutoStartReceiver see them.
		intentFilter.addAction(Intent.ACTION_TIME_TICK);
		intentFilter.addAction(Intent.ACTION_SCREEN_ON);
		intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
		
		// 注册广播接收者
		registerReceiver(autoStartReceiver, intentFilter);		
		
	}
	
	private void setPush(){
		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.setDebugMode(true);
		// The callback ignores the registration id, so nothing in this setup waits for
		// registration to finish.
		mPushAgent.enable(new IUmengRegisterCallback() {
			@Override
			public void onRegistered(String registrationId) {				
			}
		});
		mPushAgent.onAppStart();
		mPushAgent.setNotificationPlaySound(0);
		mPushAgent.setNotificationPlayLights(0);
		mPushAgent.setNotificationPlayVibrate(0);
		mPushAgent.setMessageHandler(new PushMessageHandler());
		mPushAgent.setDisplayNotificationNumber(10);
	}
	
	/**
	 * 检查新版本
	 */
	private void checkUpdate() {
		checkUpdateInNormalWay();
	}
	
	/**
	 * 向服务器检测更新
	 */
	private void checkUpdateInNormalWay() {
		// The callback expects a JSON object with string fields succ, force, msg and version. A
		// dialog appears only when succ is exactly "true" and version parses to a code above the
		// installed one.
		NetUtil.checkUpdate(mContext, new NetCallBack() {
			
			@Override
			public void onSuccess(String result) {
				
				try {
					JSONObject respone = new JSONObject(result);
					// optString does not throw for absent keys, so a missing succ just fails the
					// equality check below.
					String succ = respone.optString("succ");
					String force = respone.optString("force");
					String msg = respone.optString("msg");
					if("true".equals(succ)){	
						String version = respone.optString("version");
						if(hasUpdate(version)){
							// The response can arrive after the user has left. Showing a dialog on
							// a finishing activity would fail, so it is skipped then.
							if(!isFinishing()){
								// force and msg are passed through unchanged for the dialog to
								// interpret.
								NetUtil.showUploadDialog(mContext, force, msg, version);
							}
						}
					}
				} catch (JSONException e) {
					// Malformed JSON is only logged, and no dialog is shown.
					e.printStackTrace();
				}
			}
			
			// Network failures are ignored, so startup continues with no update prompt.
			@Override
			public void onFailed(String error) {
			}
		});
		
	}
	
	/**
	 * 是否有新版本
	 */
	private boolean hasUpdate(int nVersion){
		return nVersion>Util.getAppVersionCode(mContext);
	}
	
	private boolean hasUpdate(String version){
		// The server version must be a whole integer string; an empty or non-numeric value counts
		// as no update. Example: "12" with an installed code of 11 means an update exists.
		int nVersion;
		try {
			nVersion = Integer.parseInt(version);
		} catch (NumberFormatException e) {
			return false;
		}
		return nVersion>Util.getAppVersionCode(mContext);
	}

	@Override
	public void onClick(View v) {

		// Each case resets the bar first, then highlights its own tab; swapping those two steps
		// would grey the tab just selected. Example: tapping basket_ll shows cartFragment, greys
		// all four tabs, then turns basket red with its checked icon.
		switch (v.getId()) {
		case R.id.home_ll:

			switchFragment(CONTENT_FRAME_ID, homeFragment);
			initBottomBar();
			
			home_text.setTextColor(redThemeColor);
			home_img.setImageResource(R.drawable.home_checked);
			break;
		case R.id.presale_ll:

			switchFragment(CONTENT_FRAME_ID, presaleFragment);
			initBottomBar();
			
			presale_text.setTextColor(redThemeColor);
			presale_img.setImageResource(R.drawable.presale_checked);
			break;
		case R.id.basket_ll:

			switchFragment(CONTENT_FRAME_ID, cartFragment);
			initBottomBar();
			
			basket_text.setTextColor(redThemeColor);
			basket_img.setImageResource(R.drawable.basket_checked);
			break;
		case R.id.me_ll:

			switchFragment(CONTENT_FRAME_ID, meFragment);
			initBottomBar();
			
			me_text.setTextColor(redThemeColor);
			me_img.setImageResource(R.drawable.me_checked);
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Puts all four tabs in the unselected state; callers apply the highlight afterwards.
	 */
	private void initBottomBar(){

		home_text.setTextColor(grayDarkColor);
		presale_text.setTextColor(grayDarkColor);
		basket_text.setTextColor(grayDarkColor);
		me_text.setTextColor(grayDarkColor);
		
		home_img.setImageResource(R.drawable.home_unchecked);
		presale_img.setImageResource(R.drawable.presale_unchecked);
		basket_img.setImageResource(R.drawable.basket_unchecked);
		me_img.setImageResource(R.drawable.me_unchecked);
	}
	
	@Override
	public void onBackPressed() {
		// 返回桌面而不是关闭界面
		Intent home = new Intent(Intent.ACTION_MAIN);
		// Starting the launcher leaves this activity alive in the background. Because super is not
		// called, the default finish on back never happens.
		home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		home.addCategory(Intent.CATEGORY_HOME);
		startActivity(home);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		//广播接收者注销
		unregisterReceiver(sdcardMountReceiver);
	}

	/**
	 * 注册SD卡状态监听
	 */
	private void registerSDCardListener(){
		// 获得SD卡广播接收者注册的过滤器
		IntentFilter intentFilter = new IntentFilter(
				Intent.ACTION_MEDIA_MOUNTED);// SD卡已经插入的广播
		// 添加SD卡监听事件
		intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_STARTED);// SD扫描
		intentFilter.addAction(Intent.ACTION_MEDIA_SCANNER_FINISHED);// SD扫描完成广播
		intentFilter.addAction(Intent.ACTION_MEDIA_REMOVED);// SD卡拔出广播
		intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);// SD卡挂载状态取消广播
		intentFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);// SD卡异常移出广播
		// Media broadcasts carry a file: data URI; without this scheme the filter would match none
		// of the actions above.
		intentFilter.addDataScheme("file");

		// 广播注册
		registerReceiver(sdcardMountReceiver, intentFilter);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results go to all four fragments whatever tab is showing, so each fragment must check
		// requestCode itself.
		homeFragment.onActivityResult(requestCode, resultCode, data);
		presaleFragment.onActivityResult(requestCode, resultCode, data);
		cartFragment.onActivityResult(requestCode, resultCode, data);
		meFragment.onActivityResult(requestCode, resultCode, data);
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		
		if (User.getInstance(mContext).isLogin()) {
			// Re-sent on every resume while logged in, so a login done in another screen takes
			// effect when the user returns here.
			mPushAgent.setAlias(User.getInstance(mContext).getUserId(), "gaozhen_user_id");
		}
	}
	
}
