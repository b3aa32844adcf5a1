/*
 * Shows a payment confirmation with the amount from the "totalPrice" string extra, plus a link
 * that returns to the main screen through the ActivityManager singleton.
 */
package com.cydeto.freshfruit.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.base.CommonTitleYesActivity;
import com.cydeto.freshfruit.util.ActivityManager;

/**
 * 付款成功页面
 */
public class PaySuccessActivity extends CommonTitleYesActivity {

    private TextView tip;
    private TextView return2Home;

    //付款总额
    private String totalPrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_success);
        setTitleText("支付成功");

        // A missing extra gives null, and the string concatenation then prints "null" as the
        // amount.
        totalPrice = getIntent().getStringExtra("totalPrice");

        tip = (TextView) findViewById(R.id.success_pay_tip);
        tip.setText("您已成功付款"+totalPrice+"元！等待收货吧！");

        return2Home = (TextView) findViewById(R.id.return_2_home);
        return2Home.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.return_2_home:
                // Leaves through ActivityManager rather than finish(), so it doesn't just return
                // to the previous screen.
                ActivityManager.getInstance().toMainActivity();
                break;
        }
    }
}
