/*
 * Fills a displayable message from a Msg whose data is JSON text.
 */
package com.telrelix.gamecenter.sdk.offline.models;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A system message ready to show.
 */
public class SysInformation {
	public int type;
	public long id;
	public int dbId;
	public String title;
	public String content;
	public String url;

	/** Reads title, content and url of the message. */
	public void unPkgInformation(Context context, JSONObject json) throws JSONException {
		title = json.optString("title");
		// content is required, and a missing one throws JSONException; title and url default to
		// "".
		content = json.getString("content");
		url = json.optString("url");
	}

	/** Takes the id of msg and the type and content fields of its data. */
	public void changeFromMsg(Context context, Msg msg) throws JSONException {
		id = msg.id;
		JSONObject json = new JSONObject(msg.data);
		// type is required too. id is set before parsing, so a failure leaves the new id with the
		// old type and text fields.
		type = json.getInt("type");
		unPkgInformation(context, json);
	}
}
