package com.telrelix.PaymentSdkV2;

/**
 * What a charge came to, told by PaymentJoy.startCharge.
 */
public interface PaymentCb {
	/** type: the charge point was paid for. */
	int PAID = 0;
	/** type: the charge point was not paid for (refused, failed or cancelled). */
	int NOT_PAID = 1;

	/**
	 * @param type PAID or NOT_PAID
	 * @param info info[0] is the charge point (PaymentParam's index) as text
	 */
	void PaymentResult(int type, String[] info);
}
