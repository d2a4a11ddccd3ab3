/*
 * start drives the run. It points the JVM's HTTP proxy at the local GameCenterServer port before
 * GameActivity is built, so every request the game makes reaches that server, then passes each
 * call to call and runs settle after it. call handles the tap, wait and intent commands itself.
 * Any other call is matched by reflection to a public method by name and word count, and call
 * supplies Context and interface parameters. settle and top share the activities list. The logged,
 * toast and web fields remember what was already printed, so each call's output shows only what is
 * new.
 */
package com.obtalor.happybubble;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

import com.telrelix.gamecenter.sdk.offline.api.SdkAPI;
import com.telrelix.gamecenter.sdk.offline.ui.SdkScreensTest;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubs.GameCenterServer;

/**
 * The README's start: does the host's part and no more. It starts the game-center server stand-in, points the
 * JVM's HTTP proxy at it, starts GameActivity, then makes the calls given in -Dcalls the way the engine (PaymentHelper
 * methods) or a Unity game (SdkAPI.name) would, printing each return value and what the engine and Unity received and the toasts shown,
 * and saves a PNG of the screen to -Dpng (default target/screen.png).
 * Calls are separated by ';', arguments by spaces (the last argument takes the rest of the call); the form with the most
 * plain arguments that fit is taken. Besides, 'tap X Y' touches the top screen, 'wait MS' runs the main looper's clock on
 * and 'intent Name key=value ...' starts an activity of this app with string extras, as the system would.
 * After each call the activities of this app that were started are opened, other started intents printed.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {
	/**
	 * Index of the first ShadowLog entry not yet printed; settle moves it forward.
	 */
	private int logged = 0;
	/**
	 * The last toast already reported, compared by identity.
	 */
	private Toast toast;
	/**
	 * The last page URL printed, so a WebView that has loaded nothing new prints nothing.
	 */
	private String web;
	/**
	 * Every activity built so far, in start order; the first is always GameActivity.
	 */
	private final List<Activity> activities = new ArrayList<>();

	@Test
	public void start() throws Exception {
		int port = GameCenterServer.start();
		// Set before GameActivity is built, so requests made during its creation also go through
		// the proxy that HttpURLConnection reads from these properties.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		// setup drives the activity through create, start, resume and visible, so its views are
		// attached.
		Activity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		activities.add(activity);
		// Lets startup work and any activities it starts run before the first call.
		settle();
		// An empty -Dcalls splits into one blank entry, which the trim check skips; then only the
		// screen is saved.
		for (String call : System.getProperty("calls", "").split(";")) {
			if (call.trim().length() > 0) {
				System.out.println("> " + call.trim() + " = " + call(activity, call.trim()));
				settle();
			}
		}
		View view = top();
		// A view that was never laid out is 0 wide or high, and createBitmap rejects a zero size,
		// so each side is at least 1.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		String png = System.getProperty("png", "target/screen.png");
		// getAbsoluteFile makes sure a bare name such as "shot.png" still has a parent directory
		// to create.
		new File(png).getAbsoluteFile().getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen saved to " + png);
	}

	private Object call(Activity activity, String call) throws Exception {
		// Split on single spaces: "tap 120 300" gives [tap, 120, 300].
		String[] parts = call.split(" ");
		if (parts[0].equals("tap")) {
			// a finger's down and up, each followed by 100 ms of the main looper's clock as a real tap takes, so the
			// pressed state and a list row's delayed click have run out before the next tap
			View view = top();
			float x = Float.parseFloat(parts[1]), y = Float.parseFloat(parts[2]);
			// Both events share one down time, as one gesture needs, while the event time follows
			// the looper clock.
			long down = SystemClock.uptimeMillis();
			boolean handled = false;
			for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
				handled = view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0));
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			}
			// Whether the up event was handled.
			return handled;
		} else if (parts[0].equals("wait")) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(parts[1])));
			return null;
		} else if (parts[0].equals("intent")) {
			Application app = RuntimeEnvironment.getApplication();
			// NEW_TASK because the application context, not an activity, starts it.
			Intent intent = new Intent().addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Matches by simple-name suffix: "intent Foo" picks a declared activity ending in
			// ".Foo". The last match wins; with no match the intent has no component.
			for (ActivityInfo info : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
				if (info.name.endsWith("." + parts[1])) {
					intent.setClassName(app, info.name);
				}
			}
			// The lookahead splits only before a word followed by "=", so values keep their
			// spaces: "intent Foo title=a b url=x" gives title="a b" and url="x". The first piece,
			// "intent Foo", has no "=" and is skipped.
			for (String extra : call.split(" (?=\\w+=)")) {
				String[] pair = extra.split("=", 2);
				if (pair.length == 2) {
					intent.putExtra(pair[0], pair[1]);
				}
			}
			// The intent is only queued here; settle picks it up and builds the activity.
			app.startActivity(intent);
			return null;
		}
		// "SdkAPI.getUid" calls a static SdkAPI method; anything else is a method of
		// GameActivity.paymentHelper.
		boolean sdk = call.startsWith("SdkAPI.");
		// 7 is the length of "SdkAPI.".
		String name = call.substring(sdk ? 7 : 0).split(" ")[0];
		Method[] methods = (sdk ? SdkAPI.class : PaymentHelper.class).getMethods();
		// Methods with more int or String parameters come first, so among overloads the one taking
		// the most words that the call can fill wins.
		Arrays.sort(methods, Comparator.comparingInt(GameStart::countPlain).reversed());
		for (Method m : methods) {
			// Splitting into at most countPlain+1 pieces lets the last argument keep the rest of
			// the call. Example: "sendCDKey HB8K2QX7" gives two pieces. A two-plain-parameter
			// overload needs three and is skipped; a one-parameter overload fits.
			List<String> words = Arrays.asList(call.split(" ", countPlain(m) + 1));
			// A call with more words than plain parameters still fits, because its last word takes
			// the rest; a call with too few words fails here.
			if (!m.getName().equals(name) || words.size() != countPlain(m) + 1) {
				continue;
			}
			Class<?>[] types = m.getParameterTypes();
			Object[] args = new Object[types.length];
			for (int i = 0, w = 1; i < types.length; i++) {
				// Context parameters get the game activity, and interface parameters get a proxy
				// that prints each callback. Neither uses up a word.
				if (Context.class.isAssignableFrom(types[i])) {
					args[i] = activity;
				} else if (types[i].isInterface()) {
					args[i] = Proxy.newProxyInstance(types[i].getClassLoader(), new Class<?>[] { types[i] },
							(p, method, a) -> { System.out.println("  callback " + method.getName() + " " + Arrays.toString(a)); return null; });
				} else {
					String word = words.get(w++);
					// int parameters are parsed from the word; a word that is not a number throws
					// NumberFormatException and ends the run.
					args[i] = types[i] == int.class ? (Object) Integer.valueOf(word) : word;
				}
			}
			// Static SdkAPI methods ignore the target, so null is passed; PaymentHelper methods
			// run on the instance GameActivity holds.
			return m.invoke(sdk ? null : GameActivity.paymentHelper, args);
		}
		// Reached when no method has this name or none fits the number of words.
		throw new IllegalArgumentException("no such call: " + call);
	}

	/**
	 * Counts the parameters that words fill: only int and String, since Context and interface
	 * parameters are supplied by call.
	 */
	private static int countPlain(Method m) {
		int n = 0;
		for (Class<?> type : m.getParameterTypes()) {
			if (type == int.class || type == String.class) {
				n++;
			}
		}
		return n;
	}

	/** The showing dialog, else the top activity that hasn't finished. */
	private View top() {
		List<Dialog> dialogs = ShadowDialog.getShownDialogs();
		// Newest dialog first, so a dialog opened over another is the one drawn and tapped.
		for (int i = dialogs.size() - 1; i >= 0; i--) {
			if (dialogs.get(i).isShowing()) {
				return dialogs.get(i).getWindow().getDecorView();
			}
		}
		// Starts from GameActivity so there is always a view, even when every activity is
		// finishing.
		Activity top = activities.get(0);
		for (Activity activity : activities) {
			// Keeps the last activity in start order that is not finishing, the newest one still
			// on screen.
			top = activity.isFinishing() ? top : activity;
		}
		return top.getWindow().getDecorView();
	}

	/**
	 * Lets background work and the main looper run, opens the activities of this app that were started and prints the
	 * other started intents, then prints what the engine and Unity got, the toast shown and the page loaded since the last call.
	 */
	private void settle() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Twenty rounds of idling plus 100 ms of sleep give background threads about 2 s to post
		// their results to the main looper.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
			// Drains every queued start. This app's activities are built so that top can return
			// them; others, such as browser or installer intents, are only printed.
			for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null;) {
				ComponentName component = intent.getComponent();
				if (component != null && component.getPackageName().equals(app.getPackageName())) {
					System.out.println("  activity: " + component.getClassName());
					// Building inside the loop lets an activity that starts another in its own
					// setup be caught in a later round.
					activities.add(Robolectric.buildActivity(Class.forName(component.getClassName()).asSubclass(Activity.class), intent).setup().get());
				} else {
					System.out.println("  intent: " + intent.getAction() + " " + intent.getData() + " " + intent.getType());
				}
			}
		}
		List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
		// Only entries after the previous settle; tag game is what the engine received and
		// UnityPlayer what Unity received.
		for (; logged < logs.size(); logged++) {
			ShadowLog.LogItem item = logs.get(logged);
			if ("game".equals(item.tag) || "UnityPlayer".equals(item.tag)) {
				System.out.println("  " + item.tag + ": " + item.msg);
			}
		}
		// Compared by identity, so a new toast with the same text still prints.
		if (ShadowToast.getLatestToast() != toast) {
			toast = ShadowToast.getLatestToast();
			System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
		}
		// Looks only inside the top view, so a WebView behind a dialog or an older activity is not
		// reported.
		WebView webView = SdkScreensTest.find(top(), WebView.class, null);
		if (webView != null && !shadowOf(webView).getLastLoadedUrl().equals(web)) {
			web = shadowOf(webView).getLastLoadedUrl();
			System.out.println("  web: " + web);
		}
	}
}
