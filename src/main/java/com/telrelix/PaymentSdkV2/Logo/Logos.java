/*
 * Holds one picture's values exactly as PaymentJoy.logo parsed them from the settings; fields are
 * fixed at construction and exposed only through getters.
 */
package com.telrelix.PaymentSdkV2.Logo;

/**
 * One picture of a logo sequence: where it is, how long it stays and the colour behind it.
 */
public class Logos {
	private String logo_src;
	private long logo_time;
	/**
	 * Each colour comes from one trimmed part of the comma-separated bgcolor setting.
	 */
	private int logo_bgcolor_r, logo_bgcolor_g, logo_bgcolor_b;
	/**
	 * The raw setting, null when that setting is unset.
	 */
	private String lg_reserve1;

	/**
	 * @param src class-path path of the picture, e.g. assets/logo/logo1.png
	 * @param time how long it is shown, in ms
	 */
	public Logos(String src, long time, int r, int g, int b, String lg_reserve1) {
		this.logo_src = src;
		this.logo_time = time;
		this.logo_bgcolor_r = r;
		this.logo_bgcolor_g = g;
		this.logo_bgcolor_b = b;
		this.lg_reserve1 = lg_reserve1;
	}

	public String getLogo_src() {
		return logo_src;
	}

	public long getLogo_time() {
		return logo_time;
	}

	public int getLogo_bgcolor_r() {
		return logo_bgcolor_r;
	}

	public int getLogo_bgcolor_g() {
		return logo_bgcolor_g;
	}

	public int getLogo_bgcolor_b() {
		return logo_bgcolor_b;
	}

	public String getLg_reserve1() {
		return lg_reserve1;
	}
}
