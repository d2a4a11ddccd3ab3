/*
 * Builds the SDK's directory paths under the app's external files directory, falling back to
 * internal storage, and creates the download and banner folders. init must run before any field is
 * read, because the fields stay null until then.
 */
package com.telrelix.gamecenter.sdk.offline.utils;

import android.content.Context;

import java.io.File;

/**
 * Directories of the SDK on the device.
 */
public class PathConfig {
	public static String PATH_ROOT;
	public static String PATH_DOWNLOAD_APP;
	public static String PATH_BANNER_CACHE;

	public static void init(Context context) {
		File base = context.getExternalFilesDir(null);
		if (base == null) {
			base = context.getFilesDir();
		}
		// Every path ends in '/', so callers can append a file name directly.
		PATH_ROOT = base.getAbsolutePath() + "/gamecenter/";
		PATH_DOWNLOAD_APP = PATH_ROOT + "download/";
		PATH_BANNER_CACHE = PATH_ROOT + "banner/";
		new File(PATH_DOWNLOAD_APP).mkdirs();
		new File(PATH_BANNER_CACHE).mkdirs();
	}
}
