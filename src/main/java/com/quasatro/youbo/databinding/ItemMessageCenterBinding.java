/*
 * Binds item_message_center, a FrameLayout-rooted item with title, content and time text views
 * plus a dot view. bind checks all four children before constructing anything, so a caller either
 * gets a fully populated binding or an exception. inflate forwards to bind after the optional
 * attach.
 */
package com.quasatro.youbo.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quasatro.youbo.R;

public final class ItemMessageCenterBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView tvMcContent;

  @NonNull
  public final TextView tvMcTime;

  @NonNull
  public final TextView tvMcTitle;

  /**
   * Typed as a plain View, so callers reach only View methods on it unless they cast.
   */
  @NonNull
  public final View vMcDot;

  private ItemMessageCenterBinding(@NonNull FrameLayout rootView, @NonNull TextView tvMcContent,
      @NonNull TextView tvMcTime, @NonNull TextView tvMcTitle, @NonNull View vMcDot) {
    this.rootView = rootView;
    this.tvMcContent = tvMcContent;
    this.tvMcTime = tvMcTime;
    this.tvMcTitle = tvMcTitle;
    this.vMcDot = vMcDot;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMessageCenterBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has nothing to build layout params from, so the layout
    // attributes on the root element are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMessageCenterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_message_center, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMessageCenterBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    missingId: {
      // Children are checked in this order: content, time, title, dot. A layout lacking only
      // vMcDot passes the first three lookups and fails at the last.
      id = R.id.tvMcContent;
      TextView tvMcContent = ViewBindings.findChildViewById(rootView, id);
      if (tvMcContent == null) {
        break missingId;
      }

      id = R.id.tvMcTime;
      TextView tvMcTime = ViewBindings.findChildViewById(rootView, id);
      if (tvMcTime == null) {
        break missingId;
      }

      id = R.id.tvMcTitle;
      TextView tvMcTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMcTitle == null) {
        break missingId;
      }

      id = R.id.vMcDot;
      View vMcDot = ViewBindings.findChildViewById(rootView, id);
      if (vMcDot == null) {
        break missingId;
      }

      // The FrameLayout cast runs only after every lookup succeeds. A root of the wrong type
      // therefore surfaces as ClassCastException rather than as the missing-id message.
      return new ItemMessageCenterBinding((FrameLayout) rootView, tvMcContent, tvMcTime, tvMcTitle,
          vMcDot);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
