/*
 * Turns a download URL into a local file name, used by both the app download folder and the banner
 * cache.
 */
package com.telrelix.gamecenter.sdk.offline.utils;

public class FileUtil {
	/** The last path part of a download URL, without query; for a URL ending in "/" a name from its hash. */
	public static String getFileNameFromDownloadUrl(String url) {
		// E.g. a path ending in game.apk followed by ?v=2 gives game.apk; a path ending in / gives
		// the hex hash of the whole URL plus .apk.
		String path = url.split("[?#]")[0];
		String name = path.substring(path.lastIndexOf('/') + 1);
		return name.length() > 0 ? name : Integer.toHexString(url.hashCode()) + ".apk";
	}
}
