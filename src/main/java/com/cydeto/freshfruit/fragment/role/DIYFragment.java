/*
 * Home screen for the DIY role: a transparent title bar, a shop header, shortcuts and an order
 * area whose taps all reach one onClick. onClick maps each view id to an activity, passing
 * from=diy and an order_state value for the order shortcuts. Each time the screen resumes,
 * onResume refreshes the logo and shop name from the DIY singleton. For a logged-in user it also
 * calls getOrderNum, which fetches the waiting and delivering counts and draws them as badges on
 * the matching rows.
 */
package com.cydeto.freshfruit.fragment.role;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.activity.DiyTodayPackagesActivity;
import com.cydeto.freshfruit.activity.EvaluateActivity;
import com.cydeto.freshfruit.activity.FruitManagerActivity;
import com.cydeto.freshfruit.activity.OrderListActivity;
import com.cydeto.freshfruit.activity.SearchActivity;
import com.cydeto.freshfruit.activity.role.DiyShopInfoActivity;
import com.cydeto.freshfruit.base.BaseFragment;
import com.cydeto.freshfruit.callback.NetCallBack;
import com.cydeto.freshfruit.qrcode.CaptureActivity;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.ImageUtil;
import com.cydeto.freshfruit.util.NetUtil;
import com.cydeto.freshfruit.util.Util;
import com.cydeto.freshfruit.util.role.DIY;
import com.cydeto.freshfruit.util.role.User;
import com.cydeto.freshfruit.view.NotificationToast;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DIYFragment extends BaseFragment {
	private ImageView logoIV;
	private TextView shopNameTV;
	/**
	 * waitPickupLL and deliveringLL are kept as fields because getOrderNum draws count badges on
	 * them once the asynchronous reply arrives.
	 */
	private LinearLayout deliveringLL, hasCompleteLL, waitPickupLL;
	private RelativeLayout accountRl;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = View.inflate(mContext, R.layout.fragment_diy, null);
		initTitleBar(view);
		initView(view);
		return view;
	}
	private void initTitleBar(View view){
		RelativeLayout titleLayout = (RelativeLayout) view.findViewById(R.id.title_layout);
		TextView title = (TextView) view.findViewById(R.id.title);
		ImageView toggleImg = (ImageView) view.findViewById(R.id.toggle_img);
		ImageView scanIV  = (ImageView) view.findViewById(R.id.scan_iv);
		ImageView searchIV  = (ImageView) view.findViewById(R.id.search_iv);
		titleLayout.setBackgroundColor(Color.TRANSPARENT);
		title.setText("DIY");
		// The fragment is the click listener for the title icons and every shortcut; onClick tells
		// them apart by view id.
		searchIV.setOnClickListener(DIYFragment.this);
		scanIV.setOnClickListener(DIYFragment.this);
		toggleImg.setOnClickListener(DIYFragment.this);
	}
	private void initView(View view){
		logoIV = (ImageView) view.findViewById(R.id.logo_iv);
		shopNameTV = (TextView) view.findViewById(R.id.shop_name_tv);
		LinearLayout loginLL = (LinearLayout) view.findViewById(R.id.login_ll);
		LinearLayout shopInfoLL = (LinearLayout) view.findViewById(R.id.shop_info_ll);
		LinearLayout todayPackageLL = (LinearLayout) view.findViewById(R.id.today_package_ll);
		LinearLayout myPackageLL = (LinearLayout) view.findViewById(R.id.my_package_ll);
		LinearLayout evaluateLL = (LinearLayout) view.findViewById(R.id.evaluate_ll);
		loginLL.setOnClickListener(this);
		shopInfoLL.setOnClickListener(this);
		todayPackageLL.setOnClickListener(this);
		myPackageLL.setOnClickListener(this);
		evaluateLL.setOnClickListener(this);
		RelativeLayout orderLayout = (RelativeLayout) view.findViewById(R.id.order_rl);
		waitPickupLL = (LinearLayout) view.findViewById(R.id.wait_pickup_ll);
		deliveringLL = (LinearLayout) view.findViewById(R.id.delivering_ll);
		hasCompleteLL = (LinearLayout) view.findViewById(R.id.has_complete_ll);
		accountRl = (RelativeLayout) view.findViewById(R.id.account_center_rl);
		
		accountRl.setOnClickListener(this);
		orderLayout.setOnClickListener(this);
		waitPickupLL.setOnClickListener(this);
		deliveringLL.setOnClickListener(this);
		hasCompleteLL.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		// Created on every click, but only the order and my_package cases fill it and pass it on;
		// the others pass null.
		Bundle bundle = new Bundle();
		switch (v.getId()) {
		// The four order entries differ only in order_state (8, 4, 2 and 3); all use from=diy and
		// go through startActivityNeedLogin.
		case R.id.order_rl:
			bundle.putString("from", "diy");
			bundle.putInt("order_state", 8);
			Util.startActivityNeedLogin(mContext, OrderListActivity.class, bundle);
			break;
		case R.id.has_complete_ll:
			bundle.putString("from", "diy");
			bundle.putInt("order_state", 4);
			Util.startActivityNeedLogin(mContext, OrderListActivity.class, bundle);
			break;
		case R.id.account_center_rl:
			// Passes "2" here, where DietitianFragment passes "4" for its account entry.
			Util.canUseMoney(mContext, "2");
			break;
		case R.id.search_iv:
			Util.startActivity(mContext, SearchActivity.class, null);
			break;
		// login_ll and shop_info_ll both open DiyShopInfoActivity through the plain start, not the
		// login-gated one.
		case R.id.login_ll:
			Util.startActivity(mContext, DiyShopInfoActivity.class, null);
			break;
		case R.id.my_package_ll:
			bundle.putString("from", "diy");
			Util.startActivityNeedLogin(mContext, FruitManagerActivity.class, bundle);
			break;
		case R.id.evaluate_ll:
			Util.startActivityNeedLogin(mContext, EvaluateActivity.class, null);
			break;
		case R.id.shop_info_ll:
			Util.startActivity(mContext, DiyShopInfoActivity.class, null);
			break;
		case R.id.today_package_ll:
			Util.startActivity(mContext, DiyTodayPackagesActivity.class, null);
			break;
		case R.id.wait_pickup_ll:
			bundle.putString("from", "diy");
			bundle.putInt("order_state", 2);
			Util.startActivityNeedLogin(mContext, OrderListActivity.class, bundle);
			break;
		case R.id.delivering_ll:
			bundle.putString("from", "diy");
			bundle.putInt("order_state", 3);
			Util.startActivityNeedLogin(mContext, OrderListActivity.class, bundle);
			break;
		case R.id.scan_iv:
			Util.startActivity(mContext, CaptureActivity.class, null);
			break;
		default:
			break;
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Re-read on each resume so values stored in the DIY singleton show when returning. The
		// logo URL is the download path prefix joined to the stored logo path.
		ImageUtil.setImage(mContext, logoIV, Constant.URL.FileServer.DOWNLOAD_PIC_PATH +DIY.getInstance(mContext).getLogoPath());
		shopNameTV.setText(DIY.getInstance(mContext).getShopName());
		// Without a login no request is sent, and the badges keep whatever they last showed.
		if (User.getInstance(mContext).isLogin()) {
			getOrderNum();
		}
		
	}
	/**
	 * Sends only the token; the reply's obj carries waitOwnerNum and deliveringNum.
	 */
	private void getOrderNum() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("token", User.getInstance(mContext).getToken());
		NetUtil.send(mContext, Constant.URL.Api.GET_DIY_ORDER_NUM, params, new NetCallBack() {

			@Override
			public void onSuccess(String result) {

				try {
					JSONObject respone = new JSONObject(result);
					// optString turns a boolean true into "true" and a missing key into an empty
					// string, so only an explicit true passes the check below.
					String succ = respone.optString("succ");
					respone.optString("msg");
					if ("true".equals(succ)) {
						JSONObject object = respone.getJSONObject("obj");
						// getInt throws if either key is missing or not numeric. Both reads come
						// before any badge update, so the catch leaves both badges unchanged.
						int waitOwnerNum = object.getInt("waitOwnerNum");
						int deliveringNum = object.getInt("deliveringNum");
						// The count is turned into a string, so 5 becomes "5", and is drawn with
						// the two given colours.
						Util.setNumForViewGroup(mContext, waitPickupLL, waitOwnerNum+"", "#ffffff", "#ff0000");
						Util.setNumForViewGroup(mContext, deliveringLL, deliveringNum+"", "#ffffff", "#ff0000");
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailed(String error) {
				// Only a failed call shows this toast; a reply whose succ is not true is dropped
				// without notice.
				NotificationToast.toast(mContext, "服务器连接失败！");
			}
		});
	}
}
