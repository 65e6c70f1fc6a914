/*
 * Inflates or wraps the friend-apply-note dialog layout and holds its LinearLayout root plus seven
 * children: a send TextView, the note EditText, an avatar ImageView and four TextView labels, one
 * of them a note counter. Both inflate overloads end in bind, which looks up the seven ids in a
 * fixed order. It constructs the instance only when every lookup succeeds, and otherwise throws,
 * naming the first view it could not find.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;

/**
 * Instances exist only through bind, since the constructor is private.
 */
public final class DialogFriendApplyNoteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnSendApply;

  @NonNull
  public final EditText etApplyNote;

  @NonNull
  public final ImageView ivApplyTargetAvatar;

  @NonNull
  public final TextView tvApplyTargetAvatarText;

  @NonNull
  public final TextView tvApplyTargetHint;

  @NonNull
  public final TextView tvApplyTargetName;

  @NonNull
  public final TextView tvNoteCounter;

  private DialogFriendApplyNoteBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnSendApply, @NonNull EditText etApplyNote,
      @NonNull ImageView ivApplyTargetAvatar, @NonNull TextView tvApplyTargetAvatarText,
      @NonNull TextView tvApplyTargetHint, @NonNull TextView tvApplyTargetName,
      @NonNull TextView tvNoteCounter) {
    this.rootView = rootView;
    this.btnSendApply = btnSendApply;
    this.etApplyNote = etApplyNote;
    this.ivApplyTargetAvatar = ivApplyTargetAvatar;
    this.tvApplyTargetAvatarText = tvApplyTargetAvatarText;
    this.tvApplyTargetHint = tvApplyTargetHint;
    this.tvApplyTargetName = tvApplyTargetName;
    this.tvNoteCounter = tvNoteCounter;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogFriendApplyNoteBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent makes LayoutInflater ignore the root's layout_ attributes and attach nothing.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogFriendApplyNoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, only supplies layout params here; attaching waits for the check below so
    // that bind receives the inflated root.
    View root = inflater.inflate(R.layout.dialog_friend_apply_note, parent, false);
    // A true attachToParent requires a non-null parent; otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogFriendApplyNoteBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the failure message can name the missing view.
    int id;
    // Lookups run from btnSendApply to tvNoteCounter; the first null breaks out and the remaining
    // ids are never searched.
    missingId: {
      id = R.id.btnSendApply;
      TextView btnSendApply = ViewBindings.findChildViewById(rootView, id);
      if (btnSendApply == null) {
        break missingId;
      }

      id = R.id.etApplyNote;
      // The generic lookup is cast to EditText, so a different view type under etApplyNote throws
      // ClassCastException.
      EditText etApplyNote = ViewBindings.findChildViewById(rootView, id);
      if (etApplyNote == null) {
        break missingId;
      }

      id = R.id.ivApplyTargetAvatar;
      ImageView ivApplyTargetAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivApplyTargetAvatar == null) {
        break missingId;
      }

      id = R.id.tvApplyTargetAvatarText;
      TextView tvApplyTargetAvatarText = ViewBindings.findChildViewById(rootView, id);
      if (tvApplyTargetAvatarText == null) {
        break missingId;
      }

      id = R.id.tvApplyTargetHint;
      TextView tvApplyTargetHint = ViewBindings.findChildViewById(rootView, id);
      if (tvApplyTargetHint == null) {
        break missingId;
      }

      id = R.id.tvApplyTargetName;
      TextView tvApplyTargetName = ViewBindings.findChildViewById(rootView, id);
      if (tvApplyTargetName == null) {
        break missingId;
      }

      id = R.id.tvNoteCounter;
      TextView tvNoteCounter = ViewBindings.findChildViewById(rootView, id);
      if (tvNoteCounter == null) {
        break missingId;
      }

      // The cast needs rootView to be a LinearLayout, else it throws ClassCastException.
      return new DialogFriendApplyNoteBinding((LinearLayout) rootView, btnSendApply, etApplyNote,
          ivApplyTargetAvatar, tvApplyTargetAvatarText, tvApplyTargetHint, tvApplyTargetName,
          tvNoteCounter);
    }
    // Example: if only tvNoteCounter is missing, six lookups pass, id ends as R.id.tvNoteCounter,
    // and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
