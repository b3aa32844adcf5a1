/*
 * Shows the express options fetched for the logged-in user's token and returns the one the user
 * taps to the caller. onCreate reads the current deliveryId from the launching intent, wires the
 * item click, then calls getDeliveryList. Its network callback fills the shared list and builds
 * the adapter over it, so click positions index into the same data the ListView shows. A failed
 * request, an unsuccessful reply, a null obj or an empty obj each hide the ListView and show the
 * empty tip instead.
 */
package com.cydeto.freshfruit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.adapter.ExpressDetailAdapter;
import com.cydeto.freshfruit.base.CommonTitleYesActivity;
import com.cydeto.freshfruit.bean.fastjson.ExpressList;
import com.cydeto.freshfruit.callback.NetCallBack;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.NetUtil;
import com.cydeto.freshfruit.util.role.User;
import com.cydeto.freshfruit.view.NotificationToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 选择快递列表
 * 需要token
 * 选中后将deliveryId和deliveryName返回上一页
 */
public class ChooseExpressActivity extends CommonTitleYesActivity {

	private ListView mListView;
	private ExpressDetailAdapter mAdapter;
	/**
	 * Backs both the adapter and the click handler, so a ListView position maps straight to an
	 * entry here.
	 */
	private ArrayList<ExpressList.ExpressP> list = new ArrayList<ExpressList.ExpressP>();
	private String deliveryId;
	private LinearLayout emptyTip;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_express);

		// May be null if the caller sent none; it is only handed to the adapter.
		deliveryId = getIntent().getStringExtra("deliveryId");
		setTitleText("选择快递");
		emptyTip = (LinearLayout) findViewById(R.id.empty_tip);
		mListView = (ListView) findViewById(R.id.express_lv);

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent i = new Intent();
				i.putExtra("deliveryId", list.get(position).id);
				// Builds the label as expressName + " 编号：" + expressCode, so a name "A" with code
				// "7" gives "A 编号：7"; the caller receives both extras with RESULT_OK in
				// onActivityResult.
				i.putExtra("deliveryName", list.get(position).express.expressName + " 编号：" + list.get(position).express.expressCode);
				setResult(RESULT_OK, i);
				finish();
			}
		});

		getDeliveryList();
	}

	private void getDeliveryList() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("token", User.getInstance(mContext).getToken());
		NetUtil.send(mContext, Constant.URL.Api.GET_EXPRESS, params, new NetCallBack() {
			@Override
			public void onSuccess(String result) {
				ExpressList re = JSON.parseObject(result, ExpressList.class);
				// A reply needs both succ true and a non-null obj to reach the list; anything else
				// falls to the empty tip.
				if (re.succ && re.obj != null) {
					if (re.obj.size() > 0) {
						emptyTip.setVisibility(View.GONE);
						mListView.setVisibility(View.VISIBLE);
						// Entries are appended rather than replaced; getDeliveryList runs once per
						// onCreate, so the list starts empty.
						list.addAll(re.obj);
						mAdapter = new ExpressDetailAdapter(mContext, list, deliveryId);
						mListView.setAdapter(mAdapter);
					}else {
						emptyTip.setVisibility(View.VISIBLE);
						mListView.setVisibility(View.GONE);
					}
				}else {
					emptyTip.setVisibility(View.VISIBLE);
					mListView.setVisibility(View.GONE);
				}
			}

			@Override
			public void onFailed(String error) {
				NotificationToast.toast(mContext, "获取快递列表失败");
				emptyTip.setVisibility(View.VISIBLE);
				mListView.setVisibility(View.GONE);
			}
		});
	}

}
