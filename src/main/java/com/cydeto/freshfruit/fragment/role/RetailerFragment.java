/*
 * Shows the retailer's own dashboard. onCreateView inflates the layout, registers this fragment as
 * click listener on the title bar icons and every action row, and onClick maps the tapped view's
 * id to the screen it opens. onResume refreshes the shop logo and name from the Retailer singleton
 * each time the fragment returns. Then, only for a logged-in User, it asks the server for order
 * counts and draws them as badges on the wait-deliver and refunding rows. onCreateView's setup
 * must have run before onResume, because both badge rows and the name and logo views are fields
 * filled there.
 */
package com.cydeto.freshfruit.fragment.role;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.activity.EvaluateActivity;
import com.cydeto.freshfruit.activity.FreightModelActivity;
import com.cydeto.freshfruit.activity.FruitManagerActivity;
import com.cydeto.freshfruit.activity.OrderListActivity;
import com.cydeto.freshfruit.activity.RetailerReleaseGoodsActivity;
import com.cydeto.freshfruit.activity.SearchActivity;
import com.cydeto.freshfruit.activity.ShopActivity;
import com.cydeto.freshfruit.activity.role.RetailerShopActivity;
import com.cydeto.freshfruit.base.BaseFragment;
import com.cydeto.freshfruit.callback.NetCallBack;
import com.cydeto.freshfruit.qrcode.CaptureActivity;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.ImageUtil;
import com.cydeto.freshfruit.util.NetUtil;
import com.cydeto.freshfruit.util.Util;
import com.cydeto.freshfruit.util.role.Retailer;
import com.cydeto.freshfruit.util.role.User;
import com.cydeto.freshfruit.view.NotificationToast;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RetailerFragment extends BaseFragment {
	private TextView name;
	private ImageView head;
	private LinearLayout releaseGoodsRL;
	private LinearLayout accountRl;
	private LinearLayout freightRl;
	/**
	 * Order-state rows. The wait-deliver and refunding rows stay referenced after setup because
	 * getOrderNum draws count badges on them.
	 */
	private LinearLayout mWaitPayLL, mWaitDeliverLL, mHasDeliverLL;
	private LinearLayout mRefundIngLL, mHasCompleteLL, mGoodsManageLL;
	private LinearLayout mShoopHomeLL;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent, so the view is not attached here; the fragment host adds the
		// returned view to its container.
		View view = View.inflate(mContext, R.layout.fragment_retailer, null);
		
		initTitleBar(view);
		initView(view);
		
		return view;
	}

	
	
	//初始化顶部导航条
		private void initTitleBar(View view) {
			RelativeLayout titleLayout = (RelativeLayout) view
					.findViewById(R.id.title_layout);
			TextView title = (TextView) view.findViewById(R.id.title);
			ImageView toggleImg = (ImageView) view.findViewById(R.id.toggle_img);
			ImageView scan = (ImageView) view.findViewById(R.id.scan_iv);
			ImageView search = (ImageView) view.findViewById(R.id.search_iv);

			// Color 0 is fully transparent, so the title bar shows whatever lies behind it.
			titleLayout.setBackgroundColor(0);
			title.setText("零售商");
			search.setOnClickListener(this);
			scan.setOnClickListener(this);
			toggleImg.setOnClickListener(this);
		}
		
		/**
		 * Looks up each action row, registers this fragment as its listener and keeps the name and
		 * logo views for onResume. Every id must exist in fragment_retailer, or findViewById
		 * returns null and the setOnClickListener call throws.
		 */
		private void initView(View view){
			releaseGoodsRL = (LinearLayout)view.findViewById(R.id.release_rl);
			releaseGoodsRL.setOnClickListener(this);
			freightRl = (LinearLayout) view.findViewById(R.id.freight_rl);
			freightRl.setOnClickListener(this);
			
			name = (TextView)view.findViewById(R.id.retailer_name);
			head = (ImageView)view.findViewById(R.id.iv_img1);
			// The login row and the shop info row both open RetailerShopActivity in onClick.
			LinearLayout loginLL = (LinearLayout)view.findViewById(R.id.login_ll);
			LinearLayout shopInfoLL = (LinearLayout)view.findViewById(R.id.shop_info_ll);
			LinearLayout evaluateLL = (LinearLayout)view.findViewById(R.id.evaluate_ll);
			RelativeLayout allOrderRL = (RelativeLayout)view.findViewById(R.id.order_rl);
			loginLL.setOnClickListener(this);
			shopInfoLL.setOnClickListener(this);
			evaluateLL.setOnClickListener(this);
			allOrderRL.setOnClickListener(this);
			
			mWaitPayLL = (LinearLayout) view.findViewById(R.id.wait_pay_ll);
			mWaitDeliverLL = (LinearLayout) view.findViewById(R.id.wait_deliver_ll);
			mHasDeliverLL = (LinearLayout) view.findViewById(R.id.has_deliver_ll);
			mRefundIngLL = (LinearLayout) view.findViewById(R.id.refunding_ll);
			mHasCompleteLL = (LinearLayout) view.findViewById(R.id.has_complete_ll);
			mGoodsManageLL = (LinearLayout) view.findViewById(R.id.my_fruits_manager_ll);
			mShoopHomeLL = (LinearLayout) view.findViewById(R.id.my_package_ll);
			accountRl = (LinearLayout) view.findViewById(R.id.account_center_rl);
			accountRl.setOnClickListener(this);
			mWaitPayLL.setOnClickListener(this);
			mWaitDeliverLL.setOnClickListener(this);
			mHasDeliverLL.setOnClickListener(this);
			mRefundIngLL.setOnClickListener(this);
			mHasCompleteLL.setOnClickListener(this);
			mGoodsManageLL.setOnClickListener(this);
			mShoopHomeLL.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			// A fresh Bundle per click. Only the order, shop-home and fruit-manager branches fill
			// it; the others pass null instead.
			Bundle bundle = new Bundle();
			switch (v.getId()) {
			case R.id.release_rl :	//发布商品
				// Publishing, order lists, freight templates, shop home and fruit management go
				// through startActivityNeedLogin, while search, scan, shop info and evaluation use
				// plain startActivity.
				Util.startActivityNeedLogin(mContext, RetailerReleaseGoodsActivity.class, null);
				
				break;
			case R.id.order_rl :	//全部订单
				bundle.putString("from", "retailer");
				// Every order row opens the same OrderListActivity with from=retailer; only the
				// order_state code differs, 8 here and 1 to 5 in the rows below.
				bundle.putInt("order_state", 8);
				Util.startActivityNeedLogin(mContext, OrderListActivity.class, bundle);
				
				break;
			case R.id.wait_pay_ll :		//待付款
				bundle.putString("from", "retailer");
				bundle.putInt("order_state", 1);
				Util.startActivityNeedLogin(mContext, OrderListActivity.class, bundle);
				
				break;
				
			case R.id.wait_deliver_ll :		//待发货
				bundle.putString("from", "retailer");
				bundle.putInt("order_state", 2);
				Util.startActivityNeedLogin(mContext, OrderListActivity.class, bundle);
				
				
				break;
			
			case R.id.has_deliver_ll :		//已发货
				bundle.putString("from", "retailer");
				bundle.putInt("order_state", 3);
				Util.startActivityNeedLogin(mContext, OrderListActivity.class, bundle);
				
				
				break;
				
			case R.id.refunding_ll :		//退款中
				bundle.putString("from", "retailer");
				bundle.putInt("order_state", 5);
				Util.startActivityNeedLogin(mContext, OrderListActivity.class, bundle);
				
				
				break;
				
			case R.id.has_complete_ll :		//	已完成
				bundle.putString("from", "retailer");
				bundle.putInt("order_state", 4);
				Util.startActivityNeedLogin(mContext, OrderListActivity.class, bundle);
				
				
				break;
			
			case R.id.account_center_rl :		//账户中心
				// No activity is started here; the context and the code "3" are handed to
				// Util.canUseMoney.
				Util.canUseMoney(mContext, "3");
				
				
				break;	
			case R.id.freight_rl :		//运费模板
				Util.startActivityNeedLogin(mContext, FreightModelActivity.class, null);
				
				
				break;	
			case R.id.search_iv:	//搜索
				Util.startActivity(mContext, SearchActivity.class, null);
				
				break;
			case R.id.login_ll :		//店铺信息
				Util.startActivity(mContext, RetailerShopActivity.class, null);
				
				break;
			
			case R.id.my_package_ll :	//店铺首页
				// Opens ShopActivity keyed by the retailer's own id taken from the Retailer
				// singleton.
				bundle.putString("shopId", Retailer.getInstance(mContext).getId());
				Util.startActivityNeedLogin(mContext, ShopActivity.class, bundle);
				
				break;
			case R.id.evaluate_ll :					//评价
				Util.startActivity(mContext, EvaluateActivity.class, null);
				break;
			case R.id.shop_info_ll :
				Util.startActivity(mContext, RetailerShopActivity.class, null);
				
				break;
				
			case R.id.scan_iv :					//二维码  扫描
				Util.startActivity(mContext, CaptureActivity.class, null);
				
				break;
			
			case R.id.my_fruits_manager_ll :				//我的水果管理
				
				bundle.putString("from", "retailer");
				Util.startActivityNeedLogin(mContext, FruitManagerActivity.class, bundle);
				
				break;
			default :
				break;
			}
		}



		@Override
		public void onResume() {
			super.onResume();
			
			// Runs on every resume, so the logo and shop name pick up changes made in other
			// screens. The logo URL is the file server download path with the stored logo path
			// appended.
			ImageUtil.setImage(mContext, head, Constant.URL.FileServer.DOWNLOAD_PIC_PATH + Retailer.getInstance(mContext).getLogoPath());
			name.setText(Retailer.getInstance(mContext).getShopName());
			// Counts are requested only when logged in, since the request carries the user's
			// token.
			if (User.getInstance(mContext).isLogin()) {
				getOrderNum();
			}
		}
		
		//获取订单数量
		private void getOrderNum() {
			LinkedHashMap<String,String> param = new LinkedHashMap<String, String>();
			param.put("token", User.getInstance(mContext).getToken());
			
			NetUtil.send(mContext, Constant.URL.Api.GET_RETAILER_ORDER_NUM, param, new NetCallBack() {
				
				@Override
				public void onSuccess(String result) {
					try {
						JSONObject respone = new JSONObject(result);
						// A missing succ field reads as an empty string, which fails the check and
						// leaves both badges unchanged.
						String succ = respone.optString("succ");
						respone.optString("msg");
						if ("true".equals(succ)) {
							JSONObject object = respone.getJSONObject("obj");
							// getInt throws JSONException if either count is missing. The catch
							// then only logs it, and neither badge is updated, because both reads
							// come before both updates.
							int notSendOrderNum = object.getInt("notSendOrderNum");
							int refundingOrderNum = object.getInt("refundingOrderNum");
							
							// The number becomes text by string concatenation, e.g.
							// notSendOrderNum 3 gives "3", drawn with colors #ffffff and #ff0000.
							Util.setNumForViewGroup(mContext, mWaitDeliverLL, notSendOrderNum + "", "#ffffff", "#ff0000");
							Util.setNumForViewGroup(mContext, mRefundIngLL, refundingOrderNum + "", "#ffffff", "#ff0000");
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					
					
				}
				
				@Override
				public void onFailed(String error) {
					// Only a connection failure shows this toast; a reply with succ other than
					// "true" stays silent.
					NotificationToast.toast(mContext, "服务器连接失败！");
					
				}
			});
		}

}
