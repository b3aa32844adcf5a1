/*
 * Shows a list of service commitments fetched from the server and lets the user tick them.
 * Launched with a goodsId extra, it runs in display mode: the id goes into the request, the
 * confirm button is hidden and the adapter is told so. Without it, taps toggle each row's isState,
 * and confirm returns the ticked ids and names to the caller. A promiseIds extra pre-ticks
 * matching rows once the list arrives.
 */
package com.cydeto.freshfruit.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.adapter.CommitmentAdapter;
import com.cydeto.freshfruit.base.CommonTitleYesActivity;
import com.cydeto.freshfruit.bean.fastjson.CommitmentBean;
import com.cydeto.freshfruit.callback.NetCallBack;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.NetUtil;
import com.cydeto.freshfruit.util.role.User;
import com.cydeto.freshfruit.view.NotificationToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/*** 服务承诺选择界面
 *
 */
public class PromiseActivity extends CommonTitleYesActivity implements OnItemClickListener {
	private LinearLayout emptyTopLl;
	private TextView confirmTv;
	private ListView gv_list;
	private CommitmentAdapter adapter;
	private ArrayList<CommitmentBean.Commitment> list;
	/**
	 * True only when a non-empty goodsId came in; onCreate sets it before initView and the request
	 * read it.
	 */
	private boolean isShow = false;
	private String goodsId = "";
	private String promiseIds;
	@Override
	protected void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_commitment_msg);
		setTitleText("承诺");
		goodsId = getIntent().getStringExtra("goodsId");
		promiseIds = getIntent().getStringExtra("promiseIds");
		if (!TextUtils.isEmpty(goodsId))
			isShow = true;
		initView();
	}
	private void initView() {
		gv_list = (ListView)findViewById(R.id.gv_list);
		emptyTopLl = (LinearLayout)findViewById(R.id.empty_tip);
		confirmTv = (TextView)findViewById(R.id.confirm_tv);
		confirmTv.setOnClickListener(this);
		gv_list.setOnItemClickListener (this);
		if (isShow)
			confirmTv.setVisibility(View.GONE);
		list = new ArrayList<CommitmentBean.Commitment>();
		// The adapter shares this same list object, so filling or ticking rows only needs
		// notifyDataSetChanged, not a new adapter.
		adapter = new CommitmentAdapter(mContext, list, isShow);
		gv_list.setAdapter(adapter);
		setBranchInfo();
	}
	@Override
	public void onClick (View v) {
		switch (v.getId()) {
		case R.id.confirm_tv:
			// With an empty list confirm does nothing: no result is set and the screen stays open.
			if (list != null && list.size() > 0) {
				String ids = "";
				String name = "";
				for (int i = 0; i < list.size(); i++) {
					if (list.get(i).isState) {
						// Both strings keep a trailing separator: ticking rows with ids 3 and 7
						// named A and B returns promiseIds "3,7," and promiseName "A B ".
						ids += list.get(i).id + ",";
						name += list.get(i).name + " ";
					}
				}
				Intent intent = new Intent();
				intent.putExtra("promiseIds", ids);
				intent.putExtra("promiseName", name);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
			break;

		default:
			break;
		}
	}
	private void setBranchInfo() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("token", User.getInstance(mContext).getToken());
		if (isShow)
			params.put("goodsId", goodsId);
		NetUtil.send(mContext, Constant.URL.Api.COMMODIY_Promise, params, new NetCallBack() {
			@Override
			public void onSuccess (String result) {
				CommitmentBean commitmentObj = JSON.parseObject(result, CommitmentBean.class);
				// If succ is false or obj is null, the views keep their current state and no
				// message is shown.
				if(commitmentObj.succ && commitmentObj.obj!=null) {
					if (commitmentObj.obj.size() > 0) {
						emptyTopLl.setVisibility(View.GONE);
						gv_list.setVisibility(View.VISIBLE);
						list.addAll(commitmentObj.obj);
						adapter.notifyDataSetChanged();
						if (!TextUtils.isEmpty(promiseIds)) {
							// String.split drops trailing empty strings, so a value returned by
							// confirm such as "3,7," splits into "3" and "7"; each id ticks every
							// row with an equal id.
							String[] ids = promiseIds.split(",");
							for (int i = 0; i < ids.length; i++) {
								for (int j = 0; j < list.size(); j++) {
									if (list.get(j).id.equals(ids[i])) 
										list.get(j).isState = true;
								}
							}
						}
						adapter.notifyDataSetChanged();
					} else {
						emptyTopLl.setVisibility(View.VISIBLE);
						gv_list.setVisibility(View.GONE);
					}
				}
			}
			@Override
			public void onFailed (String error) {
				NotificationToast.toast(mContext, "获取服务承诺失败");
				emptyTopLl.setVisibility(View.VISIBLE);
				gv_list.setVisibility(View.GONE);
			}
		});
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Flips the tapped row's tick and redraws; this also runs in display mode.
		if (list.get(position).isState)
			list.get(position).isState = false;
		else list.get(position).isState = true;
		adapter.notifyDataSetChanged();
	}
}
