/*
 * Read-only copy of one ad object; optInt and optString give 0 and "" for missing keys, so even an
 * empty object yields an ad.
 */
package com.telrelix.gamecenter.sdk.offline.models;

import org.json.JSONObject;

/**
 * One start-up ad page. JSON keys: id, type, image, value, pkname, index.
 */
public class AdData {
	private int id;
	private int type;
	private String image;
	private String value;
	private String pkname;
	private int index;

	public AdData(JSONObject json) {
		id = json.optInt("id");
		type = json.optInt("type");
		image = json.optString("image");
		value = json.optString("value");
		// The key is "pkname" in lower case, unlike ExitApp's "pkName".
		pkname = json.optString("pkname");
		index = json.optInt("index");
	}

	public int getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public String getImage() {
		return image;
	}

	public String getValue() {
		return value;
	}

	public String getPkname() {
		return pkname;
	}

	public int getIndex() {
		return index;
	}
}
