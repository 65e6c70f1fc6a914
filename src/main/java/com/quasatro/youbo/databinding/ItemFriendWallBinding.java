/*
 * Binds the item_friend_wall layout to a holder of thirteen typed fields. Under its FrameLayout
 * root the layout has a ShapeableImageView avatar, two plain images, three LinearLayouts, a
 * horizontal scroller and six text views. inflate produces the tree and passes its root to bind.
 * bind resolves every child in field order and only then calls the private constructor, so any
 * field read from a holder is non-null. One missing id aborts the whole bind with a
 * NullPointerException that names it.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.quasatro.youbo.R;

public final class ItemFriendWallBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Declared as a TextView, so the element with this id may be any TextView subclass, but code
   * using the field gets only TextView methods.
   */
  @NonNull
  public final TextView btnAddFriend;

  @NonNull
  public final LinearLayout friendWallItemContainer;

  /**
   * Typed as the Material ShapeableImageView, so the layout must use that class or a subclass for
   * ivAvatar, unlike the plain ImageView fields beside it.
   */
  @NonNull
  public final ShapeableImageView ivAvatar;

  @NonNull
  public final ImageView ivGender;

  @NonNull
  public final ImageView ivRealNameIcon;

  @NonNull
  public final LinearLayout rowRealNameTag;

  @NonNull
  public final LinearLayout thumbnailsRow;

  @NonNull
  public final HorizontalScrollView thumbnailsScroll;

  @NonNull
  public final TextView tvDetail;

  @NonNull
  public final TextView tvMeta;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvRealNameTag;

  @NonNull
  public final TextView tvStatusBadge;

  private ItemFriendWallBinding(@NonNull FrameLayout rootView, @NonNull TextView btnAddFriend,
      @NonNull LinearLayout friendWallItemContainer, @NonNull ShapeableImageView ivAvatar,
      @NonNull ImageView ivGender, @NonNull ImageView ivRealNameIcon,
      @NonNull LinearLayout rowRealNameTag, @NonNull LinearLayout thumbnailsRow,
      @NonNull HorizontalScrollView thumbnailsScroll, @NonNull TextView tvDetail,
      @NonNull TextView tvMeta, @NonNull TextView tvName, @NonNull TextView tvRealNameTag,
      @NonNull TextView tvStatusBadge) {
    this.rootView = rootView;
    this.btnAddFriend = btnAddFriend;
    this.friendWallItemContainer = friendWallItemContainer;
    this.ivAvatar = ivAvatar;
    this.ivGender = ivGender;
    this.ivRealNameIcon = ivRealNameIcon;
    this.rowRealNameTag = rowRealNameTag;
    this.thumbnailsRow = thumbnailsRow;
    this.thumbnailsScroll = thumbnailsScroll;
    this.tvDetail = tvDetail;
    this.tvMeta = tvMeta;
    this.tvName = tvName;
    this.tvRealNameTag = tvRealNameTag;
    this.tvStatusBadge = tvStatusBadge;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFriendWallBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so nothing is attached and the caller places getRoot itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFriendWallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is created detached even when attaching is wanted, so root stays the FrameLayout
    // that bind casts. A non-null parent still supplies matching layout params.
    View root = inflater.inflate(R.layout.item_friend_wall, parent, false);
    if (attachToParent) {
      // If attachToParent is true and parent is null, this throws a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFriendWallBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Thirteen lookups run in field order, and a miss at any step skips the rest. For example,
    // with tvMeta absent the nine earlier views are found, id becomes R.id.tvMeta, and tvName
    // onward are never searched.
    missingId: {
      id = R.id.btnAddFriend;
      TextView btnAddFriend = ViewBindings.findChildViewById(rootView, id);
      if (btnAddFriend == null) {
        break missingId;
      }

      id = R.id.friendWallItemContainer;
      LinearLayout friendWallItemContainer = ViewBindings.findChildViewById(rootView, id);
      if (friendWallItemContainer == null) {
        break missingId;
      }

      id = R.id.ivAvatar;
      // A view under this id that is not a ShapeableImageView causes a ClassCastException at this
      // assignment rather than the missing-view error.
      ShapeableImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.ivGender;
      ImageView ivGender = ViewBindings.findChildViewById(rootView, id);
      if (ivGender == null) {
        break missingId;
      }

      id = R.id.ivRealNameIcon;
      ImageView ivRealNameIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivRealNameIcon == null) {
        break missingId;
      }

      id = R.id.rowRealNameTag;
      LinearLayout rowRealNameTag = ViewBindings.findChildViewById(rootView, id);
      if (rowRealNameTag == null) {
        break missingId;
      }

      id = R.id.thumbnailsRow;
      LinearLayout thumbnailsRow = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailsRow == null) {
        break missingId;
      }

      id = R.id.thumbnailsScroll;
      HorizontalScrollView thumbnailsScroll = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailsScroll == null) {
        break missingId;
      }

      id = R.id.tvDetail;
      TextView tvDetail = ViewBindings.findChildViewById(rootView, id);
      if (tvDetail == null) {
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

      id = R.id.tvRealNameTag;
      TextView tvRealNameTag = ViewBindings.findChildViewById(rootView, id);
      if (tvRealNameTag == null) {
        break missingId;
      }

      id = R.id.tvStatusBadge;
      TextView tvStatusBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvStatusBadge == null) {
        break missingId;
      }

      // The FrameLayout cast ties this binding to a layout whose root element is a FrameLayout or
      // a subclass of it.
      return new ItemFriendWallBinding((FrameLayout) rootView, btnAddFriend, friendWallItemContainer,
          ivAvatar, ivGender, ivRealNameIcon, rowRealNameTag, thumbnailsRow, thumbnailsScroll,
          tvDetail, tvMeta, tvName, tvRealNameTag, tvStatusBadge);
    }
    // For example, a missing thumbnailsRow is reported as com.quasatro.youbo:id/thumbnailsRow.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
