package com.telrelix.gamecenter.sdk.offline.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.telrelix.gamecenter.sdk.offline.api.SdkAPI;
import com.telrelix.gamecenter.sdk.offline.biz.GameAdBiz;
import com.telrelix.gamecenter.sdk.offline.config.BaseConfig;
import com.telrelix.gamecenter.sdk.offline.config.Constants;
import com.telrelix.gamecenter.sdk.offline.config.URLConfig;
import com.telrelix.gamecenter.sdk.offline.ui.adapter.UserMsgAdapter;
import com.telrelix.gamecenter.sdk.offline.ui.brower.BrowserDialog;
import com.telrelix.gamecenter.sdk.offline.ui.dialog.GameAdDialog;
import com.telrelix.gamecenter.sdk.offline.ui.dialog.msgDialog.InviteGameDialog;
import com.telrelix.gamecenter.sdk.offline.ui.widgets.AdBanner;
import com.telrelix.gamecenter.sdk.offline.utils.EncryptUtil;

import java.io.File;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubs.GameCenterServer;

@RunWith(RobolectricTestRunner.class)
public class SdkScreensTest {
	/**
	 * nextStarted joins data, package and type with spaces, so an intent with no package and the
	 * apk MIME type ends in this suffix; the tests match the data's file name followed by it.
	 */
	private static final String APK = " null application/vnd.android.package-archive";
	private Activity activity;

	/**
	 * Runs once for the class: start() reuses a running server and returns its port, and these
	 * properties make the JVM's HTTP connections for http URLs go through that port, so requests
	 * the SDK sends to its fixed hosts reach the local server too.
	 */
	@BeforeClass
	public static void server() throws Exception {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(GameCenterServer.start()));
	}

	@Before
	public void setUp() {
		// setup() takes the activity through create, start and resume, so it has a window for
		// dialogs and a decor view to search; every test gets a fresh one and initialises SdkAPI
		// against it.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		SdkAPI.initAPI(activity, 1);
	}

	/**
	 * Runs the tasks already posted to the main looper, so callbacks that background work posts
	 * (views filled, dialogs shown) take effect before the next assertion.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Polls done up to 200 times, 50 ms apart (about 10 s in all), idling the main looper before
	 * each check; the first check is immediate because the sleep sits in the loop's update step.
	 * Fails the test with no message if done never holds.
	 */
	private static void until(BooleanSupplier done) throws Exception {
		for (int i = 0; i < 200; i++, Thread.sleep(50)) {
			idle();
			if (done.getAsBoolean()) {
				return;
			}
		}
		fail();
	}

	private static boolean unity(String line) {
		return ShadowLog.getLogsForTag("UnityPlayer").stream().anyMatch(item -> item.msg.equals(line));
	}

	/** The first view under root of this class (and holding this text, when given). */
	public static <T extends View> T find(View root, Class<T> type, String text) {
		// When text is given the match is cast to TextView, so text may only be passed with
		// TextView types such as Button; the search is depth-first in child order and returns null
		// when nothing matches.
		if (type.isInstance(root) && (text == null || ((TextView) root).getText().toString().contains(text))) {
			return type.cast(root);
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			T found = find(((ViewGroup) root).getChildAt(i), type, text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/**
	 * Robolectric's most recently shown dialog, which may already be dismissed; null when no
	 * dialog has been shown in the current test.
	 */
	private static Dialog latest() {
		return ShadowDialog.getLatestDialog();
	}

	/**
	 * Throws NullPointerException when no dialog has been shown, and returns null when the latest
	 * one holds no match.
	 */
	private static <T extends View> T inLatest(Class<T> type, String text) {
		return find(latest().getWindow().getDecorView(), type, text);
	}

	/**
	 * Throws NullPointerException when the latest dialog has no button with that text; the idle
	 * lets work posted by the click run before the caller asserts.
	 */
	private static void click(String button) {
		inLatest(Button.class, button).performClick();
		idle();
	}

	/**
	 * Reads the static BrowserDialog.instance, so a browser dialog must be open; gives the last
	 * URL its WebView was asked to load.
	 */
	private static String webUrl() {
		return shadowOf(find(BrowserDialog.instance.getWindow().getDecorView(), WebView.class, null)).getLastLoadedUrl();
	}

	/** Data, package and type of the next activity started, or "null". */
	private String nextStarted() {
		// Each call removes the intent it returns from Robolectric's queue, so a second call gives
		// the next one; the until loops below rely on this to drain earlier intents.
		Intent intent = shadowOf(activity.getApplication()).getNextStartedActivity();
		return intent == null ? "null" : intent.getDataString() + " " + intent.getPackage() + " " + intent.getType();
	}

	/**
	 * Registers the package with the shadow package manager so the SDK's installed checks see it;
	 * checks made earlier in the same test ran with the package absent.
	 */
	private void install(String pkg, int version) {
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.versionCode = version;
		shadowOf(activity.getPackageManager()).installPackage(info);
	}

	@Test
	public void userMessagesSelectDeleteCloseAndUnreadCount() throws Exception {
		// Seeds four stored messages, ids 1 to 4, under the preference file and key the message
		// list reads.
		activity.getSharedPreferences("user_msg_file", 0).edit().putString("user_msg", "[{\"id\":1,\"title\":\"t1\"},"
				+ "{\"id\":2,\"title\":\"t2\"},{\"id\":3,\"title\":\"t3\"},{\"id\":4,\"title\":\"t4\"}]").commit();
		SdkAPI.saveUserMsg(1);
		SdkAPI.saveUserMsgT(2);
		int[] heard = { -1 };
		// heard stays -1 unless the listener is called.
		SdkAPI.showUserMsg(unread -> heard[0] = unread);
		// showUserMsg only starts UserMsgActivity; Robolectric does not launch it, so the test
		// builds the activity from the captured intent.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(UserMsgActivity.JAVA_DEVELOPER, UserMsgActivity.developerType);
		ActivityController<UserMsgActivity> controller = Robolectric.buildActivity(UserMsgActivity.class, intent).setup();
		UserMsgActivity list = controller.get();
		ListView listView = find(list.getWindow().getDecorView(), ListView.class, null);
		UserMsgAdapter adapter = (UserMsgAdapter) listView.getAdapter();
		// Views are reached by the ids and child positions the activity builds; the first child of
		// the bottom bar's first child is the select-all control.
		ViewGroup bottom = (ViewGroup) list.findViewById(16393);
		View allSelect = ((ViewGroup) bottom.getChildAt(0)).getChildAt(0);
		// Trace: row 1 is selected first, yet select-all still marks all four ([1, 1, 1, 1]) and a
		// second press clears all four ([0, 0, 0, 0]).
		listView.performItemClick(null, 1, 1);
		allSelect.performClick();
		assertEquals("[1, 1, 1, 1]", Arrays.toString(adapter.getSelectItem()));
		allSelect.performClick();
		assertEquals("[0, 0, 0, 0]", Arrays.toString(adapter.getSelectItem()));
		// Clicking row 0 twice cancels itself, leaving only row 2 (t3) selected.
		listView.performItemClick(null, 0, 0);
		listView.performItemClick(null, 2, 2);
		listView.performItemClick(null, 0, 0);
		assertEquals("[0, 0, 1, 0]", Arrays.toString(adapter.getSelectItem()));
		((ViewGroup) bottom.getChildAt(1)).getChildAt(0).performClick(); // delete
		// Deleting the one selected row leaves three of the four.
		assertEquals(3, adapter.getCount());
		((ViewGroup) list.findViewById(4119)).getChildAt(1).performClick(); // close
		// The Unity line, the listener value and the stored list are checked only after destroy,
		// so they cover what closing and destroying the activity report.
		controller.pause().stop().destroy();
		assertTrue(unity("msgCount.OnSdkMessage: 1"));
		assertEquals(1, heard[0]);
		String stored = activity.getSharedPreferences("user_msg_file", 0).getString("user_msg", "");
		// The stored list keeps t1, t2 and t4 in order and no longer holds t3.
		assertTrue(stored, stored.matches(".*t1.*t2.*t4.*") && !stored.contains("t3"));

		// The Unity-facing call is checked after an idle and leaves developerType at the Unity
		// value.
		SdkAPI.showUserMsgT();
		idle();
		assertEquals(UserMsgActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals(UserMsgActivity.UNITY_DEVELOPER, UserMsgActivity.developerType);
	}

	@Test
	public void systemMessageInviteShownOthersFinish() throws Exception {
		// A type-101 payload with title, content and url, carried as a string inside the message's
		// data field.
		String data = new JSONObject().put("type", 101).put("title", "邀请").put("content", "来玩拼图").put("url", "http://h/p").toString();
		Intent intent = new Intent().putExtra(AlertMsgDialogActivity.PARAM_JSON_DATA,
				new JSONObject().put("id", 5).put("send_time", "2024-05-01 10:00:00").put("data", data).toString());
		BaseConfig.DIALOG_FLAG_BG_URL_ROOT = ""; // fetched first from the server, held here until the activity is closed
		// GameCenterServer synchronizes on its class while answering /api/ requests, so holding
		// that lock here keeps the SDK's request unanswered until this first activity is
		// destroyed.
		synchronized (GameCenterServer.class) {
			Robolectric.buildActivity(AlertMsgDialogActivity.class, intent).setup().pause().stop().destroy();
		}
		// About 2 s of idling lets the late answer arrive; no dialog may appear for the destroyed
		// activity.
		for (int i = 0; i < 40; i++, Thread.sleep(50)) {
			idle();
		}
		assertNull(latest());
		Activity alert = Robolectric.buildActivity(AlertMsgDialogActivity.class, intent).setup().get();
		until(() -> latest() instanceof InviteGameDialog && latest().isShowing());
		assertNotNull(inLatest(TextView.class, "来玩拼图"));
		// Pressing 去看看 finishes both the alert activity and the host activity and starts the
		// payload's url with no package or type.
		click("去看看");
		assertTrue(alert.isFinishing() && activity.isFinishing());
		assertEquals("http://h/p null null", nextStarted());

		// Type 2 with content but no id, an empty intent, and content that is not valid JSON with
		// id 7 each leave the activity finishing right after setup.
		intent = new Intent().putExtra(AlertMsgDialogActivity.PARAM_MSG_TYPE, 2).putExtra(AlertMsgDialogActivity.PARAM_MSG_CONTENT, "{\"content\":\"c\"}");
		assertTrue(Robolectric.buildActivity(AlertMsgDialogActivity.class, intent).setup().get().isFinishing());
		assertTrue(Robolectric.buildActivity(AlertMsgDialogActivity.class, new Intent()).setup().get().isFinishing());
		intent.putExtra(AlertMsgDialogActivity.PARAM_MSG_CONTENT, "{").putExtra(AlertMsgDialogActivity.PARAM_MSG_ID, 7L);
		assertTrue(Robolectric.buildActivity(AlertMsgDialogActivity.class, intent).setup().get().isFinishing());
	}

	/**
	 * Waits for six ads in GameAdBiz, opens them through the Java or the Unity entry, then turns
	 * to page; the cast fails if the latest dialog is not the ad dialog.
	 */
	private GameAdDialog showAds(boolean unity, int page) throws Exception {
		until(() -> GameAdBiz.getInstance(activity).getDataList().size() == 6);
		if (unity) {
			SdkAPI.showInitAdT("{\"uid\":1}");
		} else {
			SdkAPI.showInitAd("{\"uid\":1}");
		}
		idle();
		inLatest(ViewPager.class, null).setCurrentItem(page);
		return (GameAdDialog) latest();
	}

	/**
	 * Turns to page, then presses the confirm control reached by id and child position; the idle
	 * runs what it posts.
	 */
	private static void confirm(GameAdDialog dialog, int page) {
		find(dialog.getWindow().getDecorView(), ViewPager.class, null).setCurrentItem(page);
		((ViewGroup) dialog.findViewById(0x4009)).getChildAt(0).performClick();
		idle();
	}

	@Test
	public void startAdsPagesDotsAutoAdvanceAndConfirmPerType() throws Exception {
		GameAdDialog dialog = showAds(false, 0);
		ViewPager pager = inLatest(ViewPager.class, null);
		// The parent of the view with id 100000 holds six children, one per ad.
		assertEquals(6, ((ViewGroup) dialog.findViewById(100000).getParent()).getChildCount());
		assertNotNull(inLatest(TextView.class, "公告"));
		// Confirming the notice page moves the pager to page 1 instead of closing.
		confirm(dialog, 0); // notice: next page
		assertEquals(1, pager.getCurrentItem());
		assertNotNull(inLatest(TextView.class, "活动"));
		// Nothing in the test moves the pager here; until's limit of about 10 s leaves room for
		// one timed step from page 1 to 2.
		until(() -> pager.getCurrentItem() == 2); // auto-advance after 5 s
		confirm(dialog, 1); // activity: the rank page
		// The rank page URL carries the score parameter spelled "Scroe", as the SDK builds it.
		assertTrue(webUrl(), webUrl().startsWith(URLConfig.URL_BEAR_OLD_RANK + "?") && webUrl().contains("Scroe="));
		// Closes the browser dialog the rank page opened; the ad dialog stays open for the
		// confirms that follow.
		SdkAPI.closeCurrentDialog();
		confirm(dialog, 2); // url: the browser
		// The started data is the server page with "?&uid=" and SdkAPI.getUid() appended, exactly
		// as the SDK forms it.
		assertEquals(URLConfig.SERVER_ROOT + "page/event?&uid=" + SdkAPI.getUid() + " null null", nextStarted());
		// Without the market package the market page only shows a toast; once that package is
		// installed, confirming sends a market intent targeted at it.
		confirm(dialog, 4); // market, not installed
		assertEquals("应用市场未安装，无法下载", ShadowToast.getTextOfLatestToast());
		install("com.vivo.game", 1);
		confirm(dialog, 4);
		assertEquals("market://details?id=com.example.puzzle com.vivo.game null", nextStarted());
		confirm(dialog, 3); // pk closes
		assertFalse(dialog.isShowing());
	}

	@Test
	public void startAdsUnityConfirmsCloseAndHome() throws Exception {
		GameAdDialog dialog = showAds(true, 3);
		confirm(dialog, 3);
		// Page 3 sends 2 to JumpIntoGameType and page 5 sends 8 to discount, each also closing the
		// dialog.
		assertTrue(unity("JumpIntoGameType.OnSdkMessage: 2") && !dialog.isShowing());
		dialog = showAds(true, 5);
		confirm(dialog, 5);
		assertTrue(unity("discount.OnSdkMessage: 8") && !dialog.isShowing());
		// This third Unity-opened dialog is closed by the second child of the view with id 0x1017.
		dialog = showAds(true, 0);
		ViewPager closed = inLatest(ViewPager.class, null);
		((ViewGroup) dialog.findViewById(0x1017)).getChildAt(1).performClick();
		assertFalse(dialog.isShowing());
		dialog = showAds(false, 0);
		ViewPager home = inLatest(ViewPager.class, null);
		// The system's close-dialogs broadcast with reason "homekey", as sent when the home key is
		// pressed; the dialog dismisses on it.
		activity.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
		idle();
		assertFalse(dialog.isShowing());
		Thread.sleep(5500); // past the 5 s auto-advance: closed dialogs stay on their page
		idle();
		// Pager indexes are never negative, so a sum of 0 means each closed dialog stayed on page
		// 0.
		assertEquals(0, closed.getCurrentItem() + home.getCurrentItem());
		dialog.show(); // the same dialog again: its own pages and dots
		assertEquals(6, inLatest(ViewPager.class, null).getAdapter().getCount());
		dialog.dismiss();
	}

	@Test
	public void exitDialogWithAndWithoutRecommendations() throws Exception {
		// Waits until the recommendation flag is on and the exit-app list holds three entries.
		until(() -> Constants.isShow && Constants.appList.size() == 3);
		SdkAPI.showExitGame();
		idle();
		Dialog dialog = latest();
		// The icon in view 2 loads in the background; view 0 is the download control pressed
		// below.
		until(() -> ((ImageView) dialog.findViewById(2)).getDrawable() != null);
		dialog.findViewById(0).performClick();
		assertEquals("应用市场未安装，无法下载", ShadowToast.getTextOfLatestToast());
		install("com.vivo.game", 1);
		dialog.findViewById(0).performClick();
		assertEquals("market://details?id=com.example.puzzle com.vivo.game null", nextStarted());
		assertFalse(dialog.isShowing());
		dialog.show(); // the same dialog again gets its icons
		until(() -> ((ImageView) dialog.findViewById(2)).getDrawable() != null);
		dialog.dismiss();

		// With the flag off, showExitGame shows the plain exit prompt instead.
		Constants.isShow = false;
		SdkAPI.showExitGame();
		idle();
		// Index 2 relies on exactly two earlier shows in this test: the recommendation dialog's
		// first showing and its re-show.
		Dialog exit = ShadowDialog.getShownDialogs().get(2);
		assertNotNull(inLatest(TextView.class, "是否退出游戏?"));
		click("取消");
		// Cancelling closes only the prompt; the host activity keeps running.
		assertFalse(exit.isShowing() || activity.isFinishing());
	}

	@Test
	public void webPagesOpenWithTheirParameters() throws Exception {
		// Key the expected parameters are encrypted with; they match only if the SDK encrypts with
		// the same key.
		String key = "YOUR_ENCRYPT_KEY";
		Runnable[] calls = { SdkAPI::showBearActivityPage, () -> SdkAPI.showBearRecharge("L"),
				() -> SdkAPI.showMyDaiJinJuan("L"), () -> SdkAPI.showBearAction("3", "L"), SdkAPI::showKefu,
				() -> SdkAPI.openDialogUrl("http://h/x?a=1"), () -> SdkAPI.openQQAction("d"), () -> SdkAPI.openCenter("k", "d"),
				() -> SdkAPI.oldRank("L", "100") };
		// One entry per call: a single part must equal the whole URL, several parts must each
		// appear somewhere in it. Example: showBearAction("3", "L") must give the action prefix,
		// "typeId=3" and "list=" followed by the URL-encoded cipher of "L".
		String[][] expected = { { URLConfig.URL_BEAR_ACTIVITY_PAGE }, { URLConfig.URL_BEAR_RECHARGE_PAGE + "?list=L" },
				{ URLConfig.URL_BEAR_MY_DJJ + "?", "list=L", "&", "isScore=2" },
				{ URLConfig.URL_BEAR_ACTION + "?", "typeId=3", "list=" + URLEncoder.encode(EncryptUtil.encrypt("L", key), "UTF-8") },
				{ URLConfig.URL_BEAR_KEFU }, { "http://h/x?a=1" },
				{ URLConfig.TELENT_BROWSER_ACTION_URL + "?", "data=" + URLEncoder.encode(EncryptUtil.encrypt("d", key), "UTF-8") },
				{ URLConfig.CENTER_ROOT + "?", "key=k", "isScore=2" },
				{ URLConfig.URL_BEAR_OLD_RANK + "?", "Scroe=" + URLEncoder.encode(EncryptUtil.encrypt("100", key), "UTF-8") } };
		for (int i = 0; i < calls.length; i++) {
			calls[i].run();
			// The length test makes exact equality apply only to single-part entries; the loop
			// then checks containment for every part, the first included.
			assertTrue(webUrl(), expected[i].length > 1 || webUrl().equals(expected[i][0]));
			for (String part : expected[i]) {
				assertTrue(webUrl() + " " + part, webUrl().contains(part));
			}
		}
		// Keeps the open browser dialog so it can be checked after closeCurrentDialog clears the
		// static instance.
		Dialog page = BrowserDialog.instance;
		SdkAPI.closeCurrentDialog();
		assertTrue(BrowserDialog.instance == null && !page.isShowing());
	}

	@Test
	public void partnerAppsDownloadAndInstall() throws Exception {
		// On a fresh package manager both install checks start false.
		assertFalse(SdkAPI.isInstall(activity) || SdkAPI.isPackageInstalled("com.tencent.mtt"));
		SdkAPI.openQQ();
		assertNotNull(inLatest(TextView.class, "特权礼包"));
		click("确定");
		assertNotNull(inLatest(TextView.class, "开始下载"));
		// The install intent for the downloaded apk may follow other intents; each nextStarted
		// call drains one until it turns up.
		until(() -> nextStarted().endsWith("com.tencent.mtt.apk" + APK));
		// The download posted exactly one notification.
		assertEquals(1, shadowOf((NotificationManager) activity.getSystemService("notification")).size());
		// With the apk already downloaded, the second request offers 开始安装 and its install intent
		// is already queued, so no wait is needed.
		SdkAPI.openQQ();
		click("确定");
		assertNotNull(inLatest(TextView.class, "开始安装"));
		assertTrue(nextStarted().endsWith("com.tencent.mtt.apk" + APK));

		SdkAPI.downLoadAndInstall(activity);
		click("确定");
		until(() -> "开始下载~,请稍等！".equals(ShadowToast.getTextOfLatestToast()) && nextStarted().endsWith("com.vivo.game.apk" + APK));
		// The SDK keeps the download address in the "config" preferences under the package name;
		// here it points at the server's files path.
		String url = activity.getSharedPreferences("config", 0).getString("com.vivo.game", "");
		assertEquals(URLConfig.SERVER_ROOT + "files/com.vivo.game.apk", url);
		// Reusing that address for another package with "2" shows a different prompt text and then
		// the install prompt rather than the download one.
		SdkAPI.downLoadAndInstall("com.example.movie", url, "2");
		assertNotNull(inLatest(TextView.class, "礼包抽奖"));
		click("确定");
		assertNotNull(inLatest(TextView.class, "开始安装"));
	}

	@Test
	public void partnerAppsOpenWhenInstalled() throws Exception {
		// "0" comes back while the package is absent, and confirming the prompt starts installing
		// the apk it names.
		assertEquals("0", SdkAPI.openHeCenter());
		click("确定");
		assertTrue(nextStarted().endsWith("Emag_GameHallAndroid4_Signed.apk" + APK));
		install("cn.emagsoftware.gamehall", 170);
		install("com.tencent.mtt", 1);
		SdkAPI.openHeCenterT("he");
		SdkAPI.openQQT("qq");
		// The Unity variants report 1 to the object names they are given once their packages are
		// installed.
		until(() -> unity("he.OnSdkMessage: 1") && unity("qq.OnSdkMessage: 1"));
		// The installed package is opened by an intent naming its MainActivity component.
		assertEquals("com.tencent.mtt.MainActivity", shadowOf(activity.getApplication()).getNextStartedActivity().getComponent().getClassName());
		SdkAPI.showDialog("你好");
		assertNotNull(inLatest(TextView.class, "你好"));
	}

	@Test
	public void bannersAndHalfScreenAd() throws Exception {
		SdkAPI.showBannerDialog(activity);
		Dialog banner = latest();
		ImageView picture = inLatest(ImageView.class, null);
		// The banner picture loads in the background and is also cached as banner.png in the SDK's
		// cache directory.
		until(() -> picture.getDrawable() != null && new File(SdkAPI.getCacheFilePath(), "banner.png").exists());
		picture.performClick();
		assertEquals(URLConfig.SERVER_ROOT + "page/banner", webUrl());
		// Dismisses the banner dialog; the Unity variant then creates a new dialog instead of
		// reshowing this one.
		SdkAPI.closeBannerDialog();
		assertFalse(banner.isShowing());
		SdkAPI.showBannerDialogT();
		assertTrue(latest() != banner && latest().isShowing());

		// The banner view is added to the host activity's window, so it is found there by class.
		SdkAPI.showBannerViewT();
		idle();
		AdBanner view = find(activity.getWindow().getDecorView(), AdBanner.class, null);
		until(() -> view.getDrawable() != null);
		SdkAPI.hideBannerViewT();
		idle();
		assertEquals(View.GONE, view.getVisibility());
		// The Java call makes the hidden view visible again at once, with no idle needed before
		// the check.
		SdkAPI.showBannerView(activity);
		assertEquals(View.VISIBLE, view.getVisibility());

		// The half-screen ad image is cached as app_1.png.
		SdkAPI.showHalfAdDialogT();
		ImageView ad = inLatest(ImageView.class, null);
		until(() -> ad.getDrawable() != null && new File(SdkAPI.getCacheFilePath(), "app_1.png").exists());
	}

	@Test
	public void toastStoreAndScreenShot() throws Exception {
		SdkAPI.showToastT("你好");
		idle();
		assertEquals("你好", ShadowToast.getTextOfLatestToast());
		SdkAPI.showStoreT();
		idle();
		Dialog store = latest();
		// The store fills its goods from the server; the item text includes the price with the
		// spacing the SDK uses.
		until(() -> find(store.getWindow().getDecorView(), TextView.class, "10元话费    ￥10.00") != null);
		SdkAPI.showStore();
		assertTrue(latest() != store && latest().isShowing());
		// takeScreenShot's bitmap is as wide as the default display.
		assertEquals(activity.getWindowManager().getDefaultDisplay().getWidth(), SdkAPI.takeScreenShot(activity).getWidth());
	}
}
