/*
 * Binds item_ai_assistant_entry, whose root is a ConstraintLayout: the inflate overloads build the
 * tree, and bind resolves four children by id into final fields, a FrameLayout, an ImageView and
 * two TextViews. Lookups run in the order flAiAvatar, ivAiAvatar, tvAiName, tvAiSubtitle and stop
 * at the first absent id, so the error names only that first gap even when later ids are missing
 * too. Both inflate variants go through bind, so the same checks guard freshly inflated trees and
 * existing ones.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;

public final class ItemAiAssistantEntryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout flAiAvatar;

  @NonNull
  public final ImageView ivAiAvatar;

  @NonNull
  public final TextView tvAiName;

  @NonNull
  public final TextView tvAiSubtitle;

  private ItemAiAssistantEntryBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout flAiAvatar, @NonNull ImageView ivAiAvatar, @NonNull TextView tvAiName,
      @NonNull TextView tvAiSubtitle) {
    this.rootView = rootView;
    this.flAiAvatar = flAiAvatar;
    this.ivAiAvatar = ivAiAvatar;
    this.tvAiName = tvAiName;
    this.tvAiSubtitle = tvAiSubtitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAiAssistantEntryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAiAssistantEntryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false gives the root parent-derived layout params without
    // adding it; attaching, if asked, is done by addView below and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_ai_assistant_entry, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAiAssistantEntryBinding bind(@NonNull View rootView) {
    // id keeps the last looked-up id so a failed lookup can name the missing view.
    int id;
    missingId: {
      id = R.id.flAiAvatar;
      FrameLayout flAiAvatar = ViewBindings.findChildViewById(rootView, id);
      if (flAiAvatar == null) {
        break missingId;
      }

      id = R.id.ivAiAvatar;
      ImageView ivAiAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAiAvatar == null) {
        break missingId;
      }

      id = R.id.tvAiName;
      TextView tvAiName = ViewBindings.findChildViewById(rootView, id);
      if (tvAiName == null) {
        break missingId;
      }

      id = R.id.tvAiSubtitle;
      TextView tvAiSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAiSubtitle == null) {
        break missingId;
      }

      // The cast requires a ConstraintLayout root; another root type throws ClassCastException.
      return new ItemAiAssistantEntryBinding((ConstraintLayout) rootView, flAiAvatar, ivAiAvatar,
          tvAiName, tvAiSubtitle);
    }
    // For example, a layout lacking tvAiName yields a message ending in :id/tvAiName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
