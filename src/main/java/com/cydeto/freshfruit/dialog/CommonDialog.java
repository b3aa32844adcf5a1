/*
 * Shows a two-button confirmation dialog with a message and passes the click on to a
 * BtnClickListener. create builds the dialog and keeps it in a static field. onCreate inflates the
 * layout and fills in the labels. Each click dismisses the dialog, clears that field and then
 * calls the listener.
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

public class CommonDialog extends AlertDialog implements View.OnClickListener{

	private String[] strs;
	private Button ok;
	private Button no;
	private BtnClickListener listener;
	/**
	 * Holds only the latest dialog made by create; a second create replaces it, and a click sets
	 * it back to null.
	 */
	private static CommonDialog d;
	private TextView msg;
	private String msgStr;
	
	private CommonDialog(Context context, String[] strs, String msg,
			BtnClickListener listener) {
		super(context);
		this.strs = strs;
		this.listener = listener;
		this.msgStr = msg;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_common_alert);
		initView();
	}
	
	private void initView() {
		ok = (Button) findViewById(R.id.btn_ok);
		no = (Button) findViewById(R.id.btn_no);
		msg = (TextView) findViewById(R.id.msg);
		msg.setText(msgStr);
		
		ok.setOnClickListener(this);
		no.setOnClickListener(this);
		
		// strs needs at least two entries: the first labels ok, and a null or empty second hides
		// the no button.
		ok.setText(strs[0]);
		if(!"".equals(strs[1])&&strs[1]!=null){
			no.setText(strs[1]);
		}else {
			no.setVisibility(View.GONE);
		}
		
	}

	
	public static CommonDialog create(Context ctx, String[] strs, String msg,
			BtnClickListener listener, boolean cancelable) {
		d = new CommonDialog(ctx, strs, msg, listener);
		d.setCancelable(cancelable);
		return d;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			dismiss();
			d = null;
			// The listener is called without a null check, so create must be given a non-null one.
			listener.btnLeft();
			break;
		case R.id.btn_no:
			dismiss();
			d = null;
			listener.btnRight();
			break;
		default:
			break;
		}
	}

}
