/*
 * Converts a player between JSON and fields; toJson writes the same keys the constructor reads, so
 * AccountBiz can store and restore an account.
 */
package com.telrelix.gamecenter.sdk.offline.models;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A logged-in player. JSON keys: uid, nickname, token, loginTime.
 */
public class Account {
	public long uid;
	public String nickname;
	public Token token;
	public long loginTime;

	public static class Token {
		public String value;
	}

	public Account(JSONObject json) {
		// Missing keys give 0 or "", so token is never null after this constructor.
		uid = json.optLong("uid");
		nickname = json.optString("nickname");
		token = new Token();
		token.value = json.optString("token");
		loginTime = json.optLong("loginTime");
	}

	public JSONObject toJson() {
		JSONObject json = new JSONObject();
		try {
			json.put("uid", uid);
			json.put("nickname", nickname);
			json.put("token", token == null ? "" : token.value);
			json.put("loginTime", loginTime);
		} catch (JSONException e) {
			// keys are fixed, put never fails here
		}
		return json;
	}
}
