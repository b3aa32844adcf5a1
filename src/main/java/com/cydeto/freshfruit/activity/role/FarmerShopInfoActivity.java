/*
 * Shows a farmer's shop details from the local Farmer store and refreshes them from the server on
 * every onResume, saving the reply into the store before redrawing. Text rows open
 * UpdateMsgActivity through update, and the address row opens SelectAddressActivity. When the
 * screen is opened with from=guide_line, a next button continues the setup chain to the
 * delivery-area screen, but only once the stored fruit list is not empty.
 */
package com.cydeto.freshfruit.activity.role;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.activity.AddMarketAreaModelActivity;
import com.cydeto.freshfruit.activity.FruitClassActivity;
import com.cydeto.freshfruit.activity.SelectAddressActivity;
import com.cydeto.freshfruit.activity.UpdateMsgActivity;
import com.cydeto.freshfruit.base.CommonTitleYesActivity;
import com.cydeto.freshfruit.callback.NetCallBack;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.NetUtil;
import com.cydeto.freshfruit.util.TagDate;
import com.cydeto.freshfruit.util.Util;
import com.cydeto.freshfruit.util.role.Farmer;
import com.cydeto.freshfruit.util.role.User;
import com.cydeto.freshfruit.view.NotificationToast;

import java.util.LinkedHashMap;

import org.json.JSONObject;

/**
 * 果农店铺信息：店名、简介、负责人、电话（UpdateMsgActivity 20-23）和地址（SelectAddressActivity）。
 * from=guide_line（刚申请完）时显示"下一步"，继续添加配送地区，再发布商品。
 */
public class FarmerShopInfoActivity extends CommonTitleYesActivity {
	/**
	 * Holds the "from" extra; only the value "guide_line" shows the next button, so for any other
	 * value the next_tv branch cannot be reached by a tap.
	 */
	private String from;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_info_farmer);
		setTitleText("店铺信息");
		from = getIntent().getStringExtra("from");
		// next_tv gets a listener here even when it is hidden just below; being GONE keeps it from
		// being tapped.
		int[] rows = { R.id.shop_name_rl, R.id.intro_rl, R.id.link_people_rl, R.id.link_phone_rl, R.id.address_rl, R.id.next_tv };
		for (int id : rows) {
			findViewById(id).setOnClickListener(this);
		}
		findViewById(R.id.next_tv).setVisibility("guide_line".equals(from) ? View.VISIBLE : View.GONE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		showInfo();
		getInfo();
	}

	private void showInfo() {
		Farmer farmer = Farmer.getInstance(mContext);
		((TextView) findViewById(R.id.shop_name_tv)).setText(farmer.getShopName());
		((TextView) findViewById(R.id.intro_tv)).setText(farmer.getIntro());
		((TextView) findViewById(R.id.link_people_tv)).setText(farmer.getPeopleName());
		((TextView) findViewById(R.id.link_phone_tv)).setText(farmer.getPeoplePhone());
		((TextView) findViewById(R.id.address_tv)).setText(farmer.getAddress());
	}

	/** 从服务器取最新的店铺信息，存到本地后显示 */
	private void getInfo() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("token", User.getInstance(mContext).getToken());
		NetUtil.send(mContext, Constant.URL.Api.GET_FARMER_INFO, params, new NetCallBack() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject respone = new JSONObject(result);
					JSONObject obj = respone.optJSONObject("obj");
					// The store is updated only when succ is "true" and obj exists. Logo and fruit
					// ids are saved although not shown here; the saved fruit ids are what the next
					// button checks.
					if ("true".equals(respone.optString("succ")) && obj != null) {
						Farmer farmer = Farmer.getInstance(mContext);
						farmer.saveShopName(obj.optString("shopName"));
						farmer.saveIntro(obj.optString("orchardIntro"));
						farmer.savePeopleName(obj.optString("orchardLinkPeople"));
						farmer.savePeoplePhone(obj.optString("linkPeoplePhone"));
						farmer.saveAddress(obj.optString("divisionName"));
						farmer.saveLogoPath(obj.optString("logoId"));
						farmer.saveSellingFruit(obj.optString("fruitIds"));
						showInfo();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailed(String error) {
			}
		});
	}

	/**
	 * A null key means no current value is sent, so the editor opens without a prefilled value.
	 * The shop-name and intro rows pass their stored text under their own keys.
	 */
	private void update(int titleId, String key, String value) {
		Bundle b = new Bundle();
		b.putInt(TagDate.UserMsgInfo.TITLEID, titleId);
		if (key != null) {
			b.putString(key, value);
		}
		Util.startActivity(mContext, UpdateMsgActivity.class, b);
	}

	@Override
	public void onClick(View v) {
		Farmer farmer = Farmer.getInstance(mContext);
		switch (v.getId()) {
		case R.id.shop_name_rl:
			update(TagDate.UserMsgInfo.FARMER_SHOP_NAME, "shop_name", farmer.getShopName());
			break;
		case R.id.intro_rl:
			update(TagDate.UserMsgInfo.FARMER_SHOP_INTRODUCE, "shop_description", farmer.getIntro());
			break;
		case R.id.link_people_rl:
			update(TagDate.UserMsgInfo.FARMER_SHOP_LINK_PEOPLE, null, null);
			break;
		case R.id.link_phone_rl:
			update(TagDate.UserMsgInfo.FARMER_SHOP_LINK_PEOPLE_PHONE, null, null);
			break;
		case R.id.address_rl:
			Bundle b = new Bundle();
			b.putInt(TagDate.DivisionRole.ROLE, TagDate.DivisionRole.FARMER);
			Util.startActivity(mContext, SelectAddressActivity.class, b);
			break;
		case R.id.next_tv:
			// releasing goods needs a fruit class: the new shop picks its classes first
			if (farmer.getSellingFruit().isEmpty()) {
				NotificationToast.toast(mContext, "请先添加您种植的水果种类");
				Util.startActivity(mContext, FruitClassActivity.class, null);
				break;
			}
			Bundle guide = new Bundle();
			// from=guide_line is passed on so the area screen continues the same setup chain.
			// finish() removes this screen, so going back from the area screen does not land here
			// again.
			guide.putString("from", "guide_line");
			Util.startActivity(mContext, AddMarketAreaModelActivity.class, guide);
			finish();
			break;
		default:
			break;
		}
	}
}
