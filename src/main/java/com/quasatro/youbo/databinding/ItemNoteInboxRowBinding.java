/*
 * Gives typed access to the views of R.layout.item_note_inbox_row: avatar, note cover, kind,
 * nickname, note title, preview, time and the unread dot. The inflate overloads produce a detached
 * or attached root and then call bind. bind resolves the eight child views in field order and
 * either builds the binding or throws, naming the first id it could not find. Instances are
 * immutable holders created only through the private constructor.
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

public final class ItemNoteInboxRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivAvatar;

  @NonNull
  public final ImageView ivNoteCover;

  @NonNull
  public final TextView tvKind;

  @NonNull
  public final TextView tvNickname;

  @NonNull
  public final TextView tvNoteTitle;

  @NonNull
  public final TextView tvPreview;

  @NonNull
  public final TextView tvTime;

  /**
   * Declared as plain View, so bind requires nothing of it beyond being a View with this id.
   */
  @NonNull
  public final View vUnreadDot;

  private ItemNoteInboxRowBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivAvatar,
      @NonNull ImageView ivNoteCover, @NonNull TextView tvKind, @NonNull TextView tvNickname,
      @NonNull TextView tvNoteTitle, @NonNull TextView tvPreview, @NonNull TextView tvTime,
      @NonNull View vUnreadDot) {
    this.rootView = rootView;
    this.ivAvatar = ivAvatar;
    this.ivNoteCover = ivNoteCover;
    this.tvKind = tvKind;
    this.tvNickname = tvNickname;
    this.tvNoteTitle = tvNoteTitle;
    this.tvPreview = tvPreview;
    this.tvTime = tvTime;
    this.vUnreadDot = vUnreadDot;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemNoteInboxRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemNoteInboxRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the row root, not the parent, which bind
    // expects. Attaching, if asked for, happens in the next step and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_note_inbox_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemNoteInboxRowBinding bind(@NonNull View rootView) {
    int id;
    // id always names the lookup in progress, so a break leaves it pointing at the missing view.
    // For example, if tvTime is absent, the six earlier lookups succeed, the break happens with id
    // equal to R.id.tvTime, and vUnreadDot is never looked up.
    missingId: {
      id = R.id.ivAvatar;
      ImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.ivNoteCover;
      ImageView ivNoteCover = ViewBindings.findChildViewById(rootView, id);
      if (ivNoteCover == null) {
        break missingId;
      }

      id = R.id.tvKind;
      TextView tvKind = ViewBindings.findChildViewById(rootView, id);
      if (tvKind == null) {
        break missingId;
      }

      id = R.id.tvNickname;
      TextView tvNickname = ViewBindings.findChildViewById(rootView, id);
      if (tvNickname == null) {
        break missingId;
      }

      id = R.id.tvNoteTitle;
      TextView tvNoteTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvNoteTitle == null) {
        break missingId;
      }

      id = R.id.tvPreview;
      TextView tvPreview = ViewBindings.findChildViewById(rootView, id);
      if (tvPreview == null) {
        break missingId;
      }

      id = R.id.tvTime;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      id = R.id.vUnreadDot;
      View vUnreadDot = ViewBindings.findChildViewById(rootView, id);
      if (vUnreadDot == null) {
        break missingId;
      }

      // The LinearLayout cast happens only after every lookup passes, so a wrong root type shows
      // up as ClassCastException rather than as the missing-view error.
      return new ItemNoteInboxRowBinding((LinearLayout) rootView, ivAvatar, ivNoteCover, tvKind,
          tvNickname, tvNoteTitle, tvPreview, tvTime, vUnreadDot);
    }
    // Converts the failing id to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
