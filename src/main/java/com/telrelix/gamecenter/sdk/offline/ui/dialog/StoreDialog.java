/*
 * Shows a store panel with a loading label, a scrolling list and a close button, then fetches the
 * goods on a worker thread and hands the reply to the main thread. showGoods parses the reply and
 * adds one line per item. It hides the label when the whole list parsed, or turns the label into a
 * failure text when anything goes wrong.
 */
package com.telrelix.gamecenter.sdk.offline.ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telrelix.gamecenter.sdk.offline.biz.PlaneBiz;
import com.telrelix.gamecenter.sdk.offline.utils.Log;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The store: the goods the game-center lists (PlaneBiz.getRecharge: name and price in fen), loaded off the main
 * thread.
 */
public class StoreDialog extends BaseDialog {
	private LinearLayout goodsLayout;
	private TextView tvState;

	public StoreDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
		LinearLayout panel = setPanel("商店");
		tvState = addText(panel, "加载中...", 16, Color.LTGRAY);
		ScrollView scroll = new ScrollView(context);
		goodsLayout = new LinearLayout(context);
		goodsLayout.setOrientation(LinearLayout.VERTICAL);
		scroll.addView(goodsLayout);
		// The list area is half the screen height; longer lists scroll inside it.
		panel.addView(scroll, new LinearLayout.LayoutParams(-1, context.getResources().getDisplayMetrics().heightPixels / 2));
		addButton(addRow(panel), "关闭", 0xff7f8c8d, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		loadGoods();
	}

	private void loadGoods() {
		// Views may be changed only on the main thread, so the worker posts the reply back through
		// a handler on the main looper.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				final String ret = new PlaneBiz(context).getRecharge();
				handler.post(new Runnable() {
					@Override
					public void run() {
						showGoods(ret);
					}
				});
			}
		}.start();
	}

	private void showGoods(String ret) {
		try {
			JSONArray goods = new JSONObject(ret).getJSONArray("data");
			for (int i = 0; i < goods.length(); i++) {
				JSONObject item = goods.getJSONObject(i);
				// price is in fen; dividing by 100.0 and formatting to two places gives yuan, e.g.
				// 1250 shows as ￥12.50.
				addText(goodsLayout, item.getString("name") + "    ￥" + String.format("%.2f", item.getInt("price") / 100.0),
						18, Color.WHITE);
			}
			tvState.setVisibility(View.GONE);
		} catch (Exception e) {
			Log.printStackTrace(e);
			// Any failure (a reply that is not JSON, no data array, an item missing name or price)
			// keeps the lines already added and shows the failure text.
			tvState.setText("商品加载失败");
		}
	}
}
