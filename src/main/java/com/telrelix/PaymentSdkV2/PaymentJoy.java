/*
 * Wraps the channel billing and the settings-driven logos behind one shared instance. The static
 * block loads the settings before any method runs. getInstance stores the callback, and
 * startCharge hands each billing result to it, mapped to PAID or NOT_PAID. The logo methods build
 * a logo object by reflection from setting keys and let it show itself. The two switches only
 * compare a setting with "1".
 */
package com.telrelix.PaymentSdkV2;

import android.app.Activity;

import cn.cmgame.billing.api.GameInterface;

import com.telrelix.PaymentSdkV2.Logo.AbsLogo;
import com.telrelix.PaymentSdkV2.Logo.Logos;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Front of the payment SDK. It charges through the channel's billing (China Mobile,
 * GameInterface), shows the start and exit logos the payment settings name and answers their
 * more-games and music switches.
 */
public class PaymentJoy {
	/** The payment settings, read once from assets/payment.properties on the class path. */
	public static final Properties settings = new Properties();
	private static PaymentJoy instance;
	private PaymentCb cb;

	static {
		try {
			// On a read error the stack trace is printed and the settings keep whatever was
			// loaded, so later lookups of missing keys return null.
			InputStream in = PaymentJoy.class.getClassLoader().getResourceAsStream("assets/payment.properties");
			settings.load(in);
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The one instance; cb becomes the callback of the charges that follow.
	 */
	public static PaymentJoy getInstance(PaymentCb cb) {
		if (instance == null) {
			instance = new PaymentJoy();
		}
		// cb is replaced on every call, even when the instance already exists, so the most recent
		// caller's callback receives later charges.
		instance.cb = cb;
		return instance;
	}

	/**
	 * Charges param's charge point; the callback gets PaymentCb.PAID or NOT_PAID with the charge
	 * point in info[0].
	 */
	public void startCharge(PaymentParam param) {
		// The callback is captured now, so a later getInstance with another callback does not
		// redirect this charge's result.
		final PaymentCb back = cb;
		GameInterface.doBilling(String.valueOf(param.chargePoint), new GameInterface.IPayCallback() {
			@Override
			public void onResult(int resultCode, String billingIndex) {
				// Any result code other than BILLING_SUCCESS counts as NOT_PAID; info holds only
				// the billing index the channel reports.
				back.PaymentResult(resultCode == GameInterface.BILLING_SUCCESS ? PaymentCb.PAID
						: PaymentCb.NOT_PAID, new String[] { billingIndex });
			}
		});
	}

	/**
	 * Shows the start logos (settings begin_logo); call on the main thread.
	 */
	public void preEntryGame(Activity act) {
		logo("begin_logo").showLoge(act);
	}

	/**
	 * Shows the exit logo (settings exit_logo) on the main thread.
	 */
	public void preExitGame(final Activity act) {
		act.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				logo("exit_logo").showLoge(act);
			}
		});
	}

	/** The more-games switch of the settings (more_game=1). */
	public boolean isHasMoreGame() {
		// Only the exact text "1" enables it; an unset key or any other value gives false.
		return "1".equals(settings.getProperty("more_game"));
	}

	/** Opens the channel's more-games page. */
	public void preEntryMenu(Activity act) {
		GameInterface.viewMoreGames(act);
	}

	/** The music switch of the settings (music=1). */
	public static boolean isMusicon() {
		// Same rule as isHasMoreGame: only "1" turns music on.
		return "1".equals(settings.getProperty("music"));
	}

	/**
	 * A new logo of the class the setting key names, with that class's reserves and pictures
	 * (<class>.bl_reserve1, .bl_reserve2, .logo_num, .logo.<n>.src/time/bgcolor/lg_reserve1).
	 */
	private static AbsLogo logo(String key) {
		String name = settings.getProperty(key);
		AbsLogo logo;
		try {
			// The setting must name a subclass of AbsLogo in this package that has a public
			// no-argument constructor; any failure (unset key, unknown class, wrong type) is
			// rethrown as RuntimeException.
			logo = (AbsLogo) Class.forName("com.telrelix.PaymentSdkV2.Logo." + name).newInstance();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		logo.bl_reserve1 = settings.getProperty(name + ".bl_reserve1");
		logo.bl_reserve2 = settings.getProperty(name + ".bl_reserve2");
		// logo_num defaults to 0, which skips the loop and leaves logos empty.
		logo.logo_num = Integer.parseInt(settings.getProperty(name + ".logo_num", "0"));
		for (int i = 1; i <= logo.logo_num; i++) {
			String p = name + ".logo." + i + ".";
			// bgcolor must hold three comma-separated numbers with spaces trimmed, so "255, 128,
			// 0" gives 255, 128 and 0. For each n from 1 to logo_num, src, time and bgcolor must
			// be set or parsing throws.
			String[] rgb = settings.getProperty(p + "bgcolor").split(",");
			logo.logos.put(i, new Logos(settings.getProperty(p + "src"),
					Long.parseLong(settings.getProperty(p + "time")), Integer.parseInt(rgb[0].trim()),
					Integer.parseInt(rgb[1].trim()), Integer.parseInt(rgb[2].trim()),
					settings.getProperty(p + "lg_reserve1")));
		}
		return logo;
	}
}
