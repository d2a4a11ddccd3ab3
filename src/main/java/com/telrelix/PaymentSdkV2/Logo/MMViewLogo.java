/*
 * Asks the player to confirm leaving the game. bl_reserve1 equal to "0" routes the request to the
 * GameInterface exit dialog; anything else shows a local two-button dialog. sendState keeps the
 * answer for getIsSUC: -1 until the player chooses, 1 on confirm and 0 on cancel. A confirmed exit
 * finishes the activity and ends the process with System.exit(0).
 */
package com.telrelix.PaymentSdkV2.Logo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import cn.cmgame.billing.api.GameInterface;

import com.chinaMobile.MobileAgent;

public class MMViewLogo extends AbsLogo {
	private static final String TAG = "CMViewLogo";
	public boolean canExit = true;
	public static int sendState = -1;
	private boolean isShownExit = false;
	private Activity mActivity;

	public static int getIsSUC() {
		return sendState;
	}

	private void showLogos() {
		Log.e(TAG, "canExit" + canExit);
		// Cleared on each request, so readers see -1 until the player answers.
		sendState = -1;
		if (canExit) {
			Log.e(TAG, "canExit is true");
			GameInterface.exit(mActivity, new GameInterface.GameExitCallback() {
				@Override
				public void onConfirmExit() { // 用户选择退出
					sendState = 1;
					mActivity.finish();
					System.exit(0);
				}
				@Override
				public void onCancelExit() { // 用户选择不退出
					sendState = 0;
				}
			});
		} else {
			Log.e(TAG, "canExit is false");
			// Prevents stacking dialogs. Only the back button resets the flag, because confirming
			// ends the process.
			if (!isShownExit) {
				AlertDialog alertdialog = new AlertDialog.Builder(mActivity)
						.setCancelable(false)
						.setTitle("退出")
						.setMessage("是否确定退出？")
						.setPositiveButton(
								"确定",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int which) {
										sendState = 1;
										Log.e("sendState", sendState + "");
										MMViewLogo.isexit = true;
										// The click thread calls MobileAgent.onPause and sleeps
										// 200 ms before the activity finishes.
										MobileAgent.onPause(mActivity);
										Log.e("PaymentMMsmsysActivity","exit onpause ==>");
										try {
											Thread.sleep(200);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
										mActivity.finish();
										System.exit(0);
									}
								})
						.setNegativeButton(
								"返回",
								new DialogInterface.OnClickListener() {

									public void onClick(
											DialogInterface dialog,
											int which) {
										sendState = 0;
										dialog.dismiss();
										isShownExit = false;

									}
								}).create();
				alertdialog.setCanceledOnTouchOutside(false);
				alertdialog.show();

				isShownExit = true;
			}
		}
	}

	public static boolean isexit = false;

	@Override
	public void showLoge(Activity mActivity) {
		this.mActivity = mActivity;
		// Any value other than exactly "0" selects the local dialog.
		if (bl_reserve1.equals("0")) {
			canExit = true;
		} else {
			canExit = false;
		}
		showLogos();
	}
}
