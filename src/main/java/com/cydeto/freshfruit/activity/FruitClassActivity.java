/*
 * Shows every fruit class from GET_ALL_FRUIT in a grid backed by FruitClassAdapter. The adapter
 * holds a reference to mList, so the reply refills that same list in place and then notifies the
 * adapter. The empty tip is shown only when a successful reply holds no classes.
 */
package com.cydeto.freshfruit.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.adapter.FruitClassAdapter;
import com.cydeto.freshfruit.base.CommonTitleYesActivity;
import com.cydeto.freshfruit.bean.fastjson.FruitClassBean;
import com.cydeto.freshfruit.callback.NetCallBack;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.NetUtil;
import com.cydeto.freshfruit.util.role.User;
import com.cydeto.freshfruit.view.NotificationToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 果农的水果种类：列出平台的全部水果种类，红色为店铺已添加的种类，点击添加或移除（FruitClassAdapter）。
 * 至少有一个种类才能发布商品。
 */
public class FruitClassActivity extends CommonTitleYesActivity {
	private GridView mGridView;
	private LinearLayout emptyTip;
	/**
	 * Shared with FruitClassAdapter, so it must be changed in place rather than replaced.
	 */
	private ArrayList<FruitClassBean.FruitClass> mList = new ArrayList<FruitClassBean.FruitClass>();
	private FruitClassAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fruit_class);
		setTitleText("水果种类");
		mGridView = (GridView) findViewById(R.id.fruit_class_gv);
		emptyTip = (LinearLayout) findViewById(R.id.empty_tip);
		mAdapter = new FruitClassAdapter(mList, mContext);
		mGridView.setAdapter(mAdapter);
		getFruitClass();
	}

	private void getFruitClass() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("token", User.getInstance(mContext).getToken());
		NetUtil.send(mContext, Constant.URL.Api.GET_ALL_FRUIT, params, new NetCallBack() {
			@Override
			public void onSuccess(String result) {
				// fastjson parses the reply straight into FruitClassBean. A failed reply shows its
				// msg and keeps the current list.
				FruitClassBean bean = JSON.parseObject(result, FruitClassBean.class);
				if (bean.succ) {
					// The list is cleared before adding, so a reload does not duplicate entries.
					mList.clear();
					mList.addAll(bean.obj);
					mAdapter.notifyDataSetChanged();
					emptyTip.setVisibility(mList.isEmpty() ? View.VISIBLE : View.GONE);
				} else {
					NotificationToast.toast(mContext, bean.msg);
				}
			}

			@Override
			public void onFailed(String error) {
				NotificationToast.toast(mContext, "服务器连接失败！");
			}
		});
	}
}
