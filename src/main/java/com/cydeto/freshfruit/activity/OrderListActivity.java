/*
 * Shows a paged list of orders for one of four roles ("user", "farmer", "retailer", "diy"),
 * filtered by an order-state code; the role and the code both come from the launching Intent.
 * Every load goes through getOrderList, which sets the header text and picks the role's endpoint:
 * the first load in onCreate, a state chosen in the popup, a pull-down refresh and a pull-up load.
 * Each successful response goes to handlerDate, which appends the page to mOrders, advances
 * PAGE_NO and shows either the list or the empty tip. Both responses and failures end in
 * notifyRefreshLayout. refreshOrLoad remembers which gesture started the request, so the matching
 * finish call is made and the flag is then reset.
 */
package com.cydeto.freshfruit.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.adapter.OrderListOuterAdapter;
import com.cydeto.freshfruit.base.CommonTitleNoActivity;
import com.cydeto.freshfruit.bean.fastjson.OrderList;
import com.cydeto.freshfruit.callback.NetCallBack;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.NetUtil;
import com.cydeto.freshfruit.util.OrderOperator;
import com.cydeto.freshfruit.util.Util;
import com.cydeto.freshfruit.util.role.User;
import com.cydeto.freshfruit.view.NotificationToast;
import com.cydeto.freshfruit.view.PullToRefreshLayout;
import com.cydeto.freshfruit.view.PullableListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 订单列表Activity
 */
public class OrderListActivity extends CommonTitleNoActivity implements
		AdapterView.OnItemClickListener, PullToRefreshLayout.OnRefreshListener,
		OrderOperator.OrderOperatorCallBack {


	//操作的position
	private int currentPosition;

	//用来记录最近一次请求获取到的数据个数
	private int currentSize = 0;

	private PullableListView lv_list;

	/**
	 * Created once in initView and afterwards only cleared, appended to or shrunk, never
	 * reassigned; every change is followed by notifyDataSetChanged.
	 */
	private ArrayList<OrderList.OuterOrder> mOrders;
	private OrderListOuterAdapter mAdapter;

	private View orderStatePop;
	private TextView mOrderStateTV;

	/**
	 * Role key from the "from" extra; if there are no extras it stays null and no role branch
	 * matches anywhere.
	 */
	private String mFrom;

	/**
	 * State code sent as "orderState". The title setters handle 1 to 6 and 8, or 2, 3, 4 and 8 for
	 * "diy"; a missing extra gives 0, which leaves the header text unchanged.
	 */
	private int mOrderState;

	private PopupWindow pwMyPopWindow;

	private ImageView mBackIV;

	/**
	 * 空提示
	 */
	private LinearLayout emptyTip;

	/**
	 * 下拉刷新控件
	 */
	private PullToRefreshLayout refreshLayout;
	private final int REFRESHING = 100;
	private final int LOAD_MORE = 101;
	//用来记录响应上下拉刷新操作
	private final int NOTHING = 102;
	/**
	 * Starts as NOTHING, so the first load and popup state changes finish no refresh animation.
	 */
	private int refreshOrLoad = NOTHING;

	/**
	 * 分页信息
	 */
	// 待获取的数据个数
	private final int PAGE_SIZE = 5;

	// 当前页数
	private int PAGE_NO = 1;

	/**
	 * Order matters: initView needs mFrom for the adapter and the popup layout, and the title
	 * setters write into mOrderStateTV, which initView looks up.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_list);

		getIntentData(); //获取Intent传递过来的数据
		initView();  //初始化View
		initTitle();  //初始化标题
		getOrderList();  //获取订单列表

		//订单操作的回调
		OrderOperator.getInstance().setCallBack(this);
	}

	/**
	 * 获取订单列表
	 */
	private void getOrderList(){
		// Setting the title here as well is what updates the header after a state is picked in the
		// popup; an unknown role sends no request.
		if("user".equals(mFrom)){
			setUserTitle();
			getUserOrderList(); //获取用户订单列表
		}else if("farmer".equals(mFrom)){
			setFarmerTitle();
			getFarmerOrderList(); //获取农民订单列表
		}else if("retailer".equals(mFrom)){
			setRetailerTitle();
			getRetailerOrderList(); //获取零售商订单列表
		}else if("diy".equals(mFrom)){
			setDiyTitle();
			getDiyOrderList(); //获取DIY订单列表
		}
	}

	/**
	 * 获取Intent传递过来的数据
	 */
	private void getIntentData(){
		// getExtras returns null when the Intent carries no extras, so both fields keep their
		// defaults.
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			mFrom = bundle.getString("from");
			mOrderState = bundle.getInt("order_state");
		}
	}

	/**
	 * 初始化头部信息
	 */
	private void initTitle(){
		// Same role dispatch as getOrderList, but without a request.
		if("user".equals(mFrom)){
			setUserTitle();
		}else if("farmer".equals(mFrom)){
			setFarmerTitle();
		}else if("retailer".equals(mFrom)){
			setRetailerTitle();
		}else if("diy".equals(mFrom)){
			setDiyTitle();
		}
	}

	/**
	 * 设置用户订单列表标题
	 */
	private void setUserTitle(){
		// Codes not listed, such as 7, fall through and keep the previous text.
		switch (mOrderState){
			case 1: //待付款
				mOrderStateTV.setText("待付款订单");
				break;
			case 2: //待发货
				mOrderStateTV.setText("待发货订单");
				break;
			case 3://待收货
				mOrderStateTV.setText("待收货订单");
				break;
			case 4://已完成
				mOrderStateTV.setText("已完成订单");
				break;
			case 5://退款中
				mOrderStateTV.setText("退款中订单");
				break;
			case 6://已退款
				mOrderStateTV.setText("已退款订单");
				break;
			case 8: //全部
				mOrderStateTV.setText("全部订单");
				break;
		}
	}

	/**
	 * 设置农民用户订单列表标题
	 */
	private void setFarmerTitle(){
		// Unlike the user titles, code 3 is labelled as shipped rather than awaiting receipt.
		switch (mOrderState){
			case 1: //待付款
				mOrderStateTV.setText("待付款订单");
				break;
			case 2: //待发货
				mOrderStateTV.setText("待发货订单");
				break;
			case 3://已发货
				mOrderStateTV.setText("已发货订单");
				break;
			case 4://已完成
				mOrderStateTV.setText("已完成订单");
				break;
			case 5://退款中
				mOrderStateTV.setText("退款中订单");
				break;
			case 6://已退款
				mOrderStateTV.setText("已退款订单");
				break;
			case 8: //全部
				mOrderStateTV.setText("全部订单");
				break;
		}
	}

	/**
	 * 设置零售商订单列表标题
	 */
	private void setRetailerTitle(){
		switch (mOrderState){
			case 1: //待付款
				mOrderStateTV.setText("待付款订单");
				break;
			case 2: //待发货
				mOrderStateTV.setText("待发货订单");
				break;
			case 3://已发货
				mOrderStateTV.setText("已发货订单");
				break;
			case 4://已完成
				mOrderStateTV.setText("已完成订单");
				break;
			case 5://退款中
				mOrderStateTV.setText("退款中订单");
				break;
			case 6://已退款
				mOrderStateTV.setText("已退款订单");
				break;
			case 8: //全部
				mOrderStateTV.setText("全部订单");
				break;
		}
	}

	/**
	 * 设置DIY订单列表标题
	 */
	private void setDiyTitle(){
		// DIY orders use only four codes: 2 and 3 carry pickup and delivery labels.
		switch (mOrderState){
			case 2: //待取货
				mOrderStateTV.setText("待取货订单");
				break;
			case 3://配送中
				mOrderStateTV.setText("配送中订单");
				break;
			case 4://已完成
				mOrderStateTV.setText("已完成订单");
				break;
			case 8: //全部
				mOrderStateTV.setText("全部订单");
				break;
		}
	}

	private void initView() {

		emptyTip = (LinearLayout) findViewById(R.id.empty_tip);

		refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_layout);
		refreshLayout.setOnRefreshListener(this);

		lv_list = (PullableListView) findViewById(R.id.list);

		mBackIV = (ImageView) findViewById(R.id.back_iv);
		mOrderStateTV = (TextView) findViewById(R.id.order_state_tv);

		// The header text acts as a menu button that opens the state popup; both clicks are
		// handled in onClick.
		mOrderStateTV.setOnClickListener(this);
		mBackIV.setOnClickListener(this);

		lv_list.setOnItemClickListener(this);

		mOrders = new ArrayList<OrderList.OuterOrder>();
		// Needs mFrom, so getIntentData must run before this.
		mAdapter = new OrderListOuterAdapter(mContext, mOrders, mFrom);
		lv_list.setAdapter(mAdapter);

		initPopupWindow();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.back_iv:
				finish();
				break;
			case R.id.order_state_tv: //菜单栏
				// Drops the popup just below the header text.
				pwMyPopWindow.showAsDropDown(mOrderStateTV);
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
							long id) {
		onItemClick(position);
	}

	/**
	 * Remembers the row so onOperatorSuccess can remove it after the detail screen reports a
	 * successful operation.
	 */
	private void onItemClick(int position) {
		//记录当前Item
		currentPosition = position;
		//传递参数
		Bundle bundle = new Bundle();
		// The order's shopSn is passed under the key "shopOrderSn", together with the role, so the
		// detail screen knows which list it came from.
		bundle.putString("shopOrderSn", mOrders.get(position).shopSn);
		bundle.putString("from", mFrom);
		//开启新的Activity
		Util.startActivity(mContext, OrderDetailActivity.class, bundle);
	}

	/**
	 * 初始化popupWindow
	 */
	private void initPopupWindow() {
		// Each role inflates its own popup layout. Every option calls changeOrderState with the
		// same code its title setter uses, so the header always matches the loaded state.
		if("user".equals(mFrom)){
			orderStatePop = View.inflate(this, R.layout.pop_order_state_user, null);

			TextView mWaitPayTV = (TextView) orderStatePop.findViewById(R.id.wait_pay_tv);
			TextView mWaitDeliverTV = (TextView) orderStatePop.findViewById(R.id.wait_deliver_tv);
			TextView mWaitReceiptTV = (TextView) orderStatePop.findViewById(R.id.wait_receipt_tv);
			TextView mRefundingTV = (TextView) orderStatePop.findViewById(R.id.refunding_tv);
			TextView mHasRefundedTV = (TextView) orderStatePop.findViewById(R.id.has_refunded_tv);
			TextView mFinishTV = (TextView) orderStatePop.findViewById(R.id.finish_tv);
			TextView mAllTV = (TextView) orderStatePop.findViewById(R.id.all_tv);

			mWaitPayTV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					changeOrderState(1); //待付款
				}
			});
			mWaitDeliverTV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					changeOrderState(2); //待发货
				}
			});
			mWaitReceiptTV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					changeOrderState(3); //待收货
				}
			});
			mFinishTV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					changeOrderState(4); //已完成
				}
			});
			mRefundingTV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					changeOrderState(5); //退款中
				}
			});
			mHasRefundedTV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					changeOrderState(6); //已退款
				}
			});
			mAllTV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					changeOrderState(8); //全部
				}
			});
		}else if("farmer".equals(mFrom)){
			// Same codes as the user popup, but 3 is the shipped option.
			orderStatePop = View.inflate(this, R.layout.pop_order_state_farmer, null);

			TextView mWaitPayTV = (TextView) orderStatePop.findViewById(R.id.wait_pay_tv);
			TextView mWaitDeliverTV = (TextView) orderStatePop.findViewById(R.id.wait_deliver_tv);
			TextView mHasDeliverTV = (TextView) orderStatePop.findViewById(R.id.has_deliver_tv);
			TextView mRefundingTV = (TextView) orderStatePop.findViewById(R.id.refunding_tv);
			TextView mHasRefundedTV = (TextView) orderStatePop.findViewById(R.id.has_refunded_tv);
			TextView mFinishTV = (TextView) orderStatePop.findViewById(R.id.finish_tv);
			TextView mAllTV = (TextView) orderStatePop.findViewById(R.id.all_tv);

			mWaitPayTV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					changeOrderState(1); //待付款
				}
			});
			mWaitDeliverTV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					changeOrderState(2); //待发货
				}
			});
			mHasDeliverTV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					changeOrderState(3); //已发货
				}
			});
			mFinishTV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					changeOrderState(4); //已完成
				}
			});
			mRefundingTV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					changeOrderState(5); //退款中
				}
			});
			mHasRefundedTV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					changeOrderState(6); //已退款
				}
			});
			mAllTV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					changeOrderState(8); //全部
				}
			});
		}else if("retailer".equals(mFrom)){
			orderStatePop = View.inflate(this, R.layout.pop_order_state_retailer, null);

			TextView mWaitPayTV = (TextView) orderStatePop.findViewById(R.id.wait_pay_tv);
			TextView mWaitDeliverTV = (TextView) orderStatePop.findViewById(R.id.wait_deliver_tv);
			TextView mHasDeliverTV = (TextView) orderStatePop.findViewById(R.id.has_deliver_tv);
			TextView mRefundingTV = (TextView) orderStatePop.findViewById(R.id.refunding_tv);
			TextView mHasRefundedTV = (TextView) orderStatePop.findViewById(R.id.has_refunded_tv);
			TextView mFinishTV = (TextView) orderStatePop.findViewById(R.id.finish_tv);
			TextView mAllTV = (TextView) orderStatePop.findViewById(R.id.all_tv);

			mWaitPayTV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					changeOrderState(1); //待付款
				}
			});
			mWaitDeliverTV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					changeOrderState(2); //待发货
				}
			});
			mHasDeliverTV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					changeOrderState(3); //已发货
				}
			});
			mFinishTV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					changeOrderState(4); //已完成
				}
			});
			mRefundingTV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					changeOrderState(5); //退款中
				}
			});
			mHasRefundedTV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					changeOrderState(6); //已退款
				}
			});
			mAllTV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					changeOrderState(8); //全部
				}
			});
		}else if("diy".equals(mFrom)){
			// Only four options, using their own view ids for pickup and delivery.
			orderStatePop = View.inflate(this, R.layout.pop_order_state_diy, null);

			TextView mWaitPickUpTV = (TextView) orderStatePop.findViewById(R.id.wait_pickup_tv);
			TextView mDeliveringTV = (TextView) orderStatePop.findViewById(R.id.delivering_tv);
			TextView mFinishTV = (TextView) orderStatePop.findViewById(R.id.finish_tv);
			TextView mAllTV = (TextView) orderStatePop.findViewById(R.id.all_tv);

			mWaitPickUpTV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					changeOrderState(2); //待取货
				}
			});
			mDeliveringTV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					changeOrderState(3); //配送中
				}
			});
			mFinishTV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					changeOrderState(4); //已完成
				}
			});
			mAllTV.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					changeOrderState(8); //全部
				}
			});
		}
		// Full width, content height. The non-null background together with outside-touchable lets
		// a touch outside the popup close it.
		pwMyPopWindow = new PopupWindow(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		pwMyPopWindow.setContentView(orderStatePop);
		pwMyPopWindow.setTouchable(true);
		pwMyPopWindow.setFocusable(true);
		pwMyPopWindow.setBackgroundDrawable(new BitmapDrawable());
		pwMyPopWindow.setOutsideTouchable(true);
	}

	/**
	 * 修改当前订单状态
	 */
	private void changeOrderState(int orderstate){
		// Page and list are reset before the request, so page 1 of the new state doesn't get
		// appended to rows of the old one.
		mOrderState = orderstate;
		//重置分页
		PAGE_NO = 1;
		mOrders.clear();
		mAdapter.notifyDataSetChanged();
		//关闭弹出窗
		dismissPop();
		//重新获取对应状态的订单
		getOrderList();
	}

	/**
	 * 获取用户订单列表
	 */
	private void getUserOrderList(){
		// Insertion order is kept: token, orderState, pageSize, pageNo, all as strings. For
		// example, state 2 on the third page sends "2", "5" and "3".
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("token", User.getInstance(mContext).getToken());
		params.put("orderState", mOrderState + "");  //订单状态
		params.put("pageSize", PAGE_SIZE + ""); //待获取的数据个数
		params.put("pageNo", PAGE_NO + ""); //当前页数

		NetUtil.send(mContext, Constant.URL.Api.GET_USER_ORDER_LIST, params, new NetCallBack() {
			@Override
			public void onSuccess(String result) {
				handlerDate(result);
			}

			@Override
			public void onFailed(String error) {
				// On failure the list and PAGE_NO are left alone, so the next load asks for the
				// same page again.
				NotificationToast.toast(mContext, "服务器连接失败");
				notifyRefreshLayout();
			}
		});
	}

	/**
	 * 获取农民订单列表
	 */
	private void getFarmerOrderList(){
		// Same parameters as the user list; only the endpoint differs.
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("token", User.getInstance(mContext).getToken());
		params.put("orderState", mOrderState + "");  //订单状态
		params.put("pageSize", PAGE_SIZE + ""); //待获取的数据个数
		params.put("pageNo", PAGE_NO + ""); //当前页数

		NetUtil.send(mContext, Constant.URL.Api.GET_FARMER_ORDER_LIST, params, new NetCallBack() {
			@Override
			public void onSuccess(String result) {
				handlerDate(result);
			}

			@Override
			public void onFailed(String error) {
				NotificationToast.toast(mContext, "服务器连接失败");
				notifyRefreshLayout();
			}
		});
	}

	/**
	 * 获取零售商订单列表
	 */
	private void getRetailerOrderList(){
		// Same parameters; retailer endpoint.
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("token", User.getInstance(mContext).getToken());
		params.put("orderState", mOrderState + "");  //订单状态
		params.put("pageSize", PAGE_SIZE + ""); //待获取的数据个数
		params.put("pageNo", PAGE_NO + ""); //当前页数

		NetUtil.send(mContext, Constant.URL.Api.GET_RETAILER_ORDER_LIST, params, new NetCallBack() {
			@Override
			public void onSuccess(String result) {
				handlerDate(result);
			}

			@Override
			public void onFailed(String error) {
				NotificationToast.toast(mContext, "服务器连接失败");
				notifyRefreshLayout();
			}
		});
	}

	/**
	 * 获取DIY订单列表
	 */
	private void getDiyOrderList(){
		// Same parameters; DIY endpoint.
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("token", User.getInstance(mContext).getToken());
		params.put("orderState", mOrderState + "");  //订单状态
		params.put("pageSize", PAGE_SIZE + ""); //待获取的数据个数
		params.put("pageNo", PAGE_NO + ""); //当前页数

		NetUtil.send(mContext, Constant.URL.Api.GET_DIY_ORDER_LIST, params, new NetCallBack() {
			@Override
			public void onSuccess(String result) {
				handlerDate(result);
			}

			@Override
			public void onFailed(String error) {
				NotificationToast.toast(mContext, "服务器连接失败");
				notifyRefreshLayout();
			}
		});
	}

	/**
	 * Parses the response with fastjson into OrderList. An empty or missing page only shows a
	 * toast and changes neither PAGE_NO nor currentSize. A non-empty page records its size and
	 * advances the page. Example: responses of 5 and then 3 orders give PAGE_NO 3 and currentSize
	 * 3, so the next pull-up stops without a request.
	 */
	protected void handlerDate(String result) {
		OrderList ol = JSON.parseObject(result, OrderList.class);
		if(ol.obj == null || ol.obj.size() == 0){
			NotificationToast.toast(mContext, "暂无订单");
		}else{
			currentSize = ol.obj.size();
			PAGE_NO++;
			mOrders.addAll(ol.obj);
		}
		// Decided on the whole list, not on this page, so an empty later page keeps the earlier
		// rows visible.
		if(mOrders.size() == 0){
			lv_list.setVisibility(View.GONE);
			emptyTip.setVisibility(View.VISIBLE);
		}else{
			lv_list.setVisibility(View.VISIBLE);
			emptyTip.setVisibility(View.GONE);
		}
		mAdapter.notifyDataSetChanged();
		//通知PullRefreshLayout完成
		notifyRefreshLayout();
	}

	/**
	 * 关闭popwindow
	 */
	private void dismissPop(){
		// Guarded so it can be called whether or not the popup is showing.
		if(pwMyPopWindow != null && pwMyPopWindow.isShowing()){
			pwMyPopWindow.dismiss();
		}
	}

	/**
	 * Unlike changeOrderState, this also zeroes currentSize, so a pull-up before the response
	 * arrives reports no more data. The rows disappear until page 1 comes back.
	 */
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		//记录当前操作为下拉刷新
		refreshOrLoad = REFRESHING;
		//重置条件
		PAGE_NO = 1;
		currentSize = 0;
		//清除数据
		mOrders.clear();
		mAdapter.notifyDataSetChanged();
		//重新加载数据
		getOrderList();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		//记录当前操作为上拉加载更多
		refreshOrLoad = LOAD_MORE;
		//判断是否还有数据
		if(currentSize < 5){
			NotificationToast.toast(mContext, "没有更多数据了");
			notifyRefreshLayout();
		}else{
			//加载数据
			getOrderList();
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 通知PullRefreshLayout完成
	 */
	private void notifyRefreshLayout(){
		//通知刷新控件完成
		if(refreshOrLoad == REFRESHING){//下拉刷新
			// The no-argument Handler binds to the current thread's looper, so the finish call
			// runs on a later pass of its message loop rather than inside this call. The flag is
			// reset right after, but the posted handler already fixes which finish method runs.
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					refreshLayout.refreshFinish(0);
				}
			}.sendEmptyMessage(0);
		}else if(refreshOrLoad == LOAD_MORE){//上拉加载
			new Handler() {
				@Override
				public void handleMessage(Message msg) {
					refreshLayout.loadmoreFinish(0);
				}
			}.sendEmptyMessage(0);
		}
		//归位
		refreshOrLoad = NOTHING;
	}

	/**
	 * Removes the row recorded by the last onItemClick, assuming the list hasn't changed since
	 * then.
	 */
	@Override
	public void onOperatorSuccess() {
		//删除对应项
		mOrders.remove(currentPosition);
		mAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregisters from the OrderOperator singleton so it stops calling back into this finished
		// screen.
		OrderOperator.getInstance().removeCallBack(this);
	}
}
