/*
 * Stand-in for China Mobile game billing (cn.cmgame.billing.api.GameInterface): charging, the exit
 * prompt and the more-games page. Charging answers not paid unless a test called setPaid(true).
 */
package cn.cmgame.billing.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class GameInterface {
	public static final int BILLING_SUCCESS = 1, BILLING_FAIL = 2;
	/** The channel's more-games page. */
	public static final String MORE_GAMES_URL = "http://game.example/more";
	private static boolean paid = false;

	public interface GameExitCallback {
		void onConfirmExit();

		void onCancelExit();
	}

	public interface IPayCallback {
		void onResult(int resultCode, String billingIndex);
	}

	/** For tests only: whether the next charges are paid. */
	public static void setPaid(boolean p) {
		paid = p;
	}

	/** Charges billingIndex and tells cb BILLING_SUCCESS or BILLING_FAIL (tag GameInterface logs it). */
	public static void doBilling(String billingIndex, IPayCallback cb) {
		int code = paid ? BILLING_SUCCESS : BILLING_FAIL;
		Log.i("GameInterface", "doBilling " + billingIndex + " -> " + code);
		cb.onResult(code, billingIndex);
	}

	/** Asks whether to quit: 退出 calls onConfirmExit, 返回 onCancelExit. */
	public static void exit(Activity act, final GameExitCallback cb) {
		new AlertDialog.Builder(act).setCancelable(false).setMessage("确定退出游戏？")
				.setPositiveButton("退出", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						cb.onConfirmExit();
					}
				}).setNegativeButton("返回", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface d, int which) {
						cb.onCancelExit();
					}
				}).show();
	}

	/** Opens the more-games page in a browser. */
	public static void viewMoreGames(Context context) {
		context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MORE_GAMES_URL)));
	}
}
