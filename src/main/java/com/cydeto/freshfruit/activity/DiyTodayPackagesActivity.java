/*
 * Shows the signed-in user's package for today and lets them publish it at a price they type in.
 * onCreate finds the views and then requests today's package with the user token. A successful
 * reply stores the package id, picture and reference price, loads the picture, and makes the
 * display layout visible. Tapping the release text reads the price field and rejects an empty
 * value. Otherwise it posts the stored id with that price, and the screen closes when the server
 * reports the publish went through. The id is the shared state between the two requests:
 * publishing sends whatever the fetch stored, or null if no fetch reply has set it yet.
 */
package com.cydeto.freshfruit.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.base.CommonTitleYesActivity;
import com.cydeto.freshfruit.callback.NetCallBack;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.ImageUtil;
import com.cydeto.freshfruit.util.NetUtil;
import com.cydeto.freshfruit.util.Util;
import com.cydeto.freshfruit.util.role.User;
import com.cydeto.freshfruit.view.NotificationToast;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 今日发布界面(定制类型)
 *
 */
public class DiyTodayPackagesActivity extends CommonTitleYesActivity {
    private LinearLayout displayLL;
    private ImageView mPackagePhotoIV;
    private TextView mConsultPriceTV;
    private EditText mReleasedPriceET;
    private TextView mReleaseTV;

    /**
     * Written only by a successful fetch reply and sent as setmealId when publishing.
     */
    private String id;          //套餐ID
    private String setMealpic;  //套餐图片
    private String recPrice;    //参考价格
    /**
     * Read from the edit text at tap time and known to be non-empty when the publish request is
     * built; it is not checked to be numeric here.
     */
    private String releasedPrice;   //发布价格

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_present_publish);
        setTitleText("今日发布");
        initView();
        // The request is made after initView because its callback writes to the views that
        // initView looks up.
        getTodayReleasedPackage();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.release_tv:       //发布
                releasedPrice = mReleasedPriceET.getText().toString();
                // TextUtils.isEmpty catches only a zero-length string, so a value such as a single
                // space passes and is sent.
                if (TextUtils.isEmpty(releasedPrice)) {
                    NotificationToast.toast(mContext, "套餐价格不能为空！");
                } else {
                    releasedTodayPackage();
                }
                break;
            default:
                break;
        }
    }

    private void initView() {
        displayLL = (LinearLayout)findViewById(R.id.display_ll);
        mPackagePhotoIV = (ImageView)findViewById(R.id.package_photo_iv);
        mConsultPriceTV = (TextView)findViewById(R.id.consult_price_tv);
        mReleasedPriceET = (EditText)findViewById(R.id.released_price_et);
        mReleaseTV = (TextView)findViewById(R.id.release_tv);
        mReleaseTV.setOnClickListener(this);
    }

    /**
     * 获得当前定制用户今日的套餐
     */
    private void getTodayReleasedPackage() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("token", User.getInstance(mContext).getToken());
        NetUtil.send(mContext, Constant.URL.Api.GET_DIY_TODAY_PACKAGE, params, new NetCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject respone = new JSONObject(result);
                    String succ = respone.optString("succ");
                    String msg = respone.optString("msg");
                    if ("true".equals(succ)) {
                        // getJSONObject throws JSONException when "obj" is missing or not an
                        // object, and the catch below swallows it. In that case nothing is filled
                        // in and the layout is not revealed. The optString calls give an empty
                        // string for missing keys.
                        JSONObject object = respone.getJSONObject("obj");
                        id = object.optString("id");
                        setMealpic = object.optString("setMealpic");
                        recPrice = object.optString("recPrice");
                        // The image address is the file server download path with the returned
                        // picture name appended.
                        ImageUtil.setImage(mContext, mPackagePhotoIV, Constant.URL.FileServer.DOWNLOAD_PIC_PATH + setMealpic);
                        mConsultPriceTV.setText("今日套餐参考价格：" + Util.toPrice(recPrice) + "元");
                        // This is the only place the layout becomes visible, so a failed reply or
                        // parse error leaves it as the layout file defines it.
                        displayLL.setVisibility(View.VISIBLE);
                    } else {
                        NotificationToast.toast(mContext, msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String error) {
                NotificationToast.toast(mContext, "服务器连接失败！");
            }
        });
    }

    /**
     * 发布今日套餐
     */
    private void releasedTodayPackage() {
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("token", User.getInstance(mContext).getToken());
        params.put("setmealId", id);
        params.put("publicPrice", releasedPrice);
        NetUtil.send(mContext, Constant.URL.Api.DIY_RELEASE_TODAY_PACKAGE, params, new NetCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject respone = new JSONObject(result);
                    String succ = respone.optString("succ");
                    String msg = respone.optString("msg");
                    if ("true".equals(succ)) {
                        // A "true" succ is further split by msg: "1" shows a success toast and
                        // closes the screen, and "2" shows a failure toast and stays. Any other
                        // msg produces no visible response.
                        if (msg.equals("1")) {
                            NotificationToast.toast(mContext, "发布成功！");
                            finish();
                        } else if (msg.equals("2")) {
                            NotificationToast.toast(mContext, "发布失败！");
                        }
                    } else {
                        // When succ is not "true", the server's msg text is shown as it is.
                        NotificationToast.toast(mContext, msg);
                    }
                } catch (JSONException e) {
                    // A reply that is not valid JSON is only printed, and the user sees nothing.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailed(String error) {
                NotificationToast.toast(mContext, "服务器连接失败！");
            }
        });
    }
}
