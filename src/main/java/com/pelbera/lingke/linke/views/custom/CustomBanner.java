/*
 * Shows a row of banner images in a ViewPager with a circle indicator and advances the pager on a
 * timer. setImageUris copies the banners, refreshes the adapter and indicator, and restarts the
 * timer. A single-thread scheduler then steps currentItem and posts a message to UpBannerHandler,
 * which moves the pager on the UI thread. Manual swipes write the same currentItem under a lock on
 * vp, so the timer continues from the user's page. Tapping an image opens ActWebView with that
 * banner's jumpUrl.
 */
package com.pelbera.lingke.linke.views.custom;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.pelbera.lingke.linke.R;
import com.pelbera.lingke.linke.app.LinKeApp;
import com.pelbera.lingke.linke.model.entity.BannerEntity;
import com.pelbera.lingke.linke.views.ActWebView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class CustomBanner extends FrameLayout {
    private static final String TAG = "CustomBanner";
    private CustViewPager vp;
    private CirclePageIndicator cpindicator;
    private UpBannerHandler fhandler;
    public BannerAdapter bAdp;
    private ScheduledExecutorService scheduledExecutorService;
    public long time = 1000;
    public ArrayList<BannerEntity> bannerList;
    /**
     * Shared between the timer thread and the UI thread; both writers hold the vp monitor while
     * changing it.
     */
    private int currentItem = 0;
    /**
     * The modulus used by SlideShowTask; startPlay sets it from bannerList.
     */
    public int bannerSize = 0;
    public boolean isRun;

    public CustomBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    public CustomBanner(Context context) {
        // Every constructor ends in the three-argument one, so initView runs exactly once per
        // instance.
        this(context, null);
    }

    public CustomBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private Context context;

    public void initView() {
        // Inflated without a parent and then added, so the layout becomes the single child of this
        // FrameLayout.
        View v = LayoutInflater.from(context).inflate(R.layout.fgmt_banner_view, null);
        addView(v);
        bannerList = new ArrayList<BannerEntity>();
        vp = (CustViewPager) v.findViewById(R.id.banner_viewpager);
        cpindicator = (CirclePageIndicator) v.findViewById(R.id.banner_cpi);
        bAdp = new BannerAdapter();
        vp.setAdapter(bAdp);
        cpindicator.setViewPager(vp);
        // The listener goes on the indicator because setViewPager makes the indicator the pager's
        // own listener, and the indicator forwards page events to this one.
        cpindicator.setOnPageChangeListener(new MyPageChangeListener());
        // Created on the constructing thread, normally the UI thread, so handleMessage runs where
        // the pager may be touched.
        fhandler = new UpBannerHandler(this);
    }

    public void startPlay() {
        if (scheduledExecutorService != null) {
            // Shutting down the old scheduler stops its periodic task, so a restart never leaves
            // two timers stepping the page.
            scheduledExecutorService.shutdown();
        }
        // The size is taken once here. Banners added later are not part of the rotation until
        // startPlay runs again (setImageUris does).
        bannerSize = bannerList.size();
        scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        // The first step comes after one second, then one step every three seconds.
        scheduledExecutorService.scheduleAtFixedRate(new SlideShowTask(), 1, 3, TimeUnit.SECONDS);
    }

    /**
     * Shows these banners instead of the current ones and restarts the rotation.
     */
    public void setImageUris(ArrayList<BannerEntity> list) {
        // Copied so that later changes the caller makes to its own list do not change the page
        // count behind the adapter.
        bannerList = new ArrayList<BannerEntity>(list);
        bAdp.notifyDataSetChanged();
        cpindicator.notifyDataSetChanged();
        startPlay();
    }

    public void stopPlay() {
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdown();
        }
    }

    public interface OnCloseBanner {
        void onCloseBanner();
    }

    public static class UpBannerHandler extends Handler {
        private final CustomBanner custBanner;

        public UpBannerHandler(CustomBanner custBanner) {
            this.custBanner = custBanner;
        }

        @Override
        public void handleMessage(Message msg) {
            if (custBanner != null) {
                // Runs on the UI thread; once the pager is laid out, setCurrentItem scrolls
                // smoothly and enters the settling state, which the page listener reads as
                // auto-play.
                custBanner.vp.setCurrentItem(custBanner.currentItem);
                super.handleMessage(msg);
            }
        }
    }

    private class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Set from settling until the next drag, so a page reached by the timer or by a fling is
         * not treated as a swipe past the end.
         */
        boolean isAutoPlay = false;

        @Override
        public void onPageScrolled(int i, float v, int i2) {
        }

        @Override
        public void onPageSelected(int pos) {
            // Keeps the timer in step with manual swipes, so auto-play continues from the page the
            // user left. The timer thread steps the same field under the same lock.
            synchronized (vp) {
                currentItem = pos;
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {
            switch (i) {
                case ViewPager.SCROLL_STATE_DRAGGING:
                    isAutoPlay = false;
                    break;
                case ViewPager.SCROLL_STATE_SETTLING:
                    isAutoPlay = true;
                    break;
                case ViewPager.SCROLL_STATE_IDLE:
                    // a manual swipe past either end wraps around to the other end
                    if (vp.getCurrentItem() == vp.getAdapter().getCount() - 1 && !isAutoPlay) {
                        vp.setCurrentItem(0);
                    } else if (vp.getCurrentItem() == 0 && !isAutoPlay) {
                        vp.setCurrentItem(vp.getAdapter().getCount() - 1);
                    }
                    break;
            }
        }
    }

    public class BannerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return bannerList.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, final int position) {
            Log.e(TAG, "bannerSize=========" + bannerList.size());
            ImageView photoView = new ImageView(container.getContext());
            photoView.setScaleType(ImageView.ScaleType.FIT_XY);
            // The loader fills the ImageView asynchronously using the shared LinKeApp.options.
            ImageLoader.getInstance().displayImage(bannerList.get(position).imgaddr, photoView, LinKeApp.options);
            Log.e(TAG, "bannerList.get(position).imgaddr=========" + bannerList.get(position).imgaddr);
            container.addView(photoView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            // position is captured per page, and bannerList is read at click time, so the URL
            // comes from whichever list is current when the user taps.
            photoView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ActWebView.class);
                    intent.putExtra("title", "广告详情");
                    intent.putExtra("url", bannerList.get(position).jumpUrl);
                    context.startActivity(intent);
                }
            });
            return photoView;
        }

        // pages are rebuilt after setImageUris, so new pictures replace the old ones
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object passed in is the ImageView added in instantiateItem, so removing it
            // undoes that addView.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page object is its own view, as returned by instantiateItem.
            return view == object;
        }
    }

    private class SlideShowTask implements Runnable {
        @Override
        public void run() {
            synchronized (vp) {
                // Requires a non-empty list; with three banners, a currentItem of 2 becomes (2 +
                // 1) % 3 = 0, which returns to the first page. The lock keeps this update from
                // interleaving with onPageSelected.
                currentItem = (currentItem + 1) % bannerSize;
                fhandler.sendEmptyMessage(0);
            }
        }
    }
}
