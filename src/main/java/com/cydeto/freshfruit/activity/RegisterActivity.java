/*
 * Registers a new account from a phone number and verification code handed over by the launching
 * screen, plus a password typed here, then logs straight in with the same phone and password. A
 * tap on the register area validates input, disables the button and posts the registration. Only a
 * "true" succ field leads on to login(), which stores the returned token, profile and role records
 * in the User, DIY, Retailer, Dietitian and Farmer stores. It then opens role selection, connects
 * the chat client and configures push. The fields Pwd_Edittext and Telephone_Num carry the same
 * values from onClick through register() into login().
 */
package com.cydeto.freshfruit.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMException;
import com.avos.avoscloud.im.v2.AVIMMessageManager;
import com.avos.avoscloud.im.v2.callback.AVIMClientCallback;
import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.base.CommonTitleYesActivity;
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

public class RegisterActivity extends CommonTitleYesActivity {
	/**
	 * The button's container, label and spinner switch together: disabled with "正在注册..." and a
	 * visible spinner while a request runs, clickable with "立即注册" and no spinner otherwise.
	 */
	private LinearLayout regist_layout;
	private TextView regist_text;
	private ProgressBar regist_pb;

	private TextView phoneNum;
	private EditText pwd_edittext, pwd_sure;

	private CheckBox agree_cb;

	/**
	 * The phone number and verification code come from the launching intent; the two passwords are
	 * read again from the edit boxes on every click.
	 */
	private String Telephone_Num;
	private String Identifying_code_edittext;
	private String Pwd_Edittext;
	private String Pwd_Sure;

	/**
	 * Assigned only inside the tokenInfo branch of the login response and saved later as the user
	 * id, which the chat client and push alias then read back.
	 */
	private String userId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		setTitleText("注册");
		// The extras are read before the phone label below is filled, because that label shows
		// Telephone_Num.
		getInfo();

		TextView agree_tv = (TextView) findViewById(R.id.agree_tv);
		// Both the agreement link and the register area send their clicks to this activity's
		// onClick.
		agree_tv.setOnClickListener(this);

		regist_layout = (LinearLayout) findViewById(R.id.register_layout);
		regist_text = (TextView) findViewById(R.id.register_text);
		regist_pb = (ProgressBar) findViewById(R.id.register_pb);
		regist_layout.setOnClickListener(this);
		regist_pb.setVisibility(View.GONE);

		phoneNum = (TextView) findViewById(R.id.phone_num);
		phoneNum.setText("您的手机号为：" + Telephone_Num);
		pwd_edittext = (EditText) findViewById(R.id.pwd_edittext);
		pwd_sure = (EditText) findViewById(R.id.pwd_sure);

		agree_cb = (CheckBox) findViewById(R.id.agree_cb);
	}

	private void getInfo() {
		// When there are no extras, both values stay null, and isValide stops on the empty-phone
		// check before any request is sent.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			Telephone_Num = bundle
					.getString("Telephone_Num");
			Identifying_code_edittext = bundle
					.getString("Identifying_code_edittext");
		}
	}

	@Override
	public void onClick(View v) {
		// The passwords are read before the switch so that isValide sees the current text.
		// Trimming means leading or trailing spaces are never part of the password that is sent.
		Pwd_Edittext = pwd_edittext.getText().toString().trim();
		Pwd_Sure = pwd_sure.getText().toString().trim();
		switch (v.getId()) {
		case R.id.agree_tv:
			Bundle b = new Bundle();
			// Opens the user agreement page in WebActivity; the agreement checkbox is left as it
			// is.
			b.putString("urlString", Constant.AgreeUrl.User);
			Util.startActivity(mContext, WebActivity.class, b);
			break;
		case R.id.register_layout:
			// Nothing is sent unless every check passes; each failing check shows its own toast.
			if (isValide()) {
				register();
			}
			break;

		default:
			break;
		}
	}

	private void register() {
		// Disabling the area stops a second registration from being posted while this one is
		// pending; every failure path below enables it again.
		regist_layout.setClickable(false);
		regist_text.setText("正在注册...");
		regist_pb.setVisibility(View.VISIBLE);

		// A LinkedHashMap keeps the parameters in the order they are put.
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

		params.put("userPassword", Pwd_Edittext);
		params.put("mobilePhone", Telephone_Num);
		params.put("verfiyCode", Identifying_code_edittext);

		NetUtil.send(mContext, Constant.URL.Api.SELL_REGISTER, params,
				new NetCallBack() {

					@Override
					public void onSuccess(String result) {
						try {
							JSONObject respone = new JSONObject(result);
							// optString returns an empty string for a missing key, so a response
							// without succ takes the failure branch; only the exact text "true"
							// counts as success.
							String succ = respone.optString("succ");
							String msg = respone.optString("msg");
							if ("true".equals(succ)) {
								NotificationToast.toast(mContext, msg);

								// The login request starts at once, and the button stays disabled
								// with "正在注册..." throughout it.
								login();

							} else {
								NotificationToast.toast(mContext, msg);

								regist_layout.setClickable(true);
								regist_text.setText("立即注册");
								regist_pb.setVisibility(View.GONE);
							}
						} catch (JSONException e) {
							// Only the JSONObject constructor can throw here, so this catches a
							// body that is not valid JSON and restores the button without a toast.
							e.printStackTrace();

							regist_layout.setClickable(true);
							regist_text.setText("立即注册");
							regist_pb.setVisibility(View.GONE);
						}

					}

					@Override
					public void onFailed(String error) {
						// The error text passed in is not shown; a fixed failure toast is used
						// instead.
						NotificationToast.toast(mContext, "注册失败");

						regist_layout.setClickable(true);
						regist_text.setText("立即注册");
						regist_pb.setVisibility(View.GONE);
					}
				});
	}

	private boolean isValide() {
		// The checks run in order and stop at the first failure, so only one toast appears: empty
		// password, password format, mismatch, phone, code, then the agreement checkbox. For
		// example, an empty password with a non-empty confirmation reports only the empty
		// password.
		boolean flag = false;
		if (TextUtils.isEmpty(Pwd_Edittext)) {
			NotificationToast.toast(mContext, "密码不能为空 ");
		} else if (!StringUtil.isPwd(Pwd_Edittext)) {
			NotificationToast.toast(mContext, "请输入8-30位密码,字母和数字组合");
		} else if (!Pwd_Edittext.equals(Pwd_Sure)) {
			NotificationToast.toast(mContext, "两次输入密码不一致！");
		} else if (TextUtils.isEmpty(Telephone_Num)) {
			NotificationToast.toast(mContext, "手机号码不能为空 ");
		} else if (TextUtils.isEmpty(Identifying_code_edittext)) {
			NotificationToast.toast(mContext, "验证码不能为空 ");
		} else if (!agree_cb.isChecked()) {
			NotificationToast.toast(mContext, "未同意臻耕园用户使用协议");
		} else {
			flag = true;
		}
		return flag;
	}

	/**
	 * Login failures reported by the server here only show a toast and do not restore the register
	 * button, so after a rejected login the button stays disabled; a network failure restores it.
	 */
	private void login() {
		// Logs in with the same phone number and validated password that register() just sent.
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

		params.put("mobilePhone", Telephone_Num);
		params.put("userPassword", Pwd_Edittext);

		NetUtil.send(mContext, Constant.URL.Api.LOGIN_NEW, params,
				new NetCallBack() {

					@Override
					public void onSuccess(String result) {
						try {
							JSONObject respone = new JSONObject(result);
							String succ = respone.optString("succ");
							String msg = respone.optString("msg");
							if ("true".equals(succ)) {
								// The account data sits under obj, in a tokenInfo section plus
								// optional profile and role sections. Each section is written to
								// its store only when present; an absent section writes nothing to
								// that store.
								JSONObject object = respone.optJSONObject("obj");
								if (object != null) {
									JSONObject tokenObject = object
											.optJSONObject("tokenInfo");
									if (tokenObject != null) {
										String token = tokenObject.optString("token");
										// Kept in a field rather than a local because it is saved
										// only after every section has been processed.
										userId = tokenObject.optString("userId");
										String loginName = tokenObject.optString("loginName");
										String userName = tokenObject.optString("userName");
										String mobilePhone = tokenObject
												.optString("mobilePhone");
										String sex = tokenObject.optString("sex");
										String birthday = tokenObject.optString("birthday");

										String activityId = tokenObject.optString("activityId");
										String activityName = tokenObject.optString("activityName");

										// Every value is saved even when its key is missing, in
										// which case optString supplies an empty string.
										User.getInstance(mContext).saveToken(token);
										User.getInstance(mContext).saveNickName(userName);
										User.getInstance(mContext).savePhoneNum(mobilePhone);
										User.getInstance(mContext).saveSex(sex);
										User.getInstance(mContext).saveBirthday(birthday);
										// activityId and activityName are stored as the work type
										// id and name.
										User.getInstance(mContext).saveWorkTypeId(activityId);
										User.getInstance(mContext).saveWorkTypeName(activityName);
									}

									JSONObject userObject = object
											.optJSONObject("userInfoDTO");
									if (userObject != null) {
										String photoPath = userObject
												.optString("photoPath");
										String diseaseIds = userObject
												.optString("diseaseIds");

										// bmi
										String bmiValue = userObject
												.optString("bmiValue");
										String bmiName = userObject
												.optString("bmiName");
										String bmiAddDate = userObject
												.optString("bmiAddDate");

										// 认证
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

										// 身高体重
										String height = userObject
												.optString("stature");
										String weight = userObject
												.optString("weight");

										// 中医体质
										String chineseTestResult = userObject
												.optString("constiyName");
										String chineseTestTime = userObject
												.optString("constiyAddDate");

										// bmiName is stored through saveBmiWeight and bmiAddDate
										// as the body test time, while constiyName and
										// constiyAddDate hold the constitution test result and its
										// date.
										User.getInstance(mContext).saveImagePath(photoPath);
										User.getInstance(mContext).saveDiseaseIds(diseaseIds);
										User.getInstance(mContext).saveHeight(height);
										User.getInstance(mContext).saveWeight(weight);
										User.getInstance(mContext).saveRealNameVerifyState(realNameVerifyId);
										User.getInstance(mContext).saveFarmerVerifyState(farmerVerifyId);
										User.getInstance(mContext).saveDieticianVerifyState(dietitianVerifyId);
										User.getInstance(mContext).saveDIYVerifyState(diyVerifyId);
										User.getInstance(mContext).saveRetailerVerifyState(retailerVerifyId);
										User.getInstance(mContext).saveCourierVerifyState(courierVerifyId);
										User.getInstance(mContext).saveChineseTestResult(chineseTestResult);
										User.getInstance(mContext).saveChineseTestTime(chineseTestTime);
										User.getInstance(mContext).saveBmi(bmiValue);
										User.getInstance(mContext).saveBmiWeight(bmiName);
										User.getInstance(mContext).saveBodyTestTime(bmiAddDate);
									}

									// The role sections are independent: a response may carry none
									// of them or several, and each one present is written to its
									// own store.
									JSONObject diyObject = object.optJSONObject("diyInfoDTO");
									if (diyObject != null) {
										String diyId = diyObject.optString("diyId");
										String diyShopName = diyObject.optString("diyShopName");
										String diyLogoId = diyObject.optString("logoId");
										String diyAddress = diyObject.optString("diyAddress");
										String diyOrchardLinkPeople = diyObject
												.optString("orchardLinkPeople");
										String diyLinkPeoplePhone = diyObject
												.optString("linkPeoplePhone");
										String hygieneLicense = diyObject
												.optString("hygieneLicense");
										String businessLicense = diyObject
												.optString("businessLicense");

										DIY.getInstance(mContext).saveId(diyId);
										DIY.getInstance(mContext).saveLogoPath(diyLogoId);
										DIY.getInstance(mContext).saveShopName(diyShopName);
										DIY.getInstance(mContext).saveAddress(diyAddress);
										DIY.getInstance(mContext).savePeopleName(diyOrchardLinkPeople);
										DIY.getInstance(mContext).savePeoplePhone(diyLinkPeoplePhone);
										DIY.getInstance(mContext).saveHygieneLicense(hygieneLicense);
										DIY.getInstance(mContext).saveBusinessLicense(businessLicense);
									}

									JSONObject retailerObject = object
											.optJSONObject("retailerInfoDTO");
									if (retailerObject != null) {
										String retailerId = retailerObject.optString("retailerId");
										String retailerShopName = retailerObject
												.optString("retailerShopName");
										String retailerLogoId = retailerObject.optString("logoId");
										String retailerAddress = retailerObject
												.optString("retailerAddress");
										String peopleName = retailerObject
												.optString("orchardLinkPeople");
										String peoplePhone = retailerObject
												.optString("linkPeoplePhone");

										Retailer.getInstance(mContext).saveId(retailerId);
										Retailer.getInstance(mContext).saveLogoPath(retailerLogoId);
										Retailer.getInstance(mContext).saveShopName(retailerShopName);
										Retailer.getInstance(mContext).saveAddress(retailerAddress);
										Retailer.getInstance(mContext).savePeopleName(peopleName);
										Retailer.getInstance(mContext).savePeoplePhone(peoplePhone);
									}

									JSONObject dieticianObject = object.optJSONObject("dieticianInfoDTO");
									if (dieticianObject != null) {
										// The dietitian record takes its id from "id", its logo
										// from perHeadId, its real name from zsUserName, and its
										// clinical and public levels from linLeval and gongLeval.
										String dietId = dieticianObject.optString("id");
										String workUnit = dieticianObject.optString("workUnit");
										String workYear = dieticianObject.optString("workYear");
										String perHeadId = dieticianObject.optString("perHeadId");
										String dietZsUserName = dieticianObject.optString("zsUserName");
										String sex = dieticianObject.optString("sex");
										String linLeval = dieticianObject.optString("linLeval");
										String gongLeval = dieticianObject.optString("gongLeval");
										String graduateSchool = dieticianObject.optString("graduateSchool");

										Dietitian.getInstance(mContext).saveId(dietId);
										Dietitian.getInstance(mContext).saveLogoPath(perHeadId);
										Dietitian.getInstance(mContext).saveWorkOrganization(workUnit);
										Dietitian.getInstance(mContext).saveWorkYear(workYear);
										Dietitian.getInstance(mContext).saveClinicalType(linLeval);
										Dietitian.getInstance(mContext).savePublicType(gongLeval);
										Dietitian.getInstance(mContext).saveSchool(graduateSchool);
										Dietitian.getInstance(mContext).saveRealName(dietZsUserName);
									}

									JSONObject farmerObject = object.optJSONObject("farmerInfoDTO");
									if (farmerObject != null) {
										String farmerId = farmerObject.optString("farmerId");
										String farmerOrchardIntro = farmerObject.optString("orchardIntro");
										String peopleName = farmerObject.optString("orchardLinkPeople");
										String peoplePhone = farmerObject.optString("linkPeoplePhone");
										String logoId = farmerObject.optString("logoId");
										String farmerShopName = farmerObject.optString("shopName");
										String divisionName = farmerObject.optString("divisionName");
										String sellingFruit = farmerObject.optString("fruitIds");

										Farmer.getInstance(mContext).saveId(farmerId);
										Farmer.getInstance(mContext).saveShopName(farmerShopName);
										Farmer.getInstance(mContext).saveIntro(farmerOrchardIntro);
										Farmer.getInstance(mContext).savePeopleName(peopleName);
										Farmer.getInstance(mContext).savePeoplePhone(peoplePhone);
										Farmer.getInstance(mContext).saveLogoPath(logoId);
										// divisionName is stored as the farmer's address and
										// fruitIds as the fruits on sale.
										Farmer.getInstance(mContext).saveAddress(divisionName);
										Farmer.getInstance(mContext).saveSellingFruit(sellingFruit);
									}

									// The login flag and user id are written first because the
									// chat client and push alias below read getUserId, and must
									// get the new account's id.
									User.getInstance(mContext).setIsLogin(true);
									User.getInstance(mContext).saveUserId(userId);
									// Closes the activities tracked by ActivityManager, passing
									// MainActivity.class, and then opens role selection as the
									// next screen.
									ActivityManager.getInstance().finishAll(
											MainActivity.class);
									Util.startActivity(mContext,
											SelectRoleActivity.class, null);

									// The chat client is keyed by the user id with the tag
									// "Mobile". The default message handler is registered in
									// done() whether or not e reports an error.
									AVIMClient client = AVIMClient
											.getInstance(User.getInstance(mContext).getUserId(), "Mobile");
									// Turns off the chat library's local cache for message
									// queries.
									AVIMClient.setMessageQueryCacheEnable(false);
									// 连接 AVOSCloud 服务器
									client.open(new AVIMClientCallback() {
										@Override
										public void done(
												AVIMClient avimClient,
												AVIMException e) {
											AVIMMessageManager
													.registerDefaultMessageHandler(new CustomMessageHandler(
															getApplicationContext()));
										}
									});

									// The notification settings are passed as given. The alias
									// ties push messages to this user id under the alias type
									// "gaozhen_user_id", and PushMessageHandler is set as the push
									// message handler.
									PushAgent mPushAgent = PushAgent
											.getInstance(mContext);
									mPushAgent
											.setNotificationPlaySound(0);
									mPushAgent
											.setNotificationPlayLights(0);
									mPushAgent
											.setNotificationPlayVibrate(0);
									mPushAgent
											.setDisplayNotificationNumber(10);

									mPushAgent.setAlias(User.getInstance(mContext).getUserId(),
											"gaozhen_user_id");
									mPushAgent
											.setMessageHandler(new PushMessageHandler());
								}

							} else {
								// The server's own message is shown as the toast text.
								NotificationToast.toast(mContext, msg);
							}
						} catch (JSONException e) {
							// A login body that is not valid JSON is only logged; no toast is
							// shown and the button is not restored.
							e.printStackTrace();
						}

					}

					@Override
					public void onFailed(String error) {
						// The toast reports a login failure rather than a registration failure,
						// because the account was already registered successfully by this point.
						NotificationToast.toast(mContext, "登录失败");

						regist_layout.setClickable(true);
						regist_text.setText("立即注册");
						regist_pb.setVisibility(View.GONE);
					}
				});
	}
}
