/*
 * Builds the order confirmation screen for the cart ids passed in the intent, then submits the
 * order and starts payment through Alipay or WeChat. onCreate binds the views and requests the
 * default address. Only when that request succeeds is the order preview requested, which parseDate
 * turns into shop, group and goods rows and getTotalPrice sums. The adapter holds the same
 * confirmShops list that is cleared and refilled in place, so the list and the total stay in step.
 * Submitting runs jsonInfo, checks the address, then placeOrder. The Alipay outcome comes back
 * through mHandler on the main thread.
 */
package com.cydeto.freshfruit.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alipay.sdk.app.PayTask;
import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.adapter.ConfirmOuterAdapter2;
import com.cydeto.freshfruit.base.CommonTitleYesActivity;
import com.cydeto.freshfruit.bean.ConfirmFreight2;
import com.cydeto.freshfruit.bean.ConfirmFruit2;
import com.cydeto.freshfruit.bean.ConfirmShop2;
import com.cydeto.freshfruit.bean.ConfirmShopSub2;
import com.cydeto.freshfruit.bean.fastjson.preorder.PreOrderBean;
import com.cydeto.freshfruit.bean.fastjson.preorder.Shop;
import com.cydeto.freshfruit.callback.NetCallBack;
import com.cydeto.freshfruit.callback.SelectFreightCallback2;
import com.cydeto.freshfruit.pay.alipay.PayResult;
import com.cydeto.freshfruit.util.ActivityManager;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.FLog;
import com.cydeto.freshfruit.util.NetUtil;
import com.cydeto.freshfruit.util.Util;
import com.cydeto.freshfruit.util.role.User;
import com.cydeto.freshfruit.view.FListView;
import com.cydeto.freshfruit.view.NotificationToast;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 确认订单
 */

public class ConfirmOrderActivity extends CommonTitleYesActivity implements SelectFreightCallback2 {

	/**
	 * Request code for the address picker; onActivityResult only reacts when this code comes back.
	 */
	private final int SELECT_ADDRESS = 0; //选择地址
	/**
	 * Message code used to hand the Alipay result from the payment thread to mHandler.
	 */
	private final int SDK_PAY_FLAG = 1;

	private FListView mFlistView;
	private TextView nameTv; //收货人名字
	private TextView phoneNumTv; //收货人的电话号码
	private TextView addressTv; //收货人的地址
	private TextView noAddressTv;
	private LinearLayout addressLL;
	private RelativeLayout placeLayout;
	private TextView confirmTv;
	private TextView moneyTv;

	private RadioButton wxPayRb;
	private RadioButton zfbPayRb;

	private ConfirmOuterAdapter2 mAdapter;

	/**
	 * Holds one entry per shop; init hands this instance to the adapter, so it must be refilled in
	 * place and never reassigned.
	 */
	private ArrayList<ConfirmShop2> confirmShops;
	/**
	 * Defaults to Alipay; only the radio button listeners change it, and placeOrder sends it as
	 * the type parameter.
	 */
	private int currentPayType = 1; //微信支付类型为2，支付宝类型为1
	private float sumPrice;
	private String cartids;
	private String goodsTitle;
	private String goodsIntro;
	private String shopJson;
	private String orderSn;
	/**
	 * An empty value means no address is known; onClick refuses to submit while it is empty.
	 */
	private String defaultAddressId = ""; //默认收货地址的id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirm);
		setTitleText("确认订单");

		// Created before init so the adapter built there receives this same list.
		confirmShops = new ArrayList<ConfirmShop2>();

		//获取上一个页面传递过来的购物车id
		cartids = getIntent().getStringExtra("cartIds");

		init();

		// The preview is loaded from this call's success callback, so the address id is known
		// before the preview request is sent.
		getDefaultAddress();
	}

	/**
	 * 获取预览数据
	 */
	private void getPreOrderData() {
		// The address id goes with the cart ids because the preview's freight options can depend
		// on the delivery address.
		LinkedHashMap<String, String> params = new LinkedHashMap<>();
		params.put("token", User.getInstance(mContext).getToken());
		params.put("addressId", defaultAddressId);
		params.put("carIds", cartids);
		NetUtil.send(mContext, Constant.URL.Api.GET_PRE_ORDER_INFO, params, new NetCallBack() {
			@Override
			public void onSuccess(String result) {
				// Cleared first so a failed parse or an unsuccessful response shows an empty list
				// and a total of zero rather than stale rows.
				confirmShops.clear();
				PreOrderBean pob = JSON.parseObject(result, PreOrderBean.class);
				if (pob.succ) {
					confirmShops.addAll(parseDate(pob.obj));
				}
				// Both the list and the total are refreshed on every reply, whether it succeeded
				// or not.
				mAdapter.notifyDataSetChanged();
				getTotalPrice();
			}

			@Override
			public void onFailed(String error) {
				confirmShops.clear();
				mAdapter.notifyDataSetChanged();
				getTotalPrice();
			}
		});
	}

	/**
	 * 解析订单数据并加载到界面
	 */
	private ArrayList<ConfirmShop2> parseDate(ArrayList<ArrayList<Shop>> obj) {

		// Each outer list is one shop and each inner Shop entry is one group of goods with its own
		// freight choices; the result has one ConfirmShop2 per outer list.
		ArrayList<ConfirmShop2> confirmShops = new ArrayList<ConfirmShop2>();

		for (int i = 0; i < obj.size(); i++) {

			ConfirmShop2 confirmShop = new ConfirmShop2();

			// The shop id and name are taken from the first group of the shop, since all groups in
			// one outer list belong to the same shop.
			confirmShop.shopId = obj.get(i).get(0).shopId;
			confirmShop.shopName = obj.get(i).get(0).shopName;

			ArrayList<ConfirmShopSub2> shopSubs = new ArrayList<ConfirmShopSub2>();

			// For example, a shop whose goods ship under two freight types arrives as two inner
			// entries and becomes two ConfirmShopSub2 groups under one ConfirmShop2.
			for (int j = 0; j < obj.get(i).size(); j++) {
				ConfirmShopSub2 shopSub2 = new ConfirmShopSub2();
				for (int k = 0; k < obj.get(i).get(j).details.size(); k++) {
					ConfirmFruit2 goods = new ConfirmFruit2();
					goods.goodsid = obj.get(i).get(j).details.get(k).goodsId;
					goods.cartId = obj.get(i).get(j).details.get(k).cartId;
					goods.price = obj.get(i).get(j).details.get(k).price;
					goods.totalPrice = obj.get(i).get(j).details.get(k).totalPrice;
					goods.num = obj.get(i).get(j).details.get(k).num;
					goods.smallPicId = obj.get(i).get(j).details.get(k).smallPicId;
					goods.title = obj.get(i).get(j).details.get(k).title;
					goods.unitName = obj.get(i).get(j).details.get(k).unitName;
					shopSub2.details.add(goods);
					// Set on every goods row, so the group ends up with the freight type of its
					// last row.
					shopSub2.freightType = obj.get(i).get(j).details.get(k).freightType;
				}
				for (int k = 0; k < obj.get(i).get(j).freights.size(); k++) {
					ConfirmFreight2 freight = new ConfirmFreight2();
					freight.id = obj.get(i).get(j).freights.get(k).id;
					freight.name = obj.get(i).get(j).freights.get(k).name;
					freight.totalPrice = obj.get(i).get(j).freights.get(k).totalPrice;
					shopSub2.freights.add(freight);

					//默认第一个
					if (k == 0) {
						shopSub2.selectfreightName = obj.get(i).get(j).freights.get(k).name;
						shopSub2.selectfreightPrice = obj.get(i).get(j).freights.get(k).totalPrice;
						shopSub2.selectfreightSubId = obj.get(i).get(j).freights.get(k).id;
					}
				}

				shopSubs.add(shopSub2);
			}

			// Cleared before filling so a ConfirmShop2 that starts with prefilled groups cannot
			// keep them.
			confirmShop.shopSubs.clear();
			confirmShop.shopSubs.addAll(shopSubs);

			confirmShops.add(confirmShop);
		}

		return confirmShops;
	}

	/**
	 * 构造上传的json
	 */
	private void jsonInfo() throws JSONException {

		// Does nothing on an empty list, leaving shopJson as it was; onClick only calls this when
		// the list is non-empty.
		if (confirmShops.size() > 0) {
			JSONArray ja = new JSONArray();

			// Emits one JSON object per group rather than per shop, so a shop with two groups
			// appears twice with the same shopId.
			for (int i = 0; i < confirmShops.size(); i++) {
				for (int j = 0; j < confirmShops.get(i).shopSubs.size(); j++) {
					JSONObject jo = new JSONObject();

					jo.put("shopId", confirmShops.get(i).getShopId());
					jo.put("buyerMessage", confirmShops.get(i).shopSubs.get(j).msg);
					jo.put("freightSubId", confirmShops.get(i).shopSubs.get(j).selectfreightSubId);
					jo.put("freightSubName", confirmShops.get(i).shopSubs.get(j).selectfreightName);

					// The cart ids are joined with a comma after each one, so carts 12 and 15 give
					// "12,15,".
					String cartIds = "";
					List<ConfirmFruit2> cartFruits = confirmShops.get(i).shopSubs.get(j).details;
					for (int k = 0; k < cartFruits.size(); k++) {
						cartIds += cartFruits.get(k).cartId + ",";
					}
					jo.put("cartIds", cartIds);
					ja.put(jo);
				}
			}

			// Stored in a field because placeOrder sends it later as goodsSelected.
			shopJson = ja.toString();
		}
	}

	/**
	 * 获取默认的收货地址
	 */
	private void getDefaultAddress() {
		// Only the token is sent; the server decides which address is the default.
		LinkedHashMap<String, String> params = new LinkedHashMap<>();
		params.put("token", User.getInstance(mContext).getToken());
		NetUtil.send(mContext, Constant.URL.Api.GET_DEFAULT_ADDRESS, params, new NetCallBack() {
			@Override
			public void onSuccess(String result) {
				// Whether or not parsing succeeds, the preview request that follows still runs, so
				// the goods list loads even without an address.
				try {
					JSONObject respone = new JSONObject(result);
					String succ = respone.optString("succ");
					if ("true".equals(succ)) {
						JSONObject object = respone.optJSONObject("obj");
						if (object != null) {
							// This id replaces whatever address was chosen before, including one
							// picked in the address screen.
							defaultAddressId = object.optString("id");
							String name = object.optString("receiveName");
							String mobilePhoned = object.optString("mobilePhoned");
							String addressName = object.optString("addressName");
							String address = object.optString("address");

							noAddressTv.setVisibility(View.GONE);
							addressLL.setVisibility(View.VISIBLE);
							nameTv.setText(name);
							phoneNumTv.setText(mobilePhoned);
							// The region name and the street address are joined without a
							// separator.
							addressTv.setText(addressName + address);
						} else {
							noAddressTv.setVisibility(View.VISIBLE);
							addressLL.setVisibility(View.GONE);
						}
					} else {
						noAddressTv.setVisibility(View.VISIBLE);
						addressLL.setVisibility(View.GONE);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				//获取预览数据
				getPreOrderData();
			}

			// A failed address request leaves the preview unloaded, because getPreOrderData is
			// only called from onSuccess.
			@Override
			public void onFailed(String error) {
			}
		});
	}

	private void init() {
		nameTv = (TextView) findViewById(R.id.name_tv);
		moneyTv = (TextView) findViewById(R.id.money_tv);
		confirmTv = (TextView) findViewById(R.id.conform_tv);
		phoneNumTv = (TextView) findViewById(R.id.phone_num_tv);
		addressTv = (TextView) findViewById(R.id.address_tv);
		noAddressTv = (TextView) findViewById(R.id.no_address_tv);
		addressLL = (LinearLayout) findViewById(R.id.address_ll);
		placeLayout = (RelativeLayout) findViewById(R.id.place_rl);
		// Both clicks are handled in onClick, which is inherited through the base activity.
		confirmTv.setOnClickListener(this);
		placeLayout.setOnClickListener(this);

		mFlistView = (FListView) findViewById(R.id.order_list);
		mFlistView.setFocusable(false);
		// The activity is passed as the SelectFreightCallback2, so freight changes in the list
		// come back to onSelectFreight.
		mAdapter = new ConfirmOuterAdapter2(mContext, confirmShops, this);
		mFlistView.setAdapter(mAdapter);

		wxPayRb = (RadioButton) findViewById(R.id.wx_pay_rb);
		zfbPayRb = (RadioButton) findViewById(R.id.zfb_pay_rb);
		// Each button paints only itself; the checked one turns theme red and the unchecked one
		// turns white, and the last checked button decides currentPayType.
		wxPayRb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					currentPayType = 2;
					wxPayRb.setBackgroundColor(getResources().getColor(R.color.red_theme));
					wxPayRb.setTextColor(getResources().getColor(R.color.white));
				} else {
					wxPayRb.setBackgroundColor(getResources().getColor(R.color.white));
					wxPayRb.setTextColor(getResources().getColor(R.color.black));
				}
			}
		});
		zfbPayRb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					currentPayType = 1;
					zfbPayRb.setBackgroundColor(getResources().getColor(R.color.red_theme));
					zfbPayRb.setTextColor(getResources().getColor(R.color.white));
				} else {
					zfbPayRb.setBackgroundColor(getResources().getColor(R.color.white));
					zfbPayRb.setTextColor(getResources().getColor(R.color.black));
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The flag address_get set to 1 is passed so the address screen is opened for picking an
		// address.
		Bundle bundle = new Bundle();
		switch (v.getId()) {
			case R.id.place_rl:
				bundle.putInt("address_get", 1);
				Util.startActivityForResult(this, AddressActivity.class, bundle, SELECT_ADDRESS);
				break;

			case R.id.conform_tv:
				// With no preview data the click is ignored silently.
				if (confirmShops.size() > 0) {
					try {
						jsonInfo();
					} catch (JSONException e) {
						e.printStackTrace();
					}

					// The JSON is built before the address check, so it is refreshed on each tap
					// even when submission stops here.
					if (TextUtils.isEmpty(defaultAddressId)) {
						NotificationToast.toast(mContext, "记得选择地址哦");
					} else {
						// The payment subject and description are taken from the first goods row
						// of the first group of the first shop; with several shops "等" is added,
						// e.g. "来自A等店铺".
						if (confirmShops.size() == 1) {
							goodsTitle = confirmShops.get(0).shopSubs.get(0).details.get(0).title;
							goodsIntro = "来自" + confirmShops.get(0).getShopName() + "店铺";
						} else {
							goodsTitle = confirmShops.get(0).shopSubs.get(0).details.get(0).title + "等水果";
							goodsIntro = "来自" + confirmShops.get(0).getShopName() + "等店铺";
						}

						// WeChat payment is blocked early when the WeChat app package is not
						// installed, before any order is created.
						if (currentPayType == 2 && !Util.isInstall(mContext, "com.tencent.mm")) {
							NotificationToast.toast(mContext, "请先安装微信");
							return;
						}

						placeOrder();
					}
				}
				break;

			default:
				break;
		}
	}


	/**
	 * 提交订单
	 */
	private void placeOrder() {
		// Disabled so the order cannot be submitted twice while the request is running; both
		// callbacks enable it again.
		confirmTv.setEnabled(false);
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("token", User.getInstance(mContext).getToken());
		// The value 1 means Alipay and 2 means WeChat; the reply fields read below depend on it.
		params.put("type", currentPayType + "");
		params.put("subject", goodsTitle + "");
		params.put("decription", goodsIntro + "");
		params.put("v", Util.getAppVersionCode(mContext) + "");
		params.put("addressId", defaultAddressId);
		// This is the JSON produced by jsonInfo in onClick, which must run before this call.
		params.put("goodsSelected", shopJson);
		params.put("isbalance", "no");

		NetUtil.send(mContext, Constant.URL.Api.PLACE_AN_ORDER, params, new NetCallBack() {
			@Override
			public void onSuccess(String result) {
				confirmTv.setEnabled(true);
				try {
					JSONObject respone = new JSONObject(result);
					String succ = respone.optString("succ");
					String msg = respone.optString("msg");
					if ("true".equals(succ)) {
						if (currentPayType == 1) {
							// A missing obj throws JSONException, which the catch below reports as
							// a failed payment.
							String payInfo = respone.getJSONObject("obj").optString("payInfo");
							payInfo.replace("\\", "");

							// PayTask.pay blocks while the Alipay flow runs, so it is called on a
							// new thread and its result string is posted to mHandler.
							Runnable payRunnable = new Runnable() {

								@Override
								public void run() {
									PayTask alipay = new PayTask(ConfirmOrderActivity.this);
									String result = alipay.pay(payInfo, true);

									Message msg = new Message();
									msg.what = SDK_PAY_FLAG;
									msg.obj = result;
									mHandler.sendMessage(msg);
								}
							};

							Thread payThread = new Thread(payRunnable);
							payThread.start();
						} else if (currentPayType == 2) {
							String sign = respone.getJSONObject("obj").optString("sign");
							String prepayId = respone.getJSONObject("obj").optString("prepayId");
							String nonceStr = respone.getJSONObject("obj").optString("nonceStr");
							String timeStamp = respone.getJSONObject("obj").optString("timeStamp");

							// The API object is registered with the app id before the request is
							// sent; the request is only sent when registration succeeds and the
							// version check passes.
							IWXAPI api = WXAPIFactory.createWXAPI(mContext, "YOUR_WX_APP_ID", false);
							boolean registerApp = api.registerApp("YOUR_WX_APP_ID");
							boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;//判断当前版本是否支持微信支付
							if (isPaySupported && registerApp) {
								PayReq req = new PayReq();
								req.appId = "YOUR_WX_APP_ID";
								req.partnerId = "YOUR_WX_PARTNER_ID";
								req.prepayId = prepayId;
								req.timeStamp = timeStamp;
								req.packageValue = "Sign=WXPay";
								req.nonceStr = nonceStr;
								req.sign = sign;
								api.sendReq(req);
								// The screen closes as soon as the request has been handed to
								// WeChat, so nothing here shows the WeChat payment result.
								finish();
							} else {
								NotificationToast.toast(mContext, "您没有安装微信或您的微信版本不支持微信支付，请尽快升级至最新版本的微信");
							}
						}
					} else {
						NotificationToast.toast(mContext, msg);
					}
				} catch (JSONException e) {
					NotificationToast.toast(mContext, "支付失败");
				}
			}

			@Override
			public void onFailed(String error) {
				// The button is re-enabled so the user can try again after a network failure.
				confirmTv.setEnabled(true);
				NotificationToast.toast(mContext, "支付失败");
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both outcomes below end by reloading the preview, because freight options depend on the
		// address id.
		if (requestCode == SELECT_ADDRESS) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					String name = data.getStringExtra("addressName");
					String cellPhoneNum = data.getStringExtra("addressCellPhoneNum");
					String address = data.getStringExtra("addressAddress");
					// The returned id is taken even when it is absent from the intent, in which
					// case the field becomes null.
					defaultAddressId = data.getStringExtra("addressId");

					// When isdefault is 0 the address is reloaded from the server, which also
					// replaces defaultAddressId; otherwise the returned values are shown directly.
					int isDefault = data.getIntExtra("isdefault", 0);
					if (isDefault == 0) {
						getDefaultAddress();
					} else {
						noAddressTv.setVisibility(View.GONE);
						addressLL.setVisibility(View.VISIBLE);
						nameTv.setText(name);
						phoneNumTv.setText(cellPhoneNum);
						addressTv.setText(address);
					}
				}
			} else {
				//未选择收货地址
				if (noAddressTv.getVisibility() == View.VISIBLE) {
					// Only retried when no address is shown, so a cancelled pick keeps the address
					// already on screen.
					getDefaultAddress();
				}
			}

			//刷新配货数据
			getPreOrderData();
		}
	}

	//接收支付通知
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		// Runs on the main thread, which allows the views to be updated after the payment thread
		// finishes.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SDK_PAY_FLAG: {
					// PayResult parses the raw string returned by PayTask.pay into the status code
					// compared below.
					PayResult payResult = new PayResult((String) msg.obj);
					String resultInfo = payResult.getResult();

					String resultStatus = payResult.getResultStatus();

					// 判断resultStatus 为9000则代表支付成功
					FLog.d(resultStatus);
					if (TextUtils.equals(resultStatus, "9000")) {
						ActivityManager.getInstance().toMainActivity();
						NotificationToast.toast(mContext, "支付成功");
					} else {

						// Any status other than success closes this screen before the toast is
						// shown.
						finish();

						// “8000”代表支付结果还在等待确认
						if (TextUtils.equals(resultStatus, "8000")) {
							NotificationToast.toast(mContext, "支付结果确认中");
						} else {
							// The button is enabled again only for a failure, not for the pending
							// case.
							confirmTv.setEnabled(true);
							NotificationToast.toast(mContext, "支付失败");
						}
					}
					break;
				}
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Sums the totalPrice of every goods row and the selected freight of every group; for rows of
	 * 10 and 5.5 with freight 8 the total is 23.5.
	 */
	private void getTotalPrice() {
		// Reset first because this runs after every reload and every freight change.
		sumPrice = 0;
		for (int i = 0; i < confirmShops.size(); i++) {
			for (int j = 0; j < confirmShops.get(i).shopSubs.size(); j++) {
				for (int k = 0; k < confirmShops.get(i).shopSubs.get(j).details.size(); k++) {
					sumPrice += confirmShops.get(i).shopSubs.get(j).details.get(k).totalPrice;
				}
				// The selected freight price is added once per group, not once per goods row.
				sumPrice += confirmShops.get(i).shopSubs.get(j).selectfreightPrice;
			}
		}
		// The float is turned into a string before Util.toPrice formats it for display.
		moneyTv.setText("￥" + Util.toPrice(sumPrice + ""));
	}

	/**
	 * The arguments are not read here; this only redraws and recomputes, so the new freight must
	 * already be stored in confirmShops for the total to change.
	 */
	@Override
	public void onSelectFreight(int outerPosition, int position, String id) {
		mAdapter.notifyDataSetChanged();
		getTotalPrice();
	}
}
