package com.unity3d.player;

import android.util.Log;

/**
 * Stand-in for the Unity engine's player: it only logs each message a Unity game would receive.
 */
public class UnityPlayer {
	public static void UnitySendMessage(String object, String method, String message) {
		Log.i("UnityPlayer", object + "." + method + ": " + message);
	}
}
