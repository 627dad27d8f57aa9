/*
 * A support Fragment declared in a layout. onInflate reads showFavoriteShare from the tag's
 * attributes. onCreateView then inflates the bar, reveals favorite and share when the flag is set,
 * and collects the four clickable views. The setters and setOnClickListeners use views found in
 * onCreateView, so hosts call them after the fragment's view exists, as the screens here do right
 * after setContentView.
 */
package com.pelbera.lingke.linke.views.fgmt;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelbera.lingke.linke.R;

/**
 * The title bar of a screen, declared in its layout as a <fragment>: back (title_left), the
 * title, a right text (title_right, hidden until setRightText) and, with app:showFavoriteShare,
 * the favorite and share icons. The screen's listener gets the clicks of these views.
 */
public class FgmtNavTitle extends Fragment {
    private boolean showFavoriteShare;
    private TextView titleText;
    private TextView titleRight;
    private View[] clickable;

    @Override
    public void onInflate(Context context, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(context, attrs, savedInstanceState);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FgmtNavTitle);
        // Defaults to false when the attribute is absent, and the icons then keep the visibility
        // the layout gives them.
        showFavoriteShare = a.getBoolean(R.styleable.FgmtNavTitle_showFavoriteShare, false);
        a.recycle();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fgmt_nav_title, container, false);
        titleText = (TextView) v.findViewById(R.id.nav_title_text);
        titleRight = (TextView) v.findViewById(R.id.title_right);
        View favorite = v.findViewById(R.id.favorite);
        View share = v.findViewById(R.id.share);
        if (showFavoriteShare) {
            favorite.setVisibility(View.VISIBLE);
            share.setVisibility(View.VISIBLE);
        }
        clickable = new View[]{v.findViewById(R.id.title_left), titleRight, favorite, share};
        return v;
    }

    /**
     * visibility takes a View constant; the screens here pass 0, which is View.VISIBLE.
     */
    public void setTitle(String text, int visibility) {
        titleText.setText(text);
        titleText.setVisibility(visibility);
    }

    public void setRightText(String text, int visibility) {
        titleRight.setText(text);
        titleRight.setVisibility(visibility);
    }

    public void setRightVisibility(int visibility) {
        titleRight.setVisibility(visibility);
    }

    /**
     * One listener serves all four views, so it must tell them apart by id, as the screens do with
     * title_left.
     */
    public void setOnClickListeners(View.OnClickListener l) {
        for (View view : clickable) {
            view.setOnClickListener(l);
        }
    }
}
