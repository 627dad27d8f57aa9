/*
 * Adds an overload of setOnHeaderRefreshListener that takes this class's own listener type. It
 * wraps that listener so the callback receives the view as PullToRefreshViewSec; all pulling and
 * scrolling is inherited.
 */
package com.pelbera.lingke.linke.views.custom;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The header-only PullToRefreshView around a ScrollView: it gets no footer listener, so only the
 * pull-down refresh works; the next page comes from the ScrollView's bottom.
 */
public class PullToRefreshViewSec extends PullToRefreshView {

    public PullToRefreshViewSec(Context context) {
        super(context);
    }

    public PullToRefreshViewSec(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnHeaderRefreshListener(final OnHeaderRefreshListener l) {
        super.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(PullToRefreshView view) {
                l.onHeaderRefresh(PullToRefreshViewSec.this);
            }
        });
    }

    /**
     * Shadows the parent's interface of the same name inside this class, which is why the setter
     * above is an overload, not an override.
     */
    public interface OnHeaderRefreshListener {
        void onHeaderRefresh(PullToRefreshViewSec view);
    }
}
