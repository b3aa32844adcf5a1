/*
 * Shows one customer comment on a goods item and lets the farmer post a rated reply to it.
 * onCreate reads the comment id, shop serial, picture path and goods name from the launching
 * intent, fills the goods header, wires the submit button, then calls getUserComment to fetch the
 * comment. That request's callback fills the rating summary, the comment text and a picture grid
 * backed by PicAdapter. Submitting checks that a rating is chosen and the reply is non-empty, then
 * comment() posts it; on server success the screen returns RESULT_OK and finishes.
 */
package com.cydeto.freshfruit.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.base.CommonTitleYesActivity;
import com.cydeto.freshfruit.bean.fastjson.BaseBean;
import com.cydeto.freshfruit.bean.fastjson.UserComment;
import com.cydeto.freshfruit.callback.NetCallBack;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.ImageUtil;
import com.cydeto.freshfruit.util.NetUtil;
import com.cydeto.freshfruit.util.Util;
import com.cydeto.freshfruit.util.role.User;
import com.cydeto.freshfruit.view.NotificationToast;

import java.util.LinkedHashMap;

public class FarmerCommentActivity extends CommonTitleYesActivity{
	
	private int mWidth;
	private String commentId;
	private String shopSn;
	private String picpath;
	private String goodsName;
	private EditText input_comment;
	private TextView comment_desc;
	private TextView comment_word;
	private GridView imgs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_farmer_comment);
		setTitleText("回复评论");
		
		// Side length of each square picture cell in the grid: a quarter of the window width, so a
		// 1080 px wide window gives 270 px cells.
		mWidth = Util.getWindowWidth(mContext) / 4;
		commentId = getIntent().getStringExtra("commentId");
		shopSn = getIntent().getStringExtra("shopSn");
		picpath = getIntent().getStringExtra("picPath");
		goodsName = getIntent().getStringExtra("goodsName");
		
		ImageView goodsImg = (ImageView) findViewById(R.id.fruit_iv);
		// The picture URL is the file server's download prefix followed by the relative path
		// passed in the extras.
		ImageUtil.setImage(mContext, goodsImg, Constant.URL.FileServer.DOWNLOAD_PIC_PATH + picpath);
		TextView goods_name = (TextView) findViewById(R.id.goods_name);
		goods_name.setText(goodsName);
		
		comment_desc = (TextView) findViewById(R.id.comment_desc);
		comment_word = (TextView) findViewById(R.id.comment_word);
		imgs = (GridView) findViewById(R.id.goods_image_gv);
		final RadioButton goodRB = (RadioButton) findViewById(R.id.good_rb);
		final RadioButton commonRB = (RadioButton) findViewById(R.id.common_rb);
		final RadioButton badRB = (RadioButton) findViewById(R.id.bad_rb);
		input_comment = (EditText) findViewById(R.id.input_comment);
		TextView submit = (TextView) findViewById(R.id.submit_tv);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean good = goodRB.isChecked();
				boolean common = commonRB.isChecked();
				boolean bad = badRB.isChecked();
				// Nothing is sent unless one of the three ratings is checked; otherwise a toast
				// asks the user to pick one.
				if (good || common || bad) {
					// Ratings map to good = 1, common = 0, bad = -1. The checks run in this order,
					// so if more than one button were checked the later one wins: good and bad
					// together give -1.
					int level = 0;
					if (good)
						level = 1;
					if (common)
						level = 0;
					if (bad)
						level = -1;
					// Trimming makes a reply of only spaces count as empty, so it is rejected with
					// a toast.
					String replyComment = input_comment.getText().toString().trim();
					if (TextUtils.isEmpty(replyComment)) {
						NotificationToast.toast(mContext, "评论内容不能为空");
					} else
						comment(level, replyComment);
				} else
					NotificationToast.toast(mContext, "请选择好中差评");
			}
		});
		
		getUserComment();
	}
	
	/**
	 * Left empty because the submit button uses its own listener set in onCreate.
	 */
	@Override
	public void onClick(View v) {
	}
	
	/**
	 * Posts the reply with the user's token, the shop serial sent as shopOrderInfoId, and the
	 * rating as a decimal string ("-1", "0" or "1"). Only a response with succ set makes this
	 * screen report RESULT_OK to its caller. When the server refuses, its msg is shown and the
	 * screen stays open.
	 */
	private void comment(int level, String replyComment) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("token", User.getInstance(mContext).getToken());
		params.put("shopOrderInfoId", shopSn);
		params.put("rateClass", level + "");
		params.put("rateContent", replyComment);
		NetUtil.send(mContext, Constant.URL.Api.FARMER_COMMENT, params, new NetCallBack() {
			@Override
			public void onSuccess(String result) {
				BaseBean bean = JSON.parseObject(result, BaseBean.class);
				if (bean.succ) {
					setResult(RESULT_OK);
					finish();
				} else
					NotificationToast.toast(mContext, bean.msg);
			}

			@Override
			public void onFailed(String error) {
				NotificationToast.toast(mContext, "服务器连接失败");
			}
		});
	}
	
	/**
	 * Fetches the comment by its id. When succ is false nothing is filled in and no message
	 * appears.
	 */
	private void getUserComment() {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("id", commentId);
		NetUtil.send(mContext, Constant.URL.Api.GET_COMMENT_OF_USER_BY_COMMENT_ID, params, new NetCallBack() {
			@Override
			public void onSuccess(String result) {
				UserComment object = JSON.parseObject(result, UserComment.class);
				if (object.succ) {
					String rateLevel;
					// rateLevel 1 maps to good and 0 to neutral. Any other value, including -1,
					// falls to bad.
					if (object.obj.rateLevel == 1)
						rateLevel = "好评";
					else if (object.obj.rateLevel == 0)
						rateLevel = "中评";
					else
						rateLevel = "差评";
					String fresh;
					// fresh 1 maps to fresh and 2 to average; any other value shows as poor.
					// enough is "no" only for 0, and every other number shows "yes".
					if (object.obj.fresh == 1)
						fresh = "新鲜";
					else if (object.obj.fresh == 2)
						fresh = "一般";
					else
						fresh = "差";
					String enough;
					if (object.obj.enough == 0)
						enough = "否";
					else
						enough = "是";
					comment_desc.setText(rateLevel + "  新鲜度：" + fresh + "  是否足量：" + enough);
					comment_desc.setTextColor(Color.GREEN);
					comment_word.setText("评论内容：" + object.obj.rateContent);
					// A null or empty id string gives an empty grid. Otherwise the ids are split
					// on commas, so "a,b" gives two cells. The adapter and the click handler share
					// this same array, so a tapped position indexes the matching id.
					final String[] split = TextUtils.isEmpty(object.obj.showPicIds) ? new String[0] : object.obj.showPicIds.split(",");
					imgs.setAdapter(new PicAdapter(split));
					imgs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							Bundle bundle = new Bundle();
							// The viewer gets the raw picture id under the key "pic", not the full
							// URL.
							bundle.putString("pic", split[position]);
							Util.startActivity(mContext, ViewPicActivity.class, bundle);
						}
					});
				}
			}

			@Override
			public void onFailed(String error) {
				NotificationToast.toast(mContext, "服务器连接失败");
			}
		});
	}
	
	/**
	 * Grid adapter with one cell per picture id. getItem returns the position rather than the id.
	 */
	public class PicAdapter extends BaseAdapter {

		private String[] pics;

		public PicAdapter(String pics[]) {
			this.pics = pics;
		}

		@Override
		public int getCount() {
			return pics.length;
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
		public View getView(int position, View view, ViewGroup parent) {
			ViewHolder holder;
			if (view == null) {
				view = View.inflate(mContext, R.layout.adapter_produce_pic, null);
				holder = new ViewHolder();
				holder.pic = (ImageView) view.findViewById(R.id.pic);
				view.setTag(holder);
			} else
				holder = (ViewHolder) view.getTag();
			// The size is set on every bind, so recycled cells also stay mWidth by mWidth.
			holder.pic.setLayoutParams(new AbsListView.LayoutParams(mWidth, mWidth));
			ImageUtil.setImage(mContext, holder.pic, Constant.URL.FileServer.DOWNLOAD_PIC_PATH + pics[position]);
			return view;
		}

		class ViewHolder {
			ImageView pic;
		}
	}

}
