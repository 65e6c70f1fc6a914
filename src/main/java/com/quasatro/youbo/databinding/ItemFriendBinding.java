/*
 * Binds the item_friend layout to one holder whose fields never change. The layout's
 * ConstraintLayout root contains an avatar frame, four images, two LinearLayout rows, a nested
 * ConstraintLayout and ten text views. Control runs from inflate to bind, which resolves eighteen
 * children in a fixed order and passes them with the root to the private constructor. bind builds
 * no holder unless all eighteen are found, so code using the fields needs no null checks, but
 * every id must stay present in the layout.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;

public final class ItemFriendBinding implements ViewBinding {
  /**
   * Kept private and typed as ConstraintLayout; getRoot returns it with that narrowed type, so
   * callers need no cast.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout flAvatar;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final ImageView ivGender;

  @NonNull
  public final ImageView ivRealNameIcon;

  /**
   * Typed as ConstraintLayout, so the layout element carrying llSubtitleRow must be a
   * ConstraintLayout or a subclass of it.
   */
  @NonNull
  public final ConstraintLayout llSubtitleRow;

  @NonNull
  public final LinearLayout rowAccountMeta;

  @NonNull
  public final LinearLayout rowRealNameTag;

  @NonNull
  public final TextView tvAccountTag;

  @NonNull
  public final TextView tvAiCompanionRoleTag;

  @NonNull
  public final TextView tvAiCompanionTag;

  @NonNull
  public final TextView tvAvatarText;

  @NonNull
  public final TextView tvCompanionPartnerTag;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvRealNameTag;

  @NonNull
  public final TextView tvRemark;

  @NonNull
  public final TextView tvUserId;

  @NonNull
  public final TextView tvZodiacTag;

  /**
   * Private, so bind is the only route to a holder. It stores the references as given and checks
   * nothing itself, relying on bind having already rejected nulls.
   */
  private ItemFriendBinding(@NonNull ConstraintLayout rootView, @NonNull FrameLayout flAvatar,
      @NonNull ImageView ivArrow, @NonNull ImageView ivAvatar, @NonNull ImageView ivGender,
      @NonNull ImageView ivRealNameIcon, @NonNull ConstraintLayout llSubtitleRow,
      @NonNull LinearLayout rowAccountMeta, @NonNull LinearLayout rowRealNameTag,
      @NonNull TextView tvAccountTag, @NonNull TextView tvAiCompanionRoleTag,
      @NonNull TextView tvAiCompanionTag, @NonNull TextView tvAvatarText,
      @NonNull TextView tvCompanionPartnerTag, @NonNull TextView tvName,
      @NonNull TextView tvRealNameTag, @NonNull TextView tvRemark, @NonNull TextView tvUserId,
      @NonNull TextView tvZodiacTag) {
    this.rootView = rootView;
    this.flAvatar = flAvatar;
    this.ivArrow = ivArrow;
    this.ivAvatar = ivAvatar;
    this.ivGender = ivGender;
    this.ivRealNameIcon = ivRealNameIcon;
    this.llSubtitleRow = llSubtitleRow;
    this.rowAccountMeta = rowAccountMeta;
    this.rowRealNameTag = rowRealNameTag;
    this.tvAccountTag = tvAccountTag;
    this.tvAiCompanionRoleTag = tvAiCompanionRoleTag;
    this.tvAiCompanionTag = tvAiCompanionTag;
    this.tvAvatarText = tvAvatarText;
    this.tvCompanionPartnerTag = tvCompanionPartnerTag;
    this.tvName = tvName;
    this.tvRealNameTag = tvRealNameTag;
    this.tvRemark = tvRemark;
    this.tvUserId = tvUserId;
    this.tvZodiacTag = tvZodiacTag;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFriendBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root's layout_* attributes are not turned into layout params at
    // inflation.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFriendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when non-null, only supplies layout params here. Attaching is left to the next
    // step, so the returned view is always the ConstraintLayout root.
    View root = inflater.inflate(R.layout.item_friend, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * bind also works on a tree inflated elsewhere, as long as it came from a layout with these ids
   * and a ConstraintLayout root. The lookups search below rootView, not rootView itself.
   */
  @NonNull
  public static ItemFriendBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups happen in field order and the first miss ends the block. For instance, if
    // rowAccountMeta and tvRemark are both missing, id equals R.id.rowAccountMeta at the break and
    // tvRemark is never searched.
    missingId: {
      id = R.id.flAvatar;
      FrameLayout flAvatar = ViewBindings.findChildViewById(rootView, id);
      if (flAvatar == null) {
        break missingId;
      }

      id = R.id.ivArrow;
      ImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.ivAvatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.llSubtitleRow;
      // findChildViewById returns a generic type. A view of the wrong class under this id
      // therefore fails with a ClassCastException at this assignment rather than coming back null.
      ConstraintLayout llSubtitleRow = ViewBindings.findChildViewById(rootView, id);
      if (llSubtitleRow == null) {
        break missingId;
      }

      id = R.id.rowAccountMeta;
      LinearLayout rowAccountMeta = ViewBindings.findChildViewById(rootView, id);
      if (rowAccountMeta == null) {
        break missingId;
      }

      id = R.id.rowRealNameTag;
      LinearLayout rowRealNameTag = ViewBindings.findChildViewById(rootView, id);
      if (rowRealNameTag == null) {
        break missingId;
      }

      id = R.id.tvAccountTag;
      TextView tvAccountTag = ViewBindings.findChildViewById(rootView, id);
      if (tvAccountTag == null) {
        break missingId;
      }

      id = R.id.tvAiCompanionRoleTag;
      TextView tvAiCompanionRoleTag = ViewBindings.findChildViewById(rootView, id);
      if (tvAiCompanionRoleTag == null) {
        break missingId;
      }

      id = R.id.tvAiCompanionTag;
      TextView tvAiCompanionTag = ViewBindings.findChildViewById(rootView, id);
      if (tvAiCompanionTag == null) {
        break missingId;
      }

      id = R.id.tvAvatarText;
      TextView tvAvatarText = ViewBindings.findChildViewById(rootView, id);
      if (tvAvatarText == null) {
        break missingId;
      }

      id = R.id.tvCompanionPartnerTag;
      TextView tvCompanionPartnerTag = ViewBindings.findChildViewById(rootView, id);
      if (tvCompanionPartnerTag == null) {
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

      id = R.id.tvRemark;
      TextView tvRemark = ViewBindings.findChildViewById(rootView, id);
      if (tvRemark == null) {
        break missingId;
      }

      id = R.id.tvUserId;
      TextView tvUserId = ViewBindings.findChildViewById(rootView, id);
      if (tvUserId == null) {
        break missingId;
      }

      id = R.id.tvZodiacTag;
      TextView tvZodiacTag = ViewBindings.findChildViewById(rootView, id);
      if (tvZodiacTag == null) {
        break missingId;
      }

      // Every argument is non-null at this point; a root that is not a ConstraintLayout still
      // fails the cast with a ClassCastException.
      return new ItemFriendBinding((ConstraintLayout) rootView, flAvatar, ivArrow, ivAvatar,
          ivGender, ivRealNameIcon, llSubtitleRow, rowAccountMeta, rowRealNameTag, tvAccountTag,
          tvAiCompanionRoleTag, tvAiCompanionTag, tvAvatarText, tvCompanionPartnerTag, tvName,
          tvRealNameTag, tvRemark, tvUserId, tvZodiacTag);
    }
    // getResourceName gives package:type/entry, for example com.quasatro.youbo:id/tvZodiacTag.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
