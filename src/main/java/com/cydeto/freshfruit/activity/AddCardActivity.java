/*
 * Lets a user add a bank card, or edit one whose details arrive in the intent extras. onCreate
 * fills the form in edit mode and then requests the branch list. The success handler fills
 * branchList and the spinner names in the same order, so a spinner position indexes branchList
 * directly. saveCard checks the card number, the phone and the selected position before posting
 * the form with the token. myBankId is sent only when editing, and a successful reply closes the
 * screen.
 */
package com.cydeto.freshfruit.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.base.CommonTitleYesActivity;
import com.cydeto.freshfruit.bean.SpinnerCommentBean;
import com.cydeto.freshfruit.callback.NetCallBack;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.NetUtil;
import com.cydeto.freshfruit.util.role.User;
import com.cydeto.freshfruit.view.NotificationToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 添加/修改银行卡: card number, reserved phone, branch (GET_BAND_BRANCH_LIST) and default flag,
 * saved with ADD_BAND_CARD. Edit mode when started with the extra update_card_id (CardAdapter).
 */
public class AddCardActivity extends CommonTitleYesActivity {
	private EditText cardNumEt;
	private EditText phoneEt;
	private Spinner branchSp;
	private CheckBox defaultCb;
	/**
	 * Runs parallel to the spinner's name list: entry i holds the id sent as bankId for spinner
	 * position i. Each successful branch request appends to it and nothing clears it.
	 */
	private List<SpinnerCommentBean> branchList = new ArrayList<SpinnerCommentBean>();
	/** id of the card being edited, "" when adding */
	private String cardId = "";
	/**
	 * Branch name from the edit extras, compared with each returned branchName to preselect the
	 * spinner. It stays "" when adding.
	 */
	private String branchName = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_card);
		cardNumEt = (EditText) findViewById(R.id.card_num_et);
		phoneEt = (EditText) findViewById(R.id.phone_et);
		branchSp = (Spinner) findViewById(R.id.card_branch_sp);
		defaultCb = (CheckBox) findViewById(R.id.is_default);
		findViewById(R.id.submit_bt).setOnClickListener(this);
		Bundle bundle = getIntent().getExtras();
		// Edit mode applies only when update_card_id is present and non-empty; otherwise cardId
		// stays "" and the request adds a new card.
		if (bundle != null && !TextUtils.isEmpty(bundle.getString("update_card_id"))) {
			cardId = bundle.getString("update_card_id");
			cardNumEt.setText(bundle.getString("update_card_num"));
			phoneEt.setText(bundle.getString("update_card_phone"));
			branchName = bundle.getString("update_card_branch", "");
			// Any value other than "0", including a missing extra (null), checks the default box.
			defaultCb.setChecked(!"0".equals(bundle.getString("default")));
		}
		setTitleText(TextUtils.isEmpty(cardId) ? "添加银行卡" : "修改银行卡");
		getBranchList();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_bt:
			saveCard();
			break;
		default:
			break;
		}
	}

	private void getBranchList() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("token", User.getInstance(mContext).getToken());
		NetUtil.send(mContext, Constant.URL.Api.GET_BAND_BRANCH_LIST, params, new NetCallBack() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject respone = new JSONObject(result);
					if ("true".equals(respone.optString("succ"))) {
						JSONArray array = respone.getJSONArray("obj");
						List<String> names = new ArrayList<String>();
						int selected = 0;
						for (int i = 0; i < array.length(); i++) {
							JSONObject object = array.getJSONObject(i);
							// The display text joins bank and branch names with no separator:
							// bankName "A" and branchName "B" give "AB".
							String name = object.optString("bankName") + object.optString("branchName");
							branchList.add(new SpinnerCommentBean(object.optString("id"), name));
							names.add(name);
							// Matching compares only branchName. If several entries share it, the
							// last one is selected; with no match, position 0 stays selected.
							if (object.optString("branchName").equals(branchName)) {
								selected = i;
							}
						}
						branchSp.setAdapter(new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, names));
						branchSp.setSelection(selected);
					} else {
						NotificationToast.toast(mContext, respone.optString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailed(String error) {
				NotificationToast.toast(mContext, "服务器连接失败！");
			}
		});
	}

	private void saveCard() {
		// Spaces are removed so a number typed in groups still passes the digit check: "6222 0000
		// 1111 2222" becomes 16 digits, inside the 12–19 range.
		String cardNo = cardNumEt.getText().toString().replace(" ", "");
		String phone = phoneEt.getText().toString().trim();
		int position = branchSp.getSelectedItemPosition();
		if (!cardNo.matches("\\d{12,19}")) {
			NotificationToast.toast(mContext, "请输入正确的银行卡号");
			return;
		}
		// Accepts exactly 11 digits starting with 1.
		if (!phone.matches("1\\d{10}")) {
			NotificationToast.toast(mContext, "请输入正确的手机号");
			return;
		}
		// Rejects -1 (no selection, as when the branch list has not arrived or came back empty),
		// so branchList.get below stays in range.
		if (position < 0 || position >= branchList.size()) {
			NotificationToast.toast(mContext, "请选择开户行");
			return;
		}
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("token", User.getInstance(mContext).getToken());
		if (!TextUtils.isEmpty(cardId)) {
			params.put("myBankId", cardId);
		}
		params.put("cardNo", cardNo);
		params.put("phone", phone);
		params.put("bankId", branchList.get(position).getId());
		// def is "1" for a default card and "0" otherwise.
		params.put("def", defaultCb.isChecked() ? "1" : "0");
		NetUtil.send(mContext, Constant.URL.Api.ADD_BAND_CARD, params, new NetCallBack() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject respone = new JSONObject(result);
					// The server's msg is shown whether or not the save succeeded.
					NotificationToast.toast(mContext, respone.optString("msg"));
					// CardActivity reloads its list in onResume
					if ("true".equals(respone.optString("succ"))) {
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailed(String error) {
				NotificationToast.toast(mContext, "服务器连接失败！");
			}
		});
	}
}
