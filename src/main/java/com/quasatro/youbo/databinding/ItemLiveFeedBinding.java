/*
 * Holds typed references to the views of the item_live_feed layout, whose ConstraintLayout root
 * doubles as feedCard. inflate builds the hierarchy and passes the root to bind. bind casts the
 * root first, then resolves thirteen required children in a fixed order, and constructs the
 * binding only if every lookup succeeds. The first missing child ends binding with a
 * NullPointerException carrying that id's resource name, so later ids are never checked.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;
import com.quasatro.youbo.ui.widget.LiveWaveView;

public final class ItemLiveFeedBinding implements ViewBinding {
  /**
   * Returned by getRoot, and the same object as feedCard.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Not a separate child: bind assigns the root itself here, so anything done to feedCard applies
   * to the whole item view.
   */
  @NonNull
  public final ConstraintLayout feedCard;

  @NonNull
  public final ImageView ivFeedAvatar;

  @NonNull
  public final ImageView ivFeedAvatarBackdrop;

  @NonNull
  public final ImageView ivFeedClock;

  @NonNull
  public final ImageView ivFeedCover;

  @NonNull
  public final LinearLayout llFeedInfo;

  @NonNull
  public final LinearLayout llFeedTag;

  @NonNull
  public final TextView tvFeedCount;

  @NonNull
  public final TextView tvFeedName;

  @NonNull
  public final TextView tvFeedTag;

  @NonNull
  public final TextView tvFeedTime;

  @NonNull
  public final TextView tvFeedTitle;

  /**
   * Typed only as View, so callers get no widget-specific methods through this field.
   */
  @NonNull
  public final View vFeedClick;

  /**
   * The lookup's result is cast to LiveWaveView where bind assigns it, so the view carrying this
   * id must be that class or bind throws ClassCastException.
   */
  @NonNull
  public final LiveWaveView vFeedWave;

  /**
   * Takes fifteen views in the exact order bind passes them. Five TextView parameters sit side by
   * side, so swapping two of them still compiles.
   */
  private ItemLiveFeedBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout feedCard, @NonNull ImageView ivFeedAvatar,
      @NonNull ImageView ivFeedAvatarBackdrop, @NonNull ImageView ivFeedClock,
      @NonNull ImageView ivFeedCover, @NonNull LinearLayout llFeedInfo,
      @NonNull LinearLayout llFeedTag, @NonNull TextView tvFeedCount,
      @NonNull TextView tvFeedName, @NonNull TextView tvFeedTag, @NonNull TextView tvFeedTime,
      @NonNull TextView tvFeedTitle, @NonNull View vFeedClick, @NonNull LiveWaveView vFeedWave) {
    this.rootView = rootView;
    this.feedCard = feedCard;
    this.ivFeedAvatar = ivFeedAvatar;
    this.ivFeedAvatarBackdrop = ivFeedAvatarBackdrop;
    this.ivFeedClock = ivFeedClock;
    this.ivFeedCover = ivFeedCover;
    this.llFeedInfo = llFeedInfo;
    this.llFeedTag = llFeedTag;
    this.tvFeedCount = tvFeedCount;
    this.tvFeedName = tvFeedName;
    this.tvFeedTag = tvFeedTag;
    this.tvFeedTime = tvFeedTime;
    this.tvFeedTitle = tvFeedTitle;
    this.vFeedClick = vFeedClick;
    this.vFeedWave = vFeedWave;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLiveFeedBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is inflated detached and its layout_ attributes are not resolved
    // against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLiveFeedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params, and attaching happens through addView below. So
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.item_live_feed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLiveFeedBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root that is not a ConstraintLayout throws
      // ClassCastException even when every child exists. It cannot break to the error path, which
      // is why id need not be set yet.
      ConstraintLayout feedCard = (ConstraintLayout) rootView;

      // Each lookup assigns id first, so a break carries the id just tried. For example, a missing
      // ivFeedClock is reported by name and the ten checks after it are skipped.
      id = R.id.ivFeedAvatar;
      ImageView ivFeedAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivFeedAvatar == null) {
        break missingId;
      }

      id = R.id.ivFeedAvatarBackdrop;
      ImageView ivFeedAvatarBackdrop = ViewBindings.findChildViewById(rootView, id);
      if (ivFeedAvatarBackdrop == null) {
        break missingId;
      }

      id = R.id.ivFeedClock;
      ImageView ivFeedClock = ViewBindings.findChildViewById(rootView, id);
      if (ivFeedClock == null) {
        break missingId;
      }

      id = R.id.ivFeedCover;
      ImageView ivFeedCover = ViewBindings.findChildViewById(rootView, id);
      if (ivFeedCover == null) {
        break missingId;
      }

      id = R.id.llFeedInfo;
      LinearLayout llFeedInfo = ViewBindings.findChildViewById(rootView, id);
      if (llFeedInfo == null) {
        break missingId;
      }

      id = R.id.llFeedTag;
      LinearLayout llFeedTag = ViewBindings.findChildViewById(rootView, id);
      if (llFeedTag == null) {
        break missingId;
      }

      id = R.id.tvFeedCount;
      TextView tvFeedCount = ViewBindings.findChildViewById(rootView, id);
      if (tvFeedCount == null) {
        break missingId;
      }

      id = R.id.tvFeedName;
      TextView tvFeedName = ViewBindings.findChildViewById(rootView, id);
      if (tvFeedName == null) {
        break missingId;
      }

      id = R.id.tvFeedTag;
      TextView tvFeedTag = ViewBindings.findChildViewById(rootView, id);
      if (tvFeedTag == null) {
        break missingId;
      }

      id = R.id.tvFeedTime;
      TextView tvFeedTime = ViewBindings.findChildViewById(rootView, id);
      if (tvFeedTime == null) {
        break missingId;
      }

      id = R.id.tvFeedTitle;
      TextView tvFeedTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvFeedTitle == null) {
        break missingId;
      }

      id = R.id.vFeedClick;
      View vFeedClick = ViewBindings.findChildViewById(rootView, id);
      if (vFeedClick == null) {
        break missingId;
      }

      id = R.id.vFeedWave;
      LiveWaveView vFeedWave = ViewBindings.findChildViewById(rootView, id);
      if (vFeedWave == null) {
        break missingId;
      }

      // rootView goes in twice, once as the root and once as feedCard, matching the constructor's
      // parameter order.
      return new ItemLiveFeedBinding((ConstraintLayout) rootView, feedCard, ivFeedAvatar,
          ivFeedAvatarBackdrop, ivFeedClock, ivFeedCover, llFeedInfo, llFeedTag, tvFeedCount,
          tvFeedName, tvFeedTag, tvFeedTime, tvFeedTitle, vFeedClick, vFeedWave);
    }
    // Converts the failing numeric id to its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
