/*
 * Holds typed references to the views of the activity_anchor_open layout, whose root is a
 * RelativeLayout, including a banner ViewPager2. inflate builds the view tree from the layout and
 * passes its root to bind. bind looks up each required child by id in turn and throws a
 * NullPointerException naming the first one it cannot find. An instance is therefore built only
 * when all the listed views exist.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.quasatro.youbo.R;

public final class ActivityAnchorOpenBinding implements ViewBinding {
  /**
   * Private; getRoot exposes it as the RelativeLayout that bind casts the root to.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView btnAnchorOpenBack;

  @NonNull
  public final ImageView ivAnchorOpenHeader;

  @NonNull
  public final ImageView ivPlanFree;

  @NonNull
  public final ImageView ivPlanPlus;

  @NonNull
  public final TextView tvAnchorInviteCode;

  @NonNull
  public final TextView tvAnchorInviteEdit;

  @NonNull
  public final TextView tvAnchorInviteName;

  @NonNull
  public final TextView tvAnchorOpenNow;

  @NonNull
  public final TextView tvAnchorOpenVipTip;

  @NonNull
  public final ViewPager2 vpAnchorBanners;

  /**
   * Private; only bind calls it, and only with views that were all found, so the public fields are
   * never null.
   */
  private ActivityAnchorOpenBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView btnAnchorOpenBack, @NonNull ImageView ivAnchorOpenHeader,
      @NonNull ImageView ivPlanFree, @NonNull ImageView ivPlanPlus,
      @NonNull TextView tvAnchorInviteCode, @NonNull TextView tvAnchorInviteEdit,
      @NonNull TextView tvAnchorInviteName, @NonNull TextView tvAnchorOpenNow,
      @NonNull TextView tvAnchorOpenVipTip, @NonNull ViewPager2 vpAnchorBanners) {
    this.rootView = rootView;
    this.btnAnchorOpenBack = btnAnchorOpenBack;
    this.ivAnchorOpenHeader = ivAnchorOpenHeader;
    this.ivPlanFree = ivPlanFree;
    this.ivPlanPlus = ivPlanPlus;
    this.tvAnchorInviteCode = tvAnchorInviteCode;
    this.tvAnchorInviteEdit = tvAnchorInviteEdit;
    this.tvAnchorInviteName = tvAnchorInviteName;
    this.tvAnchorOpenNow = tvAnchorOpenNow;
    this.tvAnchorOpenVipTip = tvAnchorOpenVipTip;
    this.vpAnchorBanners = vpAnchorBanners;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAnchorOpenBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and attachToParent false, so nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAnchorOpenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the returned view is the layout's own root; passing true
    // would return parent and break the cast in bind.
    View root = inflater.inflate(R.layout.activity_anchor_open, parent, false);
    if (attachToParent) {
      // If attachToParent is true, parent must be non-null, or this addView throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAnchorOpenBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Breaking from this block skips the return; id keeps the value of the failed lookup. For
    // example, a missing ivPlanPlus ends the search with id set to R.id.ivPlanPlus, and the
    // lookups after it are never made.
    missingId: {
      id = R.id.btnAnchorOpenBack;
      // The lookup's result is cast to the declared type, so an id bound to a different widget
      // class fails with ClassCastException here.
      ImageView btnAnchorOpenBack = ViewBindings.findChildViewById(rootView, id);
      if (btnAnchorOpenBack == null) {
        break missingId;
      }

      id = R.id.ivAnchorOpenHeader;
      ImageView ivAnchorOpenHeader = ViewBindings.findChildViewById(rootView, id);
      if (ivAnchorOpenHeader == null) {
        break missingId;
      }

      id = R.id.ivPlanFree;
      ImageView ivPlanFree = ViewBindings.findChildViewById(rootView, id);
      if (ivPlanFree == null) {
        break missingId;
      }

      id = R.id.ivPlanPlus;
      ImageView ivPlanPlus = ViewBindings.findChildViewById(rootView, id);
      if (ivPlanPlus == null) {
        break missingId;
      }

      id = R.id.tvAnchorInviteCode;
      TextView tvAnchorInviteCode = ViewBindings.findChildViewById(rootView, id);
      if (tvAnchorInviteCode == null) {
        break missingId;
      }

      id = R.id.tvAnchorInviteEdit;
      TextView tvAnchorInviteEdit = ViewBindings.findChildViewById(rootView, id);
      if (tvAnchorInviteEdit == null) {
        break missingId;
      }

      id = R.id.tvAnchorInviteName;
      TextView tvAnchorInviteName = ViewBindings.findChildViewById(rootView, id);
      if (tvAnchorInviteName == null) {
        break missingId;
      }

      id = R.id.tvAnchorOpenNow;
      TextView tvAnchorOpenNow = ViewBindings.findChildViewById(rootView, id);
      if (tvAnchorOpenNow == null) {
        break missingId;
      }

      id = R.id.tvAnchorOpenVipTip;
      TextView tvAnchorOpenVipTip = ViewBindings.findChildViewById(rootView, id);
      if (tvAnchorOpenVipTip == null) {
        break missingId;
      }

      id = R.id.vpAnchorBanners;
      ViewPager2 vpAnchorBanners = ViewBindings.findChildViewById(rootView, id);
      if (vpAnchorBanners == null) {
        break missingId;
      }

      // Throws ClassCastException if the view passed to bind is not a RelativeLayout.
      return new ActivityAnchorOpenBinding((RelativeLayout) rootView, btnAnchorOpenBack,
          ivAnchorOpenHeader, ivPlanFree, ivPlanPlus, tvAnchorInviteCode, tvAnchorInviteEdit,
          tvAnchorInviteName, tvAnchorOpenNow, tvAnchorOpenVipTip, vpAnchorBanners);
    }
    // Turns the failed id into its package:type/entry resource name, so the exception message
    // identifies the missing view by name instead of by number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
