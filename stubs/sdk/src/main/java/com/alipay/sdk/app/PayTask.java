// Stand-in for Alipay's com.alipay.sdk.app.PayTask. Billing stand-in: pay() answers not paid
// (resultStatus 6001, user cancelled) unless test code sets testPayAnswer (then 9000, paid);
// main code never sets it. Call pay() off the main thread, as with the real SDK.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	/** Test hook only: says whether a payment is made. Null (the default) = never paid. */
	public static PayAnswer testPayAnswer;

	public interface PayAnswer {
		boolean paid(String orderInfo);
	}

	public PayTask(Activity activity) {
	}

	/** Returns "resultStatus={..};memo={..};result={..}". */
	public String pay(String orderInfo, boolean isShowPayLoading) {
		PayAnswer answer = testPayAnswer;
		if (answer != null && answer.paid(orderInfo)) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "}";
		}
		return "resultStatus={6001};memo={用户取消};result={}";
	}
}
