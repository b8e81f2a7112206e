package com.bm.psb.wsg.act.view;

/**
 * Callbacks of SwipeListView. Both do nothing here; hosts override the ones they need.
 */
public class BaseSwipeListViewListener {

	/**
	 * A tap on the front view of a closed row.
	 */
	public void onClickFrontView(int position) {
	}

	/**
	 * Rows removed by SwipeListView.dismiss, highest position first.
	 */
	public void onDismiss(int[] reverseSortedPositions) {
	}
}
