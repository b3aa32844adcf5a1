package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Stand-in for Alipay's PayTask: billing is not possible here, so pay(..) answers unpaid:
 * "resultStatus={6001};memo={用户中途取消};result={}". Only a test's own call of
 * answerPaidForTests(true) makes it answer paid:
 * "resultStatus={9000};memo={};result={<orderInfo>&success=\"true\"}".
 */
public class PayTask {
	private static volatile boolean answerPaid;

	public PayTask(Activity activity) {
	}

	public static void answerPaidForTests(boolean paid) {
		answerPaid = paid;
	}

	/** Called on a worker thread by the app; answers at once. */
	public String pay(String orderInfo, boolean showLoading) {
		// Answers at once; Alipay's PayTask opens its payment screen and waits.
		if (answerPaid) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}
}
