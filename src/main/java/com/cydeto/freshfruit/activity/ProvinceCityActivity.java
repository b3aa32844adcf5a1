/*
 * Walks the user down an address hierarchy one level per tap and returns the chosen place.
 * getAllProvince fills nameList and codeList, which share positions and back the upper list. Each
 * tap appends the picked name to messageList, shown in the lower list as the path so far, then
 * either finishes with a result or calls getDistricts to replace both lists with the next level.
 * With the update_location extra it stops after one pick for the four listed names and after two
 * otherwise; without it, it stops after four picks. A failed next-level load takes the last pick
 * back out.
 */
package com.cydeto.freshfruit.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.adapter.CityAdapter;
import com.cydeto.freshfruit.base.CommonTitleYesActivity;
import com.cydeto.freshfruit.bean.AddressInformation;
import com.cydeto.freshfruit.callback.NetCallBack;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.NetUtil;
import com.cydeto.freshfruit.util.role.User;
import com.cydeto.freshfruit.view.NotificationToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 城市列表
 */
public class ProvinceCityActivity extends CommonTitleYesActivity{
	private ListView mAllAddressListView,mSelectedListView;
	private ArrayList<String> nameList=new ArrayList<String>();
	private ArrayList<String> codeList=new ArrayList<String>();
	private ArrayList<String> messageList=new ArrayList<String>();
	private CityAdapter cityAdapter;
	/**
	 * Holds the update_location extra; only the exact string "update_location" selects the short
	 * mode, and any other value or a missing extra selects the four-pick mode.
	 */
	private String updateLocation;
	/**
	 * Filled only on the pick that finishes the screen, by joining every picked name.
	 */
	private String mDivisionAddress="";
	private String mDivisionCode="";
	private AddressInformation info;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_city);
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			updateLocation = bundle.getString("update_location");
		}
		setTitleText("选择省市");
		mAllAddressListView = (ListView)findViewById(R.id.all_message);
		mSelectedListView = (ListView) findViewById(R.id.selected_message);
		getAllProvince();
		setListListener();
	}

	@Override
	public void onClick(View v) {
		
	}
	private void setListListener()
	{
		mAllAddressListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes both lists, which were filled in the same order, so the
				// name and code belong to the same entry.
				String code = codeList.get(position);
				String name = nameList.get(position);
				messageList.add(name);
				// A new adapter is built on each tap so the lower list shows the updated path.
				cityAdapter = new CityAdapter(messageList,mContext);
				mSelectedListView.setAdapter(cityAdapter);
				int messageSize = messageList.size();
				if ("update_location".equals(updateLocation)) {
					if (messageSize == 1) {
						String cityData = messageList.get(0);
						// Picking one of these four names at the first level finishes at once with
						// its name and code, skipping the next level.
						if ("北京市".equals(cityData) ||
								"天津市".equals(cityData) ||
								"上海市".equals(cityData) ||
								"重庆市".equals(cityData)) {
							Intent intent = new Intent();
		            		intent.putExtra("cityStr", name);
		            		intent.putExtra("cityCode", code);
		            		ProvinceCityActivity.this.setResult(Activity.RESULT_OK, intent);
		            		finish();
						} else {
							getDistricts(code);
						}
	            	} else if (messageSize == 2) {
	            		Intent intent = new Intent();
	            		intent.putExtra("cityStr", name);
	            		intent.putExtra("cityCode", code);
	            		ProvinceCityActivity.this.setResult(Activity.RESULT_OK, intent);
	            		finish();
	            	}
				} else {
					// On the fourth pick names are joined with no separator, so picks A, B, C and
					// D give partName "ABCD". DIVISIONCODE is the code of the last pick only.
					if(messageSize>=4)
					{
						for(int i=0;i<messageSize;i++)
						{
							mDivisionAddress+=messageList.get(i);
						}
						mDivisionCode = code;
						// info is created lazily and reused if it already exists.
						if(info == null){
							info = new AddressInformation();
						}
						info.setPartName(mDivisionAddress);
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						bundle.putSerializable("INFO", info);
						bundle.putString("DIVISIONCODE", mDivisionCode);
						intent.putExtras(bundle);
						ProvinceCityActivity.this.setResult(Activity.RESULT_OK, intent);
						finish();
					}
					else
					{
						getDistricts(code);
					}
				}
			}
		});
	}
	private void getAllProvince() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("token", User.getInstance(mContext).getToken());
		// The reply is read as an object with succ, msg and an obj array of items with code and
		// name; succ is read with optString and compared with the string "true".
		NetUtil.send(mContext, Constant.URL.Api.GET_ALL_PROVINCE, params, new NetCallBack() {
			@Override
			public void onSuccess (String result) {
				try {
					JSONObject respone = new JSONObject(result);
					String succ = respone.optString("succ");
					String msg = respone.optString("msg");
					if ("true".equals(succ)) {
						JSONArray array = respone.optJSONArray("obj");
						if (array != null) {
							if (array.length() != 0) {
								// Lists are cleared only when the level has entries.
								nameList.clear();
								codeList.clear();
								for (int i = 0; i < array.length(); i ++) {
									JSONObject object = array.getJSONObject(i);
									if (object != null) {
										String code = object.optString("code");
										String name = object.optString("name");
										nameList.add(name);
										codeList.add(code);
									}
								}
								cityAdapter = new CityAdapter(nameList,mContext);
								mAllAddressListView.setAdapter(cityAdapter);
							} else {
								// An empty top level leaves the lists as they were and only shows
								// a toast.
								NotificationToast.toast(mContext, "省市信息获取失败！请重新操作！");
							}
						}
					} else {
						NotificationToast.toast(mContext, msg);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailed (String error) {
				NotificationToast.toast(mContext, "服务器连接失败！");
			}
		});
	}
	/**
	 * Removes the newest entry of messageList and rebuilds the lower list. getDistricts calls it
	 * on every failure path, so it undoes the entry added by the tap that started that request.
	 */
	private void dropLastPick() {
		messageList.remove(messageList.size() - 1);
		cityAdapter = new CityAdapter(messageList,mContext);
		mSelectedListView.setAdapter(cityAdapter);
	}
	private void getDistricts(String code) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		// code is the parent entry's code, and the server answers with that entry's children.
		params.put("code", code);
		params.put("token", User.getInstance(mContext).getToken());
		NetUtil.send(mContext, Constant.URL.Api.GET_CITY, params, new NetCallBack() {
			@Override
			public void onSuccess (String result) {
				try {
					JSONObject respone = new JSONObject(result);
					String succ = respone.optString("succ");
					String msg = respone.optString("msg");
					if ("true".equals(succ)) {
						JSONArray array = respone.optJSONArray("obj");
						if (array != null) {
							if (array.length() != 0) {
								// An empty or failed next level keeps the current entries and
								// drops the last pick from messageList, so the chain matches them.
								nameList.clear();
								codeList.clear();
								for (int i = 0; i < array.length(); i ++) {
									JSONObject object = array.getJSONObject(i);
									String code = object.optString("code");
									String name = object.optString("name");
									nameList.add(name);
									codeList.add(code);
								}
								cityAdapter = new CityAdapter(nameList,mContext);
								mAllAddressListView.setAdapter(cityAdapter);
							} else {
								dropLastPick();
								NotificationToast.toast(mContext, "省市信息获取失败！请重新操作！");
							}
						} else {
							// A missing obj array drops the pick without a toast.
							dropLastPick();
						}
					} else {
						dropLastPick();
						NotificationToast.toast(mContext, msg);
					}
				} catch (JSONException e) {
					dropLastPick();
					e.printStackTrace();
				}
			}
			@Override
			public void onFailed (String error) {
				dropLastPick();
				NotificationToast.toast(mContext, "服务器连接失败！");
			}
		});
		
	}
}
