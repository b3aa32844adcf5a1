/*
 * Confirmation screen for buying one item immediately as a presale order. The goodsId and num
 * intent extras request an order preview, which becomes the ConfirmShop list that
 * ConfirmOuterAdapter renders; the adapter reports freight picks back through onSelectFreight. The
 * address comes from the default-address request in onResume or from AddressActivity's result, and
 * the pay type comes from two radio buttons. On confirm, the shops are serialized to JSON and
 * posted as an order. The reply starts Alipay on a worker thread, whose result returns through
 * mHandler, or it sends a WeChat PayReq. init must run before getPreOrderData because the response
 * callback writes to the views and the adapter.
 */
package com.cydeto.freshfruit.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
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

import com.alipay.sdk.app.PayTask;
import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.adapter.ConfirmOuterAdapter;
import com.cydeto.freshfruit.base.CommonTitleYesActivity;
import com.cydeto.freshfruit.bean.ConfirmFreight;
import com.cydeto.freshfruit.bean.ConfirmFruit;
import com.cydeto.freshfruit.bean.ConfirmShop;
import com.cydeto.freshfruit.callback.NetCallBack;
import com.cydeto.freshfruit.callback.SelectFreightCallback;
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

public class ConfirmOrderBuyImmediatelyActivity extends CommonTitleYesActivity implements SelectFreightCallback{

	private TextView noAddressTv;
	
	private LinearLayout addressLL;
	
	private TextView nameTv;
	
	private TextView phoneNumTv;
	
	private TextView addressTv;
	
	private RelativeLayout placeLayout;
	
	private TextView moneyTv;
	
	private TextView confirmTv;
	
	private FListView mFlistView;
	
	private ConfirmOuterAdapter mAdapter;
	
	private RadioButton wxPayRb;
	
	private RadioButton zfbPayRb;
	
	/**
	 * Request code for AddressActivity, matched again in onActivityResult.
	 */
	private final int SELECT_ADDRESS = 0;
	/**
	 * Message.what used by the Alipay worker thread so that mHandler can recognize the pay result.
	 */
	private final int SDK_PAY_FLAG = 1;
	
	/**
	 * 1 selects the Alipay branch and 2 the WeChat branch in placeOrder; the radio listeners
	 * switch between them, and it starts as 1.
	 */
	private int currentPayType = 1;
	
	
	private String goodsTitle;
	
	private String goodsIntro;
	
	/**
	 * An empty value means no address is chosen: confirming is refused and onResume fetches the
	 * default address again.
	 */
	private String defaultAddressId;
	
	/**
	 * Shared between the preview parser, the adapter, jsonInfo and onSelectFreight; the adapter is
	 * built on this same list, so filling it and calling notifyDataSetChanged updates the screen.
	 */
	private ArrayList<ConfirmShop> confirmShops;
	
	/**
	 * After the preview it holds the sum of every shop's duePrice; onSelectFreight recomputes it
	 * as freight plus duePrice over all shops.
	 */
	private float sumPrice;
	
	/**
	 * Built by jsonInfo and sent as the goodsSelected parameter of the order request.
	 */
	private String shopJson;
	
	private String goodsId;
	private String num;
	
	private TextView tip1;
	private TextView tip2;
	/**
	 * 订单编号
	 */
	private String orderSn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirm_order_buy_immediately);
		setTitleText("确认订单");
		confirmShops = new ArrayList<ConfirmShop>();
		goodsId = getIntent().getStringExtra("goodsId");
		num = getIntent().getStringExtra("num");
		init();
		getPreOrderData();

	}

	/**
	 * Requests the preview for this goodsId and num and builds one ConfirmShop per element of the
	 * obj array, adding each shop's duePrice into sumPrice.
	 */
	private void getPreOrderData() {
		final LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("token", User.getInstance(mContext).getToken());
		params.put("goodsId", goodsId);
		params.put("num", num);
		params.put("v", Util.getAppVersionCode(mContext)+"");
		NetUtil.send(mContext, Constant.URL.Api.GET_PRE_ORDER_INFO_BuyNow, params, new NetCallBack() {
			
			@Override
			public void onSuccess(String result) {
				// Values read with getString throw if absent, as does a non-numeric freight
				// totalPrice; the exception lands in the outer catch, so the shops added so far
				// are kept and the list and total are not refreshed.
				try {
					JSONObject obj = new JSONObject(result);
					String succ = obj.getString("succ");
					if ("true".equals(succ)) {
						JSONArray shopArray = obj.getJSONArray("obj");
						for (int i = 0; i < shopArray.length(); i++) {
							JSONObject shop = (JSONObject) shopArray.get(i);
							ConfirmShop confirmShop = new ConfirmShop();
							confirmShop.setShopId(shop.getString("shopId"));
							confirmShop.setShopName(shop.getString("shopName"));
							String freightType = shop.getString("freightType");
							String sumPriceStr = shop.getString("sumPrice");
							// A sumPrice or duePrice that fails to parse is left at 0 and is not
							// reported.
							float shopSumPrice = 0;
							try {
								shopSumPrice = Float.parseFloat(sumPriceStr);
							} catch (Exception e) {
							}
							String duePrice = shop.getString("duePrice");
							float duePriceF = 0;
							try {
								duePriceF = Float.parseFloat(duePrice);
							} catch (Exception e) {
							}
							String advancesEndDate = shop.getString("advancesEndDate");
							String balanceEndDate = shop.getString("balanceEndDate");
							// The balance is the shop total minus the deposit; for example,
							// sumPrice "100" and duePrice "30" give 70, which is shown in the
							// second tip as the balance due.
							float weiPrice = shopSumPrice - duePriceF;
							// Both tips are set from the shop being parsed, so with several shops
							// the text of the last one remains.
							tip1.setText("阶段一：预付款：￥" + Util.toPrice(duePrice));
							tip2.setText("阶段二：尾款（含运费）：￥" + Util.toPrice(weiPrice + "") + "\n（请在" + balanceEndDate + "之前完成尾款支付。）");
							confirmShop.setSumPrice(shopSumPrice+"");
							sumPrice += duePriceF;
							confirmShop.setDuePrice(shop.getString("duePrice"));
							JSONArray fruitDetails = shop.getJSONArray("details");
							List<ConfirmFruit> details = new ArrayList<ConfirmFruit>();
							for (int j = 0; j < fruitDetails.length(); j++) {
								JSONObject fruit = fruitDetails.getJSONObject(j);
								String goodsid = fruit.getString("goodsId");
								String price = fruit.getString("price");
								String num = fruit.getString("num");
								String cartId = fruit.getString("cartId");
								String smallPicId = fruit.getString("smallPicId");
								String title = fruit.getString("title");
								String unitName = fruit.getString("unitName");
								ConfirmFruit confirmFruit = new ConfirmFruit(cartId, goodsid, price, num, smallPicId, title, unitName);
								details.add(confirmFruit);
							}
							confirmShop.setDetails(details);
							confirmShop.setFreightType(freightType);
							//需要运输
							if ("1".equals(freightType)) {
								JSONArray fruitFreights = shop.getJSONArray("freights");
								List<ConfirmFreight> freights = new ArrayList<ConfirmFreight>();
								String confirmShop_freight_id = "-1";
								String confirmShop_freight_name = "";
								float max = -0.1f;
								if(fruitFreights.length()>0){
									for (int j = 0; j < fruitFreights.length(); j++) {
										JSONObject freight = fruitFreights.getJSONObject(j);
										String id = freight.getString("id");
										String freightid = freight.getString("freightId");
										String startNum = freight.getString("startNum");
										String name = freight.getString("name");
										String startPrice = freight.getString("startPrice");
										String addNum = freight.getString("addNum");
										String addPrice = freight.getString("price");
										String totalPrice = freight.getString("totalPrice");
										float totalPricef = Float.parseFloat(totalPrice);
										if(totalPricef > max){
											max = totalPricef;
											confirmShop_freight_id = id;
											confirmShop_freight_name = name;
										}
										
										ConfirmFreight confirmFreight = new ConfirmFreight(id, name,freightid, startNum, startPrice, addNum, addPrice, totalPrice);
										freights.add(confirmFreight);
									}
									confirmShop.setFreights(freights);
								}
								confirmShop.setFreightPrice(max+"");
								confirmShop.setFreightName(confirmShop_freight_name);
								confirmShop.setFreightId(confirmShop_freight_id);
							//不需要运输
							}else{
								
							}
							
							confirmShops.add(confirmShop);
						}
					}
					// Runs even when succ is not "true", so the list and the total still show
					// whatever was collected.
					mAdapter.notifyDataSetChanged();
					moneyTv.setText("￥" + Util.toPrice(sumPrice + ""));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailed(String error) {
				
			}
		});
		
	}

	/**
	 * json信息
	 * @throws JSONException 
	 */
	private void jsonInfo() throws JSONException {
		// With no shops, shopJson is left as it was.
		if (confirmShops.size() > 0) {
			JSONArray ja = new JSONArray();
			for (int i = 0; i < confirmShops.size(); i++) {
				//店铺
				JSONObject jo = new JSONObject();
				jo.put("shopId", confirmShops.get(i).getShopId());
				jo.put("buyerMessage", confirmShops.get(i).getMsg());
				String freightId = confirmShops.get(i).getFreightId();
				// A null freightId becomes "" because JSONObject.put with a null value removes the
				// key instead of storing it, and the freightId key would then be missing.
				if(TextUtils.isEmpty(freightId)){
					freightId = "";
				}
				jo.put("freightId", freightId);
				jo.put("freightType", confirmShops.get(i).getFreightType());
				List<ConfirmFruit> cartFruits = confirmShops.get(i).getDetails();
				//商品
				JSONArray goodsArr = new JSONArray();
				for (int j = 0; j < cartFruits.size(); j++) {
					JSONObject goodObj = new JSONObject();
					goodObj.put("goodsId", cartFruits.get(j).getGoodsid());
					goodObj.put("num", cartFruits.get(j).getNum());
					goodsArr.put(goodObj);
				}
				jo.put("goods", goodsArr);
				ja.put(jo);
			}
			shopJson = ja.toString();
		}
	}

	/**
	 * Fetches the user's default address and fills the address block. optString turns missing
	 * fields into "" rather than throwing.
	 */
	private void getDefaultAddress() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("token", User.getInstance(mContext).getToken());
		NetUtil.send(mContext, Constant.URL.Api.GET_DEFAULT_ADDRESS, params , new NetCallBack() {
			
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject respone = new JSONObject(result);
					String succ = respone.optString("succ");
					if("true".equals(succ)){
						JSONObject object = respone.optJSONObject("obj");
						// A missing obj and a response whose succ is not "true" both show the
						// no-address prompt and hide the address block.
						if(object != null){
							defaultAddressId = object.optString("id");
							String name = object.optString("receiveName");
							String mobilePhoned = object.optString("mobilePhoned");
							String addressName = object.optString("addressName");
							String address = object.optString("address");
							noAddressTv.setVisibility(View.GONE);
							addressLL.setVisibility(View.VISIBLE);
							nameTv.setText(name);
							phoneNumTv.setText(mobilePhoned);
							addressTv.setText(addressName + address);
						}else{
							noAddressTv.setVisibility(View.VISIBLE);
							addressLL.setVisibility(View.GONE);
						}
					}else{
						noAddressTv.setVisibility(View.VISIBLE);
						addressLL.setVisibility(View.GONE);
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
	 * 初始化控件
	 */
	private void init() {
		tip1 = (TextView) findViewById(R.id.tip1);
		tip2 = (TextView) findViewById(R.id.tip2);
		nameTv = (TextView) findViewById(R.id.name_tv);
		moneyTv = (TextView) findViewById(R.id.money_tv);
		confirmTv = (TextView) findViewById(R.id.conform_tv);
		phoneNumTv = (TextView) findViewById(R.id.phone_num_tv);
		addressTv = (TextView) findViewById(R.id.address_tv);
		noAddressTv = (TextView) findViewById(R.id.no_address_tv);
		addressLL = (LinearLayout) findViewById(R.id.address_ll);
		placeLayout = (RelativeLayout) findViewById(R.id.place_rl);
		confirmTv.setOnClickListener(this);
		placeLayout.setOnClickListener(this);
		mFlistView = (FListView) findViewById(R.id.order_list);
		mFlistView.setFocusable(false);
		// Both notifyDataSetChanged calls dereference this adapter, so it must exist before the
		// first response.
		mAdapter = new ConfirmOuterAdapter(mContext, confirmShops, this);
		mFlistView.setAdapter(mAdapter);
		wxPayRb = (RadioButton) findViewById(R.id.wx_pay_rb);
		zfbPayRb = (RadioButton) findViewById(R.id.zfb_pay_rb);
		// Only the checked branch changes currentPayType; the unchecked branch just restores the
		// idle colors, so the button that was checked last decides the pay type.
		wxPayRb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					currentPayType = 2;
					wxPayRb.setBackgroundColor(getResources().getColor(R.color.red_theme));
					wxPayRb.setTextColor(getResources().getColor(R.color.white));
				}else{
					wxPayRb.setBackgroundColor(getResources().getColor(R.color.white));
					wxPayRb.setTextColor(getResources().getColor(R.color.black));
				}
			}
		});
		zfbPayRb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					currentPayType = 1;
					zfbPayRb.setBackgroundColor(getResources().getColor(R.color.red_theme));
					zfbPayRb.setTextColor(getResources().getColor(R.color.white));
				}else{
					zfbPayRb.setBackgroundColor(getResources().getColor(R.color.white));
					zfbPayRb.setTextColor(getResources().getColor(R.color.black));
				}
			}
		});
	}

	
	@Override
	public void onClick(View v) {
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		// Does nothing when the preview produced no shops. jsonInfo runs before the address check,
		// so shopJson is current whenever placeOrder is reached.
		case R.id.conform_tv:
			if(confirmShops.size() > 0){
				try {
					jsonInfo();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if(TextUtils.isEmpty(defaultAddressId)){
					NotificationToast.toast(mContext, "记得选择地址哦");
				}else{
					// The payment subject comes from the first shop's first item. With two shops
					// whose first item is titled T, the subject becomes T + "等水果" and the
					// description uses the first shop's name + "等店铺". A shop with an empty details
					// list would throw here.
					if(confirmShops.size()==1){
						goodsTitle = confirmShops.get(0).getDetails().get(0).getTitle();
						goodsIntro = "来自" + confirmShops.get(0).getShopName() + "店铺";
					}else{
						goodsTitle = confirmShops.get(0).getDetails().get(0).getTitle() + "等水果";
						goodsIntro = "来自" + confirmShops.get(0).getShopName() + "等店铺";
					}
					// The installed-package check applies only to WeChat (type 2); Alipay proceeds
					// without one.
					if (currentPayType==2 && !Util.isInstall(mContext, "com.tencent.mm")) {
						NotificationToast.toast(mContext, "请先安装微信");
						return ;
					}else{
						placeOrder();
					}
				}
			}
			break;
		case R.id.place_rl:
			// The address_get flag and SELECT_ADDRESS are sent so that the chosen address comes
			// back through onActivityResult.
			bundle.putInt("address_get",1);
			Util.startActivityForResult(this, AddressActivity.class, bundle, SELECT_ADDRESS);
			break;
		}
	}
	
	/**
	 * 下单
	 */
	private void placeOrder() {
		// The button stays disabled while the request is in flight, so repeated taps cannot submit
		// the order twice; both callbacks enable it again.
		confirmTv.setEnabled(false);
		LinkedHashMap<String, String> params  = new LinkedHashMap<String, String>();
		params.put("token", User.getInstance(mContext).getToken());
		params.put("type", currentPayType+"");
		params.put("subject", goodsTitle+"");
		// The key is sent spelled "decription", as the server receives it.
		params.put("decription", goodsIntro+"");
		params.put("v", Util.getAppVersionCode(mContext)+"");
		params.put("addressId", defaultAddressId);
		params.put("goodsSelected", shopJson);
		// "no" is sent for isbalance, placing the presale deposit order rather than a balance
		// payment.
		params.put("isbalance", "no");
		NetUtil.send(mContext, Constant.URL.Api.PLACE_AN_ORDER_presale, params, new NetCallBack() {
			
			@Override
			public void onSuccess(String result) {
				confirmTv.setEnabled(true);
				try {
					JSONObject respone = new JSONObject(result);
					String succ = respone.optString("succ");
					String msg = respone.optString("msg");
					if("true".equals(succ)){
						//支付宝
						if(currentPayType == 1){
							String payInfo = respone.getJSONObject("obj").optString("payInfo");
							String newPayInfo = payInfo.replace("\\", "");
							// PayTask.pay blocks until the user finishes, so it runs on a new
							// thread, and the raw result string is handed to mHandler on the main
							// thread under SDK_PAY_FLAG.
							Runnable payRunnable = new Runnable() {

								@Override
								public void run() {
									// 构造PayTask 对象
									PayTask alipay = new PayTask(ConfirmOrderBuyImmediatelyActivity.this);
									// 调用支付接口，获取支付结果
									String result = alipay.pay(payInfo, true);
									Message msg = new Message();
									msg.what = SDK_PAY_FLAG;
									msg.obj = result;
									mHandler.sendMessage(msg);
								}
							};
							Thread payThread = new Thread(payRunnable);
							payThread.start();
						//微信
						}else if(currentPayType == 2){
							// The sign, prepayId, nonceStr and timeStamp from the server go
							// straight into the PayReq. The request is sent only when registration
							// succeeds and the installed WeChat reports a high enough API level;
							// otherwise a toast explains why.
							String sign = respone.getJSONObject("obj").optString("sign");
							String prepayId = respone.getJSONObject("obj").optString("prepayId");
							String nonceStr = respone.getJSONObject("obj").optString("nonceStr");
							String timeStamp = respone.getJSONObject("obj").optString("timeStamp");
							//通过WXAPIFactory工厂，获取IWXAPI的实例
							IWXAPI api = WXAPIFactory.createWXAPI(mContext, "YOUR_WX_APP_ID",false);
							//将该app注册到微信
							boolean registerApp = api.registerApp("YOUR_WX_APP_ID");
							boolean isPaySupported = api.getWXAppSupportAPI() >= 0x22000001;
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
							    // After the request is handed to WeChat this screen closes, and no
							    // result for it comes back here.
							    ConfirmOrderBuyImmediatelyActivity.this.finish();

							} else {
								NotificationToast.toast(mContext, "您没有安装微信或您的微信版本不支持微信支付，请尽快升级至最新版本的微信");
							}
						}

					}else{
						NotificationToast.toast(mContext, msg);
					}
				} catch (JSONException e) {
					NotificationToast.toast(mContext, "支付失败");
				}
				
			}
			
			@Override
			public void onFailed(String error) {
				confirmTv.setEnabled(true);
				NotificationToast.toast(mContext, "支付失败");
				
			}
		});
		
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG:
				PayResult payResult = new PayResult((String) msg.obj);
				String resultInfo = payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				FLog.d(resultStatus);
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// On success the app returns to the main activity through ActivityManager
					// instead of just closing this screen.
					ActivityManager.getInstance().toMainActivity();
					NotificationToast.toast(mContext, "支付成功");
				} else {
					// Every status other than success closes this screen; the pending and failure
					// statuses differ only in the toast text.
					ConfirmOrderBuyImmediatelyActivity.this.finish();
					// “8000”代表支付结果还在等待确认
					if (TextUtils.equals(resultStatus, "8000")) {
						NotificationToast.toast(mContext, "支付结果确认中");
					} else {
						confirmTv.setEnabled(true);
						NotificationToast.toast(mContext, "支付失败");
					}
				}
				break;
			default:
				break;
			}
		}
	};
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The picked address replaces the current one; onResume, which runs after this, then
		// keeps it, as it fetches the default address only while none is chosen.
		if(requestCode == SELECT_ADDRESS && resultCode == Activity.RESULT_OK && data != null){
			String name = data.getStringExtra("addressName");
			String cellPhoneNum = data.getStringExtra("addressCellPhoneNum");
			String address = data.getStringExtra("addressAddress");
			defaultAddressId = data.getStringExtra("addressId");
			noAddressTv.setVisibility(View.GONE);
			addressLL.setVisibility(View.VISIBLE);
			nameTv.setText(name);
			phoneNumTv.setText(cellPhoneNum);
			addressTv.setText(address);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The default address is fetched only while no address is chosen.
		if(TextUtils.isEmpty(defaultAddressId)){
			getDefaultAddress();
		}
	}

	/**
	 * Called by the adapter, which received this activity as its SelectFreightCallback, when a
	 * shop at the given position picks a freight option; it stores the choice and recomputes the
	 * totals.
	 */
	@Override
	public void onSelectFreight(int position, String freightId, String freightTotalPrice, String freightName) {
		confirmShops.get(position).setFreightId(freightId);
		confirmShops.get(position).setFreightPrice(freightTotalPrice);
		confirmShops.get(position).setFreightName(freightName);
		mAdapter.notifyDataSetChanged();
		sumPrice = 0;
		//重新计算总价
		if(confirmShops.size() > 0){
			for (int i = 0; i < confirmShops.size(); i++) {
				
				 if(TextUtils.isEmpty(confirmShops.get(i).getFreightPrice())){
					 confirmShops.get(i).setFreightPrice("0");
				 }
				 if(TextUtils.isEmpty(confirmShops.get(i).getDuePrice())){
					 confirmShops.get(i).setDuePrice("0");
				 }
				 float freight = Float.parseFloat(confirmShops.get(i).getFreightPrice());
				 float goodsPrice = Float.parseFloat(confirmShops.get(i).getDuePrice());
				 sumPrice = sumPrice + freight;
				 sumPrice = sumPrice + goodsPrice;
				 if(i == position){
					 confirmShops.get(position).setSumPrice((freight + goodsPrice) + "");
				 }
			 }
		}
		moneyTv.setText("￥" + Util.toPrice(sumPrice + ""));
	}
	
}
