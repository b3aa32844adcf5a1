/*
 * Shows the user's saved delivery addresses and, when opened for picking, hands the tapped one
 * back to the caller. The list is fetched from the address endpoint on every onResume and whenever
 * AddressListUpdate calls the registered addressListUpdate. Each fetch replaces both the list and
 * the adapter. The add button opens EditAddressActivity in new-address mode. Tapping a row sets a
 * RESULT_OK intent carrying name, phone, the combined address and id, and closes the screen only
 * when the address_get extra was 1.
 */
package com.cydeto.freshfruit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.adapter.AddressAdapter;
import com.cydeto.freshfruit.base.CommonTitleYesActivity;
import com.cydeto.freshfruit.bean.AddressInformation;
import com.cydeto.freshfruit.callback.AddressListUpdate;
import com.cydeto.freshfruit.callback.AddressListUpdateCallBack;
import com.cydeto.freshfruit.callback.NetCallBack;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.NetUtil;
import com.cydeto.freshfruit.util.TagDate;
import com.cydeto.freshfruit.util.Util;
import com.cydeto.freshfruit.util.role.User;
import com.cydeto.freshfruit.view.NotificationToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressActivity extends CommonTitleYesActivity implements AddressListUpdateCallBack,AdapterView.OnItemClickListener {

	/**
	 * Holds the address_get extra, or 0 when no extras were passed. Only the value 1 makes a row
	 * tap close the screen.
	 */
	private int openType;
	private Button addressNewAddress;
	private AddressAdapter mAdapter;
	private ArrayList<AddressInformation> addressArrayList;
	private ListView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address);
		setTitleText("收货地址");
		getOpenType();
		viewInit();
		// Registers this activity as the callback that AddressListUpdate invokes, which leads to
		// addressListUpdate and a reload.
		AddressListUpdate.getInstance().setRefreshCallback(this);
	}
	
	private void getOpenType(){
		Bundle bundle = getIntent().getExtras();
		if(bundle != null){
			openType = bundle.getInt("address_get");
		}
	}
	
	private void viewInit() {
		addressNewAddress = (Button) findViewById(R.id.add_new_address);
		addressNewAddress.setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.address_listView);
		mListView.setOnItemClickListener(this);
	}

	/**
	 * 获取收获地址列表
	 */
	private void getAddressList() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("token", User.getInstance(mContext).getToken());
		NetUtil.send(mContext, Constant.URL.Api.GET_ADDRESS, params, new NetCallBack() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject respone = new JSONObject(result);
					String succ = respone.optString("succ");
					String msg = respone.optString("msg");
					// A succ other than true shows the server msg. A true reply without an obj
					// array changes nothing.
					if("true".equals(succ)){
						JSONArray array = respone.optJSONArray("obj");
						if(array != null){
							if(array.length() != 0){
								// A fresh list and adapter are built on every load, so rows never
								// pile up across reloads.
								addressArrayList = new ArrayList<AddressInformation>();
								for (int i = 0; i < array.length(); i++) {
								JSONObject object = array.getJSONObject(i);
								String id = object.optString("id");
								String addressName = object.optString("addressName");
								String address = object.optString("address");
								String name = object.optString("receiveName");
								String mobilePhoned = object.optString("mobilePhoned");
								String postCode = object.optString("postCode");
								String divisionCode = object.optString("divisionCode");
								String isDefault = object.optString("isDefault");
								// Each JSON object maps field by field onto AddressInformation,
								// and optString turns missing fields into empty strings. The last
								// constructor argument is always an empty string.
								AddressInformation addressInformation = new AddressInformation(id, addressName, address, name, mobilePhoned, postCode, divisionCode, isDefault, "");
								addressArrayList.add(addressInformation);
								}
								mAdapter = new AddressAdapter(mContext, addressArrayList);
								mListView.setAdapter(mAdapter);
							}else{
								// An empty array still installs an empty adapter, which clears any
								// rows shown earlier, and then tells the user that no address has
								// been added yet.
								addressArrayList = new ArrayList<AddressInformation>();
								mAdapter = new AddressAdapter(mContext, addressArrayList);
								mListView.setAdapter(mAdapter);
								NotificationToast.toast(mContext, "您尚未添加收货地址！");
							}
						}
					}else
						NotificationToast.toast(mContext, msg);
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_new_address:
			Bundle bundle = new Bundle();
			bundle.putInt(TagDate.AddressType.TYPE, TagDate.AddressType.NEW_ADDRESS);
			Util.startActivity(mContext, EditAddressActivity.class, bundle);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetching on every resume picks up addresses added or edited in EditAddressActivity once
		// the user comes back.
		getAddressList();
	}

	@Override
	public void addressListUpdate() {
		getAddressList();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
		// position indexes the same list the current adapter was built from.
		AddressInformation addressInformation = addressArrayList.get(position);
		Intent intent = new Intent();
		// isdefault is always 1 in the returned intent, whatever the address's own isDefault
		// value.
		intent.putExtra("isdefault", 1);
		intent.putExtra("addressName", addressInformation.getName());
		intent.putExtra("addressCellPhoneNum", addressInformation.getCellPhoneNum());
		// The part name and the detailed address are joined with no separator between them.
		String address = addressInformation.getPartName() + addressInformation.getAddress();
		intent.putExtra("addressAddress", address);
		intent.putExtra("addressId", addressInformation.getId());
		// -1 is Activity.RESULT_OK. The result is set on every tap, even when openType keeps the
		// screen open.
		setResult(-1, intent);
		if (openType == 1) {
			finish();
		}
	}
}
