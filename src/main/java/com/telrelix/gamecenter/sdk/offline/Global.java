/*
 * Static fields shared across the SDK with no locking; they stay null or 0 until initialisation
 * and login set them.
 */
package com.telrelix.gamecenter.sdk.offline;

import android.content.Context;

import com.telrelix.gamecenter.sdk.offline.models.Account;

/**
 * State of the SDK shared by all its classes, set by SdkAPI.initAPI/initAPIT and the login.
 */
public class Global {
	public static Context gameContext;
	public static int type, appId, gameId, loginType;
	public static Account curAccount;
	/** The list handed to showInitAd, as JSON text. */
	public static String activityList;
}
