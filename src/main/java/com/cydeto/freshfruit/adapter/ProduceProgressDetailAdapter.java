/*
 * Lists the growth stages of a produce item, each row showing the stage name with its date and a
 * grid of its pictures. Unless view-only mode is set, each row offers delete and edit. Delete asks
 * for confirmation, then posts the user token and stage id to the server and removes the row when
 * the reply is "true". Edit opens AddFruitProcessActivity with the stage's fields and pictures,
 * and tapping a picture opens it in ViewPicActivity. The constructor's list is held by reference
 * and shrunk in place on delete.
 */
package com.cydeto.freshfruit.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.activity.AddFruitProcessActivity;
import com.cydeto.freshfruit.activity.ViewPicActivity;
import com.cydeto.freshfruit.bean.ProgressBean;
import com.cydeto.freshfruit.callback.BtnClickListener;
import com.cydeto.freshfruit.callback.NetCallBack;
import com.cydeto.freshfruit.dialog.CommonDialog;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.NetUtil;
import com.cydeto.freshfruit.util.Util;
import com.cydeto.freshfruit.util.role.User;
import com.cydeto.freshfruit.view.FGridView;
import com.cydeto.freshfruit.view.NotificationToast;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ProduceProgressDetailAdapter extends BaseAdapter {
	private Context mContext;
	private List<ProgressBean> mList;
	private String classId;
	/**
	 * When true, the delete and update actions are hidden, so the rows are read-only.
	 */
	private boolean isViewProgress;

	public ProduceProgressDetailAdapter(Context context, ArrayList<ProgressBean> list, String classId, boolean isViewProgress) {
		this.mContext = context;
		this.mList = list;
		this.classId = classId;
		this.isViewProgress = isViewProgress;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		// A new row is inflated on every call instead of reusing the passed view, so each row gets
		// fresh listeners bound only to its own stage.
		view = View.inflate(mContext, R.layout.adapter_produce_progresss_detail, null);
		final ProgressBean progressBean = mList.get(position);
		TextView deleteTv = (TextView) view.findViewById(R.id.delete_tv);
		TextView updateTv = (TextView) view.findViewById(R.id.update_tv);

		if (isViewProgress) {
			deleteTv.setVisibility(View.GONE);
			updateTv.setVisibility(View.GONE);
		} else {
			deleteTv.setVisibility(View.VISIBLE);
			updateTv.setVisibility(View.VISIBLE);
		}

		deleteTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				String[] strs = { "取消", "删除" };
				// The right-hand button confirms the delete; the left one only dismisses the
				// dialog.
				CommonDialog dialog = CommonDialog.create(mContext, strs, "要删除该生长过程吗？", new BtnClickListener() {

					@Override
					public void btnRight() {
						// position is the one captured when the row was bound; a successful delete
						// calls notifyDataSetChanged, which makes the list rebind its rows with
						// their new positions.
						delete(progressBean.getProgressId(), position);
					}

					@Override
					public void btnLeft() {
					}
				}, true);
				dialog.show();
			}
		});

		updateTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Packs the stage's id, name, creation date and picture list together with classId
				// under fixed string keys; the receiving screen must read the same keys.
				Bundle bundle = new Bundle();
				bundle.putString("progressId", progressBean.getProgressId());
				bundle.putString("classId", classId);
				bundle.putString("progress_name", progressBean.getProgressName());
				bundle.putString("create_time", progressBean.getCreatDate());
				bundle.putStringArrayList("pic_list", progressBean.getPics());
				Util.startActivity(mContext, AddFruitProcessActivity.class, bundle);
			}
		});

		TextView name = (TextView) view.findViewById(R.id.name);
		name.setText(progressBean.getProgressName() + ":" + progressBean.getCreatDate());
		FGridView pics = (FGridView) view.findViewById(R.id.pics);
		// Each row gets its own picture adapter over this stage's picture list, with tiles a
		// quarter of the window width.
		pics.setAdapter(new ProduceProgressPicAdapter(mContext, progressBean.getPics()));
		pics.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View itemView, int picPosition, long id) {
				// picPosition indexes the same list that was given to the grid's adapter, so the
				// tapped tile maps directly to its picture path.
				String pic = progressBean.getPics().get(picPosition);
				Bundle bundle = new Bundle();
				bundle.putString("pic", pic);
				Util.startActivity(mContext, ViewPicActivity.class, bundle);
			}
		});
		return view;
	}

	/**
	 * Builds the request from the logged-in user's token and the stage id; the row at position is
	 * removed only when the reply's succ field is the string "true", and any other value shows a
	 * failure toast.
	 */
	private void delete(String id, final int position) {
		LinkedHashMap<String, String> map = new LinkedHashMap<String, String>();
		map.put("token", User.getInstance(mContext).getToken());
		map.put("id", id);

		NetUtil.send(mContext, Constant.URL.Api.DELETE_PRODUCE_PROGRESS, map, new NetCallBack() {

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject respone = new JSONObject(result);
					// optString returns an empty string for a missing key, so a reply without succ
					// counts as a failure.
					String success = respone.optString("succ");
					String msg = respone.optString("msg");
					if ("true".equals(success)) {
						mList.remove(position);
						notifyDataSetChanged();
					} else {
						NotificationToast.toast(mContext, "删除失败");
					}
				} catch (JSONException e) {
				}
			}

			@Override
			public void onFailed(String error) {

			}
		});
	}
}
