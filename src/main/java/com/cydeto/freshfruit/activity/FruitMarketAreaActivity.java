/*
 * Lists the delivery areas for one goods id in two columns: provinces on the left, and the cities
 * of the tapped province on the right. getAreaProvince fetches a flat list of areas into areaList,
 * then copies every entry whose divisionCode has two characters into provinceList and binds that
 * list to the left column. The province click listener later scans areaList again and builds
 * cityList from longer codes that begin with the tapped province's code. Both steps share
 * areaList, so city lookups use whatever areaList last received.
 */
package com.cydeto.freshfruit.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.adapter.AreaAdapter;
import com.cydeto.freshfruit.base.CommonTitleYesActivity;
import com.cydeto.freshfruit.bean.Area;
import com.cydeto.freshfruit.callback.NetCallBack;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.NetUtil;
import com.cydeto.freshfruit.view.NotificationToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 市场对应的配送区域
 */
public class FruitMarketAreaActivity extends CommonTitleYesActivity {
	/** 市场上水果列表id */
	private String goodsId;
	private ListView mProvinceLV;
	private ListView mCityLV;
	private AreaAdapter mProvinceAdapter;
	private AreaAdapter mCityAdapter;
	/**
	 * provinceList holds the two-character codes taken from areaList; cityList is rebuilt on every
	 * province tap.
	 */
	private ArrayList<Area> provinceList = new ArrayList<Area>();
	private ArrayList<Area> cityList = new ArrayList<Area>();
	private ArrayList<Area> areaList = new ArrayList<Area>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fruit_market_area);
		goodsId = getIntent().getStringExtra("goodsId");
		setTitleText("配送地区");
		mProvinceLV = (ListView) findViewById(R.id.province_lv);
		mCityLV = (ListView) findViewById(R.id.city_lv);
		// 省级点击
		mProvinceLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Example: for province code 44, the codes 4401 and 4403 are kept, 4501 fails
				// startsWith, and 44 itself fails the length check.
				cityList.clear();
				String provinceCode = provinceList.get(position).getDivisionCode();
				for (int i = 0; i < areaList.size(); i++) {
					String cityCode = areaList.get(i).getDivisionCode();
					if (cityCode.length() != 2) {
						if (cityCode.startsWith(provinceCode)) {
							cityList.add(areaList.get(i));
						}
					}
				}
				// Each tap sets a new adapter rather than updating the old one.
				mCityAdapter = new AreaAdapter(mContext, cityList);
				mCityLV.setAdapter(mCityAdapter);
			}
		});
		mProvinceAdapter = new AreaAdapter(mContext, null);
		getAreaProvince();
	}

	private void getAreaProvince() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("goodsId", goodsId);
		NetUtil.send(mContext, Constant.URL.Api.GET_ALL_PROVINCE_CITY_BY_GOODSID, params,
				new NetCallBack() {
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
										// getJSONObject throws if an element is not an object; the
										// exception lands in the catch below and ends the parse
										// partway.
										JSONObject provinceObject = object.getJSONObject(i);
										String code = provinceObject.optString("divisionCode");
										String name = provinceObject.optString("name");
										Area area = new Area();
										area.setDivisionCode(code);
										area.setName(name);
										areaList.add(area);
									}
								}
								// Codes of exactly two characters are provinces; every longer code
								// is left for the city filter.
								for (int i = 0; i < areaList.size(); i++) {
									String code = areaList.get(i).getDivisionCode();
									if (code.length() == 2) {
										provinceList.add(areaList.get(i));
									}
								}
								// The same empty-area toast appears after a successful response
								// with no provinces, after a response whose succ is not "true",
								// and after a body that fails to parse, but in each case only
								// while no province has been loaded.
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
						// Connection failures get their own message and leave the current lists
						// unchanged.
						NotificationToast.toast(mContext, "服务器连接失败！");
					}
				});
	}
}
