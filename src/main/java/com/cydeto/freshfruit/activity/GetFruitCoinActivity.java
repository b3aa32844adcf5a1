/*
 * Shows the fruit-coin screen. On every resume, a logged-in user gets the coin panel, a rebuilt
 * record list, the balance fetched from the server and a fresh shake listener; a logged-out user
 * sees the panel hidden. Tapping the sign button or shaking the phone both call sign(). The tap
 * also shows a dialog that onCreate builds once. The shake listener is stopped in onPause and
 * onDestroy and created again on resume.
 */
package com.cydeto.freshfruit.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.adapter.FruitCoinAdapter;
import com.cydeto.freshfruit.base.CommonTitleYesActivity;
import com.cydeto.freshfruit.bean.FruitCoin;
import com.cydeto.freshfruit.callback.NetCallBack;
import com.cydeto.freshfruit.callback.ShakeListener;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.NetUtil;
import com.cydeto.freshfruit.util.Util;
import com.cydeto.freshfruit.util.role.User;
import com.cydeto.freshfruit.view.NotificationToast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 领取果币
 *
 */
public class GetFruitCoinActivity extends CommonTitleYesActivity {
	private LinearLayout myCoin;	//显示我的果币的样式
	
	private TextView coinNumTV;		//我的果币数
	private ImageView signBtn;		//签到按钮
	
	private ListView coinRecordLV;	//果币交易记录
	private ArrayList<FruitCoin> coinRecordArrayList;
	private FruitCoinAdapter mAdapter;
	
	//摇一摇
	private ShakeListener mShakeListener;
	private Vibrator mVibrator;
	
	/**
	 * Built once in initSignDialog and reused on every sign tap; layout is the inflated view that
	 * each show() puts into the dialog window.
	 */
	private Dialog dialog;	
	private ImageView dialogExitIV;
	private RelativeLayout layout;	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_get_coin);
		setTitleText("领果币");
		initView();
		initSignDialog();
		
		setTimeBar();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sign_btn:
			if(User.getInstance(mContext).isLogin()){
				sign();
				dialog.show();
				// The custom layout is set after show() because AlertDialog installs its default
				// content during show(); setting it afterwards makes it replace that content.
				dialog.getWindow().setContentView(layout);
				
			}else{
				Util.startActivity(mContext, LoginActivity.class,null);
			}
			
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// The listener stays null until the first logged-in resume, so this check keeps onPause
		// and onDestroy working for logged-out users.
		if(mShakeListener != null){
			mShakeListener.stop();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(mShakeListener != null){
			mShakeListener.stop();
		}
	}



	/**
	 *查询用户果币数 
	 */
	private void getFruitCoin(){
		// Only the token is sent. On success the obj field is written as the balance text exactly
		// as received; any other succ value shows the server's msg instead.
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("token", User.getInstance(mContext).getToken());
		
		NetUtil.send(mContext, Constant.URL.Api.GET_FRUIT_COIN, params, new NetCallBack() {
			
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject respone = new JSONObject(result);
					String succ = respone.optString("succ");
					String msg = respone.optString("msg");
					if("true".equals(succ)){
						String coinNum = respone.optString("obj");
						coinNumTV.setText(coinNum);
					}else{
						NotificationToast.toast(mContext, msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailed(String error) {
				NotificationToast.toast(mContext, "服务器连接失败");
			}
		});
	}

	/**
	 * 获取果币交易记录
	 */
	private void getSignList(){
		// A new list and adapter replace the old ones on each resume, so entries do not pile up.
		// The list holds 50 entries: even indexes get an order-number label and odd ones a sign-in
		// label, all +100 with one fixed date.
		coinRecordArrayList = new ArrayList<FruitCoin>();
		for(int i=0; i<50; i++){
			FruitCoin fruitCoin = new FruitCoin();
			
			if(i % 2 ==0){
				fruitCoin.setCoinType("订单号：GJKHGBJHHGJKHGBJHHGJKHGBJHH");	
			}else{
				fruitCoin.setCoinType("官网签到");	
			}
			
			fruitCoin.setCoinNum("+100");		
			fruitCoin.setCoinDate("2016-12-30");
			coinRecordArrayList.add(fruitCoin);
		}
		
		mAdapter = new FruitCoinAdapter(mContext, coinRecordArrayList);
		coinRecordLV.setAdapter(mAdapter);
	}
	
	/**
	 * 签到
	 */
	private void sign() {
		NotificationToast.toast(mContext, "签到");
	}

	
	private void initView(){
		myCoin = (LinearLayout) findViewById(R.id.my_coin);
		
		// 数据初始化：
		coinRecordLV = (ListView) findViewById(R.id.coin_record_list);
		coinNumTV	= (TextView) findViewById(R.id.coin_num_tv);
		signBtn = (ImageView) findViewById(R.id.sign_btn);
		
		// 设置监听：
		signBtn.setOnClickListener(this);
	}
	
	/**
	 * 初始化签到弹窗
	 */
	private void initSignDialog(){
		LayoutInflater inflater = LayoutInflater.from(mContext);    
		// Inflated without a parent because the dialog window becomes its container in onClick.
		layout = (RelativeLayout) inflater.inflate(R.layout.dialog_sign, null);
		
		dialog = new AlertDialog.Builder(mContext).create();
		
		dialogExitIV = (ImageView) layout.findViewById(R.id.exit);
		
		dialogExitIV.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	
	
	/**
	 *  注册摇晃监听
	 */
	private void registeShakeListener(){
		mVibrator = (Vibrator) getApplication().getSystemService(VIBRATOR_SERVICE);
		// Stopping the previous listener first keeps repeated resumes from leaving an older
		// listener active next to the new one.
		if (mShakeListener != null) {
			mShakeListener.stop();
		}
		mShakeListener = new ShakeListener(this);	
		mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener(){
			
			@Override
			public void onShake() {
				// Detection pauses while the phone vibrates, so one shake gives one sign. The
				// pattern waits 500 ms, vibrates 200 ms, waits 500 ms and vibrates 200 ms, and -1
				// plays it only once. After 2000 ms the vibration is cancelled and detection
				// resumes.
				mShakeListener.stop();
				mVibrator.vibrate(new long[]{500, 200, 500, 200}, -1);
				new Handler().postDelayed(new Runnable(){
					
					@Override
					public void run() {
						mVibrator.cancel();
						mShakeListener.start();
					}}, 2000);
				//签到
				sign();			
			}});
	}
	
	/**
	 * 设置时间栏中各TextView的日期（从三天前开始）
	 */
	private void setTimeBar(){
		LinearLayout timebar = (LinearLayout) findViewById(R.id.timebar);
		
		for(int i=0; i< timebar.getChildCount(); i++){
			TextView time = (TextView) timebar.getChildAt(i);
			Calendar c = Calendar.getInstance(); 
			c.setTime(new Date()); 
			// Child i shows today shifted by i-3 days, so child 0 is three days back and child 3
			// is today. Calendar.add carries across month ends, and MONTH counts from zero, hence
			// the +1; the 5th of January shows as 1.5.
			c.add(Calendar.DAY_OF_MONTH, i-3);
			time.setText(c.get(Calendar.MONTH) + 1 + "." + c.get(Calendar.DAY_OF_MONTH));
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(User.getInstance(mContext).isLogin()){
			myCoin.setVisibility(View.VISIBLE);
			getSignList();
			getFruitCoin();
			registeShakeListener();
		}else{
			myCoin.setVisibility(View.GONE);
		}
	}
}
