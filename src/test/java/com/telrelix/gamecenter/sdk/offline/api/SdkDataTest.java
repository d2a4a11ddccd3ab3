/*
 * Robolectric tests of SdkAPI against the local GameCenterServer, using each call in every form
 * that exists. The plain form returns the server's JSON text, the T form delivers it to a named
 * Unity object, and the J form passes it to a callback. The proxy properties are set once, so the
 * SDK's requests reach the server. Before each test, a bare Activity initialises the SDK and the
 * test waits until init's own login has filled Global.curAccount. Asynchronous answers are
 * collected by await, which idles the main looper and polls; Unity messages are read back from the
 * UnityPlayer log.
 */
package com.telrelix.gamecenter.sdk.offline.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.obtalor.happybubble.PaymentHelper;
import com.telrelix.gamecenter.sdk.offline.Global;
import com.telrelix.gamecenter.sdk.offline.biz.GameAdBiz;
import com.telrelix.gamecenter.sdk.offline.config.Constants;
import com.telrelix.gamecenter.sdk.offline.models.Account;
import com.telrelix.gamecenter.sdk.offline.models.Protocol;
import com.telrelix.gamecenter.sdk.offline.utils.PathConfig;

import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import stubs.GameCenterServer;

/** The SDK's game-center data jobs against the server stand-in, the way a game calls them. */
@RunWith(RobolectricTestRunner.class)
public class SdkDataTest {
	private Activity activity;

	@BeforeClass
	public static void server() throws Exception {
		int port = GameCenterServer.start();
		// Set before any test, so HttpURLConnection sends the SDK's requests to the server's port.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	@Before
	public void init() throws Exception {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Cleared so that await waits for this init's login, not an account left from an earlier
		// test.
		Global.curAccount = null;
		SdkAPI.initAPI(activity, 7);
		await(() -> Global.curAccount != null);
	}

	@Test
	public void s1_initLoadsAdsAppsAccount() throws Exception {
		// initAPI leaves loginType at 0; the Unity form initAPIT below sets it to 1 and answers
		// InitCb with "1".
		assertEquals(0, Global.loginType);
		// Init records the start time through PlayerConfig and sets up the paths through
		// PathConfig.init.
		assertTrue(activity.getSharedPreferences("player_config", 0).getLong("last_login_time", 0) > 0);
		assertTrue(PathConfig.PATH_DOWNLOAD_APP.startsWith(PathConfig.PATH_ROOT));
		// Six ads come from the server, and their image URLs point at the server's files.
		assertEquals(6, GameAdBiz.getInstance(activity).getDataList().size());
		assertEquals("http://127.0.0.1:18765/files/ad_2.png", GameAdBiz.getInstance(activity).getDataList().get(1).getImage());
		assertTrue(Constants.isShow);
		assertEquals(3, Constants.appList.size());
		assertEquals(201, Constants.impApp.getAppId());
		SdkAPI.initAPIT(activity, 7, "InitCb");
		assertEquals("1", unity("InitCb"));
		assertEquals(1, Global.loginType);
		// getLocalData replaces the list with a new object read from local storage, which must
		// still hold all six ads, showing that the network list was stored.
		Object fromNet = GameAdBiz.getInstance(activity).getDataList();
		GameAdBiz.getInstance(activity).getLocalData();
		assertNotSame(fromNet, GameAdBiz.getInstance(activity).getDataList());
		assertEquals(6, GameAdBiz.getInstance(activity).getDataList().size());
	}

	@Test
	public void s2_accountAndNickname() throws Exception {
		String uid = SdkAPI.getUid();
		// The uid from init matches what a fresh fastLogin returns.
		assertEquals(uid, String.valueOf(login().data.uid));
		assertEquals(Global.curAccount.token.value, SdkAPI.getToken());
		// Every nickname form round-trips: the plain call returns the new name in data, and the T
		// form sends it to NickCb.
		assertEquals("小熊", data(SdkAPI.updateNickName("小熊")));
		assertEquals("小熊", SdkAPI.getNickNameT());
		SdkAPI.updateNickNameT("大熊", "NickCb");
		assertEquals("大熊", data(unity("NickCb")));
		assertEquals("大熊", SdkAPI.getGameInfo().getJSONObject("data").getString("nickname"));
		// With the account cleared, nickname and uid still come back, so they do not come from
		// Global.curAccount.
		Global.curAccount = null;
		assertEquals("大熊", SdkAPI.getNickNameT());
		assertEquals(uid, SdkAPI.getUid());
	}

	@Test
	public void s3_scoresShowInRankings() throws Exception {
		String uid = SdkAPI.getUid();
		// The ranking keeps the player's best score: 500, then 800, then 700 leaves 800.
		assertEquals(500, js(SdkAPI.addRankData("500")).getJSONObject("data").getInt("score"));
		SdkAPI.addRankDataT("800", "RankCb");
		// The rank from the 800 submission is checked against every later rank lookup.
		int rank = js(unity("RankCb")).getJSONObject("data").getInt("rank");
		final String[] j = new String[1];
		// The one-element array lets the J callback hand its answer out of the lambda.
		SdkAPI.addRankDataJ("700", r -> j[0] = r);
		await(() -> j[0] != null);
		assertEquals(800, js(j[0]).getJSONObject("data").getInt("score"));
		assertEquals(rank, js(SdkAPI.getActionData()).getJSONObject("data").getInt("rank"));
		SdkAPI.getActionDataT("ActCb");
		assertEquals(800, js(unity("ActCb")).getJSONObject("data").getInt("score"));
		// getAddRank lists scores as text while the other answers use numbers, hence getString
		// here.
		assertEquals("800", entry(js(SdkAPI.getAddRank("1")).getJSONObject("data").getJSONArray("list"), uid).getString("score"));
		SdkAPI.getAddRankT("1", "AddRankCb");
		assertEquals(rank, entry(js(unity("AddRankCb")).getJSONObject("data").getJSONArray("list"), uid).getInt("rank"));
		assertEquals(rank, js(SdkAPI.getRate("800")).getJSONObject("data").getInt("rank"));
		SdkAPI.getRateT("100000", "RateCb");
		// A score of 100000 is expected to rank first.
		assertEquals(1, js(unity("RateCb")).getJSONObject("data").getInt("rank"));
		SdkAPI.addScoreByMcT("{\"type\":\"2\",\"score\":40}", "McCb");
		// Waiting for McCb makes sure the score of 40 is stored before the score list is read.
		unity("McCb");
		assertEquals(40, entry(js(SdkAPI.getScoreList("2")).getJSONArray("data"), uid).getInt("score"));
		SdkAPI.getScoreListT("2", "ScoreCb");
		assertEquals(40, entry(js(unity("ScoreCb")).getJSONArray("data"), uid).getInt("score"));
	}

	@Test
	public void s4_giftsKeyRedeemsOnce() throws Exception {
		// A key redeems once: the first time data lists its rewards, the second time it is a text
		// message.
		assertEquals("[\"1_20_0\"]", data(SdkAPI.getCDKey("HB6W4RP2")));
		assertEquals("兑换码已使用", data(SdkAPI.getCDKey("HB6W4RP2")));
		SdkAPI.getCDKeyT("NOSUCHKEY", "KeyCb");
		assertEquals("兑换码无效", data(unity("KeyCb")));
		// Pack 1 goes from got 0 to got 1 after getPacksT claims it.
		assertEquals(0, js(SdkAPI.getPacksList()).getJSONArray("data").getJSONObject(0).getInt("got"));
		SdkAPI.getPacksT("1", "PackCb");
		assertEquals("[\"1_5_0\",\"2_10_1\"]", data(unity("PackCb")));
		SdkAPI.getPacksListT("PacksCb");
		assertEquals(1, js(unity("PacksCb")).getJSONArray("data").getJSONObject(0).getInt("got"));
		// putMyReward answers with every number stored so far: one after the first call, two after
		// the second.
		assertEquals("[\"13800000000\"]", data(SdkAPI.putMyReward("13800000000")));
		SdkAPI.putMyRewardT("13900000000", "RewardCb");
		assertEquals(2, js(unity("RewardCb")).getJSONArray("data").length());
		// A score of 1500 is submitted first; the piece list then reads [1,2].
		SdkAPI.addRankData("1500");
		assertEquals("[1,2]", data(SdkAPI.getPuzzlePieces()));
		SdkAPI.getPuzzlePiecesT("PuzzleCb");
		assertEquals("[1,2]", data(unity("PuzzleCb")));
	}

	@Test
	public void s5_recharge() throws Exception {
		assertEquals(3, js(SdkAPI.getRecharge()).getJSONArray("data").length());
		SdkAPI.getRechargeT("GoodsListCb");
		assertEquals("10元话费", js(unity("GoodsListCb")).getJSONArray("data").getJSONObject(0).getString("name"));
		// Two logs of 600 and 200 answer "1" and then "2"; getLogInit then totals money 800 over
		// count 2.
		assertEquals("1", data(SdkAPI.addRechargeLog("{\"logid\":\"3\",\"chargeId\":2,\"money\":600}")));
		SdkAPI.addRechargeLogT("{\"logid\":\"3\",\"chargeId\":1,\"money\":200}", "LogCb");
		assertEquals("2", data(unity("LogCb")));
		assertEquals(800, js(SdkAPI.getLogInit()).getJSONObject("data").getInt("money"));
		SdkAPI.getLogInitT("LogInitCb");
		assertEquals(2, js(unity("LogInitCb")).getJSONObject("data").getInt("count"));
		assertEquals("1", data(SdkAPI.rechargeGoods("13800000000", "1")));
		SdkAPI.rechargeGoodsT("13800000000", "2", "PhoneCb");
		assertEquals("2", data(unity("PhoneCb")));
		SdkAPI.myGoodsT("3", "BuyCb");
		assertEquals("[\"3\"]", data(unity("BuyCb")));
	}

	@Test
	public void s6_playerData() throws Exception {
		assertEquals(1, SdkAPI.getGameInfo().getJSONObject("data").getInt("level"));
		assertEquals(5, SdkAPI.updateLevel(5).getJSONObject("data").getInt("level"));
		assertEquals(2, SdkAPI.updateVip(2).getJSONObject("data").getInt("vip"));
		JSONObject info = SdkAPI.getGameInfo(Integer.parseInt(SdkAPI.getUid())).getJSONObject("data");
		assertEquals(5, info.getInt("level"));
		// uid 1 is expected to be unknown, answered with status 0.
		assertEquals(0, SdkAPI.getGameInfo(1).getInt("status"));
		SdkAPI.addOnlineLog();
		// addOnlineLog sends in the background; await waits until the server has a request
		// carrying this account's loginTime.
		await(() -> GameCenterServer.received().toString().contains("loginTime=" + Global.curAccount.loginTime));
		assertEquals(1, js(SdkAPI.getModelConfig("1")).getJSONObject("data").getInt("pk"));
		SdkAPI.getModelConfigT("2", "ModelCb");
		assertEquals(0, js(unity("ModelCb")).getJSONObject("data").getInt("pk"));
		// The CHANNEL_ID the app declares, read through Utils.getChannelId.
		assertEquals("3000000", SdkAPI.getChannelId());
	}

	@Test
	public void userMessagesMergeById() throws Exception {
		// getUserMsgList answers a count; after message 1 is saved, the Unity form reports 1.
		assertEquals(2, SdkAPI.getUserMsgList());
		SdkAPI.saveUserMsg(1);
		SdkAPI.getUserMsgListT("MsgCb");
		assertEquals("1", unity("MsgCb"));
	}

	@Test
	public void s7_pk() throws Exception {
		// Scores are refused before sign-up.
		assertEquals("未报名", data(SdkAPI.addPkScore("10")));
		int before = js(SdkAPI.getPkUserCount()).getInt("data");
		// The plain sign-up answers the new player count; a second sign-up through the T form
		// answers with a text status.
		assertEquals(before + 1, js(SdkAPI.pkBaominT("1")).getInt("data"));
		SdkAPI.pkBaominT("1", "SignCb");
		assertEquals("已报名", data(unity("SignCb")));
		SdkAPI.getPkUserCountT("PkCountCb");
		assertEquals(before + 1, js(unity("PkCountCb")).getInt("data"));
		// The PK score keeps the best: 90 stays after 60.
		assertEquals(90, js(SdkAPI.addPkScore("90")).getJSONObject("data").getInt("score"));
		SdkAPI.addPkScoreT("60", "PkScoreCb");
		assertEquals(90, js(unity("PkScoreCb")).getJSONObject("data").getInt("score"));
	}

	@Test
	public void s8_promotion() throws Exception {
		assertEquals("开心泡泡", js(SdkAPI.shareApp("1")).getJSONObject("data").getString("title"));
		SdkAPI.shareAppT("9", "ShareCb");
		// Share id 9 is expected to fail with status 0.
		assertEquals(0, js(unity("ShareCb")).getInt("status"));
		assertEquals(2, js(SdkAPI.birdAd()).getJSONArray("data").length());
		SdkAPI.birdAdT("BirdCb");
		assertEquals("拼图大师", js(unity("BirdCb")).getJSONArray("data").getJSONObject(0).getString("title"));
		SdkAPI.birdBigAdT("BannerCb");
		String banner = js(unity("BannerCb")).getJSONObject("data").getString("image");
		// Both forms of birdBigAd answer the same banner image.
		assertEquals(banner, js(SdkAPI.birdBigAd()).getJSONObject("data").getString("image"));
	}

	@Test
	public void g3_playLogsReachServer() throws Exception {
		// A PaymentHelper with no activity, called as the engine would call it. Its six log calls
		// must each reach the server as an addRechargeLog request that carries the current token.
		PaymentHelper game = new PaymentHelper();
		game.sendPayLog(2, 600);
		game.payLog(3, 12, 1, 0, 0, 4);
		game.sendBuyLog(5, 30);
		game.buyLog(1, 5, 120, 30);
		game.sendDeadLog(1, 900, 2, 5, 1, 20, 0);
		game.sendCollect(3, 7);
		String token = "token=" + SdkAPI.getToken();
		// Waits until exactly six such requests have arrived.
		await(() -> GameCenterServer.received().stream().filter(r -> r.startsWith("addRechargeLog") && r.contains(token)).count() == 6);
		// sendDeadLog's arguments appear in the data JSON under named keys.
		assertTrue(GameCenterServer.received().toString().contains("data={\"logid\":1,\"HeroID\":1,\"score\":900,\"deadRoadName\":46"));
		// After these six logs the recharge total is 600.
		assertEquals(600, js(SdkAPI.getLogInit()).getJSONObject("data").getInt("money"));
	}

	@Test
	public void emptyAnswerWhenServerDown() throws Exception {
		// With the server stopped, plain calls answer "" or null, fastLogin answers a protocol
		// with status 0, and a T form sends a fixed failure JSON.
		GameCenterServer.stop();
		try {
			assertEquals("", SdkAPI.addRankData("10"));
			assertNull(SdkAPI.getGameInfo());
			assertEquals(0, login().status);
			SdkAPI.getActionDataT("DownCb");
			assertEquals("{\"status\":0,\"data\":0}", unity("DownCb"));
		} finally {
			// Restarted in finally so the remaining tests still have a server.
			GameCenterServer.start();
		}
	}

	@Test
	public void cheatToolBlocksScores() throws Exception {
		// Waits until the first init has stored its check_apk result, then installs a package that
		// init flags and runs init again.
		await(() -> activity.getSharedPreferences("check_apk_file", 0).contains("check_apk"));
		PackageInfo cheat = new PackageInfo();
		cheat.packageName = "com.example.gamehacker";
		shadowOf(activity.getPackageManager()).installPackage(cheat);
		Global.curAccount = null;
		SdkAPI.initAPI(activity, 7);
		await(() -> Global.curAccount != null);
		assertEquals("您手机上检测出作弊软件，分数将无法上传！", ShadowToast.getTextOfLatestToast());
		SdkAPI.addRankDataT("4321", "CheatCb");
		// The score must never be sent; the 500 ms sleep gives any send time to happen before the
		// check.
		Thread.sleep(500);
		assertTrue(!GameCenterServer.received().toString().contains("score=4321"));
	}

	/** SdkAPI.fastLogin once init's own login (during which it answers null) is over. */
	@SuppressWarnings("unchecked")
	private static Protocol<Account> login() throws Exception {
		// The one-element array carries fastLogin's answer out of the lambda.
		Object[] p = new Object[1];
		await(() -> (p[0] = SdkAPI.fastLogin()) != null);
		return (Protocol<Account>) p[0];
	}

	private static JSONObject js(String s) throws Exception {
		return new JSONObject(s);
	}

	private static String data(String answer) throws Exception {
		// get, not getString, so arrays and numbers come back as their JSON text, such as ["3"] or
		// 800.
		return js(answer).get("data").toString();
	}

	/**
	 * The row whose uid matches; the test fails when there is none.
	 */
	private static JSONObject entry(JSONArray list, String uid) throws Exception {
		for (int i = 0; i < list.length(); i++) {
			if (list.getJSONObject(i).getString("uid").equals(uid)) {
				return list.getJSONObject(i);
			}
		}
		throw new AssertionError(uid + " not in " + list);
	}

	/** The message the Unity object got (waits up to 10 s). */
	private static String unity(String object) throws Exception {
		String[] got = new String[1];
		await(() -> {
			for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("UnityPlayer")) {
				// UnityPlayer lines start with "Object." and carry the message after ": "; the
				// last matching line wins.
				if (item.msg.startsWith(object + ".")) {
					got[0] = item.msg.substring(item.msg.indexOf(": ") + 2);
				}
			}
			return got[0] != null;
		});
		return got[0];
	}

	private static void await(Callable<Boolean> done) throws Exception {
		// Up to 200 rounds of 50 ms, 10 s in all. The main looper is idled before each check so
		// that posted results are delivered.
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return;
			}
			Thread.sleep(50);
		}
		fail("timed out");
	}
}
