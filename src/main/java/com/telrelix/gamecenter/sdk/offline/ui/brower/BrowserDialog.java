/*
 * Shows a web page full screen in a dialog with a close label at the top right. The static
 * instance keeps at most one such dialog open: show closes whichever one is open before taking its
 * place, and dismiss clears instance only when it still points at this dialog.
 */
package com.telrelix.gamecenter.sdk.offline.ui.brower;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telrelix.gamecenter.sdk.offline.ui.dialog.BaseDialog;

/**
 * A full-screen dialog showing one web page of the game-center, with a close button.
 */
public class BrowserDialog extends BaseDialog {
	/** The web dialog open now, null when none. */
	public static BrowserDialog instance;

	public BrowserDialog(Context context, String url) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		WebView webView = new WebView(context);
		webView.getSettings().setJavaScriptEnabled(true);
		// links open inside the dialog, not in the system browser
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(url);

		TextView tvClose = new TextView(context);
		tvClose.setText("关闭");
		tvClose.setTextSize(18);
		tvClose.setTextColor(Color.WHITE);
		tvClose.setBackgroundColor(0xffc0392b);
		tvClose.setPadding(20, 10, 20, 10);
		tvClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		RelativeLayout root = new RelativeLayout(context);
		root.setBackgroundColor(Color.WHITE);
		root.addView(webView, new RelativeLayout.LayoutParams(-1, -1));
		RelativeLayout.LayoutParams closeParams = new RelativeLayout.LayoutParams(-2, -2);
		closeParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		root.addView(tvClose, closeParams);
		setContentView(root);
	}

	@Override
	public void show() {
		// Opening a page through show closes the one before, so two web dialogs do not stack.
		if (instance != null) {
			instance.dismiss();
		}
		instance = this;
		super.show();
	}

	@Override
	public void dismiss() {
		// An older dialog closed by a newer one's show finds instance already pointing at the
		// newer one, and leaves it alone.
		if (instance == this) {
			instance = null;
		}
		super.dismiss();
	}
}
