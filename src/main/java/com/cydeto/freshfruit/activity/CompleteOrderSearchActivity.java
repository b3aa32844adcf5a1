/*
 * Lets the user choose a date range for completed orders, either with today / this week / this
 * month presets or by picking a start and an end date. A preset tap highlights its tab, greys the
 * other two and fills both date fields through toDate. A manual pick is checked against the other
 * field's text with compare_date. The two TextViews are the only place the range is kept. onCreate
 * runs getCurrentDate before setTodayTime, so the screen opens with today as both start and end.
 */
package com.cydeto.freshfruit.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.base.CommonTitleYesActivity;
import com.cydeto.freshfruit.callback.SelectDateListener;
import com.cydeto.freshfruit.util.SelectDateUtil;
import com.cydeto.freshfruit.view.NotificationToast;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CompleteOrderSearchActivity extends CommonTitleYesActivity {
	
	private TextView mTodayTV;
	private TextView mToweekTV;
	private TextView mTomonthTV;
	private TextView mStartTimeTV;
	private TextView mEndTimeTV;
	private Button mSearchBT;
	
	/**
	 * Today's date is captured once in onCreate, with a one-based month. All three presets use
	 * these fields as the end date.
	 */
	private int currentYear;
	private int currentMonth;
	private int currentDay;
	
	private int roleType;
	private String startTime;
	private String endTime;
			
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_complete_order_search);
		setTitleText("已完成订单");
		
		getRoleType();
		initView();
		getCurrentDate();
		setTodayTime();
	}
	
	private void getRoleType() {
		Bundle bundle = getIntent().getExtras();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.today_tv:
			mTodayTV.setBackgroundColor(Color.parseColor("#FD5004"));
			mToweekTV.setBackgroundColor(Color.parseColor("#ABA9A9"));
			mTomonthTV.setBackgroundColor(Color.parseColor("#ABA9A9"));
			setTodayTime();
			break;
			
		case R.id.toweek_tv:
			mTodayTV.setBackgroundColor(Color.parseColor("#ABA9A9"));
			mToweekTV.setBackgroundColor(Color.parseColor("#FD5004"));
			mTomonthTV.setBackgroundColor(Color.parseColor("#ABA9A9"));
			setToweekTime();
			break;
			
		case R.id.tomonth_tv:
			mTodayTV.setBackgroundColor(Color.parseColor("#ABA9A9"));
			mToweekTV.setBackgroundColor(Color.parseColor("#ABA9A9"));
			mTomonthTV.setBackgroundColor(Color.parseColor("#FD5004"));
			setTomonthTime();
			break;
			
		case R.id.start_time_tv:
			setStartTime();
			break;
			
		case R.id.end_time_tv:
			setEndTime();
			break;
			
		case R.id.search_bt:
			searchOrder();
			break;

		default:
			break;
		}
	}
	
	private void searchOrder() {
		
	}
	
	private void initView() {
		mTodayTV = (TextView) findViewById(R.id.today_tv);
		mToweekTV = (TextView) findViewById(R.id.toweek_tv);
		mTomonthTV = (TextView) findViewById(R.id.tomonth_tv);
		mStartTimeTV = (TextView) findViewById(R.id.start_time_tv);
		mEndTimeTV = (TextView) findViewById(R.id.end_time_tv);
		mSearchBT = (Button) findViewById(R.id.search_bt);
		
		mTodayTV.setOnClickListener(this);
		mToweekTV.setOnClickListener(this);
		mTomonthTV.setOnClickListener(this);
		mStartTimeTV.setOnClickListener(this);
		mEndTimeTV.setOnClickListener(this);
		mSearchBT.setOnClickListener(this);
		
		mTodayTV.setBackgroundColor(Color.parseColor("#FD5004"));
		mToweekTV.setBackgroundColor(Color.parseColor("#ABA9A9"));
		mTomonthTV.setBackgroundColor(Color.parseColor("#ABA9A9"));
	}
	
	private void setStartTime() {
		SelectDateUtil.showSelectDateDialog(mContext, new SelectDateListener() {
			
			@Override
			public void onSelectDate(String year, String month, String date) {
				// The start date is rejected only if it is strictly after the end date. Because
				// compare_date returns 0 for text it cannot parse, such a value is accepted.
				String time = year + "-" + month + "-" + date;
				endTime = mEndTimeTV.getText().toString();
				if (compare_date(time, endTime) == 1) {
					NotificationToast.toast(mContext, "开始时间不能大于结束时间！");
				} else {
					mStartTimeTV.setText(time);
				}
			}
		});
	}
	
	private void setEndTime() {
		SelectDateUtil.showSelectDateDialog(mContext, new SelectDateListener() {
			
			@Override
			public void onSelectDate(String year, String month, String date) {
				String time = year + "-" + month + "-" + date;
				startTime = mStartTimeTV.getText().toString();
				// The end date is rejected only if it is strictly before the start date; equal
				// dates are allowed.
				if (compare_date(time, startTime) == -1) {
					NotificationToast.toast(mContext, "结束时间不能小于开始时间！");
				} else {
					mEndTimeTV.setText(time);
				}
			}
		});
	}
	
	/**
	 * Parses both strings as yyyy-MM-dd and returns 1 if DATE1 is later, -1 if it is earlier, and
	 * 0 if both are the same day. It also returns 0 when either string fails to parse, because the
	 * exception is caught. It uses no instance state.
	 */
	public static int compare_date(String DATE1, String DATE2) {
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date dt1 = df.parse(DATE1);
			Date dt2 = df.parse(DATE2);
			if (dt1.getTime() > dt2.getTime()) {
				return 1;
			} else if (dt1.getTime() < dt2.getTime()) {
				return -1;
			} else {
				return 0;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return 0;
	}
	
	private void getCurrentDate() {
		Calendar calendar = Calendar.getInstance();
		currentYear = calendar.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so 1 is added to match the yyyy-MM-dd form.
		currentMonth = calendar.get(Calendar.MONTH) + 1;
		currentDay = calendar.get(Calendar.DATE);
	}
	
	
	/**
	 * Zero-pads month and day to two digits so the result parses with compare_date's pattern, e.g.
	 * month 3 and day 12 give the year followed by "-03-12".
	 */
	private String toDate(int year, int month, int day) {
		String date = null;
		if ((month < 10) && (day < 10)) {
			date = year + "-" + "0" + month + "-" + "0" + day;
		} else if ((month < 10) && (day >= 10)) {
			date = year + "-" + "0" + month + "-" + day;
		} else if ((month >= 10) && (day < 10)) {
			date = year + "-" + month + "-" + "0" + day;
		} else {
			date = year + "-" + month + "-" + day;
		}
		return date;
	}
	
	private void setTodayTime() {
		String time = toDate(currentYear, currentMonth, currentDay);
		mStartTimeTV.setText(time);
		mEndTimeTV.setText(time);
	}
	
	private void setToweekTime() {
		int startYear = 0;
		int startMonth = 0;
		int startDay = 0;
		
		Calendar cal = Calendar.getInstance();  
		
	    // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7. Subtracting one and mapping 0 to 7
	    // makes Monday 1 and Sunday 7. Moving back dayOfWeek - 1 days then lands on Monday:
	    // Wednesday (3) goes back 2 days, and Sunday (7) goes back 6.
	    int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK) - 1;
	    if (dayOfWeek == 0) {
	        dayOfWeek = 7;
	    }
	    
	    cal.add(Calendar.DATE, -dayOfWeek + 1);//获得本周一的绝对时间 
	    // Start fields come from the shifted Calendar, since that Monday may lie in the previous
	    // month or year; Calendar.add carries the rollover.
	    startYear = cal.get(Calendar.YEAR);
	    startMonth = cal.get(Calendar.MONTH) + 1;
	    startDay = cal.get(Calendar.DATE);
	    
	    String startTime = toDate(startYear, startMonth, startDay);
	    String endTime = toDate(currentYear, currentMonth, currentDay);
	    mStartTimeTV.setText(startTime);
	    mEndTimeTV.setText(endTime);
	}
	
	private void setTomonthTime() {
		// The month preset starts on day 1 of the current month and ends today.
		String startTime = toDate(currentYear, currentMonth, 1);
		String endTime = toDate(currentYear, currentMonth, currentDay);
		mStartTimeTV.setText(startTime);
		mEndTimeTV.setText(endTime);
	}
	
}
