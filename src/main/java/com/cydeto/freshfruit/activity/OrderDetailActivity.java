/*
 * Shows one shop order fetched from the server and adapts its status picture, tip text, buttons
 * and pay options to the viewer's role ("user", "farmer", "retailer" or "diy") and to the order
 * state "1" to "7". onCreate binds the views, reads the order number and role from the intent
 * extras, and requests the details. The response fills shared fields (shop number, shop type,
 * presale flags, prices and goods title) that the role methods and the pay, refund and
 * order-action methods read later. Payment goes either to Alipay on a worker thread, whose result
 * comes back through mHandler, or to the WeChat SDK. Order actions report success through the
 * OrderOperator singleton, with this activity registered as its callback.
 */
package com.cydeto.freshfruit.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.adapter.OrderDetailAdapter;
import com.cydeto.freshfruit.base.CommonTitleYesActivity;
import com.cydeto.freshfruit.bean.OrderDetail;
import com.cydeto.freshfruit.callback.NetCallBack;
import com.cydeto.freshfruit.pay.alipay.PayResult;
import com.cydeto.freshfruit.util.ActivityManager;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.NetUtil;
import com.cydeto.freshfruit.util.OrderOperator;
import com.cydeto.freshfruit.util.Util;
import com.cydeto.freshfruit.util.role.User;
import com.cydeto.freshfruit.view.FListView;
import com.cydeto.freshfruit.view.NotificationToast;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OrderOperatorCallBack so the OrderOperator singleton can reach onOperatorSuccess
 * after a cancel, confirm or delete succeeds.
 */
public class OrderDetailActivity extends CommonTitleYesActivity implements OrderOperator.OrderOperatorCallBack{
	private String mFrom;
	/**
	 * Request code for ApplyRefundActivity. onActivityResult checks it to tell the refund screen's
	 * result apart from any other.
	 */
	private final int APPLY_REFUND = 1001;
	private String mShopOrderSn;
	private TextView mOrderSnTV;
	private TextView mShopName;
	private ImageView mOrderStateIV;
	private TextView mOrderTipsTV;
	private FListView mFruitLV;
	private TextView mMessagesTV;
	private TextView mAddOderDateTV;
	private TextView mReceiverNameTV;
	private TextView mReceiveAddressTV;
	private TextView mReceiverPhoneTV;
	private TextView mFreightMoney;
	private TextView mGoodsMoney;
	private TextView mSumMoney;
	private TextView payLastFee;
	private TextView  refund;
	private OrderDetailAdapter mAdapter;
	private ArrayList<OrderDetail> fruitList;
	private TextView  cancel_order;
	private TextView  delete_order;
	private TextView  continue_pay,confirm_receive;
	private TextView deliver_tv;
	private RelativeLayout bottonLayout;
	private String shopId;
	private LinearLayout logistics_layout;
	private TextView logisticsNum;
	private TextView logisticsCompany;
	private LinearLayout presale_info_layout;
	private TextView tip1;
	private TextView tip2;
	private LinearLayout choosePayLl;
	private RadioButton wxPayRb;
	private RadioButton zfbPayRb;
	private LinearLayout deliver_rl;
	private TextView deliver_name,deliver_phone;
	private String shopType;
	/**
	 * Selected payment channel: 1 for the Alipay button and 2 for the WeChat button, with 1 as the
	 * default. It is sent as the "type" parameter and decides which fields of the pay response are
	 * read.
	 */
	private int currentPayType = 1;
	private RelativeLayout paySuccessRl;
	private TextView payWayNameTv;
	/**
	 * Presale flags from the order response, kept as the strings the server sends. The role
	 * methods compare them with "1" ("1".equals also treats a missing value as not set).
	 */
	private String advance;
	private String lastFeeIsFinish;
	private String preFeeIsFinish;
	private String balanceEndDate;
	private String advanceType;
	private String duePrice;
	private String sumPrice;
	/**
	 * Balance still due on a presale order: the order total minus the deposit (duePrice).
	 * getOrderDetail sets it, and the balance tip text shows it.
	 */
	private float lastPrice;
	private String shopSn;
	/**
	 * Value of Message.what for an Alipay result posted from the pay thread to mHandler.
	 */
	private static final int SDK_PAY_FLAG = 1;
	/**
	 * Payment subject and description built from the goods list in getOrderDetail and sent as
	 * "subject" and "decription" with each pay request.
	 */
	private String goodsTitle;
	private String goodsIntro;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_detail);
		setTitleText("订单详情");
		// Views are bound before the request is sent because the response callback writes straight
		// into them. getIntentData must run before getOrderDetail, which sends mShopOrderSn.
		initView();
		getIntentData();
		getOrderDetail();
		// Registers this screen with the OrderOperator singleton. onDestroy removes it again.
		OrderOperator.getInstance().setCallBack(this);
	}

	/**
	 * Reads the role ("from") and the order number ("shopOrderSn"). With no extras, both stay
	 * null, so no role method matches and the request is sent with a null shopSn.
	 */
	private void getIntentData() {
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			mFrom = bundle.getString("from");
			mShopOrderSn = bundle.getString("shopOrderSn");
		}
		
	}

	private void initView() {
		bottonLayout = (RelativeLayout) findViewById(R.id.botton_ll);
		mOrderStateIV = (ImageView) findViewById(R.id.order_state_iv);
		mOrderSnTV = (TextView) findViewById(R.id.order_sn_tv);
		mOrderTipsTV = (TextView) findViewById(R.id.order_tips);
		mFruitLV = (FListView) findViewById(R.id.fruit_lv);
		mMessagesTV = (TextView) findViewById(R.id.message_tv);
		mAddOderDateTV = (TextView) findViewById(R.id.add_order_date_tv);
		mReceiverNameTV = (TextView) findViewById(R.id.receiver_name_tv);
		mReceiveAddressTV = (TextView) findViewById(R.id.receive_address_tv);
		mReceiverPhoneTV = (TextView) findViewById(R.id.receiver_phone_tv);
		mShopName = (TextView) findViewById(R.id.shop_name_tv);
		mFreightMoney = (TextView) findViewById(R.id.freight_money);
		mGoodsMoney = (TextView) findViewById(R.id.goods_money);
		mSumMoney = (TextView) findViewById(R.id.sum_money);
		
		payLastFee = (TextView) findViewById(R.id.pay_last_fee);
		refund = (TextView) findViewById(R.id.refund);
		cancel_order = (TextView) findViewById(R.id.cancel_order);
		delete_order = (TextView) findViewById(R.id.delete_order);
		continue_pay = (TextView) findViewById(R.id.continue_pay);
		confirm_receive = (TextView) findViewById(R.id.confirm_receive);
		deliver_tv = (TextView) findViewById(R.id.deliver_tv);
		logistics_layout = (LinearLayout) findViewById(R.id.logistics_layout);
		logisticsNum = (TextView) findViewById(R.id.logistics_num);
		logisticsCompany = (TextView) findViewById(R.id.logistics_company);
		
		presale_info_layout = (LinearLayout) findViewById(R.id.presale_info_layout);
		tip1 = (TextView) findViewById(R.id.tip1);
		tip2 = (TextView) findViewById(R.id.tip2);
		
		deliver_rl = (LinearLayout) findViewById(R.id.deliver_rl);
		deliver_name = (TextView) findViewById(R.id.deliver_name);
		deliver_phone = (TextView) findViewById(R.id.deliver_phone);
		
		choosePayLl = (LinearLayout) findViewById(R.id.choose_pay_ll);
		wxPayRb = (RadioButton) findViewById(R.id.wx_pay_rb);
		wxPayRb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Only the checked branch changes currentPayType, and the unchecked branch only
				// restyles the button. So the type follows whichever button was checked last.
				if(isChecked){
					currentPayType = 2;
					wxPayRb.setBackgroundColor(getResources().getColor(R.color.red_theme));
					wxPayRb.setTextColor(getResources().getColor(R.color.white));
				}else{
					wxPayRb.setBackgroundColor(getResources().getColor(R.color.white));
					wxPayRb.setTextColor(getResources().getColor(R.color.red_theme));
				}
			}
		});
		zfbPayRb = (RadioButton) findViewById(R.id.zfb_pay_rb);
		zfbPayRb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					currentPayType = 1;
					zfbPayRb.setBackgroundColor(getResources().getColor(R.color.red_theme));
					zfbPayRb.setTextColor(getResources().getColor(R.color.white));
				}else{
					zfbPayRb.setBackgroundColor(getResources().getColor(R.color.white));
					zfbPayRb.setTextColor(getResources().getColor(R.color.red_theme));
				}
			}
		});
		paySuccessRl = (RelativeLayout) findViewById(R.id.pay_success_rl);
		payWayNameTv = (TextView) findViewById(R.id.pay_way_name);
		
		// The list has rows only after getOrderDetail sets the adapter, so fruitList is always
		// filled when a row is tapped. The goods id and the shop id from the response open the
		// product page.
		mFruitLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Bundle bundle = new Bundle();
				bundle.putString("goodsId", fruitList.get(position).getId());
				bundle.putString("shopId", shopId);
				Util.startActivity(mContext, FruitDetailActivity.class, bundle);
			}
		});
	}
	/**
	 * 获取订单详情
	 */
	private void getOrderDetail(){
		// Parameters go in insertion order (LinkedHashMap): the session token, then the order
		// number from the intent.
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("token", User.getInstance(mContext).getToken());
		params.put("shopSn", mShopOrderSn);
		NetUtil.send(mContext, Constant.URL.Api.GET_ORDER_DETAIL, params, new NetCallBack() {
			
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject respone = new JSONObject(result);
					String succ = respone.optString("succ");
					String msg = respone.optString("msg");
					// The server sends success as the string "true"; any other value, including a
					// missing one, shows msg as a toast.
					if(("true").equals(succ)){
						JSONObject jsonOrderObj = respone.optJSONObject("obj");
						// shopSn is the order number the server returns. The refund screen and the
						// adapter use it, while the pay and action requests use mShopOrderSn from
						// the intent.
						shopSn = jsonOrderObj.optString("shopSn");
						shopId = jsonOrderObj.optString("shopId");
						shopType = jsonOrderObj.optString("type");
						String shopName = jsonOrderObj.optString("shopName");
						String message = jsonOrderObj.optString("message");
						String expressNo = jsonOrderObj.optString("expressNo");
						String expressName = jsonOrderObj.optString("expressName");
						String frightPrice = jsonOrderObj.optString("sendPrice");
						String orderState = jsonOrderObj.optString("orderState");
						sumPrice = jsonOrderObj.optString("sumPrice");
						// sumPrice and sendPrice must be numeric. An empty value counts as 0; a
						// non-numeric value throws NumberFormatException, which the JSONException
						// handler below does not catch.
						if(TextUtils.isEmpty(sumPrice)){
							sumPrice = "0";
						}
						if(TextUtils.isEmpty(frightPrice)){
							frightPrice = "0";
						}
						float sumFloat = Float.parseFloat(sumPrice);
						float freightFloat = Float.parseFloat(frightPrice);
						// Goods money is the total minus the freight, for example sumPrice "58.00"
						// and sendPrice "8" give 50.0. All three amounts are formatted through
						// Util.toPrice before display.
						float goodsMoney = sumFloat - freightFloat;
						mSumMoney.setText("￥" + Util.toPrice(sumPrice));
						mGoodsMoney.setText("￥" + Util.toPrice(goodsMoney + ""));
						mFreightMoney.setText("￥" + Util.toPrice(frightPrice));
						
						advance = jsonOrderObj.optString("advance");
						advanceType = jsonOrderObj.optString("advanceType");
						// The presale block shows only when advance is "1". The role methods may
						// hide it again for states where it does not apply.
						if("1".equals(advance)){
							presale_info_layout.setVisibility(View.VISIBLE);
							preFeeIsFinish = jsonOrderObj.optString("preFeeIsFinish");
							lastFeeIsFinish = jsonOrderObj.optString("lastFeeIsFinish");
							jsonOrderObj.optString("advancesEndDate");
							balanceEndDate = jsonOrderObj.optString("balanceEndDate");
							duePrice = jsonOrderObj.optString("duePrice");
							// If duePrice is empty or not a number, the exception is swallowed and
							// the deposit counts as 0, so lastPrice equals the full total.
							float duePriceF = 0;
							try {
								duePriceF = Float.parseFloat(duePrice);
								
							} catch (Exception e) {
							}
							// For example, a total of 58 with a duePrice of "20" gives lastPrice
							// 38.0, shown later as the stage-two balance including freight.
							lastPrice = sumFloat - duePriceF;
						}else{
							presale_info_layout.setVisibility(View.GONE);
						}
						
						String addOrderDate = jsonOrderObj.optString("addOrderDate");
						String receiverName = jsonOrderObj.optString("receiverName");
						String receiveAddress = jsonOrderObj.optString("receiveAddress");
						String receiverPhone = jsonOrderObj.optString("receiverPhone");
						jsonOrderObj.optString("deliveryImg");
						String deliveryName = jsonOrderObj.optString("deliveryName");
						String deliveryPhone = jsonOrderObj.optString("deliveryPhone");
						// Shop type "2" shows the delivery person's name and phone, and any other
						// type shows the courier number and company. In both cases the block
						// appears only in state "3" or "4".
						if("2".equals(shopType)){
							logistics_layout.setVisibility(View.GONE);
							if("3".equals(orderState) || "4".equals(orderState)){
								deliver_rl.setVisibility(View.VISIBLE);
								deliver_name.setText(deliveryName);
								deliver_phone.setText(deliveryPhone);
							}else{
								deliver_rl.setVisibility(View.GONE);
							}
						}else{
							deliver_rl.setVisibility(View.GONE);
							if("3".equals(orderState) || "4".equals(orderState)){
								logistics_layout.setVisibility(View.VISIBLE);
								logisticsNum.setText("物流单号：" + expressNo);
								logisticsCompany.setText("物流公司：" + expressName);
							}else{
								logistics_layout.setVisibility(View.GONE);
							}
						}
						
						mOrderSnTV.setText("订单号：" + shopSn);
						mShopName.setText(shopName);
						// Picks the label for the single date shown, from the order state.
						setViewTime(orderState, addOrderDate);
						mReceiverNameTV.setText(receiverName);
						mReceiveAddressTV.setText(receiveAddress);
						mReceiverPhoneTV.setText(receiverPhone);
						// The buyer ("user") sees the message as their note to the seller. Every
						// other role sees it as the buyer's note.
						if(("user").equals(mFrom)){
							mMessagesTV.setText("给卖家的留言：" + message);
						}else{
							mMessagesTV.setText("买家给您的留言：" + message);
						}
						// Runs after the presale fields are stored, because the role methods read
						// advance, advanceType, preFeeIsFinish, lastFeeIsFinish, duePrice and
						// lastPrice.
						setViewOrderState(orderState);
						// A fresh list is built from goodsList on each response. Each entry keeps
						// its id, picture, title, unit, price, quantity, set-meal value and rating
						// flag for the adapter.
						fruitList = new ArrayList<OrderDetail>();
						JSONArray goods = jsonOrderObj.optJSONArray("goodsList");
						for (int k = 0; k < goods.length(); k++) {
							JSONObject good = goods.getJSONObject(k);
							String id = good.optString("id");
							String picPath = good.optString("picPath");
							String title = good.optString("title");
							String unitName = good.optString("unitName");
							String salePrice = good.optString("salePrice");
							String num = good.optString("num");
							String setmeal = good.optString("setmeal");
							String isRate = good.optString("isRate");
							OrderDetail fruits = new OrderDetail(id, picPath,title, unitName, salePrice, num, setmeal,isRate);
							fruitList.add(fruits);
						}
						// Reads the first item, so goodsList needs at least one entry. One item
						// gives its own title; several add a suffix meaning "and other fruit" to
						// the first title.
						if(fruitList.size() == 1){
							goodsTitle = fruitList.get(0).getTitle();
							goodsIntro = "来自" + shopName + "店铺";
						}else{
							goodsTitle = fruitList.get(0).getTitle() + "等水果";
							goodsIntro = "来自" + shopName + "等店铺";
						}
						// The adapter also gets the returned shop order number, together with the
						// goods list.
						mAdapter = new OrderDetailAdapter(mContext, fruitList,shopSn);
						mFruitLV.setAdapter(mAdapter);
					}else{
						NotificationToast.toast(mContext, msg);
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
	 * 指定订单状态在相应位置显示相应时间
	 * @param orderState
	 * @param time
	 */
	private void setViewTime(String orderState,String time){
		// Each state from "1" to "7" has its own date label (placed, paid, shipped, received,
		// refund requested, refunded, cancelled). Any other state leaves the date text as the
		// layout sets it.
		if(("1").equals(orderState))
			mAddOderDateTV.setText("下单时间：" + time);
		if(("2").equals(orderState))
			mAddOderDateTV.setText("付款时间：" + time);
		if(("3").equals(orderState))
			mAddOderDateTV.setText("发货时间：" + time);
		if(("4").equals(orderState))
			mAddOderDateTV.setText("确认收货时间：" + time);
		if(("5").equals(orderState))
			mAddOderDateTV.setText("申请退款时间：" + time);
		if(("6").equals(orderState))
			mAddOderDateTV.setText("退款时间：" + time);
		if(("7").equals(orderState))
			mAddOderDateTV.setText("取消时间：" + time);
	}
	/**
	 * 指定订单状态在相应位置显示相应的图、文字以及按钮
	 * @param orderState
	 */
	private void setViewOrderState(String orderState){
		// Dispatches on the role from the intent. Any other role, or a null one, leaves the status
		// picture, tip and buttons unset.
		if(("user").equals(mFrom)){
			setUserOrderState(orderState);
		}else if(("farmer").equals(mFrom)){
			setFarmerOrderState(orderState);
		}else if(("retailer").equals(mFrom)){
			setRetailerOrderState(orderState);
		}else if(("diy").equals(mFrom)){
			setDiyOrderState(orderState);
		}
	}
	/**
	 * diy订单状态的显示
	 * @param orderState
	 */
	private void setDiyOrderState(String orderState) {
		// Handles only states "2" to "4". Each one hides the pay chooser and shows the paid
		// banner.
		if(("2").equals(orderState)){
			choosePayLl.setVisibility(View.GONE);
			paySuccessRl.setVisibility(View.VISIBLE);
			mOrderStateIV.setImageResource(R.drawable.orderstate_wait2get);
			mOrderTipsTV.setText("买家已付款，尽快开始制作您的果盘吧");
			
		}else if(("3").equals(orderState)){
			choosePayLl.setVisibility(View.GONE);
			paySuccessRl.setVisibility(View.VISIBLE);
			mOrderStateIV.setImageResource(R.drawable.orderstate_dispatching);
			mOrderTipsTV.setText("配送员已经在配送的路上啦");
			
		}else if(("4").equals(orderState)){
			choosePayLl.setVisibility(View.GONE);
			paySuccessRl.setVisibility(View.VISIBLE);
			mOrderStateIV.setImageResource(R.drawable.orderstate_has_completed);
			mOrderTipsTV.setText("您的果盘已经送到啦");
			
		}
	}
	/**
	 * 零售商订单状态的显示
	 * @param orderState
	 */
	private void setRetailerOrderState(String orderState) {
		// Retailer view. Only state "2" gives an action, the ship button. In state "1" the pay
		// chooser stays visible.
		if(("1").equals(orderState)){
			choosePayLl.setVisibility(View.VISIBLE);
			paySuccessRl.setVisibility(View.GONE);
			mOrderStateIV.setImageResource(R.drawable.orderstate_wait_pay);
			mOrderTipsTV.setText("买家还未付款，先去准备水果吧");
			
		}else if(("2").equals(orderState)){
			choosePayLl.setVisibility(View.GONE);
			paySuccessRl.setVisibility(View.VISIBLE);
			mOrderStateIV.setImageResource(R.drawable.orderstate_wait_deliver);
			mOrderTipsTV.setText("买家已经付款啦，尽快发货哦");
			bottonLayout.setVisibility(View.VISIBLE);
			deliver_tv.setVisibility(View.VISIBLE);
			// Opens the shipping screen with the order number from the intent.
			deliver_tv.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle b = new Bundle();
					b.putString("orderSn", mShopOrderSn);
					Util.startActivity(mContext, SendGoodsActivity.class, b);
				}
			});
			
		}else if(("3").equals(orderState)){
			choosePayLl.setVisibility(View.GONE);
			paySuccessRl.setVisibility(View.VISIBLE);
			mOrderStateIV.setImageResource(R.drawable.orderstate_dispatching);
			mOrderTipsTV.setText("水果已经在去往买家的路上啦");
			
		}else if(("4").equals(orderState)){
			choosePayLl.setVisibility(View.GONE);
			paySuccessRl.setVisibility(View.VISIBLE);
			mOrderStateIV.setImageResource(R.drawable.orderstate_has_completed);
			mOrderTipsTV.setText("订单已完成，钱已入帐");
			
		}else if(("5").equals(orderState)){
			choosePayLl.setVisibility(View.GONE);
			paySuccessRl.setVisibility(View.VISIBLE);
			mOrderStateIV.setImageResource(R.drawable.orderstate_refunding);
			mOrderTipsTV.setText("买家订单出现问题啦，退款保信誉");
			// While a refund is pending, the bottom bar and the refund button are hidden.
			bottonLayout.setVisibility(View.GONE);
			refund.setVisibility(View.GONE);
			refund.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		}else if(("6").equals(orderState)){
			mOrderStateIV.setImageResource(R.drawable.orderstate_has_refund);
			mOrderTipsTV.setText("谢谢您的配合");
			
		}
	}
	/**
	 * 果农端订单状态的显示
	 * @param orderState
	 */
	private void setFarmerOrderState(String orderState) {
		// Farmer view. In state "1" the presale block, pay chooser and paid banner are all hidden,
		// because the buyer has not paid yet.
		if(("1").equals(orderState)){
			presale_info_layout.setVisibility(View.GONE);
			choosePayLl.setVisibility(View.GONE);
			paySuccessRl.setVisibility(View.GONE);
			mOrderStateIV.setImageResource(R.drawable.orderstate_wait_pay);
			mOrderTipsTV.setText("买家还未付款，先去准备水果吧");
		}else if(("2").equals(orderState)){
			choosePayLl.setVisibility(View.GONE);
			paySuccessRl.setVisibility(View.VISIBLE);
			mOrderStateIV.setImageResource(R.drawable.orderstate_wait_deliver);
			mOrderTipsTV.setText("买家已经付款啦，尽快发货哦");
			// On a presale order, shipping is offered only when advanceType is "1" (full payment
			// up front). A deposit-only order shows a tip saying shipping must wait for the
			// balance, and hides the bottom bar.
			if("1".equals(advance)){
				presale_info_layout.setVisibility(View.GONE);
				if("1".equals(advanceType)){//全款预售
					bottonLayout.setVisibility(View.VISIBLE);
					tip1.setVisibility(View.VISIBLE);
					tip2.setVisibility(View.GONE);
					tip1.setText("买家已支付尾款，快发货吧");
					
					deliver_tv.setVisibility(View.VISIBLE);
					deliver_tv.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Bundle b = new Bundle();
							b.putString("orderSn", mShopOrderSn);
							Util.startActivity(mContext, SendGoodsActivity.class, b);
						}
					});
					
				}else{
					presale_info_layout.setVisibility(View.VISIBLE);
					tip1.setVisibility(View.VISIBLE);
					tip2.setVisibility(View.GONE);
					tip1.setText("买家已支付预付款，还未支付尾款，不能发货");
					bottonLayout.setVisibility(View.GONE);
					deliver_tv.setVisibility(View.GONE);
					
				}
			}else{
				// For an ordinary paid order, the ship button is always offered.
				presale_info_layout.setVisibility(View.GONE);
				bottonLayout.setVisibility(View.VISIBLE);
				deliver_tv.setVisibility(View.VISIBLE);
				deliver_tv.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Bundle b = new Bundle();
						b.putString("orderSn", mShopOrderSn);
						Util.startActivity(mContext, SendGoodsActivity.class, b);
					}
				});
			}
		}else if(("3").equals(orderState)){
			choosePayLl.setVisibility(View.GONE);
			paySuccessRl.setVisibility(View.VISIBLE);
			mOrderStateIV.setImageResource(R.drawable.orderstate_dispatching);
			mOrderTipsTV.setText("水果已经在去往买家的路上啦");
			
		}else if(("4").equals(orderState)){
			choosePayLl.setVisibility(View.GONE);
			paySuccessRl.setVisibility(View.VISIBLE);
			choosePayLl.setVisibility(View.GONE);
			paySuccessRl.setVisibility(View.VISIBLE);
			mOrderStateIV.setImageResource(R.drawable.orderstate_has_completed);
			mOrderTipsTV.setText("订单已完成，钱已入帐");
			
		}else if(("5").equals(orderState)){
			// Once the buyer asks for a refund, the farmer's bottom bar is hidden, so no action is
			// possible in this state.
			choosePayLl.setVisibility(View.GONE);
			paySuccessRl.setVisibility(View.VISIBLE);
			mOrderStateIV.setImageResource(R.drawable.orderstate_refunding);
			mOrderTipsTV.setText("买家申请了退款，您暂时无法操作订单");
			bottonLayout.setVisibility(View.GONE);
		}else if(("6").equals(orderState)){
			mOrderStateIV.setImageResource(R.drawable.orderstate_has_refund);
			mOrderTipsTV.setText("谢谢您的配合");
			
		}
	}
	
	/**
	 * 用户端订单状态的显示
	 * @param orderState
	 */
	private void setUserOrderState(String orderState){
		// Buyer view. Each state chooses the pay chooser, paid banner and bottom-bar buttons, and
		// wires the click handlers that run the order and payment requests.
		if(("1").equals(orderState)){
			mOrderStateIV.setImageResource(R.drawable.orderstate_wait_pay);
			mOrderTipsTV.setText("您的订单还未付款，尽快付款才能收到新鲜的水果哦");
			choosePayLl.setVisibility(View.VISIBLE);
			paySuccessRl.setVisibility(View.GONE);
			bottonLayout.setVisibility(View.VISIBLE);
			cancel_order.setVisibility(View.VISIBLE);
			// Cancelling is offered only while the order is unpaid.
			cancel_order.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					userCancelOrder();
				}
			});
			if("1".equals(advance)){
				presale_info_layout.setVisibility(View.VISIBLE);
				// preFeeIsFinish "1" means the deposit window is still open. The two tips show the
				// deposit and the remaining balance with its deadline, and Continue Pay is
				// offered. Any other value shows a closed-window tip with no pay button.
				if("1".equals(preFeeIsFinish)){//预付款未到期
					tip1.setVisibility(View.VISIBLE);
					tip2.setVisibility(View.VISIBLE);
					tip1.setText("阶段一：预付款：￥" + Util.toPrice(duePrice));
					tip2.setText("阶段二：尾款（含运费）：￥" + Util.toPrice(lastPrice+"") + "\n（请在" + balanceEndDate +"之前完成尾款支付，逾期未支付，恕不归还预付款。）");
					
					continue_pay.setVisibility(View.VISIBLE);
					continue_pay.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// WeChat payment needs the "com.tencent.mm" app installed. Without it
							// a toast is shown and no request is sent. Alipay skips this check.
							if(currentPayType == 2 && !Util.isInstall(mContext, "com.tencent.mm")){
								NotificationToast.toast(mContext, "请先安装微信");
							}else{
								userContinueOrder();
							}
						}
					});
				}else{//预付款已经到期
					continue_pay.setVisibility(View.GONE);
					tip1.setVisibility(View.VISIBLE);
					tip2.setVisibility(View.GONE);
					tip1.setText("预付款支付时间已结束，无法继续支付");
				}
			}else{
				presale_info_layout.setVisibility(View.GONE);
				tip1.setVisibility(View.GONE);
				tip2.setVisibility(View.GONE);
				bottonLayout.setVisibility(View.VISIBLE);
				continue_pay.setVisibility(View.VISIBLE);
				continue_pay.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(currentPayType == 2 && !Util.isInstall(mContext, "com.tencent.mm")){
							NotificationToast.toast(mContext, "请先安装微信");
						}else{
							userContinueOrder();
						}
					}
				});
			}
		}else if(("2").equals(orderState)){
			// A paid order offers a refund. Shop type "2" shows a different waiting picture from
			// the other shop types.
			paySuccessRl.setVisibility(View.VISIBLE);
			bottonLayout.setVisibility(View.VISIBLE);
			refund.setVisibility(View.VISIBLE);
			refund.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The refund button is disabled before the refund screen opens.
					// onActivityResult turns it back on if the user returns without a successful
					// refund.
					refund.setEnabled(false);
					Bundle bundle = new Bundle();
					bundle.putString("shopOrderSn", shopSn);
					Util.startActivityForResult(OrderDetailActivity.this, ApplyRefundActivity.class, bundle, APPLY_REFUND);
				}
			});
			
			if(("2").equals(shopType)){
				mOrderStateIV.setImageResource(R.drawable.orderstate_wait2get);
			}else{
				mOrderStateIV.setImageResource(R.drawable.orderstate_wait_deliver);
			}
			mOrderTipsTV.setText("您的订单快要发货啦");
			
			if("1".equals(advance)){
				presale_info_layout.setVisibility(View.VISIBLE);
				// For a presale order still inside the balance window, a full-payment presale
				// (advanceType "1") has nothing left to pay, so the pay chooser and presale block
				// are hidden. Otherwise the balance tips and the Pay Balance button are shown.
				if("1".equals(lastFeeIsFinish)){//尾款未到期
					if("1".equals(advanceType)){//全款预售
						choosePayLl.setVisibility(View.GONE);
						presale_info_layout.setVisibility(View.GONE);
					}else{
						choosePayLl.setVisibility(View.VISIBLE);
						tip1.setVisibility(View.VISIBLE);
						tip2.setVisibility(View.VISIBLE);
						tip1.setText("阶段一：预付款：￥" + Util.toPrice(duePrice));
						tip2.setText("阶段二：尾款（含运费）：￥" + Util.toPrice(lastPrice+"") + "\n（请在" + balanceEndDate +"之前完成尾款支付，逾期未支付，恕不归还预付款。）");
						
						payLastFee.setVisibility(View.VISIBLE);
						payLastFee.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								if(currentPayType == 2 && !Util.isInstall(mContext, "com.tencent.mm")){
									NotificationToast.toast(mContext, "请先安装微信");
								}else{
									userPayLastFee();
								}
							}
						});
					}
				}else{
					// When the balance window has closed, only a tip saying the balance can no
					// longer be paid remains.
					choosePayLl.setVisibility(View.GONE);
					tip1.setVisibility(View.VISIBLE);
					tip2.setVisibility(View.GONE);
					tip1.setText("尾款支付时间已结束，无法继续支付尾款");
					
				}
			}else{
				choosePayLl.setVisibility(View.GONE);
				presale_info_layout.setVisibility(View.GONE);
			}
		}else if(("3").equals(orderState)){
			choosePayLl.setVisibility(View.GONE);
			paySuccessRl.setVisibility(View.VISIBLE);
			mOrderStateIV.setImageResource(R.drawable.orderstate_dispatching);
			mOrderTipsTV.setText("新鲜水果正在奔向您");
			bottonLayout.setVisibility(View.VISIBLE);
			confirm_receive.setVisibility(View.VISIBLE);
			// Confirming receipt is offered only in state "3", while the goods are on the way.
			confirm_receive.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					userConfirmOrder();
				}
			});
			
		}else if(("4").equals(orderState)){
			mOrderStateIV.setImageResource(R.drawable.orderstate_has_completed);
			mOrderTipsTV.setText("订单已完成，享用吧");
			choosePayLl.setVisibility(View.GONE);
			paySuccessRl.setVisibility(View.VISIBLE);
			bottonLayout.setVisibility(View.VISIBLE);
			delete_order.setVisibility(View.VISIBLE);
			// Completed, refunded and cancelled orders ("4", "6", "7") each offer deletion, all
			// through userDeleteOrder.
			delete_order.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					userDeleteOrder();
				}
			});
			
		}else if(("5").equals(orderState)){
			choosePayLl.setVisibility(View.GONE);
			paySuccessRl.setVisibility(View.VISIBLE);
			mOrderStateIV.setImageResource(R.drawable.orderstate_refunding);
			mOrderTipsTV.setText("您的退款申请已提交，耐心等候卖家退款");
			
		}else if(("6").equals(orderState)){
			mOrderStateIV.setImageResource(R.drawable.orderstate_has_refund);
			mOrderTipsTV.setText("款项已退，欢迎再次光临");
			bottonLayout.setVisibility(View.VISIBLE);
			delete_order.setVisibility(View.VISIBLE);
			delete_order.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					userDeleteOrder();
				}
			});
		}else if(("7").equals(orderState)){
			mOrderStateIV.setImageResource(R.drawable.orderstate_has_canceled);
			mOrderTipsTV.setText("订单已取消，欢迎再次光临");
			bottonLayout.setVisibility(View.VISIBLE);
			delete_order.setVisibility(View.VISIBLE);
			delete_order.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					userDeleteOrder();
				}
			});
		}
	}
	
	/**
	 * Deletes the order. On success it signals OrderOperator, which leads to onOperatorSuccess
	 * closing this screen. A failure or an unparsable reply leaves the screen as it is.
	 */
	protected void userDeleteOrder() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("token", User.getInstance(mContext).getToken());
		params.put("shopSn", mShopOrderSn);
		NetUtil.send(mContext, Constant.URL.Api.USER_DELETE_ORDER, params, new NetCallBack() {
			
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject respone = new JSONObject(result);
					String succ = respone.optString("succ");
					if(("true").equals(succ)){
						OrderOperator.getInstance().onOperator();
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
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// RESULT_OK from the refund screen closes this screen. Any other result, including back
		// navigation, turns the refund button back on so the user can try again.
		if(requestCode == APPLY_REFUND){
			if(resultCode == RESULT_OK){
				finish();
			}else{
				refund.setEnabled(true);
			}
		}
	}
	/**
	 * 用户申请退款
	 */
	private void userRefundOrder(){
		// Posts a refund request for the intent order number with the user's token.
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("token", User.getInstance(mContext).getToken());
		params.put("shopSn", mShopOrderSn);
		NetUtil.send(mContext, Constant.URL.Api.USER_REFUND_ORDER, params, new NetCallBack() {
			
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject respone = new JSONObject(result);
					String succ = respone.optString("succ");
					boolean isSucc = ("true").equals(succ)? true : false;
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
	 * 用户确认订单
	 */
	private void userConfirmOrder(){
		// Confirms receipt. It follows the same success path as delete and cancel, through
		// OrderOperator.
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("token", User.getInstance(mContext).getToken());
		params.put("shopSn", mShopOrderSn);
		NetUtil.send(mContext, Constant.URL.Api.USER_CONFIRM_ORDER, params, new NetCallBack() {
			
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject respone = new JSONObject(result);
					String succ = respone.optString("succ");
					if(("true").equals(succ)){
						OrderOperator.getInstance().onOperator();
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
	 * 用户支付尾款
	 */
	private void userPayLastFee(){
		// The button stays disabled until the server answers, so repeated taps send only one
		// request. Both onSuccess and onFailed turn it back on.
		payLastFee.setEnabled(false);
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("token", User.getInstance(mContext).getToken());
		params.put("shopSn", mShopOrderSn);
		// The pay type from the radio buttons, the goods subject and description, and the app
		// version code are sent together with the order number.
		params.put("type", currentPayType + "");
		params.put("subject", goodsTitle + "");
		params.put("decription", goodsIntro + "");
		params.put("v", Util.getAppVersionCode(mContext) + "");
		NetUtil.send(mContext, Constant.URL.Api.USER_CONTUNINE_PAY_LAST_FEE, params, new NetCallBack() {
			@Override
			public void onSuccess(String result) {
				payLastFee.setEnabled(true);

				try {
					JSONObject respone = new JSONObject(result);
					String succ = respone.optString("succ");
					if(("true").equals(succ)){
						// For Alipay, PayTask.pay blocks while its pay screen runs, so it runs on
						// a new thread. The result string is posted to mHandler, which handles it
						// on the main thread.
						if(currentPayType == 1){
							String payInfo = respone.getJSONObject("obj").optString("payInfo");
							payInfo.replace("\\", "");
							
							Runnable payRunnable = new Runnable() {

								@Override
								public void run() {
									PayTask alipay = new PayTask(OrderDetailActivity.this);
									String result = alipay.pay(payInfo, true);
									Message msg = new Message();
									msg.what = SDK_PAY_FLAG;
									msg.obj = result;
									mHandler.sendMessage(msg);
								}
							};
							Thread payThread = new Thread(payRunnable);
							payThread.start();
							
						}else if(currentPayType == 2){
							// For WeChat, the signed fields of the reply are copied into a PayReq
							// together with the app and partner ids and the fixed package value.
							String sign = respone.getJSONObject("obj").optString("sign");
							String prepayId = respone.getJSONObject("obj").optString("prepayId");
							String nonceStr = respone.getJSONObject("obj").optString("nonceStr");
							String timeStamp = respone.getJSONObject("obj").optString("timeStamp");
				 
							IWXAPI api = WXAPIFactory.createWXAPI(mContext, null);
							api.registerApp("YOUR_WECHAT_APP_ID");
							// 微信支付所需的最低 SDK 版本
							boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
							// When the installed WeChat supports payment, the request is handed
							// off and this screen closes. Otherwise a toast asks the user to
							// install or update WeChat.
							if(isPaySupported){
							    PayReq req = new PayReq();
							    req.appId = "YOUR_WECHAT_APP_ID";			// 微信appid
							    req.prepayId = prepayId;    			// 预支付交易ID
							    req.partnerId = "YOUR_WECHAT_PARTNER_ID";	// 商户号
							    req.timeStamp = timeStamp;
							    req.packageValue = "Sign=WXPay";
							    req.nonceStr = nonceStr;
							    req.sign = sign;
							    api.sendReq(req);
							    finish();
							}else{
								NotificationToast.toast(mContext, "您没有安装微信或您的微信版本不支持微信支付，请尽快升级至最新版本的微信");
							}
						}
					}else{
						NotificationToast.toast(mContext, "支付失败");
					}
				} catch (JSONException e) {
					// A reply that is not valid JSON, or that lacks "obj", is reported as a
					// payment failure.
					NotificationToast.toast(mContext, "支付失败");
				}
			}
			@Override
			public void onFailed(String error) {
				payLastFee.setEnabled(true);
				NotificationToast.toast(mContext, "支付失败");
			}
		});
	}
	/**
	 * 用户继续支付
	 */
	private void userContinueOrder(){
		// Pays an unpaid order (or its deposit) through the same two channels as userPayLastFee,
		// but uses the continue-pay endpoint and the Continue Pay button.
		continue_pay.setEnabled(false);
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("token", User.getInstance(mContext).getToken());
		params.put("shopSn", mShopOrderSn);
		params.put("type", currentPayType + "");
		params.put("subject", goodsTitle + "");
		params.put("decription", goodsIntro + "");
		params.put("v", "1");
		NetUtil.send(mContext, Constant.URL.Api.USER_CONTINUE_ORDER, params, new NetCallBack() {
			
			@Override
			public void onSuccess(String result) {
				continue_pay.setEnabled(true);
				try {
					JSONObject respone = new JSONObject(result);
					String succ = respone.optString("succ");
					if(("true").equals(succ)){
						if(currentPayType == 1){
							String payInfo = respone.getJSONObject("obj").optString("payInfo");
							payInfo.replace("\\", "");
							
							Runnable payRunnable = new Runnable() {

								@Override
								public void run() {
									// 构造PayTask 对象
									PayTask alipay = new PayTask(OrderDetailActivity.this);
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
							
						}else if(currentPayType == 2){
							String sign = respone.getJSONObject("obj").optString("sign");
							String prepayId = respone.getJSONObject("obj").optString("prepayId");
							String nonceStr = respone.getJSONObject("obj").optString("nonceStr");
							String timeStamp = respone.getJSONObject("obj").optString("timeStamp");
				 
							IWXAPI api = WXAPIFactory.createWXAPI(mContext, null);
							api.registerApp("YOUR_WECHAT_APP_ID");
							// 微信支付所需的最低 SDK 版本
							boolean isPaySupported = api.getWXAppSupportAPI() >= 570425345;
							if(isPaySupported){
							    PayReq req = new PayReq();
							    req.appId = "YOUR_WECHAT_APP_ID";			// 微信appid
							    req.prepayId = prepayId;    			// 预支付交易ID
							    req.partnerId = "YOUR_WECHAT_PARTNER_ID";	// 商户号
							    req.timeStamp = timeStamp;
							    req.packageValue = "Sign=WXPay";
							    req.nonceStr = nonceStr;
							    req.sign = sign;
							    api.sendReq(req);
							    finish();
							}else{
								NotificationToast.toast(mContext, "您没有安装微信或您的微信版本不支持微信支付，请尽快升级至最新版本的微信");
							}
						}
					}else{
						NotificationToast.toast(mContext, "支付失败");
					}
				} catch (JSONException e) {
					NotificationToast.toast(mContext, "支付失败");
				}
			}
			
			@Override
			public void onFailed(String error) {
				continue_pay.setEnabled(true);
				NotificationToast.toast(mContext, "支付失败");
			}
		});
	
	}
	/**
	 * Created with the no-argument constructor, so it uses the Looper of the thread that builds
	 * the activity. Pay-thread results are therefore handled on the UI thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SDK_PAY_FLAG:
				// PayResult parses the raw string returned by PayTask, and getResultStatus gives
				// the status code compared below.
				PayResult payResult = new PayResult((String) msg.obj);
				payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					// On success, the app navigates to the main screen through ActivityManager and
					// shows a toast.
					ActivityManager.getInstance().toMainActivity();
					NotificationToast.toast(mContext, "支付成功");
				} else {
					// Any result other than success closes this screen first. A pending result
					// ("8000") and a failure then show different toasts.
					finish();
					// "8000"代表支付结果还在等待确认
					if (TextUtils.equals(resultStatus, "8000")) {
						NotificationToast.toast(mContext, "支付结果确认中");

					} else {
						// 其他值判断为支付失败
						continue_pay.setEnabled(true);
						NotificationToast.toast(mContext, "支付失败");

					}
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * 用户取消订单
	 */
	
	protected void userCancelOrder() {
		// Cancels the unpaid order and reports success through OrderOperator, like delete and
		// confirm.
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("token", User.getInstance(mContext).getToken());
		params.put("shopSn", mShopOrderSn);
		NetUtil.send(mContext, Constant.URL.Api.USER_CANCEL_ORDER, params, new NetCallBack() {
			
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject respone = new JSONObject(result);
					String succ = respone.optString("succ");
					if(("true").equals(succ)){
						OrderOperator.getInstance().onOperator();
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
	 * Called through the OrderOperator callback after a cancel, confirm or delete succeeds.
	 * Closing the screen sends the user back to the previous one.
	 */
	@Override
	public void onOperatorSuccess() {
		finish();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters this activity so the OrderOperator singleton no longer holds a reference to
		// the destroyed screen.
		OrderOperator.getInstance().removeCallBack(this);
	}
}
