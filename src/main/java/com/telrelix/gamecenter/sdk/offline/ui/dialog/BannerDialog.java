/*
 * Wraps an AdBanner and an X close label in a dialog whose window is placed by the banner flag.
 * True puts a full-width strip at the bottom; false puts a centred box half the screen wide, which
 * a tap outside also closes.
 */
package com.telrelix.gamecenter.sdk.offline.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telrelix.gamecenter.sdk.offline.ui.widgets.AdBanner;

/**
 * The game-center's banner (PlaneBiz.birdBigAd) in a strip at the bottom of the screen, the game still playable
 * around it; or, as the half-screen ad (PlaneBiz.birdAd), in the middle, half the screen wide. The "X" closes it.
 */
public class BannerDialog extends BaseDialog {

	public BannerDialog(Context context) {
		// With no flag the dialog shows the banner form.
		this(context, true);
	}

	public BannerDialog(Context context, boolean banner) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		FrameLayout root = new FrameLayout(context);
		root.addView(new AdBanner(context, banner), new FrameLayout.LayoutParams(-1, -2));
		TextView tvClose = new TextView(context);
		tvClose.setText("X");
		tvClose.setTextColor(Color.WHITE);
		tvClose.setBackgroundColor(0xffc0392b);
		tvClose.setPadding(12, 4, 12, 4);
		tvClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		root.addView(tvClose, new FrameLayout.LayoutParams(-2, -2, Gravity.RIGHT | Gravity.TOP));
		setContentView(root);
		if (banner) {
			getWindow().setGravity(Gravity.BOTTOM);
			getWindow().setLayout(-1, -2);
			// FLAG_NOT_TOUCH_MODAL passes touches outside the strip to the window behind, so the
			// game keeps receiving them while the banner shows.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
		} else {
			// width is the screen width in pixels from BaseDialog, e.g. 1080 gives a box 540 px
			// wide.
			getWindow().setLayout(width / 2, -2);
			setCanceledOnTouchOutside(true);
		}
	}
}
