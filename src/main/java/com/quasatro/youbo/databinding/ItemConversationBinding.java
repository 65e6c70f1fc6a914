/*
 * Wraps the inflated item_conversation layout, whose root is a RelativeLayout, and holds typed
 * references to twenty of its child views so callers can reach them without their own ID lookups.
 * A binding comes either from inflate, which builds the view tree from the layout resource and
 * hands the root to bind, or from calling bind directly on a root that is already inflated. bind
 * resolves every child by ID in a fixed order and either returns a fully populated instance or
 * throws, so no returned instance has a missing reference. All references are final and set once
 * in the private constructor.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;

/**
 * Binding for item_conversation rows.
 */
public final class ItemConversationBinding implements ViewBinding {
  /**
   * Root of the row and the value getRoot returns. bind fills it by casting the view it is given,
   * so that view has to be a RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Each public view field below is filled from the matching R.id lookup in bind and is never null
   * on a returned instance. The lookup result is assigned to the field's type, so a child of
   * another type makes bind fail with ClassCastException.
   */
  @NonNull
  public final TextView btnIncomingAccept;

  @NonNull
  public final TextView btnIncomingHangup;

  @NonNull
  public final FrameLayout flAvatar;

  @NonNull
  public final View itemDivider;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final ImageView ivDraftIcon;

  @NonNull
  public final ImageView ivGenderBadge;

  @NonNull
  public final ImageView ivGroupIcon;

  @NonNull
  public final LinearLayout layoutIncomingActions;

  @NonNull
  public final ConstraintLayout llNameRow;

  @NonNull
  public final TextView tvAiCompanionTag;

  @NonNull
  public final TextView tvAvatarText;

  @NonNull
  public final TextView tvCompanionPartnerTag;

  @NonNull
  public final TextView tvIncomingHint;

  /**
   * Typed as an ImageView, not a TextView, so text setters are not available on it.
   */
  @NonNull
  public final ImageView tvMute;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvPreview;

  @NonNull
  public final TextView tvSelfTag;

  @NonNull
  public final TextView tvTime;

  @NonNull
  public final TextView tvUnread;

  /**
   * Private, so instances come only from bind, which has already checked every argument; the
   * constructor itself only stores them.
   */
  private ItemConversationBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView btnIncomingAccept, @NonNull TextView btnIncomingHangup,
      @NonNull FrameLayout flAvatar, @NonNull View itemDivider, @NonNull ImageView ivAvatar,
      @NonNull ImageView ivDraftIcon, @NonNull ImageView ivGenderBadge,
      @NonNull ImageView ivGroupIcon, @NonNull LinearLayout layoutIncomingActions,
      @NonNull ConstraintLayout llNameRow, @NonNull TextView tvAiCompanionTag,
      @NonNull TextView tvAvatarText, @NonNull TextView tvCompanionPartnerTag,
      @NonNull TextView tvIncomingHint, @NonNull ImageView tvMute, @NonNull TextView tvName,
      @NonNull TextView tvPreview, @NonNull TextView tvSelfTag, @NonNull TextView tvTime,
      @NonNull TextView tvUnread) {
    this.rootView = rootView;
    this.btnIncomingAccept = btnIncomingAccept;
    this.btnIncomingHangup = btnIncomingHangup;
    this.flAvatar = flAvatar;
    this.itemDivider = itemDivider;
    this.ivAvatar = ivAvatar;
    this.ivDraftIcon = ivDraftIcon;
    this.ivGenderBadge = ivGenderBadge;
    this.ivGroupIcon = ivGroupIcon;
    this.layoutIncomingActions = layoutIncomingActions;
    this.llNameRow = llNameRow;
    this.tvAiCompanionTag = tvAiCompanionTag;
    this.tvAvatarText = tvAvatarText;
    this.tvCompanionPartnerTag = tvCompanionPartnerTag;
    this.tvIncomingHint = tvIncomingHint;
    this.tvMute = tvMute;
    this.tvName = tvName;
    this.tvPreview = tvPreview;
    this.tvSelfTag = tvSelfTag;
    this.tvTime = tvTime;
    this.tvUnread = tvUnread;
  }

  /**
   * Returns the same RelativeLayout that bind received, typed more narrowly than the View declared
   * by the ViewBinding interface.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and is not
   * attached anywhere.
   */
  @NonNull
  public static ItemConversationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing parent to the inflater with attach set to false lets it build the root's layout params
   * from that parent. The root is then added by hand only when attachToParent is true. Either way,
   * bind does the child lookups.
   */
  @NonNull
  public static ItemConversationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_conversation, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemConversationBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Labeled block: each lookup stores its ID in id before searching, so any break leaves id
    // naming the view that was not found, and the code after the block reports it. Lookups run in
    // declaration order and stop at the first miss. For example, if both tvName and tvTime were
    // absent, only tvName would be reported.
    missingId: {
      id = R.id.btnIncomingAccept;
      TextView btnIncomingAccept = ViewBindings.findChildViewById(rootView, id);
      if (btnIncomingAccept == null) {
        break missingId;
      }

      id = R.id.btnIncomingHangup;
      TextView btnIncomingHangup = ViewBindings.findChildViewById(rootView, id);
      if (btnIncomingHangup == null) {
        break missingId;
      }

      id = R.id.flAvatar;
      FrameLayout flAvatar = ViewBindings.findChildViewById(rootView, id);
      if (flAvatar == null) {
        break missingId;
      }

      id = R.id.itemDivider;
      View itemDivider = ViewBindings.findChildViewById(rootView, id);
      if (itemDivider == null) {
        break missingId;
      }

      id = R.id.ivAvatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.ivDraftIcon;
      ImageView ivDraftIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivDraftIcon == null) {
        break missingId;
      }

      id = R.id.ivGenderBadge;
      ImageView ivGenderBadge = ViewBindings.findChildViewById(rootView, id);
      if (ivGenderBadge == null) {
        break missingId;
      }

      id = R.id.ivGroupIcon;
      ImageView ivGroupIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivGroupIcon == null) {
        break missingId;
      }

      id = R.id.layoutIncomingActions;
      LinearLayout layoutIncomingActions = ViewBindings.findChildViewById(rootView, id);
      if (layoutIncomingActions == null) {
        break missingId;
      }

      id = R.id.llNameRow;
      ConstraintLayout llNameRow = ViewBindings.findChildViewById(rootView, id);
      if (llNameRow == null) {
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

      id = R.id.tvIncomingHint;
      TextView tvIncomingHint = ViewBindings.findChildViewById(rootView, id);
      if (tvIncomingHint == null) {
        break missingId;
      }

      id = R.id.tvMute;
      ImageView tvMute = ViewBindings.findChildViewById(rootView, id);
      if (tvMute == null) {
        break missingId;
      }

      id = R.id.tvName;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tvPreview;
      TextView tvPreview = ViewBindings.findChildViewById(rootView, id);
      if (tvPreview == null) {
        break missingId;
      }

      id = R.id.tvSelfTag;
      TextView tvSelfTag = ViewBindings.findChildViewById(rootView, id);
      if (tvSelfTag == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.tvUnread;
      TextView tvUnread = ViewBindings.findChildViewById(rootView, id);
      if (tvUnread == null) {
        break missingId;
      }

      // Reached only when all twenty lookups succeed. The cast fails with ClassCastException if
      // rootView is not a RelativeLayout.
      return new ItemConversationBinding((RelativeLayout) rootView, btnIncomingAccept,
          btnIncomingHangup, flAvatar, itemDivider, ivAvatar, ivDraftIcon, ivGenderBadge,
          ivGroupIcon, layoutIncomingActions, llNameRow, tvAiCompanionTag, tvAvatarText,
          tvCompanionPartnerTag, tvIncomingHint, tvMute, tvName, tvPreview, tvSelfTag, tvTime,
          tvUnread);
    }
    // Turns the failing ID into its resource name, for example "com.quasatro.youbo:id/tvUnread",
    // so the message names the view instead of a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing child surfaces as this exception rather than as a null field, so a partly built
    // binding never reaches the caller.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
