/*
 * Gives typed access to the six views of the follow list layout that bind looks up: a
 * MaterialCardView, a RecyclerView, two IosSwitchView widgets, a Toolbar and a TextView. Both
 * inflate methods funnel into bind, which checks each ID in turn and calls the private constructor
 * only when all six were found; otherwise it throws, naming the first ID missing.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.quasatro.youbo.R;
import com.quasatro.youbo.ui.widget.IosSwitchView;

public final class ActivityUserFollowListBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialCardView cardPrivacy;

  @NonNull
  public final RecyclerView rvUsers;

  /**
   * A widget class from this app; the binding only locates it and sets no state or listener on it.
   */
  @NonNull
  public final IosSwitchView switchHideFollowers;

  @NonNull
  public final IosSwitchView switchHideFollowing;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvEmpty;

  /**
   * Private, so every instance has passed through bind's checks first.
   */
  private ActivityUserFollowListBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialCardView cardPrivacy, @NonNull RecyclerView rvUsers,
      @NonNull IosSwitchView switchHideFollowers, @NonNull IosSwitchView switchHideFollowing,
      @NonNull Toolbar toolbar, @NonNull TextView tvEmpty) {
    this.rootView = rootView;
    this.cardPrivacy = cardPrivacy;
    this.rvUsers = rvUsers;
    this.switchHideFollowers = switchHideFollowers;
    this.switchHideFollowing = switchHideFollowing;
    this.toolbar = toolbar;
    this.tvEmpty = tvEmpty;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUserFollowListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUserFollowListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and then added by hand, so the inflater returns the layout's
    // LinearLayout root for bind rather than the parent.
    View root = inflater.inflate(R.layout.activity_user_follow_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUserFollowListBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its ID.
    int id;
    // Lookups run in field order, so if both switches were absent, the message would name
    // switchHideFollowers, the earlier check.
    missingId: {
      id = R.id.cardPrivacy;
      MaterialCardView cardPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (cardPrivacy == null) {
        break missingId;
      }

      id = R.id.rvUsers;
      RecyclerView rvUsers = ViewBindings.findChildViewById(rootView, id);
      if (rvUsers == null) {
        break missingId;
      }

      id = R.id.switchHideFollowers;
      IosSwitchView switchHideFollowers = ViewBindings.findChildViewById(rootView, id);
      if (switchHideFollowers == null) {
        break missingId;
      }

      id = R.id.switchHideFollowing;
      IosSwitchView switchHideFollowing = ViewBindings.findChildViewById(rootView, id);
      if (switchHideFollowing == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvEmpty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      // The cast requires the root to be a LinearLayout; a root of any other type throws
      // ClassCastException here.
      return new ActivityUserFollowListBinding((LinearLayout) rootView, cardPrivacy, rvUsers,
          switchHideFollowers, switchHideFollowing, toolbar, tvEmpty);
    }
    // Resolves the failing ID to its resource name so the exception names the view rather than a
    // bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
