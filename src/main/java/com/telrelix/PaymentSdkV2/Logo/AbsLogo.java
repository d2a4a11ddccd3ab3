/*
 * Base of the start and exit screens. PaymentJoy creates a subclass by reflection, fills these
 * fields from the settings, then calls showLoge.
 */
package com.telrelix.PaymentSdkV2.Logo;

import android.app.Activity;

import java.util.HashMap;

/**
 * A start or exit screen of the payment SDK, filled by PaymentJoy from the payment settings.
 */
public abstract class AbsLogo {
	/** The logo's two settings (for the DK start logo its app id and app key; for the CM and MM exit logos "0" = the channel's exit prompt). */
	public String bl_reserve1, bl_reserve2;
	/** How many pictures logos holds. */
	public int logo_num;
	/** The pictures by their place in the sequence; the first is at 1. */
	public HashMap<Integer, Logos> logos = new HashMap<Integer, Logos>();

	/**
	 * PaymentJoy calls this once per logo it creates, on the main thread.
	 */
	public abstract void showLoge(Activity act);
}
