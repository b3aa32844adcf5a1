package com.cydeto.freshfruit.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.base.CommonTitleYesActivity;
import com.cydeto.freshfruit.callback.NetCallBack;
import com.cydeto.freshfruit.util.ActivityManager;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.NetUtil;
import com.cydeto.freshfruit.util.StringUtil;
import com.cydeto.freshfruit.util.Util;
import com.cydeto.freshfruit.util.role.User;
import com.cydeto.freshfruit.view.NotificationToast;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePwdTelActivity extends CommonTitleYesActivity{

    /**
     * Mode taken from the intent: "forget_pwd", "change_tel" or "change_pwd". Any other value
     * leaves phoneNum unset and means no second step is ever shown.
     */
    private String todo;
    /**
     * Number checked in the first step. It comes from the intent for forget_pwd and from the
     * stored User otherwise, and the password change sends it again.
     */
    private String phoneNum;
    private TextView phone;

    private Button verifyPhoneGetVerifyCode,verifyPhoneVerify;
    private EditText verifyPhoneVerifyCode;
    private EditText chgPhoneNewPhone,chgPhoneVerifyCode;
    private Button chgPhoneGetVerifyCode,chgPhoneSumbit;
    private EditText chgPwdNewPwd,chgPwdRepwd;
    private Button chgPwdSumbit;
    private LinearLayout verifyPhoneLayout,chgPhoneLayout,chgPwdLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getIntentData();
        setContentView(R.layout.activity_change_pwd_tel);
        initView();
        setView();
    }

    private void getIntentData(){
        todo = getIntent().getStringExtra("todo");
    }

    private void initView(){
        //第一步：验证手机号
        verifyPhoneLayout = (LinearLayout) findViewById(R.id.verify_phone_layout);
        phone = (TextView) findViewById(R.id.phone);
        verifyPhoneGetVerifyCode = (Button) findViewById(R.id.verify_phone_get_verifycode);
        verifyPhoneVerifyCode = (EditText) findViewById(R.id.verify_phone_verifycode);
        verifyPhoneVerify = (Button) findViewById(R.id.verify_phone_verify);
        verifyPhoneGetVerifyCode.setOnClickListener(this);
        verifyPhoneVerify.setOnClickListener(this);

        //第二步：修改手机号
        chgPhoneLayout = (LinearLayout) findViewById(R.id.change_phone_layout);
        chgPhoneNewPhone = (EditText) findViewById(R.id.change_phone_newphone);
        chgPhoneGetVerifyCode = (Button) findViewById(R.id.change_phone_get_verifycode);
        chgPhoneVerifyCode = (EditText) findViewById(R.id.change_phone_verifycode);
        chgPhoneSumbit = (Button) findViewById(R.id.change_phone_submit);
        chgPhoneGetVerifyCode.setOnClickListener(this);
        chgPhoneSumbit.setOnClickListener(this);

        //第二步：修改密码
        chgPwdLayout = (LinearLayout) findViewById(R.id.change_pwd_layout);
        chgPwdNewPwd = (EditText) findViewById(R.id.change_pwd_newpwd);
        chgPwdRepwd = (EditText) findViewById(R.id.change_pwd_repwd);
        chgPwdSumbit = (Button) findViewById(R.id.change_pwd_submit);
        chgPwdSumbit.setOnClickListener(this);

        // Every mode starts on the verification step. The other two layouts stay hidden until the
        // server accepts the code.
        showVerifyPhoneView();
    }

    private void setView(){

        // forget_pwd takes the number from the intent extra "phone"; the two change modes read it
        // from the stored User.
        if("forget_pwd".equals(todo)){
            phoneNum = getIntent().getStringExtra("phone");
            setTitleText("忘记密码");


        }else if("change_tel".equals(todo)){
            phoneNum = User.getInstance(mContext).getPhoneNum();
            setTitleText("修改手机号");

        }else if("change_pwd".equals(todo)){
            phoneNum = User.getInstance(mContext).getPhoneNum();
            setTitleText("修改登录密码");
        }

        // Shows only the first three and last four characters, e.g. 12345678901 becomes
        // 123****8901.
        if(!TextUtils.isEmpty(phoneNum)){
            phone.setText("已验证手机:" +
                    phoneNum.subSequence(0, 3) + "****" +
                    phoneNum.subSequence(phoneNum.length() - 4, phoneNum.length()));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.verify_phone_get_verifycode:
                // Locked here and unlocked only when the 60-second countdown finishes, so even a
                // failed request blocks a resend until then.
                verifyPhoneGetVerifyCode.setClickable(false);
                //将字体颜色该灰色
                verifyPhoneGetVerifyCode.setTextColor(getResources().getColor(R.color.back_grey));
                verifyPhoneGetVerifyCode();
                break;

            case R.id.verify_phone_verify:
                verifyPhoneVerify();
                break;

            case R.id.change_pwd_submit:
                chgPwdSumbit();
                break;

            // Unlike the first step, locking happens inside chgPhoneGetVerifyCode, after the new
            // number passes its checks.
            case R.id.change_phone_get_verifycode:
                //将字体颜色该灰色
                chgPhoneGetVerifyCode.setTextColor(getResources().getColor(R.color.back_grey));
                chgPhoneGetVerifyCode();
                break;

            case R.id.change_phone_submit:
                chgPhoneSumbit();
                break;

        }
    }


    /**
     * 获取验证码
     */
    private void verifyPhoneGetVerifyCode(){

        //60秒倒计时
        CountDownTimer countTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onFinish() {
                verifyPhoneGetVerifyCode.setText("重新获取");
                verifyPhoneGetVerifyCode.setClickable(true);
                verifyPhoneGetVerifyCode.setTextColor(getResources().getColor(R.color.red_theme));
            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Shows whole seconds left by integer division, e.g. 45300 ms left displays 45.
                verifyPhoneGetVerifyCode.setText("请等待" + "(" + (millisUntilFinished / 1000) + ")" + "秒");
            }
        };

        // The countdown starts before the request is sent and runs whatever the request's outcome.
        countTimer.start();

        LinkedHashMap<String,String> params = new LinkedHashMap<>();
        params.put("mobilePhone",phoneNum);
        // The same mobilePhone and businessClass pair is sent again with the code in
        // verifyPhoneVerify.
        params.put("businessClass","3");

        NetUtil.send(mContext, Constant.URL.Api.GET_VERIFY_CODE, params,new NetCallBack() {
            @Override
            public void onSuccess(String result) {

                try {
                    JSONObject respone = new JSONObject(result);
                    String msg = respone.optString("msg");

                    // The server's msg is shown whether or not a code was sent; a malformed body
                    // is only logged.
                    NotificationToast.toast(mContext,msg);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // A network failure shows nothing and leaves the button locked until the countdown
            // ends.
            @Override
            public void onFailed(String error) {

            }
        });


    }

    /**
     * 验证
     */
    private void verifyPhoneVerify(){
        final String verifyCode = verifyPhoneVerifyCode.getText().toString();
        // An empty code stops here before any request is made.
        if(TextUtils.isEmpty(verifyCode)){

            NotificationToast.toast(mContext,"请输入验证码");
            verifyPhoneVerify.setClickable(true);
            return;
        }

        LinkedHashMap<String,String> params = new LinkedHashMap<>();
        params.put("mobilePhone",phoneNum);
        params.put("businessClass","3");
        params.put("verifyCode",verifyCode);

        NetUtil.send(mContext, Constant.URL.Api.VERIFY_CODE, params,new NetCallBack() {
            @Override
            public void onSuccess(String result) {

                verifyPhoneVerify.setClickable(true);
                try {
                    JSONObject respone = new JSONObject(result);
                    String msg = respone.optString("msg");
                    String succ = respone.optString("succ");

                    // optString turns a JSON boolean true into "true", so both a boolean and a
                    // string value pass. Any other value, or a missing key, keeps the verification
                    // layout on screen.
                    if("true".equals(succ)){
                        if("forget_pwd".equals(todo)){
                            showChgPwdView();
                        }else if("change_pwd".equals(todo)){
                            showChgPwdView();
                        } else if("change_tel".equals(todo)){
                            showChgTelView();
                        }
                    }
                    // msg is shown on success and failure alike, after any layout switch.
                    NotificationToast.toast(mContext,msg);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String error) {
                verifyPhoneVerify.setClickable(true);
            }
        });
    }

    /**
     * 显示修改密码视图
     */
    private void showChgPwdView(){
        // Each show method sets all three layouts, so exactly one step is visible at a time.
        verifyPhoneLayout.setVisibility(View.GONE);
        chgPhoneLayout.setVisibility(View.GONE);
        chgPwdLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 显示修改手机号视图
     */
    private void showChgTelView(){
        verifyPhoneLayout.setVisibility(View.GONE);
        chgPhoneLayout.setVisibility(View.VISIBLE);
        chgPwdLayout.setVisibility(View.GONE);
    }

    /**
     * 显示验证手机号视图
     */
    private void showVerifyPhoneView(){
        verifyPhoneLayout.setVisibility(View.VISIBLE);
        chgPhoneLayout.setVisibility(View.GONE);
        chgPwdLayout.setVisibility(View.GONE);
    }

    private void chgPhoneGetVerifyCode(){

        String newPhone = chgPhoneNewPhone.getText().toString();
        if(TextUtils.isEmpty(newPhone)){

            NotificationToast.toast(mContext,"请先输入新手机号，然后发送验证码！");
            return;
        }

        // Only the length of 11 characters is checked here, not the content.
        if(newPhone.length()!=11){
            NotificationToast.toast(mContext,"新手机号不正确");
            return;
        }

        // Compared with the stored User's number; outside forget_pwd this is the same value as
        // phoneNum.
        if(newPhone.equals(User.getInstance(mContext).getPhoneNum())){
            NotificationToast.toast(mContext,"新手机号与原手机号不能为同一号码");
            return;
        }

        //60秒倒计时
        CountDownTimer countTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onFinish() {
                chgPhoneGetVerifyCode.setText("重新获取");
                chgPhoneGetVerifyCode.setClickable(true);
                chgPhoneGetVerifyCode.setTextColor(getResources().getColor(R.color.red_theme));
            }

            @Override
            public void onTick(long millisUntilFinished) {
                chgPhoneGetVerifyCode.setText("请等待" + "(" + (millisUntilFinished / 1000) + ")" + "秒");
            }
        };

        countTimer.start();

        // Locked only after all three checks pass, so a rejected number can be corrected and a
        // code requested straight away.
        chgPhoneGetVerifyCode.setClickable(false);

        LinkedHashMap<String,String> params = new LinkedHashMap<>();
        params.put("mobilePhone",newPhone);
        // businessClass "5" goes with the new number, while the first step uses "3" for the
        // current one.
        params.put("businessClass","5");

        NetUtil.send(mContext, Constant.URL.Api.GET_VERIFY_CODE, params,new NetCallBack() {
            @Override
            public void onSuccess(String result) {
                chgPhoneGetVerifyCode.setClickable(true);
                try {
                    JSONObject respone = new JSONObject(result);
                    String msg = respone.optString("msg");
                    NotificationToast.toast(mContext,msg);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String error) {
                chgPhoneGetVerifyCode.setClickable(true);
            }
        });

    }


    private void chgPhoneSumbit(){

        final String verifyCode = chgPhoneVerifyCode.getText().toString();
        if(TextUtils.isEmpty(verifyCode)){
            NotificationToast.toast(mContext, "请输入验证码");
            return;
        }

        // The code must be exactly five characters before the request is made.
        if(verifyCode.length()!=5){
            NotificationToast.toast(mContext,"验证码不正确");
            return;
        }

        // Locked against double submission until onSuccess or onFailed runs.
        chgPhoneSumbit.setClickable(false);
        LinkedHashMap<String,String> params = new LinkedHashMap<>();
        // The session token identifies the account. The new number is read again from its field,
        // trimmed, at submit time.
        params.put("token", User.getInstance(mContext).getToken());
        params.put("mobilePhone",chgPhoneNewPhone.getText().toString().trim());
        params.put("verifyCode",verifyCode);

        NetUtil.send(mContext, Constant.URL.Api.CHANGE_PHONE_NUM, params,new NetCallBack() {
            @Override
            public void onSuccess(String result) {
                chgPhoneSumbit.setClickable(true);
                try {
                    JSONObject respone = new JSONObject(result);
                    String msg = respone.optString("msg");
                    String succ = respone.optString("succ");

                    if ("true".equals(succ)) {

                        // The session is cleared before going to the main screen, which matches
                        // the re-login toast below.
                        Util.logout(mContext);
                        ActivityManager.getInstance().toMainActivity();

                        NotificationToast.toast(mContext, "修改成功，请重新登录");
                    }else{
                        NotificationToast.toast(mContext, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String error) {
                chgPhoneSumbit.setClickable(true);
            }
        });


    }

    private void chgPwdSumbit(){



        String newPwd = chgPwdRepwd.getText().toString();
        String repwd = chgPwdNewPwd.getText().toString();
        // Checks run in order: empty, format through StringUtil.isPwd, then equality of the two
        // fields. The first check that fails shows its toast and stops.
        if(TextUtils.isEmpty(newPwd)){
            NotificationToast.toast(mContext,"新密码不能为空");
            return;
        }

        if(!StringUtil.isPwd(newPwd)){
            NotificationToast.toast(mContext,"请输入8-30位密码,字母和数字组合");
            return;
        }

        if(!newPwd.equals(repwd)){
            NotificationToast.toast(mContext,"确认密码错误");
            return;
        }

        chgPwdSumbit.setClickable(false);
        LinkedHashMap<String,String> params = new LinkedHashMap<>();
        // No token is sent. The server gets the verified phone and the code typed in the first
        // step, so that hidden field still holds the accepted code.
        params.put("phone",phoneNum);
        params.put("verifyCode",verifyPhoneVerifyCode.getText().toString().trim());
        params.put("newPassword",newPwd);

        NetUtil.send(mContext, Constant.URL.Api.CHANGE_PASSWORD, params,new NetCallBack() {
            @Override
            public void onSuccess(String result) {
                chgPwdSumbit.setClickable(true);
                try {
                    JSONObject respone = new JSONObject(result);
                    String msg = respone.optString("msg");
                    String succ = respone.optString("succ");

                    if ("true".equals(succ)) {

                        Util.logout(mContext);

                        // forget_pwd opens MainActivity through Util.startActivity, while
                        // change_pwd uses ActivityManager.toMainActivity. change_tel never reaches
                        // this method, because its flow shows the phone layout instead.
                        if("forget_pwd".equals(todo)){
                            Util.startActivity(mContext,MainActivity.class,null);
                        }else if("change_pwd".equals(todo)){
                            ActivityManager.getInstance().toMainActivity();
                        }

                        NotificationToast.toast(mContext, "修改成功，请重新登录");
                    }else{
                        NotificationToast.toast(mContext, msg);
                    }
                } catch (JSONException e) {
                    // A malformed response is only logged; the button has already been unlocked
                    // above.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String error) {
                chgPwdSumbit.setClickable(true);
            }
        });

    }
}
