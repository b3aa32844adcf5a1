/*
 * Shows the roles a user can pick. Every role row clears the activity stack through
 * finishAll(MainActivity.class). For the farmer, retailer, DIY and dietician rows, the click then
 * reads that role's cached verify state from User and opens the matching application form when the
 * state is "-1" or "0". onResume calls getUserVerifyStatus, which writes each status returned by
 * the server into User. A tap only sees what User holds at that moment, so a tap made before the
 * reply arrives uses the earlier values.
 */
package com.cydeto.freshfruit.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.activity.apply.ApplyDieticianActivity;
import com.cydeto.freshfruit.activity.apply.ApplyDiyActivity;
import com.cydeto.freshfruit.activity.apply.ApplyFarmerActivity;
import com.cydeto.freshfruit.activity.apply.ApplyRetailerActivity;
import com.cydeto.freshfruit.base.CommonTitleYesActivity;
import com.cydeto.freshfruit.callback.NetCallBack;
import com.cydeto.freshfruit.util.ActivityManager;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.NetUtil;
import com.cydeto.freshfruit.util.TagDate;
import com.cydeto.freshfruit.util.Util;
import com.cydeto.freshfruit.util.role.User;
import com.cydeto.freshfruit.view.NotificationToast;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择用户角色身份，如消费者、果农、营养师、水果DIY
 */
public class SelectRoleActivity extends CommonTitleYesActivity {

	private LinearLayout rl_customer;
	private LinearLayout rl_orchardman;
	private LinearLayout rl_delivery;
	private LinearLayout rl_dietician;
	private LinearLayout rl_diy;
	private String realNameVerifyState;
	private LinearLayout rl_retailer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_role);
		setTitleText("选择您的角色");

		initView();
	}

	private void initView() {

		// 消费者角色view
		rl_customer = (LinearLayout) findViewById(R.id.rl_customer);
		rl_customer.setOnClickListener(this);
		rl_orchardman = (LinearLayout) findViewById(R.id.rl_orchardman);
		rl_orchardman.setOnClickListener(this);

		// 水果DIY
		rl_diy = (LinearLayout) findViewById(R.id.rl_fruitdiy);
		rl_diy.setOnClickListener(this);

		// 物流配送
		rl_delivery = (LinearLayout) findViewById(R.id.rl_delivery);
		rl_delivery.setOnClickListener(this);

		// 营养工程师
		rl_dietician = (LinearLayout) findViewById(R.id.rl_dietician);
		rl_dietician.setOnClickListener(this);

		// 零售商
		rl_retailer = (LinearLayout) findViewById(R.id.rl_retailer);
		rl_retailer.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		// 消费者
		case R.id.rl_customer:
			// The customer role has no application step, so clearing the stack is the whole
			// action.
			ActivityManager.getInstance().finishAll(MainActivity.class);
			break;
		// 果农
		case R.id.rl_orchardman: {
			ActivityManager.getInstance().finishAll(MainActivity.class);
			// 果农身份认证状态
			String farmerState = User.getInstance(mContext).getFarmerVerifyState();
			// An empty or missing state is treated as "-1", which sends the user to the
			// application form.
			if (TextUtils.isEmpty(farmerState)) {
				farmerState = "-1";
			}
			Bundle bundle = new Bundle();
			// Only the farmer form is opened with a bundle carrying "from"="guide_line". The
			// retailer and DIY forms get a null bundle.
			bundle.putString("from", "guide_line");
			// Any non-empty state other than "-1" or "0" opens no form, and the user just lands on
			// what finishAll leaves open.
			if ("-1".equals(farmerState)) {
				NotificationToast.toast(mContext, "请先填写您的果农信息");
				Util.startActivity(mContext, ApplyFarmerActivity.class,bundle);
			} else if ("0".equals(farmerState)) {
				NotificationToast.toast(mContext, "您的果农信息没有审核通过，请重新填写");
				Util.startActivity(mContext, ApplyFarmerActivity.class,bundle);
			}
			break;
		}
		// 零售商
		case R.id.rl_retailer:
			ActivityManager.getInstance().finishAll(MainActivity.class);
			// 零售商身份认证状态
			String retailerState = User.getInstance(mContext)
					.getRetailerVerifyState();
			// This uses the same defaulting and the same "-1"/"0" branching as the farmer case,
			// but opens the retailer form.
			if (TextUtils.isEmpty(retailerState)) {
				retailerState = "-1";
			}
			if ("-1".equals(retailerState)) {
				NotificationToast.toast(mContext, "请先填写您的零售商信息");
				Util.startActivity(mContext, ApplyRetailerActivity.class, null);
			} else if ("0".equals(retailerState)) {
				NotificationToast.toast(mContext, "您的零售商信息没有审核通过，请重新填写");
				Util.startActivity(mContext, ApplyRetailerActivity.class, null);
			}
			break;
		// 水果DIY
		case R.id.rl_fruitdiy:
			ActivityManager.getInstance().finishAll(MainActivity.class);
			// DIY身份认证状态
			String diyState = User.getInstance(mContext).getDIYVerifyState();
			// The DIY role follows the same rule, and an empty state counts as not yet applied.
			if (TextUtils.isEmpty(diyState)) {
				diyState = "-1";
			}
			if ("-1".equals(diyState)) {
				NotificationToast.toast(mContext, "请先填写您的店铺信息");
				Util.startActivity(mContext, ApplyDiyActivity.class, null);
			} else if ("0".equals(diyState)) {
				NotificationToast.toast(mContext, "您的DIY信息没有审核通过，请重新填写");
				Util.startActivity(mContext, ApplyDiyActivity.class, null);
			}
			break;
		// 营养师
		case R.id.rl_dietician:
			ActivityManager.getInstance().finishAll(MainActivity.class);
			// 营养师信息审核状态
			String dietitianState = User.getInstance(mContext)
					.getDieticianVerifyState();
			if (TextUtils.isEmpty(dietitianState)) {
				dietitianState = "-1";
			}
			if ("-1".equals(dietitianState)) {
				NotificationToast.toast(mContext, "请先填写您的营养师信息");
				Bundle bundle = new Bundle();
				// Both the "-1" and "0" branches open the dietician form with the DIETITIAN_APPLY
				// open type, so a rejected applicant sees the same form as a new one.
				bundle.putInt(TagDate.DietitianOpenType.OPEN_TYPE, TagDate.DietitianOpenType.DIETITIAN_APPLY);
				Util.startActivity(mContext, ApplyDieticianActivity.class, bundle);
			} else if ("0".equals(dietitianState)) {
				NotificationToast.toast(mContext, "您的营养师信息没有审核通过，请重新填写");
				Bundle bundle = new Bundle();
				bundle.putInt(TagDate.DietitianOpenType.OPEN_TYPE, TagDate.DietitianOpenType.DIETITIAN_APPLY);
				Util.startActivity(mContext, ApplyDieticianActivity.class, bundle);
			}
			break;
		default:
			break;
		}
	}

	private void getUserVerifyStatus() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		// The request carries only the user's token.
		params.put("token", User.getInstance(mContext).getToken());
		NetUtil.send(mContext, Constant.URL.Api.GET_USER_VERIFY_STATUS, params,
				new NetCallBack() {

					@Override
					public void onSuccess(String result) {
						try {
							JSONObject respone = new JSONObject(result);
							String succ = respone.optString("succ");
							String msg = respone.optString("msg");
							// The cache is only overwritten when succ is "true" and obj is
							// present. A failed reply, a parse error or onFailed leaves the cached
							// states unchanged.
							if ("true".equals(succ)) {
								JSONObject jsonObject = respone
										.optJSONObject("obj");
								if (jsonObject != null) {
									String realNameVerifyId = jsonObject
											.optString("realNameVerifyStatus");
									String farmerVerifyId = jsonObject
											.optString("farmerVerifyStatus");
									String dieticianVerifyId = jsonObject
											.optString("dieticianVerifyStatus");
									String diyVerifyId = jsonObject
											.optString("diyVerifyStatus");
									String retailerVerifyId = jsonObject
											.optString("retailerVerifyStatus");
									String courierVerifyId = jsonObject
											.optString("courierVerifyStatus");
									User.getInstance(mContext)
											.saveRealNameVerifyState(
													realNameVerifyId);
									User.getInstance(mContext)
											.saveFarmerVerifyState(
													farmerVerifyId);
									User.getInstance(mContext)
											.saveDieticianVerifyState(
													dieticianVerifyId);
									User.getInstance(mContext)
											.saveDIYVerifyState(diyVerifyId);
									User.getInstance(mContext)
											.saveRetailerVerifyState(
													retailerVerifyId);
									User.getInstance(mContext)
											.saveCourierVerifyState(
													courierVerifyId);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailed(String error) {
					}
				});
	}

	/**
	 * 设置用户角色View根据身份审核状态可见或不可见
	 */
	private void setRoleVisible() {
		// This applies the visibility rule to the four verifiable roles. The customer and delivery
		// rows are not touched here.
		setRoleVisible(rl_orchardman, User.getInstance(mContext)
				.getFarmerVerifyState());
		setRoleVisible(rl_diy,
				User.getInstance(mContext).getDIYVerifyState());
		setRoleVisible(rl_retailer, User.getInstance(mContext)
				.getRetailerVerifyState());
		setRoleVisible(rl_dietician, User.getInstance(mContext)
				.getDieticianVerifyState());
	}

	private void setRoleVisible(View v, String state) {
		// Only "0" and "-1" keep a row visible. An empty string is not defaulted to "-1" here, so
		// an empty or null state hides the row, unlike in onClick.
		if ("0".equals(state) || "-1".equals(state)) {
			v.setVisibility(View.VISIBLE);
		} else {
			v.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The real-name state is read from the cache before the refresh below replaces it.
		realNameVerifyState = User.getInstance(mContext)
				.getRealNameVerifyState();
		// This runs on every resume, including the return from an application form, so states
		// updated by that form are fetched again.
		getUserVerifyStatus();
	}

}
