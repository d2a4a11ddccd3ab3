/*
 * Builds a confirm panel with a text and two buttons. Each button first dismisses the dialog, then
 * calls onConfirm or onCancel on the listener if one was set. setTitle changes the panel's title
 * after construction.
 */
package com.telrelix.gamecenter.sdk.offline.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Asks the player to confirm: a title, a text, "确定" and "取消"; each button closes the dialog and tells the listener.
 */
public class ConfirmInfoDialog extends BaseDialog {
	private TextView tvTitle;
	/**
	 * Null until setOnResultListener is called; with none, both buttons only close the dialog.
	 */
	private OnResultListener listener;

	public interface OnResultListener {
		void onConfirm();

		void onCancel();
	}

	public ConfirmInfoDialog(Context context, String text) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		LinearLayout panel = setPanel("提示");
		// Relies on setPanel adding the title as the panel's first child.
		tvTitle = (TextView) panel.getChildAt(0);
		addText(panel, text, 16, Color.WHITE);
		LinearLayout row = addRow(panel);
		addButton(row, "确定", 0xff27ae60, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismiss comes before the callback, so the listener runs with the dialog already
				// closing.
				dismiss();
				if (listener != null) {
					listener.onConfirm();
				}
			}
		});
		addButton(row, "取消", 0xff7f8c8d, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (listener != null) {
					listener.onCancel();
				}
			}
		});
	}

	public void setTitle(String title) {
		tvTitle.setText(title);
	}

	public void setOnResultListener(OnResultListener listener) {
		this.listener = listener;
	}
}
