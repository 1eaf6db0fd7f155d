/*
 * Stand-in for the Alipay SDK's PayTask, a billing service that is not rebuilt here: just the
 * members the app calls. It takes no money: every order is answered unpaid (resultStatus 6001),
 * unless a test's own call to answerPaidForTest(true) says otherwise.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	private static boolean paid = false;

	public static void answerPaidForTest(boolean answerPaid) {
		paid = answerPaid;
	}

	public PayTask(Activity activity) {
	}

	/**
	 * Returns at once, where the real SDK blocks during payment.
	 */
	public String pay(String orderInfo) {
		if (paid) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "}";
		}
		return "resultStatus={6001};memo={操作已经取消。};result={}";
	}
}
