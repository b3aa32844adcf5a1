/*
 * Shows paged search results for a keyword passed in the launching Intent, either fruit goods
 * (searchType 1) or shops (searchType 2). onCreate reads the extras, builds the views and the
 * effects popup, then sends the first request. searchFruit and searchShop post the keyword, sort
 * order and page to the server and append the parsed rows to the list behind the active adapter.
 * Pull-to-refresh resets pageNo to 1 and clears that list first, while load-more raises pageNo and
 * appends. The sort buttons change sortOrder and restart the fruit search from page 1, and every
 * response, success or failure, ends in notifyRefreshLayout to stop the matching animation.
 */
package com.cydeto.freshfruit.activity;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.adapter.FunctionAdapter;
import com.cydeto.freshfruit.adapter.SearchFruitAdapter;
import com.cydeto.freshfruit.adapter.SearchShopAdapter;
import com.cydeto.freshfruit.base.CommonTitleYesActivity;
import com.cydeto.freshfruit.bean.ResultEffects;
import com.cydeto.freshfruit.bean.fastjson.SearchFruitBean;
import com.cydeto.freshfruit.bean.fastjson.SearchShopBean;
import com.cydeto.freshfruit.callback.NetCallBack;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.NetUtil;
import com.cydeto.freshfruit.util.Util;
import com.cydeto.freshfruit.view.NotificationToast;
import com.cydeto.freshfruit.view.PullToRefreshLayout;
import com.cydeto.freshfruit.view.PullableListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 搜索结果页面，支持搜索水果，店铺
 */
public class SearchResultActivity extends CommonTitleYesActivity implements PullToRefreshLayout.OnRefreshListener {

	private LinearLayout searchResult; // 搜索结果视图

	private LinearLayout functionLl; // 搜索结果分类

	private RelativeLayout allGoodsLl; // 全部商品
	private View allGoodsView;
	private TextView allGoodsTv;

	private RelativeLayout diyGoodsLl; // 认养商品
	private View diyGoodsView;
	private TextView diyGoodsTv;

	private RelativeLayout retailGoodsLl; // 零售商品
	private View retailGoodsView;
	private TextView retailGoodsTv;

	private RelativeLayout wholesaleGoodsLl; // 批发商品
	private View wholesaleGoodsView;
	private TextView wholesaleGoodsTv;

	private LinearLayout category_layout; // 商品种类布局

	private TextView sortTv; // 综合排序

	private TextView sellNumTv; // 销量排序

	private TextView priceTv; // 价格筛选排序

	private PullableListView mListView;

	private PullToRefreshLayout refreshView;
	private SearchShopAdapter mSearchShopAdapter;
	private ArrayList<SearchShopBean.SearchShop> resultShopList;
	private SearchFruitAdapter mSearchFruitAdapter;
	private ArrayList<SearchFruitBean.SearchData.SearchFruit> searchFruitList;
	private LinearLayout noResultTip;

	private PopupWindow pwMyPopWindow;
	private boolean priceSign = false; // 价格排序当前是否为降序

	private String currentEffectsId; // 当前功效的功效ID
	private ArrayList<ResultEffects> effectsList; // 功效列表

	/**
	 * Sent as the "s" parameter; empty asks for the default order, and onClick sets
	 * "goodsSalesVolume_l-desc", "goodsPrice_d-asc" or "goodsPrice_d-desc".
	 */
	private String sortOrder = ""; // 排序方式
	private String filter = ""; // 过滤条件
	private String filterType = ""; // 过滤条件

	/**
	 * 1-based page sent with each request; refresh and sort clicks reset it to 1, load-more raises
	 * it, and a failed load-more lowers it again.
	 */
	private int pageNo = 1; // 默认起始页
	private int pageSize = 10; // 默认每页个数
	private int searchType; // 1为水果 2为店铺
	private String searchContent; // 搜索关键字
	/**
	 * The two state codes passed into searchFruit/searchShop and handed back to
	 * notifyRefreshLayout; they must stay different or a load would end the refresh animation.
	 */
	private int refresh = 0;
	private int load = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Defaults to 1 (fruit) when the extra is missing; a value other than 1 or 2 sets no
		// adapter and sends no request.
		searchType = getIntent().getIntExtra("searchType", 1);
		searchContent = getIntent().getStringExtra("searchContent");
		setContentView(R.layout.activity_search_result);
		// effectsList must exist before initPopupWindow passes it to FunctionAdapter, and
		// searchType must already be read because initView uses it to pick the adapter.
		effectsList = new ArrayList<ResultEffects>();
		initView();
		initPopupWindow();
		if (searchType == 1) {// 水果
			category_layout.setVisibility(View.VISIBLE);
			// The first page goes out in the refresh state with an empty list and pageNo 1, so an
			// empty answer shows the no-result tip instead of "end of list".
			searchFruit(refresh);
			setTitleText("搜索“" + searchContent + "”单品");
		} else if (searchType == 2) { // 店铺
			category_layout.setVisibility(View.GONE);
			searchShop(refresh);
			setTitleText("搜索“" + searchContent + "”店铺");
		}
	}

	/**
	 * <p>
	 * 功能说明：搜索店铺列表
	 * </p>
	 */
	private void searchShop(final int state) {
		// Insertion order is kept, so the parameters go out as q, s, pageNo, pageSize; page 2
		// sends pageNo "2" and pageSize "10".
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("q", searchContent);
		params.put("s", sortOrder + "");
		params.put("pageNo", pageNo + "");
		params.put("pageSize", pageSize + "");
		NetUtil.send(mContext, Constant.URL.Api.SEARCH_SHOP, params, new NetCallBack() {

			@Override
			public void onSuccess(String result) {
				SearchShopBean shopObject = JSON.parseObject(result, SearchShopBean.class);
				// When succ is false the list is left as it was and no message is shown, but the
				// animation is still stopped below.
				if (shopObject.succ) {
					// An empty page after rows were already loaded means the end of the results;
					// an empty page on an empty list means nothing matched, so the list is hidden
					// and the empty tip shown.
					if (shopObject.obj.size() == 0) { // 没有搜索结果
						if (resultShopList.size() > 0) {
							NotificationToast.toast(mContext, "已经到底了");
						} else {
							refreshView.setVisibility(View.GONE);
							noResultTip.setVisibility(View.VISIBLE);
							NotificationToast.toast(mContext, "没有搜索到此");
						}
					} else {
						// Rows are only appended; a refresh replaces the results because onRefresh
						// clears the list before requesting.
						resultShopList.addAll(shopObject.obj);
						mSearchShopAdapter.notifyDataSetChanged();
					}
				}
				// Reached on every success path so the pull layout never stays spinning.
				notifyRefreshLayout(state);
			}

			@Override
			public void onFailed(String error) {
				// Only a failed load-more gives back the page taken in onLoadMore: pageNo 3
				// failing drops to 2, so the next pull asks for 3 again; a failed refresh leaves
				// pageNo at 1.
				if (state == load && pageNo > 1) {
					pageNo--;
				}
				notifyRefreshLayout(state);
			}

		});
	}

	/**
	 * <p>
	 * 功能说明：搜索水果列表
	 * </p>
	 */
	private void searchFruit(final int state) {
		// Same request shape as searchShop, sent to the goods endpoint; the rows come back nested
		// under obj.data instead of obj.
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("q", searchContent);
		params.put("s", sortOrder + "");
		params.put("pageNo", pageNo + "");
		params.put("pageSize", pageSize + "");
		NetUtil.send(mContext, Constant.URL.Api.SEARCH_GOODS, params, new NetCallBack() {

			@Override
			public void onSuccess(String result) {
				SearchFruitBean searchFruitObject = JSON.parseObject(result, SearchFruitBean.class);
				if (searchFruitObject.succ) {
					if (searchFruitObject.obj.data.size() == 0) { // 没有搜索结果
						if (searchFruitList.size() > 0) {
							NotificationToast.toast(mContext, "已经到底了");
						} else {
							refreshView.setVisibility(View.GONE);
							noResultTip.setVisibility(View.VISIBLE);
							NotificationToast.toast(mContext, "没有搜索到此水果");
						}
					} else {
						searchFruitList.addAll(searchFruitObject.obj.data);
						mSearchFruitAdapter.notifyDataSetChanged();
					}
				}
				notifyRefreshLayout(state);
			}

			@Override
			public void onFailed(String error) {
				// Rolls back pageNo for a failed load-more exactly as in searchShop.
				if (state == load && pageNo > 1) {
					pageNo--;
				}
				notifyRefreshLayout(state);
			}

		});
	}

	// 界面初始化
	private void initView() {
		searchResult = (LinearLayout) findViewById(R.id.category_layout);
		noResultTip = (LinearLayout) findViewById(R.id.empty_tip);

		functionLl = (LinearLayout) findViewById(R.id.function_ll);
		// The activity handles all these clicks itself; onClick tells them apart by view id.
		functionLl.setOnClickListener(this);

		allGoodsLl = (RelativeLayout) findViewById(R.id.all_goods_ll);
		allGoodsLl.setOnClickListener(this);
		allGoodsView = findViewById(R.id.all_goods_view);
		allGoodsTv = (TextView) findViewById(R.id.all_goods_tv);

		diyGoodsLl = (RelativeLayout) findViewById(R.id.diy_goods_ll);
		diyGoodsLl.setOnClickListener(this);
		diyGoodsView = findViewById(R.id.diy_goods_view);
		diyGoodsTv = (TextView) findViewById(R.id.diy_goods_tv);

		retailGoodsLl = (RelativeLayout) findViewById(R.id.retail_goods_ll);
		retailGoodsLl.setOnClickListener(this);
		retailGoodsView = findViewById(R.id.retail_goods_view);
		retailGoodsTv = (TextView) findViewById(R.id.retail_goods_tv);

		wholesaleGoodsLl = (RelativeLayout) findViewById(R.id.wholesale_goods_ll);
		wholesaleGoodsLl.setOnClickListener(this);
		wholesaleGoodsView = findViewById(R.id.wholesale_goods_view);
		wholesaleGoodsTv = (TextView) findViewById(R.id.wholesale_goods_tv);

		category_layout = (LinearLayout) findViewById(R.id.category_layout);

		sortTv = (TextView) findViewById(R.id.sort_tv);
		sortTv.setOnClickListener(this);

		sellNumTv = (TextView) findViewById(R.id.sell_num_tv);
		sellNumTv.setOnClickListener(this);

		priceTv = (TextView) findViewById(R.id.price_tv);
		priceTv.setOnClickListener(this);

		mListView = (PullableListView) findViewById(R.id.search_list);

		// The "all goods" tab starts highlighted, matching what the all_goods_ll branch of onClick
		// sets.
		allGoodsTv.setTextColor(getResources().getColor(R.color.red_theme));
		allGoodsView.setVisibility(View.VISIBLE);

		refreshView = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		refreshView.setOnRefreshListener(this);

		// These lists are created once and afterwards changed only in place (clear, addAll)
		// followed by notifyDataSetChanged on their adapter.
		resultShopList = new ArrayList<SearchShopBean.SearchShop>();
		searchFruitList = new ArrayList<SearchFruitBean.SearchData.SearchFruit>();
		mSearchShopAdapter = new SearchShopAdapter(mContext, resultShopList);
		mSearchFruitAdapter = new SearchFruitAdapter(mContext, searchFruitList);
		// The adapter is chosen once here; searchType does not change later, so the list never
		// switches between fruit and shop rows.
		if (searchType == 1) {
			mListView.setAdapter(mSearchFruitAdapter);
		} else if (searchType == 2) {
			mListView.setAdapter(mSearchShopAdapter);
		}
		// 跳转至商品详细界面 or 店铺界面
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes the list that matches searchType: a fruit row sends goodsId and
				// shopId to FruitDetailActivity, a shop row sends only shopId to ShopActivity.
				Bundle bundle = new Bundle();
				if (searchType == 1) {// 跳转至商品详细界面
					bundle.putString("goodsId", searchFruitList.get(position).id);
					bundle.putString("shopId", searchFruitList.get(position).shopId);
					Util.startActivity(mContext, FruitDetailActivity.class, bundle);
				} else if (searchType == 2) {// 跳转至店铺界面
					bundle.putString("shopId", resultShopList.get(position).shopId);
					Util.startActivity(mContext, ShopActivity.class, bundle);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The four category tabs only restyle themselves, red text and a visible underline for the
		// pressed one and black with hidden underline for the rest; they do not change sortOrder
		// or send a request.
		switch (v.getId()) {
		case R.id.all_goods_ll:
			allGoodsTv.setTextColor(getResources().getColor(R.color.red_theme));
			allGoodsView.setVisibility(View.VISIBLE);
			diyGoodsTv.setTextColor(getResources().getColor(R.color.black));
			diyGoodsView.setVisibility(View.GONE);
			retailGoodsTv.setTextColor(getResources().getColor(R.color.black));
			retailGoodsView.setVisibility(View.GONE);
			wholesaleGoodsTv.setTextColor(getResources().getColor(R.color.black));
			wholesaleGoodsView.setVisibility(View.GONE);
			break;
		case R.id.diy_goods_ll:
			allGoodsTv.setTextColor(getResources().getColor(R.color.black));
			allGoodsView.setVisibility(View.GONE);
			diyGoodsTv.setTextColor(getResources().getColor(R.color.red_theme));
			diyGoodsView.setVisibility(View.VISIBLE);
			retailGoodsTv.setTextColor(getResources().getColor(R.color.black));
			retailGoodsView.setVisibility(View.GONE);
			wholesaleGoodsTv.setTextColor(getResources().getColor(R.color.black));
			wholesaleGoodsView.setVisibility(View.GONE);
			break;
		case R.id.retail_goods_ll:
			allGoodsTv.setTextColor(getResources().getColor(R.color.black));
			allGoodsView.setVisibility(View.GONE);
			diyGoodsTv.setTextColor(getResources().getColor(R.color.black));
			diyGoodsView.setVisibility(View.GONE);
			retailGoodsTv.setTextColor(getResources().getColor(R.color.red_theme));
			retailGoodsView.setVisibility(View.VISIBLE);
			wholesaleGoodsTv.setTextColor(getResources().getColor(R.color.black));
			wholesaleGoodsView.setVisibility(View.GONE);
			break;
		case R.id.wholesale_goods_ll:
			allGoodsTv.setTextColor(getResources().getColor(R.color.black));
			allGoodsView.setVisibility(View.GONE);
			diyGoodsTv.setTextColor(getResources().getColor(R.color.black));
			diyGoodsView.setVisibility(View.GONE);
			retailGoodsTv.setTextColor(getResources().getColor(R.color.black));
			retailGoodsView.setVisibility(View.GONE);
			wholesaleGoodsTv.setTextColor(getResources().getColor(R.color.red_theme));
			wholesaleGoodsView.setVisibility(View.VISIBLE);
			break;
		case R.id.function_ll:
			// Greyed while the popup is open; the dismiss listener set in initPopupWindow turns it
			// white again.
			functionLl.setBackgroundResource(R.color.grey);
			if (pwMyPopWindow != null) {
				pwMyPopWindow.showAsDropDown(functionLl);
			}
			break;
		case R.id.sort_tv:
			// setBounds is needed because setCompoundDrawables draws with the bounds already on
			// the drawable; state_0 puts the price arrow back to its neutral icon.
			Drawable priceStateOne = getResources().getDrawable(R.drawable.state_0);
			priceStateOne.setBounds(0, 0, priceStateOne.getMinimumWidth(), priceStateOne.getMinimumHeight());

			sortTv.setBackgroundResource(R.drawable.shape_btn_red);
			sortTv.setTextColor(getResources().getColor(R.color.red_theme));

			sellNumTv.setBackgroundResource(R.drawable.shape_btn_grey);
			sellNumTv.setTextColor(getResources().getColor(R.color.black));

			priceTv.setBackgroundResource(R.drawable.shape_btn_grey);
			priceTv.setTextColor(getResources().getColor(R.color.black));
			priceTv.setCompoundDrawables(null, null, priceStateOne, null);
			// The list is cleared and pageNo reset before the request, so the new order is not
			// appended under rows fetched in the old one.
			sortOrder = "";
			searchFruitList.clear();
			mSearchFruitAdapter.notifyDataSetChanged();
			pageNo = 1;
			searchFruit(refresh);
			break;
		case R.id.sell_num_tv:
			priceStateOne = getResources().getDrawable(R.drawable.state_0);
			priceStateOne.setBounds(0, 0, priceStateOne.getMinimumWidth(), priceStateOne.getMinimumHeight());

			sortTv.setBackgroundResource(R.drawable.shape_btn_grey);
			sortTv.setTextColor(getResources().getColor(R.color.black));

			sellNumTv.setBackgroundResource(R.drawable.shape_btn_red);
			sellNumTv.setTextColor(getResources().getColor(R.color.red_theme));

			priceTv.setBackgroundResource(R.drawable.shape_btn_grey);
			priceTv.setTextColor(getResources().getColor(R.color.black));
			priceTv.setCompoundDrawables(null, null, priceStateOne, null);
			// Sales volume, descending.
			sortOrder = "goodsSalesVolume_l-desc";
			pageNo = 1;
			searchFruitList.clear();
			mSearchFruitAdapter.notifyDataSetChanged();
			searchFruit(refresh);
			break;
		case R.id.price_tv: // 价格升降序排序，每次点击切换
			Drawable priceStateTwo = getResources().getDrawable(R.drawable.state_1);
			Drawable priceStateThree = getResources().getDrawable(R.drawable.state_2);
			priceStateTwo.setBounds(0, 0, priceStateTwo.getMinimumWidth(), priceStateTwo.getMinimumHeight());
			priceStateThree.setBounds(0, 0, priceStateThree.getMinimumWidth(), priceStateThree.getMinimumHeight());

			// Reset before toggling so the re-sorted first page replaces the shown rows.
			pageNo = 1;
			searchFruitList.clear();
			mSearchFruitAdapter.notifyDataSetChanged();
			// priceSign true means the price is sorted descending now: the first click (false)
			// switches to descending with state_2, the next to ascending with state_1, and so on.
			if (priceSign) {
				priceTv.setCompoundDrawables(null, null, priceStateTwo, null);
				priceSign = false;
				sortOrder = "goodsPrice_d-asc";
			} else {
				priceTv.setCompoundDrawables(null, null, priceStateThree, null);
				priceSign = true;
				sortOrder = "goodsPrice_d-desc";
			}
			searchFruit(refresh);
			sortTv.setBackgroundResource(R.drawable.shape_btn_grey);
			sortTv.setTextColor(getResources().getColor(R.color.black));

			sellNumTv.setBackgroundResource(R.drawable.shape_btn_grey);
			sellNumTv.setTextColor(getResources().getColor(R.color.black));

			priceTv.setBackgroundResource(R.drawable.shape_btn_red);
			priceTv.setTextColor(getResources().getColor(R.color.red_theme));
			break;
		default:
			break;
		}
	}

	/**
	 * <p>
	 * 功能说明：初始化PopupWindow
	 * </p>
	 */
	private void initPopupWindow() {
		View orderStatePop = View.inflate(this, R.layout.pop_search_function, null);
		// Full screen width, height fitted to the grid content.
		pwMyPopWindow = new PopupWindow(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		pwMyPopWindow.setContentView(orderStatePop);
		pwMyPopWindow.setTouchable(true);
		// Focusable, outside-touchable and given a background drawable, the popup closes on a
		// touch outside it.
		pwMyPopWindow.setFocusable(true);
		pwMyPopWindow.setBackgroundDrawable(new BitmapDrawable());
		pwMyPopWindow.setOutsideTouchable(true);
		GridView function = (GridView) orderStatePop.findViewById(R.id.functions_gv);
		// The grid shows whatever effectsList holds when the adapter reads it.
		function.setAdapter(new FunctionAdapter(mContext, effectsList));
		// 功效搜索GridView监听
		function.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only stores the chosen effect id; closing the popup then fires onDismiss, which
				// restores the trigger's background.
				currentEffectsId = effectsList.get(position).getId();
				pwMyPopWindow.dismiss();
			}
		});
		pwMyPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				functionLl.setBackgroundResource(R.color.white);
			}
		});
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		if (searchType == 1) {
			// Page 1 is requested in the refresh state after the list is emptied and the adapter
			// told, so the old rows disappear at once.
			pageNo = 1;
			searchFruitList.clear();
			mSearchFruitAdapter.notifyDataSetChanged();
			searchFruit(refresh);
		} else if (searchType == 2) {
			pageNo = 1;
			resultShopList.clear();
			mSearchShopAdapter.notifyDataSetChanged();
			searchShop(refresh);
		}
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		if (searchType == 1) {
			// pageNo is raised before the request. A failed load lowers it again; an empty load
			// leaves it raised, so the next load-more asks for the page after that.
			pageNo++;
			searchFruit(load);
		} else if (searchType == 2) {
			pageNo++;
			searchShop(load);
		}
	}

	/**
	 * <p>
	 * 功能说明：结束下拉刷新或上拉加载的状态
	 * </p>
	 * 
	 * @param state
	 *            refresh 或 load
	 */
	private void notifyRefreshLayout(int state) {
		// Ends the animation that matches the state the request carried; a value matching neither
		// ends nothing.
		if (state == refresh) {
			refreshView.refreshFinish(0);
		} else if (state == load) {
			refreshView.loadmoreFinish(0);
		}
	}

}
