/*
 * Holds typed references to the twelve named views of the item_rtc_queue_user layout under a
 * ConstraintLayout root. Both inflate overloads end in bind, which looks up each view by id in a
 * fixed order and calls the private constructor only once all twelve are found. If any is absent,
 * bind throws and names the first missing id. Instances are immutable after construction, so
 * callers keep one binding per inflated view tree and reach its views through the public fields or
 * getRoot.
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

import com.google.android.material.card.MaterialCardView;
import com.quasatro.youbo.R;

public final class ItemRtcQueueUserBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, so callers get the root typed as ConstraintLayout
   * rather than a bare View.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public view field is set once in the constructor from a lookup in bind that succeeded, so
   * none is null on a constructed instance.
   */
  @NonNull
  public final LinearLayout btnQueueCta;

  @NonNull
  public final ImageView ivQueueAvatar;

  @NonNull
  public final MaterialCardView queueCard;

  @NonNull
  public final View queueCoverScrim;

  @NonNull
  public final LinearLayout queueTagsRow;

  @NonNull
  public final LinearLayout statusBadge;

  @NonNull
  public final View statusDot;

  @NonNull
  public final TextView tvQueueBio;

  @NonNull
  public final TextView tvQueueCtaText;

  @NonNull
  public final TextView tvQueueDistance;

  @NonNull
  public final TextView tvQueueNickname;

  @NonNull
  public final TextView tvQueueStatus;

  /**
   * Private, so the only way to build an instance is through bind, which has already checked every
   * argument for null.
   */
  private ItemRtcQueueUserBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout btnQueueCta, @NonNull ImageView ivQueueAvatar,
      @NonNull MaterialCardView queueCard, @NonNull View queueCoverScrim,
      @NonNull LinearLayout queueTagsRow, @NonNull LinearLayout statusBadge,
      @NonNull View statusDot, @NonNull TextView tvQueueBio, @NonNull TextView tvQueueCtaText,
      @NonNull TextView tvQueueDistance, @NonNull TextView tvQueueNickname,
      @NonNull TextView tvQueueStatus) {
    this.rootView = rootView;
    this.btnQueueCta = btnQueueCta;
    this.ivQueueAvatar = ivQueueAvatar;
    this.queueCard = queueCard;
    this.queueCoverScrim = queueCoverScrim;
    this.queueTagsRow = queueTagsRow;
    this.statusBadge = statusBadge;
    this.statusDot = statusDot;
    this.tvQueueBio = tvQueueBio;
    this.tvQueueCtaText = tvQueueCtaText;
    this.tvQueueDistance = tvQueueDistance;
    this.tvQueueNickname = tvQueueNickname;
    this.tvQueueStatus = tvQueueStatus;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the layout parameters on the root element are not resolved against any
   * container; use the three-argument form when the parent is known.
   */
  @NonNull
  public static ItemRtcQueueUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRtcQueueUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached and passes parent only so the root gets layout parameters from it.
    // When attachToParent is true, the root is added afterwards with addView, which needs parent
    // to be non-null.
    View root = inflater.inflate(R.layout.item_rtc_queue_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * ViewBindings.findChildViewById searches the descendants of rootView, not rootView itself, and
   * returns null when rootView is not a ViewGroup; in that case the very first lookup fails.
   */
  @NonNull
  public static ItemRtcQueueUserBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each lookup so that a break leaves it holding the id that failed. For
    // example, a layout lacking tvQueueBio passes seven lookups, leaves id equal to
    // R.id.tvQueueBio, skips the last four, and the views already found are discarded.
    missingId: {
      id = R.id.btnQueueCta;
      LinearLayout btnQueueCta = ViewBindings.findChildViewById(rootView, id);
      if (btnQueueCta == null) {
        break missingId;
      }

      id = R.id.ivQueueAvatar;
      ImageView ivQueueAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivQueueAvatar == null) {
        break missingId;
      }

      id = R.id.queueCard;
      MaterialCardView queueCard = ViewBindings.findChildViewById(rootView, id);
      if (queueCard == null) {
        break missingId;
      }

      id = R.id.queueCoverScrim;
      View queueCoverScrim = ViewBindings.findChildViewById(rootView, id);
      if (queueCoverScrim == null) {
        break missingId;
      }

      id = R.id.queueTagsRow;
      LinearLayout queueTagsRow = ViewBindings.findChildViewById(rootView, id);
      if (queueTagsRow == null) {
        break missingId;
      }

      id = R.id.statusBadge;
      LinearLayout statusBadge = ViewBindings.findChildViewById(rootView, id);
      if (statusBadge == null) {
        break missingId;
      }

      id = R.id.statusDot;
      View statusDot = ViewBindings.findChildViewById(rootView, id);
      if (statusDot == null) {
        break missingId;
      }

      id = R.id.tvQueueBio;
      TextView tvQueueBio = ViewBindings.findChildViewById(rootView, id);
      if (tvQueueBio == null) {
        break missingId;
      }

      id = R.id.tvQueueCtaText;
      TextView tvQueueCtaText = ViewBindings.findChildViewById(rootView, id);
      if (tvQueueCtaText == null) {
        break missingId;
      }

      id = R.id.tvQueueDistance;
      TextView tvQueueDistance = ViewBindings.findChildViewById(rootView, id);
      if (tvQueueDistance == null) {
        break missingId;
      }

      id = R.id.tvQueueNickname;
      TextView tvQueueNickname = ViewBindings.findChildViewById(rootView, id);
      if (tvQueueNickname == null) {
        break missingId;
      }

      id = R.id.tvQueueStatus;
      TextView tvQueueStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvQueueStatus == null) {
        break missingId;
      }

      // The cast requires the root of the layout to be a ConstraintLayout; any other root type
      // raises ClassCastException here.
      return new ItemRtcQueueUserBinding((ConstraintLayout) rootView, btnQueueCta, ivQueueAvatar,
          queueCard, queueCoverScrim, queueTagsRow, statusBadge, statusDot, tvQueueBio,
          tvQueueCtaText, tvQueueDistance, tvQueueNickname, tvQueueStatus);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message
    // identifies the missing view by name instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
