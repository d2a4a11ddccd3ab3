/*
 * Base class of the SDK's dialogs, all built in code. The constructor records the screen width and
 * picks a scale from it, and the helpers build the shared look. A subclass calls setPanel first,
 * which sets the content view and returns the panel, then adds texts with addText and buttons with
 * addRow and addButton. Calling setPanel again replaces the whole content.
 */
package com.telrelix.gamecenter.sdk.offline.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrelix.gamecenter.sdk.offline.utils.SDKDrawableUtil;

/**
 * Base of the SDK dialogs: the screen width, the picture scale for it, and a plain panel to fill.
 */
public class BaseDialog extends Dialog {
	protected Context context;
	/**
	 * Screen width in pixels, read once in the constructor.
	 */
	protected int width;
	/** Pictures are drawn for screens 1000 px wide and up; narrower screens show them smaller. */
	protected float scale;
	protected SDKDrawableUtil util;

	public BaseDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		util = SDKDrawableUtil.getInstance(context);
		width = context.getResources().getDisplayMetrics().widthPixels;
		// Three steps, not a smooth ratio: 1000 px and over keeps full size, 720 to 999 px uses
		// 0.6, narrower screens 0.5.
		if (width >= 1000) {
			scale = 1.0f;
		} else if (width >= 720) {
			scale = 0.6f;
		} else {
			scale = 0.5f;
		}
	}

	/** A size given for a 1000 px wide screen, on this screen. */
	protected int getWidth(int size) {
		// The cast truncates toward zero: on an 800 px screen (scale 0.6) a size of 125 becomes
		// 75, and 101 becomes 60, since 60.6 is cut down.
		return (int) (size * scale);
	}

	/** Shows a panel with this title in the middle of the dimmed screen; returns the panel, to add to. */
	protected LinearLayout setPanel(String title) {
		LinearLayout root = new LinearLayout(context);
		root.setGravity(Gravity.CENTER);
		// 0x99000000 is black at about 60 percent opacity, the dim behind the panel.
		root.setBackgroundColor(0x99000000);
		LinearLayout panel = new LinearLayout(context);
		panel.setOrientation(LinearLayout.VERTICAL);
		panel.setBackgroundColor(0xff2c3e50);
		panel.setPadding(20, 20, 20, 20);
		// The title is the panel's first child, which ConfirmInfoDialog reads back with
		// getChildAt(0).
		addText(panel, title, 20, 0xfff1c40f).setGravity(Gravity.CENTER);
		// The panel takes five sixths of the screen width, e.g. 900 px on a 1080 px screen; its
		// height follows its content.
		root.addView(panel, new LinearLayout.LayoutParams(width * 5 / 6, LinearLayout.LayoutParams.WRAP_CONTENT));
		setContentView(root);
		return panel;
	}

	protected TextView addText(LinearLayout parent, String text, int size, int color) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setTextSize(size);
		tv.setTextColor(color);
		tv.setPadding(0, 10, 0, 10);
		parent.addView(tv);
		return tv;
	}

	/** Adds a button sharing the width of its row. */
	protected Button addButton(LinearLayout row, String text, int color, View.OnClickListener listener) {
		Button btn = new Button(context);
		btn.setText(text);
		btn.setTextColor(Color.WHITE);
		btn.setBackgroundColor(color);
		btn.setOnClickListener(listener);
		// Width 0 with weight 1 splits the row evenly among its buttons, so two buttons each get
		// half.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		params.setMargins(10, 10, 10, 0);
		row.addView(btn, params);
		return btn;
	}

	/** Adds a row for buttons to the panel. */
	protected LinearLayout addRow(LinearLayout panel) {
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		panel.addView(row);
		return row;
	}
}
