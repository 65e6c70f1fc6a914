/*
 * Gives typed access to the dialog_rtc_video_invite_confirm layout, whose root must be a
 * FrameLayout holding cancel and confirm texts, an avatar image, an avatar text, a subtitle and a
 * title. inflate creates the view tree and passes it to bind. bind resolves the six children in a
 * fixed order and throws with the resource name of the first one it cannot find, so the private
 * constructor only ever receives found views. The public final fields and getRoot are then the
 * only way callers reach these views.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;

public final class DialogRtcVideoInviteConfirmBinding implements ViewBinding {
  /**
   * Unlike most layouts bound here, this root is a FrameLayout, so getRoot returns that type and
   * bind casts to it.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView btnInviteCancel;

  @NonNull
  public final TextView btnInviteConfirm;

  @NonNull
  public final ImageView ivInviteAvatar;

  @NonNull
  public final TextView tvInviteAvatarText;

  @NonNull
  public final TextView tvInviteSubtitle;

  @NonNull
  public final TextView tvInviteTitle;

  private DialogRtcVideoInviteConfirmBinding(@NonNull FrameLayout rootView,
      @NonNull TextView btnInviteCancel, @NonNull TextView btnInviteConfirm,
      @NonNull ImageView ivInviteAvatar, @NonNull TextView tvInviteAvatarText,
      @NonNull TextView tvInviteSubtitle, @NonNull TextView tvInviteTitle) {
    this.rootView = rootView;
    this.btnInviteCancel = btnInviteCancel;
    this.btnInviteConfirm = btnInviteConfirm;
    this.ivInviteAvatar = ivInviteAvatar;
    this.tvInviteAvatarText = tvInviteAvatarText;
    this.tvInviteSubtitle = tvInviteSubtitle;
    this.tvInviteTitle = tvInviteTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRtcVideoInviteConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRtcVideoInviteConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is always passed so the inflater returns this layout's root instead of the parent; the
    // parent, when given, only shapes the root's layout params.
    View root = inflater.inflate(R.layout.dialog_rtc_video_invite_confirm, parent, false);
    if (attachToParent) {
      // A true flag requires a non-null parent because addView is called on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRtcVideoInviteConfirmBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      // Lookups run in this order, and the first null ends the block, so only the earliest missing
      // view is reported.
      id = R.id.btnInviteCancel;
      TextView btnInviteCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnInviteCancel == null) {
        break missingId;
      }

      id = R.id.btnInviteConfirm;
      TextView btnInviteConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnInviteConfirm == null) {
        break missingId;
      }

      id = R.id.ivInviteAvatar;
      ImageView ivInviteAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivInviteAvatar == null) {
        break missingId;
      }

      id = R.id.tvInviteAvatarText;
      TextView tvInviteAvatarText = ViewBindings.findChildViewById(rootView, id);
      if (tvInviteAvatarText == null) {
        break missingId;
      }

      id = R.id.tvInviteSubtitle;
      TextView tvInviteSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvInviteSubtitle == null) {
        break missingId;
      }

      id = R.id.tvInviteTitle;
      TextView tvInviteTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvInviteTitle == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed; a root that is not a FrameLayout makes the
      // cast throw ClassCastException.
      return new DialogRtcVideoInviteConfirmBinding((FrameLayout) rootView, btnInviteCancel,
          btnInviteConfirm, ivInviteAvatar, tvInviteAvatarText, tvInviteSubtitle, tvInviteTitle);
    }
    // Example: with ivInviteAvatar missing, id is still R.id.ivInviteAvatar when the block is
    // left, so its full resource name goes into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
