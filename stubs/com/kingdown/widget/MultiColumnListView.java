// Stands in for the kingdown widget library's MultiColumnListView (a staggered grid): a plain
// ListView, one column, that asks its OnLoadMoreListener for more when the last row comes on screen.
package com.kingdown.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class MultiColumnListView extends ListView {

	public interface OnLoadMoreListener {
		void onLoadMore();
	}

	private OnLoadMoreListener mOnLoadMoreListener;
	protected boolean mLoadingMore;
	private int mLastVisible = -1;

	public MultiColumnListView(Context context) {
		super(context);
	}

	public MultiColumnListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnLoadMoreListener(OnLoadMoreListener l) {
		mOnLoadMoreListener = l;
	}

	protected OnLoadMoreListener getOnLoadMoreListener() {
		return mOnLoadMoreListener;
	}

	/**
	 * Ends a load; the next time the last row comes on screen asks again.
	 */
	public void onLoadMoreComplete() {
		mLoadingMore = false;
	}

	protected void startLoadMore() {
		if (mOnLoadMoreListener != null) {
			mLoadingMore = true;
			mOnLoadMoreListener.onLoadMore();
		}
	}

	/**
	 * Runs after every layout and scroll step. Only the last row coming on screen asks for more,
	 * not each relayout while it stays there, so a failed load is not repeated at once.
	 */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		int last = getLastVisiblePosition();
		if (last != mLastVisible && last == getCount() - 1 && !mLoadingMore
				&& getCount() > getHeaderViewsCount() + getFooterViewsCount())
			startLoadMore();
		mLastVisible = last;
	}
}
