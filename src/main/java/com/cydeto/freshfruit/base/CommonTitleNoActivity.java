/*
 * Abstract BaseActivity subclass adding no behaviour; onStart only calls through.
 */
package com.cydeto.freshfruit.base;

public abstract class CommonTitleNoActivity extends BaseActivity {
	public CommonTitleNoActivity() {
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
}
