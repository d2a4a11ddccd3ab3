/*
 * Reads the manifest's channel id and builds game-center page URLs that identify the player.
 * formatUrl appends the current account's uid and token, Global.appId and the channel. A missing
 * account or token gives empty values instead of failing. Global.gameContext must be set first,
 * because the channel lookup uses it.
 */
package com.telrelix.gamecenter.sdk.offline.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.telrelix.gamecenter.sdk.offline.Global;
import com.telrelix.gamecenter.sdk.offline.api.AccountAPI;
import com.telrelix.gamecenter.sdk.offline.models.Account;

public class Utils {
	/** Manifest meta-data CHANNEL_ID as text ("" when missing). aapt may have stored it as a number. */
	public static String getChannelId(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// metaData is null when the manifest declares none. get, not getString, keeps numeric
			// values: a CHANNEL_ID stored as the number 3000000 comes back as the text "3000000".
			Object value = info.metaData == null ? null : info.metaData.get("CHANNEL_ID");
			return value == null ? "" : String.valueOf(value);
		} catch (PackageManager.NameNotFoundException e) {
			Log.printStackTrace(e);
			return "";
		}
	}

	/** url with the player's uid, token, appId and channel added as query parameters. */
	public static String formatUrl(String url) {
		Account account = AccountAPI.getCurrentAccount();
		String uid = account == null ? "" : String.valueOf(account.uid);
		String token = account == null || account.token == null ? "" : account.token.value;
		return url + (url.contains("?") ? "&" : "?") + "uid=" + Uri.encode(uid) + "&token=" + Uri.encode(token)
				+ "&appId=" + Global.appId + "&channel=" + Uri.encode(getChannelId(Global.gameContext));
	}
}
