package com.bm.psb.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager for a banner inside a ScrollView: a sideways drag is kept from the ScrollView.
 */
public class ExtraViewPager extends ViewPager {
	private float downX;
	private float downY;

	public ExtraViewPager(Context context) {
		super(context);
	}

	public ExtraViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// 横向滑动时不让外层拦截; the parent resets this on the next ACTION_DOWN.
			if (getParent() != null && Math.abs(ev.getX() - downX) > Math.abs(ev.getY() - downY)) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
