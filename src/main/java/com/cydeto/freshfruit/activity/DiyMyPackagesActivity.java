/*
 * Lists the packages that the current DIY shop has published. The request posts the shop id from
 * the DIY singleton. The success callback reads the goods array inside obj, builds one DIYPackage
 * of ten string fields per entry, and only then creates and attaches the list adapter. A network
 * failure shows a toast, while parse errors are only logged.
 */
package com.cydeto.freshfruit.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.adapter.DiyReleasedPackgesAdapter;
import com.cydeto.freshfruit.base.CommonTitleYesActivity;
import com.cydeto.freshfruit.bean.DIYPackage;
import com.cydeto.freshfruit.callback.NetCallBack;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.NetUtil;
import com.cydeto.freshfruit.util.role.DIY;
import com.cydeto.freshfruit.view.NotificationToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *DIY已发套餐界面
 */
public class DiyMyPackagesActivity extends CommonTitleYesActivity {

	private ListView releasedPackagesListView;
	private ArrayList<DIYPackage> dateList;
	private DiyReleasedPackgesAdapter mAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_diy_released_packages);
		setTitleText("已发套餐");
		releasedPackagesListView = (ListView) findViewById(R.id.released_packages_lv);
		dateList = new ArrayList<DIYPackage>();
		getDiyComboData();
	}
	
	private void getDiyComboData(){
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		// Uses the shop-detail endpoint, whose goods array serves as the published package list.
		params.put("shopId", DIY.getInstance(mContext).getId());
		NetUtil.send(mContext, Constant.URL.Api.GET_SHOP_DETAIL, params, new NetCallBack() {
			
			@Override
			public void onSuccess(String result) {
				JSONObject respone;
				try {
					respone = new JSONObject(result);
					String succ = respone.optString("succ");
					String msg = respone.optString("msg");
					if("true".equals(succ)){//获取界面数据成功					
						// Cleared before parsing so that the list holds only this response's
						// packages.
						dateList.clear();
						JSONObject object = respone.optJSONObject("obj");
						JSONArray goodsArray = object.optJSONArray("goods");
						// A null or empty goods array returns before any adapter is built, so the
						// list view keeps whatever adapter it already had, and on first load it
						// has none.
						if(goodsArray == null || goodsArray.length() <1){
							return;
						}
						for(int i=0;i<goodsArray.length();i++){
							JSONObject goodsObj = goodsArray.getJSONObject(i);
							// optString turns missing fields into empty strings instead of
							// throwing, so one incomplete entry does not stop the loop.
							String id = goodsObj.optString("id");
							String picPath = goodsObj.optString("picPath");
							String title = goodsObj.optString("title");
							String instroduce = goodsObj.optString("instroduce");
							String unitName = goodsObj.optString("unitName");
							String salePrice = goodsObj.optString("salePrice");
							String salesVolume = goodsObj.optString("salesVolume");
							String applyIntended = goodsObj.optString("applyIntended");
							String ageGroup = goodsObj.optString("ageGroup");
							String publishDate = goodsObj.optString("publishDate");
							dateList.add(new DIYPackage(id, picPath, title, instroduce, unitName, 
									salePrice, salesVolume, applyIntended, ageGroup, publishDate));
						}
						// A new adapter is built over dateList on each successful load.
						mAdapter = new DiyReleasedPackgesAdapter(mContext,dateList);
						releasedPackagesListView.setAdapter(mAdapter);
					}				
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onFailed(String error) {
				NotificationToast.toast(mContext, "服务器连接失败！");
			}
		});
	}

	/**
	 * Does nothing; no view in this activity is given this listener.
	 */
	@Override
	public void onClick(View v) {
		
	}

}
