/*
 * Handles an exit request. When bl_reserve1 is "0", the GameInterface exit dialog is used; any
 * other value shows a local confirm dialog. sendState records the outcome for getIsSUC: -1 while
 * undecided, 1 when exit is confirmed and 0 when it is cancelled. Confirming finishes the activity
 * and ends the process with System.exit(0).
 */
package com.telrelix.PaymentSdkV2.Logo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;

import cn.cmgame.billing.api.GameInterface;

import com.chinaMobile.MobileAgent;

public class CMViewLogo extends AbsLogo {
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
		// Reset on every request, so a value read before the player answers is -1.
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
			// Keeps a second dialog from stacking on the first. The flag is cleared only by the
			// back button, because the confirm button ends the process.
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
										CMViewLogo.isexit = true;
										// MobileAgent.onPause and a 200 ms sleep run on the click
										// thread before the activity finishes.
										MobileAgent.onPause(mActivity);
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
		// Only the exact string "0" selects the SDK dialog.
		if (bl_reserve1.equals("0")) {
			canExit = true;
		} else {
			canExit = false;
		}
		showLogos();
	}
}
