/*
 * Saves the last start time in private SharedPreferences; commit writes synchronously, so a read
 * right after sees the value.
 */
package com.telrelix.gamecenter.sdk.offline.utils;

import android.content.Context;

public class PlayerConfig {
	/** Stores when the game was last started (ms) in the preferences "player_config", key "last_login_time". */
	public static void saveLastLoginTime(Context context, long time) {
		context.getSharedPreferences("player_config", Context.MODE_PRIVATE).edit()
				.putLong("last_login_time", time).commit();
	}
}
