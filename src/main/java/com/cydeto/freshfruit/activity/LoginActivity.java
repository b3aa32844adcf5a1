/*
 * Signs a user in with phone number and password and, on success, copies the server's profile into
 * local role stores before closing the screen. onCreate wires the login area, the register button
 * and the forgot-password link to onClick, and reads two optional intent extras that name a screen
 * to notify after login. For the login area, onClick runs isValide and then login, which locks the
 * area and starts a spinner until the network callback answers. On success each optional block of
 * the response is saved, the login flag and user id are set, the waiting screen is notified, the
 * activity finishes, and chat and push are set up; every failure path restores the idle button.
 */
package com.cydeto.freshfruit.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessageManager;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.base.CommonTitleYesActivity;
import com.cydeto.freshfruit.callback.LoginCallBack;
import com.cydeto.freshfruit.callback.NetCallBack;
import com.cydeto.freshfruit.push.CustomMessageHandler;
import com.cydeto.freshfruit.push.PushMessageHandler;
import com.cydeto.freshfruit.util.ActivityManager;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.NetUtil;
import com.cydeto.freshfruit.util.StringUtil;
import com.cydeto.freshfruit.util.Util;
import com.cydeto.freshfruit.util.role.DIY;
import com.cydeto.freshfruit.util.role.Dietitian;
import com.cydeto.freshfruit.util.role.Farmer;
import com.cydeto.freshfruit.util.role.Retailer;
import com.cydeto.freshfruit.util.role.User;
import com.cydeto.freshfruit.view.NotificationToast;
import com.umeng.message.PushAgent;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends CommonTitleYesActivity {
	private EditText phone;
	private EditText pwdLoginEdittext;
	private TextView pwdForgetLoginTextView;

	private Button regsitButton;

	private RelativeLayout loginLayout;
	private TextView loginText;
	/**
	 * Spinner icon: hidden while idle, shown and rotated by rotateAnimation during a request, then
	 * hidden again on every failure path.
	 */
	private ImageView loginPb;

	/**
	 * Loaded in onCreate with a linear interpolator, so the spinner turns at a constant speed.
	 */
	private RotateAnimation rotateAnimation;

	/**
	 * Filled only from the tokenInfo block. If that block is missing, the field keeps its earlier
	 * value (null on a fresh screen) when saveUserId runs later.
	 */
	private String userId;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);


		// The cast requires R.anim.rotating to define a rotate animation; any other animation type
		// would throw ClassCastException here.
		rotateAnimation = (RotateAnimation) AnimationUtils.loadAnimation(
				mContext, R.anim.rotating);
		LinearInterpolator lir = new LinearInterpolator();
		rotateAnimation.setInterpolator(lir);
		regsitButton = (Button) findViewById(R.id.regist_button);
		loginLayout = (RelativeLayout) findViewById(R.id.login_layout);
		loginText = (TextView) findViewById(R.id.login_text);
		loginPb = (ImageView) findViewById(R.id.login_pb);
		// Idle state of the login area. login() and the three failure paths switch these same
		// views back and forth.
		loginText.setText("登录");
		loginPb.setVisibility(View.GONE);

		// The activity itself is the listener for all three clickable views, and onClick
		// dispatches on the view id.
		loginLayout.setOnClickListener(this);
		regsitButton.setOnClickListener(this);
		
		setTitleText("登录");
		
		phone = (EditText) findViewById(R.id.phoneNum);
		pwdLoginEdittext = (EditText) findViewById(R.id.pwdLoginEdittext);
		pwdForgetLoginTextView = (TextView) findViewById(R.id.pwdForgetLoginTextView);
		pwdForgetLoginTextView.setOnClickListener(this);
		// The extras are read once here. Only the success path of login uses them, to find and
		// call back the waiting screen.
		getIntentData();
	}

	/**
	 * Fully qualified class name of an activity to call back after login, taken from the
	 * AfterLoginType extra. Null or empty means no callback is made.
	 */
	private String doSomeAfterLogin_class;
	/**
	 * Sent back through afterLogin after Integer.parseInt, so it must be a decimal integer
	 * whenever the class extra is set.
	 */
	private String doSomeAfterLogin_request_code;

	private void getIntentData() {
		doSomeAfterLogin_class = getIntent().getStringExtra("AfterLoginType");
		doSomeAfterLogin_request_code = getIntent().getStringExtra(
				"request_code");
	}

	/**
	 * Trimmed inputs captured by onClick. isValide and login read these fields, not the EditTexts.
	 */
	private String mobilePhone;
	private String loginPwd;


	/**
	 * Phone and password are read and trimmed on every click, so isValide and login always see
	 * what is currently typed.
	 */
	@Override
	public void onClick(View v) {
		mobilePhone = phone.getText().toString().trim();
		loginPwd = pwdLoginEdittext.getText().toString().trim();
		// Only the forgot-password branch fills this bundle. The register branch opens its screen
		// with no extras.
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		case R.id.regist_button:
			Util.startActivity(mContext, VerifyCodeActivity.class, null);
			break;
			case R.id.pwdForgetLoginTextView:
			// Reads the raw, untrimmed text. An empty field stops here with a toast, and no screen
			// opens.
			String phoneNum = phone.getText().toString();
			if (TextUtils.isEmpty(phoneNum)) {
				NotificationToast.toast(mContext,"请先输入手机号");
				return;
			}
			bundle.putString("todo", "forget_pwd");
			bundle.putString("phone", phoneNum);
			Util.startActivity(mContext,ChangePwdTelActivity.class, bundle);
			break;
		case R.id.login_layout:
			// Validation fails fast and leaves the button clickable. It is only locked once login
			// starts.
			if (!isValide()) {
				return;
			}
			login();
			break;
		}
	}

	@SuppressWarnings("deprecation")
	private void login() {
		// Busy state: the label changes, the icon spins, and the login area is made unclickable,
		// so another tap cannot send a second request while this one is pending.
		loginText.setText("正在登录...");
		loginPb.setVisibility(View.VISIBLE);
		loginPb.startAnimation(rotateAnimation);
		loginLayout.setClickable(false);
		// LinkedHashMap keeps insertion order, so the parameters iterate as mobilePhone, then
		// userPassword.
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("mobilePhone", mobilePhone);
		params.put("userPassword", loginPwd);
		NetUtil.send(mContext, Constant.URL.Api.LOGIN_NEW, params,
				new NetCallBack() {
					@Override
					public void onSuccess(String result) {
						try {
							// A body that is not valid JSON throws JSONException, which is handled
							// below. optString turns a JSON boolean true into the text "true", so
							// the check accepts either form. A missing succ key yields an empty
							// string and falls to the error branch.
							JSONObject respone = new JSONObject(result);
							String succ = respone.optString("succ");
							String msg = respone.optString("msg");
							if ("true".equals(succ)) {
								// Each nested block below is optional. When a block is absent, its
								// save calls are simply not made.
								JSONObject object = respone.optJSONObject("obj");

								if (object != null) {
									JSONObject tokenObject = object
											.optJSONObject("tokenInfo");

									if (tokenObject != null) {
										String token = tokenObject
												.optString("token");
										userId = tokenObject.optString("userId");
										tokenObject.optString("loginName");
										String userName = tokenObject
												.optString("userName");
										String mobilePhone = tokenObject
												.optString("mobilePhone");
										String sex = tokenObject
												.optString("sex");
										String birthday = tokenObject
												.optString("birthday");
										String activityId = tokenObject
												.optString("activityId");
										String activityName = tokenObject
												.optString("activityName");

										// A key missing inside tokenInfo reaches these save calls
										// as an empty string, because optString supplies that
										// default.
										User.getInstance(mContext).saveToken(
												token);
										User.getInstance(mContext).saveNickName(
												userName);
										User.getInstance(mContext).savePhoneNum(
												mobilePhone);
										User.getInstance(mContext).saveSex(sex);
										User.getInstance(mContext).saveBirthday(
												birthday);
										User.getInstance(mContext)
												.saveWorkTypeId(activityId);
										User.getInstance(mContext)
												.saveWorkTypeName(activityName);
									}

									// Server keys differ from the store names here. zsUserName is
									// saved as the real name, stature as the height, constiyName
									// and constiyAddDate as the constitution test result and time,
									// and bmiName through saveBmiWeight.
									JSONObject userObject = object
											.optJSONObject("userInfoDTO");
									if (userObject != null) {
										String photoPath = userObject
												.optString("photoPath");
										String realname = userObject
												.optString("zsUserName");
										String idCard = userObject
												.optString("idCard");
										String diseaseIds = userObject
												.optString("diseaseIds");
										String bmiValue = userObject
												.optString("bmiValue");
										String bmiName = userObject
												.optString("bmiName");
										String bmiAddDate = userObject
												.optString("bmiAddDate");

										String realNameVerifyId = userObject
												.optString("realNameVerifyId");
										String farmerVerifyId = userObject
												.optString("farmerVerifyId");
										String dietitianVerifyId = userObject
												.optString("dieticianVerifyId");
										String diyVerifyId = userObject
												.optString("diyVerifyId");
										String retailerVerifyId = userObject
												.optString("retailerVerifyId");
										String courierVerifyId = userObject
												.optString("courierVerifyId");

										String height = userObject
												.optString("stature");
										String weight = userObject
												.optString("weight");// 体重
										String chineseTestResult = userObject
												.optString("constiyName");
										String chineseTestTime = userObject
												.optString("constiyAddDate");

										User.getInstance(mContext).saveRealName(
												realname);
										User.getInstance(mContext).saveIdCard(
												idCard);
										User.getInstance(mContext).saveImagePath(
												photoPath);
										User.getInstance(mContext)
												.saveDiseaseIds(diseaseIds);
										User.getInstance(mContext).saveHeight(
												height);
										User.getInstance(mContext).saveWeight(
												weight);

										User.getInstance(mContext)
										.saveRealNameVerifyState(realNameVerifyId);
										User.getInstance(mContext)
										.saveFarmerVerifyState(
												farmerVerifyId);
										User.getInstance(mContext)
										.saveDieticianVerifyState(
												dietitianVerifyId);
										User.getInstance(mContext)
										.saveDIYVerifyState(diyVerifyId);
										User.getInstance(mContext)
										.saveRetailerVerifyState(
												retailerVerifyId);
										User.getInstance(mContext)
										.saveCourierVerifyState(
												courierVerifyId);

										User.getInstance(mContext)
												.saveChineseTestResult(
														chineseTestResult);
										User.getInstance(mContext)
												.saveChineseTestTime(
														chineseTestTime);
										User.getInstance(mContext).saveBmi(
												bmiValue);
										User.getInstance(mContext)
												.saveBmiWeight(bmiName);
										User.getInstance(mContext)
												.saveBodyTestTime(bmiAddDate);
									}

									// In the DIY shop block, logoId is saved as the logo path, and
									// orchardLinkPeople and linkPeoplePhone become the contact
									// name and phone.
									JSONObject diyObject = object
											.optJSONObject("diyInfoDTO");
									if (diyObject != null) {
										String diyId = diyObject
												.optString("diyId");
										String diyShopName = diyObject
												.optString("diyShopName");
										String diyLogoId = diyObject
												.optString("logoId");
										String diyAddress = diyObject
												.optString("diyAddress");
										String diyOrchardLinkPeople = diyObject
												.optString("orchardLinkPeople");
										String diyLinkPeoplePhone = diyObject
												.optString("linkPeoplePhone");
										String hygieneLicense = diyObject
												.optString("hygieneLicense");
										String businessLicense = diyObject
												.optString("businessLicense");

										DIY.getInstance(mContext).saveId(diyId);
										DIY.getInstance(mContext).saveLogoPath(
												diyLogoId);
										DIY.getInstance(mContext).saveShopName(
												diyShopName);
										DIY.getInstance(mContext).saveAddress(
												diyAddress);
										DIY.getInstance(mContext).savePeopleName(
												diyOrchardLinkPeople);
										DIY.getInstance(mContext).savePeoplePhone(
												diyLinkPeoplePhone);
										DIY.getInstance(mContext)
												.saveHygieneLicense(
														hygieneLicense);
										DIY.getInstance(mContext)
												.saveBusinessLicense(
														businessLicense);
									}

									// The retailer block reuses the DIY block's contact keys and
									// saves them to the Retailer store.
									JSONObject retailerObject = object
											.optJSONObject("retailerInfoDTO");
									if (retailerObject != null) {
										String retailerId = retailerObject
												.optString("retailerId");
										String retailerShopName = retailerObject
												.optString("retailerShopName");
										String retailerLogoId = retailerObject
												.optString("logoId");
										String retailerAddress = retailerObject
												.optString("retailerAddress");
										String peopleName = retailerObject
												.optString("orchardLinkPeople");
										String peoplePhone = retailerObject
												.optString("linkPeoplePhone");

										Retailer.getInstance(mContext).saveId(
												retailerId);
										Retailer.getInstance(mContext)
												.saveLogoPath(retailerLogoId);
										Retailer.getInstance(mContext)
												.saveShopName(retailerShopName);
										Retailer.getInstance(mContext)
												.saveAddress(retailerAddress);
										Retailer.getInstance(mContext)
												.savePeopleName(peopleName);
										Retailer.getInstance(mContext)
												.savePeoplePhone(peoplePhone);
									}

									// In the dietitian block, perHeadId is stored as the logo
									// path, linLeval and gongLeval as the clinical and public
									// types, and zsUserName as the real name.
									JSONObject dieticianObject = object
											.optJSONObject("dieticianInfoDTO");
									if (dieticianObject != null) {
										String dietId = dieticianObject
												.optString("id");
										String workUnit = dieticianObject
												.optString("workUnit");
										String workYear = dieticianObject
												.optString("workYear");
										String perHeadId = dieticianObject
												.optString("perHeadId");
										String dietZsUserName = dieticianObject
												.optString("zsUserName");
										dieticianObject.optString("sex");
										String linLeval = dieticianObject
												.optString("linLeval");
										String gongLeval = dieticianObject
												.optString("gongLeval");
										String graduateSchool = dieticianObject
												.optString("graduateSchool");

										Dietitian.getInstance(mContext).saveId(
												dietId);
										Dietitian.getInstance(mContext)
												.saveLogoPath(perHeadId);
										Dietitian.getInstance(mContext)
												.saveWorkOrganization(workUnit);
										Dietitian.getInstance(mContext)
												.saveWorkYear(workYear);
										Dietitian.getInstance(mContext)
												.saveClinicalType(linLeval);
										Dietitian.getInstance(mContext)
												.savePublicType(gongLeval);
										Dietitian.getInstance(mContext)
												.saveSchool(graduateSchool);
										Dietitian.getInstance(mContext)
												.saveRealName(dietZsUserName);

									}

									// In the farmer block, orchardIntro is stored as the intro and
									// fruitIds as the selling-fruit value.
									JSONObject farmerObject = object
											.optJSONObject("farmerInfoDTO");
									if (farmerObject != null) {
										String farmerId = farmerObject
												.optString("farmerId");
										String farmerOrchardIntro = farmerObject
												.optString("orchardIntro");
										String peopleName = farmerObject
												.optString("orchardLinkPeople");
										String peoplePhone = farmerObject
												.optString("linkPeoplePhone");
										String logoId = farmerObject
												.optString("logoId");
										String farmerShopName = farmerObject
												.optString("shopName");
										String divisionName = farmerObject
												.optString("divisionName");// 这里是用地址信息替代的
										String sellingFruit = farmerObject
												.optString("fruitIds");
										Farmer.getInstance(mContext).saveId(
												farmerId);
										Farmer.getInstance(mContext)
												.saveShopName(farmerShopName);
										Farmer.getInstance(mContext)
												.saveIntro(farmerOrchardIntro);
										Farmer.getInstance(mContext)
												.savePeopleName(peopleName);
										Farmer.getInstance(mContext)
												.savePeoplePhone(peoplePhone);
										Farmer.getInstance(mContext)
												.saveLogoPath(logoId);
										Farmer.getInstance(mContext)
												.saveAddress(divisionName);
										Farmer.getInstance(mContext)
												.saveSellingFruit(sellingFruit);

									}

									// The login flag and user id are set only after every present
									// block has been stored. They are set even when tokenInfo was
									// absent.
									User.getInstance(mContext).setIsLogin(true);
									User.getInstance(mContext).saveUserId(
											userId);

									// The class name is resolved by reflection, ActivityManager
									// looks up a live instance of that class, and afterLogin runs
									// only if the instance implements LoginCallBack. A class that
									// cannot be loaded is logged and skipped, and the login still
									// completes.
									if (!TextUtils
											.isEmpty(doSomeAfterLogin_class)) {
										try {
											Class<?> clazz = Class
													.forName(doSomeAfterLogin_class);
											Activity needBackActivity = ActivityManager
													.getInstance().getActivity(
															clazz);
											if (needBackActivity != null
													&& needBackActivity instanceof LoginCallBack) {
												LoginCallBack needBack = (LoginCallBack) needBackActivity;
												// Example: a request_code extra of "3" results in
												// afterLogin(3).
												needBack.afterLogin(Integer
														.parseInt(doSomeAfterLogin_request_code));
											}
										} catch (ClassNotFoundException e) {
											e.printStackTrace();
										}
									}
									// finish() only schedules the close, so the chat and push
									// setup below still runs in this callback.
									finish();
									
									//聊天
									AVIMClient client = AVIMClient.getInstance(User.getInstance(mContext).getUserId(), "Mobile");
									// The chat client is keyed by the stored user id with the tag
									// Mobile, and message query caching is turned off before the
									// client is opened.
									AVIMClient.setMessageQueryCacheEnable(false);
									client.open(new AVIMClientCallback() {
										@Override
										public void done(AVIMClient arg0, AVIMException arg1) {
											 // The handler is registered inside the open callback
											 // whatever arg1 holds. It receives the application
											 // context, which outlives this finishing activity.
											 AVIMMessageManager.registerDefaultMessageHandler(new CustomMessageHandler(getApplicationContext()));
										}
									});
									
									//推送
									PushAgent mPushAgent = PushAgent.getInstance(mContext);
									// The push agent's notification options are set first, then
									// the stored user id is bound as its alias and the message
									// handler is installed.
									mPushAgent.setNotificationPlaySound(0);
									mPushAgent.setNotificationPlayLights(0);
									mPushAgent.setNotificationPlayVibrate(0);
									mPushAgent.setDisplayNotificationNumber(10);
									
									mPushAgent.setAlias(User.getInstance(mContext).getUserId(),"gaozhen_user_id");
									mPushAgent.setMessageHandler(new PushMessageHandler());
									
								}
							} else {
								// When the server rejects the login, its msg text is shown and the
								// login area returns to its idle, clickable state.
								NotificationToast.toast(mContext, msg);

								loginText.setText("登录");
								loginPb.setVisibility(View.GONE);
								loginPb.clearAnimation();
								loginLayout.setClickable(true);
							}
						} catch (JSONException e) {
							// A malformed response gets the same reset but shows no toast.
							e.printStackTrace();
							loginText.setText("登录");
							loginPb.setVisibility(View.GONE);
							loginPb.clearAnimation();
							loginLayout.setClickable(true);
						}
					}

					@Override
					public void onFailed(String error) {
						// On a network failure the error text is not shown; a fixed message is
						// toasted and the idle state is restored.
						NotificationToast.toast(mContext, "登录失败");

						loginText.setText("登录");
						loginPb.setVisibility(View.GONE);
						loginPb.clearAnimation();
						loginLayout.setClickable(true);
					}
				});

	}

	/**
	 * Checks only that the phone is non-empty and that StringUtil.isPwd accepts the password. The
	 * first failing check toasts its message and returns false. The hint text describes the
	 * password format, but the actual rule lives in isPwd.
	 */
	private boolean isValide() {
		String pwd = loginPwd;
		if (TextUtils.isEmpty(mobilePhone)) {
			NotificationToast.toast(this, "手机号不能为空 ");
			return false;
		}
		if (!StringUtil.isPwd(pwd)) {
			NotificationToast.toast(this, "请输入8-30位密码,字母和数字组合");
			return false;
		}
		return true;
	}

}
