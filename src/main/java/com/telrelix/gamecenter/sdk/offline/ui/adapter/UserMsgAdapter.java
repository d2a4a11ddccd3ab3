/*
 * Builds one row view per message for a ListView, entirely in code, and keeps a parallel int array
 * of select marks that row taps flip. The caller owns the message list and, through setSelectItem
 * and getSelectItem, the mark array. The array is indexed by list position, so it must be at least
 * as long as the list before any row is drawn or tapped. A tap flips the mark and calls
 * notifyDataSetChanged, which makes getView draw the visible rows again from the array.
 */
package com.telrelix.gamecenter.sdk.offline.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telrelix.gamecenter.sdk.offline.models.UserMsg;
import com.telrelix.gamecenter.sdk.offline.utils.LoadMoreScrollListener;

import java.util.ArrayList;

/**
 * Rows of the message list: a select mark, the title (bold while unread), the time and the text. selectItem holds
 * one flag per message (1 = marked); tapping a row toggles its flag. The rows look the same for both kinds of games.
 */
public class UserMsgAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<UserMsg> list;
	/**
	 * One entry per list position, 1 for marked and 0 for not. It starts empty until setSelectItem
	 * replaces it.
	 */
	private int[] selectItem = new int[0];

	public UserMsgAdapter(Context context, ArrayList<UserMsg> list, int developerType, Activity activity) {
		this.context = context;
		this.list = list;
	}

	/** Lets taps on the rows of listView toggle their marks. */
	public void setUser(ListView listView, LoadMoreScrollListener listener) {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 1 - x turns 0 into 1 and 1 into 0, e.g. a mark of 1 becomes 0;
				// notifyDataSetChanged then redraws the row with its new look.
				selectItem[position] = 1 - selectItem[position];
				notifyDataSetChanged();
			}
		});
	}

	public void setSelectItem(int[] selectItem) {
		this.selectItem = selectItem;
	}

	public int[] getSelectItem() {
		return selectItem;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		UserMsg msg = list.get(position);
		// convertView is not reused: every call builds a fresh row, so nothing from a
		// scrolled-away message can stay in it.
		LinearLayout row = new LinearLayout(context);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setBackgroundColor(0xfffdf6e3);
		TextView tvMark = new TextView(context);
		tvMark.setGravity(Gravity.CENTER);
		// A tick on green only when the entry is 1; any other value shows an empty grey cell.
		tvMark.setText(selectItem[position] == 1 ? "√" : "");
		tvMark.setTextColor(Color.WHITE);
		tvMark.setBackgroundColor(selectItem[position] == 1 ? 0xff27ae60 : 0xffbdc3c7);
		LinearLayout.LayoutParams markParams = new LinearLayout.LayoutParams(40, 40);
		markParams.setMargins(10, 10, 10, 10);
		row.addView(tvMark, markParams);
		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		TextView tvTitle = addText(texts, msg.title, 16, 0xff2c3e50);
		// isRead 0 means unread and gets a bold title; any other value is drawn at normal weight.
		tvTitle.setTypeface(null, msg.isRead == 0 ? Typeface.BOLD : Typeface.NORMAL);
		addText(texts, msg.sendTime, 12, Color.GRAY);
		addText(texts, msg.content, 14, 0xff34495e);
		row.addView(texts);
		return row;
	}

	private TextView addText(LinearLayout parent, String text, int size, int color) {
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setTextSize(size);
		tv.setTextColor(color);
		parent.addView(tv);
		return tv;
	}
}
