/*
 * Drives pull-to-refresh with a small state machine. IDLE moves to PULL_HEADER or PULL_FOOTER when
 * a drag past the touch slop starts at the matching edge of the content. A release at least one
 * bar height out moves on to a refreshing state; a short release, or the host's completion call,
 * returns to IDLE. onInterceptTouchEvent takes the gesture only once a pull starts, and
 * onTouchEvent then scrolls this layout. The content must be child 1.
 */
package com.pelbera.lingke.linke.views.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelbera.lingke.linke.R;

/**
 * A vertical LinearLayout around one list or scroll view. Pulling the content down at its top
 * shows a header and calls the header listener (refresh); pulling it up at its end, once a footer
 * listener is set, shows a footer and calls that listener (next page). The host ends each with
 * onHeaderRefreshComplete / onFooterRefreshComplete. Header and footer lie just outside the
 * layout's bounds (above and below the content) and are shown by scrolling the layout.
 */
public class PullToRefreshView extends LinearLayout {
    private static final int IDLE = 0;
    private static final int PULL_HEADER = 1;
    private static final int PULL_FOOTER = 2;
    private static final int HEADER_REFRESHING = 3;
    private static final int FOOTER_REFRESHING = 4;

    private View header;
    private TextView headerText;
    private ProgressBar headerProgress;
    private View footer;
    private TextView footerText;
    /**
     * Taken from the bar layout's declared height, so that layout needs a fixed size; WRAP_CONTENT
     * or MATCH_PARENT would give a negative constant here. Both the header margin and the release
     * threshold use it.
     */
    private int barHeight;
    private int touchSlop;
    /**
     * Allows one pull or refresh at a time, since startPull does nothing unless the state is IDLE.
     */
    private int state = IDLE;
    private float downY;
    private OnHeaderRefreshListener onHeaderRefreshListener;
    private OnFooterRefreshListener onFooterRefreshListener;

    public PullToRefreshView(Context context) {
        this(context, null);
    }

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // the header sits above the content, hidden by a negative top margin of its own height
        header = LayoutInflater.from(context).inflate(R.layout.pull_refresh_bar, this, false);
        headerText = (TextView) header.findViewById(R.id.pull_refresh_text);
        headerProgress = (ProgressBar) header.findViewById(R.id.pull_refresh_progress);
        barHeight = header.getLayoutParams().height;
        ((LayoutParams) header.getLayoutParams()).topMargin = -barHeight;
        addView(header, 0);
    }

    public void setOnHeaderRefreshListener(OnHeaderRefreshListener l) {
        onHeaderRefreshListener = l;
    }

    public void setOnFooterRefreshListener(OnFooterRefreshListener l) {
        onFooterRefreshListener = l;
        // The footer is inflated and added once, after the content; later calls only replace the
        // listener.
        if (footer == null) {
            footer = LayoutInflater.from(getContext()).inflate(R.layout.pull_refresh_bar, this, false);
            footerText = (TextView) footer.findViewById(R.id.pull_refresh_text);
            addView(footer);
        }
    }

    /**
     * Shows the header spinner and calls the header listener at once.
     */
    public void headerRefreshing() {
        state = HEADER_REFRESHING;
        // A negative scroll moves everything down by one bar, exposing the header above the top.
        scrollTo(0, -barHeight);
        headerText.setText("正在刷新...");
        headerProgress.setVisibility(VISIBLE);
        if (onHeaderRefreshListener != null) {
            onHeaderRefreshListener.onHeaderRefresh(this);
        }
    }

    public void onHeaderRefreshComplete() {
        // A completion for the other end, or one arriving while idle, is ignored.
        if (state == HEADER_REFRESHING) {
            reset();
        }
    }

    public void onFooterRefreshComplete() {
        if (state == FOOTER_REFRESHING) {
            reset();
        }
    }

    private void footerRefreshing() {
        state = FOOTER_REFRESHING;
        scrollTo(0, barHeight);
        footerText.setText("加载中...");
        // No null check is needed: PULL_FOOTER, the only way here, is entered only with a footer
        // listener set.
        onFooterRefreshListener.onFooterRefresh(this);
    }

    private void reset() {
        state = IDLE;
        headerProgress.setVisibility(GONE);
        scrollTo(0, 0);
    }

    /**
     * Starts a pull when the drag goes past the touch slop at the matching end of the content.
     */
    private void startPull(float dy) {
        // Index 1, because the header was added at index 0.
        View content = getChildAt(1);
        if (state != IDLE || content == null) {
            return;
        }
        // Example with a touch slop of 8 px: a 10 px downward drag while the content cannot scroll
        // further up starts a header pull. The same drag with the content scrolled down is left to
        // the content.
        if (dy > touchSlop && onHeaderRefreshListener != null && !content.canScrollVertically(-1)) {
            state = PULL_HEADER;
        } else if (dy < -touchSlop && onFooterRefreshListener != null && !content.canScrollVertically(1)) {
            state = PULL_FOOTER;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downY = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            startPull(ev.getY() - downY);
            // Returning true makes the framework cancel the child's gesture and send the rest to
            // onTouchEvent, which keeps the downY recorded here.
            return state == PULL_HEADER || state == PULL_FOOTER;
        }
        return false;
    }

    /**
     * The pull scrolls this layout by half the drag: up to show the header, down for the footer.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                startPull(dy);
                if (state == PULL_HEADER) {
                    // Example with a 60 px bar: a 100 px pull scrolls to -50 and reads 下拉刷新, while
                    // 120 px reaches -60 and reads 松开刷新. Math.max stops a reverse drag from
                    // scrolling the other way.
                    scrollTo(0, -(int) Math.max(0, dy / 2));
                    headerText.setText(getScrollY() <= -barHeight ? "松开刷新" : "下拉刷新");
                } else if (state == PULL_FOOTER) {
                    scrollTo(0, (int) Math.max(0, -dy / 2));
                    footerText.setText(getScrollY() >= barHeight ? "松开加载更多" : "上拉加载更多");
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Releasing short of a full bar only scrolls back, without calling any listener.
                if (state == PULL_HEADER && getScrollY() <= -barHeight) {
                    headerRefreshing();
                } else if (state == PULL_FOOTER && getScrollY() >= barHeight) {
                    footerRefreshing();
                } else if (state == PULL_HEADER || state == PULL_FOOTER) {
                    reset();
                }
                break;
        }
        return true;
    }

    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshView view);
    }

    public interface OnFooterRefreshListener {
        void onFooterRefresh(PullToRefreshView view);
    }
}
