package com.bm.psb.wsg.act.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

import com.bm.psb.R;

/**
 * A ListView whose rows slide their front view to the left to show the back view beneath it.
 * Each row layout holds both views, with the ids given by swipeFrontView and swipeBackView
 * (front and back unless the layout names others). Only one row is open at a time.
 */
public class SwipeListView extends ListView {

	public static final int SWIPE_MODE_BOTH = 1;
	public static final int SWIPE_MODE_LEFT = 3;
	public static final int SWIPE_ACTION_REVEAL = 0;

	private int frontViewId;
	private int backViewId;
	private int swipeMode;
	private int swipeActionLeft;
	private float offsetLeft;
	private long animationTime;
	private boolean openOnLongPress;
	private BaseSwipeListViewListener swipeListViewListener;

	private int touchSlop;
	private float downX, downY;
	private int downPosition = INVALID_POSITION;
	private int openedPosition = INVALID_POSITION;
	private boolean swiping, scrolling;

	public SwipeListView(Context context) {
		this(context, null);
	}

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SwipeListView);
		frontViewId = a.getResourceId(R.styleable.SwipeListView_swipeFrontView, R.id.front);
		backViewId = a.getResourceId(R.styleable.SwipeListView_swipeBackView, R.id.back);
		swipeMode = a.getInt(R.styleable.SwipeListView_swipeMode, SWIPE_MODE_BOTH);
		swipeActionLeft = a.getInt(R.styleable.SwipeListView_swipeActionLeft, SWIPE_ACTION_REVEAL);
		offsetLeft = a.getDimension(R.styleable.SwipeListView_swipeOffsetLeft, 0);
		animationTime = a.getInt(R.styleable.SwipeListView_swipeAnimationTime, 0);
		openOnLongPress = a.getBoolean(R.styleable.SwipeListView_swipeOpenOnLongPress, false);
		a.recycle();
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	/**
	 * 0 none, 1 both, 2 right, 3 left. Rows open to the left only.
	 */
	public void setSwipeMode(int swipeMode) {
		this.swipeMode = swipeMode;
	}

	/**
	 * 0 reveals the back view; any other action leaves the row closed.
	 */
	public void setSwipeActionLeft(int swipeActionLeft) {
		this.swipeActionLeft = swipeActionLeft;
	}

	/**
	 * The part of the front view, in px, that stays on screen when a row is open.
	 */
	public void setOffsetLeft(float offsetLeft) {
		this.offsetLeft = offsetLeft;
	}

	public void setAnimationTime(long animationTime) {
		this.animationTime = animationTime;
	}

	public void setSwipeOpenOnLongPress(boolean openOnLongPress) {
		this.openOnLongPress = openOnLongPress;
	}

	public void setSwipeListViewListener(BaseSwipeListViewListener swipeListViewListener) {
		this.swipeListViewListener = swipeListViewListener;
	}

	public void closeAnimate(int position) {
		if (position == openedPosition)
			openedPosition = INVALID_POSITION;
		moveFront(position, 0, true);
	}

	/**
	 * Closes the row and reports it to onDismiss, which removes it from the data.
	 */
	public void dismiss(int position) {
		closeAnimate(position);
		if (swipeListViewListener != null)
			swipeListViewListener.onDismiss(new int[] { position });
	}

	private void openAnimate(int position) {
		if (position != openedPosition)
			closeAnimate(openedPosition);
		openedPosition = position;
		moveFront(position, -openWidth(position), true);
	}

	private View rowAt(int position) {
		return getChildAt(position - getFirstVisiblePosition());
	}

	private float openWidth(int position) {
		View row = rowAt(position);
		View front = row == null ? null : row.findViewById(frontViewId);
		return front == null ? 0 : Math.max(0, front.getWidth() - offsetLeft);
	}

	/**
	 * Moves the row's front view to x; the back view shows only while the front is moved.
	 */
	private void moveFront(int position, float x, boolean animate) {
		View row = rowAt(position);
		View front = row == null ? null : row.findViewById(frontViewId);
		if (front == null)
			return;
		View back = row.findViewById(backViewId);
		if (back != null)
			back.setVisibility(x == 0 ? View.INVISIBLE : View.VISIBLE);
		if (animate && animationTime > 0)
			front.animate().translationX(x).setDuration(animationTime);
		else
			front.setTranslationX(x);
	}

	private boolean canSwipe() {
		return (swipeMode == SWIPE_MODE_LEFT || swipeMode == SWIPE_MODE_BOTH)
				&& swipeActionLeft == SWIPE_ACTION_REVEAL && openWidth(downPosition) > 0;
	}

	private Runnable longPress = new Runnable() {
		@Override
		public void run() {
			openAnimate(downPosition);
			swiping = true;
		}
	};

	/**
	 * The touched row's front view takes the tap itself, over a listener the adapter gave it, so
	 * a tap on it reaches performItemClick (a closed row goes to onClickFrontView).
	 */
	private void tapFront(final int position) {
		View row = rowAt(position);
		View front = row == null ? null : row.findViewById(frontViewId);
		if (front == null)
			return;
		front.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				performItemClick(rowAt(position), position, getItemIdAtPosition(position));
			}
		});
	}

	/**
	 * Follows a horizontal drag on a row. Returns true while the drag belongs to the row.
	 */
	private boolean swipe(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			swiping = false;
			scrolling = false;
			downPosition = pointToPosition((int) downX, (int) downY);
			// Touching another row closes the open one.
			if (openedPosition != INVALID_POSITION && openedPosition != downPosition)
				closeAnimate(openedPosition);
			removeCallbacks(longPress);
			tapFront(downPosition);
			if (openOnLongPress && canSwipe())
				postDelayed(longPress, ViewConfiguration.getLongPressTimeout());
			return false;
		case MotionEvent.ACTION_MOVE:
			float dx = ev.getX() - downX;
			float dy = ev.getY() - downY;
			if (!swiping && !scrolling) {
				if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy) && canSwipe()) {
					swiping = true;
					if (getParent() != null)
						getParent().requestDisallowInterceptTouchEvent(true);
				} else if (Math.abs(dy) > touchSlop) {
					scrolling = true;
				}
				if (swiping || scrolling)
					removeCallbacks(longPress);
			}
			if (swiping) {
				float open = openWidth(downPosition);
				float x = (downPosition == openedPosition ? -open : 0) + dx;
				moveFront(downPosition, Math.max(-open, Math.min(0, x)), false);
			}
			return swiping;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			removeCallbacks(longPress);
			if (!swiping)
				return false;
			swiping = false;
			View row = rowAt(downPosition);
			View front = row == null ? null : row.findViewById(frontViewId);
			// Past half the way the row opens, otherwise it closes again.
			if (front != null && front.getTranslationX() < -openWidth(downPosition) / 2)
				openAnimate(downPosition);
			else
				closeAnimate(downPosition);
			return true;
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return swipe(ev) || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean wasSwiping = swiping;
		if (swipe(ev)) {
			if (!wasSwiping) {
				// The list lets go of the tap or scroll it had begun.
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/**
	 * A tap on an open row closes it; a tap on a closed row goes to onClickFrontView.
	 */
	@Override
	public boolean performItemClick(View view, int position, long id) {
		if (position == openedPosition) {
			closeAnimate(position);
			return true;
		}
		if (swipeListViewListener != null)
			swipeListViewListener.onClickFrontView(position);
		return super.performItemClick(view, position, id);
	}

	/**
	 * Runs after every layout and scroll step: recycled rows take the state of the position they
	 * now show.
	 */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		for (int i = 0; i < getChildCount(); i++) {
			int position = getFirstVisiblePosition() + i;
			if (!(swiping && position == downPosition))
				moveFront(position, position == openedPosition ? -openWidth(position) : 0, false);
		}
	}
}
