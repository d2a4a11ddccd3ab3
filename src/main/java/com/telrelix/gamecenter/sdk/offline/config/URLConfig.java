/*
 * Loads the settings file once, when the class loads. Every address is built by appending a fixed
 * path to the server value, e.g. server "root/" gives "root/browser/open".
 */
package com.telrelix.gamecenter.sdk.offline.config;

import com.telrelix.gamecenter.sdk.offline.utils.Log;

import java.io.InputStream;
import java.util.Properties;

/**
 * Addresses of the game-center, all built on the "server" setting of assets/gamecenter.properties.
 */
public class URLConfig {
	private static final Properties SETTINGS = new Properties();
	static {
		try {
			InputStream in = URLConfig.class.getClassLoader().getResourceAsStream("assets/gamecenter.properties");
			SETTINGS.load(in);
			in.close();
		} catch (Exception e) {
			// Any failure is only logged, leaving the settings partly or wholly empty, so every
			// address would then start with "".
			Log.printStackTrace(e);
		}
	}

	/** A value of the settings file, "" when unset. */
	public static String getSetting(String key) {
		return SETTINGS.getProperty(key, "").trim();
	}

	/**
	 * Must stay below the static block. Static initialisers run in text order, so above it the
	 * settings would still be empty and SERVER_ROOT would be "". No separator is added, so the
	 * setting must supply any trailing slash.
	 */
	public static final String SERVER_ROOT = getSetting("server");

	public static final String TELENT_BROWSER_OPEN_URL = SERVER_ROOT + "browser/open";
	public static final String TELENT_BROWSER_HE_URL = SERVER_ROOT + "browser/he";
	public static final String TELENT_BROWSER_ACTION_URL = SERVER_ROOT + "browser/action";
	public static final String CENTER_ROOT = SERVER_ROOT + "center";
	public static final String URL_BEAR_ACTIVITY_PAGE = SERVER_ROOT + "page/activity";
	public static final String URL_BEAR_RECHARGE_PAGE = SERVER_ROOT + "page/recharge";
	public static final String URL_BEAR_MY_DJJ = SERVER_ROOT + "page/voucher";
	public static final String URL_BEAR_ACTION = SERVER_ROOT + "page/action";
	public static final String URL_BEAR_KEFU = SERVER_ROOT + "page/kefu";
	public static final String URL_BEAR_OLD_RANK = SERVER_ROOT + "page/rank";
}
