/*
 * Fetches the game-center's base settings with one call and copies two of them into static fields
 * of BaseConfig. InviteGameDialog builds its picture URL from these two fields, so it sees real
 * values only after getBaseConfig has run.
 */
package com.telrelix.gamecenter.sdk.offline.net;

import android.content.Context;

import com.telrelix.gamecenter.sdk.offline.biz.PlaneBiz;
import com.telrelix.gamecenter.sdk.offline.config.BaseConfig;
import com.telrelix.gamecenter.sdk.offline.utils.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game-center's base settings, into BaseConfig (where the invite dialog's background image is, and its version).
 */
public class ConfigNet {
	private Context context;

	public ConfigNet(Context context) {
		this.context = context;
	}

	public void getBaseConfig() {
		try {
			JSONObject ret = new JSONObject(PlaneBiz.post(context, "getBaseConfig", null));
			// Only status 1 copies the fields. A reply that does not parse, or that lacks status
			// or data, ends in the logged JSONException.
			if (ret.getInt("status") == 1) {
				JSONObject data = ret.getJSONObject("data");
				BaseConfig.DIALOG_FLAG_BG_URL_ROOT = data.getString("dialog_flag_bg_url_root");
				BaseConfig.dialog_flag_bg_url_root_version = data.getString("dialog_flag_bg_url_root_version");
			}
		} catch (JSONException e) {
			Log.printStackTrace(e);
		}
	}
}
