/*
 * Shows settlement bills in a list, one row per bill from the list passed to the constructor, with
 * the bill id, a status label, the settlement period and the amount. Rows are recycled through a
 * Holder kept in the view tag, so the TextView lookups happen only when a row is first inflated.
 */
package com.cydeto.freshfruit.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.bean.fastjson.AccountBillBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 结算单
 */
public class AccountOrderAdapter extends BaseAdapter {
	private List<AccountBillBean.AccountBill> mList = new ArrayList<AccountBillBean.AccountBill>();
	private Context mContext;


	/**
	 * The list is held by reference, not copied, so changes the caller makes to it appear after
	 * notifyDataSetChanged.
	 */
	public AccountOrderAdapter(Context context,ArrayList<AccountBillBean.AccountBill> cardList) {
		mContext = context;
		mList = cardList;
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
	public View getView(int position, View view, ViewGroup parent) {
		Holder holder = null;
		if (view == null) {
			holder = new Holder();
			view = View.inflate(mContext, R.layout.adapter_account_order, null);

			holder.order_tv = (TextView) view.findViewById(R.id.order_tv);
			holder.order_state_tv = (TextView) view.findViewById(R.id.order_state_tv);
			holder.time_start_tv = (TextView) view.findViewById(R.id.time_start_tv);
			holder.money_tv = (TextView) view.findViewById(R.id.money_tv);


			view.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}

		final  AccountBillBean.AccountBill billBean  = mList.get(position);

		holder.order_tv.setText("结算单号："+billBean.id);
		// Maps the balanceType code to a label: "0" is unsettled, "1" is confirmed and "2" is
		// settled.
		if(billBean.balanceType.equals("0")){
			holder.order_state_tv.setText("未结算");
		}else if(billBean.balanceType.equals("1")){
			holder.order_state_tv.setText("已确认");
		}else if(billBean.balanceType.equals("2")){
			holder.order_state_tv.setText("已结算");
		}
		holder.time_start_tv.setText("结算周期："+billBean.startDate+" 至" +"  "+billBean.endDate);

		holder.money_tv.setText("结算金额："+billBean.orderMoney);



		return view;
	}

	/**
	 * Caches the four TextViews of one row so a recycled row skips findViewById.
	 */
	class Holder {
		TextView order_tv;
		TextView order_state_tv,time_start_tv,money_tv;
	}
}
