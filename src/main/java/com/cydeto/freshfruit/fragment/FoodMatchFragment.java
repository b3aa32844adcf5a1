/*
 * Fills three FoodMatchView panels with a breakfast, lunch and supper suggestion fetched in one
 * request, each suggestion being a food with its list of set meals. parseData turns one meal's
 * JSON into a Food with FoodSetmeal entries, hands it to the panel and rebinds the panel's two
 * click targets. The food image asks the server for a replacement of that meal type only, and the
 * panel opens the set meal it currently shows in WebActivity. A swipe down repeats the whole
 * three-meal request.
 */
package com.cydeto.freshfruit.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.activity.WebActivity;
import com.cydeto.freshfruit.base.BaseFragment;
import com.cydeto.freshfruit.callback.NetCallBack;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.FLog;
import com.cydeto.freshfruit.util.NetUtil;
import com.cydeto.freshfruit.util.Util;
import com.cydeto.freshfruit.view.FoodMatchView;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FoodMatchFragment extends BaseFragment {

	private SwipeRefreshLayout swipeRefreshLayout;

	/**
	 * food1, food2 and food3 hold breakfast, lunch and supper, matching the type codes 1, 2 and 3
	 * used by parseData and getSetmeal.
	 */
	private FoodMatchView food1, food2, food3;

	private View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = View.inflate(getActivity(), R.layout.fragment_food_match, null);
		food1 = (FoodMatchView) view.findViewById(R.id.food1);
		food2 = (FoodMatchView) view.findViewById(R.id.food2);
		food3 = (FoodMatchView) view.findViewById(R.id.food3);

		swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
		swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,android.R.color.holo_orange_light,android.R.color.holo_green_light);
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				getFoodAndSetmeal();
			}
		});
		// The initial load uses the same request as a swipe refresh.
		getFoodAndSetmeal();

		return view;
	}

	private void getFoodAndSetmeal() {
		// No parameters are sent, so the server picks all three meals.
		NetUtil.send(mContext, Constant.URL.Api.GET_THREE_FOOD, null,
				new NetCallBack() {
					@Override
					public void onSuccess(String result) {
						// The spinner is stopped before parsing, so it ends even if the JSON is
						// malformed.
						swipeRefreshLayout.setRefreshing(false);
						try {
							JSONObject respone = new JSONObject(result);
							String succ = respone.optString("succ");
							if ("true".equals(succ)) {
								// Meals are parsed in order, and a JSONException in one stops the
								// rest; e.g. a bad lunch leaves the lunch and supper panels
								// unchanged while breakfast is already updated.
								JSONObject obj = respone.getJSONObject("obj");
								JSONObject breakfast = obj.getJSONObject("breakfast");
								parseData(food1, 1, breakfast);
								JSONObject lunch = obj.getJSONObject("lunch");
								parseData(food2, 2, lunch);
								JSONObject supper = obj.getJSONObject("supper");
								parseData(food3, 3, supper);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailed(String error) {
						swipeRefreshLayout.setRefreshing(false);
					}
				});
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Every field is read with getString or getJSONArray, which throw JSONException when a key is
	 * missing, so a partial meal never reaches setData; the exception goes to the caller's catch.
	 */
	private void parseData(final FoodMatchView foodMatchView, final int type, JSONObject jsonOBJ) throws JSONException {
		Food food = new Food();
		String foodId = jsonOBJ.getString("id");
		food.id = foodId;
		String foodName = jsonOBJ.getString("foodName");
		food.foodName = foodName;
		String pic = jsonOBJ.getString("middlePic");

		FLog.d(type + ":foodPic:" + pic);

		food.pic = pic;
		JSONArray setmealList = jsonOBJ.getJSONArray("setmealList");

		// An empty setmealList gives a Food with no set meals.
		for (int i = 0; i < setmealList.length(); i++) {
			JSONObject setmeal = setmealList.getJSONObject(i);
			FoodSetmeal foodSetmeal = new FoodSetmeal();
			
			String id = setmeal.getString("id");
			foodSetmeal.id = id;
			
			String setmealName = setmeal.getString("setmealName");
			foodSetmeal.setmealName = setmealName;
			
			String setmealForm = setmeal.getString("setmealForm");
			foodSetmeal.setmealForm = setmealForm;
			
			String foodReason = setmeal.getString("foodReason");
			foodSetmeal.foodReason = foodReason;

			String setmealPic = setmeal.getString("middlePic");
			FLog.d(i + ":setmealPic:" + setmealPic);
			foodSetmeal.setmealPic = setmealPic;
			
			String url = setmeal.getString("url");
			foodSetmeal.url = url;

			food.setmealList.add(foodSetmeal);
		}
		// Each call builds a fresh Food, so the panel's data is replaced, not merged.
		foodMatchView.setData(food);
		
		//点击食物
		foodMatchView.getFoodView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getSetmeal(type);
			}
		});
		
		//点击套餐
		foodMatchView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// The id is read at click time, so it follows whichever set meal the panel
				// currently shows.
				bundle.putString("urlString",Constant.URL.PhoneWeb.SETMEA_DETAIL+"?id="+foodMatchView.getCurrentSetmealId());
				Util.startActivity(mContext, WebActivity.class, bundle);
			}
		});

	}

	protected void getSetmeal(final int type) {
		// 按餐次（1早餐、2午餐、3晚餐）换一份食物
		LinkedHashMap<String, String> params = new LinkedHashMap<>();
		// Sent as text; e.g. "2" asks for a new lunch only.
		params.put("foodType", type + "");
		NetUtil.send(mContext, Constant.URL.Api.CHANGE_ONE_OF_THREE, params, new NetCallBack() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject respone = new JSONObject(result);
					String succ = respone.optString("succ");
					if ("true".equals(succ)) {
						JSONObject obj = respone.getJSONObject("obj");
						if (obj == null) {
							return;
						} else {
							// Only the key matching the requested type is read from the reply.
							if (type == 1) {
								JSONObject breakfast = obj.getJSONObject("breakfast");
								if (breakfast != null) {
									parseData(food1, 1, breakfast);
								}
							} else if (type == 2) {
								JSONObject lunch = obj.getJSONObject("lunch");
								if (lunch != null) {
									parseData(food2, 2, lunch);
								}
							} else if (type == 3) {
								JSONObject supper = obj.getJSONObject("supper");
								if (supper != null) {
									parseData(food3, 3, supper);
								}
							}
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			// On failure the panel keeps its current food and no message is shown.
			@Override
			public void onFailed(String error) {
			}
		});
	}

	/**
	 * Plain holder that parseData builds and passes to FoodMatchView.setData; setmealList starts
	 * empty and is filled in the JSON array's order.
	 */
	public class Food {
		public String id;
		public String foodName;
		public String pic;
		public ArrayList<FoodSetmeal> setmealList=new ArrayList<FoodMatchFragment.FoodSetmeal>();
	}

	/**
	 * One set meal of a Food, copied field by field from an element of setmealList.
	 */
	public class FoodSetmeal {
		public String id;
		public String setmealName;
		public String setmealForm;
		public String foodReason;

		public String setmealPic;
		public String url;
	}
}
