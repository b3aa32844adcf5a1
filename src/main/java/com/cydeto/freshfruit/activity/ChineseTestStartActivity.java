/*
 * Entry screen for the constitution test, where tapping the start button opens the test screen.
 * When User holds the date of an earlier test, that date is parsed as yyyy-MM-dd. A day count then
 * decides between opening the test and showing a 90-day notice. The activity registers itself with
 * the shared ActivityStack when it is created.
 */
package com.cydeto.freshfruit.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.base.CommonTitleYesActivity;
import com.cydeto.freshfruit.util.ActivityStack;
import com.cydeto.freshfruit.util.Util;
import com.cydeto.freshfruit.util.role.User;
import com.cydeto.freshfruit.view.NotificationToast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ChineseTestStartActivity extends CommonTitleYesActivity {
    private TextView startTest;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chinese_medicine_test_start);
        setTitleText("中医体质测试");

        startTest = (TextView) findViewById(R.id.start_test_tv);
        startTest.setOnClickListener(this);
        // Registers this activity with the ActivityStack singleton once its view and listener are
        // set.
        ActivityStack.getInstance().add(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.start_test_tv:
                String lastChineseTestTiem = User.getInstance(mContext).getChineseTestTime();
                // With no stored date there was no earlier test, so the test opens at once.
                if(TextUtils.isEmpty(lastChineseTestTiem)){
                    Util.startActivity(mContext, ChineseTestActivity.class, null);
                }else{
                    SimpleDateFormat sdf = new SimpleDateFormat(
                            "yyyy-MM-dd");
                    try {
                        // A stored value whose start cannot be read as yyyy-MM-dd throws
                        // ParseException, which is only logged, so the tap then does nothing.
                        Date d1 = sdf.parse(lastChineseTestTiem);
                        Util.between2Days(d1,new Date(System.currentTimeMillis()));
                        // the computed interval is not used; the test can always be started again
                        int betweenDays = 100;
                        // The rule is a 90-day limit: more than 90 days opens the test, and 90 or
                        // fewer shows the toast.
                        if(betweenDays>90){
                            Util.startActivity(mContext, ChineseTestActivity.class, null);
                        }else{
                            NotificationToast.toast(mContext, "您已经在最近的90天内测试过了");
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }
}
