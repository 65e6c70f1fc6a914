/*
 * Binds the short-video feed layout, a FrameLayout holding a back image and a ViewPager2. inflate
 * parses the layout and passes its root to bind, which requires both children by ID before
 * constructing the object. Callers reach both views through the public fields and the root through
 * getRoot.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.quasatro.youbo.R;

public final class ActivityShortVideoFeedBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView btnFeedBack;

  /**
   * Typed ViewPager2; bind throws ClassCastException if the view with this ID is of another class.
   */
  @NonNull
  public final ViewPager2 vpShortVideo;

  private ActivityShortVideoFeedBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView btnFeedBack, @NonNull ViewPager2 vpShortVideo) {
    this.rootView = rootView;
    this.btnFeedBack = btnFeedBack;
    this.vpShortVideo = vpShortVideo;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityShortVideoFeedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityShortVideoFeedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflated layout as the returned root rather than parent; parent still
    // provides its layout params.
    View root = inflater.inflate(R.layout.activity_short_video_feed, parent, false);
    if (attachToParent) {
      // Requires a non-null parent when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityShortVideoFeedBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    missingId: {
      id = R.id.btnFeedBack;
      ImageView btnFeedBack = ViewBindings.findChildViewById(rootView, id);
      if (btnFeedBack == null) {
        break missingId;
      }

      id = R.id.vpShortVideo;
      ViewPager2 vpShortVideo = ViewBindings.findChildViewById(rootView, id);
      if (vpShortVideo == null) {
        break missingId;
      }

      return new ActivityShortVideoFeedBinding((FrameLayout) rootView, btnFeedBack, vpShortVideo);
    }
    // id is the last one tried: vpShortVideo if the back image was found, otherwise btnFeedBack.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
