package com.bm.psb.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.psb.R;
import com.bm.psb.fragment.ConfigC;

/**
 * Wraps one scrolling child: a list, a grid or a ScrollView. Pulled down at the top of the child
 * it shows the header and asks for a refresh; pulled up at its bottom it shows the footer and asks
 * for the next page. The header lies above the top edge and the footer below the bottom edge, and
 * a pull scrolls this view to bring them in.
 */
public class PullToRefreshView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		void onFooterRefresh(PullToRefreshView view);
	}

	private static final int PULL_NONE = 0;
	private static final int PULL_HEADER = 1;
	private static final int PULL_FOOTER = 2;

	private static final int STATE_PULL = 0;
	private static final int STATE_RELEASE = 1;
	private static final int STATE_REFRESHING = 2;

	private View mContent;
	private View mHeaderView;
	private View mFooterView;
	private int mHeaderHeight;
	private int mFooterHeight;
	private int mHeaderState;
	private int mFooterState;
	private boolean mLockHeader;
	private boolean mLockFooter;
	private OnHeaderRefreshListener mOnHeaderRefreshListener;
	private OnFooterRefreshListener mOnFooterRefreshListener;

	private int mTouchSlop;
	private int mPull = PULL_NONE;
	private float mDownY;
	private OnTouchListener mOnTouchListener;
	private Handler mHandler;
	private float mTitleY;
	private int mTitleWhat = ConfigC.SHOW_MAIN_MUSIC_SHOP_SHOW_TITLE;

	public PullToRefreshView(Context context) {
		this(context, null);
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The child fills this view; the header and footer take no room of their own.
		mContent = getChildAt(0);
		mContent.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		LayoutInflater inflater = LayoutInflater.from(getContext());
		mHeaderView = inflater.inflate(R.layout.refresh_header, this, false);
		mFooterView = inflater.inflate(R.layout.refresh_footer, this, false);
		mHeaderHeight = measureHeight(mHeaderView);
		mFooterHeight = measureHeight(mFooterView);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight);
		lp.topMargin = -mHeaderHeight;
		addView(mHeaderView, 0, lp);
		lp = new LayoutParams(LayoutParams.MATCH_PARENT, mFooterHeight);
		lp.bottomMargin = -mFooterHeight;
		addView(mFooterView, lp);
		setHeaderState(STATE_PULL);
		setFooterState(STATE_PULL);
	}

	private static int measureHeight(View v) {
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		v.measure(unspecified, unspecified);
		return v.getMeasuredHeight();
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener l) {
		mOnHeaderRefreshListener = l;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener l) {
		mOnFooterRefreshListener = l;
	}

	/**
	 * A locked header offers no pull-down refresh.
	 */
	public void setLockHeader(boolean locked) {
		mLockHeader = locked;
	}

	/**
	 * A locked footer offers no pull-up; set after the last page has arrived.
	 */
	public void setLockFooter(boolean locked) {
		mLockFooter = locked;
	}

	/**
	 * The handler gets ConfigC.SHOW_MAIN_MUSIC_SHOP_CLOSE_TITLE when the finger turns upwards and
	 * SHOW_MAIN_MUSIC_SHOP_SHOW_TITLE when it turns downwards, and no other message.
	 */
	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	public void onHeaderRefreshComplete() {
		setHeaderState(STATE_PULL);
		if (getScrollY() < 0)
			scrollTo(0, 0);
	}

	public void onFooterRefreshComplete() {
		setFooterState(STATE_PULL);
		if (getScrollY() > 0)
			scrollTo(0, 0);
	}

	/**
	 * Ends whichever refresh runs; nothing happens when none does.
	 */
	public void onRefreshComplete() {
		onHeaderRefreshComplete();
		onFooterRefreshComplete();
	}

	private void setHeaderState(int state) {
		mHeaderState = state;
		showState(mHeaderView, R.id.pull_to_refresh_image, R.id.pull_to_refresh_progress,
				R.id.pull_to_refresh_text, state, R.string.pull_to_refresh_pull_label,
				R.string.pull_to_refresh_release_label, R.string.pull_to_refresh_refreshing_label);
	}

	private void setFooterState(int state) {
		mFooterState = state;
		showState(mFooterView, R.id.pull_to_load_image, R.id.pull_to_load_progress,
				R.id.pull_to_load_text, state, R.string.pull_to_refresh_footer_pull_label,
				R.string.pull_to_refresh_footer_release_label,
				R.string.pull_to_refresh_footer_refreshing_label);
	}

	/**
	 * The arrow turns round once a release would refresh, and gives way to the progress while
	 * refreshing.
	 */
	private static void showState(View v, int imageId, int progressId, int textId, int state,
			int pull, int release, int refreshing) {
		View image = v.findViewById(imageId);
		image.setVisibility(state == STATE_REFRESHING ? View.GONE : View.VISIBLE);
		image.setRotation(state == STATE_RELEASE ? 180 : 0);
		v.findViewById(progressId).setVisibility(state == STATE_REFRESHING ? View.VISIBLE : View.GONE);
		((TextView) v.findViewById(textId)).setText(state == STATE_PULL ? pull
				: state == STATE_RELEASE ? release : refreshing);
	}

	@Override
	public void setOnTouchListener(OnTouchListener l) {
		mOnTouchListener = l;
	}

	/**
	 * The touch listener and the title messages see every touch, also those the child takes.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (mOnTouchListener != null && mOnTouchListener.onTouch(this, ev))
			return true;
		sendTitle(ev);
		return super.dispatchTouchEvent(ev);
	}

	private void sendTitle(MotionEvent ev) {
		float y = ev.getY();
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mTitleY = y;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE
				&& Math.abs(y - mTitleY) > mTouchSlop) {
			int what = y < mTitleY ? ConfigC.SHOW_MAIN_MUSIC_SHOP_CLOSE_TITLE
					: ConfigC.SHOW_MAIN_MUSIC_SHOP_SHOW_TITLE;
			mTitleY = y;
			if (what != mTitleWhat && mHandler != null) {
				mTitleWhat = what;
				mHandler.sendEmptyMessage(what);
			}
		}
	}

	private boolean canScroll(int direction) {
		if (mContent instanceof AbsListView)
			return ((AbsListView) mContent).canScrollList(direction);
		return mContent.canScrollVertically(direction);
	}

	/**
	 * A move starts a pull when it goes down at the top of the child or up at its bottom, and no
	 * refresh is running.
	 */
	private boolean startPull(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
			mPull = PULL_NONE;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mPull == PULL_NONE
				&& mHeaderState != STATE_REFRESHING && mFooterState != STATE_REFRESHING) {
			float dy = ev.getY() - mDownY;
			if (dy > mTouchSlop && !mLockHeader && mOnHeaderRefreshListener != null && !canScroll(-1))
				mPull = PULL_HEADER;
			else if (dy < -mTouchSlop && !mLockFooter && mOnFooterRefreshListener != null && !canScroll(1))
				mPull = PULL_FOOTER;
			if (mPull != PULL_NONE)
				mDownY = ev.getY();
		}
		return mPull != PULL_NONE;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return startPull(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// The gesture is kept even before it turns into a pull.
		if (!startPull(ev))
			return true;
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_MOVE) {
			// The header and footer follow half the finger's way.
			int d = (int) (ev.getY() - mDownY) / 2;
			if (mPull == PULL_HEADER) {
				d = Math.max(0, d);
				scrollTo(0, -d);
				setHeaderState(d >= mHeaderHeight ? STATE_RELEASE : STATE_PULL);
			} else {
				d = Math.max(0, -d);
				scrollTo(0, d);
				setFooterState(d >= mFooterHeight ? STATE_RELEASE : STATE_PULL);
			}
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			boolean up = action == MotionEvent.ACTION_UP;
			int pull = mPull;
			mPull = PULL_NONE;
			if (up && pull == PULL_HEADER && mHeaderState == STATE_RELEASE) {
				setHeaderState(STATE_REFRESHING);
				scrollTo(0, -mHeaderHeight);
				mOnHeaderRefreshListener.onHeaderRefresh(this);
			} else if (up && pull == PULL_FOOTER && mFooterState == STATE_RELEASE) {
				setFooterState(STATE_REFRESHING);
				scrollTo(0, mFooterHeight);
				mOnFooterRefreshListener.onFooterRefresh(this);
			} else {
				onRefreshComplete();
			}
		}
		return true;
	}
}
