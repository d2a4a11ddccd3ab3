/*
 * Read-only copy of one recommended-app object, built by ExitAppBiz from the server's list and
 * from its imp entry.
 */
package com.telrelix.gamecenter.sdk.offline.models;

import org.json.JSONObject;

/**
 * An app recommended in the exit dialog. JSON keys: index, image, appId, pkName, marketName.
 */
public class ExitApp {
	private int index;
	private String image;
	private int appId;
	private String pkName;
	private String marketName;

	public ExitApp(JSONObject json) {
		// Missing keys give 0 or "" rather than failing, so any object parses.
		index = json.optInt("index");
		image = json.optString("image");
		appId = json.optInt("appId");
		pkName = json.optString("pkName");
		marketName = json.optString("marketName");
	}

	public int getIndex() {
		return index;
	}

	public String getImage() {
		return image;
	}

	public int getAppId() {
		return appId;
	}

	public String getPkName() {
		return pkName;
	}

	public String getMarketName() {
		return marketName;
	}
}
