/* Stand-in for the Baidu DK SDK's init callback (com.duoku.platform.single.callback.DKInitializedCallBack). */
package com.duoku.platform.single.callback;

import java.util.ArrayList;

public interface DKInitializedCallBack {
	void onNonConsumerListReceived(ArrayList<String> listOfProductId);

	void onOrderPaymentSuccess(String a, String b, String c);
}
