/*
 * Each method opens a dialog preset to the current moment from Calendar and, on confirm, turns the
 * picked numbers into strings for the listener.
 */
package com.cydeto.freshfruit.util;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.cydeto.freshfruit.callback.SelectDateListener;
import com.cydeto.freshfruit.callback.SelectTimeListener;

import java.util.Calendar;

/**
 * Date and time picker dialogs, starting at now. Parts are handed on as unpadded text
 * (month 1-12), time as hour and two-digit minutes.
 */
public class SelectDateUtil {

	public static void showSelectDateDialog(Context ctx, final SelectDateListener listener) {
		Calendar c = Calendar.getInstance();
		new DatePickerDialog(ctx, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				// DatePicker months run 0-11, hence the + 1: March arrives as 2 and goes out as
				// "3".
				listener.onSelectDate(year + "", (month + 1) + "", day + "");
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
	}

	public static void showSelectTimeDialog(Context ctx, final SelectTimeListener listener) {
		Calendar c = Calendar.getInstance();
		// The final true argument below selects the 24-hour clock, so hours range 0-23.
		new TimePickerDialog(ctx, new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker view, int hour, int minute) {
				// Only minutes are padded: 9:05 goes out as "9" and "05".
				listener.onSelectTime(hour + "", (minute < 10 ? "0" : "") + minute);
			}
		}, c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), true).show();
	}
}
