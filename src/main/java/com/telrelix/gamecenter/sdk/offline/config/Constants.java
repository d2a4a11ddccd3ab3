/*
 * Static state read by the SDK's screens; ExitAppBiz replaces appList, impApp and isShow together
 * after each successful fetch.
 */
package com.telrelix.gamecenter.sdk.offline.config;

import com.telrelix.gamecenter.sdk.offline.models.ExitApp;

import java.util.ArrayList;

public class Constants {
	/** 0 = Java developer, 1 = Unity developer. */
	public static int curDeveloperType;
	/** Whether the exit dialog shows the recommended apps. */
	public static boolean isShow;
	public static ArrayList<ExitApp> appList = new ArrayList<ExitApp>();
	/** The app shown as the banner of the exit dialog. */
	public static ExitApp impApp;
}
