/*
 * Builds a notice panel titled 提示 with the given text and a single 确定 button that only dismisses
 * it; nothing is told when it closes.
 */
package com.telrelix.gamecenter.sdk.offline.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Tells the player something: a text and "确定", which closes it.
 */
public class ShowInfoDialog extends BaseDialog {

	public ShowInfoDialog(Context context, String text) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		LinearLayout panel = setPanel("提示");
		addText(panel, text, 16, Color.WHITE);
		// The button has a row of its own, so with weight 1 it spans the panel width.
		addButton(addRow(panel), "确定", 0xff27ae60, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
