/*
 * Lets the user request a refund for one shop order, whose number arrives as the shopOrderSn extra
 * and is shown at the top. The OK button requires a non-empty trimmed reason, then posts token,
 * shopSn and remark to the refund endpoint. A successful BaseBean reply returns RESULT_OK to the
 * caller and closes the screen. Otherwise the server message, or a connection-error toast, is
 * shown and the user can submit again.
 */
package com.cydeto.freshfruit.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.base.CommonTitleYesActivity;
import com.cydeto.freshfruit.bean.fastjson.BaseBean;
import com.cydeto.freshfruit.callback.NetCallBack;
import com.cydeto.freshfruit.util.Constant;
import com.cydeto.freshfruit.util.NetUtil;
import com.cydeto.freshfruit.util.role.User;
import com.cydeto.freshfruit.view.NotificationToast;

import java.util.LinkedHashMap;

public class ApplyRefundActivity extends CommonTitleYesActivity {

	private String shopSn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_refund);
		setTitleText("申请退款");
		// Kept in a field because applyRefund sends it as shopSn; it is null when the extra is
		// missing.
		shopSn = getIntent().getStringExtra("shopOrderSn");
		TextView shopOrderSn = (TextView) findViewById(R.id.shop_order_sn);
		shopOrderSn.setText("订单号：" + shopSn);
		final TextView refundReason = (TextView) findViewById(R.id.refund_reason);
		TextView ok = (TextView) findViewById(R.id.ok);
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String reason = refundReason.getText().toString().trim();
				if(TextUtils.isEmpty(reason)){
					NotificationToast.toast(mContext, "退款原因不能为空");
				}else{
					applyRefund(reason);
				}
			}
		});
	}

	private void applyRefund(String reason) {
		LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();
		params.put("token", User.getInstance(mContext).getToken());
		params.put("shopSn", shopSn);
		params.put("remark", reason);
		NetUtil.send(mContext, Constant.URL.Api.APPLY_REFUND, params, new NetCallBack() {

			@Override
			public void onSuccess(String result) {
				BaseBean bean = JSON.parseObject(result, BaseBean.class);
				// Only bean.succ decides the outcome; on a false reply the screen stays open with
				// the entered reason intact.
				if(bean.succ){
					setResult(RESULT_OK);
					finish();
				}else{
					NotificationToast.toast(mContext, bean.msg);
				}
			}

			@Override
			public void onFailed(String error) {
				NotificationToast.toast(mContext, "服务器连接失败，请重新提交");
			}
		});
	}


}
