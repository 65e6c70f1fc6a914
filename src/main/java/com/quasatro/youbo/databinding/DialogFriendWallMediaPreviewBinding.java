/*
 * Holds typed references to the close ImageView, grabber View, page indicator TextView and
 * CustomViewPager2 of the dialog_friend_wall_media_preview layout, whose root must be a
 * ConstraintLayout. inflate always finishes in bind, which checks all four children in order and
 * throws on the first one missing, so a returned binding has every field set.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;
import com.quasatro.youbo.ui.media.CustomViewPager2;

public final class DialogFriendWallMediaPreviewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView btnClose;

  /**
   * Typed only as View, so callers get no widget-specific methods on it without casting.
   */
  @NonNull
  public final View grabber;

  @NonNull
  public final TextView tvPageIndicator;

  @NonNull
  public final CustomViewPager2 viewPager;

  private DialogFriendWallMediaPreviewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView btnClose, @NonNull View grabber, @NonNull TextView tvPageIndicator,
      @NonNull CustomViewPager2 viewPager) {
    this.rootView = rootView;
    this.btnClose = btnClose;
    this.grabber = grabber;
    this.tvPageIndicator = tvPageIndicator;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFriendWallMediaPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFriendWallMediaPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params; attachment happens by hand below so
    // bind sees the inflated root, not the parent.
    View root = inflater.inflate(R.layout.dialog_friend_wall_media_preview, parent, false);
    // Needs a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFriendWallMediaPreviewBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.btnClose;
      ImageView btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = R.id.grabber;
      View grabber = ViewBindings.findChildViewById(rootView, id);
      if (grabber == null) {
        break missingId;
      }

      id = R.id.tvPageIndicator;
      TextView tvPageIndicator = ViewBindings.findChildViewById(rootView, id);
      if (tvPageIndicator == null) {
        break missingId;
      }

      id = R.id.viewPager;
      // findChildViewById takes its type from this variable, so a view with this id but of another
      // class throws ClassCastException here instead of yielding null.
      CustomViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new DialogFriendWallMediaPreviewBinding((ConstraintLayout) rootView, btnClose, grabber,
          tvPageIndicator, viewPager);
    }
    // Only a break reaches here; if btnClose and viewPager were both absent, id still holds
    // R.id.btnClose, the first failing lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
