/*
 * Shows a farmer's shop dashboard: a header with the shop logo and name, order-count badges, and
 * tiles that each open another screen. onCreate inflates the layout and routes every wired tile to
 * the single onClick switch. onResume refreshes the header from the Farmer singleton. When the
 * User is logged in, onResume also sends two independent requests: one fills the order badges, and
 * the other sets ifHaveFruitClass, which gates the release-goods tile. When logged out, or when
 * the count request fails or its reply cannot be read, the badges are reset to "0".
 */
package com.cydeto.freshfruit.fragment.role;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.activity.EvaluateActivity;
import com.cydeto.freshfruit.activity.FarmerCommentListActivity;
import com.cydeto.freshfruit.activity.FarmerMarketAreaModelActivity;
import com.cydeto.freshfruit.activity.FruitClassActivity;
import com.cydeto.freshfruit.activity.FruitGrowProcessActivity;
import com.cydeto.freshfruit.activity.FruitManagerActivity;
import com.cydeto.freshfruit.activity.MessageActivity;
import com.cydeto.freshfruit.activity.OrderListActivity;
import com.cydeto.freshfruit.activity.ReleaseGoodsActivity;
import com.cydeto.freshfruit.activity.SafeActivity;
import com.cydeto.freshfruit.activity.ShopActivity;
import com.cydeto.freshfruit.activity.role.FarmerShopInfoActivity;
import com.cydeto.freshfruit.base.CommonTitleNoActivity;
import com.cydeto.freshfruit.bean.fastjson.FarmerPlaceAndFruitClass;
import com.cydeto.freshfruit.callback.NetCallBack;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.ImageUtil;
import com.cydeto.freshfruit.util.NetUtil;
import com.cydeto.freshfruit.util.Util;
import com.cydeto.freshfruit.util.role.Farmer;
import com.cydeto.freshfruit.util.role.User;
import com.cydeto.freshfruit.view.CircleImageView;
import com.cydeto.freshfruit.view.NotificationToast;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class FarmerActivity extends CommonTitleNoActivity {

	private ImageView msgManageIv;
	private ImageView backIv;
	private CircleImageView loginHead;
	private TextView shopName;

	/**
	 * Badge containers inside the order-status tiles; numbers are drawn into them through
	 * Util.setNumForViewGroup.
	 */
	private LinearLayout mWaitPayLL;
	private LinearLayout mWaitDeliverLL;
	private LinearLayout mHasDeliverLL;
	private LinearLayout mRefundIngLL;
	private LinearLayout mWaitEvaluateLL;
	private LinearLayout releaseGoodsRL;
	private LinearLayout safeRL;
	private LinearLayout freightRl;
	/** 账户中心 */
	private LinearLayout accountRl;

	/** 果树生长流程 */
	private LinearLayout growCenterRl;

	/**
	 * Starts false and is overwritten only when the place/fruit-class reply parses with a non-null
	 * obj, so it keeps its last value across resumes. A tap on release before the reply arrives,
	 * or after a failed request, goes to FruitClassActivity instead.
	 */
	private boolean ifHaveFruitClass = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_farmer);
		initView();
	}

	@Override
	public void onClick(View v) {
		// Shared by the cases that pass "from" or "shopId"; the cases that use "b" build their own
		// Bundle instead.
		Bundle bundle = new Bundle();

		switch (v.getId()) {

		case R.id.back_btn:
			finish();
			break;

		case R.id.login:
			Bundle b = new Bundle();
			b.putString("from", "farmer_fragment");
			Util.startActivityNeedLogin(mContext, FarmerShopInfoActivity.class,
					b);
			break;

		case R.id.release_rl:
			// Goods can only be released once a fruit class exists, so the user is sent to add one
			// first.
			if (!ifHaveFruitClass) {
				NotificationToast.toast(mContext, "您还未添加水果种类，请先添加水果类型");
				Util.startActivity(mContext, FruitClassActivity.class,
						null);
				// This break ends the case here, so ReleaseGoodsActivity is not also opened after
				// the redirect.
				break;
			}
			b = new Bundle();
			b.putString("from", "farmer_fragment");
			Util.startActivityNeedLogin(mContext, ReleaseGoodsActivity.class, b);
			break;

		case R.id.shop_datail_rl:
			b = new Bundle();
			b.putString("from", "farmer_fragment");
			Util.startActivityNeedLogin(mContext, FarmerShopInfoActivity.class,
					b);
			break;

		case R.id.fruit_rl:
			bundle.putString("from", "farmer");
			Util.startActivityNeedLogin(mContext, FruitManagerActivity.class,
					bundle);
			break;

		case R.id.shop_home_rl:
			// The shop opened is the current farmer's own, identified by the id cached in the
			// Farmer singleton.
			bundle.putString("shopId", Farmer.getInstance(mContext).getId());
			Util.startActivityNeedLogin(mContext, ShopActivity.class, bundle);
			break;

		case R.id.ll_evaluate:
			Util.startActivityNeedLogin(mContext, EvaluateActivity.class, null);
			break;
		case R.id.order_rl:
			bundle.putString("from", "farmer");
			// Each order tile differs only in the order_state number (8 here, and 1, 2, 3 and 5
			// below); OrderListActivity receives it unchanged.
			bundle.putInt("order_state", 8);
			Util.startActivityNeedLogin(mContext, OrderListActivity.class,
					bundle);
			break;

		case R.id.wait_pay_rl:
			bundle.putString("from", "farmer");
			bundle.putInt("order_state", 1);
			Util.startActivityNeedLogin(mContext, OrderListActivity.class,
					bundle);
			break;

		case R.id.wait_deliver_rl:
			bundle.putString("from", "farmer");
			bundle.putInt("order_state", 2);
			Util.startActivityNeedLogin(mContext, OrderListActivity.class,
					bundle);
			break;

		case R.id.has_deliver_rl:
			bundle.putString("from", "farmer");
			bundle.putInt("order_state", 3);
			Util.startActivityNeedLogin(mContext, OrderListActivity.class,
					bundle);
			break;

		case R.id.refunding_rl:
			bundle.putString("from", "farmer");
			bundle.putInt("order_state", 5);
			Util.startActivityNeedLogin(mContext, OrderListActivity.class,
					bundle);
			break;

		case R.id.has_complete_rl:
			Util.startActivityNeedLogin(mContext, FarmerCommentListActivity.class, null);
			break;

		case R.id.safe_rl:
			Util.startActivityNeedLogin(mContext, SafeActivity.class,
					null);
			break;

		case R.id.account_center_rl:
			// Unlike the other tiles, the account center goes through Util.canUseMoney rather than
			// starting an activity directly.
			Util.canUseMoney(mContext, "1");
			break;

		case R.id.grow_center_rl:
			// The grow-process, freight and message screens use Util.startActivity, which skips
			// the login requirement the other tiles go through.
			Util.startActivity(mContext, FruitGrowProcessActivity.class,
					null);
			break;

		case R.id.freight_rl:
			Util.startActivity(mContext,
					FarmerMarketAreaModelActivity.class, null);
			break;

		case R.id.msg_manage_iv:
			Util.startActivity(mContext, MessageActivity.class, null);
			break;
		default:
			break;
		}
	}

	private void initView() {
		msgManageIv = (ImageView) findViewById(R.id.msg_manage_iv);
		msgManageIv.setOnClickListener(this);
		backIv = (ImageView) findViewById(R.id.back_btn);
		backIv.setOnClickListener(this);

		loginHead = (CircleImageView) findViewById(R.id.farmer_shop_head);
		shopName = (TextView) findViewById(R.id.farmer_shop_name);

		LinearLayout mLoginLinearLayout = (LinearLayout) findViewById(R.id.login);
		mLoginLinearLayout.setOnClickListener(this);
		// The header is resized to the full window width, with a height of width × 47 / 90.
		// Multiplying first keeps precision in integer math: 1080 px gives 50760 / 90 = 564 px,
		// whereas 47 / 90 alone would truncate to 0.
		int w = Util.getWindowWidth(mContext);
		Util.setViewWH(mContext, mLoginLinearLayout, w, w * 47 / 90);

		LinearLayout shopHomeLayout = (LinearLayout) findViewById(R.id.shop_home_rl);
		LinearLayout shopDetialLayout = (LinearLayout) findViewById(R.id.shop_datail_rl);
		RelativeLayout orderLayout = (RelativeLayout) findViewById(R.id.order_rl);
		LinearLayout mechandiseLayout = (LinearLayout) findViewById(R.id.fruit_rl);
		LinearLayout ll_evaluate=(LinearLayout)findViewById(R.id.ll_evaluate);

		shopHomeLayout.setOnClickListener(this);
		orderLayout.setOnClickListener(this);
		mechandiseLayout.setOnClickListener(this);
		shopDetialLayout.setOnClickListener(this);
		ll_evaluate.setOnClickListener(this);

		RelativeLayout mWaitPayRL = (RelativeLayout) findViewById(R.id.wait_pay_rl);
		mWaitPayLL = (LinearLayout) findViewById(R.id.wait_pay_ll);
		RelativeLayout mWaitDeliverRL = (RelativeLayout) findViewById(R.id.wait_deliver_rl);
		mWaitDeliverLL = (LinearLayout) findViewById(R.id.wait_deliver_ll);
		RelativeLayout mHasDeliverRL = (RelativeLayout) findViewById(R.id.has_deliver_rl);
		mHasDeliverLL = (LinearLayout) findViewById(R.id.has_deliver_ll);
		RelativeLayout mRefundIngRL = (RelativeLayout) findViewById(R.id.refunding_rl);
		mRefundIngLL = (LinearLayout) findViewById(R.id.refunding_ll);
		RelativeLayout mWaitEvaluateRL = (RelativeLayout) findViewById(R.id.has_complete_rl);
		mWaitEvaluateLL = (LinearLayout) findViewById(R.id.has_complete_ll);
		releaseGoodsRL = (LinearLayout) findViewById(R.id.release_rl);
		safeRL = (LinearLayout) findViewById(R.id.safe_rl);
		freightRl = (LinearLayout) findViewById(R.id.freight_rl);
		accountRl = (LinearLayout) findViewById(R.id.account_center_rl);
		growCenterRl = (LinearLayout) findViewById(R.id.grow_center_rl);

		mWaitPayRL.setOnClickListener(this);
		mWaitDeliverRL.setOnClickListener(this);
		mHasDeliverRL.setOnClickListener(this);
		mRefundIngRL.setOnClickListener(this);
		mWaitEvaluateRL.setOnClickListener(this);
		releaseGoodsRL.setOnClickListener(this);
		safeRL.setOnClickListener(this);
		freightRl.setOnClickListener(this);
		accountRl.setOnClickListener(this);
		growCenterRl.setOnClickListener(this);

	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshed in onResume rather than onCreate, so logo and name changes made in other
		// screens show when the user returns. The URL is the file-server download prefix followed
		// by the farmer's stored logo path.
		ImageUtil.setImage(
				mContext,
				loginHead,
				Constant.URL.FileServer.DOWNLOAD_PIC_PATH
						+ Farmer.getInstance(mContext).getLogoPath());
		shopName.setText(Farmer.getInstance(mContext).getShopName());
		// Both requests carry the user token, so they are sent only for a logged-in user;
		// otherwise the badges are cleared.
		if (User.getInstance(mContext).isLogin()) {
			getOrderNum();
			
			havePlaceAndFruitType();
		} else {
			setOrderNumZero();
		}
	}

	/**
	 * Asks the server whether the farmer has set up fruit classes; only the ifHaveFruitClass flag
	 * from the reply is used.
	 */
	private void havePlaceAndFruitType() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("token", User.getInstance(mContext).getToken());
		NetUtil.send(mContext,
				Constant.URL.Api.FARMER_HAVE_PLACE_FRUITCLASS, params,
				new NetCallBack() {

					@Override
					public void onSuccess(String result) {
						// The reply is mapped with fastjson; a null result or a missing obj leaves
						// the flag as it was.
						FarmerPlaceAndFruitClass object = JSON.parseObject(
								result, FarmerPlaceAndFruitClass.class);
						if (object != null && object.obj != null) {
							ifHaveFruitClass = object.obj.ifHaveFruitClass;
						}
					}

					@Override
					public void onFailed(String error) {
						// On failure only a toast is shown, and ifHaveFruitClass keeps its
						// previous value.
						NotificationToast.toast(mContext, "服务器连接失败！");
					}
				});
		
	}

	/**
	 * Writes "0" into the pay, deliver, refund and evaluate badges, using the same white-on-red
	 * colours as the live counts.
	 */
	private void setOrderNumZero() {
		Util.setNumForViewGroup(mContext, mWaitPayLL, "0", "#ffffff", "#ff0000");
		Util.setNumForViewGroup(mContext, mWaitDeliverLL, "0", "#ffffff",
				"#ff0000");
		Util.setNumForViewGroup(mContext, mRefundIngLL, "0", "#ffffff",
				"#ff0000");
		Util.setNumForViewGroup(mContext, mWaitEvaluateLL, "0", "#ffffff",
				"#ff0000");
	}

	/**
	 * Fetches the farmer's per-status order counts and draws each one into its badge.
	 */
	private void getOrderNum() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("token", User.getInstance(mContext).getToken());
		NetUtil.send(mContext, Constant.URL.Api.GET_FARMER_ORDER_NUM, params,
				new NetCallBack() {


					@Override
					public void onSuccess(String result) {
						try {
							JSONObject respone = new JSONObject(result);
							// optString returns an empty string for a missing key, so anything but
							// the literal "true" falls to the zero branch.
							String succ = respone.optString("succ");
							String msg = respone.optString("msg");
							if ("true".equals(succ)) {
								// getJSONObject and getInt throw JSONException when a key is
								// missing or not numeric; the catch below then resets the badges
								// instead of crashing.
								JSONObject object = respone
										.getJSONObject("obj");
								int notPay = object.getInt("notPay");
								int notSendOrderNum = object
										.getInt("notSendOrderNum");
								int refundingOrderNum = object
										.getInt("refundingOrderNum");
								// The evaluate badge is filled from the server's "notRate" field.
								int waitEvaluateOrderNum = object
										.getInt("notRate");
								Util.setNumForViewGroup(mContext, mWaitPayLL,
										notPay + "", "#ffffff", "#ff0000");
								Util.setNumForViewGroup(mContext,
										mWaitDeliverLL, notSendOrderNum + "",
										"#ffffff", "#ff0000");

								Util.setNumForViewGroup(mContext, mRefundIngLL,
										refundingOrderNum + "", "#ffffff","#ff0000");
								Util.setNumForViewGroup(mContext,
										mWaitEvaluateLL, waitEvaluateOrderNum
												+ "", "#ffffff", "#ff0000");
							} else {
								setOrderNumZero();
							}
						} catch (JSONException e) {
							// A malformed reply is treated like an unsuccessful one, so the badges
							// do not keep stale counts.
							setOrderNumZero();
						}
					}

					@Override
					public void onFailed(String error) {
						NotificationToast.toast(mContext, "服务器连接失败！");
						// Besides the toast, the badges are zeroed so a failed refresh shows no
						// stale numbers.
						setOrderNumZero();
					}
				});
	}

}
