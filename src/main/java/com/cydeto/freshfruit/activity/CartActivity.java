/*
 * Shows the logged-in user's shopping cart, grouped by shop, and lets the user select, delete and
 * check out fruits. Each time the screen resumes, getCartInfo either shows the login prompt or
 * calls getCart. getCart fetches the cart from the server, rebuilds dateList and restores each
 * item's selection flag from the local database through DBUtil. dateList is the shared state:
 * selection changes reported through CartSelectList arrive in onSelect, and quantity changes
 * reported through CartChangeNum arrive in onNumChange. Every total, count and id list is
 * recomputed by walking dateList. The two callback registrations made in onCreate are removed
 * again in onDestroy.
 */
package com.cydeto.freshfruit.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.adapter.ShopCarOuterAdapter;
import com.cydeto.freshfruit.base.CommonTitleNoActivity;
import com.cydeto.freshfruit.bean.CartFruit;
import com.cydeto.freshfruit.bean.CartShop;
import com.cydeto.freshfruit.callback.BtnClickListener;
import com.cydeto.freshfruit.callback.CartChangeNum;
import com.cydeto.freshfruit.callback.CartChangeNumCallBack;
import com.cydeto.freshfruit.callback.CartSelectCallBack;
import com.cydeto.freshfruit.callback.CartSelectList;
import com.cydeto.freshfruit.callback.NetCallBack;
import com.cydeto.freshfruit.dialog.CommonDialog;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.DBUtil;
import com.cydeto.freshfruit.util.NetUtil;
import com.cydeto.freshfruit.util.SelectedFruit;
import com.cydeto.freshfruit.util.Util;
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
 * 购物车
 *
 */
public class CartActivity extends CommonTitleNoActivity implements
		CartSelectCallBack, CartChangeNumCallBack {
	private RelativeLayout bottomLayout;
	/* 用于显示购物车列表 */
	private ListView fruit_commodity_list;
	/* 结算按钮 */
	private TextView settle;
	/* 删除按钮 */
	private ImageView delete;
	/**
	 * Shops with their fruits as last loaded by getCart. It is cleared and refilled on each
	 * successful load and read by every total, count and id method below.
	 */
	private List<CartShop> dateList;
	/* 商品总额 */
	private TextView totalMoney;
	/**
	 * Replaced by a new adapter on each non-empty load in getCart, and null until the first such
	 * load.
	 */
	private ShopCarOuterAdapter adapter;
	private LinearLayout empty_tip;
	private LinearLayout unlogin_tip;
	private Button login;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cart);

		// Registers for selection and quantity change notifications; these pair with the removals
		// in onDestroy.
		CartSelectList.getInstance().addCallBack(this);
		CartChangeNum.getInstance().addCallBack(this);

		unlogin_tip = (LinearLayout) findViewById(R.id.unlogin_tip);
		login = (Button) findViewById(R.id.login_button);
		login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 转登陆页
				Util.startActivity(mContext, LoginActivity.class, null);
			}
		});

		bottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout);
		empty_tip = (LinearLayout) findViewById(R.id.empty_tip);
		/* 后退按钮 */
		ImageView back_btn = (ImageView) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView view = (TextView) findViewById(R.id.title_text);
		/* 购物车列表，初始化数据 */
		fruit_commodity_list = (ListView) findViewById(R.id.fruit_commodity_list);
		// Created before setSelectImg runs, because isAllSelect walks this list. While the list is
		// empty isAllSelect returns true, so the select-all box starts out checked.
		dateList = new ArrayList<CartShop>();

		selectAll = (TextView) findViewById(R.id.select_all);
		setSelectImg();
		selectAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles the whole cart: if every fruit is already selected, all are cleared,
				// otherwise all are selected. Either way the flags are saved through DBUtil, then
				// the list and totals are redrawn.
				if (isAllSelect()) {
					setAllSelect(false);
				} else {
					setAllSelect(true);
				}
				adapter.notifyDataSetChanged();
				onSelect();
			}
		});
		totalMoney = (TextView) findViewById(R.id.total_money);
		totalMoney.setText("");

		/* 结算按钮 */
		settle = (TextView) findViewById(R.id.settle);
		// Only a placeholder; the onSelect call at the end of onCreate replaces it with the
		// selected count.
		settle.setText("结算");
		/* 结算点击事件 */
		settle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checkout needs a login, so a logged-out user is sent to the login page instead.
				if (!User.getInstance(mContext).isLogin()) {
					Util.startActivity(mContext, LoginActivity.class, null);
					return;
				}
				SelectedFruit.getInstance().clear();
				// 将已选择的水果存入SelectedFruit
				setSelectFruit();
				// setSelectFruit adds every shop, but getFruitList drops those with no chosen
				// fruit, so the check counts only shops with chosen fruit.
				if (SelectedFruit.getInstance().getFruitList().size() == 0) {
					NotificationToast.toast(mContext, "您没有选择任何水果");
				} else {
					Bundle b = new Bundle();
					// cartIds carries the comma-ended list from getSelectedFruitId, for example
					// "12,15,".
					b.putString("cartIds", getSelectedFruitId());
					Util.startActivity(mContext, ConfirmOrderActivity.class, b);
				}
			}
		});
		delete = (ImageView) findViewById(R.id.delete);
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty string means nothing is selected, because getSelectedFruitId appends
				// only selected ids.
				final String ids = getSelectedFruitId();
				if (TextUtils.isEmpty(ids)) {
					NotificationToast.toast(mContext, "没有选择水果");
				} else {
					String[] strs = { "取消", "删除" };
					CommonDialog.create(mContext, strs, "确定要删除所选水果吗？",
							new BtnClickListener() {

								@Override
								public void btnLeft() {

								}

								@Override
								public void btnRight() {
									deleteFruit(ids);
									// split drops the trailing empty piece, so "12,15," yields
									// "12" and "15". The local selection records are removed at
									// once, without waiting for the server's answer to
									// deleteFruit.
									String[] idArray = ids.split(",");
									for (int i = 0; i < idArray.length; i++) {
										DBUtil.getInstance(mContext)
												.deleteCart(idArray[i]);
									}
								}
							}, true).show();
				}
			}
		});
		// With the list still empty this shows a zero total and 结算(0); real values appear once
		// getCart has loaded.
		onSelect();
	}

	/**
	 * (处理从服务端获取的数据)解析购物车信息
	 */
	private void getCart() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("token", User.getInstance(mContext).getToken());
		NetUtil.send(mContext, Constant.URL.Api.CART, params, new NetCallBack() {

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject respone = new JSONObject(result);
					String succ = respone.optString("succ");

					// Any other succ value leaves dateList and the views as they were.
					if ("true".equals(succ)) {
						// Cleared before parsing so that a reload replaces the shops instead of
						// appending duplicates.
						dateList.clear();
						JSONObject obj = respone.optJSONObject("obj");
						if (obj != null) {
							JSONArray shopArray = obj.optJSONArray("shops");
							if (shopArray != null) {
								// An empty shops array hides the list, the bottom bar and the
								// delete button, and shows the empty-cart tip.
								if (shopArray.length() == 0) {
									bottomLayout.setVisibility(View.GONE);
									fruit_commodity_list
											.setVisibility(View.GONE);
									delete.setVisibility(View.GONE);
									empty_tip.setVisibility(View.VISIBLE);
								} else {
									empty_tip.setVisibility(View.GONE);
									bottomLayout.setVisibility(View.VISIBLE);
									fruit_commodity_list
											.setVisibility(View.VISIBLE);
									delete.setVisibility(View.VISIBLE);

									for (int i = 0; i < shopArray.length(); i++) {
										JSONObject shop = shopArray
												.optJSONObject(i);

										String shopId = shop.optString("shopId");
										String shopName = shop.optString("shopName");
										CartShop cartShop = new CartShop(shopId,
												shopName);

										JSONArray goodsArray = shop
												.optJSONArray("goods");
										List<CartFruit> cartFruits = new ArrayList<CartFruit>();
										for (int j = 0; j < goodsArray.length(); j++) {
											JSONObject good = goodsArray
													.optJSONObject(j);
											String id = good.optString("id");
											String cartId = good
													.optString("cartId");
											String picPath = good
													.optString("picPath");
											String title = good
													.optString("title");
											String unitName = good
													.optString("unitName");
											double salePrice = good
													.optDouble("salePrice");
											int stock = good.optInt("stock");
											int num = good.optInt("num");

											// Selection is not part of the server data. It is read
											// per cartId from the local database, so the user's
											// choices carry over across reloads.
											boolean isSelect = DBUtil
													.getInstance(mContext)
													.getCartSelect(cartId);
											// Price and quantity are stored as strings, for
											// example 12.5 becomes "12.5" and 3 becomes "3". They
											// are parsed back with Float.valueOf when totals are
											// computed. A missing salePrice comes back from
											// optDouble as NaN.
											CartFruit cartFruit = new CartFruit(
													id,
													cartId,
													salePrice + "", title,
													num + "", unitName, stock
															+ "", picPath,
													isSelect);
											cartFruits.add(cartFruit);
											// Sorting after every add gives the same final order
											// as sorting once after the loop; it relies on
											// CartFruit being Comparable.
											Collections.sort(cartFruits);
										}
										cartShop.setFruitList(cartFruits);
										dateList.add(cartShop);
									}
									Collections.sort(dateList);
									// A new adapter is built over the refilled dateList.
									adapter = new ShopCarOuterAdapter(mContext,
											dateList);
									fruit_commodity_list.setAdapter(adapter);
									// Totals and the select-all icon are recomputed because the
									// selection flags were just restored from the database.
									onSelect();
								}
							} else {
								// A missing shops array is handled the same way as an empty one.
								bottomLayout.setVisibility(View.GONE);
								fruit_commodity_list.setVisibility(View.GONE);
								delete.setVisibility(View.GONE);
								empty_tip.setVisibility(View.VISIBLE);
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailed(String error) {
				// A network failure also shows the empty-cart tip.
				bottomLayout.setVisibility(View.GONE);
				fruit_commodity_list.setVisibility(View.GONE);
				delete.setVisibility(View.GONE);
				empty_tip.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * 删除选择的水果
	 * 
	 * @param ids
	 *            购物车id，以逗号分隔
	 * 
	 */
	private void deleteFruit(String ids) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("token", User.getInstance(mContext).getToken());
		params.put("ids", ids);
		NetUtil.send(mContext, Constant.URL.Api.DELETE_CART_FRUIT, params,
				new NetCallBack() {

					@Override
					public void onSuccess(String result) {
						try {
							JSONObject respone = new JSONObject(result);
							String succ = respone.optString("succ");
							String msg = respone.optString("msg");
							if ("true".equals(succ)) {
								NotificationToast.toast(mContext, "删除成功");
								// Reloads through getCartInfo, which checks the login again before
								// fetching.
								getCartInfo();
							} else {
								NotificationToast.toast(mContext, "删除失败");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailed(String error) {
						// The failure path hides the list and shows the empty tip, even though the
						// cart may still hold items.
						bottomLayout.setVisibility(View.GONE);
						fruit_commodity_list.setVisibility(View.GONE);
						delete.setVisibility(View.GONE);
						empty_tip.setVisibility(View.VISIBLE);

					}
				});

	}

	/**
	 * 判断dateList里的所有水果是否都已选中
	 * 
	 * @return 全部选中返回true，否则返回false
	 */
	public boolean isAllSelect() {
		// Returns false at the first unselected fruit. An empty list, or shops with no fruits,
		// give true.
		for (int x = 0; x < dateList.size(); x++) {
			for (int y = 0; y < dateList.get(x).getFruitList().size(); y++) {
				boolean flag = dateList.get(x).getFruitList().get(y)
						.isSelected();
				if (flag == false) {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * 将数据集合里的每个水果设为选中或未选中，并保存到数据库
	 * 
	 * @param isSelectAll
	 *            全选与全不选
	 */
	public void setAllSelect(boolean isSelectAll) {
		for (int x = 0; x < dateList.size(); x++) {
			for (int y = 0; y < dateList.get(x).getFruitList().size(); y++) {
				dateList.get(x).getFruitList().get(y).setSelected(isSelectAll);
				// Saves each flag by cartId so that getCart can restore it on the next load.
				DBUtil.getInstance(mContext).setCartSelect(
						dateList.get(x).getFruitList().get(y).getCartId(),
						isSelectAll);
			}
		}
	}

	private TextView selectAll;

	/**
	 * 设置选择图片
	 */
	public void setSelectImg() {
		// The checked icon appears only when isAllSelect holds, which includes the empty cart.
		if (isAllSelect()) {
			// 全选
			selectAll.setCompoundDrawablesWithIntrinsicBounds(getResources()
					.getDrawable(R.drawable.checkbox_checked1), null, null,
					null);// 为text设置图片
		} else {
			// 未全选
			selectAll.setCompoundDrawablesWithIntrinsicBounds(getResources()
					.getDrawable(R.drawable.checkbox_unchecked1), null, null,
					null);
		}
	}

	/**
	 * 商品总额
	 */
	private float totalPrice;

	/**
	 * Called by CartSelectList when a selection changes and directly by this class. It recomputes
	 * the total, the count and the select-all icon from dateList.
	 */
	@Override
	public void onSelect() {
		// 设置选择图片
		setSelectImg();
		// 查询出选中的水果的总价
		totalPrice = getSelectedTotalMoney();
		totalMoney.setText("￥" + Util.toPrice(String.valueOf(totalPrice)));
		// 查询出选中的水果的总数量
		int fruitNum = getSelectedFruitNum();
		// Counts of 100 or more show as 99+, while a count of 7 shows 结算(7).
		if (fruitNum >= 100) {
			settle.setText("结算(" + "99+" + ")");
		} else {
			settle.setText("结算(" + fruitNum + ")");
		}
	}

	/**
	 * 选中水果总额
	 */
	private float getSelectedTotalMoney() {
		// Sums price times quantity over selected fruits only. For example, "12.5"×"2" plus
		// "3"×"4" gives 37.0.
		float totalPrice = 0;
		for (int x = 0; x < dateList.size(); x++) {
			for (int y = 0; y < dateList.get(x).getFruitList().size(); y++) {
				CartFruit cartFruit = dateList.get(x).getFruitList().get(y);
				if (cartFruit.isSelected()) {
					float price = Float.valueOf(cartFruit.getPrice());
					float num = Float.valueOf(cartFruit.getFruitNum());
					float price_num = price * num;
					totalPrice += price_num;
				}
			}
		}
		return totalPrice;
	}

	/**
	 * 选中水果总数
	 */
	private int getSelectedFruitNum() {
		int totalNum = 0;
		for (int x = 0; x < dateList.size(); x++) {
			for (int y = 0; y < dateList.get(x).getFruitList().size(); y++) {
				CartFruit cartFruit = dateList.get(x).getFruitList().get(y);
				if (cartFruit.isSelected()) {
					// The float sum is narrowed back to int by the compound assignment. Quantities
					// come from optInt, so selected quantities of 3 and 4 give 7.
					totalNum += Float.valueOf(cartFruit.getFruitNum());
				}
			}
		}
		return totalNum;

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		CartSelectList.getInstance().removeCallBack(this);
		CartChangeNum.getInstance().removeCallBack(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume, so returning from login or order confirmation shows current
		// data.
		getCartInfo();
	}

	/**
	 * 购物车里水果信息
	 */
	private void getCartInfo() {
		// When logged in, only the login prompt is hidden here; getCart decides the other views
		// from the response.
		if (User.getInstance(mContext).isLogin()) {
			unlogin_tip.setVisibility(View.GONE);
			getCart();
		} else {
			fruit_commodity_list.setVisibility(View.GONE);
			delete.setVisibility(View.GONE);
			empty_tip.setVisibility(View.GONE);
			bottomLayout.setVisibility(View.GONE);
			unlogin_tip.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 得到已选择水果的cartId，以逗号分隔
	 */
	private String getSelectedFruitId() {

		// Each selected cartId is followed by a comma, so two selections give "12,15," and no
		// selection gives an empty string.
		String ids = "";
		for (int x = 0; x < dateList.size(); x++) {
			for (int y = 0; y < dateList.get(x).getFruitList().size(); y++) {
				CartFruit cartFruit = dateList.get(x).getFruitList().get(y);
				if (cartFruit.isSelected()) {
					ids += cartFruit.getCartId() + ",";
				}
			}
		}
		return ids;
	}

	/**
	 * 在结算的时候得到CartFruit的信息
	 */
	private void setSelectFruit() {

		// Copies each shop with only its selected fruits; the fruit objects themselves are the
		// same ones held in dateList. A shop with no selected fruit is still added, with an empty
		// list. The settle handler clears SelectedFruit before calling this.
		for (int x = 0; x < dateList.size(); x++) {
			CartShop cartShop = new CartShop(dateList.get(x).getShopId(),
					dateList.get(x).getShopName());
			ArrayList<CartFruit> cartFruits = new ArrayList<CartFruit>();
			for (int y = 0; y < dateList.get(x).getFruitList().size(); y++) {
				CartFruit fruit = dateList.get(x).getFruitList().get(y);
				if (fruit.isSelected()) {
					cartFruits.add(fruit);
				}
			}
			cartShop.setFruitList(cartFruits);
			SelectedFruit.getInstance().add(cartShop);
		}
	}

	@Override
	public void onNumChange() {
		// Reloads from the server directly, without the login check that getCartInfo makes.
		getCart();
	}
}
