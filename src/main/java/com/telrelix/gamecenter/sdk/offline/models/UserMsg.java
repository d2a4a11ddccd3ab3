/*
 * Models a player message and the stored list of them. loadList reads the whole JSON array from
 * the preferences, callers change it, and saveList writes the whole array back. PlaneBiz merges
 * server messages this way, and saveUserMsg sets a read flag the same way.
 */
package com.telrelix.gamecenter.sdk.offline.models;

import android.content.Context;
import android.content.SharedPreferences;

import com.telrelix.gamecenter.sdk.offline.Global;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A message to the player. Stored as a JSON array under "user_msg" in the preferences
 * "user_msg_file". JSON keys: id, title, content, sendTime, isRead (1 = read).
 */
public class UserMsg {
	public int id;
	public String title;
	public String content;
	public String sendTime;
	public int isRead;

	public UserMsg() {
	}

	public UserMsg(JSONObject json) {
		id = json.optInt("id");
		title = json.optString("title");
		content = json.optString("content");
		sendTime = json.optString("sendTime");
		isRead = json.optInt("isRead");
	}

	/**
	 * Ignores this object's own fields and serialises the given list; saveList calls it on a fresh
	 * instance.
	 */
	public String toJson(ArrayList<UserMsg> list) {
		JSONArray array = new JSONArray();
		try {
			for (UserMsg m : list) {
				array.put(new JSONObject().put("id", m.id).put("title", m.title).put("content", m.content)
						.put("sendTime", m.sendTime).put("isRead", m.isRead));
			}
		} catch (JSONException e) {
			// keys are fixed, put never fails here
		}
		return array.toString();
	}

	/** Marks the stored message with this id as read. */
	public void saveUserMsg(int id) {
		// Needs Global.gameContext to be set. Every stored entry with this id is marked, and an
		// unknown id saves the list unchanged.
		ArrayList<UserMsg> list = loadList(Global.gameContext);
		for (UserMsg m : list) {
			if (m.id == id) {
				m.isRead = 1;
			}
		}
		saveList(Global.gameContext, list);
	}

	/** The stored messages (empty when none or unreadable). */
	public static ArrayList<UserMsg> loadList(Context context) {
		ArrayList<UserMsg> list = new ArrayList<UserMsg>();
		String value = prefs(context).getString("user_msg", "");
		try {
			// Empty or malformed text throws here and leaves an empty list; a bad entry partway
			// through keeps the entries before it.
			JSONArray array = new JSONArray(value);
			for (int i = 0; i < array.length(); i++) {
				list.add(new UserMsg(array.getJSONObject(i)));
			}
		} catch (JSONException e) {
			// nothing stored yet
		}
		return list;
	}

	public static void saveList(Context context, ArrayList<UserMsg> list) {
		// Replaces the stored array in full; commit writes synchronously.
		prefs(context).edit().putString("user_msg", new UserMsg().toJson(list)).commit();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("user_msg_file", Context.MODE_PRIVATE);
	}
}
