/*
 * Keeps a horizontal drag inside the pager. On touch down it asks every parent not to intercept.
 * On move it hands the gesture back once the vertical distance from the down point exceeds the
 * horizontal one.
 */
package com.pelbera.lingke.linke.views.custom;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * A ViewPager that keeps a sideways drag for itself inside a vertical scroller (the banner in a
 * pull-to-refresh ScrollView).
 */
public class CustViewPager extends ViewPager {
    private float downX;
    private float downY;

    public CustViewPager(Context context) {
        super(context);
    }

    public CustViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                // a mostly vertical drag goes back to the scrolling parents
                if (Math.abs(ev.getY() - downY) > Math.abs(ev.getX() - downX)) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
