/*
 * Fetches the exit dialog's recommended apps and publishes them through the static Constants
 * fields; the shared instance only carries the context for the call.
 */
package com.telrelix.gamecenter.sdk.offline.biz;

import android.content.Context;

import com.telrelix.gamecenter.sdk.offline.config.Constants;
import com.telrelix.gamecenter.sdk.offline.models.ExitApp;
import com.telrelix.gamecenter.sdk.offline.utils.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The apps the exit dialog recommends, from the game-center, into Constants (isShow, appList, impApp).
 */
public class ExitAppBiz {
	private static ExitAppBiz instance;
	private Context context;

	public static synchronized ExitAppBiz getInstance(Context context) {
		if (instance == null) {
			instance = new ExitAppBiz();
		}
		// The context is replaced on every call, so the latest caller's context is the one used.
		instance.context = context;
		return instance;
	}

	public void getAppList() {
		try {
			JSONObject ret = new JSONObject(PlaneBiz.post(context, "getExitApps", null));
			if (ret.getInt("status") == 1) {
				JSONObject data = ret.getJSONObject("data");
				JSONArray apps = data.getJSONArray("apps");
				ArrayList<ExitApp> list = new ArrayList<ExitApp>();
				for (int i = 0; i < apps.length(); i++) {
					list.add(new ExitApp(apps.getJSONObject(i)));
				}
				Constants.appList = list;
				Constants.impApp = data.has("imp") ? new ExitApp(data.getJSONObject("imp")) : null;
				// Shown only when the server's flag is 1 and at least one app came back; appList
				// and impApp are already replaced when isShow is read.
				Constants.isShow = data.getInt("isShow") == 1 && list.size() > 0;
			}
		} catch (JSONException e) {
			// A failed call or a malformed answer is only logged; Constants keep their earlier
			// values.
			Log.printStackTrace(e);
		}
	}
}
