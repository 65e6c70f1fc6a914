/*
 * Binds the item_team_card layout, whose MaterialCardView root holds eight TextViews and two
 * ImageViews, as final public fields for callers to read and update. inflate builds the tree and
 * delegates to bind. bind checks all ten ids in a fixed order and throws on the first one absent,
 * so a returned instance never has a null field.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.quasatro.youbo.R;

/**
 * 与 item_team_card.xml 视图交互的类。
 */
public final class ItemTeamCardBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * Declared as TextView, so the view with this id must be a TextView or a subclass. A mismatched
   * type surfaces as a ClassCastException inside bind, at the assignment from the generic lookup.
   */
  public final TextView btnContactLeader;

  public final TextView btnDissolve;

  /**
   * Unlike the other btn fields, which are TextViews, this one is an ImageView; the layout must
   * use an ImageView or a subclass here.
   */
  public final ImageView btnEdit;

  public final TextView btnIncentiveHelp;

  public final TextView btnLeave;

  public final ImageView ivCreatorAvatar;

  public final TextView tvCreatorName;

  public final TextView tvIncentiveRate;

  public final TextView tvMemberCount;

  public final TextView tvTeamName;

  /**
   * Private; the argument order must match the order bind passes them in, because several
   * parameters share the TextView type and a swap would still compile.
   */
  private ItemTeamCardBinding(@NonNull MaterialCardView rootView,
      @NonNull TextView btnContactLeader, @NonNull TextView btnDissolve, @NonNull ImageView btnEdit,
      @NonNull TextView btnIncentiveHelp, @NonNull TextView btnLeave,
      @NonNull ImageView ivCreatorAvatar, @NonNull TextView tvCreatorName,
      @NonNull TextView tvIncentiveRate, @NonNull TextView tvMemberCount,
      @NonNull TextView tvTeamName) {
    this.rootView = rootView;
    this.btnContactLeader = btnContactLeader;
    this.btnDissolve = btnDissolve;
    this.btnEdit = btnEdit;
    this.btnIncentiveHelp = btnIncentiveHelp;
    this.btnLeave = btnLeave;
    this.ivCreatorAvatar = ivCreatorAvatar;
    this.tvCreatorName = tvCreatorName;
    this.tvIncentiveRate = tvIncentiveRate;
    this.tvMemberCount = tvMemberCount;
    this.tvTeamName = tvTeamName;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTeamCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to the three-argument form with a null parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTeamCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached and attaches by hand, so bind always receives the layout's own root rather
    // than the parent returned by an attaching inflate.
    View root = inflater.inflate(R.layout.item_team_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTeamCardBinding bind(@NonNull View rootView) {
    // Holds the id currently being searched, so the single error path after the block can report
    // it.
    int id;
    missingId: {
      // Lookups run in the order btnContactLeader through tvTeamName; reordering them changes
      // which id the exception reports when several are absent.
      id = R.id.btnContactLeader;
      TextView btnContactLeader = ViewBindings.findChildViewById(rootView, id);
      if (btnContactLeader == null) {
        break missingId;
      }

      id = R.id.btnDissolve;
      TextView btnDissolve = ViewBindings.findChildViewById(rootView, id);
      if (btnDissolve == null) {
        break missingId;
      }

      id = R.id.btnEdit;
      ImageView btnEdit = ViewBindings.findChildViewById(rootView, id);
      if (btnEdit == null) {
        break missingId;
      }

      id = R.id.btnIncentiveHelp;
      TextView btnIncentiveHelp = ViewBindings.findChildViewById(rootView, id);
      if (btnIncentiveHelp == null) {
        break missingId;
      }

      id = R.id.btnLeave;
      TextView btnLeave = ViewBindings.findChildViewById(rootView, id);
      if (btnLeave == null) {
        break missingId;
      }

      id = R.id.ivCreatorAvatar;
      ImageView ivCreatorAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivCreatorAvatar == null) {
        break missingId;
      }

      id = R.id.tvCreatorName;
      TextView tvCreatorName = ViewBindings.findChildViewById(rootView, id);
      if (tvCreatorName == null) {
        break missingId;
      }

      id = R.id.tvIncentiveRate;
      TextView tvIncentiveRate = ViewBindings.findChildViewById(rootView, id);
      if (tvIncentiveRate == null) {
        break missingId;
      }

      id = R.id.tvMemberCount;
      TextView tvMemberCount = ViewBindings.findChildViewById(rootView, id);
      if (tvMemberCount == null) {
        break missingId;
      }

      id = R.id.tvTeamName;
      TextView tvTeamName = ViewBindings.findChildViewById(rootView, id);
      if (tvTeamName == null) {
        break missingId;
      }

      // rootView must be a MaterialCardView, otherwise this cast throws.
      return new ItemTeamCardBinding((MaterialCardView) rootView, btnContactLeader, btnDissolve,
          btnEdit, btnIncentiveHelp, btnLeave, ivCreatorAvatar, tvCreatorName, tvIncentiveRate,
          tvMemberCount, tvTeamName);
    }
    // Example: if only tvMemberCount is absent, nine lookups run, the ninth breaks, and the
    // message names tvMemberCount.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
