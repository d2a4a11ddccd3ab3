/* Stand-in for the Unity engine's player (com.unity3d.player.UnityPlayer): it logs each message a Unity game would receive (tag UnityPlayer). */
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
	/**
	 * Only logs here; Unity's real call passes message to that method of that GameObject.
	 */
	public static void UnitySendMessage(String object, String method, String message) {
		Log.i("UnityPlayer", object + "." + method + ": " + message);
	}
}
