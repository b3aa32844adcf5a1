/*
 * Lets the user pick delivery regions from a two-level list of provinces and cities, and returns
 * the chosen codes and names to the caller. onCreate reads an optional comma-separated
 * divisionCodes extra and then requests the whole province and city tree. LoadAreaTask parses that
 * tree off the UI thread, restores checks from those codes and binds the province list. Tapping a
 * province shows its cities, and the adapters report toggles back through onProvince and
 * onCityClick. Those methods keep each province's check state (0 none, 1 all, 2 some) and the two
 * "all" boxes in step with the cities' checked flags. The OK button walks mProvinceList and sends
 * the selection back as the codes and areas extras.
 */
package com.cydeto.freshfruit.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.adapter.AreaCityAdapter;
import com.cydeto.freshfruit.adapter.AreaProvinceAdapter;
import com.cydeto.freshfruit.base.CommonTitleYesActivity;
import com.cydeto.freshfruit.bean.AreaCity;
import com.cydeto.freshfruit.bean.AreaProvince;
import com.cydeto.freshfruit.callback.CityClickCallBack;
import com.cydeto.freshfruit.callback.NetCallBack;
import com.cydeto.freshfruit.callback.ProvinceSelectCallBack;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.FLog;
import com.cydeto.freshfruit.util.NetUtil;
import com.cydeto.freshfruit.util.role.User;
import com.cydeto.freshfruit.view.NotificationToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FarmerMarketAreaActivity extends CommonTitleYesActivity implements CityClickCallBack, ProvinceSelectCallBack {
	private ListView mProvinceLV, mCityLV;
	/**
	 * These TextViews act as check boxes only through their left compound drawable, so
	 * cityCBisCheck and provinceCBisCheck are the only record of what each box currently shows.
	 */
	private TextView mAllProvinceCB, mAllCityCB;
	
	/**
	 * This list is the single model. The province adapter and each city adapter are built over it
	 * or over its city lists, so setChecked and setCheckState here are what the lists draw after
	 * notifyDataSetChanged.
	 */
	private ArrayList<AreaProvince> mProvinceList = new ArrayList<AreaProvince>();

	private AreaProvinceAdapter mProvinceAdapter;
	private AreaCityAdapter mCityAdapter;

	/**
	 * Stays -1 until a province row is tapped; the all-cities handlers and onProvince test it
	 * before touching the all-cities box.
	 */
	private int currentProvincePosition = -1;

	private boolean cityCBisCheck = false;
	private boolean provinceCBisCheck = false;

	/**
	 * Both strings are built comma-separated with a trailing comma.
	 */
	private String codes = "";
	private String areas = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_farmer_market_area);
		setTitleText("选择配送地区");
		
		Button ok = (Button)findViewById(R.id.ok);
		ok.setOnClickListener(this);

		mProvinceLV = (ListView)findViewById(R.id.province_lv);
		mCityLV = (ListView)findViewById(R.id.city_lv);
		mAllProvinceCB = (TextView)findViewById(R.id.all_province_cb);
		mAllCityCB = (TextView)findViewById(R.id.all_city_cb);

		setListViewClickListeners();
		setCheckBoxCheckListeners();

		// Both adapters start with null lists so the notifyDataSetChanged calls in the handlers
		// have an object before loading finishes. mCityAdapter is attached to mCityLV only once a
		// province is tapped.
		mCityAdapter = new AreaCityAdapter(mContext, null, this);
		mProvinceAdapter = new AreaProvinceAdapter(mContext, null, this);

		// Read before getAllProvince so the load task can restore checks. divisionCodeArrays stays
		// null when the extra is absent or empty, and the restore step uses the same emptiness
		// test.
		divisionCodes = getIntent().getStringExtra("divisionCodes");

		// 传递了地区参数
		if (!TextUtils.isEmpty(divisionCodes)){
			divisionCodeArrays = divisionCodes.split(",");
		}

		getAllProvince();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ok:
				// Cleared so the extras hold only this pass's selection.
				codes = "";
				areas = "";
				getSelectProvinceAndCity();
				break;
			default:
				break;
		}
	}

    /**
     * Any province whose state is not 0 contributes its own code, followed by its checked cities'
     * codes. Each checked city adds province name plus city name to areas. Example: province 11
     * with 1101 checked and 1102 not gives codes "11,1101," and one area entry. Putting the
     * province code first matches getCityCountFromTemp, which counts a province's cities only when
     * the province code itself is present.
     */
    private void getSelectProvinceAndCity(){
    	for(int i = 0; i < mProvinceList.size(); i++){
    		AreaProvince province = mProvinceList.get(i);
    		int state = province.getCheckState();

    		if(state != 0){
    			codes += province.getCode() + ",";
				for(int j = 0; j < province.getmCityList().size(); j++){
					AreaCity city = province.getmCityList().get(j);
					if(city.isChecked()){
						codes += city.getCode() + ",";
						areas += province.getName() + city.getName() + ",";
					}
				}
    		}
    	}

    	Intent intent = new Intent();
    	intent.putExtra("codes", codes);
    	intent.putExtra("areas", areas);
    	setResult(RESULT_OK, intent);
    	finish();
    }

	private void setListViewClickListeners() {
		mProvinceLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position is stored first because isAllCityChecked and the later city
				// callbacks read it. An empty province counts as fully checked here.
				currentProvincePosition = position;
				boolean isAllChecked = isAllCityChecked(currentProvincePosition);
				cityCBisCheck = isAllChecked;

				if(isAllChecked) {
					mAllCityCB.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.checkbox_checked_small), null, null, null);
				}else{
					mAllCityCB.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.checkbox_unchecked_small), null, null, null);
				}



				ArrayList<AreaCity> currentCityList = mProvinceList.get(position).getmCityList();

				// A fresh adapter over the province's own AreaCity list, so toggles change the
				// shared objects and survive switching between provinces.
				mCityAdapter = new AreaCityAdapter(mContext, currentCityList, FarmerMarketAreaActivity.this);
				mCityLV.setAdapter(mCityAdapter);
			}
		});
	}


	// 判断该省是否全选
	private boolean isAllCityChecked(int position)
	{
		// Stops at the first unchecked city. A province with no cities returns true.
		boolean isAllChecked = true;
		for (int i = 0; i < mProvinceList.get(position).getmCityList().size(); i++)
		{
			boolean isCheck = mProvinceList.get(position).getmCityList().get(i).isChecked();
			FLog.d(i + "----" + isCheck);
			if (!isCheck)
			{
				isAllChecked = false;
				break;
			}
		}
		return isAllChecked;
	}

	// 判断是否所有省全选
	private boolean isAllProvinceChecked()
	{
		// True only when every province is in state 1; a partial state 2 counts as not checked. An
		// empty list returns true.
		boolean isAllChecked = true;
		for (int i = 0; i < mProvinceList.size(); i++)
		{
			int checkState = mProvinceList.get(i).getCheckState();
			if (!(checkState == 1))
			{
				isAllChecked = false;
				break;
			}
		}
		return isAllChecked;
	}

	/**
	 * The first loop finds the last index of the leading run of checked cities, and if that run
	 * reaches the end the state is 1. Otherwise the second loop does the same for unchecked
	 * cities: a full run gives 0, anything else gives 2. Example: [checked, unchecked, checked]
	 * has a first run ending at 0, and the second loop stops at once with -1; neither equals 2, so
	 * 2. With no cities, index stays -1, which equals size-1, so 1.
	 */
	private int cityCheckState(int position)
	{
		int index = -1;

		for (int i = 0; i < mProvinceList.get(position).getmCityList().size(); i++)
		{
			boolean isCheck = mProvinceList.get(position).getmCityList().get(i).isChecked();
			if (isCheck)
			{
				index = i;
			}
			else
			{
				break;
			}
		}

		if (index == mProvinceList.get(position).getmCityList().size() - 1)
		{
			// 选中状态
			return 1;
		}
		else
		{
			int index2 = -1;

			for (int i = 0; i < mProvinceList.get(position).getmCityList().size(); i++)
			{
				boolean isCheck = mProvinceList.get(position).getmCityList().get(i).isChecked();
				if (isCheck)
				{
					break;
				}
				else
				{
					index2 = i;
				}
			}

			if (index2 == mProvinceList.get(position).getmCityList().size() - 1)
			{
				// 非选中状态
				return 0;
			}
			else
			{
				// 不定状态
				return 2;
			}
		}
	}

	private void setCheckBoxCheckListeners() {
		mAllProvinceCB.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// provinceCBisCheck decides the direction: every province state and every city
				// flag go to 0 and false, or to 1 and true. The drawable and flag are set inside
				// the province loop, so with an empty list neither changes.
				if (provinceCBisCheck) {
					for (int i = 0; i < mProvinceList.size(); i++) {
						mProvinceList.get(i).setCheckState(0);
						mAllProvinceCB.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.checkbox_unchecked_small), null, null, null);
						provinceCBisCheck = false;

						for (int j = 0; j < mProvinceList.get(i).getmCityList().size(); j++) {
							mProvinceList.get(i).getmCityList().get(j).setChecked(false);
						}
					}

					// The all-cities box is redrawn only once some province's cities have been
					// shown.
					if (currentProvincePosition != -1) {
						mAllCityCB.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.checkbox_unchecked_small), null, null, null);
						cityCBisCheck = false;
					}
				} else {
					for (int i = 0; i < mProvinceList.size(); i++) {
						mProvinceList.get(i).setCheckState(1);
						mAllProvinceCB.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.checkbox_checked_small), null, null, null);
						provinceCBisCheck = true;

						for (int j = 0; j < mProvinceList.get(i).getmCityList().size(); j++) {
							mProvinceList.get(i).getmCityList().get(j).setChecked(true);
						}
					}
					if (currentProvincePosition != -1) {
						mAllCityCB.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.checkbox_checked_small), null, null, null);
						cityCBisCheck = true;
					}
				}
				mProvinceAdapter.notifyDataSetChanged();
				mCityAdapter.notifyDataSetChanged();
			}

		});

		mAllCityCB.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no province shown this click changes nothing, though both adapters are
				// still notified.
				if (currentProvincePosition != -1) {
					if (cityCBisCheck) {
						// A whole-province clear or fill sets the state directly instead of
						// deriving it through cityCheckState.
						mProvinceList.get(currentProvincePosition).setCheckState(0);
						cityCBisCheck = false;
						mAllCityCB.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.checkbox_unchecked_small), null, null, null);

						for (int j = 0; j < mProvinceList.get(currentProvincePosition).getmCityList().size(); j++) {
							mProvinceList.get(currentProvincePosition).getmCityList().get(j).setChecked(false);
						}
					} else {
						mProvinceList.get(currentProvincePosition).setCheckState(1);
						mAllCityCB.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.checkbox_checked_small), null, null, null);
						cityCBisCheck = true;

						for (int j = 0; j < mProvinceList.get(currentProvincePosition).getmCityList().size(); j++) {
							mProvinceList.get(currentProvincePosition).getmCityList().get(j).setChecked(true);
						}
					}
				}
				mProvinceAdapter.notifyDataSetChanged();
				mCityAdapter.notifyDataSetChanged();
			}

		});
	}
	/**
	 * The divisionCodes extra split on commas; null when the extra is absent or empty.
	 */
	private String[] divisionCodeArrays;
	private String divisionCodes;

	private void getAllProvince() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

		// Sends the user's token. On success the raw response goes to LoadAreaTask; on failure
		// only a toast is shown, and mProvinceList is left as it was.
		params.put("token", User.getInstance(mContext).getToken());
		NetUtil.send(mContext, Constant.URL.Api.GET_ALL_PROVINCE_CITY, params,
				new NetCallBack() {
					@Override
					public void onSuccess(String result) {
						new LoadAreaTask().execute(result);
					}
					@Override
					public void onFailed(String error) {
						NotificationToast.toast(mContext, "服务器连接失败！");
					}
				});
	}

	/**
	 * doInBackground fills mProvinceList off the UI thread and routes its view changes through
	 * runOnUiThread. onPostExecute then binds the list once parsing is done.
	 */
	class LoadAreaTask extends AsyncTask<String, Void, Void> {

		private ProgressDialog dialog;

		@Override
		protected Void doInBackground(String... result) {
			try {
				JSONObject respone = new JSONObject(result[0]);
				String succ = respone.optString("succ");
				final String msg = respone.optString("msg");// 提示信息

				// Success is the string "true" in succ; anything else toasts the server's msg.
				if ("true".equals(succ)) {
					JSONObject object = respone.optJSONObject("obj");
					JSONArray provinceArray = object.optJSONArray("divisionList");

					// The existing list is replaced only when divisionList is non-empty, and
					// provinces without a children array are skipped.
					if (provinceArray != null && provinceArray.length() != 0) {
						mProvinceList.clear();

						for (int i = 0; i < provinceArray.length(); i++) {
							JSONObject provinceObject = provinceArray.getJSONObject(i);

							String provinceCode = provinceObject.optString("code");
							String provinceName = provinceObject.optString("name");

							JSONArray cityArray = provinceObject.optJSONArray("children");

							if (cityArray != null) {
								ArrayList<AreaCity> mCityList = new ArrayList<AreaCity>();
								for (int j = 0; j < cityArray.length(); j++) {
									JSONObject cityObject = cityArray.getJSONObject(j);

									String cityCode = cityObject.optString("code");
									String cityName = cityObject.optString("name");

									// Cities start unchecked; the restore step below checks the
									// ones named in divisionCodes.
									AreaCity city = new AreaCity(cityName, cityCode, false);
									mCityList.add(city);
								}

								AreaProvince province = new AreaProvince(provinceName, provinceCode, mCityList);
								mProvinceList.add(province);
							}
						}
					}
					// 根据传入的地区编码恢复勾选状态
					if (!TextUtils.isEmpty(divisionCodes))
					{
						// A city is checked when its code equals any passed code. The province
						// state is recomputed in the innermost loop from counts that depend only
						// on the passed codes, so every pass yields the same value. A province
						// with no cities never gets one. Example: province 11 with three cities
						// and codes "11,1101,1102" gives tempNum 2, below 3, so state 2. If
						// tempNum exceeds the server count, the state is left unchanged.
						for (int i = 0; i < mProvinceList.size(); i++)
						{
							for (int j = 0; j < mProvinceList.get(i).getmCityList().size(); j++)
							{
								for (int k = 0; k < divisionCodeArrays.length; k++)
								{
									if (divisionCodeArrays[k].equals(mProvinceList.get(i).getmCityList().get(j).getCode()))
									{
										mProvinceList.get(i).getmCityList().get(j).setChecked(true);
									}
									int tempNum = getCityCountFromTemp(mProvinceList.get(i).getCode());
									if (tempNum == 0)
									{
										mProvinceList.get(i).setCheckState(0);
									}
									else
									{
										int serverNum = getCityCountFromServer(mProvinceList.get(i).getCode());
										if (tempNum < serverNum)
										{
											mProvinceList.get(i).setCheckState(2);
										}
										else if (tempNum == serverNum)
										{
											mProvinceList.get(i).setCheckState(1);
										}
									}
								}
							}
						}
						// The all-provinces box is derived from the restored states and drawn on
						// the UI thread.
						boolean isAllChecked = isAllProvinceChecked();
						if (isAllChecked)
						{
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									mAllProvinceCB.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.checkbox_checked_small), null, null, null);
									provinceCBisCheck = true;
								}
							});
						}
						else
						{
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									mAllProvinceCB.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.checkbox_unchecked_small), null, null, null);
									provinceCBisCheck = false;
								}
							});
						}
					}
				}
				else
				{
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							NotificationToast.toast(mContext, msg);
						}
					});
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is skipped when the activity is finishing. Any exception from show is
			// swallowed, leaving dialog null, which onPostExecute checks.
			if (!FarmerMarketAreaActivity.this.isFinishing()) {
				try {
					dialog = ProgressDialog.show(mContext, "", "数据加载中，请稍候...", false, true);
                } catch (Exception e) {

				}
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			if (dialog != null && dialog.isShowing())
			{
				dialog.dismiss();
			}
			// Replaces the placeholder adapter so the province list view reads mProvinceList only
			// after parsing finished.
			mProvinceAdapter = new AreaProvinceAdapter(mContext, mProvinceList, FarmerMarketAreaActivity.this);
			mProvinceLV.setAdapter(mProvinceAdapter);
		}

	}

	private int getCityCountFromTemp(String provinceCode)
	{
		// Returns 0 unless the province code itself is among the passed codes. Otherwise it counts
		// passed codes of four characters that start with the province code. Example: for 11,
		// "11,1101,1102,12" gives 2, while "1101,1102" alone gives 0. It reads divisionCodeArrays,
		// so it is only called when divisionCodes is non-empty.
		int index = -1;
		for (int i = 0; i < divisionCodeArrays.length; i++)
		{
			String code = divisionCodeArrays[i];
			// 这里是传递过来的code, provinceCode是server下来的code
			if (provinceCode.equals(code))
			{
				index = i;
				break;
			}
		}

		int num = 0;

		if (index == -1)
		{
			num = 0;
		}
		else
		{
			for (int i = 0; i < divisionCodeArrays.length; i++)
			{
				if (divisionCodeArrays[i].length() == 4 && divisionCodeArrays[i].startsWith(provinceCode))
				{
					num++;
				}
			}
		}
		return num;
	}

	private int getCityCountFromServer(String provinceCode)
	{
		// Returns the city count of the first province with this code, or 0 if none matches.
		// Callers pass a code taken from mProvinceList, so a match is found.
		int index = -1;

		for (int i = 0; i < mProvinceList.size(); i++)
		{
			String code = mProvinceList.get(i).getCode();

			if (provinceCode.equals(code))
			{
				index = i;
				break;
			}
		}

		return index == -1 ? 0 : mProvinceList.get(index).getmCityList().size();
	}

	@Override
	public void onCityClick(int position, boolean isChecked) {
		// Uses currentProvincePosition rather than position. The city list gets an adapter only in
		// the province click handler, so a province is already chosen by then. Both state 0 and
		// state 2 draw the all-cities box unchecked; only 1 checks it.
		int checkState = cityCheckState(currentProvincePosition);
		if(checkState == 1)
		{
			mAllCityCB.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.checkbox_checked_small), null, null, null);
			cityCBisCheck = true;
		}
		else if (checkState == 0)
		{
			mAllCityCB.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.checkbox_unchecked_small), null, null, null);
			cityCBisCheck = false;
		}
		else if (checkState == 2)
		{
			mAllCityCB.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.checkbox_unchecked_small), null, null, null);
			cityCBisCheck = false;
		}

		// The recomputed state is stored so the province row redraws as full, empty or partial.
		mProvinceList.get(currentProvincePosition).setCheckState(checkState);
		// The "all provinces" box and its flag follow whether every province is now full.
		provinceCBisCheck = isAllProvinceChecked();
		mAllProvinceCB.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(provinceCBisCheck ? R.drawable.checkbox_checked_small : R.drawable.checkbox_unchecked_small), null, null, null);
		mProvinceAdapter.notifyDataSetChanged();
		mCityAdapter.notifyDataSetChanged();
	}

	@Override
	public void onProvince(int position, boolean isChecked) {
		// A province toggle maps straight to state 1 or 0 and never yields the partial state 2.
		if(isChecked)
		{
			mProvinceList.get(position).setCheckState(1);
		}
		else
		{
			mProvinceList.get(position).setCheckState(0);
		}
		// A province toggle forces all of its cities to the same value; the "all cities" box (when
		// this province is shown) and the "all provinces" box are redrawn with their flags.
		for (int i = 0; i < mProvinceList.get(position).getmCityList().size(); i++)
		{
			mProvinceList.get(position).getmCityList().get(i).setChecked(isChecked);
		}
		if (position == currentProvincePosition)
		{
			cityCBisCheck = isChecked;
			mAllCityCB.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(isChecked ? R.drawable.checkbox_checked_small : R.drawable.checkbox_unchecked_small), null, null, null);
		}
		provinceCBisCheck = isAllProvinceChecked();
		mAllProvinceCB.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(provinceCBisCheck ? R.drawable.checkbox_checked_small : R.drawable.checkbox_unchecked_small), null, null, null);

		mProvinceAdapter.notifyDataSetChanged();
		mCityAdapter.notifyDataSetChanged();
	}
}
