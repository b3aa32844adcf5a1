/*
 * Shows the user's own page: a header with avatar and nickname, five order status tiles with count
 * badges, service rows, and entries for four roles. onCreateView inflates the layout, and initView
 * finds every view and registers this fragment as its click listener, so onClick routes every tap
 * by view id. Each onResume either resets the page to its logged-out look or sends two requests
 * through NetUtil. One request paints the role logos and caches the role verification states in
 * the User singleton. The other fills the order count badges. The role cases in onClick read those
 * cached states, so they follow the last saved response, not a live one.
 */
package com.cydeto.freshfruit.fragment.role;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.activity.AddressActivity;
import com.cydeto.freshfruit.activity.CollectionActivity;
import com.cydeto.freshfruit.activity.HealthInfoActivity;
import com.cydeto.freshfruit.activity.LoginActivity;
import com.cydeto.freshfruit.activity.MessageActivity;
import com.cydeto.freshfruit.activity.OrderListActivity;
import com.cydeto.freshfruit.activity.RoleActivity;
import com.cydeto.freshfruit.activity.SettingActivity;
import com.cydeto.freshfruit.activity.UserCommentListActivity;
import com.cydeto.freshfruit.activity.apply.ApplyDieticianActivity;
import com.cydeto.freshfruit.activity.apply.ApplyDiyActivity;
import com.cydeto.freshfruit.activity.apply.ApplyFarmerActivity;
import com.cydeto.freshfruit.activity.apply.ApplyRetailerActivity;
import com.cydeto.freshfruit.activity.role.UserInfoActivity;
import com.cydeto.freshfruit.base.BaseFragment;
import com.cydeto.freshfruit.callback.NetCallBack;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.ImageUtil;
import com.cydeto.freshfruit.util.NetUtil;
import com.cydeto.freshfruit.util.TagDate;
import com.cydeto.freshfruit.util.Util;
import com.cydeto.freshfruit.util.role.User;
import com.cydeto.freshfruit.view.CircleImageView;
import com.cydeto.freshfruit.view.NotificationToast;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for every view that initView registers, so one onClick method
 * handles all taps on the page.
 */
public class MeFragment extends BaseFragment{

    private ImageView msgManageIv;
    private LinearLayout mTitleLL;

    private CircleImageView meHead;
    private TextView nickName;

    /**
     * The whole-orders row. Tapping it opens the order list with order_state 8, not one of the
     * tile states.
     */
    private RelativeLayout orderLayout;

    /**
     * These five RelativeLayout tiles take the taps. The matching LinearLayout fields further
     * down, such as mWaitPayLL, are the containers that Util.setNumForViewGroup writes the counts
     * into.
     */
    private RelativeLayout mWaitPayRL;
    private RelativeLayout mWaitDeliverRL;
    private RelativeLayout mWaitReceiveRL;
    private RelativeLayout mRefundingRL;
    private RelativeLayout mCompleteRL;

    private LinearLayout mPersonalInfoLL;
    private LinearLayout mHealthTestLL;
    private LinearLayout mCollectionLL;
    private LinearLayout mSettingLL;

    /**
     * Count containers, each paired with the tile of the same name above. mCompleteLL shows the
     * notRate value from the order status response.
     */
    private LinearLayout mWaitPayLL;
    private LinearLayout mWaitDeliverLL;
    private LinearLayout mWaitReceiveLL;
    private LinearLayout mRefundingLL;
    private LinearLayout mCompleteLL;

    private LinearLayout mFarmerLL;
    private LinearLayout mDiyLL;
    private LinearLayout mRetailerLL;
    private LinearLayout mDieticianLL;

    /**
     * These logos switch between the _enable and _unable drawables in onResume and
     * getUserVerifyStatus. They are display only: the click handlers read the cached User state,
     * not these images.
     */
    private ImageView mFarmerLogo;
    private ImageView mDiyLogo;
    private ImageView mRetailerLogo;
    private ImageView mDietitianLogo;

    private LinearLayout addressManageLl;

    public MeFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated with no parent, so the container argument is not used. initView must run before
        // the view is returned, because onResume dereferences the fields it sets.
        View view = View.inflate(mContext, R.layout.fragment_me,null);
        initView(view);
        return view;
    }

    @Override
    public void onClick(View v) {
        // A new Bundle is made on every click. Only some cases fill it; the others pass null to
        // the started screen instead.
        Bundle bundle = new Bundle();
        switch (v.getId()){
            case R.id.msg_manage_iv:
                Util.startActivity(mContext, MessageActivity.class, null);
                break;
            // The header and the personal info row behave the same way: they open the profile
            // screen when logged in and the login screen otherwise.
            case R.id.title_ll:
                if(User.getInstance(mContext).isLogin()){
                    Util.startActivity(mContext, UserInfoActivity.class, null);
                }else{
                    Util.startActivity(mContext, LoginActivity.class, null);
                }
                break;
            case R.id.personal_info_ll:
                if(User.getInstance(mContext).isLogin()){
                    Util.startActivity(mContext, UserInfoActivity.class, null);
                }else{
                    Util.startActivity(mContext, LoginActivity.class, null);
                }
                break;
            case R.id.order_rl:
                if(User.getInstance(mContext).isLogin()){
                    // Every order case tags the list with from=user. The order_state number picks
                    // which list the screen opens: 8 here for the whole-orders row, and 1, 2, 3
                    // and 5 for the tiles below.
                    bundle.putString("from", "user");
                    bundle.putInt("order_state", 8);
                    Util.startActivity(mContext, OrderListActivity.class, bundle);
                }else{
                    Util.startActivity(mContext, LoginActivity.class, null);
                }
                break;
            case R.id.wait_pay:
                if(User.getInstance(mContext).isLogin()){
                    bundle.putString("from", "user");
                    bundle.putInt("order_state", 1);
                    Util.startActivity(mContext, OrderListActivity.class, bundle);
                }else{
                    Util.startActivity(mContext, LoginActivity.class, null);
                }
                break;
            case R.id.wait_deliver:
                if(User.getInstance(mContext).isLogin()){
                    bundle.putString("from", "user");
                    bundle.putInt("order_state", 2);
                    Util.startActivity(mContext, OrderListActivity.class, bundle);
                }else{
                    Util.startActivity(mContext, LoginActivity.class, null);
                }
                break;
            case R.id.wait_receive:
                if(User.getInstance(mContext).isLogin()){
                    bundle.putString("from", "user");
                    bundle.putInt("order_state", 3);
                    Util.startActivity(mContext, OrderListActivity.class, bundle);
                }else{
                    Util.startActivity(mContext, LoginActivity.class, null);
                }
                break;
            case R.id.refunding:
                if(User.getInstance(mContext).isLogin()){
                    bundle.putString("from", "user");
                    bundle.putInt("order_state", 5);
                    Util.startActivity(mContext, OrderListActivity.class, bundle);
                }else{
                    Util.startActivity(mContext, LoginActivity.class, null);
                }
                break;
            case R.id.complete:
                if(User.getInstance(mContext).isLogin()){
                    // Unlike the other tiles, this one opens the comment list instead of
                    // OrderListActivity. It goes through startActivityNeedLogin even though login
                    // has already been checked above.
                    Util.startActivityNeedLogin(mContext, UserCommentListActivity.class,null);
                }else{
                    Util.startActivity(mContext, LoginActivity.class, null);
                }
                break;
            case R.id.address_manage_ll:
                // No isLogin check is made in this case. The screen gets address_get 0, and any
                // login handling is left to startActivityNeedLogin.
                bundle.putInt("address_get",0);
                Util.startActivityNeedLogin(mContext, AddressActivity.class, bundle);
                break;
            case R.id.health_test_ll:
                if(User.getInstance(mContext).isLogin()){
                    Util.startActivity(mContext, HealthInfoActivity.class, null);
                }else{
                    Util.startActivity(mContext, LoginActivity.class, null);
                }
                break;
            case R.id.collection_ll:
                if(User.getInstance(mContext).isLogin()){
                    Util.startActivity(mContext, CollectionActivity.class, null);
                }else{
                    Util.startActivity(mContext, LoginActivity.class, null);
                }
                break;
            case R.id.setting_ll:
                // Settings, like the message icon, opens with no login check, so it works while
                // logged out.
                Util.startActivity(mContext, SettingActivity.class, null);
                break;
            case R.id.farmer_ll:
                if(User.getInstance(mContext).isLogin()){
                    // Reads the state cached by getUserVerifyStatus, not a fresh server value. If
                    // nothing has been saved yet, the empty result falls back to -1 and leads to
                    // the application form.
                    String farmerState = User.getInstance(mContext).getFarmerVerifyState();
                    if(TextUtils.isEmpty(farmerState)){
                        farmerState = "-1";
                    }
                    // from=main is set before the branches, so the form and the farmer screen both
                    // receive it.
                    bundle.putString("from", "main");
                    // Only -1 and 0 lead to the form. Every other value, including 2 or an unknown
                    // code, opens FarmerActivity.
                    if("-1".equals(farmerState)) {
                        // 去填写果农信息
                        NotificationToast.toast(mContext, "请先填写您的果园名称和果园头像");
                        Util.startActivity(mContext, ApplyFarmerActivity.class, bundle);
                    }else if("0".equals(farmerState)){
                        // 果农信息申请未通过,重新填写
                        NotificationToast.toast(mContext, "您的果农信息没有审核通过，请重新填写");
                        Util.startActivity(mContext, ApplyFarmerActivity.class, bundle);
                    }else{
                        // 果农信息已认证
                        Util.startActivity(mContext, FarmerActivity.class, bundle);
                    }
                }else{
                    Util.startActivity(mContext, LoginActivity.class, null);
                }
                break;
            case R.id.diy_ll:
                if(User.getInstance(mContext).isLogin()){
                    // This cached DIY state is normalised the same way as the farmer state: an
                    // empty value becomes -1.
                    String diyState = User.getInstance(mContext).getDIYVerifyState();
                    if(TextUtils.isEmpty(diyState)){
                        diyState = "-1";
                    }
                    // For DIY, "-1" and "0" lead to the form and "1" to the dashboard. Any other status shows no toast
                    // and starts no screen from here.
                    if("-1".equals(diyState)) {
                        // 去填写DIY信息
                        NotificationToast.toast(mContext, "请先填写您的店铺信息");
                        Util.startActivity(mContext, ApplyDiyActivity.class, null);
                    }else if("0".equals(diyState)){
                        // DIY信息申请未通过,重新填写
                        NotificationToast.toast(mContext, "您的DIY信息没有审核通过，请重新填写");
                        Util.startActivity(mContext, ApplyDiyActivity.class, null);
                    }else if("1".equals(diyState)){
                        // RoleActivity is shared by three roles; the role string is the only thing
                        // that tells it which one was chosen.
                        bundle.putString("role", "diy");
                        Util.startActivity(mContext, RoleActivity.class, bundle);
                    }
                }else{
                    Util.startActivity(mContext, LoginActivity.class, null);
                }
                break;
            case R.id.retailer_ll:
                if(User.getInstance(mContext).isLogin()){
                    String retailerState = User.getInstance(mContext).getRetailerVerifyState();
                    if(TextUtils.isEmpty(retailerState)){
                        retailerState = "-1";
                    }
                    // Like DIY, a retailer status other than "-1", "0" or "1" does nothing on click.
                    if("-1".equals(retailerState)) {
                        // 去填写零售商信息
                        NotificationToast.toast(mContext, "请先填写您的零售商信息");
                        Util.startActivity(mContext, ApplyRetailerActivity.class, null);
                    }else if("0".equals(retailerState)){
                        // 零售商信息申请未通过,重新填写
                        NotificationToast.toast(mContext, "您的零售商信息没有审核通过，请重新填写");
                        Util.startActivity(mContext, ApplyRetailerActivity.class, null);
                    }else if("1".equals(retailerState)){
                        // Same RoleActivity as the DIY case, with retailer as the role value.
                        bundle.putString("role", "retailer");
                        Util.startActivity(mContext, RoleActivity.class, bundle);
                    }
                }else{
                    Util.startActivity(mContext, LoginActivity.class, null);
                }
                break;
            case R.id.dietician_ll:
                if(User.getInstance(mContext).isLogin()){
                    String dietitianState = User.getInstance(mContext).getDieticianVerifyState();
                    if(TextUtils.isEmpty(dietitianState)){
                        dietitianState = "-1";
                    }
                    // Like DIY, a dietician status other than "-1", "0" or "1" does nothing on click.
                    // Both handled branches pass open_type 2 to the application screen.
                    if("-1".equals(dietitianState)) {
                        // 去填写营养师信息
                        NotificationToast.toast(mContext, "请先填写您的营养师信息");
                        bundle.putInt(TagDate.DietitianOpenType.OPEN_TYPE, TagDate.DietitianOpenType.DIETITIAN_APPLY);
                        Util.startActivity(mContext, ApplyDieticianActivity.class, bundle);
                    }else if("0".equals(dietitianState)){
                        // 营养师信息申请未通过,重新填写
                        NotificationToast.toast(mContext, "您的营养师信息没有审核通过，请重新填写");
                        bundle.putInt(TagDate.DietitianOpenType.OPEN_TYPE, TagDate.DietitianOpenType.DIETITIAN_APPLY);
                        Util.startActivity(mContext, ApplyDieticianActivity.class, bundle);
                    }else if("1".equals(dietitianState)){
                        // Same RoleActivity again. Note that the role value is spelled dietitian,
                        // while the view id and the getter use dietician.
                        bundle.putString("role", "dietitian");
                        Util.startActivity(mContext, RoleActivity.class, bundle);
                    }
                }else{
                    Util.startActivity(mContext, LoginActivity.class, null);
                }
                break;
            default:break;
        }
    }

    private void initView(View view){
        msgManageIv = (ImageView) view.findViewById(R.id.msg_manage_iv);
        msgManageIv.setOnClickListener(this);

        mTitleLL = (LinearLayout) view.findViewById(R.id.title_ll);
        mTitleLL.setOnClickListener(this);
        // The header takes the full window width, and its height is width*47/90 with integer
        // division. For a window 1080 px wide that is 50760/90 = 564.
        int w = Util.getWindowWidth(mContext);
        Util.setViewWH(mContext, mTitleLL, w,w*47/90);

        meHead = (CircleImageView) view.findViewById(R.id.me_head_iv);
        nickName = (TextView) view.findViewById(R.id.nick_name_tv);

        orderLayout = (RelativeLayout) view.findViewById(R.id.order_rl);
        orderLayout.setOnClickListener(this);

        mWaitPayRL = (RelativeLayout) view.findViewById(R.id.wait_pay);
        // Each order tile has a clickable RelativeLayout and an inner LinearLayout that holds its
        // badge. Only the outer one gets the listener.
        mWaitPayLL = (LinearLayout) view.findViewById(R.id.wait_pay_ll);
        mWaitPayRL.setOnClickListener(this);

        mWaitDeliverRL = (RelativeLayout) view.findViewById(R.id.wait_deliver);
        mWaitDeliverLL = (LinearLayout) view.findViewById(R.id.wait_deliver_ll);
        mWaitDeliverRL.setOnClickListener(this);

        mWaitReceiveRL = (RelativeLayout) view.findViewById(R.id.wait_receive);
        mWaitReceiveLL = (LinearLayout) view.findViewById(R.id.wait_receive_ll);
        mWaitReceiveRL.setOnClickListener(this);

        mRefundingRL = (RelativeLayout) view.findViewById(R.id.refunding);
        mRefundingLL = (LinearLayout) view.findViewById(R.id.refunding_ll);
        mRefundingRL.setOnClickListener(this);

        mCompleteRL = (RelativeLayout) view.findViewById(R.id.complete);
        mCompleteLL = (LinearLayout) view.findViewById(R.id.complete_ll);
        mCompleteRL.setOnClickListener(this);

        mPersonalInfoLL = (LinearLayout) view.findViewById(R.id.personal_info_ll);
        mPersonalInfoLL.setOnClickListener(this);

        mHealthTestLL = (LinearLayout) view.findViewById(R.id.health_test_ll);
        mHealthTestLL.setOnClickListener(this);

        mCollectionLL = (LinearLayout) view.findViewById(R.id.collection_ll);
        mCollectionLL.setOnClickListener(this);

        mSettingLL = (LinearLayout) view.findViewById(R.id.setting_ll);
        mSettingLL.setOnClickListener(this);

        mFarmerLL = (LinearLayout) view.findViewById(R.id.farmer_ll);
        // Each role row keeps its logo alongside it, so onResume and getUserVerifyStatus can
        // repaint the logos without another lookup.
        mFarmerLogo = (ImageView) view.findViewById(R.id.farmer_logo);
        mFarmerLL.setOnClickListener(this);
        mDiyLL = (LinearLayout) view.findViewById(R.id.diy_ll);
        mDiyLogo = (ImageView) view.findViewById(R.id.diy_logo);
        mDiyLL.setOnClickListener(this);
        mRetailerLL = (LinearLayout) view.findViewById(R.id.retailer_ll);
        mRetailerLogo = (ImageView) view.findViewById(R.id.retailer_logo);
        mRetailerLL.setOnClickListener(this);
        mDieticianLL = (LinearLayout) view.findViewById(R.id.dietician_ll);
        mDietitianLogo = (ImageView) view.findViewById(R.id.dietitian_logo);
        mDieticianLL.setOnClickListener(this);

        // The address row registers last. Any id that initView does not register never reaches
        // onClick, and the default branch ignores unknown ids.
        addressManageLl = (LinearLayout) view.findViewById(R.id.address_manage_ll);
        addressManageLl.setOnClickListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs every time the page comes back into view, so a login or logout made on another
        // screen shows up here.
        if(User.getInstance(mContext).isLogin()) {
            // Both requests are asynchronous. The avatar and nickname are set from the cached User
            // data right away, before either request answers.
            getUserVerifyStatus();
            // The image URL is the download base path with the stored image path appended
            // directly, with no separator added.
            ImageUtil.setImage(mContext, meHead, Constant.URL.FileServer.DOWNLOAD_PIC_PATH+User.getInstance(mContext).getImagePath());
            nickName.setText(User.getInstance(mContext).getNickName());
            getUserOrderNum();
        }else{
            // The logged-out state restores the default avatar, the login/register prompt, zero
            // badges and all four disabled logos. Cached role states in User are not cleared here.
            meHead.setImageResource(R.drawable.head_consumer);
            nickName.setText("登录/注册");
            setOrderNumZero();
            mFarmerLogo.setImageResource(R.drawable.farmer_unable);
            mDietitianLogo.setImageResource(R.drawable.dietitian_unable);
            mDiyLogo.setImageResource(R.drawable.diy_unable);
            mRetailerLogo.setImageResource(R.drawable.retailer_unable);
        }
    }

    /**
     * Shared fallback for four cases: logged out, a succ that is not true, a parse error and a
     * network failure. In each case every badge is reset to 0, so none keeps an old count.
     */
    private void setOrderNumZero(){
        Util.setNumForViewGroup(mContext, mWaitPayLL, "0", "#ffffff", "#ff0000");
        Util.setNumForViewGroup(mContext, mWaitDeliverLL, "0", "#ffffff", "#ff0000");
        Util.setNumForViewGroup(mContext, mWaitReceiveLL, "0", "#ffffff", "#ff0000");
        Util.setNumForViewGroup(mContext, mRefundingLL, "0", "#ffffff", "#ff0000");
        Util.setNumForViewGroup(mContext, mCompleteLL, "0", "#ffffff", "#ff0000");
    }

    private void getUserOrderNum(){
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        // Both requests send only the cached token. The server response decides which user the
        // counts and states belong to.
        params.put("token", User.getInstance(mContext).getToken());
        NetUtil.send(mContext, Constant.URL.Api.GET_ORDER_STATUS, params, new NetCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject respone = new JSONObject(result);
                    // optString returns an empty string when succ is absent, which counts as
                    // failure here. A boolean true in the JSON is read as the string true.
                    String succ = respone.optString("succ");
                    if("true".equals(succ)){
                        JSONObject obj = respone.getJSONObject("obj");
                        // getString throws if any of the five keys is missing. All five are read
                        // before any badge is written, so a partial response zeroes every badge
                        // instead of updating only some.
                        String notSendNum= obj.getString("notSendNum");
                        String notPayNum = obj.getString("notPay");
                        String notReceiveNum = obj.getString("notReceiveNum");
                        String refundinNum = obj.getString("refundingOrderNum");
                        String waitEvaluateNum = obj.getString("notRate");
                        // The mapping is: notPay to wait pay, notSendNum to wait deliver,
                        // notReceiveNum to wait receive, refundingOrderNum to refunding, and
                        // notRate to the complete tile.
                        Util.setNumForViewGroup(mContext, mWaitPayLL, notPayNum, "#ffffff", "#ff0000");
                        Util.setNumForViewGroup(mContext, mWaitDeliverLL,notSendNum, "#ffffff", "#ff0000");
                        Util.setNumForViewGroup(mContext, mWaitReceiveLL, notReceiveNum, "#ffffff", "#ff0000");
                        Util.setNumForViewGroup(mContext, mRefundingLL, refundinNum, "#ffffff", "#ff0000");
                        Util.setNumForViewGroup(mContext, mCompleteLL, waitEvaluateNum, "#ffffff", "#ff0000");
                    }else{
                        setOrderNumZero();
                    }
                } catch (JSONException e) {
                    setOrderNumZero();
                }
            }

            @Override
            public void onFailed(String error) {
                setOrderNumZero();
            }
        });
    }

    private void getUserVerifyStatus(){
        LinkedHashMap<String, String> params = new LinkedHashMap<>();
        params.put("token", User.getInstance(mContext).getToken());
        NetUtil.send(mContext, Constant.URL.Api.GET_USER_VERIFY_STATUS, params, new NetCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject respone = new JSONObject(result);
                    // Only the exact string true in succ leads to an update. Any other value
                    // leaves the logos and cached states unchanged.
                    String succ = respone.optString("succ");
                    String msg = respone.optString("msg");
                    if("true".equals(succ)){
                        // optJSONObject returns null when obj is missing or is not an object. In
                        // that case nothing changes.
                        JSONObject jsonObject = respone.optJSONObject("obj");
                        if(jsonObject != null) {
                            // optString gives an empty string for a missing key, and each empty
                            // value becomes -1 below. So a missing field sends that role's click
                            // to the application form.
                            String realNameVerifyId = jsonObject.optString("realNameVerifyStatus");
                            String farmerVerifyId = jsonObject.optString("farmerVerifyStatus");
                            String dieticianVerifyId = jsonObject.optString("dieticianVerifyStatus");
                            String diyVerifyId = jsonObject.optString("diyVerifyStatus");
                            String retailerVerifyId = jsonObject.optString("retailerVerifyStatus");
                            String courierVerifyId = jsonObject.optString("courierVerifyStatus");

                            if (TextUtils.isEmpty(realNameVerifyId)) {
                                realNameVerifyId = "-1";
                            }
                            if (TextUtils.isEmpty(farmerVerifyId)) {
                                farmerVerifyId = "-1";
                            }
                            if (TextUtils.isEmpty(dieticianVerifyId)) {
                                dieticianVerifyId = "-1";
                            }
                            if (TextUtils.isEmpty(diyVerifyId)) {
                                diyVerifyId = "-1";
                            }
                            if (TextUtils.isEmpty(retailerVerifyId)) {
                                retailerVerifyId = "-1";
                            }
                            if (TextUtils.isEmpty(courierVerifyId)) {
                                courierVerifyId = "-1";
                            }
                            //  显示各种角色的logo
                            if (hasVerified(farmerVerifyId)) {
                                mFarmerLogo.setImageResource(R.drawable.farmer_enable);
                            } else {
                                mFarmerLogo.setImageResource(R.drawable.farmer_unable);
                            }

                            if (hasVerified(dieticianVerifyId)) {
                                mDietitianLogo.setImageResource(R.drawable.dietitian_enable);
                            } else {
                                mDietitianLogo.setImageResource(R.drawable.dietitian_unable);
                            }

                            if (hasVerified(diyVerifyId)) {
                                mDiyLogo.setImageResource(R.drawable.diy_enable);
                            } else {
                                mDiyLogo.setImageResource(R.drawable.diy_unable);
                            }

                            if (hasVerified(retailerVerifyId)) {
                                mRetailerLogo.setImageResource(R.drawable.retailer_enable);
                            } else {
                                mRetailerLogo.setImageResource(R.drawable.retailer_unable);
                            }

                            //  保存用户认证状态，以便点击各个角色直接跳转
                            User.getInstance(mContext).saveRealNameVerifyState(realNameVerifyId);
                            // The real-name and courier states are normalised and saved too. This
                            // page neither shows them nor reads them back.
                            User.getInstance(mContext).saveFarmerVerifyState(farmerVerifyId);
                            User.getInstance(mContext).saveDieticianVerifyState(dieticianVerifyId);
                            User.getInstance(mContext).saveDIYVerifyState(diyVerifyId);
                            User.getInstance(mContext).saveRetailerVerifyState(retailerVerifyId);
                            User.getInstance(mContext).saveCourierVerifyState(courierVerifyId);
                        }
                    }
                } catch (JSONException e) {
                    // A parse error is only logged. The logos and cached states keep their earlier
                    // values.
                    e.printStackTrace();
                }
            }

            // A network failure is ignored, which has the same effect as a parse error: the
            // earlier logos and saved states stay.
            @Override
            public void onFailed(String error) {
            }
        });
    }

    /**
     * Returns true only for the exact strings 1 and 2. Null, an empty string, -1 and 0 all return
     * false.
     */
    private boolean hasVerified(String verify){
        return "1".equals(verify) || "2".equals(verify);
    }

}
