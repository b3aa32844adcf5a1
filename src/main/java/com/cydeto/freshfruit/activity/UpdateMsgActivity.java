/*
 * Edits one profile field for the signed-in user, chosen by an int passed in the launching
 * intent's extras. The int sets the screen title, hint, input type, length cap and any prefilled
 * value on a single EditText. On submit, the trimmed text and the user's token go to an endpoint
 * that depends on the role owning the field. When the JSON reply has "succ" equal to "true", the
 * value is also written to the matching local role store. titleId is the shared state: getInfo
 * sets it, then initView, sendData and afterTextChanged each branch on it.
 */
package com.cydeto.freshfruit.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.base.CommonTitleYesActivity;
import com.cydeto.freshfruit.callback.NetCallBack;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.FLog;
import com.cydeto.freshfruit.util.NetUtil;
import com.cydeto.freshfruit.util.TagDate;
import com.cydeto.freshfruit.util.role.DIY;
import com.cydeto.freshfruit.util.role.Dietitian;
import com.cydeto.freshfruit.util.role.Farmer;
import com.cydeto.freshfruit.util.role.Retailer;
import com.cydeto.freshfruit.util.role.User;
import com.cydeto.freshfruit.view.NotificationToast;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateMsgActivity extends CommonTitleYesActivity implements
		TextWatcher {
	/**
	 * The single input reused for every field; its configuration depends entirely on titleId.
	 */
	private EditText messageET;
	private Button submitbButton;
	/**
	 * Field selector read from the extras; it stays 0 when the intent carries no extras.
	 */
	private int titleId;
	/**
	 * Current value passed in by the caller, read only for the nickname, farmer shop name and
	 * farmer shop introduction fields.
	 */
	private String displayText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update_msg);
		// getInfo must run before initView, because initView switches on titleId to configure the
		// input.
		getInfo();
		initView();
	}

	private void getInfo() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Bundle.getInt returns 0 when the key is absent, so titleId is 0 in that case as
			// well.
			titleId = bundle.getInt(TagDate.UserMsgInfo.TITLEID);
		}
	}

	private void initView() {
		messageET = (EditText) findViewById(R.id.message);

		// The watcher is attached before any prefill, so setText calls below also reach
		// afterTextChanged.
		messageET.addTextChangedListener(this);
		submitbButton = (Button) findViewById(R.id.submit);
		// The activity itself is the click listener; clicks arrive in the onClick overridden
		// below.
		submitbButton.setOnClickListener(this);
		switch (titleId) {
		case TagDate.UserMsgInfo.CONSUMER_NAME:
			/*
			 * 修改昵称
			 */
			setTitleText("修改昵称");
			// An absent or empty extra shows the hint; otherwise the old value is placed in the
			// box for editing.
			displayText = getIntent().getStringExtra("user_name");
			if (TextUtils.isEmpty(displayText)) {
				messageET.setHint("限10个字符内！");
			} else {
				messageET.setText(displayText);
			}
			// setFilters replaces any earlier filters. Here the cap is added after the prefill, so
			// it limits later edits only.
			messageET.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
			break;
		case TagDate.UserMsgInfo.CONSUMER_HEIGHT:
			/*
			 * 修改身高
			 */
			setTitleText("修改身高");
			messageET.setHint("以“cm”为单位");
			// The number input type gives a numeric keyboard and digit-only typing, which
			// afterTextChanged relies on when it parses the text.
			messageET.setInputType(InputType.TYPE_CLASS_NUMBER);
			// A 3-digit cap means every value above 300 has exactly 3 digits, so afterTextChanged
			// only needs to check at length 3.
			messageET.setFilters(new InputFilter[] { new InputFilter.LengthFilter(3) });
			break;
		case TagDate.UserMsgInfo.CONSUMER_WEIGHT:
			/*
			 * 修改体重
			 */
			setTitleText("修改体重");
			messageET.setHint("以“Kg”为单位");
			messageET.setInputType(InputType.TYPE_CLASS_NUMBER);
			messageET.setFilters(new InputFilter[] { new InputFilter.LengthFilter(3) });
			break;
		case TagDate.UserMsgInfo.FARMER_SHOP_NAME:
			setTitleText("修改店铺名称");
			displayText = getIntent().getStringExtra("shop_name");
			if (TextUtils.isEmpty(displayText)) {
				messageET.setHint("请输入您的店铺名称！");
			} else {
				messageET.setText(displayText);
			}
			messageET.setFilters(new InputFilter[] { new InputFilter.LengthFilter(15) });
			break;
		case TagDate.UserMsgInfo.FARMER_SHOP_INTRODUCE:
			displayText = getIntent().getStringExtra("shop_description");
			setTitleText("修改店铺简介");
			// Unlike the name case, the 100-character cap is set before the prefill, so a longer
			// stored description is cut to 100 when it is placed in the box.
			messageET.setFilters(new InputFilter[] { new InputFilter.LengthFilter(100) });
			if (TextUtils.isEmpty(displayText)) {
				messageET.setHint("简述种植的水果品种及特征，最多可输入100字!");
			} else {
				messageET.setText(displayText);
			}
			break;
		case TagDate.UserMsgInfo.FARMER_SHOP_LINK_PEOPLE:
			setTitleText("修改负责人");
			messageET.setHint("限10个字符内！");
			messageET.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
			break;
		case TagDate.UserMsgInfo.FARMER_SHOP_LINK_PEOPLE_PHONE:
			setTitleText("修改负责人电话");
			messageET.setInputType(InputType.TYPE_CLASS_NUMBER);
			messageET.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
			break;
		case TagDate.UserMsgInfo.DITITIAN_SCHOOOL:
			setTitleText("修改毕业学校");
			messageET.setHint("毕业学校名称限15个字符内！");
			messageET.setFilters(new InputFilter[] { new InputFilter.LengthFilter(15) });
			break;
		case TagDate.UserMsgInfo.DITITIAN_WORK_UNIT:
			setTitleText("修改工作单位");
			messageET.setHint("工作单位名称限15个字符内！");
			messageET.setFilters(new InputFilter[] { new InputFilter.LengthFilter(15) });
			break;
		case TagDate.UserMsgInfo.DITITIAN_WORK_YEAR:
			setTitleText("修改工作年限");
			messageET.setInputType(InputType.TYPE_CLASS_NUMBER);
			// Two digits hold work years from 0 to 99.
			messageET.setFilters(new InputFilter[] { new InputFilter.LengthFilter(2) });
			break;
		case TagDate.UserMsgInfo.DIY_SHOP_NAME:
			setTitleText("修改店铺名称");
			messageET.setHint("店铺名称限15个字符内！");
			messageET.setFilters(new InputFilter[] { new InputFilter.LengthFilter(15) });
			break;
		case TagDate.UserMsgInfo.DIY_SHOP_LINK_PEOPLE:
			setTitleText("修改负责人");
			messageET.setHint("限10个字符内！");
			messageET.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
			break;
		case TagDate.UserMsgInfo.DIY_SHOP_LINK_PEOPLE_PHONE:
			setTitleText("修改负责人电话");
			messageET.setInputType(InputType.TYPE_CLASS_NUMBER);
			messageET.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
			break;
		case TagDate.UserMsgInfo.DIY_SHOP_HYGIENE_LICENSE:
			setTitleText("修改卫生许可证");
			messageET.setHint("限20个字符内！");
			messageET.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
			break;
		case TagDate.UserMsgInfo.DIY_SHOP_BUSINESS_LICENSE:
			setTitleText("修改营业执照");
			messageET.setHint("限20个字符内！");
			messageET.setFilters(new InputFilter[] { new InputFilter.LengthFilter(20) });
			break;
		case TagDate.UserMsgInfo.RETAILER_SHOP_NAME:
			setTitleText("修改店铺名称");
			messageET.setHint("店铺名称限15个字符内！");
			messageET.setFilters(new InputFilter[] { new InputFilter.LengthFilter(15) });
			break;
		case TagDate.UserMsgInfo.RETAILER_SHOP_MANAGER:
			setTitleText("修改零售商负责人");
			messageET.setHint("限10个字符内！");
			messageET.setFilters(new InputFilter[] { new InputFilter.LengthFilter(10) });
			break;
		case TagDate.UserMsgInfo.RETAILER_SHOP_PHONE_NUM:
			setTitleText("修改手机号");
			messageET.setInputType(InputType.TYPE_CLASS_NUMBER);
			messageET.setFilters(new InputFilter[] { new InputFilter.LengthFilter(11) });
			break;
		case TagDate.UserMsgInfo.RETAILER_SHOP_ADDRESS:
			setTitleText("修改地址");
			break;
		default:
			break;
		}
		// Moves the cursor to the end of any prefilled text. For example, a 3-character name puts
		// the cursor at index 3.
		if (!TextUtils.isEmpty(messageET.getText().toString())) {
			messageET.setSelection(messageET.getText().toString().length());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			// The text is trimmed before the check, so input made only of spaces counts as empty:
			// a toast appears and no request is sent.
			String data = messageET.getText().toString().trim();
			if (TextUtils.isEmpty(data)) {
				NotificationToast.toast(mContext, "不能为空");
			} else {
				sendData(data);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 方法名：sendData 发送数据
	 * 
	 * @param data
	 */
	private void sendData(String data) {
		// Maps titleId to a server field name and a role-specific sender. The same name is later
		// matched by the save method, so a name here must stay identical to the one its save
		// method compares against. The farmer, DIY and retailer senders reuse "orchardLinkPeople"
		// and "linkPeoplePhone"; each save method writes to its own store.
		switch (titleId) {
		case TagDate.UserMsgInfo.CONSUMER_NAME:
			updateConsumerNickname("userName", data);
			break;
		case TagDate.UserMsgInfo.CONSUMER_HEIGHT:
			updateConsumerMsg("stature", data);
			break;
		case TagDate.UserMsgInfo.CONSUMER_WEIGHT:
			updateConsumerMsg("weight", data);
			break;
		case TagDate.UserMsgInfo.FARMER_SHOP_NAME:
			updateFarmerMsg("shopName", data);
			break;
		case TagDate.UserMsgInfo.FARMER_SHOP_INTRODUCE:
			updateFarmerMsg("orchardIntro", data);
			break;
		case TagDate.UserMsgInfo.FARMER_SHOP_LINK_PEOPLE:
			updateFarmerMsg("orchardLinkPeople", data);
			break;
		case TagDate.UserMsgInfo.FARMER_SHOP_LINK_PEOPLE_PHONE:
			updateFarmerMsg("linkPeoplePhone", data);
			break;
		case TagDate.UserMsgInfo.DITITIAN_SCHOOOL:
			updateDititianMsg("graduateSchool", data);
			break;
		case TagDate.UserMsgInfo.DITITIAN_WORK_UNIT:
			updateDititianMsg("workUnit", data);
			break;
		case TagDate.UserMsgInfo.DITITIAN_WORK_YEAR:
			updateDititianMsg("workYear", data);
			break;
		case TagDate.UserMsgInfo.DIY_SHOP_NAME:
			updateDiyMsg("diyShopName", data);
			break;
		case TagDate.UserMsgInfo.DIY_SHOP_LINK_PEOPLE:
			updateDiyMsg("orchardLinkPeople", data);
			break;
		case TagDate.UserMsgInfo.DIY_SHOP_LINK_PEOPLE_PHONE:
			updateDiyMsg("linkPeoplePhone", data);
			break;
		case TagDate.UserMsgInfo.DIY_SHOP_HYGIENE_LICENSE:
			updateDiyMsg("hygieneLicense", data);
			break;
		case TagDate.UserMsgInfo.DIY_SHOP_BUSINESS_LICENSE:
			updateDiyMsg("businessLicense", data);
			break;
		case TagDate.UserMsgInfo.RETAILER_SHOP_NAME:
			updateRetilerMsg("retailerShopName", data);
			break;
		case TagDate.UserMsgInfo.RETAILER_SHOP_MANAGER:
			updateRetilerMsg("orchardLinkPeople", data);
			break;
		case TagDate.UserMsgInfo.RETAILER_SHOP_PHONE_NUM:
			updateRetilerMsg("linkPeoplePhone", data);
			break;
		default:
			break;
		}
	}

	/**
	 * 方法名：updateConsumerNickname 修改用户昵称
	 * 
	 * @param data
	 */
	private void updateConsumerNickname(final String id, final String data) {
		// The insertion order of the LinkedHashMap places token first and the edited field second
		// in the request parameters.
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("token", User.getInstance(mContext).getToken());
		params.put(id, data);
		NetUtil.send(mContext, Constant.URL.Api.CHG_USERNAME, params, new NetCallBack() {

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					// optString yields an empty string when "succ" is missing, so the local store
					// is left unchanged.
					String succ = jsonObject.optString("succ");
					if ("true".equals(succ)) {
						saveConsumerChangedData(id, data);
					}
					// finish runs for any reply that parses as JSON, whether or not it reports
					// success. Only a JSONException keeps the screen open.
					finish();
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
	 * 方法名：updateConsumerMsg 修改消费者身高体重數據
	 * 
	 * @param data
	 */
	private void updateConsumerMsg(final String id, final String data) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("token", User.getInstance(mContext).getToken());
		params.put(id, data);
		// Height and weight share this endpoint; the id ("stature" or "weight") tells the server
		// which one changed.
		NetUtil.send(mContext, Constant.URL.Api.UPDATE_USER_MORE, params, new NetCallBack() {

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					String succ = jsonObject.optString("succ");
					if ("true".equals(succ)) {
						// On success the same saver used for the nickname stores the new height or
						// weight.
						saveConsumerChangedData(id, data);
					}
					finish();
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
	 * 方法名：saveConsumerChangedData 保存修改数据
	 * 
	 * @param data
	 */
	private void saveConsumerChangedData(String id, String data) {
		// The id can only be one of the literals sent from sendData; any other id stores nothing.
		if (id.equals("userName")) {
			User.getInstance(mContext).saveNickName(data);
		} else if (id.equals("weight")) {
			User.getInstance(mContext).saveWeight(data);
		} else if (id.equals("stature")) {
			User.getInstance(mContext).saveHeight(data);
		}
	}

	/**
	 * 方法名：updateFarmerMsg 修改果园数据
	 * 
	 * @param data
	 */
	private void updateFarmerMsg(final String id, final String data) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("token", User.getInstance(mContext).getToken());
		params.put(id, data);
		// Logs the outgoing value before the farmer update request.
		FLog.d("data:" + data);
		NetUtil.send(mContext, Constant.URL.Api.UPDATE_FARMER_INFO, params, new NetCallBack() {

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					String succ = jsonObject.optString("succ");
					if ("true".equals(succ)) {
						// The local farmer profile is updated only after the server confirms
						// success.
						saveFarmerChangedData(id, data);
					}
					finish();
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
	 * 方法名：saveFarmerChangedData 保存修改数据
	 * 
	 * @param data
	 */
	private void saveFarmerChangedData(String id, String data) {
		// Compares the id against the four farmer field names used in sendData and forwards the
		// value to the matching setter on the Farmer store.
		if (id.equals("shopName")) {
			Farmer.getInstance(mContext).saveShopName(data);
		} else if (id.equals("orchardIntro")) {
			Farmer.getInstance(mContext).saveIntro(data);
		} else if (id.equals("orchardLinkPeople")) {
			Farmer.getInstance(mContext).savePeopleName(data);
		} else if (id.equals("linkPeoplePhone")) {
			Farmer.getInstance(mContext).savePeoplePhone(data);
		}
	}

	/**
	 * 方法名：updateDiyMsg 修改DIY數據
	 * 
	 * @param data
	 */
	private void updateDiyMsg(final String id, final String data) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("token", User.getInstance(mContext).getToken());
		params.put(id, data);
		// The DIY shop fields (name, contact, phone and both licenses) all go through this one
		// endpoint.
		NetUtil.send(mContext, Constant.URL.Api.UPDATE_DIY_SHOP_INFO, params, new NetCallBack() {

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					String succ = jsonObject.optString("succ");
					if ("true".equals(succ)) {
						saveDiyChangedData(id, data);
					}
					finish();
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
	 * 方法名：saveDiyChangedData 保存修改数据
	 * 
	 * @param data
	 */
	private void saveDiyChangedData(String id, String data) {
		// "orchardLinkPeople" and "linkPeoplePhone" land in the DIY store here, not the farmer
		// store, because this method is reached only from updateDiyMsg.
		if (id.equals("diyShopName")) {
			DIY.getInstance(mContext).saveShopName(data);
		} else if (id.equals("orchardLinkPeople")) {
			DIY.getInstance(mContext).savePeopleName(data);
		} else if (id.equals("linkPeoplePhone")) {
			DIY.getInstance(mContext).savePeoplePhone(data);
		} else if (id.equals("hygieneLicense")) {
			DIY.getInstance(mContext).saveHygieneLicense(data);
		} else if (id.equals("businessLicense")) {
			DIY.getInstance(mContext).saveBusinessLicense(data);
		}
	}

	/**
	 * 方法名：updateRetilerMsg 修改零售商數據
	 * 
	 * @param data
	 */
	private void updateRetilerMsg(final String id, final String data) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("token", User.getInstance(mContext).getToken());
		params.put(id, data);
		// Retailer name, manager and phone all post to the retailer shop endpoint, keyed by the id
		// chosen in sendData.
		NetUtil.send(mContext, Constant.URL.Api.UPDATE_RETAILER_SHOP_INFO, params, new NetCallBack() {

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					String succ = jsonObject.optString("succ");
					if ("true".equals(succ)) {
						saveRetilerChangedData(id, data);
					}
					finish();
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
	 * 方法名：saveRetilerChangedData 保存修改数据
	 * 
	 * @param data
	 */
	private void saveRetilerChangedData(String id, String data) {
		// The retailer manager field is sent as "orchardLinkPeople", so that is the key matched
		// here for savePeopleName.
		if (id.equals("retailerShopName")) {
			Retailer.getInstance(mContext).saveShopName(data);
		} else if (id.equals("orchardLinkPeople")) {
			Retailer.getInstance(mContext).savePeopleName(data);
		} else if (id.equals("linkPeoplePhone")) {
			Retailer.getInstance(mContext).savePeoplePhone(data);
		}
	}

	/**
	 * 方法名：updateDititianMsg 修改营养师信息
	 * 
	 * @param data
	 */
	private void updateDititianMsg(final String id, final String data) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("token", User.getInstance(mContext).getToken());
		params.put(id, data);
		// Dietitian school, work unit and work years share this endpoint.
		NetUtil.send(mContext, Constant.URL.Api.UPDATE_DIETICIANINFO, params, new NetCallBack() {

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					String succ = jsonObject.optString("succ");
					if ("true".equals(succ)) {
						saveDititianChangedData(id, data);
					}
					finish();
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
	 * 方法名：saveDititianChangedData 保存修改数据
	 * 
	 * @param data
	 */
	private void saveDititianChangedData(String id, String data) {
		// Work years are stored as the digit string the user typed, with no numeric conversion.
		if (id.equals("graduateSchool")) {
			Dietitian.getInstance(mContext).saveSchool(data);
		} else if (id.equals("workUnit")) {
			Dietitian.getInstance(mContext).saveWorkOrganization(data);
		} else if (id.equals("workYear")) {
			Dietitian.getInstance(mContext).saveWorkYear(data);
		}
	}

	/**
	 * Required by TextWatcher; validation happens only in afterTextChanged.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Runs after every edit, including the programmatic setText calls made in initView and
		// below.
		String editData = s.toString();
		// Only 3-character text is checked: with the 3-digit cap, shorter numbers cannot exceed
		// either limit.
		if (editData.length() == 3) {
			if (titleId == TagDate.UserMsgInfo.CONSUMER_HEIGHT) {
				// For example, "350" parses to 350, which is above 300, so the box is cleared and
				// a toast explains the limit. "299" is left as typed.
				if (Integer.parseInt(editData) > 300) {
					// Clearing the box fires afterTextChanged again with length 0, which skips
					// both checks, so this does not loop.
					messageET.setText("");
					NotificationToast.toast(mContext, "身高不能大于300cm");
				}
			}
			if (titleId == TagDate.UserMsgInfo.CONSUMER_WEIGHT) {
				int num = Integer.parseInt(editData);
				FLog.v(num + ":");
				// For example, "501" is above 500 and is cleared, while "500" is kept.
				if (num > 500) {
					messageET.setText("");
					NotificationToast.toast(mContext, "体重不能大于500kg");
				}
			}
		}

	}
}
