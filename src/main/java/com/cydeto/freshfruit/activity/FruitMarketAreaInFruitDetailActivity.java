/*
 * Works like the market area screen, but as a side panel that picks a delivery price: the window
 * is narrowed to two thirds of the screen width and pinned to the right edge. getAreaProvince
 * loads a flat area list for the goods id, keeping each entry's price, then binds the entries with
 * two-character codes as provinces. Tapping a province fills the right list with the areas whose
 * longer codes start with that province's code. Tapping one of those returns its price to the
 * caller and closes the panel.
 */
package com.cydeto.freshfruit.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.adapter.AreaAdapter;
import com.cydeto.freshfruit.base.CommonTitleYesActivity;
import com.cydeto.freshfruit.bean.Area;
import com.cydeto.freshfruit.callback.NetCallBack;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.NetUtil;
import com.cydeto.freshfruit.util.Util;
import com.cydeto.freshfruit.view.NotificationToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 市场对应的配送区域
 */
public class FruitMarketAreaInFruitDetailActivity extends CommonTitleYesActivity {
	/** 市场上水果列表id */
	private String goodsId;
	private ListView mProvinceLV;
	private ListView mCityLV;
	private AreaAdapter mProvinceAdapter;
	private AreaAdapter mCityAdapter;
	private ArrayList<Area> provinceList = new ArrayList<Area>();
	private ArrayList<Area> cityList = new ArrayList<Area>();
	private ArrayList<Area> areaList = new ArrayList<Area>();
	/**
	 * Set to this activity in onCreate, before any adapter or request uses it.
	 */
	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fruit_market_area_in_fruitdetail);
		mContext = this;
		setTitleText("配送地区");
		Window window = getWindow();
		// Multiplying before dividing keeps the integer result: a width of 1080 gives 1080 * 2 =
		// 2160, then 2160 / 3 = 720 px, whereas computing 2 / 3 first would give 0.
		window.setLayout(Util.getWindowWidth(mContext) * 2 / 3, ViewGroup.LayoutParams.MATCH_PARENT);
		window.setGravity(Gravity.RIGHT);
		goodsId = getIntent().getStringExtra("goodsId");
		mProvinceLV = (ListView) findViewById(R.id.province_lv);
		mCityLV = (ListView) findViewById(R.id.city_lv);
		// 省级点击
		mProvinceLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				cityList.clear();
				// Example: province code 32 keeps 3201 and 3205, and rejects 3301 by prefix and 32
				// by length.
				String provinceCode = provinceList.get(position).getDivisionCode();
				for (int i = 0; i < areaList.size(); i++) {
					String cityCode = areaList.get(i).getDivisionCode();
					if (cityCode.length() != 2) {
						if (cityCode.startsWith(provinceCode)) {
							cityList.add(areaList.get(i));
						}
					}
				}
				mCityAdapter = new AreaAdapter(mContext, cityList);
				mCityLV.setAdapter(mCityAdapter);
			}
		});
		mCityLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The price string comes from the entry's "price" field as stored in
				// getAreaProvince; a province row never returns a price, only a tap in this city
				// list does.
				String addPrice = cityList.get(position).getAddPrice();
				Intent i = new Intent();
				i.putExtra("price", addPrice);
				// -1 is Activity.RESULT_OK, so the caller sees a successful result carrying the
				// "price" extra.
				setResult(-1, i);
				finish();
			}
		});
		mProvinceAdapter = new AreaAdapter(mContext, null);
		getAreaProvince();
	}

	private void getAreaProvince() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("goodsId", goodsId);
		NetUtil.send(mContext, Constant.URL.Api.GET_ALL_PROVINCE_CITY_BY_GOODSID, params, new NetCallBack() {
					@Override
					public void onSuccess(String result) {
						JSONObject respone;
						try {
							respone = new JSONObject(result);
							String succ = respone.optString("succ");
							String msg = respone.optString("msg");
							if ("true".equals(succ)) {
								JSONArray object = respone.optJSONArray("obj");
								if (object != null) {
									areaList.clear();
									for (int i = 0; i < object.length(); i++) {
										JSONObject provinceObject = object.getJSONObject(i);
										String code = provinceObject.optString("divisionCode");
										String name = provinceObject.optString("name");
										// optString returns a string even when the field is
										// missing, so setAddPrice always receives a non-null
										// value.
										String addPrice = provinceObject.optString("price");
										Area area = new Area();
										area.setDivisionCode(code);
										area.setName(name);
										area.setAddPrice(addPrice);
										areaList.add(area);
									}
								}
								for (int i = 0; i < areaList.size(); i++) {
									String code = areaList.get(i).getDivisionCode();
									// Only two-character codes become provinces; longer codes stay
									// in areaList for the city filter.
									if (code.length() == 2) {
										provinceList.add(areaList.get(i));
									}
								}
								// The empty-area toast is shown only while no province has been
								// loaded, whether the response was empty, unsuccessful or
								// unparsable.
								if (provinceList.size() == 0) {
									NotificationToast.toast(mContext, "配送地区为空");
								}
								mProvinceAdapter = new AreaAdapter(mContext, provinceList);
								mProvinceLV.setAdapter(mProvinceAdapter);
							} else {
								if (provinceList.size() == 0) {
									NotificationToast.toast(mContext, "配送地区为空");
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							if (provinceList.size() == 0) {
								NotificationToast.toast(mContext, "配送地区为空");
							}
						}
					}

					@Override
					public void onFailed(String error) {
						// Connection failures show their own message and leave the panel open with
						// its current lists.
						NotificationToast.toast(mContext, "服务器连接失败！");
					}
				});
	}
}
