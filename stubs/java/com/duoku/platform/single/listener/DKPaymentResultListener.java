/* Stand-in for the Baidu DK SDK's payment listener (com.duoku.platform.single.listener.DKPaymentResultListener). */
package com.duoku.platform.single.listener;

public interface DKPaymentResultListener {
	void onPaymentCanceled(String a);

	void onPaymentException(String a, String b, int c, String d);

	void onPaymentFailed(String a, String b, int c, String d);

	void onPaymentSuccess(String a, String b);
}
