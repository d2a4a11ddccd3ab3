/*
 * Keeps the start-up ad list in memory. loadNetData fetches the list and also stores its raw JSON,
 * getLocalData rebuilds the list from that store, and getDataList hands out the current list. The
 * shared instance uses the latest caller's context.
 */
package com.telrelix.gamecenter.sdk.offline.biz;

import android.content.Context;
import android.content.SharedPreferences;

import com.telrelix.gamecenter.sdk.offline.models.AdData;
import com.telrelix.gamecenter.sdk.offline.utils.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The start-up ads: loaded from the game-center and kept in the preferences "game_ad_file" for the next start.
 */
public class GameAdBiz {
	private static GameAdBiz instance;
	private Context context;
	private ArrayList<AdData> dataList = new ArrayList<AdData>();

	public static synchronized GameAdBiz getInstance(Context context) {
		if (instance == null) {
			instance = new GameAdBiz();
		}
		instance.context = context;
		return instance;
	}

	private SharedPreferences prefs() {
		return context.getSharedPreferences("game_ad_file", Context.MODE_PRIVATE);
	}

	public void loadNetData() {
		try {
			JSONObject ret = new JSONObject(PlaneBiz.post(context, "getAdList", null));
			if (ret.getInt("status") == 1) {
				JSONArray ads = ret.getJSONArray("data");
				// The list is replaced and stored only on status 1; a failed post or a malformed
				// answer keeps the previous list and the stored copy.
				dataList = parse(ads);
				prefs().edit().putString("ad_list", ads.toString()).commit();
			}
		} catch (JSONException e) {
			Log.printStackTrace(e);
		}
	}

	public void getLocalData() {
		try {
			// With nothing stored the read gives "[]", which yields an empty list.
			dataList = parse(new JSONArray(prefs().getString("ad_list", "[]")));
		} catch (JSONException e) {
			Log.printStackTrace(e);
		}
	}

	public ArrayList<AdData> getDataList() {
		// Returns the live list, not a copy; a reload swaps in a new list rather than changing
		// this one.
		return dataList;
	}

	private static ArrayList<AdData> parse(JSONArray ads) throws JSONException {
		ArrayList<AdData> list = new ArrayList<AdData>();
		for (int i = 0; i < ads.length(); i++) {
			list.add(new AdData(ads.getJSONObject(i)));
		}
		return list;
	}
}
