/*
 * Plain fields with no logic; every value must be set by whoever uses it.
 */
package com.telrelix.gamecenter.sdk.offline.models;

/**
 * A file to download (an app to install).
 */
public class DownloadModel {
	public int downloadType;
	public String downUrl;
	public int id;
	public String name;
	public String pkgname;
}
