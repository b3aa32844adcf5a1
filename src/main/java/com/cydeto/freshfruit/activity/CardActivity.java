/*
 * Shows the signed-in user's bank cards in a list fetched from the server, under a title bar whose
 * back button closes the screen and whose add button opens AddCardActivity. onCreate builds the
 * list view and adapter once over mCardList. onResume calls getBandCardInfo each time the screen
 * comes to the front, so the list reloads after the user returns from adding a card. The network
 * callback refills mCardList from the JSON "obj" array and switches between showing the list and
 * showing the empty tip.
 */
package com.cydeto.freshfruit.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.adapter.CardAdapter;
import com.cydeto.freshfruit.base.CommonTitleNoActivity;
import com.cydeto.freshfruit.bean.BandListBean;
import com.cydeto.freshfruit.callback.NetCallBack;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.NetUtil;
import com.cydeto.freshfruit.util.Util;
import com.cydeto.freshfruit.util.role.User;
import com.cydeto.freshfruit.view.NotificationToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**我的银行卡
 * 
 *
 */
public class CardActivity extends CommonTitleNoActivity{
	
	private ImageView back;
	private ImageView addCard;
	private TextView titleTv;
	private TextView empty_tip;
	private ListView cardListView;
	private CardAdapter mAdapter;
	/**
	 * Created with the field, so the adapter gets a non-null list in onCreate; getBandCardInfo
	 * clears and refills this same list rather than replacing it.
	 */
	private ArrayList<BandListBean> mCardList = new ArrayList<BandListBean>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card);
		
		initTitle();
		
		empty_tip = (TextView)findViewById(R.id.empty_tip);
		cardListView = (ListView)findViewById(R.id.card_list);
		mAdapter = new CardAdapter(mContext, mCardList);
		cardListView.setAdapter(mAdapter);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, not only on first creation, so a card added in AddCardActivity
		// appears when the user comes back.
		getBandCardInfo();
	}
	
	private void initTitle(){
		back=(ImageView)findViewById(R.id.back_btn);
		// The activity itself handles clicks for both title buttons; onClick tells them apart by
		// view id.
		back.setOnClickListener(this);
		addCard=(ImageView)findViewById(R.id.add_btn);
		addCard.setOnClickListener(this);
		titleTv = (TextView)findViewById(R.id.title);
		titleTv.setText("我的银行卡");
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			this.finish();
			break;
		case R.id.add_btn:
			Util.startActivity(mContext, AddCardActivity.class, null);
			break;
		default:
			break;
		}
	}

	private void getBandCardInfo(){
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		// The only request parameter is the stored login token.
		params.put("token", User.getInstance(mContext).getToken());
		NetUtil.send(mContext, Constant.URL.Api.GAIN_BAND_LIST, params, new NetCallBack() {
			
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject respone = new JSONObject(result);
					String succ = respone.optString("succ");
					String msg = respone.optString("msg");
					// succ is compared as a string, so a missing "succ" key reads as "" and falls
					// to the else branch, which toasts the server's msg.
					if("true".equals(succ)){
						
						// Cleared before parsing so repeated resumes do not append duplicate
						// cards.
						mCardList.clear();
						JSONArray array = respone.optJSONArray("obj");
						if(array != null){
							// An empty array shows the tip and returns before the loop and before
							// the adapter is notified.
							if(array.length() == 0){
								empty_tip.setVisibility(View.VISIBLE);
								cardListView.setVisibility(View.GONE);
								return;
							}
							for (int i = 0; i < array.length(); i++) {
								JSONObject object = array.getJSONObject(i);
								String id = object.optString("id");
								String statusFlag = object.optString("statusFlag");
								String cardNo = object.optString("cardNo");
								String userId = object.optString("userId");
								String bankId = object.optString("bankId");
								String phone = object.optString("phone");
								String def = object.optString("def");
								String bankName = object.optString("bankName");
								String cardName = object.optString("cardName");
								String cardType = object.optString("cardType");
								// Every field is read with optString, so an absent key becomes an
								// empty string instead of throwing.
								BandListBean bandListBan = new BandListBean(id, statusFlag, cardNo, userId, bankId, phone, def, bankName, cardName, cardType, object.optString("bankBranch"));
								mCardList.add(bandListBan);
							}
							// the list may have been hidden by an earlier empty result
							empty_tip.setVisibility(View.GONE);
							cardListView.setVisibility(View.VISIBLE);
							mAdapter.notifyDataSetChanged();
						}
						
					}else{
						NotificationToast.toast(mContext, msg);
					}
				} catch (JSONException e) {
					// A malformed response is handled like an empty result: the tip is shown and
					// the list is hidden.
					e.printStackTrace();
					empty_tip.setVisibility(View.VISIBLE);
					cardListView.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onFailed(String error) {
				 NotificationToast.toast(mContext, "服务器连接失败！");
			}
		});
	}
	
}
