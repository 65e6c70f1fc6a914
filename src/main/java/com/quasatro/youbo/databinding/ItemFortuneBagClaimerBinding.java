/*
 * Holds typed references to one claimer row of a fortune bag: an avatar image and five text views
 * for amount, luck tag, name, thanks and time under a LinearLayout root. The inflate methods build
 * the tree from item_fortune_bag_claimer and pass the root to bind. bind resolves all six children
 * in a fixed order, and the private constructor stores them only after every lookup has succeeded.
 * The fields are final and non-null for the binding's lifetime.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;

public final class ItemFortuneBagClaimerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivFortuneBagClaimerAvatar;

  @NonNull
  public final TextView tvFortuneBagClaimerAmount;

  @NonNull
  public final TextView tvFortuneBagClaimerLuckTag;

  @NonNull
  public final TextView tvFortuneBagClaimerName;

  @NonNull
  public final TextView tvFortuneBagClaimerThanks;

  @NonNull
  public final TextView tvFortuneBagClaimerTime;

  private ItemFortuneBagClaimerBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivFortuneBagClaimerAvatar,
      @NonNull TextView tvFortuneBagClaimerAmount, @NonNull TextView tvFortuneBagClaimerLuckTag,
      @NonNull TextView tvFortuneBagClaimerName, @NonNull TextView tvFortuneBagClaimerThanks,
      @NonNull TextView tvFortuneBagClaimerTime) {
    this.rootView = rootView;
    this.ivFortuneBagClaimerAvatar = ivFortuneBagClaimerAvatar;
    this.tvFortuneBagClaimerAmount = tvFortuneBagClaimerAmount;
    this.tvFortuneBagClaimerLuckTag = tvFortuneBagClaimerLuckTag;
    this.tvFortuneBagClaimerName = tvFortuneBagClaimerName;
    this.tvFortuneBagClaimerThanks = tvFortuneBagClaimerThanks;
    this.tvFortuneBagClaimerTime = tvFortuneBagClaimerTime;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFortuneBagClaimerBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the row root gets no container layout params and is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFortuneBagClaimerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and then calling addView keeps layout params tied to parent while
    // attachment stays optional; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.item_fortune_bag_claimer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFortuneBagClaimerBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, and the first null breaks out of this block with id still
    // naming that view. If tvFortuneBagClaimerLuckTag is missing, the name, thanks and time views
    // are never looked up, and the error names the luck tag.
    missingId: {
      id = R.id.ivFortuneBagClaimerAvatar;
      ImageView ivFortuneBagClaimerAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivFortuneBagClaimerAvatar == null) {
        break missingId;
      }

      id = R.id.tvFortuneBagClaimerAmount;
      TextView tvFortuneBagClaimerAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvFortuneBagClaimerAmount == null) {
        break missingId;
      }

      id = R.id.tvFortuneBagClaimerLuckTag;
      TextView tvFortuneBagClaimerLuckTag = ViewBindings.findChildViewById(rootView, id);
      if (tvFortuneBagClaimerLuckTag == null) {
        break missingId;
      }

      id = R.id.tvFortuneBagClaimerName;
      TextView tvFortuneBagClaimerName = ViewBindings.findChildViewById(rootView, id);
      if (tvFortuneBagClaimerName == null) {
        break missingId;
      }

      id = R.id.tvFortuneBagClaimerThanks;
      TextView tvFortuneBagClaimerThanks = ViewBindings.findChildViewById(rootView, id);
      if (tvFortuneBagClaimerThanks == null) {
        break missingId;
      }

      id = R.id.tvFortuneBagClaimerTime;
      TextView tvFortuneBagClaimerTime = ViewBindings.findChildViewById(rootView, id);
      if (tvFortuneBagClaimerTime == null) {
        break missingId;
      }

      // All six children were found to get here; the root cast assumes a LinearLayout and
      // otherwise throws ClassCastException.
      return new ItemFortuneBagClaimerBinding((LinearLayout) rootView, ivFortuneBagClaimerAvatar,
          tvFortuneBagClaimerAmount, tvFortuneBagClaimerLuckTag, tvFortuneBagClaimerName,
          tvFortuneBagClaimerThanks, tvFortuneBagClaimerTime);
    }
    // The numeric ID is resolved to its resource name so the exception says which required view
    // the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
