/*
 * Builds an invitation panel from a system message's title, content and url, with a button that
 * opens the url and one that only closes. The panel's background is fetched on a worker thread
 * from a URL made of the two BaseConfig fields that ConfigNet.getBaseConfig sets. It is set on the
 * main thread only when the download gives a bitmap, so until then, or on failure, the plain panel
 * colour shows.
 */
package com.telrelix.gamecenter.sdk.offline.ui.dialog.msgDialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.telrelix.gamecenter.sdk.offline.Global;
import com.telrelix.gamecenter.sdk.offline.config.BaseConfig;
import com.telrelix.gamecenter.sdk.offline.models.SysInformation;
import com.telrelix.gamecenter.sdk.offline.ui.dialog.BaseDialog;
import com.telrelix.gamecenter.sdk.offline.utils.ImageDownloader;
import com.telrelix.gamecenter.sdk.offline.utils.SysCaller;

/**
 * An invitation to another game (system message 101): its title and text over the invitation picture of the
 * game-center. "去看看" opens its page and, when needCloseCurrentGame, closes the game; "取消" only closes.
 */
public class InviteGameDialog extends BaseDialog {

	public InviteGameDialog(Context context, final SysInformation sms, final boolean needCloseCurrentGame) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		final LinearLayout panel = setPanel(sms.title);
		addText(panel, sms.content, 16, Color.WHITE);
		LinearLayout row = addRow(panel);
		addButton(row, "去看看", 0xff27ae60, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				// An empty or null url skips the browser; the closing of the game below still
				// happens.
				if (!TextUtils.isEmpty(sms.url)) {
					SysCaller.callWebBrowser(InviteGameDialog.this.context, sms.url);
				}
				// The game is closed only when asked and when the stored game context is an
				// Activity; any other context leaves the game running.
				if (needCloseCurrentGame && Global.gameContext instanceof Activity) {
					((Activity) Global.gameContext).finish();
				}
			}
		});
		addButton(row, "取消", 0xff7f8c8d, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		// the same picture the message screen downloaded before opening this dialog
		final String url = BaseConfig.DIALOG_FLAG_BG_URL_ROOT + "invite_game_" + BaseConfig.dialog_flag_bg_url_root_version + ".png";
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				final Bitmap bitmap = new ImageDownloader(InviteGameDialog.this.context).getPic(url);
				// A null bitmap posts nothing, and the panel keeps its colour.
				if (bitmap != null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							panel.setBackgroundDrawable(new BitmapDrawable(InviteGameDialog.this.context.getResources(), bitmap));
						}
					});
				}
			}
		}.start();
	}
}
