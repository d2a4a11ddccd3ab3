/*
 * Logs the player in and remembers the account. fastLogin posts the kept token with the name and
 * password. On success, keep writes the new account to Global.curAccount and to the preferences,
 * where getLastLoginRecord finds it on the next start. PlaneBiz also calls keep after a nickname
 * change.
 */
package com.telrelix.gamecenter.sdk.offline.biz;

import android.content.Context;
import android.content.SharedPreferences;

import com.telrelix.gamecenter.sdk.offline.Global;
import com.telrelix.gamecenter.sdk.offline.models.Account;
import com.telrelix.gamecenter.sdk.offline.models.Protocol;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The player's game-center account: logs in at the server and keeps the account (Global.curAccount and the
 * preferences "account_file", so the next start finds it).
 */
public class AccountBiz {
	private Context context;

	public AccountBiz(Context context) {
		this.context = context;
	}

	private SharedPreferences prefs() {
		return context.getSharedPreferences("account_file", Context.MODE_PRIVATE);
	}

	/** The account of the last login on this device, null when none. */
	public Account getLastLoginRecord() {
		try {
			// With nothing stored the read gives "", which JSONObject rejects, so the result is
			// null.
			return new Account(new JSONObject(prefs().getString("account", "")));
		} catch (JSONException e) {
			return null;
		}
	}

	/** Logs in again with the kept account (a new one when there is none or the server does not know it). */
	public Protocol<Account> fastLogin(String name, String password) {
		Account last = getLastLoginRecord();
		Protocol<Account> protocol = new Protocol<Account>();
		try {
			// Without a kept account the token is "", which post sends as is instead of
			// substituting the current account's token.
			JSONObject ret = new JSONObject(PlaneBiz.post(context, "login", last == null ? "" : last.token.value,
					"name", name, "password", password));
			protocol.status = ret.getInt("status");
			if (protocol.status == 1) {
				protocol.data = new Account(ret.getJSONObject("data"));
				keep(protocol.data);
			} else {
				// On any status other than 1, the server's data text becomes msg and data stays
				// null.
				protocol.msg = ret.optString("data");
			}
		} catch (JSONException e) {
			// A failed post returns "", which fails to parse, so status stays 0.
			protocol.msg = "网络异常";
		}
		return protocol;
	}

	void keep(Account account) {
		Global.curAccount = account;
		// commit writes synchronously, so the account is on disk when keep returns.
		prefs().edit().putString("account", account.toJson().toString()).commit();
	}
}
