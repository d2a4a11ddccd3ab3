/* Stand-in for China Mobile's analytics (com.chinaMobile.MobileAgent): logs the pause it is told of (tag MobileAgent). */
package com.chinaMobile;

import android.content.Context;
import android.util.Log;

public class MobileAgent {
	public static void onPause(Context context) {
		Log.i("MobileAgent", "onPause " + context.getClass().getName());
	}
}
