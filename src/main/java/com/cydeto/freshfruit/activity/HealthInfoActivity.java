/*
 * Shows the user's health summary: the result and time of a constitution test and of a BMI test.
 * The data is fetched with the user's token on every resume, so results from a test just finished
 * appear on return. Tapping either row opens that test's start screen, and the constitution test
 * first requires a sex in the user profile.
 */
package com.cydeto.freshfruit.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.activity.role.UserInfoActivity;
import com.cydeto.freshfruit.base.CommonTitleYesActivity;
import com.cydeto.freshfruit.callback.NetCallBack;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.NetUtil;
import com.cydeto.freshfruit.util.Util;
import com.cydeto.freshfruit.util.role.User;
import com.cydeto.freshfruit.view.NotificationToast;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 健康信息
 */
public class HealthInfoActivity extends CommonTitleYesActivity {
	private TextView chineseTestResultTV;
	
	private TextView chineseTestTimeTV;
	private TextView bmiTimeTV;
	private RelativeLayout bodyHeathTestRL;
	private TextView bmiTV;
	private RelativeLayout zytzcsRL;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_health_info);
		setTitleText("健康信息");
		initViews();
	}
	
	/**
	 * 获取健康信息
	 */
	private void getHealthInfo(){
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>(); 
		
		params.put("token", User.getInstance(mContext).getToken());
		
		NetUtil.send(mContext, Constant.URL.Api.GET_HEALTH_INFO, params, new NetCallBack() {
			
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject respone = new JSONObject(result);
					String succ = respone.optString("succ");
					String msg = respone.optString("msg");
					
					// succ is compared as the string "true"; any other value, including a missing
					// field, shows the server's msg as a toast.
					if("true".equals(succ)){
						JSONObject object = respone.optJSONObject("obj");
						
						String constiyName = object.optString("constiyName");		// 体质类型
						String constiyAddDate = object.optString("constiyAddDate"); // 添加时间
						
						String bmiName = object.optString("bmiName");				// bmi类型
						String bmiValue = object.optString("bmiValue");				// bmi值
						String bmiAddDate = object.optString("bmiAddDate");			// bmi添加时间
						
						// An empty constitution name counts as untested: the time line is hidden,
						// the result reads 未测试, and constiyAddDate is ignored.
						if(TextUtils.isEmpty(constiyName)){				// 如果为未测试
							chineseTestTimeTV.setVisibility(View.GONE);
							chineseTestResultTV.setText("未测试");			
						}else{											// 如果不为未测试
							chineseTestTimeTV.setVisibility(View.VISIBLE);
							chineseTestTimeTV.setText("上次测试时间：" + constiyAddDate);
							chineseTestResultTV.setText(constiyName);
						}
						
						// Untested BMI depends on bmiValue, not bmiName. For example, bmiValue
						// 22.5 and bmiName 正常 give BMI:22.5 正常, while an empty bmiValue hides the
						// time line whatever bmiName holds.
						if(TextUtils.isEmpty(bmiValue)){									// 如果为未测试
							bmiTimeTV.setVisibility(View.GONE);
							bmiTV.setText("未测试");
						}else{															// 如果不为未测试
							bmiTimeTV.setVisibility(View.VISIBLE);
							bmiTimeTV.setText("上次测试时间：" + bmiAddDate);
							bmiTV.setText("BMI:" + bmiValue + " " + bmiName);		
						}
						
					}else{
						NotificationToast.toast(mContext, msg);
					}
				} catch (JSONException e) {
					// A body that is not JSON is only logged, and the texts already on screen stay
					// as they were.
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailed(String error) {
				NotificationToast.toast(mContext, "服务器连接失败！");
			}
		});
	}

	private void initViews() {
		zytzcsRL = (RelativeLayout) findViewById(R.id.zytzcs_rl);
		bodyHeathTestRL = (RelativeLayout) findViewById(R.id.body_heath_test);

		chineseTestResultTV = (TextView) findViewById(R.id.chinese_test_result_tv);
		chineseTestTimeTV = (TextView) findViewById(R.id.chinese_test_time_tv);
		bmiTV = (TextView) findViewById(R.id.bmi_tv);
		bmiTimeTV = (TextView) findViewById(R.id.bmi_time_tv);
		
		// 设置监听
		zytzcsRL.setOnClickListener(this);
		bodyHeathTestRL.setOnClickListener(this);
	}



	@Override
	public void onClick(View v) {
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		
		case R.id.zytzcs_rl:
			// With no sex stored, the user is told to choose one and sent to UserInfoActivity;
			// once a sex is saved, the next tap opens the test.
			if(TextUtils.isEmpty(User.getInstance(mContext).getSex())){		// 中医体质测试需要先知道性别
				NotificationToast.toast(mContext,"请先选择您的性别");
				Util.startActivity(mContext, UserInfoActivity.class, null);
			}else{
				Util.startActivity(mContext, ChineseTestStartActivity.class, null);
			}
			break;
		case R.id.body_heath_test:
			Util.startActivity(mContext, BodyHealthTestStartActivity.class, null);
			break;
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		getHealthInfo();
	}

}
