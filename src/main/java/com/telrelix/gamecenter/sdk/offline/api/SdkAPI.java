/*
 * Static entry point that a game calls to reach the SDK's server features, ads, dialogs, downloads
 * and banners, either from Unity (results go back by name through SingleAPI.sendMessageToUnity) or
 * from plain Java. One of the init methods must run first, because nearly every method reads the
 * Activity stored in Global.gameContext. Most features come in pairs: a blocking method that
 * builds a PlaneBiz and returns its result, and a "T" variant that makes the same call on a new
 * Thread and forwards a non-null result to a named Unity callback. Calls that need a login go
 * through getToken, which falls back to fastLogin. UI work requested from background threads
 * reaches the main looper through message codes sent to a per-Activity Handler from getHandler, or
 * through runOnUiThread.
 */
package com.telrelix.gamecenter.sdk.offline.api;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.telrelix.gamecenter.sdk.offline.Global;
import com.telrelix.gamecenter.sdk.offline.biz.AccountBiz;
import com.telrelix.gamecenter.sdk.offline.biz.ExitAppBiz;
import com.telrelix.gamecenter.sdk.offline.biz.GameAdBiz;
import com.telrelix.gamecenter.sdk.offline.biz.PlaneBiz;
import com.telrelix.gamecenter.sdk.offline.config.Constants;
import com.telrelix.gamecenter.sdk.offline.config.URLConfig;
import com.telrelix.gamecenter.sdk.offline.listener.UserMsgListener;
import com.telrelix.gamecenter.sdk.offline.models.Account;
import com.telrelix.gamecenter.sdk.offline.models.AdData;
import com.telrelix.gamecenter.sdk.offline.models.DownloadModel;
import com.telrelix.gamecenter.sdk.offline.models.Protocol;
import com.telrelix.gamecenter.sdk.offline.models.UserMsg;
import com.telrelix.gamecenter.sdk.offline.ui.brower.BrowserDialog;
import com.telrelix.gamecenter.sdk.offline.ui.dialog.BannerDialog;
import com.telrelix.gamecenter.sdk.offline.ui.dialog.ConfirmInfoDialog;
import com.telrelix.gamecenter.sdk.offline.ui.dialog.ConfirmInfoDialog.OnResultListener;
import com.telrelix.gamecenter.sdk.offline.ui.dialog.ExitGameDialog;
import com.telrelix.gamecenter.sdk.offline.ui.dialog.GameAdDialog;
import com.telrelix.gamecenter.sdk.offline.ui.dialog.ShowInfoDialog;
import com.telrelix.gamecenter.sdk.offline.ui.dialog.StoreDialog;
import com.telrelix.gamecenter.sdk.offline.ui.dialog.UserMsgDialog;
import com.telrelix.gamecenter.sdk.offline.ui.widgets.AdBanner;
import com.telrelix.gamecenter.sdk.offline.ui.widgets.SDKGameboxToast;
import com.telrelix.gamecenter.sdk.offline.utils.DownloadNotificationManager;
import com.telrelix.gamecenter.sdk.offline.utils.EncryptUtil;
import com.telrelix.gamecenter.sdk.offline.utils.FileUtil;
import com.telrelix.gamecenter.sdk.offline.utils.HttpClientUtil;
import com.telrelix.gamecenter.sdk.offline.utils.PathConfig;
import com.telrelix.gamecenter.sdk.offline.utils.PlayerConfig;
import com.telrelix.gamecenter.sdk.offline.utils.SysCaller;
import com.telrelix.gamecenter.sdk.offline.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public class SdkAPI {
	private static final String TAG = "SdkAPI";
	/**
	 * Guards fastLogin so that only one login runs at a time; a caller that loses the race gets
	 * null back at once and does not wait.
	 */
	private static final AtomicBoolean isLoging = new AtomicBoolean(false);
	/**
	 * Message codes dispatched by the switch in getHandler; together with the next declaration
	 * they must stay distinct, or two requests would hit the same case.
	 */
	private static final int MSG_SHARE_SUCCESS = 1, MSG_SHARE_FAILED = 2,
			MSG_SHARE_EXCEPTION = 3, MSG_SHARE_TOKEN_ERROR = 4,
			MSG_SHOW_LOGIN_DIALOG = 5, MSG_SHOW_TOAST = 6,
			MSG_SHOW_USER_MSG = 7, MSG_SHOW_INIT_AD = 8, MSG_SHOW_UNITY_TOAST = 9;
	private static final int MSG_SHOW_STORE = 10,
			MSG_SHOW_EXIT = 11;
	/**
	 * Only the most recently shown banner dialog is tracked; a second show replaces the reference,
	 * so closeBannerDialog then reaches only the newer dialog.
	 */
	private static Dialog staBannerDialog;
	/**
	 * Created once, by the first showBannerView call, and attached to the Activity passed in that
	 * call; later calls only toggle its visibility.
	 */
	private static AdBanner staBannerView;
	/**
	 * One Handler per Activity instance, each bound to that Activity's main looper; reads and
	 * writes happen only inside synchronized getHandler.
	 */
	private static final HashMap<Activity, Handler> handlers = new HashMap<Activity, Handler>();

	/**
	 * 初始化操作，完成后回调Unity
	 */
	public static void initAPIT(final Activity context, final int appId,
			final String callback) {
		// Global state is set before the worker thread starts, because the background calls and
		// fastLogin read Global.gameContext, and checkIsInit stays false until it is set.
		Global.gameContext = context;
		Global.type = 1;
		Global.appId = appId;
		Global.loginType = new PlaneBiz(context).getLoginType();
		// Set to 1 on this Unity entry and to 0 in initAPI. Unlike initAPI, this method does not
		// set Global.gameId.
		Constants.curDeveloperType = 1;
		PathConfig.init(context); // 初始化对应sd卡目录配置
		PlayerConfig.saveLastLoginTime(context,System.currentTimeMillis());
		// The order is: ad data, exit-app list, then a login attempt, then the Unity signal "1" if
		// a non-empty callback was given. Because the signal comes after fastLogin, Unity can ask
		// for token-based data once it arrives.
		new Thread() {
			public void run() {
				GameAdBiz.getInstance(Global.gameContext).loadNetData();
				ExitAppBiz.getInstance(Global.gameContext).getAppList();
				fastLogin();
				if(callback!=null&&!"".equals(callback)){
					SingleAPI.sendMessageToUnity(callback, "1");
				}
			}
		}.start();
		
		// Reads only the locally cached list, so on a first run with an empty cache the result is
		// false; the list that isInstallXiu refreshes in the background affects only later calls.
		// The warning toast goes through the main-looper handler, and the cast requires that
		// gameContext is an Activity.
		if(isInstallXiu()){//判断是否安装了作弊软件 
			Log.e("debug", "您手机上检测出作弊软件，分数将无法上传！");
			Message msg = new Message();
			msg.what  =MSG_SHOW_TOAST;
			msg.obj="您手机上检测出作弊软件，分数将无法上传！";
			getHandler((Activity) Global.gameContext).sendMessage(msg);
		}
		
		Log.d("Unity", "init finish -- " + PathConfig.PATH_DOWNLOAD_APP);
		Log.d("debug", "context at init : " + context.hashCode());
	}

	//初始化
	public static void initAPI(final Activity context, final int appId) {
		// Same sequence as initAPIT, but it also copies appId into Global.gameId, sets developer
		// type 0 and sends no completion callback to Unity.
		Global.gameContext = context;
		Log.d("Unity", "init start");
		Global.appId = appId;
		Global.gameId = appId;
		Global.type = 1;
		Global.loginType = new PlaneBiz(context).getLoginType();
		Constants.curDeveloperType = 0;
		PathConfig.init(context); // 初始化对应sd卡目录配置
		PlayerConfig.saveLastLoginTime(context,System.currentTimeMillis()); // 保存游戏登录时间
		new Thread() {
			public void run() {
				GameAdBiz.getInstance(Global.gameContext).loadNetData();
				ExitAppBiz.getInstance(Global.gameContext).getAppList();
				fastLogin();
			}
		}.start();
		if(isInstallXiu()){
			Log.e("debug", "您手机上检测出作弊软件，分数将无法上传！");
			Message msg = new Message();
			msg.what  =MSG_SHOW_TOAST;
			msg.obj="您手机上检测出作弊软件，分数将无法上传！";
			getHandler((Activity) Global.gameContext).sendMessage(msg);
		}
	}

	/**
	 * 获取当前用户排行
	 */
	public static String getActionData() {
		// Runs PlaneBiz.getActionData on the caller's thread; getActionDataT makes the same call
		// on a worker thread.
		PlaneBiz biz = new PlaneBiz(Global.gameContext);
		return biz.getActionData();
	}

	/**
	 * 获取排行异步
	 */
	public static void getActionDataT(final String callback) {
		// When a callback is given and the result is empty, a small JSON body with status 0 and
		// data 0 is sent instead, so Unity receives parseable JSON rather than an empty string.
		new Thread() {
			public void run() {
				Log.d("Unity","post message : "+callback);
				PlaneBiz biz = new PlaneBiz(Global.gameContext);
				Log.d("Unity","post message2 : "+callback);
				String ret = biz.getActionData();
				Log.d("Unity","post message3 : "+callback);
				if (callback != null) {
					if(ret.length()==0){
						ret= "{\"status\":0,\"data\":0}";
					}
					Log.d("Unity","post message4 : "+ret);
					SingleAPI.sendMessageToUnity(callback, ret);
				}
			}
		}.start();
	}

	/**
	 * 获取道具
	 */
	public static String getPacksList() {
		PlaneBiz biz = new PlaneBiz(Global.gameContext);
		return biz.getPacksList();
	}

	/**
	 * 异步获取道具
	 */
	public static void getPacksListT(final String callback) {
		new Thread() {
			public void run() {
				PlaneBiz biz = new PlaneBiz(Global.gameContext);
				String ret = biz.getPacksList();
				// The result is forwarded only when both the callback and the result are non-null;
				// on a null result Unity receives no message at all. Most of the T variants below
				// follow this rule.
				if (callback != null && ret != null) {
					SingleAPI.sendMessageToUnity(callback, ret);
				}
			}
		}.start();
	}

	/**
	 * 获取用户昵称
	 */
	public static String getNickNameT() {
		// Prefers the in-memory Global.curAccount and falls back to the last login record kept by
		// AccountBiz. Returns "" when neither exists; a null nickname becomes the text "null"
		// through String.valueOf.
		Account account = Global.curAccount;
		if (account == null) {
			account = new AccountBiz(Global.gameContext).getLastLoginRecord();
		}
		return account != null ? String.valueOf(account.nickname) : "";
	}

	/**
	 * 获取渠道号
	 */
	public static String getChannelId() {
		return Utils.getChannelId(Global.gameContext);
	}
	/**
	 * 获取用户ID
	 */
	public static String getUid() {
		// Same account fallback as getNickNameT. The uid is turned into text, and "" comes back
		// when no account record exists.
		Account account = Global.curAccount;
		if (account == null) {
			account = new AccountBiz(Global.gameContext).getLastLoginRecord();
		}
		return account != null ? String.valueOf(account.uid) : "";
	}

	/**
	 * 修改用户昵称，同步
	 */
	public static String updateNickName(String nickname) {
		// getToken may give "" and run fastLogin on this thread first, so this call can take
		// longer than the update itself. The pairs that follow share this token pattern.
		String token = getToken();
		PlaneBiz biz = new PlaneBiz(Global.gameContext);
		return biz.updateNickName(token, nickname);
	}

	/**
	 * 异步修改用户昵称
	 */
	public static void updateNickNameT(final String nickname,
			final String callback) {
		new Thread() {
			public void run() {
				String token = getToken();
				PlaneBiz biz = new PlaneBiz(Global.gameContext);
				String ret = biz.updateNickName(token, nickname);
				if (callback != null && ret != null) {
					SingleAPI.sendMessageToUnity(callback, ret);
				}
			}
		}.start();
	}

	/**
	 * 获取cdkey
	 */
	public static String getCDKey(String cdkey) {
		String token = getToken();
		PlaneBiz biz = new PlaneBiz(Global.gameContext);
		return biz.getCDKey(token, cdkey);
	}

	/**
	 * 异步获取cdkey
	 */
	public static void getCDKeyT(final String cdkey, final String callback) {
		new Thread() {
			public void run() {
				String token = getToken();
				PlaneBiz biz = new PlaneBiz(Global.gameContext);
				String ret = biz.getCDKey(token, cdkey);
				if (callback != null && ret != null) {
					SingleAPI.sendMessageToUnity(callback, ret);
				}
			}
		}.start();
	}

	/**
	 * 同步上传排行/分数
	 */
	public static String addRankData(String score) {
		String token = getToken();
		PlaneBiz biz = new PlaneBiz(Global.gameContext);
		return biz.addRankData(token, score);
	}

	/**
	 * 上传排行/分数，还有回调
	 * @param score 分数
	 * @param callBack 回调Object名字
	 */
	public static void addRankDataT(final String score, final String callBack) {
		// When the cached cheat list matches an installed package, nothing runs: no upload happens
		// and no callback reaches Unity.
		if(!isInstallXiu()){//判断是否安装了作弊软件 
			new Thread() {
				public void run() {
					String token = getToken();
					PlaneBiz biz = new PlaneBiz(Global.gameContext);
					String ret = biz.addRankData(token, score);
					if (callBack != null && ret != null) {
						SingleAPI.sendMessageToUnity(callBack, ret);
					}
				}
			}.start();
		}
	}

	/**
	 * 上传排行/分数，回调
	 */
	public static void addRankDataJ(final String score, final CallBack callBack) {
		// Java variant. It skips the cheat check and calls callBack.finish even when the result is
		// null, so callBack must not be null. The callback runs on the worker thread, not the UI
		// thread.
		new Thread() {
			public void run() {
				String token = getToken();
				PlaneBiz biz = new PlaneBiz(Global.gameContext);
				String ret = biz.addRankData(token, score);
				callBack.finish(ret);
			}
		}.start();
	}

	/**
	 * Result sink for addRankDataJ; finish is invoked on a background thread.
	 */
	public static interface CallBack {
		public void finish(String result);
	}

	/**
	 * 获取用户Msg，同步
	 */
	public static int getUserMsgList() {
		// Returns the count reported by PlaneBiz.getUserMsgList for the current token.
		String token = getToken();
		PlaneBiz biz = new PlaneBiz(Global.gameContext);
		int num = biz.getUserMsgList(token);
		Log.i(TAG, "getUserMsgList=="+num+"token=="+token);
		return num;
	}

	/**
	 * 异步获取用户Msg
	 */
	public static void getUserMsgListT(final String callback) {
		new Thread() {
			public void run() {
				String token = getToken();
				PlaneBiz biz = new PlaneBiz(Global.gameContext);
				// The count is sent as decimal text whenever a callback is given; an int result
				// cannot be null, so no null check on it is needed.
				int ret = biz.getUserMsgList(token);
				if (callback != null) {
					SingleAPI.sendMessageToUnity(callback, String.valueOf(ret));
				}
			}
		}.start();
	}

	/**
	 * 显示用戶消息
	 */
	public static void showUserMsg(UserMsgListener listener) {
		// Builds the dialog directly, so it must be called on the UI thread; showUserMsgT is the
		// route from other threads.
		Log.i(TAG, "showUserMsg");
		 UserMsgDialog userMsgDialog = new UserMsgDialog(Global.gameContext, listener);
		 userMsgDialog.show();
	}

	/**
	 * 显示用戶消息异步 
	 */
	public static void showUserMsgT() {
		// The handler case builds UserMsgDialog with the argument 1 instead of a listener.
		getHandler((Activity)Global.gameContext).sendEmptyMessage(MSG_SHOW_USER_MSG);
	}

	/**
	 * 保存用戶消息  同步
	 */
	public static void saveUserMsg(int msgId) {
		// Persists the given message id through UserMsg on the caller's thread.
		UserMsg userMsg = new UserMsg();
		userMsg.saveUserMsg(msgId);
	}

	/**
	 * 保存用戶消息  异步
	 */
	public static void saveUserMsgT(int msgId) {
		// Same body as saveUserMsg: it also runs on the caller's thread.
		UserMsg userMsg = new UserMsg();
		userMsg.saveUserMsg(msgId);
	}

	/**
	 * 开启游戏广告
	 */
	public static void showInitAd(final String list) {
		// The list is stored in Global.activityList before the network check, so it is kept even
		// when the method returns early. The method first tries the in-memory ads loaded by
		// loadNetData at init, then reloads the local copy with getLocalData and tries again.
		// Nothing is shown when the device is offline or both sources are empty. It must be called
		// on the UI thread.
		Log.i(TAG, "showInitAd");
		Global.activityList = list;
		if (!SysCaller.isNetWorking(Global.gameContext)) {
			Log.i(TAG, "GameAd no net");
			return;
		}
		ArrayList<AdData> dataList = GameAdBiz.getInstance(Global.gameContext)
				.getDataList();
		if (dataList != null && dataList.size() > 0) {
			GameAdDialog adDialog = new GameAdDialog(Global.gameContext, 0, dataList);
			adDialog.show();
		} else {
			GameAdBiz.getInstance(Global.gameContext).getLocalData();
			dataList = GameAdBiz.getInstance(Global.gameContext).getDataList();
			if (dataList != null && dataList.size() > 0) {
				GameAdDialog adDialog = new GameAdDialog(Global.gameContext, 0, dataList);
				adDialog.show();
			} else {
				Log.i(TAG, "GameAd no data");
			}
		}
	}

	/**
	 * Stores the list here, on the caller's thread, before posting; the MSG_SHOW_INIT_AD handler
	 * case does not set it itself.
	 */
	public static void showInitAdT(final String list) {
		Log.i(TAG, "showInitAd "+list);
		Global.activityList = list;
		getHandler((Activity) Global.gameContext).sendEmptyMessage(MSG_SHOW_INIT_AD);
	}

	/**
	 * Posts to the main-looper handler, so it can be called from any thread; showStore shows the
	 * dialog directly.
	 */
	public static void showStoreT() {
		Log.i(TAG, "showStore");
		getHandler((Activity) Global.gameContext).sendEmptyMessage(MSG_SHOW_STORE);
	}

	public static void showStore() {
		new StoreDialog(Global.gameContext).show();
	}

	/**
	 * 在线时长  异步
	 */
	public static void addOnlineLog() {
		// Sends the token and the account's loginTime (0 when no account exists) on a worker
		// thread; no result is returned or forwarded.
		new Thread() {
			public void run() {
				new PlaneBiz(Global.gameContext).addOnlineLog(getToken(),
						getLoginTime());
			}
		}.start();
	}

	/**
	 * 得到用戶數據
	 */
	public static JSONObject getGameInfo() {
		// Passes an empty uid string to PlaneBiz.getGameInfo; the overload below passes the given
		// uid as decimal text.
		String token = getToken();
		return new PlaneBiz(Global.gameContext).getGameInfo(token, "");
	}

	/**
	 * 得到用戶數據
	 * @param uid 用户id
	 */
	public static JSONObject getGameInfo(int uid) {
		String token = getToken();
		return new PlaneBiz(Global.gameContext).getGameInfo(token, String.valueOf(uid));
	}

	/**
	 * 更新角色等级
	 */
	public static JSONObject updateLevel(int level) {
		String token = getToken();
		return new PlaneBiz(Global.gameContext).updateLevel(token, level);
	}

	/**
	 * 更新vip等级
	 */
	public static JSONObject updateVip(int vip) {
		String token = getToken();
		return new PlaneBiz(Global.gameContext).updateVip(token, vip);
	}

	/**
	 * Uses MSG_SHOW_UNITY_TOAST, whose handler case casts obj to String, so strToast is shown as
	 * given.
	 */
	public static void showToastT(final String strToast) {
		Log.i(TAG, "showToastT "+strToast);
		Message msg = new Message();
		msg.obj = strToast;
		msg.what = MSG_SHOW_UNITY_TOAST;
		getHandler((Activity) Global.gameContext).sendMessage(msg);
	}

	/**
	 * The exit dialog is built on the main looper by the MSG_SHOW_EXIT case.
	 */
	public static void showExitGame() {
		Message msg = new Message();
		msg.what = MSG_SHOW_EXIT;
		getHandler((Activity) Global.gameContext).sendMessage(msg);
	}

	/**
	 * 获取计时模式
	 */
	public static String getAddRank(String type) {
		String token = getToken();
		PlaneBiz biz = new PlaneBiz(Global.gameContext);
		return biz.getAddRank(token, type);
	}

	public static void getAddRankT(final String type, final String callback) {
		new Thread() {
			public void run() {
				String token = getToken();
				PlaneBiz biz = new PlaneBiz(Global.gameContext);
				String ret = biz.getAddRank(token, type);
				if (callback != null && ret != null) {
					SingleAPI.sendMessageToUnity(callback, ret);
				}
			}
		}.start();
	}

	/**
	 * 获取模块配置
	 */
	public static String getModelConfig(String type) {
		String token = getToken();
		PlaneBiz biz = new PlaneBiz(Global.gameContext);
		return biz.getModelConfig(token, type);
	}

	public static void getModelConfigT(final String type, final String callback) {
		new Thread() {
			public void run() {
				String token = getToken();
				PlaneBiz biz = new PlaneBiz(Global.gameContext);
				String ret = biz.getModelConfig(token, type);
				if (callback != null && ret != null) {
					SingleAPI.sendMessageToUnity(callback, ret);
				}
			}
		}.start();
	}

	//下面为web跳转相关
	public static void openQQ() {
		// Delegates to the three-argument openAndInstall with a fixed package, URL constant and
		// activity class name. This runs on the caller's thread; openQQT does the same call on a
		// worker thread.
		openAndInstall("com.tencent.mtt", URLConfig.TELENT_BROWSER_OPEN_URL,
				"com.tencent.mtt.MainActivity");
	}
	
	
	/**
	 * Checks a fixed game-center package through SysCaller.isInstall.
	 */
	public static boolean isInstall(Activity context){
		return SysCaller.isInstall(context, "com.vivo.game");
	}
	/**
	 * Fills Global.gameContext when it is still unset, because saveConfig, getConfig and the
	 * dialogs below depend on it; PathConfig is initialised here if init has not run.
	 */
	public static void downLoadAndInstall(final Activity context){
		 if(Global.gameContext==null){
			   Global.gameContext=context;
		 }
		 Log.d("debug", "context at download : "+context.hashCode());
		if (PathConfig.PATH_ROOT == null) {
			PathConfig.init(context);
		}

		// Everything runs on the UI thread because both branches show dialogs.
		context.runOnUiThread(new Runnable() {
			public void run() {

				// A resolved download URL saved by an earlier run is looked up, and the local file
				// name is derived from it. If that APK exists and parses with a versionCode above
				// 0, the user is offered an install instead of a new download.
				String url = getConfig("com.vivo.game");
				if (!TextUtils.isEmpty(url)) {
					File file = new File(PathConfig.PATH_DOWNLOAD_APP,
							FileUtil.getFileNameFromDownloadUrl(url));
					if (file.exists()) {

						PackageManager pm = context.getPackageManager();
						PackageInfo pInfo = pm.getPackageArchiveInfo(
								file.getAbsolutePath(),
								PackageManager.GET_ACTIVITIES);

						if (pInfo != null && pInfo.versionCode > 0) {
							ConfirmInfoDialog dialog = new ConfirmInfoDialog(
									context,"vivo官方游戏中心已下载完成，是否立即安装？");
							dialog.setOnResultListener(new OnResultListener() {
								@Override
								public void onConfirm() {
									SysCaller.callInstall(context,
											file);
								}
								@Override
								public void onCancel() {
								}
							});
							dialog.show();
							// Returning here keeps the download prompt below from also appearing.
							return;

						}
					}
				}

				// 否则提示用户
				SdkAPI.saveConfig("com.vivo.game", "");
				// Reached when no URL was saved, the file is missing or the archive did not parse.
				// The saved URL has just been reset to empty so that a stale entry is not reused,
				// and the user is asked to download.
				ConfirmInfoDialog dialog = new ConfirmInfoDialog(context,
						"安装vivo官方游戏中心，更多免费礼包等你拿！确定立即下载安装？");
				dialog.setOnResultListener(new OnResultListener() {

					@Override
					public void onConfirm() {
						// The download location is resolved by a blocking HTTP call, so it runs on
						// its own thread; the URL is saved only when non-empty, so the install
						// check above can find the file next time.
						new Thread() {
							@Override
							public void run() {
								final String url = HttpClientUtil
										.getLocation("http://appstore.bbk.com/appinfo/downloadApp?id=49663&package_name=com.vivo.game&token=YOUR_TOKEN&cfrom=24&version=10&cp=熊出没之熊大快跑");
								Log.d("debug", "debug" + url);
								if (!TextUtils.isEmpty(url)) {
									saveConfig("com.vivo.game", url);
								}

								// Posts back to the main looper to queue the download and show the
								// toast. Both STATUS_DOWNLOADING and STATUS_INSTALL show the
								// "downloading" text; any other status shows the "starting
								// download" text.
								getHandler(context).post(new Runnable() {

									@Override
									public void run() {

										DownloadModel model = new DownloadModel();
										model.downloadType = 0;
										model.downUrl = url;
										// Every DownloadModel built in this class uses the same
										// id, 1001.
										model.id = 1001;
										model.name = "vivo官方游戏中心";
										model.pkgname = "com.vivo.game";
										int status = DownloadNotificationManager
												.getInstance(context)
												.addDownloadTask(model);

										if (status == DownloadNotificationManager.STATUS_DOWNLOADING) {

											SDKGameboxToast.getInstance(context)
													.show("正在下载~,请稍等！");

										} else if (status == DownloadNotificationManager.STATUS_INSTALL) {

											SDKGameboxToast.getInstance(context)
													.show("正在下载~,请稍等！");

										} else {

											SDKGameboxToast.getInstance(context)
													.show("开始下载~,请稍等！");

										}

									}
								});

							};
						}.start();

					}

					@Override
					public void onCancel() {
					}
				});
				dialog.show();

		}});
	}
	/**
	 * Writes to the private "config" preferences; commit writes synchronously, so the value is on
	 * disk when this returns. Global.gameContext must be set.
	 */
	public static final void saveConfig(String key,String value) {
		SharedPreferences sp = Global.gameContext.getSharedPreferences(
				"config", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * Returns null when the key was never saved, and "" after saveConfig stored an empty value;
	 * TextUtils.isEmpty in downLoadAndInstall treats both as absent.
	 */
	static final String getConfig(String key) {
		SharedPreferences sp = Global.gameContext.getSharedPreferences(
				"config", Context.MODE_PRIVATE);
		return sp.getString(key, null);
	}
	/**
	 * Unity receives "1" after openAndInstall returns, whether the app was launched or only the
	 * install prompt was queued, so the value does not report the outcome.
	 */
	public static void openQQT(final String callback) {
		new Thread() {
			public void run() {
				openAndInstall("com.tencent.mtt",
						URLConfig.TELENT_BROWSER_OPEN_URL,
						"com.tencent.mtt.MainActivity");
				if (callback != null) {
					SingleAPI.sendMessageToUnity(callback, "1");
				}
			}
		}.start();
	}

	/**
	 * If the package is installed, it is opened with an explicit ACTION_VIEW intent on the
	 * formatted URL. Otherwise a confirm dialog is posted to the UI thread; on confirm, a fixed
	 * URL is queued for download and the queue status is reported in a ShowInfoDialog.
	 */
	private static void openAndInstall(final String pkgname, String url,
			String activity) {
		if (isPackageInstalled(pkgname)) {
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			String s = Utils.formatUrl(url);
			Log.i("debug", s);
			Uri uri = Uri.parse(s);
			intent.setData(uri);
			intent.setClassName(pkgname, activity);
			Global.gameContext.startActivity(intent);

		} else {
			((Activity) Global.gameContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ConfirmInfoDialog dialog = new ConfirmInfoDialog(
							Global.gameContext, "您未安装QQ浏览器，无法领取特权礼包，确定下载QQ浏览器领取礼包?");
					dialog.setTitle("特权礼包");
					dialog.setOnResultListener(new OnResultListener() {
						public void onConfirm() {
							DownloadModel model = new DownloadModel();
							model.downloadType = 0;
							model.downUrl = "http://apps.example:8100/com.tencent.mtt.apk";
							model.id = 1001;
							model.name = "QQ浏览器";
							model.pkgname = "com.tencent.mtt";
							int status = DownloadNotificationManager.getInstance(Global.gameContext)
									.addDownloadTask(model);
							if (status == DownloadNotificationManager.STATUS_DOWNLOADING) {
								showDialog("开始下载~,请稍等！");
							} else if (status == DownloadNotificationManager.STATUS_INSTALL) {
								showDialog("开始安装~,请稍等！");
							} else {
								showDialog("开始下载~,请稍等！");
							}
						}
						public void onCancel() {
						}
					});
					dialog.show();
				}
			});
		}
	}

	/**
	 * 打开和游戏大厅
	 */
	public static String openHeCenter() {
		// Returns "1" when SysCaller.isInstall(context, package, 170) accepts the package, and "0"
		// otherwise. Nothing is launched in the "1" case, so the caller acts on the value itself.
		return openAndInstall("cn.emagsoftware.gamehall",
				URLConfig.TELENT_BROWSER_HE_URL);
	}

	public static void openHeCenterT(final String callback) {
		new Thread() {
			public void run() {
				String ret = openAndInstall("cn.emagsoftware.gamehall",
						URLConfig.TELENT_BROWSER_HE_URL);
				if (callback != null) {
					SingleAPI.sendMessageToUnity(callback, ret);
				}
			}
		}.start();
	}

	private static String openAndInstall(final String pkgname, String url) {
		if (SysCaller.isInstall(Global.gameContext, pkgname, 170)) {
			return "1";
		} else {
			((Activity) Global.gameContext).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ConfirmInfoDialog dialog = new ConfirmInfoDialog(
							Global.gameContext,
							"您未安装\"中国移动和游戏大厅\"，无法领取尊享礼包，确定立即安装\"和游戏大厅\"领取尊享礼包?");
					dialog.setTitle("特权礼包");
					dialog.setOnResultListener(new OnResultListener() {
						public void onConfirm() {
							// On confirm, installs an APK bundled in the app's assets instead of
							// downloading one.
							SysCaller.installInAssets(Global.gameContext,
									"Emag_GameHallAndroid4_Signed.apk");
						}

						public void onCancel() {
						}
					});
					dialog.show();
				}
			});
			// Returned at once, while the dialog is still only queued on the UI thread, so "0"
			// means "not installed", not "user declined".
			return "0";
		}
	}

	/**
	 * Builds and shows the dialog directly, so it must be called on the UI thread; the download
	 * confirm handlers above already run there.
	 */
	public static void showDialog(final String text) {
		ShowInfoDialog dialog = new ShowInfoDialog(Global.gameContext, text);
		dialog.show();
	}

	/**
	 * A type of "2" switches the message, title and model name to the second app; any other value
	 * keeps the defaults. The given pkgname and url go into the download task unchanged.
	 */
	public static void downLoadAndInstall(final String pkgname,
			final String url, final String type) {
		((Activity) Global.gameContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				String message = "您未安装\"QQ浏览器\"，无法领取特权礼包，确定立即安装\"QQ浏览器\"领取特权礼包?";
				String title = "特权礼包";
				if (type.equals("2")) {
					message = "您未安装\"QQ电影票\"，无法进行礼包抽奖，确定立即安装\"QQ电影票\"参与礼包抽奖?";
					title = "礼包抽奖";
				}
				ConfirmInfoDialog dialog = new ConfirmInfoDialog(
						Global.gameContext, message);
				dialog.setTitle(title);
				dialog.setOnResultListener(new OnResultListener() {
					public void onConfirm() {
						DownloadModel model = new DownloadModel();
						model.downloadType = 0;
						model.downUrl = url;
						model.id = 1001;
						model.name = (type.equals("2")) ? "QQ电影票"
								: "QQ浏览器";
						model.pkgname = pkgname;
						int status = DownloadNotificationManager.getInstance(
								Global.gameContext).addDownloadTask(model);
						if (status == DownloadNotificationManager.STATUS_DOWNLOADING) {
							showDialog("开始下载~,请稍等！");
						} else if (status == DownloadNotificationManager.STATUS_INSTALL) {
							showDialog("开始安装~,请稍等！");
						} else {
							showDialog("开始下载~,请稍等！");
						}
					}
					public void onCancel() {
					}
				});
				dialog.show();
			}
		});

	}

	/**
	 * 获取充值商品
	 */

	public static String getRecharge() {
		// Blocking call on the caller's thread; getRechargeT does the same call on a worker thread
		// with the usual null rules.
		PlaneBiz biz = new PlaneBiz(Global.gameContext);
		return biz.getRecharge();
	}

	public static void getRechargeT(final String callback) {
		new Thread() {
			public void run() {
				PlaneBiz biz = new PlaneBiz(Global.gameContext);
				String ret = biz.getRecharge();
				if (callback != null && ret != null) {
					SingleAPI.sendMessageToUnity(callback, ret);
				}
			}
		}.start();
	}

	/**
	 * 获取充值金额日志
	 */
	public static String getLogInit() {
		// Blocking call on the caller's thread; getLogInitT is its worker-thread variant.
		PlaneBiz biz = new PlaneBiz(Global.gameContext);
		return biz.getLogInit();
	}

	public static void getLogInitT(final String callback) {
		new Thread() {
			public void run() {
				PlaneBiz biz = new PlaneBiz(Global.gameContext);
				String ret = biz.getLogInit();
				if (callback != null && ret != null) {
					SingleAPI.sendMessageToUnity(callback, ret);
				}
			}
		}.start();
	}

	/**
	 * 上传分数
	 */
	public static void addScoreByMcT(String data,final String callback) {
		new Thread() {
			public void run() {
				PlaneBiz biz = new PlaneBiz(Global.gameContext);
				String token = getToken();
				// Sends the token with the game-supplied data string; data is captured by the
				// thread without transformation.
				String ret =biz.addScoreByMc(token,data);
				if (callback != null && ret != null) {
					SingleAPI.sendMessageToUnity(callback, ret);
				}
			}
		}.start();
	} 

	/**
	 * 获取金币
	 */
	public static String getScoreList(String  type ) {
		// getScoreListT below makes the same token call on a worker thread.
		PlaneBiz biz = new PlaneBiz(Global.gameContext);
		String token = getToken();
		return biz.getScoreList(token,type);
	}

	public static void getScoreListT(String  type ,final String callback) {
		new Thread() {
			public void run() {
				PlaneBiz biz = new PlaneBiz(Global.gameContext);
				String token = getToken();
				String ret =biz.getScoreList(token,type);
				if (callback != null && ret != null) {
					SingleAPI.sendMessageToUnity(callback, ret);
				}
			}
		}.start();
	}

	/**
	 * 话费充值
	 */
	public static String rechargeGoods(final String phone,final String data) {
		// Passes the phone number and data through with the current token; rechargeGoodsT is the
		// async form with the same null rules.
		String token = getToken();
		PlaneBiz biz = new PlaneBiz(Global.gameContext);
		return biz.rechargeGoods(token,phone,data);
	}

	public static void rechargeGoodsT(final String phone,final String data,final String callback) {
		new Thread() {
			public void run() {
				String token = getToken();
				PlaneBiz biz = new PlaneBiz(Global.gameContext);
				String  ret=biz.rechargeGoods(token,phone,data);
				if (callback != null && ret != null) {
					SingleAPI.sendMessageToUnity(callback, ret);
				}
			}
		}.start();
	}

	/**
	 * 购买商品
	 */
	public static void myGoodsT(String data,final String callback) {
		new Thread() {
			public void run() {
				String token = getToken();
				PlaneBiz biz = new PlaneBiz(Global.gameContext);
				// Despite the method name, this calls PlaneBiz.addGoods with the token and the
				// data string.
				String  ret=biz.addGoods(token,data);
				if (callback != null && ret != null) {
					SingleAPI.sendMessageToUnity(callback, ret);
				}
			}
		}.start();
	}

	/**
	 * 领取礼包
	 */
	public static void getPacksT(final String cdkey,final String callback) {
		new Thread() {
			public void run() {
				String token = getToken();
				PlaneBiz biz = new PlaneBiz(Global.gameContext);
				// Forwards the PlaneBiz.getPacks result for the cdkey; nothing is sent when it is
				// null.
				String cd=biz.getPacks(token, cdkey);
				if (callback != null && cd != null) {
					SingleAPI.sendMessageToUnity(callback, cd);
				}
			}
		}.start();
	}
	
	/**
	 * 检测是否安装了作弊软件，包名列表由服务器下发并缓存在本地
	 */
	public static boolean isInstallXiu(){
		// The answer comes from the list cached by earlier calls. Each call also starts a thread
		// that fetches a fresh list and overwrites the cache only when the reply has status 1 and
		// a data array, so a failed fetch leaves the old list in place.
		final SharedPreferences sp = Global.gameContext.getSharedPreferences("check_apk_file", Context.MODE_PRIVATE);
		String apks=sp.getString("check_apk", "");
		new Thread() {
			public void run() {
				try {
					JSONObject json=new PlaneBiz(Global.gameContext).getCheckApk();
					if(json.has("status")&&json.getInt("status")==1){
						if(json.has("data")){
							JSONArray array=json.getJSONArray("data");
							SharedPreferences.Editor edit =sp.edit();
							edit.putString("check_apk", array.toString());
							edit.commit();
							
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
		// An empty cache returns false. Otherwise the cache is parsed as a JSON array of package
		// names and the method returns true at the first installed one; for ["a","b"] with only
		// "b" installed, it returns true at index 1. A malformed cache is caught and gives false.
		if(!"".equals(apks)){
			try {
				JSONArray array=new JSONArray(apks);
				for(int i=0;i<array.length();i++){
					String apkName=array.getString(i);
					if(isPackageInstalled(apkName)){
						//非法工具，不提交
						Log.e("debug", "检测手机装有===="+apkName);
						return true;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
		
	}
	/**
	 * 放入我的奖励列表
	 */
	public static String putMyReward(String phone){
		// putMyRewardT below makes the same token call on a worker thread.
		String token = getToken();
		PlaneBiz biz = new PlaneBiz(Global.gameContext);
		return biz.putMyReward(token, phone);
	}
	public static void putMyRewardT(final String phone,final String callback){
		new Thread() {
			public void run() {
				String token = getToken();
				PlaneBiz biz = new PlaneBiz(Global.gameContext);
				String msg=biz.putMyReward(token, phone);
				if (callback != null && msg != null) {
					SingleAPI.sendMessageToUnity(callback, msg);
				}
			}
		}.start();
	}
	/**
	 * 根据分数获取排名
	 */
	public static String getRate(String score){
		// getRateT is the worker-thread form of this call.
		String token = getToken();
		PlaneBiz biz = new PlaneBiz(Global.gameContext);
		return biz.getRate(token, score);
	}
	public static void getRateT(final String score,final String callback){
		new Thread() {
			public void run() {
				String token = getToken();
				PlaneBiz biz = new PlaneBiz(Global.gameContext);
				String msg=biz.getRate(token, score);
				if (callback != null && msg != null) {
					SingleAPI.sendMessageToUnity(callback, msg);
				}
			}
		}.start();
	}
	//获取我的拼图碎片
	public static String getPuzzlePieces(){
		// getPuzzlePiecesT below makes the same call on a worker thread.
		String token = getToken();
		PlaneBiz biz = new PlaneBiz(Global.gameContext);
		return biz.getPuzzlePieces(token);
	}
	public static void getPuzzlePiecesT(final String callback){
		new Thread() {
			public void run() {
				String token = getToken();
				PlaneBiz biz = new PlaneBiz(Global.gameContext);
				String msg=biz.getPuzzlePieces(token);
				if (callback != null && msg != null) {
					SingleAPI.sendMessageToUnity(callback, msg);
				}
			}
		}.start();
	}
	//上传充值记录
	public static String addRechargeLog(String score){
		// The async form, addRechargeLogT, appears further down.
		String token = getToken();
		PlaneBiz biz = new PlaneBiz(Global.gameContext);
		return biz.addRechargeLog(token, score);
	}
	/**
	 * 分享
	 */
	public static String shareApp(String type){
		// No token is sent for sharing; shareAppT makes the same call on a worker thread.
		PlaneBiz biz = new PlaneBiz(Global.gameContext);
		return biz.shareApp(type);
	}
	public static void shareAppT(final String type ,final String callback){
		new Thread() {
			public void run() {
				PlaneBiz biz = new PlaneBiz(Global.gameContext);
				String msg=biz.shareApp(type);
				if (callback != null && msg != null) {
					SingleAPI.sendMessageToUnity(callback, msg);
				}
			}
		}.start();
	}
	
	/**
	 * 获取推广广告
	 */
	public static String birdAd(){
		// Needs no token; birdAdT forwards the same result to Unity.
		PlaneBiz biz = new PlaneBiz(Global.gameContext);
		return biz.birdAd();
	}
	public static void birdAdT(final String callback){
		new Thread() {
			public void run() {
				PlaneBiz biz = new PlaneBiz(Global.gameContext);
				String msg=biz.birdAd();
				if (callback != null && msg != null) {
					SingleAPI.sendMessageToUnity(callback, msg);
				}
			}
		}.start();
	}
	/**
	 * banner加载
	 */
	public static String birdBigAd(){
		// Needs no token; birdBigAdT forwards the same result to Unity.
		PlaneBiz biz = new PlaneBiz(Global.gameContext);
		return biz.birdBigAd();
	}
	public static void birdBigAdT(final String callback){
		new Thread() {
			public void run() {
				PlaneBiz biz = new PlaneBiz(Global.gameContext);
				String msg=biz.birdBigAd();
				if (callback != null && msg != null) {
					SingleAPI.sendMessageToUnity(callback, msg);
				}
			}
		}.start();
	}

	/**
	 * 判断应用是否安装
	 */
	public static boolean isPackageInstalled(String packageName) {
		// Answered by PlaneBiz.isPackageInstalled for Global.gameContext; used both for the cheat
		// list and for the three-argument openAndInstall.
		PlaneBiz biz = new PlaneBiz(Global.gameContext);
		return biz.isPackageInstalled(packageName);
	}
	//显示广告图片
	public static void showHalfAdDialogT(){
		// Forwards to SingleAPI without any work of its own.
		SingleAPI.showHalfAdDialogT();
	}
	//上传充值记录，异步
	public static void addRechargeLogT(final String score,final String callback){
		// Async pair of addRechargeLog; same token and null rules as the other T variants.
		new Thread() {
			public void run() {
				String token = getToken();
				PlaneBiz biz = new PlaneBiz(Global.gameContext);
				String  ret=biz.addRechargeLog(token,score);
				if (callback != null && ret != null) {
					SingleAPI.sendMessageToUnity(callback, ret);
				}
			}
		}.start();
	}
	public static String getPkUserCount(){
		// getPkUserCountT below makes the same call on a worker thread.
		String token = getToken();
		PlaneBiz biz = new PlaneBiz(Global.gameContext);
		return biz.getPkUserCount(token);
	}
	public static void getPkUserCountT(final String callback){
		new Thread() {
			public void run() {
				String token = getToken();
				PlaneBiz biz = new PlaneBiz(Global.gameContext);
				String msg=biz.getPkUserCount(token);
				if (callback != null && msg != null) {
					SingleAPI.sendMessageToUnity(callback, msg);
				}
			}
		}.start();
	}
	/**
	 * This overload blocks and returns the result; the two-argument overload below runs the same
	 * call on a worker thread and sends it to Unity.
	 */
	public static String pkBaominT(String type){
		String token = getToken();
		PlaneBiz biz = new PlaneBiz(Global.gameContext);
		return biz.pkBaomin(token,type);
	}
	public static void pkBaominT(final String type,final String callback){
		new Thread() {
			public void run() {
				String token = getToken();
				PlaneBiz biz = new PlaneBiz(Global.gameContext);
				String msg=biz.pkBaomin(token,type);
				if (callback != null && msg != null) {
					SingleAPI.sendMessageToUnity(callback, msg);
				}
			}
		}.start();
	}
	/**
	 * addPkScoreT below is the worker-thread variant with the usual null rules.
	 */
	public static String addPkScore(String score){
		String token = getToken();
		PlaneBiz biz = new PlaneBiz(Global.gameContext);
		return biz.addPkScore(token,score);
	}
	public static void addPkScoreT(final String score,final String callback){
		new Thread() {
			public void run() {
				String token = getToken();
				PlaneBiz biz = new PlaneBiz(Global.gameContext);
				String msg=biz.addPkScore(token,score);
				if (callback != null && msg != null) {
					SingleAPI.sendMessageToUnity(callback, msg);
				}
			}
		}.start();
	}
	/**
	 * 获取账号的Token
	 */
	public static String getToken() {
		// Returns "" when there is no current account and starts fastLogin, but does not read the
		// account again. That call still gets "", and only later calls benefit from the login.
		String token = "";
		Account account = AccountAPI.getCurrentAccount();
		if (account != null) {
			token = account.token.value;
		} else {
			fastLogin();
		}
		return token;
	}

	/**
	 * 获取账号的登录(start)时间
	 */
	private static long getLoginTime() {
		// Returns 0 when there is no current account.
		Account account = AccountAPI.getCurrentAccount();
		long loginTime = 0;
		if (account != null) {
			loginTime = account.loginTime;
		}
		return loginTime;
	}

	/**
	 * 显示活动页面
	 */
	public static void showBearActivityPage() {
		// Only this page checks checkIsInit; the other web pages below open without that check.
		if (checkIsInit()) {
			SingleAPI.showWebViewByDialog(URLConfig.URL_BEAR_ACTIVITY_PAGE,
					null);
		}
	}

	/**
	 * 显示计费充值界面
	 */
	public static void showBearRecharge(String list) {
		// String.valueOf turns a null list into the text "null" instead of omitting the parameter.
		String url = URLConfig.URL_BEAR_RECHARGE_PAGE;
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("list", String.valueOf(list));
		SingleAPI.showWebViewByDialog(url, param);
	}

	public static void showMyDaiJinJuan(String list) {
		// Sends list as plain text with isScore "2"; showBearAction below sends an encrypted list.
		String url = URLConfig.URL_BEAR_MY_DJJ;

		HashMap<String, String> param = new HashMap<String, String>();
		param.put("list", String.valueOf(list));
		param.put("isScore", "2");

		SingleAPI.showWebViewByDialog(url, param);

	}

	public static void showBearAction(String type, String list) {
		String url = URLConfig.URL_BEAR_ACTION;
		HashMap<String, String> param = new HashMap<String, String>();
		// The list is passed through EncryptUtil.encrypt before it goes to the page; typeId goes
		// as plain text.
		param.put("list", EncryptUtil.encrypt(String.valueOf(list), "YOUR_ENCRYPT_KEY"));
		param.put("isScore", "2");
		param.put("typeId", String.valueOf(type));

		SingleAPI.showWebViewByDialog(url, param);

	}

	/**
	 * Opens the page with an empty parameter map, so nothing beyond the URL is passed.
	 */
	public static void showKefu() {
		String url = URLConfig.URL_BEAR_KEFU;
		HashMap<String, String> param = new HashMap<String, String>();
		SingleAPI.showWebViewByDialog(url, param);
	}

	/**
	 * Opens any caller-supplied URL in the web dialog with no extra parameters.
	 */
	public static void openDialogUrl(String url) {
		HashMap<String, String> param = new HashMap<String, String>();
		SingleAPI.showWebViewByDialog(url, param);

	}

	public static void openQQAction(String data) {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("isScore", "2");
		// Only data is encrypted; isScore is sent as plain text.
		param.put("data", EncryptUtil.encrypt(String.valueOf(data), "YOUR_ENCRYPT_KEY"));
		SingleAPI.showWebViewByDialog(URLConfig.TELENT_BROWSER_ACTION_URL,
				param);
	}

	public static void openCenter(String key, String data) {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("isScore", "2");
		// key goes as plain text and data is encrypted; both go to URLConfig.CENTER_ROOT.
		param.put("key", String.valueOf(key));
		param.put("data", EncryptUtil.encrypt(String.valueOf(data), "YOUR_ENCRYPT_KEY"));
		SingleAPI.showWebViewByDialog(URLConfig.CENTER_ROOT, param);
	}



	public static void oldRank(String list,String score) {
		Log.i("oldRank", score);
		String url = URLConfig.URL_BEAR_OLD_RANK;
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("isScore", "2");
		param.put("list", EncryptUtil.encrypt(String.valueOf(list), "YOUR_ENCRYPT_KEY"));
		// The encrypted score is put under the key spelled "Scroe", as the code has it.
		String s=EncryptUtil.encrypt(String.valueOf(score), "YOUR_ENCRYPT_KEY");
		
		Log.i("oldRank", s);
		param.put("Scroe", s);

		SingleAPI.showWebViewByDialog(url, param);
	}

	/**
	 * 快速登录
	 */
	public static Protocol<Account> fastLogin() {
		// The result is null when init has not run or another thread is already logging in; only
		// the thread that wins compareAndSet calls AccountBiz.fastLogin and then clears the flag.
		Protocol<Account> data = null;
		if (checkIsInit() && isLoging.compareAndSet(false, true)) {
			data = new AccountBiz(Global.gameContext).fastLogin(null, null);
			isLoging.set(false);
		}
		return data;
	}

	/**
	 * Initialisation here means only that Global.gameContext has been set by one of the init
	 * methods or by downLoadAndInstall.
	 */
	private static boolean checkIsInit() {
		return Global.gameContext != null;
	}

	/**
	 * Toasts must be shown from a looper thread; this is reached through the main-looper handler
	 * cases.
	 */
	private static void showToast(String msg) {
		Toast.makeText(Global.gameContext, msg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Keeps the dialog in staBannerDialog so that closeBannerDialog can dismiss it later.
	 */
	public static void showBannerDialog(Context context) {
		Dialog dialog = new BannerDialog(context);
		dialog.show();
		staBannerDialog = dialog;
	}

	/**
	 * Despite the T suffix, this shows the dialog directly, so it must be called on the UI thread.
	 */
	public static void showBannerDialogT() {
		Dialog dialog = new BannerDialog(Global.gameContext);
		dialog.show();
		staBannerDialog = dialog;
	}

	/**
	 * The reference is kept after dismiss, so a repeated call dismisses the same dialog again.
	 */
	public static void closeBannerDialog() {
		if (staBannerDialog != null) {
			staBannerDialog.dismiss();
		}
	}

	public static void hideBannerView() {
		if (staBannerView != null) {
			staBannerView.hide();
		}
	}

	/**
	 * The first call creates the banner and adds it, wrapped to its content, to the given
	 * Activity; later calls only show the existing view, even if a different Activity is passed.
	 */
	public static void showBannerView(Activity context) {
		if (staBannerView != null) {
			staBannerView.show();
		} else {
			staBannerView = new AdBanner(context);
			ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			context.addContentView(staBannerView, param);
		}
	}

	/**
	 * Moves the hide onto the UI thread, so it can be called from any thread, including the
	 * engine's.
	 */
	public static void hideBannerViewT() {
		((Activity) Global.gameContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				hideBannerView();
			}
		});
	}

	/**
	 * Moves the show onto the UI thread, passing Global.gameContext as the Activity.
	 */
	public static void showBannerViewT() {
		((Activity) Global.gameContext).runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showBannerView((Activity) Global.gameContext);
			}
		});
	}

	/**
	 * Creates the handler lazily on the Activity's main looper, so sendMessage from any thread
	 * runs handleMessage on the UI thread. The dialogs it builds use Global.gameContext, not act.
	 */
	static synchronized Handler getHandler(final Activity act) {
		Handler handler = handlers.get(act);
		if (handler == null) {
			handler = new Handler(act.getMainLooper()) {
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case MSG_SHARE_SUCCESS:
						showToast("分享成功");
						break;
					case MSG_SHARE_FAILED:
						showToast("分享失败");
						break;
					case MSG_SHARE_EXCEPTION:
						showToast("网络异常");
						break;
					case MSG_SHARE_TOKEN_ERROR:
						showToast("Token异常，请重新登录授权");
						break;
					// obj is converted with toString here, while MSG_SHOW_UNITY_TOAST casts it to
					// String.
					case MSG_SHOW_TOAST:// 普通的toast
						showToast(msg.obj.toString());
						break;
					case MSG_SHOW_UNITY_TOAST:
						showToast((String) msg.obj);
						break;
					case MSG_SHOW_USER_MSG:
						// 显示用户消息对话框
						Log.i(TAG, "showUserMsg");
						UserMsgDialog um = new UserMsgDialog(Global.gameContext, 1);
						um.show();
						break;
					// Same fallback as showInitAd, but it uses the two-argument GameAdDialog
					// constructor and relies on showInitAdT having stored Global.activityList
					// first. Returning here ends handleMessage with no dialog when the device is
					// offline.
					case MSG_SHOW_INIT_AD:
						if (!SysCaller.isNetWorking(Global.gameContext)) {
							Log.i(TAG, "GameAd no net");
							return;
						}

						ArrayList<AdData> dataList = GameAdBiz.getInstance(
								Global.gameContext).getDataList();
						if (dataList != null && dataList.size() > 0) {
							GameAdDialog adDialogs = new GameAdDialog(
									Global.gameContext, dataList);
							adDialogs.show();
						} else {
							GameAdBiz.getInstance(Global.gameContext)
									.getLocalData();
							dataList = GameAdBiz.getInstance(Global.gameContext)
									.getDataList();
							if (dataList != null && dataList.size() > 0) {
								GameAdDialog adDialogs = new GameAdDialog(
										Global.gameContext, dataList);
								adDialogs.show();
							} else {
								Log.i(TAG, "GameAd no data");
							}
						}
						
						break;
						
					case MSG_SHOW_STORE:
						// 显示商店对话框
						new StoreDialog(Global.gameContext).show();
						break;
					case MSG_SHOW_EXIT://退出游戏
						new ExitGameDialog(Global.gameContext).show();
						break;

					default:
						break;

					}
				}
			};
			handlers.put(act, handler);
		}
		return handler;
	}

	public static void closeCurrentDialog() {
		if (BrowserDialog.instance != null) {
			BrowserDialog.instance.dismiss();
		}
	}

	/**
	 * Captures the decor view's drawing cache and crops away the status bar, whose height is the
	 * top of the visible display frame. Example: on a 1080×1920 display with a frame top of 72,
	 * the result is 1080×1848 taken from y = 72. The cache is destroyed only after the cropped
	 * bitmap has been made.
	 */
	public static Bitmap takeScreenShot(final Activity activity) {
		View view = activity.getWindow().getDecorView();
		view.setDrawingCacheEnabled(true);// 这是关键，需要设置
		view.buildDrawingCache();
		Bitmap drawingCache = view.getDrawingCache();
		Rect frame = new Rect();
		activity.getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(frame);
		int statusBarHeight = frame.top;
		Log.i("TAG", "" + statusBarHeight);

		// 获取屏幕长和高
		int width = activity.getWindowManager().getDefaultDisplay().getWidth();
		int height = activity.getWindowManager().getDefaultDisplay()
				.getHeight();
		// 去掉状态栏
		Bitmap screenShot = Bitmap.createBitmap(drawingCache, 0, statusBarHeight, width, height
				- statusBarHeight);

		view.destroyDrawingCache();

		return screenShot;
	}

	/**
	 * Returns the banner cache directory set by PathConfig.init; it stays unset until init has
	 * run.
	 */
	public static String getCacheFilePath() {
		return PathConfig.PATH_BANNER_CACHE;
	}

}
