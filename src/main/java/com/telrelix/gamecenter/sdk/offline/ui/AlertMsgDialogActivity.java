/*
 * Shows a system message in a title-less screen, started with extras that hold either a raw JSON
 * message or a type code plus packed content. onCreate turns the extras into a SysInformation and
 * a type; bad input or an unknown type closes the activity. For type 101 a worker thread loads
 * config and the invite background image, then signals mHandler on the main thread. The handler
 * shows InviteGameDialog, and dismissing that dialog finishes the activity.
 */
package com.telrelix.gamecenter.sdk.offline.ui;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;

import com.telrelix.gamecenter.sdk.offline.config.BaseConfig;
import com.telrelix.gamecenter.sdk.offline.models.Msg;
import com.telrelix.gamecenter.sdk.offline.models.SysInformation;
import com.telrelix.gamecenter.sdk.offline.net.ConfigNet;
import com.telrelix.gamecenter.sdk.offline.ui.dialog.msgDialog.InviteGameDialog;
import com.telrelix.gamecenter.sdk.offline.utils.ImageDownloader;
import com.telrelix.gamecenter.sdk.offline.utils.Log;

import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class AlertMsgDialogActivity extends Activity {
	
	/**
	 * Read in onCreate and passed on to InviteGameDialog; when the extra is missing the value is
	 * true.
	 */
	public static final String PARAM_NEED_CLOSE_CURRENT_GAME = "needCloseCurrentGame";
	
	/**
	 * Sent by the download thread only after the image came back non-null.
	 */
	private static final int MSG_INVITE_GAME_PIC_LOAD_FINISH = 1;
	public static final String PARAM_MSG_CONTENT = "msgContent";
	public static final String PARAM_MSG_TYPE = "msgType";
	public static final String PARAM_MSG_ID = "msgId";
	public static final String PARAM_MSG_DB_ID = "msgdbId";
	public static final String PARAM_JSON_DATA = "jsonData";  //json 里面很多数据
	
	private Context mContext=null;
	private int msgType=-1;
	private SysInformation sms=null;
	private boolean needCloseCurrentGame = true;

	/**
	 * Built while the activity is constructed on the main thread, so messages posted from the
	 * worker thread run there, where the dialog can be created and shown.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what) {
			case MSG_INVITE_GAME_PIC_LOAD_FINISH:
				// The download may end after the activity was closed or rotated away; its window is then gone.
				if (isFinishing() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed()) break;
				InviteGameDialog dialog = new InviteGameDialog(mContext, sms, needCloseCurrentGame);
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener(){

					@Override
					public void onDismiss(DialogInterface dialog) {
						finish();
					}
					
				});
				dialog.show();
				break;
			}
		}
		
	};
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is added, so this runs first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		mContext = this;
	
		Msg msg = new Msg();
		Bundle bundle = getIntent().getExtras();
		// The JSON form is checked first and wins when both forms are present. A failure here is
		// only logged; msgType is assigned last, so it stays -1 and the switch below closes the
		// activity.
		if (bundle != null && bundle.containsKey(PARAM_JSON_DATA)) {
			try {
				JSONObject resJson = new JSONObject(bundle.getString(PARAM_JSON_DATA));
				sms = new SysInformation();
				msg.id = resJson.getLong("id");
				msg.data = resJson.getString("data");
				String sendTimeStr = resJson.getString("send_time");
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				msg.sendTime = sdf.parse(sendTimeStr);
				sms.changeFromMsg(mContext, msg); 
				msgType = sms.type;
			} catch (Exception e) {
				Log.printStackTrace(e);
			}
		} else if (bundle != null && bundle.containsKey(PARAM_MSG_TYPE) && bundle.containsKey(PARAM_MSG_CONTENT)) {
			msgType = bundle.getInt(PARAM_MSG_TYPE);
			try {
				JSONObject json = new JSONObject(bundle.getString(PARAM_MSG_CONTENT));
				sms = new SysInformation();
				sms.unPkgInformation(mContext, json);
			} catch (JSONException e) {
				finish();
				return;
			}
			if(bundle.containsKey(PARAM_MSG_ID)) {
				sms.id = bundle.getLong(PARAM_MSG_ID);
			}
			
			if(bundle.containsKey(PARAM_MSG_DB_ID)) {
				sms.dbId = bundle.getInt(PARAM_MSG_DB_ID);
			}
		} else {
			finish();
			return;
		}
		if(bundle.containsKey(PARAM_NEED_CLOSE_CURRENT_GAME))
			needCloseCurrentGame = bundle.getBoolean(PARAM_NEED_CLOSE_CURRENT_GAME);
		else
			needCloseCurrentGame = true;
		// Types 1 and 3 to 7 need no more work here, and 101 starts the image load. Any other
		// value, including -1 left by failed parsing, finishes the activity.
		switch (msgType) {
		case 1:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
			break;
		case 101:
			new Thread(){    
				public void run() {
					
					//先初始化配置信息
					if(BaseConfig.DIALOG_FLAG_BG_URL_ROOT == null || "".equals(BaseConfig.DIALOG_FLAG_BG_URL_ROOT)) {
						// An empty URL root means config has not been fetched yet, so it is loaded
						// synchronously on this worker thread before the URL is built.
						ConfigNet configNet = new ConfigNet(mContext);
						configNet.getBaseConfig();
					}
					
					//load pic
					Bitmap bitmap;
					ImageDownloader downloader = new ImageDownloader(mContext);
					if(BaseConfig.DIALOG_FLAG_BG_URL_ROOT != null) {
						if(!"".equals(BaseConfig.dialog_flag_bg_url_root_version)) {
							// The URL is the root, then "invite_game_", then the version, then
							// ".png". Nothing is posted when the version is empty or the download
							// returns null, so no dialog appears in those cases.
							bitmap = downloader.getPic(BaseConfig.DIALOG_FLAG_BG_URL_ROOT+"invite_game_"+BaseConfig.dialog_flag_bg_url_root_version+".png");
							if(bitmap != null) {
								mHandler.sendEmptyMessage(MSG_INVITE_GAME_PIC_LOAD_FINISH);
							}
						}
					}
				};
			}.start();
			
			break;
		default:
			finish();
			return;
		}
		
	}
	


}
