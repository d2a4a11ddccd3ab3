/*
 * Wraps the Android calls the SDK needs: connection state, whether a package is installed at a
 * minimum version code, and starting other apps' activities. Every launch adds
 * FLAG_ACTIVITY_NEW_TASK so that any Context, not only an Activity, can start it. installInAssets
 * copies an APK bundled on the class path into PathConfig's download directory and then hands it
 * to callInstall, so PathConfig.init must have run first.
 */
package com.telrelix.gamecenter.sdk.offline.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Calls into the system: network state, installed apps, and the screens of other apps.
 */
public class SysCaller {

	public static boolean isNetWorking(Context context) {
		NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo();
		// getActiveNetworkInfo is null when there is no network, so both no network and a network
		// not yet connected count as offline.
		return info != null && info.isConnected();
	}

	public static boolean isInstall(Context context, String pkg) {
		// A minimum of 0 lets any installed version pass.
		return isInstall(context, pkg, 0);
	}

	/** Whether pkg is installed in version minVersionCode or later. */
	public static boolean isInstall(Context context, String pkg, int minVersionCode) {
		try {
			// Flag 0 asks for no extra package data. A missing package throws
			// NameNotFoundException and becomes false. Example: installed versionCode 12 with
			// minVersionCode 15 gives false.
			return context.getPackageManager().getPackageInfo(pkg, 0).versionCode >= minVersionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** Asks the system to install the app file. */
	public static void callInstall(Context context, File file) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Uri.fromFile gives a file: URI, and the MIME type is the standard APK type that the
		// package installer handles.
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** Copies the app file assets/name of the SDK into the download directory and installs it. */
	public static void installInAssets(Context context, String name) {
		File file = new File(PathConfig.PATH_DOWNLOAD_APP, name);
		try {
			InputStream in = SysCaller.class.getClassLoader().getResourceAsStream("assets/" + name);
			OutputStream out = new FileOutputStream(file);
			byte[] buf = new byte[8192];
			// Copies in 8 KB blocks until read reports the end of the stream.
			for (int n; (n = in.read(buf)) > 0;) {
				out.write(buf, 0, n);
			}
			out.close();
			in.close();
		} catch (Exception e) {
			Log.printStackTrace(e);
			// Returning here means the installer is never asked to open a file whose copy failed.
			return;
		}
		callInstall(context, file);
	}

	/** Opens uri in the app pkg. */
	public static void startIntent(Context context, Uri uri, String pkg) {
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// setPackage limits the match to that app; startActivity throws ActivityNotFoundException
		// when the app has no activity for the URI.
		intent.setPackage(pkg);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	/** Opens url in the web browser. */
	public static void callWebBrowser(Context context, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
