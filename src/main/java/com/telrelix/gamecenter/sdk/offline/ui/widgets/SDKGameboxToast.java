/*
 * Keeps one shared toast helper per context. getInstance makes a new one whenever the context
 * differs from the last, and show cancels the helper's previous toast before showing the next.
 */
package com.telrelix.gamecenter.sdk.offline.ui.widgets;

import android.content.Context;
import android.widget.Toast;

/**
 * The SDK's short toast; a new text replaces the one still showing.
 */
public class SDKGameboxToast {
	private static SDKGameboxToast instance;
	private Context context;
	private Toast toast;

	public static synchronized SDKGameboxToast getInstance(Context context) {
		// Compared by identity; a new context replaces the helper, so a toast left by the old one
		// is no longer cancelled by show.
		if (instance == null || instance.context != context) {
			instance = new SDKGameboxToast();
			instance.context = context;
		}
		return instance;
	}

	public void show(String text) {
		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		toast.show();
	}
}
