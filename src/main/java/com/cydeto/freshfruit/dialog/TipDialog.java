/*
 * Shows a message dialog with up to two buttons, whose visibility follows the cancelable flag and
 * the labels given. create passes the flag to the dialog's own back-button cancel and to initView,
 * which hides the ok button when the flag is false. Clicks go to a BtnClickListener: ok as btnLeft
 * and no as btnRight.
 */
package com.cydeto.freshfruit.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cydeto.freshfruit.R;
import com.cydeto.freshfruit.callback.BtnClickListener;

public class TipDialog extends AlertDialog implements View.OnClickListener{

	private String[] strs;
	private Button ok;
	private Button no;
	private BtnClickListener listener;
	private TextView msg;
	private String msgStr;
	private boolean cancelable;
	
	private TipDialog(Context context, String[] strs, String msg,
			BtnClickListener listener, boolean cancelable) {
		super(context);
		this.strs = strs;
		this.listener = listener;
		this.msgStr = msg;
		this.cancelable = cancelable;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_tip_alert);
		initView();
	}
	
	private void initView() {
		ok = (Button) findViewById(R.id.btn_ok);
		no = (Button) findViewById(R.id.btn_no);
		msg = (TextView) findViewById(R.id.msg);
		msg.setText(msgStr);
		
		ok.setOnClickListener(this);
		no.setOnClickListener(this);
		
		ok.setText(strs[0]);
		if(!"".equals(strs[1])&&strs[1]!=null){
			no.setText(strs[1]);
		}else {
			no.setVisibility(View.GONE);
		}
		// With cancelable false and an empty or null strs[1], both buttons are hidden and back
		// does not cancel, so only the caller can dismiss the dialog.
		if (cancelable) {
			ok.setVisibility(View.VISIBLE);
		} else {
			ok.setVisibility(View.GONE);
		}
	}

	
	public static TipDialog create(Context ctx, String[] strs, String msg,
			BtnClickListener listener, boolean cancelable) {
		TipDialog d = new TipDialog(ctx, strs, msg, listener, cancelable);
		d.setCancelable(cancelable);
		return d;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			// ok dismisses only when cancelable is true; otherwise btnLeft runs while the dialog
			// stays up.
			if (cancelable) {
				dismiss();
			}
			listener.btnLeft();
			break;
		case R.id.btn_no:
			dismiss();
			listener.btnRight();
			break;
		default:
			break;
		}
	}

}
