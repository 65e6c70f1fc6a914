/*
 * Binds the item_rtc_match_history layout, whose root is a FrameLayout, into typed fields for two
 * nested FrameLayouts, a MaterialButton, an ImageButton, an ImageView, a ShapeableImageView and
 * three TextViews. Both inflate overloads create the tree and call bind. bind finds the nine
 * children one after another and builds the binding only when all of them exist, reporting the
 * first missing ID in a NullPointerException. Unlike the other non-empty item bindings here,
 * getRoot returns a FrameLayout, so code must not assume a LinearLayout root for this row.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;
import com.quasatro.youbo.R;

public final class ItemRtcMatchHistoryBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout avatarWrap;

  @NonNull
  public final MaterialButton btnConnect;

  @NonNull
  public final ImageButton btnRowMore;

  @NonNull
  public final FrameLayout contentPane;

  @NonNull
  public final TextView durationText;

  @NonNull
  public final ImageView ivGenderBadge;

  @NonNull
  public final TextView matchedAtText;

  @NonNull
  public final ShapeableImageView partnerAvatar;

  @NonNull
  public final TextView partnerNickname;

  private ItemRtcMatchHistoryBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout avatarWrap, @NonNull MaterialButton btnConnect,
      @NonNull ImageButton btnRowMore, @NonNull FrameLayout contentPane,
      @NonNull TextView durationText, @NonNull ImageView ivGenderBadge,
      @NonNull TextView matchedAtText, @NonNull ShapeableImageView partnerAvatar,
      @NonNull TextView partnerNickname) {
    this.rootView = rootView;
    this.avatarWrap = avatarWrap;
    this.btnConnect = btnConnect;
    this.btnRowMore = btnRowMore;
    this.contentPane = contentPane;
    this.durationText = durationText;
    this.ivGenderBadge = ivGenderBadge;
    this.matchedAtText = matchedAtText;
    this.partnerAvatar = partnerAvatar;
    this.partnerNickname = partnerNickname;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRtcMatchHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRtcMatchHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is fixed to false; parent only resolves layout parameters, and the optional addView
    // below is the one place the view gets attached, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_rtc_match_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRtcMatchHistoryBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first; a null result breaks out with id naming that child, and later
    // lookups are skipped.
    missingId: {
      id = R.id.avatarWrap;
      // avatarWrap and contentPane are both assigned as FrameLayout; a different container type at
      // either ID ends in ClassCastException, not the missing-view error.
      FrameLayout avatarWrap = ViewBindings.findChildViewById(rootView, id);
      if (avatarWrap == null) {
        break missingId;
      }

      id = R.id.btnConnect;
      MaterialButton btnConnect = ViewBindings.findChildViewById(rootView, id);
      if (btnConnect == null) {
        break missingId;
      }

      id = R.id.btnRowMore;
      ImageButton btnRowMore = ViewBindings.findChildViewById(rootView, id);
      if (btnRowMore == null) {
        break missingId;
      }

      id = R.id.contentPane;
      FrameLayout contentPane = ViewBindings.findChildViewById(rootView, id);
      if (contentPane == null) {
        break missingId;
      }

      id = R.id.durationText;
      TextView durationText = ViewBindings.findChildViewById(rootView, id);
      if (durationText == null) {
        break missingId;
      }

      id = R.id.ivGenderBadge;
      ImageView ivGenderBadge = ViewBindings.findChildViewById(rootView, id);
      if (ivGenderBadge == null) {
        break missingId;
      }

      id = R.id.matchedAtText;
      TextView matchedAtText = ViewBindings.findChildViewById(rootView, id);
      if (matchedAtText == null) {
        break missingId;
      }

      id = R.id.partnerAvatar;
      ShapeableImageView partnerAvatar = ViewBindings.findChildViewById(rootView, id);
      if (partnerAvatar == null) {
        break missingId;
      }

      id = R.id.partnerNickname;
      TextView partnerNickname = ViewBindings.findChildViewById(rootView, id);
      if (partnerNickname == null) {
        break missingId;
      }

      // All nine children exist here; the root cast needs the item's top element to be a
      // FrameLayout, matching the field and getRoot types.
      return new ItemRtcMatchHistoryBinding((FrameLayout) rootView, avatarWrap, btnConnect,
          btnRowMore, contentPane, durationText, ivGenderBadge, matchedAtText, partnerAvatar,
          partnerNickname);
    }
    // Example: a layout lacking durationText passes the first four lookups, breaks at the fifth,
    // and the message names durationText's resource.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
