/*
 * Starts UserMsgActivity after setting its static developerType. When a listener is given, it also
 * watches for the end of that activity. The watch is an activity lifecycle callback on the
 * application, registered before the start and removed by itself when a finishing UserMsgActivity
 * is destroyed. It then counts the unread messages in the list the activity left in shared
 * preferences and passes the count to the listener's onClose.
 */
package com.telrelix.gamecenter.sdk.offline.ui.dialog;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.telrelix.gamecenter.sdk.offline.listener.UserMsgListener;
import com.telrelix.gamecenter.sdk.offline.models.UserMsg;
import com.telrelix.gamecenter.sdk.offline.ui.UserMsgActivity;

import org.json.JSONArray;

/**
 * Opens the player's message list (UserMsgActivity) for a Java or a Unity game. A Java game's listener hears the
 * unread count when the list has closed; a Unity game gets it as the message "msgCount" from the list itself.
 */
public class UserMsgDialog {
	private Context context;
	private int developerType;
	private UserMsgListener listener;

	public UserMsgDialog(Context context, UserMsgListener listener) {
		// The listener form is always the Java kind; the other constructor takes the type and sets
		// no listener.
		this(context, UserMsgActivity.JAVA_DEVELOPER);
		this.listener = listener;
	}

	public UserMsgDialog(Context context, int developerType) {
		this.context = context;
		this.developerType = developerType;
	}

	public void show() {
		// developerType is a static field of the activity, so it is set before the start; the last
		// show decides it for the next list opened.
		UserMsgActivity.developerType = developerType;
		if (listener != null) {
			// Lifecycle callbacks are registered on the Application, which reports every activity
			// of the app, not only the one started here.
			final Application app = (Application) context.getApplicationContext();
			app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
				@Override
				public void onActivityDestroyed(Activity activity) {
					// isFinishing leaves out destroy events where the activity is being recreated,
					// so the listener hears only a real close.
					if (activity instanceof UserMsgActivity && activity.isFinishing()) {
						// Unregistering before the callback means each show reports at most once.
						app.unregisterActivityLifecycleCallbacks(this);
						listener.onClose(countUnread(activity));
					}
				}

				public void onActivityCreated(Activity activity, Bundle state) {
				}

				public void onActivityStarted(Activity activity) {
				}

				public void onActivityResumed(Activity activity) {
				}

				public void onActivityPaused(Activity activity) {
				}

				public void onActivityStopped(Activity activity) {
				}

				public void onActivitySaveInstanceState(Activity activity, Bundle state) {
				}
			});
		}
		context.startActivity(new Intent(context, UserMsgActivity.class));
	}

	/** Unread messages of the list the activity stored when it finished. */
	private static int countUnread(Context context) {
		int num = 0;
		try {
			// A missing entry reads as "[]" and gives 0; any parse failure also returns the count
			// so far, through the empty catch.
			JSONArray array = new JSONArray(context.getSharedPreferences("user_msg_file", Context.MODE_PRIVATE)
					.getString("user_msg", "[]"));
			for (int i = 0; i < array.length(); i++) {
				if (new UserMsg(array.getJSONObject(i)).isRead == 0) {
					num++;
				}
			}
		} catch (Exception e) {
			// nothing stored
		}
		return num;
	}
}
