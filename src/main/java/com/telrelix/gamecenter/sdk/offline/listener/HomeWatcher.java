/*
 * Wraps a broadcast receiver that maps the reasons a system dialog closes to Home and recent-apps
 * callbacks; startWatch registers it and stopWatch removes it on the same context.
 */
package com.telrelix.gamecenter.sdk.offline.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells its listener when the player presses Home (or holds it for the recent apps), from the system's
 * ACTION_CLOSE_SYSTEM_DIALOGS broadcast, between startWatch and stopWatch.
 */
public class HomeWatcher {
	private Context context;
	private OnHomePressedListener listener;
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String reason = intent.getStringExtra("reason");
			// With no listener set the broadcast is ignored; reasons other than the two below are
			// ignored too.
			if (listener == null) {
				return;
			}
			if ("homekey".equals(reason)) {
				listener.onHomePressed();
			} else if ("recentapps".equals(reason)) {
				listener.onHomeLongPressed();
			}
		}
	};

	public interface OnHomePressedListener {
		void onHomePressed();

		void onHomeLongPressed();
	}

	public HomeWatcher(Context context) {
		this.context = context;
	}

	public void setOnHomePressedListener(OnHomePressedListener listener) {
		this.listener = listener;
	}

	public void startWatch() {
		context.registerReceiver(receiver, new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
	}

	public void stopWatch() {
		// Calling this without a matching startWatch makes unregisterReceiver throw
		// IllegalArgumentException.
		context.unregisterReceiver(receiver);
	}
}
