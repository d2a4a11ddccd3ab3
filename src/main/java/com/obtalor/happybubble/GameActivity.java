/*
 * Boots the game. The static block loads the native engine. onCreate stores itself and a
 * PaymentHelper in static fields, starts the game-center SDK and the payment SDK's start logos,
 * then starts a background thread that waits for the login and fills uid. The static handler and
 * getters let code on any thread read this shared state. All of it assumes onCreate has already
 * run, because gameActivity and paymentHelper are null before it.
 */
package com.obtalor.happybubble;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.telrelix.PaymentSdkV2.PaymentJoy;
import com.telrelix.gamecenter.sdk.offline.api.AccountAPI;
import com.telrelix.gamecenter.sdk.offline.api.SdkAPI;
import com.telrelix.gamecenter.sdk.offline.utils.HttpClientUtil;

/**
 * The game's start: loads the engine, starts the game-center SDK, shows the payment SDK's start
 * logos and keeps what PaymentHelper (called by the engine) reads.
 */
public class GameActivity extends Activity {
	static {
		// Runs when the class is first loaded, before onCreate, so the "game" library is in place
		// before anything calls into it; a missing library makes class loading fail.
		System.loadLibrary("game");
	}

	/** The game's id at the game center. */
	public static final int APP_ID = 1001;
	public static GameActivity gameActivity;
	/** The player's id at the game center once the login is done, "" before. */
	public static String uid = "";
	/** The object the engine calls. */
	public static PaymentHelper paymentHelper;

	/** Answers of a CD-key redeem: 100 redeemed, 101 refused, 102 no answer. */
	public static Handler mGamePlatformUIHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// Any code other than 100 or 101 falls through to the network-error text.
			String text = msg.what == 100 ? "兑换成功，奖励已发放" : msg.what == 101 ? "兑换码无效或已使用"
					: "网络异常，请稍后再试";
			// Uses gameActivity as the Toast context, so a message handled before onCreate has no
			// activity to show on.
			Toast.makeText(gameActivity, text, Toast.LENGTH_SHORT).show();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both statics are set before the SDK calls below, so paymentHelper already exists when
		// getInstance registers it as the charge callback.
		gameActivity = this;
		paymentHelper = new PaymentHelper();
		SdkAPI.initAPI(this, APP_ID);
		PaymentJoy.getInstance(paymentHelper).preEntryGame(this);
		new Thread() {
			public void run() {
				// initAPI logs in on its own thread; uid follows once an account is logged in.
				try {
					// Polls every 200 ms; an interrupt ends the thread and leaves uid as "".
					while (AccountAPI.getCurrentAccount() == null) {
						Thread.sleep(200);
					}
				} catch (InterruptedException e) {
					return;
				}
				uid = SdkAPI.getUid();
			}
		}.start();
	}

	/** The game-center server's time (as it last answered), in seconds. */
	static String getSerTime() {
		// Integer division drops the remainder, e.g. 12345678 becomes "12345".
		return String.valueOf(HttpClientUtil.lastServerTime / 1000);
	}

	/** The price (fen) of charge point idx, from the payment settings. */
	static int getChargePoint(int idx) {
		// Reads the key "charge.<idx>", e.g. idx 3 reads "charge.3"; an unset or non-numeric value
		// makes parseInt throw NumberFormatException.
		return Integer.parseInt(PaymentJoy.settings.getProperty("charge." + idx));
	}
}
