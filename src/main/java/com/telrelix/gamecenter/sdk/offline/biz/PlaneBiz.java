/*
 * Wraps each game-center action as one HTTP post. The static post adds appId, channel and a token
 * to the caller's pairs, and the instance methods name the action and pass their arguments as
 * pairs. Answers come back as raw text, or through json as a parsed object, with null for anything
 * unparsable. A few methods also act on the answer: updateNickName updates the kept account and
 * getUserMsgList merges messages into the stored list.
 */
package com.telrelix.gamecenter.sdk.offline.biz;

import android.content.Context;
import android.content.pm.PackageManager;

import com.telrelix.gamecenter.sdk.offline.Global;
import com.telrelix.gamecenter.sdk.offline.api.AccountAPI;
import com.telrelix.gamecenter.sdk.offline.config.URLConfig;
import com.telrelix.gamecenter.sdk.offline.models.UserMsg;
import com.telrelix.gamecenter.sdk.offline.utils.HttpClientUtil;
import com.telrelix.gamecenter.sdk.offline.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game-center calls of the SDK. Each posts one action with the token, appId, channel and its arguments, and
 * hands back the server's answer: "" (String) or null (JSONObject) when the call failed.
 */
public class PlaneBiz {
	private Context context;

	public PlaneBiz(Context context) {
		this.context = context;
	}

	/**
	 * Posts SERVER_ROOT + "api/" + action with the name/value pairs kv; token null means the current account's.
	 * Returns the answer's body, "" on failure.
	 */
	public static String post(Context context, String action, String token, String... kv) {
		// The base parameters go in first, so a pair in kv with the same name, such as "token",
		// overwrites them.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("appId", String.valueOf(Global.appId));
		params.put("channel", Utils.getChannelId(context));
		// Only null picks the current account's token (or "" before login); an explicit "" is sent
		// as is.
		params.put("token", token != null ? token
				: AccountAPI.getCurrentAccount() == null ? "" : AccountAPI.getCurrentAccount().token.value);
		// kv must hold name, value, name, value and so on; an odd length throws
		// ArrayIndexOutOfBoundsException. E.g. post(ctx, "getCDKey", null, "cdkey", "AB12") posts
		// to SERVER_ROOT + "api/getCDKey" with appId, channel, token and cdkey.
		for (int i = 0; i < kv.length; i += 2) {
			params.put(kv[i], kv[i + 1]);
		}
		return HttpClientUtil.post(URLConfig.SERVER_ROOT + "api/" + action, params);
	}

	private String post(String action, String token, String... kv) {
		return post(context, action, token, kv);
	}

	private JSONObject json(String action, String token, String... kv) {
		try {
			return new JSONObject(post(action, token, kv));
		} catch (Exception e) {
			return null;
		}
	}

	/** 1 when a kept account logs in again, 0 for a first login on this device. */
	public int getLoginType() {
		// Decided only by whether the preferences hold a parsable account.
		return new AccountBiz(context).getLastLoginRecord() == null ? 0 : 1;
	}

	public boolean isPackageInstalled(String packageName) {
		try {
			// getPackageInfo throws NameNotFoundException for a package that is not installed,
			// which gives false.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** Sets the nickname; once the server has taken it, the kept account carries it too. */
	public String updateNickName(String token, String nickname) {
		String ret = post("updateNickName", token, "nickname", nickname);
		try {
			// Only status 1 with a logged-in account changes the kept nickname; the raw answer is
			// returned either way.
			if (new JSONObject(ret).getInt("status") == 1 && Global.curAccount != null) {
				Global.curAccount.nickname = nickname;
				new AccountBiz(context).keep(Global.curAccount);
			}
		} catch (JSONException e) {
			// no answer: the kept nickname stays
		}
		return ret;
	}

	/** Adds the server's new messages to the stored ones; returns how many stored messages are unread. */
	public int getUserMsgList(String token) {
		ArrayList<UserMsg> list = UserMsg.loadList(context);
		JSONObject ret = json("getUserMsgList", token);
		JSONArray msgs = ret == null ? null : ret.optJSONArray("data");
		// With no answer or no data array the merge is skipped, but the stored list is still saved
		// and counted.
		for (int i = 0; msgs != null && i < msgs.length(); i++) {
			UserMsg msg = new UserMsg(msgs.optJSONObject(i));
			boolean known = false;
			for (UserMsg old : list) {
				// A server message whose id is already stored is dropped, so the stored read flag
				// wins. E.g. stored 1 (read) and 2 (unread), server sends 2 and 3 (unread): the
				// list becomes 1, 2, 3 and the count is 2.
				known |= old.id == msg.id;
			}
			if (!known) {
				list.add(msg);
			}
		}
		UserMsg.saveList(context, list);
		int unread = 0;
		for (UserMsg msg : list) {
			unread += msg.isRead == 0 ? 1 : 0;
		}
		return unread;
	}

	public void addOnlineLog(String token, long loginTime) {
		post("addOnlineLog", token, "loginTime", String.valueOf(loginTime));
	}

	public JSONObject getGameInfo(String token, String uid) {
		return json("getGameInfo", token, "uid", uid);
	}

	public JSONObject updateLevel(String token, int level) {
		return json("updateLevel", token, "level", String.valueOf(level));
	}

	public JSONObject updateVip(String token, int vip) {
		return json("updateVip", token, "vip", String.valueOf(vip));
	}

	/**
	 * A null token sends the current account's token, or "" before login; the same holds for every
	 * method below that passes null.
	 */
	public JSONObject getCheckApk() {
		return json("getCheckApk", null);
	}

	public String getActionData() {
		return post("getActionData", null);
	}

	public String getPacksList() {
		return post("getPacksList", null);
	}

	public String getCDKey(String token, String cdkey) {
		return post("getCDKey", token, "cdkey", cdkey);
	}

	public String getPacks(String token, String cdkey) {
		return post("getPacks", token, "cdkey", cdkey);
	}

	public String addRankData(String token, String score) {
		return post("addRankData", token, "score", score);
	}

	public String getAddRank(String token, String type) {
		return post("getAddRank", token, "type", type);
	}

	public String getRate(String token, String score) {
		return post("getRate", token, "score", score);
	}

	public String addScoreByMc(String token, String data) {
		return post("addScoreByMc", token, "data", data);
	}

	public String getScoreList(String token, String type) {
		return post("getScoreList", token, "type", type);
	}

	public String getModelConfig(String token, String type) {
		return post("getModelConfig", token, "type", type);
	}

	public String getRecharge() {
		return post("getRecharge", null);
	}

	public String getLogInit() {
		return post("getLogInit", null);
	}

	public String rechargeGoods(String token, String phone, String data) {
		return post("rechargeGoods", token, "phone", phone, "data", data);
	}

	public String addGoods(String token, String data) {
		return post("addGoods", token, "data", data);
	}

	public String addRechargeLog(String token, String data) {
		return post("addRechargeLog", token, "data", data);
	}

	public String putMyReward(String token, String phone) {
		return post("putMyReward", token, "phone", phone);
	}

	public String getPuzzlePieces(String token) {
		return post("getPuzzlePieces", token);
	}

	public String shareApp(String type) {
		return post("shareApp", null, "type", type);
	}

	public String birdAd() {
		return post("birdAd", null);
	}

	public String birdBigAd() {
		return post("birdBigAd", null);
	}

	public String getPkUserCount(String token) {
		return post("getPkUserCount", token);
	}

	public String pkBaomin(String token, String type) {
		return post("pkBaomin", token, "type", type);
	}

	public String addPkScore(String token, String score) {
		return post("addPkScore", token, "score", score);
	}

	public String addGameClickLog(String token, int id, int type) {
		return post("addGameClickLog", token, "id", String.valueOf(id), "type", String.valueOf(type));
	}
}
