/*
 * Loads a pending settlement statement and the user's bank cards, shows them, and submits the
 * statement with the chosen card. onCreate sends two independent requests. The statement request
 * fills the id, date, money and shop fields and three labels. The card request fills cs, which
 * CardAdapter shows in the spinner. Picking a card stores its id in currentCardId. Tapping
 * statement_tv posts every stored statement field plus that card id to SAVE_BALANCE, so the
 * submitted values are whatever the last statement response left in the fields.
 */
package com.cydeto.freshfruit.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.adapter.PostalAdapter;
import com.cydeto.freshfruit.adapter.PostalListAdapter;
import com.cydeto.freshfruit.base.CommonTitleYesActivity;
import com.cydeto.freshfruit.bean.PostalListBean;
import com.cydeto.freshfruit.callback.NetCallBack;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.NetUtil;
import com.cydeto.freshfruit.util.role.User;
import com.cydeto.freshfruit.view.FListView;
import com.cydeto.freshfruit.view.NotificationToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 结算单
 */
public class PostalActivity extends CommonTitleYesActivity {
	/** 添加结算单的银行列表 */
	private ArrayList<Card> cs = new ArrayList<Card>();
	private ArrayList<PostalListBean> mPostalListBean = new ArrayList<PostalListBean>();
	private CardAdapter cardAdapter;
	private PostalAdapter adapter;
	private PostalListAdapter mPostalListAdapter;
	private Spinner cards;
	private TextView tv_order_number;
	private TextView tv_date;
	private TextView tv_finish_money;
	private FListView postal_list;
	private TextView statement_tv;
	// 提交结算单接口需要要提交的字段
	private String id, startDate, endDate, orderMoney, shopId, status, balanceType, orderIds, shopName;
	/**
	 * The id of the card picked in the spinner, sent as bankId.
	 */
	private String currentCardId = "";
	/**
	 * Read from the "roleType" extra. The value "4" requests balance type "2"; any other value
	 * requests "1".
	 */
	private String roleType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_postal);
		setTitleText("结算单");

		cards = (Spinner) findViewById(R.id.cards);
		tv_order_number = (TextView) findViewById(R.id.tv_order_num);
		tv_date = (TextView) findViewById(R.id.tv_date);
		tv_finish_money = (TextView) findViewById(R.id.tv_finish_money);
		postal_list = (FListView) findViewById(R.id.postal_list);
		statement_tv = (TextView) findViewById(R.id.statement_tv);
		statement_tv.setOnClickListener(this);

		cardAdapter = new CardAdapter();
		cards.setAdapter(cardAdapter);
		// 初始化结算单
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			roleType = bundle.getString("roleType");
		}
		// The constant is on the left of equals, so a null roleType (no extras, or no such key)
		// takes the else branch and requests type "1".
		if ("4".equals(roleType)) {
			String type = "2";
			getTallyOrder(type);
		} else {
			String type = "1";
			getTallyOrder(type);
		}

		// The position indexes cs directly because CardAdapter draws cs in the same order. Until
		// the spinner reports a selection, which needs at least one card in cs, currentCardId
		// stays "".
		cards.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				currentCardId = cs.get(position).getId();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}

		});
		// This request and getTallyOrder run independently. Their responses touch separate fields
		// and views, so they may arrive in either order.
		getBandCardInfo();
	}

	/**
	 * 提交结算单
	 */
	private void submitStatement() {
		// The keys go out exactly as written. This request uses the capitalised Token, while both
		// fetch requests use token.
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("Token", User.getInstance(mContext).getToken());

		// Until the statement response arrives these fields are still null, because they have no
		// initial value.
		params.put("Id", id);// 结算单ID
		params.put("shopId", shopId);// 企业或者客户ID
		params.put("startDate", startDate);// 结算单开始时间
		params.put("endDate", endDate);// 结算单结束时间
		params.put("orderMoney", orderMoney);// 结算金额
		params.put("status", status);// 结算状态
		params.put("balanceType", balanceType);// 结算类型
		params.put("orderIds", orderIds);// 结算订单编号
		params.put("shopName", shopName);// 企业或者客户名称
		// This is "" when no card has been selected yet.
		params.put("bankId", currentCardId);// 银行卡ID 结算账户

		NetUtil.send(mContext, Constant.URL.Api.SAVE_BALANCE, params, new NetCallBack() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject respone = new JSONObject(result);
					String succ = respone.optString("succ");
					String msg = respone.optString("msg");
					// Both branches show the server's msg, and the screen stays open either way.
					// The caller learns of success or failure only through the toast text.
					if ("true".equals(succ)) {
						NotificationToast.toast(mContext, msg);
					} else {
						NotificationToast.toast(mContext, msg);
					}
				} catch (JSONException e) {
					// A response that is not valid JSON is only logged, with no toast to the user.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailed(String error) {
				NotificationToast.toast(mContext, "服务器连接失败！");
			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.statement_tv:// 确认结算单
			submitStatement();
			;
			break;

		default:
			break;
		}

	};

	/**
	 * 说明：获取待结算的订单
	 */
	private void getTallyOrder(final String type) {
		// type is "1" or "2" as chosen in onCreate. The fields set from the response are the ones
		// submitStatement later sends back.
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("token", User.getInstance(mContext).getToken());
		params.put("balanceType", type);// 结算类型

		NetUtil.send(mContext, Constant.URL.Api.SETTLE, params, new NetCallBack() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject respone = new JSONObject(result);
					String succ = respone.optString("succ");
					String msg = respone.optString("msg");
					if ("true".equals(succ)) {
						JSONObject obj = respone.optJSONObject("obj");
						JSONObject balance = obj.optJSONObject("balance");
						id = balance.optString("id");
						startDate = balance.optString("startDate");
						endDate = balance.optString("endDate");
						orderMoney = balance.optString("orderMoney");
						shopId = balance.optString("shopId");
						status = balance.optString("status");
						// This overwrites balanceType with the server's value rather than keeping
						// the type that was sent.
						balanceType = balance.optString("balanceType");
						orderIds = balance.optString("orderIds");
						shopName = balance.optString("shopName");

						tv_order_number.setText("结算单号：" + id);
						// Example: startDate "A" and endDate "B" display as "结算周期：A 至 B".
						tv_date.setText("结算周期：" + startDate + " 至 " + endDate);
						tv_finish_money.setText("结算金额：￥" + orderMoney);
					} else {
						NotificationToast.toast(mContext, msg);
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

	/**
	 * 说明：获取银行卡信息
	 */
	private void getBandCardInfo() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("token", User.getInstance(mContext).getToken());

		NetUtil.send(mContext, Constant.URL.Api.GAIN_BAND_LIST, params, new NetCallBack() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject respone = new JSONObject(result);
					String succ = respone.optString("succ");
					String msg = respone.optString("msg");
					if ("true".equals(succ)) {
						// Here "obj" is read as an array, unlike the statement response where it
						// is an object. A missing or empty array leaves cs unchanged, but the
						// adapter is still notified below.
						JSONArray array = respone.optJSONArray("obj");
						if (array != null && array.length() != 0) {
							for (int i = 0; i < array.length(); i++) {
								JSONObject jsonObject = array.getJSONObject(i);
								String cardNo = jsonObject.optString("cardNo");// 银行卡号
								String bankName = jsonObject.optString("bankName");// 开户行名称
								Card c = new Card();
								c.setId(jsonObject.optString("id"));// 银行卡ID
								// The spinner label is the card number followed by the bank name
								// in parentheses. For example, "1234" and "Bank" give
								// "1234(Bank)".
								c.setName(cardNo + "(" + bankName + ")");
								// Cards are appended without clearing cs. This method is called
								// once, from onCreate.
								cs.add(c);
							}
						}
						cardAdapter.notifyDataSetChanged();
					} else {
						NotificationToast.toast(mContext, msg);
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

	/**
	 * Serves cs to the spinner, so the count always follows the list. getItem returns the position
	 * rather than the Card, which is why the selection listener reads cs itself.
	 */
	class CardAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return cs.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call; convertView is not reused.
			View view = View.inflate(mContext, R.layout.adapter_textview, null);
			TextView tv = (TextView) view.findViewById(R.id.tv);
			tv.setText(cs.get(position).getName());
			return view;
		}

	}

	/**
	 * Pairs the server's card id, sent as bankId, with the label shown in the spinner.
	 */
	class Card {

		private String id;
		private String name;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

	}

}
