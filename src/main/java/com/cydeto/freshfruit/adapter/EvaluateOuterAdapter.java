/*
 * Renders product reviews. Each row shows the reviewer's avatar and name, the review text, a
 * summary line decoded from three coded fields, a grid of review photos and a relative time. The
 * comma-separated photo ids become a list for EvaluateInnerAdapter. twoDateDistance turns the gap
 * between appendTime and now into seconds, minutes or hours ago, or a full timestamp once a day
 * has passed.
 */
package com.cydeto.freshfruit.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.bean.fastjson.EvaluateBean;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.ImageUtil;
import com.cydeto.freshfruit.view.CircleImageView;
import com.cydeto.freshfruit.view.FGridView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EvaluateOuterAdapter extends BaseAdapter {

	private ArrayList<EvaluateBean.EvaluateData> mList = new ArrayList<EvaluateBean.EvaluateData>();

	private Context mContext;

	public EvaluateOuterAdapter(Context context,ArrayList<EvaluateBean.EvaluateData> list) {
		mContext = context;
		mList = list;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		final Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = View.inflate(mContext, R.layout.adapter_evalute,
					null);
			holder.mGridView = (FGridView) convertView
					.findViewById(R.id.fg_gridview);
			holder.name = (TextView) convertView.findViewById(R.id.name_tv);
			holder.content = (TextView) convertView
					.findViewById(R.id.content_tv);
			holder.headImage = (CircleImageView) convertView.findViewById(R.id.farmer_shop_head);
			holder.timeTv = (TextView) convertView.findViewById(R.id.time_tv);
			holder.levelTv = (TextView) convertView.findViewById(R.id.rate_level_tv);
			
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		
		
		// 评价级别（空或1好评，0中评，其他差评）
		String levelStr = "差评";
		// TextUtils.isEmpty treats null and "" alike, so a review with no level counts as 好评.
		if(TextUtils.isEmpty(mList.get(position).rateLevel)) {
			levelStr="好评";
		} else {
			if("0".equals(mList.get(position).rateLevel))
				levelStr="中评";
			else if("1".equals(mList.get(position).rateLevel))
				levelStr="好评";
			else
				levelStr="差评";
		}
		
		// 新鲜度，1鲜，2还行，其他差
		String freshStr = "差";
		// Unlike the codes listed above, an empty or null value gives 一般, the same as "2".
		if(TextUtils.isEmpty(mList.get(position).fresh)) {
			freshStr = "一般";
		} else {
			if("1".equals(mList.get(position).fresh))
				freshStr= "新鲜";
			else if("2".equals(mList.get(position).fresh))
				freshStr= "一般";
			else
				freshStr= "差";
		}
		
		// 分量（0少，1足）
		String franStr = "是";
		// Only "0" gives 否; empty, null and any other value give 是.
		if(TextUtils.isEmpty(mList.get(position).enough)) {
			franStr = "是";
		} else {
			if("0".equals(mList.get(position).enough))
				franStr= "否";
			else
				franStr= "是";
		}
		
		holder.levelTv.setText(levelStr +"  新鲜度："+ freshStr+"  是否缺斤少两："+franStr);
		
		ImageUtil.setImage(mContext, holder.headImage, Constant.URL.FileServer.DOWNLOAD_PIC_PATH + mList.get(position).headPic);
		List<String> picList = new ArrayList<String>();
		// A string such as "a,b,c" yields three ids; split drops trailing empty pieces but keeps
		// inner ones, so "a,,b" has an empty middle entry.
		if (!TextUtils.isEmpty(mList.get(position).showPicIds)) {
			String[] pic = mList.get(position).showPicIds.split(",");
			for (int i = 0; i < pic.length; i++)
				picList.add(pic[i]);
			final EvaluateInnerAdapter mAdapter = new EvaluateInnerAdapter(
					mContext, picList);
			holder.mGridView.setAdapter(mAdapter);
		} else {
			// 复用的视图不应显示上一条评价的图片
			holder.mGridView.setAdapter(null);
		}

		holder.name.setText(mList.get(position).userName);
		holder.content.setText(mList.get(position).rateContent);
		
		
		// 动态设置时间长短
		 Date currentDate = new Date();// 得到当前的系统时间
		// appendTime must be a decimal count of epoch milliseconds; null or non-numeric text makes
		// parseLong throw NumberFormatException.
		Date evaluateDate = new Date(Long.parseLong(mList.get(position).appendTime));
		String evaluateTimeStr = twoDateDistance(evaluateDate, currentDate);
		holder.timeTv.setText(evaluateTimeStr);

		return convertView;
	}

	/**
	 * 
	 * 计算时间差：几秒前、几分钟前、几小时前，超过一天显示具体时间
	 * 
	 * Date date1 --->评价时间  Date date2  当前时间
	 * 
	 */
	
	public String twoDateDistance(Date date1, Date date2) {
		// A null date yields null, and setText then shows nothing.
		if (date1 == null || date2 == null) {
			return null;
		}
		String result = null;
		// Example: a gap of 150000 ms is not under 60000 but is under 3600000, so 150000 / 1000 /
		// 60 = 2 and the result is "2分钟前".
		long timeLong = date2.getTime() - date1.getTime();
		// A negative gap, meaning the review time is in the future, also lands here; -5000 ms
		// gives "-5秒前".
		if (timeLong < 60 * 1000) {
			result = timeLong / 1000 + "秒前";
		} else {
			if (timeLong < 60 * 60 * 1000) {
				timeLong = timeLong / 1000 / 60;
				result = timeLong + "分钟前";
			} else {
				// 86400000 ms is one day; a gap of exactly one day or more shows date1 itself,
				// formatted in the default time zone.
				if (timeLong < 60 * 60 * 1000 * 24) {
					timeLong = timeLong / 60 / 60 / 1000;
					result = timeLong + "小时前";
				} else {
					SimpleDateFormat sdf = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss");
					result = sdf.format(date1);
				}
			}
		}

		return result;
	}

	class Holder {
		TextView name;
		CircleImageView headImage;
		RelativeLayout inputRl;
		TextView content;
		FGridView mGridView;
		TextView timeTv;
		TextView levelTv;
	}

}
