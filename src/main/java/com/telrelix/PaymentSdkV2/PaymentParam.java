/*
 * Carries the single charge-point index that startCharge sends to the billing as text.
 */
package com.telrelix.PaymentSdkV2;

/**
 * One charge: which charge point to buy.
 */
public class PaymentParam {
	/** Index of the charge point, as the game numbers them (its prices are charge.<index> in the payment settings). */
	public final int chargePoint;

	public PaymentParam(int chargePoint) {
		this.chargePoint = chargePoint;
	}
}
