/*
 * Lets the user ship one order. It shows the order number from the launching intent, loads a
 * carrier list from the server into a spinner, preselects the carrier already stored for this
 * order, and posts the chosen carrier id with a typed tracking number. Control runs from onCreate
 * to the carrier request, and only after that list arrives does the order's own carrier request
 * start, so the match has entries to compare against. The chosen carrier id is a field that the
 * spinner listener and the server lookup both write and that the submit step reads.
 */
package com.cydeto.freshfruit.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.adapter.SpinnerCommetAdapter;
import com.cydeto.freshfruit.base.CommonTitleYesActivity;
import com.cydeto.freshfruit.bean.SpinnerCommentBean;
import com.cydeto.freshfruit.callback.NetCallBack;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.NetUtil;
import com.cydeto.freshfruit.util.OrderOperator;
import com.cydeto.freshfruit.util.role.User;
import com.cydeto.freshfruit.view.NotificationToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发货
 * 
 */
public class SendGoodsActivity extends CommonTitleYesActivity {
	/**
	 * Order number from the intent extra "orderSn". It is sent to the server as the shopSn
	 * parameter and checked for emptiness before submitting.
	 */
	private String ordersn;
	
	private TextView orderSn;
	private Spinner selectExpress;
	private EditText deliverySn;

	private SpinnerCommetAdapter mAdapter;
	private List<SpinnerCommentBean> mList;
	/**
	 * Id of the chosen carrier. It stays null until a carrier list loads, and while null
	 * submitSendMes refuses to send.
	 */
	private String expressId;
	private String expressNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ordersn = getIntent().getStringExtra("orderSn");

		setContentView(R.layout.activity_send_out_goods);
		setTitleText("发货");
		initView();

		getExpressData();
	}

	private void initView() {
		orderSn = (TextView) findViewById(R.id.order_sn);
		orderSn.setText(ordersn);
		selectExpress = (Spinner) findViewById(R.id.select_express);
		deliverySn = (EditText) findViewById(R.id.delivery_order_sn);
		TextView sure = (TextView) findViewById(R.id.sure);
		sure.setOnClickListener(this);

		// Created here, before getExpressData is started, so the network callbacks always find a
		// list to clear and fill.
		mList = new ArrayList<SpinnerCommentBean>();

	}

	private void getExpressData() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("token", User.getInstance(mContext).getToken());

		NetUtil.send(mContext, Constant.URL.Api.GET_EXPRESS_DATA, params, new NetCallBack() {

			@Override
			public void onSuccess(String result){
				try {
					JSONObject respone = new JSONObject(result);
					String succ = respone.optString("succ");
					String msg = respone.optString("msg");
					// Only the string value "true" counts as success; any other reply leaves the
					// spinner empty and expressId null.
					if ("true".equals(succ)) {
						JSONArray array = respone.optJSONArray("obj");
						// An empty or missing list returns before setSpiner, because setSpiner
						// reads index 0 and could not do so on an empty list.
						if(array == null || array.length() == 0) {
							return;
						}
						// Cleared so that a repeated load replaces the entries instead of
						// appending duplicates.
						mList.clear();
						for(int i = 0; i < array.length(); i++) {
							JSONObject object = array.getJSONObject(i);
							String id = object.optString("id");
							String name = object.optString("name");
							SpinnerCommentBean spinnerCommentBean = new SpinnerCommentBean(id, name);
							mList.add(spinnerCommentBean);
						}
						setSpiner();
						// Started only after mList and the adapter exist, because its reply is
						// matched against mList positions.
						getOrderExpressData();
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
	
	private void getOrderExpressData() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("token", User.getInstance(mContext).getToken());
		params.put("shopSn", ordersn);

		NetUtil.send(mContext, Constant.URL.Api.GET_SHOP_EXPRESS_DATA, params, new NetCallBack() {

			@Override
			public void onSuccess(String result){
				try {
					JSONObject respone = new JSONObject(result);
					String succ = respone.optString("succ");
					String msg = respone.optString("msg");
					if ("true".equals(succ)) {
						JSONObject obj = respone.optJSONObject("obj");
						if(obj != null) {
							String id = obj.optString("id");
							String name = obj.optString("name");
							// Searches the loaded carriers for the id stored on the order. With no
							// match, the spinner keeps the first entry chosen in setSpiner.
							for (int i = 0; i < mList.size(); i++) {
								if(mList.get(i).getId().equals(id)) {
									expressId = id;
									selectExpress.setSelection(i);
								}
							}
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

	protected void setSpiner() {
		// Sorted by the bean's natural order before the adapter is built. Spinner position i is
		// therefore mList index i, and the default choice is the first entry after sorting.
		Collections.sort(mList);
		mAdapter = new SpinnerCommetAdapter(mContext, mList);
		selectExpress.setAdapter(mAdapter);
		selectExpress.setSelection(0, true);
		expressId = mList.get(0).getId();

		selectExpress.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Keeps expressId in step with the spinner, including selections made from code.
				expressId = mList.get(position).getId();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sure:
			submitSendMes();
			break;

		default:
			break;
		}
	}

	private void submitSendMes() {
		// Trimmed, so a tracking number made only of spaces counts as empty.
		expressNum = deliverySn.getText().toString().trim();
		// Checks run in a fixed order: order number, then carrier, then tracking number. The first
		// check that fails shows its toast, and nothing is sent.
		if (TextUtils.isEmpty(ordersn)) {
			NotificationToast.toast(mContext, "订单编号数据异常");
		} else if (TextUtils.isEmpty(expressId)) {
			NotificationToast.toast(mContext, "请选择快递名称");
		} else if (TextUtils.isEmpty(expressNum)) {
			NotificationToast.toast(mContext, "快递单号不能为空");
		} else {
			LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
			params.put("token", User.getInstance(mContext).getToken());
			params.put("shopSn", ordersn);
			params.put("expressId", expressId);
			params.put("expressNo", expressNum);
			NetUtil.send(mContext, Constant.URL.Api.FARMER_SEND_GOODS, params, new NetCallBack() {
				
				@Override
				public void onSuccess(String result) {
					try {
						JSONObject obj = new JSONObject(result);
						String succ = obj.getString("succ");
						// On success, other screens are notified through OrderOperator and this
						// activity closes. Any other reply leaves the screen open with the fields
						// as typed.
						if("true".equals(succ)) {
							OrderOperator.getInstance().onOperator();
							finish();
						}
					} catch (Exception e){}
				}
				
				@Override
				public void onFailed(String error) {
				}
			});
		}
	}
}
