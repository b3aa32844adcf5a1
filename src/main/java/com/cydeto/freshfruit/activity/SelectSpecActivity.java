/*
 * Fetches the spec groups for a gardeningId and shows each group as a row of checkable chips, then
 * returns the picked values once every group is covered. The check listeners keep three pieces of
 * state in step: the selectSpecs list, the comma-joined selectSpecStr, and the comma-joined
 * goodsSpecIds. Chips whose ids arrive in the incoming goodsSpecIds extra are checked when their
 * row is built. The OK button does nothing until getSpec has stored a reply in goodsSpec.
 */
package com.cydeto.freshfruit.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.base.CommonTitleYesActivity;
import com.cydeto.freshfruit.bean.fastjson.GoodsSpecList;
import com.cydeto.freshfruit.bean.fastjson.SelectSpec;
import com.cydeto.freshfruit.callback.NetCallBack;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.FLog;
import com.cydeto.freshfruit.util.NetUtil;
import com.cydeto.freshfruit.util.role.User;
import com.cydeto.freshfruit.view.CheckBoxTextView;
import com.cydeto.freshfruit.view.FlowLayout;
import com.cydeto.freshfruit.view.NotificationToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**选择规格
 */
public class SelectSpecActivity extends CommonTitleYesActivity {
	
	private String gardeningId;
	private LinearLayout empty_tip;
	private ListView selectSpecLV;
	private TextView okTv;	
	private ArrayList<SelectSpec> selectSpecs = new ArrayList<SelectSpec>(); 
	private String selectSpecStr = "";
	private String goodsSpecIds;
	private String[] goodsSpecIdsArray;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_spec);
		setTitleText("选择规格");
		
		gardeningId = getIntent().getStringExtra("gardeningId");
		goodsSpecIds = getIntent().getStringExtra("goodsSpecIds");
		if (!TextUtils.isEmpty(goodsSpecIds)) {
			// The incoming ids are split once here, and getView compares each chip's id against
			// this array.
			goodsSpecIdsArray = goodsSpecIds.split(",");
		}
		
		initView();
		
		// getView passes this shared 10-pixel margin to every chip, so it must exist before any
		// row is drawn.
		childLP = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		childLP.leftMargin = 10;
		childLP.rightMargin = 10;
		childLP.topMargin = 10;
		childLP.bottomMargin = 10;
		
		getSpec();
	}
	
	private void initView() {
		empty_tip = (LinearLayout) findViewById(R.id.empty_tip);
		empty_tip.setVisibility(View.GONE);

		selectSpecLV = (ListView) findViewById(R.id.select_spec);
		okTv = (TextView) findViewById(R.id.ok);
		okTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Before the spec reply arrives, a tap on OK is ignored.
				if (goodsSpec == null) {
					return;
				}
				String name = "";
				String selectNameStr = "";
				for (int i=0; i<selectSpecs.size(); i++) {
					selectNameStr += selectSpecs.get(i).specIdName+",";
				}
				boolean selectAll = true;
				for (int i=0; i<goodsSpec.obj.size(); i++) {
					// Coverage is a substring test on the joined group names. For example, a
					// selection made under "Size" yields "Size,", which contains the group name
					// "Size", so that group passes.
					if (selectNameStr.contains(goodsSpec.obj.get(i).name)) {
						continue;
					} else {
						selectAll = false;
						name = goodsSpec.obj.get(i).name;
						break;
					}
				}
				if (!selectAll) {
					// Only the first uncovered group is named in the toast.
					NotificationToast.toast(mContext, name+"规格没有选");
				} else {
					Intent i = new Intent();
					// trim removes only whitespace, so the trailing comma stays. For example,
					// "Red,Large," is returned as is.
					i.putExtra("selectSpecStr", selectSpecStr.trim());
					i.putExtra("selectSpecJson", JSON.toJSONString(selectSpecs));
					i.putExtra("goodsSpecIds", goodsSpecIds);
					setResult(RESULT_OK, i);
					finish();
				}
			}
		});
	}
	
	private GoodsSpecAdapter mAdapter;
	private ViewGroup.MarginLayoutParams childLP;
	private GoodsSpecList goodsSpec;
	
	private void getSpec() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("token", User.getInstance(mContext).getToken());
		params.put("gardeningId", gardeningId);
		NetUtil.send(mContext, Constant.URL.Api.GET_GOODS_SPEC, params,
				new NetCallBack() {

			@Override
			public void onSuccess(String result) {
				goodsSpec = JSON.parseObject(result, GoodsSpecList.class);
				// goodsSpec is kept even when succ is false, so a later OK tap runs the coverage
				// check against that reply.
				if (goodsSpec.succ) {
					if (goodsSpec.obj.size()>0) {
						selectSpecLV.setVisibility(View.VISIBLE);
						empty_tip.setVisibility(View.GONE);
						mAdapter = new GoodsSpecAdapter(goodsSpec);
						selectSpecLV.setAdapter(mAdapter);
					} else {
						// An empty group list hides the list and shows the empty tip instead.
						selectSpecLV.setVisibility(View.GONE);
						empty_tip.setVisibility(View.VISIBLE);
					}
				} else {
					NotificationToast.toast(mContext, goodsSpec.msg);
				}
			}

			@Override
			public void onFailed(String error) {
				NotificationToast.toast(mContext, "服务器连接失败");
			}
		});
	}
	
	private class GoodsSpecAdapter extends BaseAdapter {
		
		private GoodsSpecList list;
		
		public GoodsSpecAdapter(GoodsSpecList list) {
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.obj.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// convertView is not reused. Each call inflates a fresh row and creates new chips for
			// every spec in the group.
			View view = View.inflate(mContext, R.layout.view_goods_spec, null);
			
			TextView name = (TextView)view.findViewById(R.id.name);
			name.setText(list.obj.get(position).name);
			FlowLayout spec_ll = (FlowLayout) view.findViewById(R.id.spec_ll);
			
			ArrayList<GoodsSpecList.GoodsSpec.Spec> specs = list.obj.get(position).list;
			for (int i=0; i<specs.size(); i++) {
				final GoodsSpecList.GoodsSpec.Spec spec = specs.get(i);
				CheckBoxTextView tv = new CheckBoxTextView(mContext);
				tv.setRadioButtonEnable(true);
				tv.setTextColor(Color.WHITE);
				tv.setText(spec.formatValue);
				tv.setOnCheckChangeListener(new CheckBoxTextView.CheckChangeListener() {
					@Override
					public void onCheckChange(boolean isChecked) {
						// A new SelectSpec is built on every change. The later removal therefore
						// depends on List.remove finding an equal element through SelectSpec's
						// equals.
						SelectSpec selectSpec = new SelectSpec();
						selectSpec.specId = spec.formatNameId;
						selectSpec.specIdName = list.obj.get(position).name;
						selectSpec.specValueId = spec.id;
						selectSpec.specValueName = spec.formatValue;
						if (isChecked) {
							selectSpecs.add(selectSpec);
							// A value already present in selectSpecStr is not added again, and its
							// id is only appended in that case. For example, checking "500g" with
							// id "7" appends "500g," and "7,".
							if (!selectSpecStr.contains(spec.formatValue+",")) {
								selectSpecStr += spec.formatValue+",";
								
								// goodsSpecIds is null when the caller passed no ids, so it starts
								// from an empty string.
								goodsSpecIds = (goodsSpecIds == null ? "" : goodsSpecIds) + spec.id+",";
							}
						} else {
							selectSpecs.remove(selectSpec);
							if (selectSpecStr.contains(spec.formatValue+",")) {
								selectSpecStr = selectSpecStr.replace(spec.formatValue+",", "");
								
								// The id is dropped by a plain string replace of "id," within the
								// joined id string.
								goodsSpecIds = goodsSpecIds.replace(spec.id+",", "");
							}
						}
						FLog.d(selectSpecStr);
					}
				});
				if (null != goodsSpecIdsArray && goodsSpecIdsArray.length > 0) {
					for (int j=0; j< goodsSpecIdsArray.length; j++) {
						// A chip starts checked when its id equals any id the caller passed in.
						if (specs.get(i).id.equals(goodsSpecIdsArray[j])) {
							tv.setChecked(true);
						}
					}
				}
				spec_ll.addView(tv, childLP);
			}
			
			return view;
		}
	}
}
