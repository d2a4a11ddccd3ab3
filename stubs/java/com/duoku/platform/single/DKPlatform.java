/* Stand-in for the Baidu DK single-game SDK's entry class (com.duoku.platform.single.DKPlatform): init, payment callback and exit prompt. */
package com.duoku.platform.single;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.duoku.platform.single.callback.DKInitializedCallBack;
import com.duoku.platform.single.callback.DKPlatformSettings;
import com.duoku.platform.single.callback.DKQuitGameCallBack;
import com.duoku.platform.single.listener.DKPaymentResultListener;

public class DKPlatform {
	private static DKPlatform instance;
	private DKPlatformSettings settings;
	private DKPaymentResultListener paymentListener;

	public static DKPlatform getInstance() {
		if (instance == null) {
			instance = new DKPlatform();
		}
		return instance;
	}

	/** Keeps the game's app id, key and secret; logs "init <id> <key> <secret>" (tag DKPlatform). */
	public void init(Activity act, DKPlatformSettings settings, DKInitializedCallBack cb) {
		this.settings = settings;
		Log.i("DKPlatform", "init " + settings.appId + " " + settings.appKey + " " + settings.appSecret);
	}

	public void setPaymentCallback(DKPaymentResultListener listener) {
		this.paymentListener = listener;
	}

	/** Asks whether to quit; 退出 calls cb.confirmQuitGame(), 返回 only closes the prompt. */
	public void detectDKGameExit(Activity act, final DKQuitGameCallBack cb) {
		new AlertDialog.Builder(act).setCancelable(false).setMessage("确定退出游戏？")
				.setPositiveButton("退出", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						cb.confirmQuitGame();
					}
				}).setNegativeButton("返回", null).show();
	}
}
