/*
 * Wraps a ViewPager with one page per entry of mDatas: a video player at position 0 when a video
 * address is set, and an ImageView otherwise. Glide loads each entry's picture into the page, and
 * the optional XBannerAdapter then gets the page. setData replaces the data and the adapter and
 * re-applies the stored auto-play flag. turnPage moves one page on and posts itself again every
 * five seconds. The callback is removed before any new post, on stopAutoPlay and on detach, so at
 * most one timer chain runs.
 */
package com.quasatro.youbo.utils.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.dawn.videoplayerlibrary.JZVideoPlayerStandard;

import java.util.ArrayList;
import java.util.List;

/**
 * The goods page's banner: its pictures a page each, the first page the goods' video (over the
 * first picture) when it has one; with auto play on, the pages turn every five seconds.
 */
public class XBannerVideosView extends FrameLayout {
    public interface XBannerAdapter {
        void loadBanner(Object model, View view, int position);
    }

    private static final long AUTO_PLAY_MS = 5000;

    /**
     * Public and replaced by setData; the adapter reads its size and entries when it builds pages.
     */
    public List<Object> mDatas = new ArrayList<>();
    private final ViewPager pager;
    private String videoUrl;
    private boolean autoPlay;
    private XBannerAdapter bannerAdapter;
    /**
     * Wraps from the last page to the first, e.g. page 2 of 3 gives (2 + 1) % 3 = 0. With one page
     * or none, the chain ends until setData or setAutoPlayAble starts it again.
     */
    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            if (mDatas.size() > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % mDatas.size(), true);
                postDelayed(this, AUTO_PLAY_MS);
            }
        }
    };

    public XBannerVideosView(Context context) {
        this(context, null);
    }

    public XBannerVideosView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** layoutResId names the page layout of the library's banner; the pages here are the pictures. */
    public void setData(int layoutResId, List<String> pictures, String videoUrl) {
        this.videoUrl = videoUrl;
        // A copy, so the page count does not change when the caller later edits its list.
        mDatas = new ArrayList<>(pictures);
        pager.setAdapter(new Pages());
        // Restarts the timer for the new pages when auto play is on.
        setAutoPlayAble(autoPlay);
    }

    public void setAutoPlayAble(boolean autoPlay) {
        this.autoPlay = autoPlay;
        // Removing first keeps repeated calls from starting a second timer chain.
        removeCallbacks(turnPage);
        if (autoPlay) postDelayed(turnPage, AUTO_PLAY_MS);
    }

    public void stopAutoPlay() {
        removeCallbacks(turnPage);
    }

    /**
     * Only stores the adapter; it is used as pages are created, so pages built before this call
     * never reach it.
     */
    public void loadImage(XBannerAdapter adapter) {
        bannerAdapter = adapter;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        // Adds rather than replaces, so each call registers one more listener.
        pager.addOnPageChangeListener(listener);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the timer so pages are not turned while the view is off the window.
        removeCallbacks(turnPage);
        super.onDetachedFromWindow();
    }

    private class Pages extends PagerAdapter {
        @Override
        public int getCount() {
            return mDatas.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page;
            ImageView picture;
            // Only the first page can be the video, and only for a non-empty address. The first
            // picture still loads into the player's thumbnail.
            if (position == 0 && videoUrl != null && !videoUrl.isEmpty()) {
                JZVideoPlayerStandard player = new JZVideoPlayerStandard(getContext());
                player.setUp(videoUrl, 0, "");
                picture = player.thumbImageView;
                page = player;
            } else {
                picture = new ImageView(getContext());
                picture.setScaleType(ImageView.ScaleType.CENTER_CROP);
                page = picture;
            }
            Glide.with(getContext()).load(mDatas.get(position)).into(picture);
            // The adapter receives the page itself, which is the player on a video page and the
            // ImageView otherwise.
            if (bannerAdapter != null) bannerAdapter.loadBanner(mDatas.get(position), page, position);
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
