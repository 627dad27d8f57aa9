/*
 * Reports a bottom-or-not flag to a single listener on every scroll change. The listener is set
 * once with setScrollViewListener and gets the flag on every move, not only when the bottom is
 * reached, so it has to debounce page loads itself.
 */
package com.pelbera.lingke.linke.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that tells its listener, on each scroll, whether the bottom of its content is
 * reached (to load the next page).
 */
public class ScrollViewExtend extends ScrollView {
    private ScrollViewListener scrollViewListener;

    public ScrollViewExtend(Context context) {
        super(context);
    }

    public ScrollViewExtend(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // A ScrollView holds at most one child; without it there is no content height to compare.
        if (scrollViewListener != null && getChildCount() > 0) {
            // Bottom when the child height is at most scrollY plus the view height, e.g. child
            // 2000, view 800, scrollY 1200 gives 2000 <= 2000, so true.
            scrollViewListener.onScrollBottomListener(getChildAt(0).getMeasuredHeight() <= getScrollY() + getHeight());
        }
    }

    public interface ScrollViewListener {
        void onScrollBottomListener(boolean isBottom);
    }
}
