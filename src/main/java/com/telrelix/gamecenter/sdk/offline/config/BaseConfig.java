/*
 * Two static strings that stay "" until the start-up values arrive.
 */
package com.telrelix.gamecenter.sdk.offline.config;

/**
 * Values the game-center sends at start (filled by ConfigNet.getBaseConfig).
 */
public class BaseConfig {
	public static String DIALOG_FLAG_BG_URL_ROOT = "";
	public static String dialog_flag_bg_url_root_version = "";
}
