/*
 * Loads more rows into a list when scrolling stops on its last row, then refreshes the list from
 * the adapter.
 */
package com.telrelix.gamecenter.sdk.offline.utils;

import android.widget.AbsListView;
import android.widget.BaseAdapter;

/**
 * When a list stops at its last row, runs the loader (a Runnable that adds rows to the adapter's data) and shows
 * what it added. A null loader has nothing more to load (a list of stored rows).
 */
public class LoadMoreScrollListener implements AbsListView.OnScrollListener {
	/**
	 * Typed Object so that null or any non-Runnable value simply turns loading off, since only the
	 * instanceof check below decides.
	 */
	private Object loader;
	private BaseAdapter adapter;

	public LoadMoreScrollListener(Object loader, BaseAdapter adapter) {
		this.loader = loader;
		this.adapter = adapter;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fires only once scrolling stops on the last row: with 20 rows, the last visible position
		// must be 19.
		if (scrollState == SCROLL_STATE_IDLE && loader instanceof Runnable
				&& view.getLastVisiblePosition() == adapter.getCount() - 1) {
			((Runnable) loader).run();
			// The loader runs on this thread and must add its rows before returning, or this
			// refresh shows nothing new.
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
