/*
 * ScrollView that takes touch events away from its children only for scrolls that are mostly
 * vertical, so children that scroll sideways keep their own gestures.
 */
package com.bm.psb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ScrollView;

public class ExtraScrollView extends ScrollView {

    private GestureDetector mGestureDetector = new GestureDetector(new  YScrollDetector());
    View.OnTouchListener mGestureListener;
    /**
     * Latches to false once a gesture turns sideways and is reset only on ACTION_UP.
     */
    private boolean canScroll = true;

    public ExtraScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev)
    {
        if(ev.getAction() == MotionEvent.ACTION_UP)
            canScroll= true;
        // Because of &&, the detector sees an event only when ScrollView itself would intercept
        // it.
        return super.onInterceptTouchEvent(ev) && mGestureDetector.onTouchEvent(ev);
    }

    // 只在竖直方向滑动时拦截
    class YScrollDetector extends GestureDetector.SimpleOnGestureListener
    {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
        {
            if(canScroll)
            {
                // Example: distanceX 10 and distanceY 4 set false, and later vertical moves in the
                // same gesture stay refused until the finger lifts. Equal distances count as
                // vertical.
                if(Math.abs(distanceY) >= Math.abs(distanceX))
                    canScroll = true;
                else
                    canScroll = false;

            }
            return canScroll;
        }
    }
}
