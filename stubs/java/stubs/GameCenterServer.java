/*
 * Stand-in for the game-center server, and for the fixed download hosts the SDK names (reached through the JVM's
 * http.proxyHost/http.proxyPort, so those requests arrive in absolute-URI form). A small HTTP server on 127.0.0.1
 * (JDK com.sun.net.httpserver) at the port of the "server" setting in assets/gamecenter.properties.
 * POST /api/<action> (form parameters) answers {"status":1,"data":...} when done, {"status":0,"data":"<why>"} when
 * refused. It keeps what it is sent (players, scores, CD keys used, packs taken, logs, PK entries, goods) and answers
 * from it; ads, apps, messages, goods, packs and config come from stubs/server/data.json, CD keys from
 * stubs/server/cdkeys.txt ("KEY reward,reward"); any other path serves stubs/server/files/<last path part>.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameCenterServer implements HttpHandler {
	private static final File DIR = new File("stubs/server");
	private static HttpServer server;
	private static String root;
	private static JSONObject data;
	private static final List<String> received = new ArrayList<String>();
	private static final Map<String, JSONObject> players = new LinkedHashMap<String, JSONObject>();
	private static final Map<String, String> keys = new HashMap<String, String>();
	private static final Set<String> usedKeys = new HashSet<String>();

	/** Starts the server once; returns its port. */
	public static synchronized int start() throws Exception {
		if (server == null) {
			Properties settings = new Properties();
			InputStream in = GameCenterServer.class.getClassLoader().getResourceAsStream("assets/gamecenter.properties");
			settings.load(in);
			in.close();
			root = settings.getProperty("server").trim();
			if (data == null) {
				data = new JSONObject(read("data.json").replace("${root}", root));
				for (String line : read("cdkeys.txt").split("\n")) {
					String[] kv = line.trim().split("\\s+");
					if (kv.length == 2) {
						keys.put(kv[0], kv[1]);
					}
				}
			}
			URI uri = new URI(root);
			server = HttpServer.create(new InetSocketAddress(uri.getHost(), uri.getPort()), 0);
			server.createContext("/", new GameCenterServer());
			server.start();
		}
		return server.getAddress().getPort();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/** What was received so far, one "action {params}" per request. */
	public static synchronized List<String> received() {
		return new ArrayList<String>(received);
	}

	private static String read(String name) throws Exception {
		return new String(Files.readAllBytes(new File(DIR, name).toPath()), "UTF-8");
	}

	public void handle(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath();
			Map<String, String> p = form(ex.getRequestURI().getRawQuery());
			p.putAll(form(new String(readAll(ex.getRequestBody()), "UTF-8")));
			if (path.startsWith("/api/")) {
				String action = path.substring(5);
				JSONObject ret = new JSONObject();
				synchronized (GameCenterServer.class) {
					received.add(action + " " + p);
					try {
						ret.put("status", 1).put("data", answer(action, p));
					} catch (Exception e) {
						ret.put("status", 0).put("data", e.getMessage());
					}
				}
				send(ex, 200, "application/json; charset=utf-8", ret.toString().getBytes("UTF-8"));
			} else if (path.equals("/appinfo/downloadApp")) {
				ex.getResponseHeaders().set("Location", root + "files/" + p.get("package_name") + ".apk");
				send(ex, 302, "text/plain", new byte[0]);
			} else {
				File f = new File(DIR, "files/" + path.substring(path.lastIndexOf('/') + 1));
				if (f.isFile()) {
					send(ex, 200, f.getName().endsWith(".png") ? "image/png" : "application/vnd.android.package-archive",
							Files.readAllBytes(f.toPath()));
				} else {
					send(ex, 404, "text/plain", "not found".getBytes());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			ex.close();
		}
	}

	private static Object answer(String action, Map<String, String> p) throws Exception {
		switch (action) {
		case "login":
			JSONObject u = players.get(p.get("token"));
			if (u == null) {
				u = new JSONObject().put("uid", 10001 + players.size()).put("token", UUID.randomUUID().toString());
				u.put("nickname", "玩家" + u.get("uid")).put("level", 1).put("vip", 0).put("online", 0);
				players.put(u.getString("token"), u);
			}
			u.put("loginTime", System.currentTimeMillis());
			return new JSONObject(u, new String[] { "uid", "nickname", "token", "loginTime" });
		case "getAdList": case "getExitApps": case "getBaseConfig": case "getCheckApk": case "getRecharge":
		case "birdAd": case "birdBigAd": case "getUserMsgList":
			return data.get(action);
		case "shareApp": case "getModelConfig":
			return data.getJSONObject(action).get(p.get("type"));
		}
		JSONObject me = players.get(p.get("token"));
		if (me == null) {
			throw new Exception("请先登录");
		}
		String score = p.get("score");
		switch (action) {
		case "updateNickName":
			me.put("nickname", p.get("nickname"));
			return me.get("nickname");
		case "getGameInfo": case "updateLevel": case "updateVip":
			for (String key : new String[] { "level", "vip" }) {
				if (p.containsKey(key)) {
					me.put(key, Integer.parseInt(p.get(key)));
				}
			}
			String uid = p.containsKey("uid") && !"".equals(p.get("uid")) ? p.get("uid") : me.getString("uid");
			for (JSONObject o : players.values()) {
				if (o.getString("uid").equals(uid)) {
					return new JSONObject(o, new String[] { "uid", "nickname", "level", "vip", "score", "online" });
				}
			}
			throw new Exception("用户不存在");
		case "addOnlineLog":
			me.put("online", me.getLong("online") + (System.currentTimeMillis() - Long.parseLong(p.get("loginTime"))) / 1000);
			return me.get("online");
		case "addRankData":
			me.put("score", Math.max(me.optInt("score"), Integer.parseInt(score)));
			return new JSONObject().put("score", me.get("score")).put("rank", rank(me, "score"));
		case "getActionData":
			return new JSONObject().put("score", me.optInt("score")).put("rank", rank(me, "score"));
		case "getRate":
			return new JSONObject().put("rank", rank(new JSONObject().put("score", score), "score")).put("total", list("score").length());
		case "getAddRank":
			return new JSONObject().put("type", p.get("type")).put("list", list("score"));
		case "addScoreByMc":
			JSONObject mc = new JSONObject(p.get("data"));
			String key = "mc" + mc.getString("type");
			me.put(key, Math.max(me.optInt(key), mc.getInt("score")));
			return new JSONObject().put("score", me.get(key)).put("rank", rank(me, key));
		case "getScoreList":
			return list("mc" + p.get("type"));
		case "getCDKey":
			String k = p.get("cdkey");
			if (!keys.containsKey(k) || !usedKeys.add(k)) {
				throw new Exception(keys.containsKey(k) ? "兑换码已使用" : "兑换码无效");
			}
			return new JSONArray(java.util.Arrays.asList(keys.get(k).split(",")));
		case "getPacksList":
			JSONArray packs = new JSONArray(data.getJSONArray("packs").toString());
			for (int i = 0; i < packs.length(); i++) {
				packs.getJSONObject(i).put("got", has(me, "packs", packs.getJSONObject(i).get("id")) ? 1 : 0);
			}
			return packs;
		case "getPacks":
			JSONArray all = data.getJSONArray("packs");
			for (int i = 0; i < all.length(); i++) {
				if (all.getJSONObject(i).getString("id").equals(p.get("cdkey"))) {
					if (has(me, "packs", p.get("cdkey"))) {
						throw new Exception("礼包已领取");
					}
					add(me, "packs", p.get("cdkey"));
					return all.getJSONObject(i).get("items");
				}
			}
			throw new Exception("礼包不存在");
		case "getPuzzlePieces":
			JSONArray got = new JSONArray(), pieces = data.getJSONArray("puzzle");
			for (int i = 0; i < pieces.length(); i++) {
				if (pieces.getJSONObject(i).getInt("score") <= me.optInt("score")) {
					got.put(pieces.getJSONObject(i).get("id"));
				}
			}
			return got;
		case "putMyReward":
			return add(me, "rewards", p.get("phone"));
		case "addGoods":
			return add(me, "goods", p.get("data"));
		case "rechargeGoods":
			return add(me, "orders", new JSONObject().put("phone", p.get("phone")).put("data", p.get("data"))).length();
		case "addRechargeLog":
			return add(me, "logs", p.get("data")).length();
		case "getLogInit":
			int money = 0, n = 0;
			JSONArray logs = me.optJSONArray("logs");
			for (int i = 0; logs != null && i < logs.length(); i++) {
				JSONObject log = logs.getString(i).startsWith("{") ? new JSONObject(logs.getString(i)) : new JSONObject();
				if ("3".equals(log.optString("logid"))) {
					n++;
					money += log.optInt("money");
				}
			}
			return new JSONObject().put("count", n).put("money", money);
		case "addGameClickLog":
			return add(me, "clicks", p.get("id") + "_" + p.get("type")).length();
		case "pkBaomin":
			if (me.has("pk")) {
				throw new Exception("已报名");
			}
			me.put("pk", p.get("type")).put("pkScore", 0);
			return list("pkScore").length();
		case "getPkUserCount":
			return list("pkScore").length();
		case "addPkScore":
			if (!me.has("pk")) {
				throw new Exception("未报名");
			}
			me.put("pkScore", Math.max(me.getInt("pkScore"), Integer.parseInt(score)));
			return new JSONObject().put("score", me.get("pkScore")).put("rank", rank(me, "pkScore"));
		}
		throw new Exception("unknown action " + action);
	}

	/** Players holding key, best first, as rank/uid/nickname/score entries. */
	private static JSONArray list(String key) throws Exception {
		List<JSONObject> sorted = new ArrayList<JSONObject>();
		for (JSONObject o : players.values()) {
			if (o.has(key)) {
				sorted.add(o);
			}
		}
		sorted.sort((a, b) -> b.optInt(key) - a.optInt(key));
		JSONArray ret = new JSONArray();
		for (JSONObject o : sorted) {
			ret.put(new JSONObject().put("rank", rank(o, key)).put("uid", o.get("uid")).put("nickname", o.get("nickname"))
					.put("score", o.getInt(key)));
		}
		return ret;
	}

	/** 1 + the number of players above o's value of key; 0 when o has none. */
	private static int rank(JSONObject o, String key) throws Exception {
		if (!o.has(key)) {
			return 0;
		}
		int r = 1;
		for (JSONObject other : players.values()) {
			if (other.optInt(key) > o.getInt(key) && other.has(key)) {
				r++;
			}
		}
		return r;
	}

	private static boolean has(JSONObject me, String list, Object v) {
		return me.optJSONArray(list) != null && me.optJSONArray(list).toString().contains("\"" + v + "\"");
	}

	private static JSONArray add(JSONObject me, String list, Object v) throws Exception {
		if (!me.has(list)) {
			me.put(list, new JSONArray());
		}
		return me.getJSONArray(list).put(v);
	}

	private static Map<String, String> form(String s) throws Exception {
		Map<String, String> p = new LinkedHashMap<String, String>();
		for (String kv : s == null || s.isEmpty() ? new String[0] : s.split("&")) {
			int i = kv.indexOf('=');
			p.put(URLDecoder.decode(i < 0 ? kv : kv.substring(0, i), "UTF-8"), i < 0 ? "" : URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
		}
		return p;
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) > 0;) {
			out.write(b, 0, n);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws Exception {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		if (body.length > 0) {
			out.write(body);
		}
		out.close();
	}
}
