/*
 * Robolectric tests of the engine-facing PaymentHelper against the local GameCenterServer:
 * purchases, server time and uid, the more-games and customer-service switches, the exit prompt,
 * CD-key redemption and the start logos. The server starts once for the class, and each test
 * builds a GameActivity that fills the static GameActivity.paymentHelper the tests call. Results
 * are read from messages the app logs under tag game and from Robolectric's toast and dialog
 * shadows. PaymentJoy.settings is shared static state, so its entries are put back after every
 * test.
 */
package com.obtalor.happybubble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import cn.cmgame.billing.api.GameInterface;

import com.telrelix.PaymentSdkV2.Logo.CMViewLogo;
import com.telrelix.PaymentSdkV2.Logo.MMViewLogo;
import com.telrelix.PaymentSdkV2.PaymentJoy;
import com.telrelix.gamecenter.sdk.offline.ui.brower.BrowserDialog;
import com.telrelix.gamecenter.sdk.offline.utils.HttpClientUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubs.GameCenterServer;

@RunWith(RobolectricTestRunner.class)
public class GameTest {
	/**
	 * Copied when the test object is made, before the test body runs, so restore can put the
	 * settings back as they were.
	 */
	private final Properties settings = (Properties) PaymentJoy.settings.clone();

	@BeforeClass
	public static void server() throws Exception {
		// Started once for the class; cdKeyRedeemsOnceAndNeedsAnAnswer stops and restarts it.
		GameCenterServer.start();
	}

	@After
	public void restore() {
		// Clearing and refilling keeps the same Properties instance that the code holds, so only
		// its entries are reset.
		PaymentJoy.settings.clear();
		PaymentJoy.settings.putAll(settings);
	}

	private static GameActivity start() {
		return Robolectric.buildActivity(GameActivity.class).setup().get();
	}

	private static void idle() {
		// Runs only tasks that are already due; the clock does not move, so delayed posts stay
		// queued.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** What the engine got. */
	private static List<String> game() {
		// Every message under tag game in the order logged.
		List<String> got = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("game")) {
			got.add(item.msg);
		}
		return got;
	}

	private static void loggedIn() throws Exception {
		// Polls up to 200 × 50 ms, 10 s in all, for the background login to set uid. On timeout it
		// returns quietly and the later asserts fail.
		for (int i = 0; i < 200 && GameActivity.uid.length() == 0; i++) {
			Thread.sleep(50);
		}
	}

	/** Runs the main looper until one more toast shows (10 s at most); its text. */
	private static String nextToast() throws Exception {
		// Counts toasts instead of comparing text, so a repeated message still counts as new.
		int n = ShadowToast.shownToastCount();
		for (int i = 0; i < 200 && ShadowToast.shownToastCount() == n; i++) {
			// Sleeps and then idles, so a background request has time to post its toast to the
			// main looper.
			Thread.sleep(50);
			idle();
		}
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void buyChargePointUnpaidAndPaid() {
		start();
		// Payment 3 runs while GameInterface reports unpaid and payment 5 while it reports paid,
		// so the engine sees result 1 and then 0.
		GameActivity.paymentHelper.doPayment(3);
		GameInterface.setPaid(true);
		try {
			GameActivity.paymentHelper.doPayment(5);
		} finally {
			// Reset in finally because the paid flag is static and would carry into other tests.
			GameInterface.setPaid(false);
		}
		assertEquals("[onPaymentResult 1 3 0, onPaymentResult 0 5 0]", game().toString());
	}

	@Test
	public void gameStateForEngine() throws Exception {
		start();
		loggedIn();
		PaymentHelper h = GameActivity.paymentHelper;
		assertTrue(h.getUid().matches("[1-9][0-9]*"));
		// Server time is read in seconds before and after getSerTime, and either value is accepted
		// in case it rolls over to the next second; 4567 ms, for example, gives 4.
		long before = HttpClientUtil.lastServerTime / 1000;
		String time = h.getSerTime();
		long after = HttpClientUtil.lastServerTime / 1000;
		// before > 0 shows that a server answer had already arrived before getSerTime ran.
		assertTrue(before > 0 && (time.equals("" + before) || time.equals("" + after)));
		assertEquals(600, h.getChargePoint(0));
		assertEquals(10, h.getChargePoint(6));
	}

	@Test
	public void moreGamesFollowSwitchAndOpenChannelPage() {
		GameActivity a = start();
		assertTrue(GameActivity.paymentHelper.isShowMoreGame());
		GameActivity.paymentHelper.moreGame();
		// moreGame starts a view intent; getNextStartedActivity reads it without launching
		// anything.
		Intent page = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals(GameInterface.MORE_GAMES_URL, page.getDataString());
		// The switch is read from settings on each call, so turning it off changes the next answer
		// without a restart.
		PaymentJoy.settings.setProperty("more_game", "0");
		assertFalse(GameActivity.paymentHelper.isShowMoreGame());
	}

	/**
	 * Reinstalls the app's package with a new CHANNEL_ID, so later meta-data reads see that id.
	 */
	private static void channel(GameActivity a, String id) throws Exception {
		PackageManager pm = a.getPackageManager();
		PackageInfo pi = pm.getPackageInfo(a.getPackageName(), PackageManager.GET_META_DATA);
		// Expects metaData to exist already; putString stores text, so the leading zeros of an id
		// like 0002160 are kept.
		pi.applicationInfo.metaData.putString("CHANNEL_ID", id);
		shadowOf(pm).installPackage(pi);
	}

	@Test
	public void customerServiceByChannel() throws Exception {
		GameActivity a = start();
		PaymentHelper h = GameActivity.paymentHelper;
		assertTrue(h.isShowKefu());
		assertFalse(h.isChannel_Dianxin());
		h.showKeFu();
		idle();
		assertTrue(ShadowDialog.getLatestDialog() instanceof BrowserDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// Channel 1000000 hides customer service; 0002160 hides it too and makes isChannel_Dianxin
		// answer true.
		channel(a, "1000000");
		assertFalse(h.isShowKefu());
		channel(a, "0002160");
		assertFalse(h.isShowKefu());
		assertTrue(h.isChannel_Dianxin());
	}

	@Test
	public void musicIsOn() {
		start();
		assertTrue(GameActivity.paymentHelper.getMusicState());
	}

	@Test
	public void exitShowsTheLogoTheSettingsName() {
		start();
		// Each case gives the logo that exit_logo names, the value of that logo's bl_reserve1 key
		// and the prompt expected: 0 gives the first text, and 1 or 2 give the second.
		String[][] cases = { { "CMViewLogo", "0", "确定退出游戏？" }, { "CMViewLogo", "1", "是否确定退出？" },
				{ "MMViewLogo", "0", "确定退出游戏？" }, { "MMViewLogo", "2", "是否确定退出？" } };
		for (String[] c : cases) {
			PaymentJoy.settings.setProperty("exit_logo", c[0]);
			PaymentJoy.settings.setProperty(c[0] + ".bl_reserve1", c[1]);
			GameActivity.paymentHelper.exitGame();
			idle();
			AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
			assertTrue(prompt.isShowing());
			assertEquals(c[2], shadowOf(prompt).getMessage().toString());
			// Pressing the negative button must close the prompt and leave that logo's getIsSUC at
			// 0.
			prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
			idle();
			assertFalse(prompt.isShowing());
			assertEquals(0, c[0].equals("CMViewLogo") ? CMViewLogo.getIsSUC() : MMViewLogo.getIsSUC());
		}
	}

	@Test
	public void cdKeyRedeemsOnceAndNeedsAnAnswer() throws Exception {
		start();
		loggedIn();
		PaymentHelper h = GameActivity.paymentHelper;
		// The first use of HB8K2QX7 toasts success and sends the engine two cdKeyResult lines; the
		// second use only toasts.
		h.sendCDKey("HB8K2QX7");
		assertEquals("兑换成功，奖励已发放", nextToast());
		assertEquals("[cdKeyResult 1 5 0, cdKeyResult 2 10 1]", game().toString());
		h.sendCDKey("HB8K2QX7");
		assertEquals("兑换码无效或已使用", nextToast());
		// With the server stopped, the request fails and only a toast shows, so the engine still
		// has just the two earlier lines.
		GameCenterServer.stop();
		try {
			h.sendCDKey("HB3M9TZ4");
			assertEquals("网络异常，请稍后再试", nextToast());
		} finally {
			// Restarted in finally so later tests in the class still have a server.
			GameCenterServer.start();
		}
		assertEquals(2, game().size());
	}

	@Test
	public void startLogosInTurnThenHidden() {
		// Taken before start, so the due times count from when the first logo appeared.
		long due = SystemClock.uptimeMillis();
		GameActivity a = start();
		// The first DKPlatform log shows that initialisation got the configured app id, key and
		// secret.
		assertEquals("init 4810001 hb-dk-app-key hb-dk-app-secret", ShadowLog.getLogsForTag("DKPlatform").get(0).msg);
		ViewGroup content = (ViewGroup) a.findViewById(android.R.id.content);
		// The logo overlay is the last child added to the content view.
		ViewGroup logo = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
		int[] colours = { Color.WHITE, Color.BLACK };
		long[] times = { 2000, 1500 };
		for (int i = 0; i < 2; i++) {
			assertEquals(View.VISIBLE, logo.getVisibility());
			assertEquals(1, logo.getChildCount());
			assertEquals(colours[i], ((ColorDrawable) logo.getBackground()).getColor());
			// The white logo shows for 2000 ms and the black one for 1500 ms. With due at t0+2000,
			// the looper runs to t0+1950, where the logo must still be white, then runs 100 ms
			// more, past its end.
			due += times[i];
			// each shows for its time, give or take the frames the looper draws (15 ms each)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(due - 50 - SystemClock.uptimeMillis()));
			assertEquals(colours[i], ((ColorDrawable) logo.getBackground()).getColor());
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		// After both logos the overlay is hidden.
		assertEquals(View.GONE, logo.getVisibility());
	}
}
