package com.obtalor.happybubble;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.Toast;

import com.telrelix.gamecenter.sdk.offline.api.SdkAPI;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubs.GameCenterServer;

/**
 * The README's start: does the host's part and no more. It starts the game-center server stand-in, points the
 * JVM's HTTP proxy at it, starts GameActivity, then makes the calls given in -Dcalls the way the engine (PaymentHelper
 * methods) or a Unity game (SdkAPI.name) would, printing each return value and what the engine and Unity received and the toasts shown,
 * and saves a PNG of the screen to -Dpng (default target/screen.png).
 * Calls are separated by ';', arguments by spaces (the last argument takes the rest of the call).
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {
	private int logged = 0;
	private Toast toast;

	@Test
	public void start() throws Exception {
		int port = GameCenterServer.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		Activity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		settle();
		for (String call : System.getProperty("calls", "").split(";")) {
			if (call.trim().length() > 0) {
				System.out.println("> " + call.trim() + " = " + call(activity, call.trim()));
				settle();
			}
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		View view = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		String png = System.getProperty("png", "target/screen.png");
		new File(png).getAbsoluteFile().getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("screen saved to " + png);
	}

	private Object call(Activity activity, String call) throws Exception {
		boolean sdk = call.startsWith("SdkAPI.");
		String name = call.substring(sdk ? 7 : 0).split(" ")[0];
		for (Method m : (sdk ? SdkAPI.class : PaymentHelper.class).getMethods()) {
			List<String> words = Arrays.asList(call.split(" ", countPlain(m) + 1));
			if (!m.getName().equals(name) || words.size() != countPlain(m) + 1) {
				continue;
			}
			Class<?>[] types = m.getParameterTypes();
			Object[] args = new Object[types.length];
			for (int i = 0, w = 1; i < types.length; i++) {
				if (Context.class.isAssignableFrom(types[i])) {
					args[i] = activity;
				} else if (types[i].isInterface()) {
					args[i] = Proxy.newProxyInstance(types[i].getClassLoader(), new Class<?>[] { types[i] },
							(p, method, a) -> { System.out.println("  callback " + method.getName() + " " + Arrays.toString(a)); return null; });
				} else {
					String word = words.get(w++);
					args[i] = types[i] == int.class ? (Object) Integer.valueOf(word) : word;
				}
			}
			return m.invoke(sdk ? null : GameActivity.paymentHelper, args);
		}
		throw new IllegalArgumentException("no such call: " + call);
	}

	private static int countPlain(Method m) {
		int n = 0;
		for (Class<?> type : m.getParameterTypes()) {
			if (type == int.class || type == String.class) {
				n++;
			}
		}
		return n;
	}

	/** Lets background work and the main looper run, then prints what the engine and Unity got and the toast shown since the last call. */
	private void settle() throws InterruptedException {
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(100);
		}
		List<ShadowLog.LogItem> logs = ShadowLog.getLogs();
		for (; logged < logs.size(); logged++) {
			ShadowLog.LogItem item = logs.get(logged);
			if ("game".equals(item.tag) || "UnityPlayer".equals(item.tag)) {
				System.out.println("  " + item.tag + ": " + item.msg);
			}
		}
		if (ShadowToast.getLatestToast() != toast) {
			toast = ShadowToast.getLatestToast();
			System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
		}
	}
}
