/*
 * Bridges SDK events to the game's screen by forwarding text to a Unity object or opening SDK
 * dialogs. The dialog methods cast Global.gameContext to Activity and post the dialog to its UI
 * thread. They can therefore be called from any thread, but gameContext must be an Activity.
 */
package com.telrelix.gamecenter.sdk.offline.api;

import android.app.Activity;

import com.telrelix.gamecenter.sdk.offline.Global;
import com.telrelix.gamecenter.sdk.offline.ui.brower.BrowserDialog;
import com.telrelix.gamecenter.sdk.offline.ui.dialog.BannerDialog;
import com.unity3d.player.UnityPlayer;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * What the SDK shows or sends for the game: Unity messages, the web dialog and the half-screen ad.
 */
public class SingleAPI {

	/** Sends msg to the Unity object name (its OnSdkMessage). */
	public static void sendMessageToUnity(String name, String msg) {
		UnityPlayer.UnitySendMessage(name, "OnSdkMessage", msg);
	}

	/** Opens url with params (as its query) in the web dialog, on the UI thread. */
	public static void showWebViewByDialog(String url, HashMap<String, String> params) {
		final StringBuilder page = new StringBuilder(url);
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				// Each pair is preceded by '?' if the URL has none yet, else by '&'. E.g. "p" with
				// id=5 and n="a b" gives "p?id=5&n=a+b", or the pairs in the other order, since
				// HashMap fixes no order. Keys are not encoded.
				page.append(page.indexOf("?") < 0 ? '?' : '&').append(e.getKey()).append('=');
				try {
					page.append(URLEncoder.encode(e.getValue(), "UTF-8"));
				} catch (Exception ex) {
					page.append(e.getValue());
				}
			}
		}
		final Activity activity = (Activity) Global.gameContext;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new BrowserDialog(activity, page.toString()).show();
			}
		});
	}

	/** Shows the half-screen ad of the game-center (PlaneBiz.birdAd), on the UI thread. */
	public static void showHalfAdDialogT() {
		final Activity activity = (Activity) Global.gameContext;
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new BannerDialog(activity, false).show();
			}
		});
	}
}
