/*
 * A PagerAdapter that makes one FIT_CENTER ImageView per PhotoInfo and loads it by Glide from its
 * path. Each page's touch listener remembers where the finger went down and switches into drag
 * mode on a mostly downward move. From then on it reports the offsets, cancels the long press and
 * keeps the pager from taking the gesture, until release or cancel reports the end. The callback
 * is called without a null check, so it must be given.
 */
package com.quasatro.youbo.utils.view.pictureview;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * The picture browser's pages: each picture fitted to the screen. A tap, a long press (to save it)
 * and a drag of the picture (which the browser follows, and ends on release) go to the callback.
 */
public class PhotoPreviewAdapter extends PagerAdapter {
    public interface PhotoCallback {
        void onPhotoClick();

        void onDrag(float x, float y);

        void longClik(String item);

        void onDragFinish();
    }

    private final Activity activity;
    private final List<PhotoInfo> photos;
    private final PhotoCallback callback;

    public PhotoPreviewAdapter(Activity activity, List<PhotoInfo> photos, PhotoCallback callback) {
        this.activity = activity;
        this.photos = photos;
        this.callback = callback;
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Captured so the long press reports the path of this page.
        final String path = photos.get(position).getPhotoPath();
        ImageView image = new ImageView(activity);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Glide.with(activity).load(path).into(image);
        image.setOnClickListener(v -> callback.onPhotoClick());
        image.setOnLongClickListener(v -> {
            callback.longClik(path);
            return true;
        });
        image.setOnTouchListener(new View.OnTouchListener() {
            // Per-page gesture state, reset on each down event.
            private float downX;
            private float downY;
            private boolean dragging;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // Raw screen coordinates, so the offsets stay right while the browser
                        // moves the picture under the finger.
                        downX = event.getRawX();
                        downY = event.getRawY();
                        dragging = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Offsets are totals from the down point, not per-event steps. For
                        // example, down at y = 500 and a move to y = 540 with x changed by 10
                        // gives dy 40 > 30 and 40 > 10, so the drag starts with onDrag(10, 40). An
                        // upward move never starts one, but once dragging, any direction
                        // continues.
                        float dx = event.getRawX() - downX;
                        float dy = event.getRawY() - downY;
                        // A mostly downward move drags the picture; a sideways one turns the page.
                        if (dragging || (dy > 30 && Math.abs(dy) > Math.abs(dx))) {
                            dragging = true;
                            // Keeps a drag from also firing the long press (the save).
                            v.cancelLongPress();
                            // Stops the ViewPager from taking the rest of the gesture as a page
                            // swipe.
                            v.getParent().requestDisallowInterceptTouchEvent(true);
                            callback.onDrag(dx, dy);
                            return true;
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (dragging) {
                            dragging = false;
                            callback.onDragFinish();
                            // Consuming the release of a drag keeps the view's own handling from
                            // seeing the up, so no tap follows a drag.
                            return true;
                        }
                        break;
                }
                // Down and undecided moves are not consumed, so the view's tap and long press
                // still work.
                return false;
            }
        });
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
