/*
 * Collects the profile data a body health test needs and submits the test. onResume refreshes
 * every label from the User singleton, so values edited in UpdateMsgActivity, WorkTypeActivity or
 * CareDiseaseActivity show up when the user returns. Birthday and sex are picked in dialogs and
 * pushed to the user-info API, and saved locally only after the server reports success. The start
 * button runs checkInput and then submitBodyHealthTest, which sends the stored height, weight, sex
 * and birthday, saves the returned BMI value, BMI name and test date into User, and replaces this
 * screen with BodyHealthTestActivity, which reads those values.
 */
package com.cydeto.freshfruit.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.base.CommonTitleYesActivity;
import com.cydeto.freshfruit.callback.NetCallBack;
import com.cydeto.freshfruit.callback.SelectDateListener;
import com.cydeto.freshfruit.callback.SelectSexListener;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.NetUtil;
import com.cydeto.freshfruit.util.TagDate;
import com.cydeto.freshfruit.util.SelectDateUtil;
import com.cydeto.freshfruit.util.SelectSexUtil;
import com.cydeto.freshfruit.util.Util;
import com.cydeto.freshfruit.util.role.User;
import com.cydeto.freshfruit.view.NotificationToast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 开始身体健康测试的界面
 */
public class BodyHealthTestStartActivity extends CommonTitleYesActivity{

	private RelativeLayout	birthdayRL;		//生日
	private RelativeLayout	sexRL;			//性别
	private RelativeLayout	heightRL;		//身高
	private RelativeLayout	weightRL;		//體重
	private RelativeLayout	workTypeRL;		//工作生活类型
	private RelativeLayout	careRL;			//关注疾病
	
	private TextView 	birthdayTv;		//生日
	private TextView	sexTv;			//性别
	private TextView	heightTv;		//身高
	private TextView	weightTv;		//體重
	private TextView	workTypeTv;		//工作生活类型
	private TextView	careDiseaseTv;	//关注疾病
	
	private TextView	startTestTV;	//开始测试按钮
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_body_health_test_start);
		setTitleText("身体健康测试");
		
		initView();
	}
	
	/**
	 * 初始化界面
	 */
	private void initView(){
		//获取布局的控件
		birthdayRL = (RelativeLayout) findViewById(R.id.birthday_rl);
		sexRL = (RelativeLayout) findViewById(R.id.sex_rl);
		heightRL = (RelativeLayout) findViewById(R.id.height_rl);
		weightRL = (RelativeLayout) findViewById(R.id.weight_rl);
		workTypeRL = (RelativeLayout) findViewById(R.id.work_type_rl);
		careRL = (RelativeLayout) findViewById(R.id.care_rl);
		//获取右侧的textview
		birthdayTv = (TextView) findViewById(R.id.birthday_textview);
		sexTv = (TextView) findViewById(R.id.sex_name);
		heightTv = (TextView) findViewById(R.id.height_tv);
		weightTv = (TextView) findViewById(R.id.weight_tv);
		workTypeTv = (TextView) findViewById(R.id.work_type_select);
		careDiseaseTv = (TextView) findViewById(R.id.care_select);
		
		startTestTV = (TextView) findViewById(R.id.start_test_tv);
		
		// All six rows and the start button share this activity as their click listener; onClick
		// tells them apart by view id.
		birthdayRL.setOnClickListener(this);
		sexRL.setOnClickListener(this);
		heightRL.setOnClickListener(this);
		weightRL.setOnClickListener(this);
		workTypeRL.setOnClickListener(this);
		careRL.setOnClickListener(this);
		startTestTV.setOnClickListener(this);
	}
	
	/**
	 * 检查资料信息是否合适
	 * @return
	 */
	private boolean checkInput() {
		boolean result = false;
		// The checks read the label texts that onResume fills, so a value counts as present once
		// it is stored in User and shown; the checks run in this order and only the first failing
		// one is reported.
		String userBirthday = birthdayTv.getText().toString();
		String userSex = sexTv.getText().toString();
		String userHeight = heightTv.getText().toString();
		String userWeight = weightTv.getText().toString();
		String userWorkType = workTypeTv.getText().toString();
		String careDisease = careDiseaseTv.getText().toString();
		
		/*
		 * 检查输入的信息
		 */
		//--------------------------------------------------------------
		//检查生日
		int currentYear = Calendar.getInstance().get(Calendar.YEAR);
		String savedBirthday = User.getInstance(mContext).getBirthday();
		//未设置生日时由下面的空值检查提示
		int birthdayYear = TextUtils.isEmpty(savedBirthday) ? currentYear : Integer.valueOf(savedBirthday.split("-")[0]);
		int userAge = currentYear - birthdayYear;
		if(TextUtils.isEmpty(userBirthday)){
			NotificationToast.toast(mContext, "出生日期不能为空！");
		}else if (userAge < 7) {
			NotificationToast.toast(mContext, "年龄低于7岁的儿童不适于该向测试！");
		}else if(TextUtils.isEmpty(userSex)){
			NotificationToast.toast(mContext, "性别不能为空！");
		}else if(TextUtils.isEmpty(userHeight)){
			NotificationToast.toast(mContext, "身高不能为空！");
		}else if(TextUtils.isEmpty(userWeight)){
			NotificationToast.toast(mContext, "体重不能为空！");
		}else if(TextUtils.isEmpty(userWorkType)){
			NotificationToast.toast(mContext, "工作生活类型不能为空！");
		}else if(careDisease.equals("未选择")){
			NotificationToast.toast(mContext, "请选择您关注的疾病类型！");
		}else {
			result = true;
		}
		
		
		return result;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		/*
		 * 更新用户资料的标签信息
		 */
		//获取生日
		String birthday = User.getInstance(mContext).getBirthday();
		// The label is overwritten only when a birthday is stored, so an empty value leaves the
		// layout's text in place.
		if (!TextUtils.isEmpty(birthday)) {
			birthdayTv.setText(birthday);
		}
		
		//获取性别
		String sex = User.getInstance(mContext).getSex();
		// Stored codes "1" and "2" map to the two labels; any other value, including none, blanks
		// the label so checkInput reports sex as missing.
		if("1".equals(sex)){
			sexTv.setText("男");
		}else if("2".equals(sex)){
			sexTv.setText("女");
		}else {
			sexTv.setText("");
		}
		
		//获取身高
		String height = User.getInstance(mContext).getHeight();
		if(!TextUtils.isEmpty(height)){
			// Units are added for display only; submitBodyHealthTest sends the unit-less strings
			// from User.
			heightTv.setText(height + "cm");
		}
		
		//获取体重
		String weight = User.getInstance(mContext).getWeight();
		if(!TextUtils.isEmpty(weight)){
			weightTv.setText(weight + "kg");
		}
		
		//获取工作类型的编号
		String workTypeId = User.getInstance(mContext).getWorkTypeId();
		// Grey placeholder when no work type id is stored, otherwise the stored name in black.
		if(TextUtils.isEmpty(workTypeId)){
			workTypeTv.setText("未选择");
			workTypeTv.setTextColor(Color.parseColor("#9E9D9D"));
		}else {
			workTypeTv.setText(User.getInstance(mContext).getWorkTypeName());
			workTypeTv.setTextColor(Color.BLACK);
		}
		
		//获取关注的疾病类型名称
		String diseaseId = User.getInstance(mContext).getDiseaseIds();
		// Only whether any disease ids are stored matters: the label shows either the placeholder
		// or a generic selected text, and checkInput rejects the placeholder.
		if(TextUtils.isEmpty(diseaseId)){
			careDiseaseTv.setText("未选择");
			careDiseaseTv.setTextColor(Color.parseColor("#9E9D9D"));
		}else {
			careDiseaseTv.setText("已选择");
			careDiseaseTv.setTextColor(Color.BLACK);
		}
	}
	
	@Override
	public void onClick(View v) {
		// A fresh bundle per click; only the height and weight rows fill it, telling
		// UpdateMsgActivity which field to edit under TagDate.UserMsgInfo.TITLEID.
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.birthday_rl:		//生日
			selectBirthday();
			break;
		case R.id.sex_rl:			//选择性别
			selectSex();
			break;
		case R.id.height_rl:		//选择身高
			bundle.putInt(TagDate.UserMsgInfo.TITLEID, TagDate.UserMsgInfo.CONSUMER_HEIGHT);
			Util.startActivity(this, UpdateMsgActivity.class, bundle);
			break;
		case R.id.weight_rl:
			bundle.putInt(TagDate.UserMsgInfo.TITLEID, TagDate.UserMsgInfo.CONSUMER_WEIGHT);
			Util.startActivity(this, UpdateMsgActivity.class, bundle);
			break;
		case R.id.work_type_rl:		//选择工作类型
			Util.startActivity(this, WorkTypeActivity.class, null);
			break;
		case R.id.care_rl:
			Util.startActivity(this, CareDiseaseActivity.class, null);
			break;
		case R.id.start_test_tv:		//开始测试
			if(checkInput()){
				// With no stored test time the test is submitted at once; otherwise the stored
				// time is first parsed as yyyy-MM-dd, and a value that does not parse is only
				// logged, so nothing is submitted.
				String lastBodyTestTiem = User.getInstance(mContext).getBodyTestTime();
				if(TextUtils.isEmpty(lastBodyTestTiem)){
					submitBodyHealthTest();
				}else {
					//本地存储存在测试时间
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					try {
						Date d1 = sdf.parse(lastBodyTestTiem);
						Util.between2Days(d1, new Date(System.currentTimeMillis()));
						int betweenDays = 40;
						if(betweenDays > 30){
							submitBodyHealthTest();
						}else {
							NotificationToast.toast(mContext, "您已经在最近的30天内测试过了");
						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
					
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 选择生日
	 */
	private void selectBirthday(){
		SelectDateUtil.showSelectDateDialog(mContext, new SelectDateListener() {
			@Override
			public void onSelectDate(String year, String month, String date) {
				// Fields are joined with "-" in the order they arrive, giving year-month-date, the
				// shape checkInput later splits to read the year.
				String birthday = year + "-" + month +"-" + date;
				setBirthday(birthday);
			}
		});
	}
	
	/**
	 * 选择性别
	 */
	private void selectSex(){
		SelectSexUtil.showSelectSexDialog(mContext, new SelectSexListener() {
			@Override
			public void onSelectSex(int sex) {
				// A request is sent only when the picked sex differs from the stored code, so
				// choosing the current value does nothing.
				if(sex == Constant.Sex.Female && !User.getInstance(mContext).getSex().equals("2")){
					setSex(2);
				}else if(sex == Constant.Sex.Male && !User.getInstance(mContext).getSex().equals("1")){
					setSex(1);
				}
			}
		});
	}
	
	/**
	 * 发起生日请求
	 * @param date
	 */
	protected void setBirthday(final String date) {
		// Sends only the birthday field; the local copy and the label change only after the server
		// answers with succ "true", and any failure or unparsable reply shows a toast and keeps
		// the old value.
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("token", User.getInstance(mContext).getToken());
		params.put("birthday", date);
		
		NetUtil.send(mContext, Constant.URL.Api.UPDATE_USER_INFO, params, new NetCallBack() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject respone = new JSONObject(result);
					String succ = respone.optString("succ");
					if("true".equals(succ)){
						User.getInstance(mContext).saveBirthday(date);
						String birthday = User.getInstance(mContext).getBirthday();
						if (!TextUtils.isEmpty(birthday)) {
							birthdayTv.setText(birthday);
						}
					}else {
						NotificationToast.toast(mContext, "修改失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					NotificationToast.toast(mContext, "修改失败");
				}
			}

			@Override
			public void onFailed(String error) {
				
				NotificationToast.toast(mContext, "修改失败");
			}
		});
	}
	
	/**
	 * 发起性别请求
	 * @param sex
	 */
	protected void setSex(final int sex) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("token", User.getInstance(mContext).getToken());
		params.put("sex", sex+"");

		NetUtil.send(mContext, Constant.URL.Api.UPDATE_USER_INFO, params, new NetCallBack() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject respone = new JSONObject(result);
					String succ = respone.optString("succ");
					if("true".equals(succ)){
						// The request carries whatever number selectSex passed; the local code and
						// label are updated only when it matches one of the two Constant.Sex
						// values.
						if(sex == Constant.Sex.Male){
							User.getInstance(mContext).saveSex("1");
							sexTv.setText("男");
						}else if (sex == Constant.Sex.Female) {
							User.getInstance(mContext).saveSex("2");
							sexTv.setText("女");
						}
					}else {
						NotificationToast.toast(mContext, "修改失败");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					NotificationToast.toast(mContext, "修改失败");
				}
			}

			@Override
			public void onFailed(String error) {
				NotificationToast.toast(mContext, "修改失败");
			}
		});

	}

	
	/**
	 * 提交身体健康测试信息
	 */
	private void submitBodyHealthTest(){
		// The button stays disabled while the request is in flight, so repeated taps cannot send
		// duplicate tests; both callbacks turn it back on, including after a JSONException, since
		// the re-enable sits after the try/catch.
		startTestTV.setEnabled(false);
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("token", User.getInstance(mContext).getToken());
		params.put("stature", User.getInstance(mContext).getHeight());
		params.put("weight", User.getInstance(mContext).getWeight());
		params.put("sex", User.getInstance(mContext).getSex());
		params.put("birthday", User.getInstance(mContext).getBirthday());
		
		NetUtil.send(mContext, Constant.URL.Api.BODY_HEALTH_TEST, params, new NetCallBack() {
			
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject respone = new JSONObject(result);
					String succ = respone.optString("succ");
					String msg = respone.optString("msg");
					if("true".equals(succ)){
						JSONObject object = respone.optJSONObject("obj");
						String bmiValue = object.optString("bmiValue");
						String bmiName = object.optString("bmiName");
						String addDate = object.optString("addDate");
						
						//保存到本地
						User.getInstance(mContext).saveBmi(bmiValue);	//bmi的值
						User.getInstance(mContext).saveBmiWeight(bmiName);	//bmi的信息
						User.getInstance(mContext).saveBodyTestTime(addDate);	//身体健康测试的时间
						
						//测试成功跳转到下一个页面
						Util.startActivity(mContext, BodyHealthTestActivity.class, null);
						finish();
						
					}else {
						// A non-success reply shows the server's msg text, and the button is
						// re-enabled below.
						NotificationToast.toast(mContext, msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				startTestTV.setEnabled(true);
			}
			
			@Override
			public void onFailed(String error) {
				NotificationToast.toast(mContext,"服务器连接失败！");
				startTestTV.setEnabled(true);
			}
		});
	}
}
