/*
 * Holds typed references to the two MaterialButtons, avatar, close icon, image RecyclerView and
 * seven TextViews of the dialog_friend_wall_publish_sheet layout, whose root must be a
 * FrameLayout. inflate always finishes in bind, which looks up each child in a fixed order and
 * throws on the first that is missing, so a returned binding has no null fields. The root is
 * exposed twice, through getRoot and through the public root field, and both name the same
 * FrameLayout.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.imageview.ShapeableImageView;
import com.quasatro.youbo.R;

public final class DialogFriendWallPublishSheetBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialButton btnPrimary;

  @NonNull
  public final MaterialButton btnRevoke;

  @NonNull
  public final ShapeableImageView ivAvatar;

  @NonNull
  public final ImageView ivClose;

  /**
   * Same object as rootView; it is taken from the root itself rather than found by lookup, so it
   * can never be missing once the cast succeeds.
   */
  @NonNull
  public final FrameLayout root;

  @NonNull
  public final RecyclerView rvImages;

  @NonNull
  public final TextView tvImageCount;

  @NonNull
  public final TextView tvMeta;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvPublishDays;

  @NonNull
  public final TextView tvPublishPrice;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvWalletBeans;

  private DialogFriendWallPublishSheetBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialButton btnPrimary, @NonNull MaterialButton btnRevoke,
      @NonNull ShapeableImageView ivAvatar, @NonNull ImageView ivClose, @NonNull FrameLayout root,
      @NonNull RecyclerView rvImages, @NonNull TextView tvImageCount, @NonNull TextView tvMeta,
      @NonNull TextView tvName, @NonNull TextView tvPublishDays, @NonNull TextView tvPublishPrice,
      @NonNull TextView tvTitle, @NonNull TextView tvWalletBeans) {
    this.rootView = rootView;
    this.btnPrimary = btnPrimary;
    this.btnRevoke = btnRevoke;
    this.ivAvatar = ivAvatar;
    this.ivClose = ivClose;
    this.root = root;
    this.rvImages = rvImages;
    this.tvImageCount = tvImageCount;
    this.tvMeta = tvMeta;
    this.tvName = tvName;
    this.tvPublishDays = tvPublishDays;
    this.tvPublishPrice = tvPublishPrice;
    this.tvTitle = tvTitle;
    this.tvWalletBeans = tvWalletBeans;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFriendWallPublishSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFriendWallPublishSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach false so the parent only supplies layout params; the manual addView
    // below then keeps bind working on the layout's own root rather than the parent.
    View root = inflater.inflate(R.layout.dialog_friend_wall_publish_sheet, parent, false);
    // A true attachToParent with a null parent fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFriendWallPublishSheetBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.btnPrimary;
      // findChildViewById infers the target type from the variable, so a view with this id but
      // another class throws ClassCastException here rather than returning null.
      MaterialButton btnPrimary = ViewBindings.findChildViewById(rootView, id);
      if (btnPrimary == null) {
        break missingId;
      }

      id = R.id.btnRevoke;
      MaterialButton btnRevoke = ViewBindings.findChildViewById(rootView, id);
      if (btnRevoke == null) {
        break missingId;
      }

      id = R.id.ivAvatar;
      ShapeableImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.ivClose;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      // The root is cast rather than looked up because findChildViewById searches only the views
      // below the root. The cast throws ClassCastException if the root is not a FrameLayout, but a
      // missing btnPrimary through ivClose is reported before it runs.
      FrameLayout root = (FrameLayout) rootView;

      id = R.id.rvImages;
      RecyclerView rvImages = ViewBindings.findChildViewById(rootView, id);
      if (rvImages == null) {
        break missingId;
      }

      id = R.id.tvImageCount;
      TextView tvImageCount = ViewBindings.findChildViewById(rootView, id);
      if (tvImageCount == null) {
        break missingId;
      }

      id = R.id.tvMeta;
      TextView tvMeta = ViewBindings.findChildViewById(rootView, id);
      if (tvMeta == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvPublishDays;
      TextView tvPublishDays = ViewBindings.findChildViewById(rootView, id);
      if (tvPublishDays == null) {
        break missingId;
      }

      id = R.id.tvPublishPrice;
      TextView tvPublishPrice = ViewBindings.findChildViewById(rootView, id);
      if (tvPublishPrice == null) {
        break missingId;
      }

      id = R.id.tvTitle;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tvWalletBeans;
      TextView tvWalletBeans = ViewBindings.findChildViewById(rootView, id);
      if (tvWalletBeans == null) {
        break missingId;
      }

      // root is passed twice, filling both rootView and the public root field with the same
      // FrameLayout.
      return new DialogFriendWallPublishSheetBinding(root, btnPrimary, btnRevoke, ivAvatar, ivClose,
          root, rvImages, tvImageCount, tvMeta, tvName, tvPublishDays, tvPublishPrice, tvTitle,
          tvWalletBeans);
    }
    // Reached only by a break, with id left at the first failing lookup: if tvMeta and tvTitle are
    // both absent, the six lookups before tvMeta succeed and only tvMeta is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
